package app.res;

import app.bridge.ResourceLoader;

/**
 * Layout ids of the resource package, looked up by name when first used.
 */
public final class Layouts {
    public static final int dialogCommon = ResourceLoader.getLayoutId("dialog_common");
}
