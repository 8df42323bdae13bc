package listener;

/**
 * Held in FenneBexManager.listeners; told when the config (blocked state) changed.
 */
public interface ConfigChangeListener {
    void onConfigChanged();
}
