package imaging;

/**
 * How an image is fitted to its target size: CROP fills it, FIT_INSIDE shows the whole image.
 */
public enum ScaleMode {
    CROP, FIT_INSIDE
}
