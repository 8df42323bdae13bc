// Stand-in for Adjust's attribution callback (v4-style API).
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
