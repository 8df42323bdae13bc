package tracking;

/**
 * Event tracker of the game libraries; ServiceLocator.createTracker() makes a new one per call.
 */
public class EventTracker {
}
