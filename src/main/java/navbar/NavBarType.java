package navbar;

/**
 * Navigation style found by CommonUtils.detectNavigationBar.
 */
public enum NavBarType {
    UNKNOWN,
    CLASSIC,
    GESTURES,
    GESTURES_THREE_STAGE,
    DOUBLE
}
