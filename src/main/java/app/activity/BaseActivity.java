/*
 * Base for delegate-driven screens. onCreate forwards to the delegate first, then builds the
 * content view from a named layout or from createContentView, applies the configured orientation
 * and wires an optional back icon to finish. Views are found by resource name, with a fallback to
 * a tag, so lookups need contentView to be set in onCreate first. One lazily created loading
 * dialog is reused across showLoading calls and is dismissed in onDestroy, which also sets the
 * destroyed flag.
 */
package app.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;

import app.bridge.ResourceLoader;
import app.config.SdkConfig;
import app.widget.LoadingDialog;

public abstract class BaseActivity extends ActivityDelegate {
    public LoadingDialog loadingDialog;
    public View contentView;
    /**
     * Becomes true once onDestroy has run, and nothing here resets it.
     */
    public boolean destroyed = false;

    public BaseActivity(Activity activity, EmoSdkActivityApi delegate) {
        super(activity, delegate);
    }

    // Falls back to a view tagged with the name when no view has the matching id.
    public <T extends View> T findViewByName(String name) {
        int id = ResourceLoader.getViewIdByName(name);
        View target = activity.findViewById(id);
        if (target == null) {
            target = contentView.findViewWithTag(name);
        }
        // The cast is unchecked, so a view of another type fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) target;
    }

    public abstract String getLayoutName();

    public abstract View createContentView();

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void hideViews(View... views) {
        for (View view : views) {
            if (view != null) {
                // Hidden views take no layout space. Null entries are skipped.
                view.setVisibility(View.GONE);
            }
        }
    }

    public void setTitleText(String text) {
        // A screen with no view named or tagged tv_title keeps its title unchanged.
        TextView tv_title = this.<TextView>findViewByName("tv_title");
        if (tv_title != null) {
            tv_title.setText(text);
        }
    }

    public void showViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showLoading() {
        if (loadingDialog == null) {
            // Created on first use and kept. onDestroy dismisses it but keeps the reference, so
            // later calls reuse the same dialog.
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        delegate.onCreate(savedInstanceState);
        // A null or empty layout name selects the code-built view, so a subclass that returns ""
        // must override createContentView.
        if (TextUtils.isEmpty(getLayoutName())) {
            contentView = createContentView();
        } else {
            contentView = View.inflate(activity, ResourceLoader.getLayoutId(getLayoutName()), null);
        }
        contentView.setFitsSystemWindows(true);
        activity.setContentView(contentView);
        // Any orientation value other than "portrait", such as "landscape" or "auto", gives
        // landscape.
        if (SdkConfig.INSTANCE.orientation.equals("portrait")) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Looked up only after setContentView, because the tag fallback searches contentView.
        View backIcon = findViewByName("iv_back");
        if (backIcon != null) {
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish goes through the delegate, like every other forwarded call.
                    finish();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
        // A loading dialog still showing would keep this screen's window.
        dismissLoading();
        destroyed = true;
    }
}
