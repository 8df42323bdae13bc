package imaging;

/**
 * Why an image could not be loaded.
 */
public enum ErrorType {
    DECODING_ERROR, NETWORK_DENIED, IO_ERROR, OUT_OF_MEMORY, UNKNOWN
}
