// Stand-in for the Adjust attribution SDK (v4-style API). Inert: nothing is sent and no
// attribution is ever reported.
package com.adjust.sdk;

public class Adjust {

    public static void onCreate(AdjustConfig config) {
    }

    public static void trackEvent(AdjustEvent event) {
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
    }
}
