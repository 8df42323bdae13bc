package image.cache;

/**
 * Names the cache file of an image URI.
 */
public interface CacheNameGenerator {
    String generate(String imageUri);
}
