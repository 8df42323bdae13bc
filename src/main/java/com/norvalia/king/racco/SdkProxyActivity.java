/*
 * Hosts SDK screens inside a plain activity. When the launching intent carries a non-empty
 * from_type extra, onCreate asks the shared SDK manager for an activity API of that type. From
 * then on, every lifecycle, back, touch, result and finish call goes to that API instead of the
 * framework. The API gets a parent object whose methods call the real Activity super methods, so
 * it decides when the framework steps run. Without from_type, the activity starts an exit activity
 * and finishes. Resources come from the SDK manager when it has them.
 */
package com.norvalia.king.racco;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;

import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;
import com.beldetia.emosdk.inter.system.safe.EmoSafeTool;

import immersive.ImmersiveBar;
import immersive.ImmersiveFlag;

import app.util.CommonUtils;

/**
 * Forwards lifecycle calls to the SDK's activity API when started with a "from_type" extra;
 * otherwise returns to the game's main activity and finishes.
 */
public class SdkProxyActivity extends Activity {

    public static final int DEFAULT_FLAGS = 0;
    /**
     * Null when there is no from_type extra, no SDK manager, or no API for the type; every
     * override checks it and falls back to the framework.
     */
    private EmoSdkActivityApi mEmoSdkActivityApi = null;

