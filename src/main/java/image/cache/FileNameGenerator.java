package image.cache;

/**
 * Names a file by the URI's hashCode in decimal.
 */
public class FileNameGenerator implements CacheNameGenerator {
    @Override
    public String generate(String imageUri) {
        return String.valueOf(imageUri.hashCode());
    }
}
