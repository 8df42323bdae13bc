// Stand-in for the Adjust SDK's start-up settings (v4-style API). Holds what it is given.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";
    public static final String URL_STRATEGY_CHINA = "china";

    public final Context context;
    public final String appToken;
    public final String environment;
    public String urlStrategy;
    public OnAttributionChangedListener onAttributionChangedListener;

    /**
     * Stores the token and environment unchecked, while the Adjust SDK validates both and marks a
     * bad config invalid.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setUrlStrategy(String urlStrategy) {
        this.urlStrategy = urlStrategy;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.onAttributionChangedListener = listener;
    }
}
