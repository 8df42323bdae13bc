/*
 * Base for tabbed screens run through the delegate. onCreate locks portrait, builds the content
 * view, wires the back icon and then calls initTabs. initTabs pairs the subclass's fragments with
 * its tab titles and, when the counts match, builds a CommonNavigator whose adapter asks the
 * subclass for title views and the indicator. The navigator is placed on magicIndicator, which is
 * registered with a PageNavigator helper, and currentIndex gives the page shown at start.
 * TabClickListener later moves the same indicator, helper and selectPage when a tab is clicked.
 */
package app.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;

import app.bridge.ResourceLoader;
import indicator.PageIndicator;
import navigator.PageNavigator;
import app.log.Logger;
import navigator.CommonNavigator;
import indicatorapi.IPagerIndicator;
import indicatorapi.NavigatorAdapter;
import indicatorapi.IPagerTitleView;
import app.util.CommonUtils;
import app.widget.LoadingDialog;

import java.util.List;

public abstract class BaseFragmentActivity extends ActivityDelegate {
    public View contentView;
    public LoadingDialog loadingDialog;
    /**
     * createFragments fills this in initTabs only while it is still null, so a subclass may assign
     * it before onCreate.
     */
    public List<Fragment> fragments;
    /**
     * Filled by createTabTitles under the same rule as fragments. Its length must equal the
     * fragment count.
     */
    public String[] tabTitles;
    public String[] tabLabels;
    public CommonNavigator commonNavigator;
    public PageNavigator indicatorHelper;
    /**
     * The subclass must assign this before initTabs runs, because initTabs and TabClickListener
     * both dereference it.
     */
    public PageIndicator magicIndicator;
    /**
     * The page selected when the tabs are built. initTabs reads it, and TabClickListener does not
     * update it.
     */
    public int currentIndex = 0;

    public BaseFragmentActivity(Activity activity, EmoSdkActivityApi delegate) {
        super(activity, delegate);
    }

    // Falls back to a view tagged with the name when no view has the matching id.
    public <T extends View> T findViewByName(String name) {
        int id = ResourceLoader.getViewIdByName(name);
        View target = activity.findViewById(id);
        if (target == null) {
            target = contentView.findViewWithTag(name);
        }
        return (T) target;
    }

    public abstract String getLayoutName();

    /**
     * Called only when getLayoutName is empty. Subclasses that build their views in code override
     * it.
     */
    public View createContentView() {
        return null;
    }

    public abstract List<Fragment> createFragments();

    public abstract String[] createTabTitles();

    public abstract IPagerIndicator createIndicator(Context context);

    public abstract IPagerTitleView createTitleView(Context context, int index);

    public abstract void selectPage(int page);

    public abstract boolean isAdjustMode();

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference makes a second call do nothing, for example onDestroy after
            // an earlier dismiss.
            loadingDialog = null;
        }
    }

    public void initTabs() {
        try {
            if (fragments == null) {
                Logger.logWarn("WithdrawFragment mFragments==null");
                fragments = createFragments();
            }
            if (tabTitles == null) {
                Logger.logWarn("WithdrawFragment mTabs==null");
                tabTitles = createTabTitles();
            }
            // Returns without building tabs when either array is empty or the sizes differ, for
            // example with 3 fragments and 2 titles.
            if (CommonUtils.isCollectionEmpty(fragments) || (tabTitles == null || tabTitles.length == 0) || fragments.size() != tabTitles.length) {
                return;
            }
            Logger.logWarn("WithdrawFragment add mFragments");
            commonNavigator = new CommonNavigator(activity);
            commonNavigator.setAdjustMode(isAdjustMode());
            commonNavigator.setAdapter(new NavigatorAdapter() {
                @Override
                public int getCount() {
                    // Read on each call, so the count follows whatever the fragments list holds at
                    // that moment.
                    return fragments.size();
                }

                @Override
                public IPagerTitleView createTitleView(Context context, int index) {
                    return BaseFragmentActivity.this.createTitleView(context, index);
                }

                @Override
                public IPagerIndicator createIndicator(Context context) {
                    return BaseFragmentActivity.this.createIndicator(context);
                }
            });
            magicIndicator.setNavigator(commonNavigator);
            indicatorHelper = new PageNavigator();
            indicatorHelper.indicators.add(magicIndicator);
            // The helper and the subclass both start at currentIndex, which is 0 unless it was
            // changed earlier.
            indicatorHelper.selectPage(currentIndex, false);
            selectPage(currentIndex);
        } catch (Exception exception) {
            // Any exception, including one from an unassigned magicIndicator, is logged with its
            // stack trace, and onCreate then carries on.
            Logger.logError("EmoBaseFragmentActivity initTabs" + Log.getStackTraceString(exception));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        delegate.onCreate(savedInstanceState);
        // Tabbed screens ignore the configured orientation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A null or empty layout name uses createContentView instead.
        if (TextUtils.isEmpty(getLayoutName())) {
            contentView = createContentView();
        } else {
            contentView = View.inflate(activity, ResourceLoader.getLayoutId(getLayoutName()), null);
        }
        contentView.setFitsSystemWindows(true);
        activity.setContentView(contentView);
        // Looks up the icon only when the iv_back resource id resolves above zero. The icon then
        // also gets the back-arrow drawable by name.
        if (ResourceLoader.getViewIdByName("iv_back") > 0) {
            ImageView backIcon = findViewByName("iv_back");
            if (backIcon != null) {
                backIcon.setImageDrawable(ResourceLoader.getDrawableByName("emo_ic_title_back_arrow"));
                backIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
        // Runs last, after setContentView, so views found by name are available to the tab setup.
        initTabs();
    }

    @Override
    public void onDestroy() {
        // super.onDestroy forwards to the delegate. The dismissal after it is wrapped so that a
        // failing dismiss is logged instead of thrown.
        super.onDestroy();
        try {
            dismissLoading();
        } catch (Throwable th) {
            Logger.logError("EmoBaseFragmentActivity onDestroy" + th.getMessage());
        }
    }
}
