/*
 * Splash screen that starts the package config query, hides the navigation bar and sets its window
 * background, then closes itself when the query's finish callback runs. The background is the
 * local image file whose path the SDK manager returns. It falls back to the bundled uhi_bg_splash
 * image when that path is null or empty, or when the file does not decode.
 */
package com.beldetia.emosdk.inter.system;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.beldetia.emosdk.EmoSdkManager;
import com.beldetia.emosdk.R;

import immersive.ImmersiveBar;
import immersive.ImmersiveFlag;

public class EmoSplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the background is set up. The activity closes only through this
        // callback, so with no manager set nothing here finishes it.
        EmoSdkManager.setPkgConfigFinishListener(new EmoPkgConfigFinishListener() {
            @Override
            public void onFinish() {
                finish();
            }
        });

        ImmersiveBar.with(EmoSplashActivity.this).hideBar(ImmersiveFlag.FLAG_HIDE_NAVIGATION_BAR).apply();

        Window window = getWindow();
        String bg = EmoSdkManager.getSplashBg();
        if(TextUtils.isEmpty(bg)) {
            window.setBackgroundDrawableResource(R.mipmap.uhi_bg_splash);
        } else {
            // decodeFile returns null for a missing or unreadable file or for non-image content,
            // which selects the fallback below.
            Bitmap bitmap = BitmapFactory.decodeFile(bg);
            if(bitmap == null) {
                window.setBackgroundDrawableResource(R.mipmap.uhi_bg_splash);
            }else {
                Drawable drawable = new BitmapDrawable(getResources(),bitmap);
                window.setBackgroundDrawable(drawable);
            }
        }

    }
}
