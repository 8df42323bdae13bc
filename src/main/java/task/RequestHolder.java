package task;

/**
 * Handed out by CommonUtils.newRequestHolder; no caller reads anything from it.
 */
public class RequestHolder {
}
