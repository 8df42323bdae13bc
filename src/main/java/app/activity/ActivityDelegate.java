/*
 * Forwards each lifecycle, result, back, configuration and touch call unchanged to a wrapped SDK
 * activity API object, and adds no behavior of its own. Subclasses override single calls to add
 * screen setup and still reach the wrapped object through the delegate field. The held Activity
 * gives them the real window to build on.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;

public class ActivityDelegate implements EmoSdkActivityApi {
    /**
     * Receives every forwarded call, so it must be non-null before the first lifecycle method
     * runs.
     */
    public EmoSdkActivityApi delegate;
    /**
     * Only subclasses read this, for view lookup, setting content and requesting orientation.
     */
    public Activity activity;

    public ActivityDelegate(Activity activity, EmoSdkActivityApi delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    @Override
    public void finish() {
        delegate.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        delegate.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        delegate.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
    }

    @Override
    public void onPause() {
        delegate.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        delegate.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        delegate.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        delegate.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onStop() {
        delegate.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The delegate's return value decides whether the touch counts as handled.
        return delegate.onTouchEvent(event);
    }
}
