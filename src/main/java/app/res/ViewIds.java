package app.res;

import app.bridge.ResourceLoader;

/**
 * View ids of the resource package, looked up by name when first used.
 */
public final class ViewIds {
    public static final int dialogTitle = ResourceLoader.getViewIdByName("tv_dialog_title");
    public static final int dialogMessage = ResourceLoader.getViewIdByName("tv_dialog_message");
    public static final int dialogPositive = ResourceLoader.getViewIdByName("btn_dialog_positive");
    public static final int dialogSingle = ResourceLoader.getViewIdByName("btn_dialog_single");
    public static final int dialogNegative = ResourceLoader.getViewIdByName("btn_dialog_negative");
}
