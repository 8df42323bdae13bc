package com.beldetia.emosdk.inter.system;

import com.norvalia.king.racco.SdkProxyActivity;

/**
 * The activity every hall screen is started in (CommonUtils.getSdkActivityClass, debug builds).
 */
public class EmoSdkActivity extends SdkProxyActivity {
    public static int a;
}
