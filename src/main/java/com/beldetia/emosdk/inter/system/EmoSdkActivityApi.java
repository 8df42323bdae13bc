/*
 * Mirrors an Activity's lifecycle, back press, finish, configuration change, state save and
 * restore, touch and activity result callbacks as an interface. An object can then receive the
 * same calls an Activity gets, as used by EmoBaseManagerInterface.activityApi.
 */
package com.beldetia.emosdk.inter.system;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

public interface EmoSdkActivityApi {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onBackPressed();

    void finish();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    boolean onTouchEvent(MotionEvent event);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
