package imaging;

/**
 * Where a loaded image is shown. The engine keeps one request per id, so a newer load of the same
 * view replaces an older one.
 */
public interface ImageTarget {
    int getId();
}