    /**
     * Handed to the SDK API so it can reach the Activity superclass code; calling this activity's
     * own overrides instead would route straight back into the API and recurse.
     */
    private final EmoSdkActivityApi mEmoSdkActivityParentApi = new EmoSdkActivityApi() {
        public void finish() {
            SdkProxyActivity.super.finish();
        }
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            SdkProxyActivity.super.onActivityResult(requestCode, resultCode, data);
        }
        public void onBackPressed() {
            SdkProxyActivity.super.onBackPressed();
        }
        public void onConfigurationChanged(Configuration newConfig) {
            SdkProxyActivity.super.onConfigurationChanged(newConfig);
        }
        public void onCreate(Bundle savedInstanceState) {
            SdkProxyActivity.super.onCreate(savedInstanceState);
        }
        public void onDestroy() {
            SdkProxyActivity.super.onDestroy();
        }
        public void onPause() {
            SdkProxyActivity.super.onPause();
        }
        public void onRestoreInstanceState(Bundle savedInstanceState) {
            SdkProxyActivity.super.onRestoreInstanceState(savedInstanceState);
        }
        public void onResume() {
            SdkProxyActivity.super.onResume();
        }
        public void onSaveInstanceState(Bundle outState) {
            SdkProxyActivity.super.onSaveInstanceState(outState);
        }
        public void onStart() {
            SdkProxyActivity.super.onStart();
        }
        public void onStop() {
            SdkProxyActivity.super.onStop();
        }
        public boolean onTouchEvent(MotionEvent event) {
            return SdkProxyActivity.super.onTouchEvent(event);
        }
    };

    /**
     * Reads the private preference file named after the package, the same file saveString writes.
     */
    private String getString(String key, String defaultValue) {
        SharedPreferences pre = getSharedPreferences(getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
        return pre.getString(key, defaultValue);
    }

    /**
     * Returns false for a null or empty name and for any lookup or start failure, which is caught;
     * it returns true only after startActivity returned.
     */
    private boolean goActivity(String activityName) {
        try {
            if (null != activityName) {
                boolean bStart = false;
                Class<?> clazz = null;
                if (!activityName.isEmpty()) {
                    clazz = Class.forName(activityName);
                    if (clazz != null) {   
                        bStart = true;
                    }
                }
                if (bStart) {
                    Intent intent = new Intent(this, clazz);
                    startActivity(intent);
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Picks the activity to return to in three steps: a name saved by an earlier exit, else the
     * running task's top activity, else the manifest metadata entry.
     */
    private void goMainActivity() {
        String activityName = getString("emo_sdk_exit_activity_name", "");
        if (activityName.isEmpty()) {
            try {
                // Only the top task is requested; an empty list or a missing service throws, and
                // the catch leaves the name empty.
                ActivityManager.RunningTaskInfo info = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
                if (info != null) {
                    activityName = info.topActivity.getClassName();
                    if (!activityName.isEmpty()) {
                        // The SDK's own screens are cleared so the exit does not relaunch an SDK
                        // activity.
                        if (activityName.equals(EmoSafeTool.SafeClassName("EmoSdkTransparentActivity", this)) ||
                            activityName.equals(EmoSafeTool.SafeClassName("EmoSdkActivity", this))) {
                            activityName = "";
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // An empty name makes goActivity return false, which sends control to the metadata
        // fallback.
        boolean bStart = goActivity(activityName);
        if (!bStart) {
            try {
                ApplicationInfo info = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                String exitActivityName = EmoSafeTool.SafeString("emo_sdk_exit_activity_name", this);
                // metaData is null when the manifest declares no metadata; the resulting exception
                // is caught and nothing starts.
                String exitActivityKey = info.metaData.getString(exitActivityName);
                if (null != exitActivityKey) {
                    boolean started = goActivity(exitActivityKey);
                    if (started) {
                        // Saved only after a successful start, so the next exit reads it first and
                        // skips the task and metadata lookups.
                        saveString("emo_sdk_exit_activity_name", exitActivityKey);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void saveString(String key, String value) {
        SharedPreferences.Editor pre = getSharedPreferences(getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE).edit();
        pre.putString(key, value);
        pre.apply();
    }

    
    /**
     * With an API bound, finishing is up to the API, which reaches the real finish through the
     * parent object.
     */
    public void finish() {
        if (this.mEmoSdkActivityApi != null) {
            this.mEmoSdkActivityApi.finish();
            return;
        }
        super.finish();
    }

    /**
     * Returns the bound API's runtime class, or null before onCreate binds one or when none was
     * found.
     */
    public Class getActivityApi(){
        if (null != mEmoSdkActivityApi) {
          return mEmoSdkActivityApi.getClass();
        }
        return null;
    }

    /**
     * Uses the SDK manager's Resources when available, first updating them with this activity's
     * configuration and display metrics so orientation and density match; otherwise returns the
     * activity's own.
     */
    @Override
    public Resources getResources() {
        Resources res = null;
        if (CommonUtils.sdkManager != null) {
            res = CommonUtils.sdkManager.emoResources();
        }
        if (res != null) {
            res.updateConfiguration(super.getResources().getConfiguration(), super.getResources().getDisplayMetrics());
            return res;
        } else {
            return super.getResources();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.mEmoSdkActivityApi != null) {
            this.mEmoSdkActivityApi.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        if (this.mEmoSdkActivityApi != null) {
            this.mEmoSdkActivityApi.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (this.mEmoSdkActivityApi != null) {
            this.mEmoSdkActivityApi.onConfigurationChanged(newConfig);
        } else {
            super.onConfigurationChanged(newConfig);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        // from_type picks both whether this activity hosts an SDK screen and which API type is
        // requested; null or empty means it does not.
        String type = getIntent().getStringExtra("from_type");
        if (type != null && type.length() > 0) {
            this.mEmoSdkActivityApi = null;
            // With an SDK API, super.onCreate is reached through mEmoSdkActivityParentApi.onCreate,
            // so the SDK API owns that call; without one it is called here.
            if (CommonUtils.sdkManager != null) {
                this.mEmoSdkActivityApi = CommonUtils.sdkManager.activityApi(type, this, this.mEmoSdkActivityParentApi);
            }
            if (this.mEmoSdkActivityApi != null) {
                this.mEmoSdkActivityApi.onCreate(savedInstanceState);
            } else {
                super.onCreate(savedInstanceState);
            }
            // The bar setup runs only on the SDK path and after onCreate, with the navigation bar
            // view removed.
            ImmersiveBar bar = ImmersiveBar.getInstance(this)
                .setFlag(ImmersiveFlag.FLAG_SHOW_BAR)
                .setTransparency(false, 0.2F);
            bar.barParams.removeNavigationBarView = true;
            bar.apply();
        } else {
            // super.onCreate must run before finish here; the activity closes right after starting
            // the exit activity.
            super.onCreate(savedInstanceState);
            goMainActivity();
            finish();
        }
    }

    /**
     * As with the other lifecycle overrides, the bound API must call the parent's matching method
     * itself, because the framework throws when a lifecycle super call is skipped.
     */
    public void onDestroy() {
        if (this.mEmoSdkActivityApi != null) {
            this.mEmoSdkActivityApi.onDestroy();
        } else {
            super.onDestroy();
        }
    }

    public void onPause() {
        if (this.mEmoSdkActivityApi != null) {
            this.mEmoSdkActivityApi.onPause();
        } else {
          super.onPause();
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (this.mEmoSdkActivityApi != null) {
            this.mEmoSdkActivityApi.onRestoreInstanceState(savedInstanceState);
        } else {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onResume() {
        if (this.mEmoSdkActivityApi != null) {
            this.mEmoSdkActivityApi.onResume();
        } else {
            super.onResume();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (this.mEmoSdkActivityApi != null) {
            this.mEmoSdkActivityApi.onSaveInstanceState(outState);
        } else {
            super.onSaveInstanceState(outState);
        }
    }

    public void onStart() {
        if (this.mEmoSdkActivityApi != null) {
            this.mEmoSdkActivityApi.onStart();
        } else {
            super.onStart();
        }
    }

    public void onStop() {
        if (this.mEmoSdkActivityApi != null) {
            this.mEmoSdkActivityApi.onStop();
        } else {
            super.onStop();
        }
    }

    /**
     * Returns the API's answer on whether the touch was handled, otherwise the framework default.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (this.mEmoSdkActivityApi != null) {
          return this.mEmoSdkActivityApi.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
