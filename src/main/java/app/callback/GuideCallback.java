package app.callback;

/**
 * Told by a guide overlay when it is shown and when it is dismissed.
 */
public interface GuideCallback {
    void playAnimations();

    void clearAnimations();
}
