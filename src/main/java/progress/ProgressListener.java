package progress;

/**
 * Marks a party that follows a stream copy. CommonUtils.copyStream asks it, through
 * shouldAbortTransfer, whether the copy should stop; the image loader's BitmapLoadTask is the one
 * implementation.
 */
public interface ProgressListener {
}
