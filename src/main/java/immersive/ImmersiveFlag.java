package immersive;

/**
 * How ImmersiveBar shows the system bars.
 */
public enum ImmersiveFlag {
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_SHOW_BAR
}
