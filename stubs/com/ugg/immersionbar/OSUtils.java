// Stand-in for the ImmersionBar library's ROM checks, read from android.os.Build.
package com.ugg.immersionbar;

import android.os.Build;

public class OSUtils {

    private static boolean maker(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    private static boolean display(String part) {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains(part.toLowerCase());
    }

    public static boolean isHuaWei() {
        return maker("huawei") || maker("honor");
    }

    public static boolean isEMUI() {
        return display("emui");
    }

    public static boolean isEMUI3_x() {
        return display("emui3");
    }

    public static boolean isXiaoMi() {
        return maker("xiaomi") || maker("redmi");
    }

    public static boolean isMIUI() {
        return display("miui");
    }

    public static boolean isVivo() {
        return maker("vivo");
    }

    public static boolean isFuntouchOrOriginOs() {
        return display("funtouch") || display("originos");
    }

    public static boolean isOppo() {
        return maker("oppo");
    }

    public static boolean isColorOs() {
        return display("coloros");
    }

    public static boolean isSamsung() {
        return maker("samsung");
    }
}
