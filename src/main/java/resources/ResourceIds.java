/*
 * Holds one int constant, FLAG_NATIVE_AD_REWARD, which Java inlines wherever it is used.
 */
package resources;

public final class ResourceIds {
    public static final int FLAG_NATIVE_AD_REWARD = 2130968580;
}
