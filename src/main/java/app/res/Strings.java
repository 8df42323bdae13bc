package app.res;

import app.bridge.ResourceLoader;

/**
 * String ids of the resource package, looked up by name when first used.
 */
public final class Strings {
    public static final int dialogCancel = ResourceLoader.getStringId("dialog_cancel");
    public static final int dialogConfirm = ResourceLoader.getStringId("dialog_confirm");
}
