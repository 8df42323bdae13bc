/*
 * Static helpers used across the app for ad revenue reporting, HTTP calls to the game server,
 * response decoding, share intents, view utilities, navigation bar detection, thread pools and
 * stream copying. Ad events go to Adjust and Firebase, and running revenue totals and once-only
 * level flags are kept in PrefsStore between calls. Each request helper builds a URL or JSON body,
 * wraps the ResultListener in a JsonResultHandler, and starts an HttpGetTask or HttpPostTask on a
 * new thread. decryptResponse undoes a header-signalled encoding of a response body with the help
 * of xorBytes. Several methods read ModuleManager.INSTANCE.context, so it must be set before they
 * run, and the double-click check keeps one last-click state shared by every view.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.beldetia.emosdk.inter.EmoBaseManagerInterface;
import com.beldetia.emosdk.inter.system.EmoSdkActivity;
import com.beldetia.emosdk.inter.system.safe.EmoSafeTool;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gyf.immersionbar.OSUtils;
import com.cyvalia.gamesdk.imageloader.BitmapLoadTask;

import app.tracking.AttributionListener;
import app.bridge.ModuleManager;
import app.bridge.ResourceLoader;
import app.config.SdkConfig;
import app.fennebex.FenneBexManager;
import app.log.Logger;
import navbar.NavBarInfo;
import navbar.NavBarType;
import app.net.DeviceInfo;
import app.net.HttpGetTask;
import app.net.HttpPostTask;
import app.net.JsonResultHandler;
import app.net.PrefsStore;
import app.net.ResultListener;
import progress.ProgressListener;
import task.CoinDialog;
import task.QueueType;
import task.RequestHolder;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    public static EmoBaseManagerInterface sdkManager;
    /**
     * Cache filled lazily by getFirebaseAnalytics; it stays null until that method first runs, so
     * read it through the method.
     */
    public static FirebaseAnalytics firebaseAnalytics;

    /**
     * Shared by all views: only the most recently clicked id and its time are remembered, so
     * clicking another view resets the double-click window.
     */
    public static int lastClickViewId;
    public static long lastClickTime = 0L;

    /**
     * Returns true when the same view id is clicked again within 1000 ms of its previous click.
     * The stored time is refreshed on every same-view click, so a steady run of quick taps keeps
     * returning true. Example: taps at 0, 800 and 1900 ms on one newly clicked view give false,
     * true (gap 800) and false (gap 1100).
     */
    public static boolean isFastDoubleClick(View view) {
        int currentViewId = view.getId();
        //同一按钮两次点击间隔不超过1秒视为快速重复点击
        if (CommonUtils.lastClickViewId != currentViewId) {
            // A different view id starts a fresh window and is never counted as a double click.
            CommonUtils.lastClickViewId = currentViewId;
            CommonUtils.lastClickTime = System.currentTimeMillis();
            return false;
        }
        long now = System.currentTimeMillis();
        long elapsed = now - CommonUtils.lastClickTime;
        CommonUtils.lastClickTime = now;
        return elapsed <= 1000L;
    }

    /**
     * Reads fixed keys from the ad result map; adRevenue must hold a parseable number, because a
     * missing or malformed value makes Double.parseDouble throw before anything is reported.
     */
    public static void trackAdjustAdRevenue(Map<String, String> adResult) {
        final String adType = adResult.get("adType");
        final double adRevenue = Double.parseDouble(adResult.get("adRevenue"));
        final String adCurrency = adResult.get("adCurrency");
        final String adUnitId = adResult.get("adUnitId");
        final String adNetworkName = adResult.get("adNetworkName");
        final String adPlacement = adResult.get("adPlacement");

        // One Adjust revenue record per call: the ad type goes to the constructor, then amount
        // with currency, network, unit and placement are set before trackAdRevenue sends it.
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(adType);
        adjustAdRevenue.setRevenue(adRevenue, adCurrency);
        adjustAdRevenue.setAdRevenueNetwork(adNetworkName);
        adjustAdRevenue.setAdRevenueUnit(adUnitId);
        adjustAdRevenue.setAdRevenuePlacement(adPlacement);

        Adjust.trackAdRevenue(adjustAdRevenue);
    }

    /**
     * Reports one impression to Firebase and updates two revenue totals in PrefsStore: a small
     * bucket that emits an event each time it reaches 0.01, and a lifetime sum checked against
     * stored thresholds. A missing or non-numeric adRevenue throws before any event is logged.
     */
    public static void trackAdImpression(Map<String, String> adResult) throws JSONException {
        final double LTV_ITEM_LIMIT = 0.01D;
        final String _prefix_key_user_report = "emo_firebase_ad_ltv_level_has_report_";

        final String adPlatform = adResult.get("adPlatform");
        final double adRevenue = Double.parseDouble(adResult.get("adRevenue"));
        final String adCurrency = adResult.get("adCurrency");
        final String adUnitId = adResult.get("adUnitId");
        final String adNetworkName = adResult.get("adNetworkName");
        final String adFormat = adResult.get("adFormat");

        // Log an event with custom parameters using the FirebaseAnalytics interface.
        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", adPlatform);
        bundle.putString("ad_source", adNetworkName);
        bundle.putString("ad_format", adFormat);
        bundle.putString("ad_unit_name", adUnitId);
        bundle.putDouble("value", adRevenue);
        bundle.putString("currency", adCurrency);
        getFirebaseAnalytics().logEvent("ad_impression", bundle);

        // The same bundle is logged a second time under another event name, so both events carry
        // identical parameters.
        getFirebaseAnalytics().logEvent("Ad_Impression_Revenue", bundle);

        //处理firebase,关键ltv事件
        double ltvItem = PrefsStore.getDouble("emo_firebase_trace_ltv_item", 0D) + adRevenue;
        // Bucket example: a stored 0.007 plus revenue 0.005 gives 0.012, which logs one event with
        // the fixed value 0.01 and stores the 0.002 remainder. Only one event fires per call, so a
        // bucket of 0.035 logs once and keeps 0.025 for later impressions.
        if (ltvItem >= LTV_ITEM_LIMIT) {
            Bundle bundle_ltv = new Bundle();
            bundle_ltv.putDouble("value", LTV_ITEM_LIMIT);
            bundle_ltv.putString("currency", "USD");
            getFirebaseAnalytics().logEvent("Total_Ads_Revenue_001", bundle_ltv);
            PrefsStore.putDouble("emo_firebase_trace_ltv_item", ltvItem - LTV_ITEM_LIMIT);
            Logger.logInfo("firebase trace Total_Ads_Revenue_001:" + LTV_ITEM_LIMIT);
        } else {
            PrefsStore.putDouble("emo_firebase_trace_ltv_item", ltvItem);
        }

        // The lifetime total is never reduced; the level thresholds below are compared against it.
        double ltvAll = PrefsStore.getDouble("emo_firebase_trace_ltv_all", 0D) + adRevenue;
        PrefsStore.putDouble("emo_firebase_trace_ltv_all", ltvAll);

        // Thresholds come from a JSON array string in PrefsStore and default to an empty array, so
        // no level event fires until thresholds are stored.
        final String _level_json = PrefsStore.getString("emo_firebase_ad_ltv_levels", "[]");
        JSONArray _level_array = new JSONArray(_level_json);
        if (_level_array.length() > 0) {
            for (int index = 0; index < _level_array.length(); index++) {
                // A non-numeric entry reads as -1, which any total meets, so such an entry also
                // fires once.
                double level = _level_array.optDouble(index, -1D);
                // Each threshold has its own boolean flag keyed by its double text, so every level
                // is reported at most once while the stored prefs remain.
                boolean userReport = PrefsStore.getBoolean(_prefix_key_user_report + level, false);
                if (ltvAll >= level && !userReport) {
                    Bundle bundle_level = new Bundle();
                    bundle_level.putDouble("value", ltvAll);
                    bundle_level.putString("currency", "USD");
                    // The level's double text forms the event name with dots turned into
                    // underscores: level 1 reads as "1.0" and gives Total_Ads_Revenue_A_1_0.
                    String eventName = ("Total_Ads_Revenue_A_" + level).replace(".", "_");
                    getFirebaseAnalytics().logEvent(eventName, bundle_level);
                    PrefsStore.putBoolean(_prefix_key_user_report + level, true);
                    Logger.logInfo("firebase trace " + eventName + ":" + ltvAll);
                }
            }
        }

    }

    //各分享button参数配置
    public static void fetchShareButtonConfig(ResultListener listener) {
        // Asks for the share-button settings with the current user token; sendGetRequest passes
        // the response to the listener with no payload key.
        String url = "https://api.gameserver.example/dl/shareConfig/getButtonConfig?token=" + FenneBexManager.getUserToken();
        sendGetRequest(null, url, listener);
    }

    /**
     * Opens the system share chooser with plain text. An empty or null message is replaced by
     * built-in promotional text that ends with this app's store link and the referrer "share". Any
     * failure, such as no activity able to take the intent, is caught and printed.
     */
    public static void shareApp(Context context, String shareMsg) {
        try {
            if (TextUtils.isEmpty(shareMsg)) {
                shareMsg = "\u2764\ufe0fPlay Game TO Earn Money\u2764\ufe0f\nSuper Pleasure , Great reward\ud83d\ude0d\nDaily winnings Rs.500 up to Rs.10000\ud83e\udd11\nInvite friends to get REAL CASH right now !!!\ud83d\udca5:\n\u2764\ufe0f\u092a\u0948\u0938\u0947 \u0915\u092e\u093e\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0917\u0947\u092e \u0916\u0947\u0932\u0947\u0902\u2764\ufe0f\n\u0905\u0924\u094d\u092f\u0902\u0924 \u0906\u0928\u0902\u0926, \u092e\u0939\u093e\u0928 \u092a\u0941\u0930\u0938\u094d\u0915\u093e\u0930\ud83d\ude0d\n\u0926\u0948\u0928\u093f\u0915 \u091c\u0940\u0924 \u0930\u0941. 500 \u0938\u0947 \u0930\u0941. 10000 \u0924\u0915\ud83e\udd11\n\u0905\u092d\u0940 \u0935\u093e\u0938\u094d\u0924\u0935\u093f\u0915 \u0928\u0915\u0926 \u092a\u094d\u0930\u093e\u092a\u094d\u0924 \u0915\u0930\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u092e\u093f\u0924\u094d\u0930\u094b\u0902 \u0915\u094b \u0906\u092e\u0902\u0924\u094d\u0930\u093f\u0924 \u0915\u0930\u0947\u0902!!!\ud83d\udca5: \n"+"https://play.google.com/store/apps/details?id="+ context.getPackageName()+"&referrer="+"share";
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // NEW_TASK on both the intent and the chooser lets a non-activity context start them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_TEXT, shareMsg);
            intent.setType("text/plain");
            context.startActivity(Intent.createChooser(intent, ResourceLoader.getString("emo_str_title_share_app"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same default text as shareApp, but the intent is bound to one package and shows no
     * chooser, so when the target app is missing the exception is caught and nothing is shown.
     */
    public static void shareAppToPackage(Context context, String shareMsg, String packageName) {
        String text = TextUtils.isEmpty(shareMsg)
            ? "\u2764\ufe0fPlay Game TO Earn Money\u2764\ufe0f\nSuper Pleasure , Great reward\ud83d\ude0d\nDaily winnings Rs.500 up to Rs.10000\ud83e\udd11\nInvite friends to get REAL CASH right now !!!\ud83d\udca5:\n\u2764\ufe0f\u092a\u0948\u0938\u0947 \u0915\u092e\u093e\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0917\u0947\u092e \u0916\u0947\u0932\u0947\u0902\u2764\ufe0f\n\u0905\u0924\u094d\u092f\u0902\u0924 \u0906\u0928\u0902\u0926, \u092e\u0939\u093e\u0928 \u092a\u0941\u0930\u0938\u094d\u0915\u093e\u0930\ud83d\ude0d\n\u0926\u0948\u0928\u093f\u0915 \u091c\u0940\u0924 \u0930\u0941. 500 \u0938\u0947 \u0930\u0941. 10000 \u0924\u0915\ud83e\udd11\n\u0905\u092d\u0940 \u0935\u093e\u0938\u094d\u0924\u0935\u093f\u0915 \u0928\u0915\u0926 \u092a\u094d\u0930\u093e\u092a\u094d\u0924 \u0915\u0930\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u092e\u093f\u0924\u094d\u0930\u094b\u0902 \u0915\u094b \u0906\u092e\u0902\u0924\u094d\u0930\u093f\u0924 \u0915\u0930\u0947\u0902!!!\ud83d\udca5: \nhttps://play.google.com/store/apps/details?id="
            + context.getPackageName() + "&referrer=share" : shareMsg;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setType("text/plain");
            intent.setPackage(packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the view so it can be added elsewhere; null views and parents that are not
     * ViewGroups are left untouched.
     */
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Sends the mobile number as a query parameter through getRequest, whose handler is given the
     * "data" payload key.
     */
    public static void sendSmsCode(final String mobile, final ResultListener listener) {
        final String host = "https://api.gameserver.example";
        final String url = host + "/dl/user/sendSms?mobile=" + mobile;
        getRequest(url, listener);

    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW, starting it from the shared ModuleManager
     * context, hence the NEW_TASK flag; any failure is dropped silently.
     */
    public static void openUrl(final String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ModuleManager.INSTANCE.context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Starts Adjust in production mode with the app token from SdkConfig, the URL strategy
     * constant shown, and an AttributionListener that receives attribution changes.
     */
    public static void initAdjust(Context context) {
        String appToken = SdkConfig.INSTANCE.adjustAppToken;
        String appEnvironment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(context, appToken, appEnvironment);
        config.setUrlStrategy(AdjustConfig.URL_STRATEGY_CHINA);
        config.setOnAttributionChangedListener(new AttributionListener());
        Logger.logInfo("Adjust onCreate begin:" + appToken);
        Adjust.onCreate(config);
        Logger.logInfo("Adjust onCreate end");
    }

    /**
     * The rules request carries the user token and the default locale's language code, for example
     * "en".
     */
    public static void fetchRules(ResultListener listener) {
        final Locale locale = Locale.getDefault();
        final String host = "https://api.gameserver.example";
        final String url = host + "/dl/gameConfig/getRules?token=" + FenneBexManager.getUserToken() + "&language=" + locale.getLanguage();
        getRequest(url, listener);

    }

    /**
     * Each varargs visibility helper skips null entries, so callers can pass views that may not
     * exist in the current layout.
     */
    public static void setVisible(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * INVISIBLE hides the views but keeps their layout space, unlike setGone.
     */
    public static void setInvisible(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A null view is ignored instead of throwing.
     */
    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * GONE also releases the views' layout space.
     */
    public static void setGone(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the Firebase instance from ModuleManager's context on first use and caches it; that
     * context must be set before the first call.
     */
    public static FirebaseAnalytics getFirebaseAnalytics() {
        if (firebaseAnalytics != null) {
            return firebaseAnalytics;
        }
        Context context = ModuleManager.INSTANCE.context;
        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        return firebaseAnalytics;
    }

    /**
     * Truncates to two decimals toward zero and then prints the double as it is, so no trailing
     * zeros are added: 2.567 gives "2.56", 2.5 gives "2.5", -1.239 gives "-1.23". String.valueOf
     * gives BigDecimal the short decimal form of the double rather than its full binary expansion.
     * For NaN or infinity BigDecimal throws, the warning is logged, and the untouched value is
     * printed.
     */
    public static String formatDoubleValue(double value) {
        try {
            BigDecimal price = new BigDecimal(String.valueOf(value));
            value = price.setScale(2, java.math.RoundingMode.DOWN)
                .doubleValue();
        } catch (Exception e) {
            Logger.logWarn("formatDoubleValue::" + value);
        }
        return String.valueOf(value);
    }

    /**
     * Two decimals, rounded: 2.5 gives "2.50".
     */
    public static String formatTwoDecimals(double value) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Returns the view's bounds in window coordinates, shifted by the offsets and sized from the
     * measured width and height, so the rect has zero size before measuring. Example: a view at
     * (100, 200) measuring 50x40 with offset (10, 20) gives left 90, top 180, right 140, bottom
     * 220.
     */
    public static Rect getInWindowRect(View view, int offsetX, int offsetY) {
        int[] point = new int[2];
        view.getLocationInWindow(point);
        Rect r = new Rect();
        r.set(point[0], point[1], point[0] + view.getMeasuredWidth(),
            point[1] + view.getMeasuredHeight());
        r.offset(-offsetX, -offsetY);
        return r;
    }

    /**
     * Token-authenticated GET through getRequest, so the listener gets the response handled with
     * the "data" payload key.
     */
    public static void fetchMissionList(ResultListener listener) {
        String base = "https://api.gameserver.example" + "/dl";
        String url = base + "/mission/list?token=" +
            FenneBexManager.getUserToken();
        CommonUtils.getRequest(url, listener);
    }


    /**
     * Same pattern as fetchMissionList for the record endpoint.
     */
    public static void fetchBleRecord(ResultListener listener) {
        String host = "https://api.gameserver.example" + "/dl";
        String url = host + "/user/getBleRecord?token=" +
            FenneBexManager.getUserToken();
        CommonUtils.getRequest(url, listener);
    }

    /**
     * A null EditText or null text counts as empty, and so does whitespace-only input once
     * trimmed.
     */
    public static boolean isEditTextEmpty(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return true;
        }
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }

    /**
     * Pixel height from the given context's resource display metrics.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;

    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Converts dp to pixels and rounds half up by adding 0.5 before the int cast: 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Text already starting with "+91" is returned as it is. Text starting with "91" and at least
     * 12 characters long has that leading 91 replaced, so "91" plus ten digits becomes "+91 " plus
     * those ten digits. Anything else gets "+91 " added in front, and null or empty input comes
     * back unchanged.
     */
    public static String formatIndianPhone(String inStr) {
        if (!TextUtils.isEmpty(inStr)) {
            if (inStr.startsWith("+91")) {
                return inStr;
            }
            if (inStr.startsWith("91") && inStr.length() >= 12) {
                return "+91 " + inStr.substring(2);
            }
            return "+91 " + inStr;
        }
        return inStr;
    }

    public static RequestHolder newRequestHolder() {
        return new RequestHolder();
    }

    /**
     * No null check, so a null EditText throws.
     */
    public static String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Builds a solid rounded rectangle. Each corner value indexes RoundRectShape's eight radii,
     * which hold x,y pairs for top-left, top-right, bottom-right and bottom-left. Example: corner
     * 0, 1, 2, 3 rounds both top corners fully, while 0 alone sets only the x radius of the
     * top-left corner. Indices of 8 and above are ignored, a negative index throws, and no corners
     * gives square edges.
     */
    public static ShapeDrawable createRoundRectDrawable(int width, int height, float round, int color, int... corner) {
        float[] outerRadii = {0, 0, 0, 0, 0, 0, 0, 0};
        if (corner.length != 0) {
            for (int turn : corner) {
                if (turn < 8) {
                    outerRadii[turn] = round;
                }
            }
        }
        RoundRectShape shape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * Cached pool: threads are created on demand and reused while idle, named by
     * NamedThreadFactory at normal priority.
     */
    public static Executor createDiscExecutor() {
        ThreadFactory threadFactory = new NamedThreadFactory(
            Thread.NORM_PRIORITY, "uil-pool-d-");
        return Executors.newCachedThreadPool(threadFactory);
    }

    /**
     * Same as the disc executor, with its own name prefix so its threads can be told apart.
     */
    public static Executor createHttpExecutor() {
        ThreadFactory threadFactory = new NamedThreadFactory(
            Thread.NORM_PRIORITY, "uil-pool-http-");
        return Executors.newCachedThreadPool(threadFactory);
    }

    /**
     * Fixed-size pool with core and maximum both equal to threadPoolSize, so the zero keep-alive
     * has no effect. LIFO requests use a CoinDialog instance as the work queue; otherwise an
     * unbounded LinkedBlockingQueue runs tasks first in, first out, and extra tasks wait instead
     * of adding threads.
     */
    public static Executor createThreadPoolExecutor(int threadPoolSize, int threadPriority, QueueType tasksProcessingType) {
        boolean isLIFO = tasksProcessingType == QueueType.LIFO;
        BlockingQueue<Runnable> taskQueue = isLIFO ? new CoinDialog() : new LinkedBlockingQueue<>();

        ThreadFactory threadFactory = new NamedThreadFactory(threadPriority, "uil-pool-");
        return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, taskQueue,
            threadFactory);
    }

    /**
     * Names threads "<prefix><pool number>-thread-<n>". The static poolNumber is shared by every
     * factory, so factories are numbered in creation order, while threadNumber counts within one
     * factory. Example: the second thread of the first factory ever created with the disc prefix
     * is "uil-pool-d-1-thread-2".
     */
    public static class NamedThreadFactory implements ThreadFactory {
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String namePrefix;
        public final int threadPriority;

        public NamedThreadFactory(int threadPriority, String groupName) {
            this.threadPriority = threadPriority;
            // Threads join the group of whichever thread constructed the factory.
            group = Thread.currentThread().getThreadGroup();
            namePrefix = groupName + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the default. Each thread is forced to be non-daemon and
            // gets the configured priority, whatever the creating thread's settings were.
            Thread thread = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            thread.setPriority(threadPriority);
            return thread;
        }
    }

    /**
     * Works out the navigation style from vendor-specific settings, with the branch chosen by
     * OSUtils checks, and falls back to the standard navigation_mode secure setting. A null
     * context or resolver returns a NavBarInfo whose fields are not set here.
     */
    public static NavBarInfo detectNavigationBar(Context context) {
        NavBarInfo info = new NavBarInfo();
        if (context == null || context.getContentResolver() == null) {
            return info;
        }
        ContentResolver contentResolver = context.getContentResolver();
        NavBarType navigationBarType = NavBarType.UNKNOWN;
        boolean hasNavigationBar = false;
        boolean allowHideLine = false;
        int vendorSetting;
        // In each vendor branch a missing key reads as -1, and only -1 triggers the generic
        // fallback below, so any other unlisted value leaves the type UNKNOWN.
        if (OSUtils.isHuaWei() || OSUtils.isEMUI()) {
            //0:显示 1:隐藏
            if (!OSUtils.isEMUI3_x()) {
                // For EMUI 3.x this key is read from System settings; in other cases it is read
                // from Global.
                vendorSetting = Settings.Global.getInt(contentResolver, "navigationbar_is_min", -1);
            } else {
                vendorSetting = Settings.System.getInt(contentResolver, "navigationbar_is_min", -1);
            }
            switch (vendorSetting) {
                case 0:
                    navigationBarType = NavBarType.CLASSIC;
                    break;
                case 1:
                    hasNavigationBar = true;
                    navigationBarType = NavBarType.GESTURES;
                    break;
                default:
                    break;
            }
        } else if (OSUtils.isXiaoMi() || OSUtils.isMIUI()) {
            vendorSetting = Settings.Global.getInt(contentResolver, "force_fsg_nav_bar", -1);
            switch (vendorSetting) {
                case 0:
                    navigationBarType = NavBarType.CLASSIC;
                    break;
                case 1:
                    hasNavigationBar = true;
                    navigationBarType = NavBarType.GESTURES;
                    // An absent hide_gesture_line (-1) also allows hiding the line; only the value
                    // 1 prevents it.
                    int hideGestureLine = Settings.Global.getInt(contentResolver, "hide_gesture_line", -1);
                    if (hideGestureLine != 1) {
                        allowHideLine = true;
                    }
                    break;
                default:
                    break;
            }
        } else if (OSUtils.isVivo() || OSUtils.isFuntouchOrOriginOs()) {

            // In this branch value 1 maps to GESTURES_THREE_STAGE and value 2 maps to GESTURES.
            vendorSetting = Settings.Secure.getInt(contentResolver, "navigation_gesture_on", -1);
            switch (vendorSetting) {
                case 0:
                    navigationBarType = NavBarType.CLASSIC;
                    break;
                case 1:
                    hasNavigationBar = true;
                    navigationBarType = NavBarType.GESTURES_THREE_STAGE;
                    break;
                case 2:
                    hasNavigationBar = true;
                    navigationBarType = NavBarType.GESTURES;
                    break;
                default:
                    break;
            }
        } else if (OSUtils.isOppo() || OSUtils.isColorOs()) {

            // Values 1 to 3 all count as gesture navigation.
            vendorSetting = Settings.Secure.getInt(contentResolver, "hide_navigationbar_enable", -1);

            switch (vendorSetting) {
                case 0:
                    navigationBarType = NavBarType.CLASSIC;
                    break;
                case 1:
                case 2:
                case 3:
                    hasNavigationBar = true;
                    navigationBarType = NavBarType.GESTURES;
                    break;
                default:
                    break;
            }
        } else if (OSUtils.isSamsung()) {
            // The newer key is read first; if it is absent, the older key is read instead, and its
            // value decides the type and whether the generic fallback runs.
            vendorSetting = Settings.Global.getInt(contentResolver, "navigation_bar_gesture_while_hidden", -1);
            if (vendorSetting == -1) {
                // 旧版本使用 navigationbar_hide_bar_enabled
                vendorSetting = Settings.Global.getInt(contentResolver, "navigationbar_hide_bar_enabled", -1);
                switch (vendorSetting) {
                    case 0:
                        navigationBarType = NavBarType.CLASSIC;
                        break;
                    case 1:
                        hasNavigationBar = true;
                        navigationBarType = NavBarType.GESTURES;
                        break;
                    default:
                        break;
                }
            } else {
                switch (vendorSetting) {
                    case 0:
                        navigationBarType = NavBarType.CLASSIC;
                        break;
                    case 1:
                        // When absent, the detail type defaults to 1 (GESTURES) and the hint
                        // defaults to 1, which allows the line to be hidden.
                        int detailType = Settings.Global.getInt(contentResolver, "navigation_bar_gesture_detail_type", 1);
                        navigationBarType = (detailType == 1) ? NavBarType.GESTURES : NavBarType.GESTURES_THREE_STAGE;
                        hasNavigationBar = true;
                        int gestureHint = Settings.Global.getInt(contentResolver, "navigation_bar_gesture_hint", 1);
                        if (gestureHint == 1) {
                            allowHideLine = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Vendors not matched above go straight to the generic setting.
            vendorSetting = -1;
        }
        if (vendorSetting == -1) {
            // navigation_mode: 0 三键导航, 1 两键导航, 2 手势导航
            int navigationMode = Settings.Secure.getInt(contentResolver, "navigation_mode", -1);
            // Only mode 2 sets the bar and hide-line flags; mode 1 reports DOUBLE with
            // hasNavigationBar left false.
            switch (navigationMode) {
                case 0:
                    navigationBarType = NavBarType.CLASSIC;
                    break;
                case 1:
                    navigationBarType = NavBarType.DOUBLE;
                    break;
                case 2:
                    hasNavigationBar = true;
                    allowHideLine = true;
                    navigationBarType = NavBarType.GESTURES;
                    break;
                default:
                    break;
            }
        }


        // Both flags default to false and the type stays UNKNOWN when no rule matched.
        info.hasNavigationBar = hasNavigationBar;
        info.allowHideLine = allowHideLine;
        info.navigationBarType = navigationBarType;
        return info;
    }

    /**
     * In debug builds the activity class is returned directly; otherwise its name is resolved
     * through EmoSafeTool.SafeClassName and loaded reflectively, which throws
     * ClassNotFoundException when no such class exists.
     */
    public static Class getSdkActivityClass() throws ClassNotFoundException {
        Class cls;
        Context context = ModuleManager.INSTANCE.context;
        if (EmoSafeTool.isApkInDebug(context)) {
            int random = EmoSdkActivity.a;
            cls = EmoSdkActivity.class;
        } else {
            cls = Class.forName(EmoSafeTool.SafeClassName("EmoSdkActivity", context));
        }
        return cls;
    }

    /**
     * Returns the last num characters, so ("12345", 3) gives "345", and null or shorter strings
     * come back whole. num must not be negative, since substring would then get an index past the
     * end.
     */
    public static String getLastChars(String str, int num) {
        if (str == null || str.length() <= num) {
            return str;
        }
        return str.substring(str.length() - num);
    }

    /**
     * Builds a yyyyMMdd integer from the device's local calendar. Calendar months start at 0,
     * hence the +1.
     */
    public static int getTodayDateInt() {
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int result = 0;
        try {
            // An int year plus a String concatenates rather than adds; month 3 and day 7 are
            // zero-padded to "03" and "07". A parse failure yields 0.
            String value = year + ((month < 10) ? ("0" + month) : ("" + month)) + ((day < 10) ? ("0" + day) : ("" + day));
            result = Integer.parseInt(value);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * Any parse failure, including null input, returns 0, which callers cannot tell apart from a
     * real "0".
     */
    public static int parseIntSafe(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Chooses the cache directory in order: the external Android/data/<package>/cache folder when
     * enabled, mounted and write permission is granted; else the context cache dir; else a fixed
     * internal path.
     */
    public static File getDiskCacheDir(Context context, boolean externalCacheEnabled) {
        File cacheDir = null;
        String externalStorageState;
        try {
            // If the state query throws, the state is left empty, which skips external storage.
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            externalStorageState = "";
        }
        if (externalCacheEnabled && Environment.MEDIA_MOUNTED.equals(externalStorageState)
            && context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            // 判断如果context有相关权限，则访问Environment.getExternalStorage项目Cache目录。
            File appCacheDir = new File(new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data"),
                context.getPackageName());
            File externalCacheDir = new File(appCacheDir, "cache");
            if (!externalCacheDir.exists()) {
                // The .nomedia marker is written only when the directory is newly created, keeping
                // media scanners from indexing cached files; if mkdirs fails, cacheDir stays null
                // and the internal cache is used.
                if (externalCacheDir.mkdirs()) {
                    try {
                        new File(externalCacheDir, ".nomedia").createNewFile();
                    } catch (IOException e) {
                        // ignore
                    }
                    cacheDir = externalCacheDir;
                }
            } else {
                cacheDir = externalCacheDir;
            }
        }
        if (cacheDir == null) {
            // 外部存储介质可能没有浏览权限，使用context cache目录路径
            cacheDir = context.getCacheDir();
        }
        if (cacheDir == null) {
            // 最后手段使用绝对路径
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            cacheDir = new File(cacheDirPath);
        }
        return cacheDir;
    }

    public static String getFileNameFromUrl(String url) {
        try {
            String encodedUrl = URLEncoder.encode(url, StandardCharsets.UTF_8.toString());
            Uri uri = Uri.parse(encodedUrl);
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                return URLDecoder.decode(name, StandardCharsets.UTF_8.toString());
            }
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The POST body is the device info JSON with mobile and code added, sent with no payload key,
     * unlike postRequest's "data".
     */
    public static void login(String mobile, String code, ResultListener listener) {
        String host = "https://api.gameserver.example";
        String url = host + "/dl/user/login";

        final Context context = ModuleManager.INSTANCE.context;

        JSONObject device = DeviceInfo.buildDeviceInfo(context);

        try {
            device.put("mobile", mobile);
            device.put("code", code);
        } catch (JSONException e) {

        }
        CommonUtils.sendPostRequest(null, url, device, listener);
    }

    /**
     * Appends inviter and source parameters, joining with ? or & depending on whether a query
     * already exists: "a?x=1" with stored id 7 and channel "sms" gives
     * "a?x=1&inviter=7&source=sms". The id defaults to 0 when none is stored, and a null url
     * becomes the text "null".
     */
    public static String appendInviterParam(String url, final String channelName) {
        String retUrl = "" + url;
        if (!retUrl.contains("?")) {
            retUrl += "?inviter=";
        } else {
            retUrl += "&inviter=";
        }
        return retUrl + PrefsStore.getInt("uhi_user_id", 0) + "&source=" + channelName;
    }

    /**
     * True only when PackageManager resolves the name. A missing package makes getPackageInfo
     * throw NameNotFoundException, which is logged and yields false, as do a null context or an
     * empty name.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        try {
            if (context != null) {
                if (!TextUtils.isEmpty(pkgName)) {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
                    if (packageInfo != null) {
                        return pkgName.equals(packageInfo.packageName);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logWarn("isWhatsappsInstalled,check isInstalled Exception \uff1a" + pkgName + " " + e.getMessage());
        }
        return false;
    }

    /**
     * Returns the first installed package from the fixed list in array order, or null when none is
     * installed.
     */
    public static String findInstalledWhatsapp() {
        String[] infoArr = {"com.whatsapp", "com.dd.whatsapp", "com.whatsapp.w4b"};
        String result = null;
        for (String pkgName : infoArr) {
            if (isPackageInstalled(ModuleManager.INSTANCE.context, pkgName)) {
                result = pkgName;
                break;
            }
        }
        return result;
    }

    /**
     * Same first-match search as findInstalledWhatsapp over a different fixed list.
     */
    public static String findInstalledFacebook() {
        String[] infoArr = {"com.facebook.katana", "com.facebook.orca", "com.facebook.lite"};
        String result = null;
        for (String pkgName : infoArr) {
            if (isPackageInstalled(ModuleManager.INSTANCE.context, pkgName)) {
                result = pkgName;
                break;
            }
        }
        return result;
    }

    /**
     * Swallows every Throwable from close, so cleanup code can call it without its own try block.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable e) { // NOSONAR
            // do nothing
        }
    }

    /**
     * Copies until end of stream, checking shouldAbortTransfer before the first read and after
     * each chunk. It returns false on abort without flushing, and true after a full copy and
     * flush; neither stream is closed here.
     */
    public static boolean copyStream(InputStream is, OutputStream os, ProgressListener progressListener, int bufferSize) throws IOException {
        int current = 0;
        // available() is only an estimate, and when it is 0 or negative a 512000-byte guess is
        // used, so the computed percentage can pass 100 on larger streams.
        int total = is.available();
        if (total <= 0) {
            total = 512000;
        }

        final byte[] bytes = new byte[bufferSize];
        int count;
        if (shouldAbortTransfer(progressListener, current, total)) {
            return false;
        }
        while ((count = is.read(bytes, 0, bufferSize)) != -1) {
            os.write(bytes, 0, count);
            current += count;
            if (shouldAbortTransfer(progressListener, current, total)) {
                return false;
            }
        }
        os.flush();
        return true;
    }

    /**
     * The listener is cast to BitmapLoadTask without a check, so any other implementation throws.
     * A task that runs synchronously never aborts. Example: 300000 of 512000 bytes is 58 percent,
     * so a cancelled task stops, while at 400000 it is 78 percent and the copy continues. A null
     * listener never aborts.
     */
    public static boolean shouldAbortTransfer(ProgressListener progressListener, int current, int total) {
        if (progressListener == null) {
            return false;
        }
        BitmapLoadTask task = (BitmapLoadTask) progressListener;
        final int hundredPercent = 100;
        // 任务已被中断或取消，且进度不足75%时停止拷贝
        if (!(task.runSynchronously || (!task.isThreadInterrupted() && !task.isCancelled()))) {
            int percent = current * hundredPercent / total;
            return percent < 75;
        }
        return false;
    }

    public static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    /**
     * POSTs with the "data" payload key and an empty headers map, which sendRequest fills with the
     * stored token.
     */
    public static void postRequest(String url, JSONObject jsonObj, ResultListener listener) {
        HashMap<String, String> headers = new HashMap<>();
        String[] payloadKey = new String[]{"data"};
        sendRequest(payloadKey, url, headers, jsonObj, listener);
    }

    /**
     * GET run on a new thread with empty headers; the listener receives the result through a
     * JsonResultHandler given the "data" payload key.
     */
    public static void getRequest(String url, ResultListener listener) {
        HashMap<String, String> headers = new HashMap<>();
        String[] payloadKey = new String[]{"data"};
        JsonResultHandler dispatcher = new JsonResultHandler(listener, payloadKey);
        HttpGetTask getTask = new HttpGetTask(url, headers, true, dispatcher);
        new Thread(getTask).start();
    }

    /**
     * Returns the value as text, or an empty string when the key is missing.
     */
    public static String getJsonValueAsString(JSONObject jo, String key) {
        String result = jo.optString(key, "");
        if (result.isEmpty()) {
            JSONObject inObj = jo.optJSONObject(key);
            if (inObj != null) {
                result = inObj.toString();
            } else {
                JSONArray inArray = jo.optJSONArray(key);
                if (inArray != null) {
                    result = inArray.toString();
                }
            }
        }
        return result;
    }

    public static void fetchUserInfo(ResultListener listener) {
        final String host = "https://api.gameserver.example";
        // The token travels in the query string, and the response is handled with no payload key.
        String url = host + "/dl/user/getInfo2?token=" + FenneBexManager.getUserToken();
        CommonUtils.sendGetRequest(null, url, listener);
    }

    /**
     * Every call starts a fresh thread with no pooling, so callers get results only through the
     * listener. A null body becomes an empty object. A token header is added from the stored user
     * token unless the caller already set one, and a null headers map skips this step.
     */
    public static void sendRequest(String payloadKey[], String url, Map<String, String> headers, JSONObject jsonObj, ResultListener listener) {
        if (jsonObj == null) {
            jsonObj = new JSONObject();
        }
        if (headers != null && headers.get("token") == null) {
            headers.put("token", PrefsStore.getString("emo_user_token", ""));
        }

        JsonResultHandler handler = new JsonResultHandler(listener, payloadKey);
        HttpPostTask postTask = new HttpPostTask(url, headers, jsonObj, true, handler);
        new Thread(postTask).start();
    }

    public static void sendPostRequest(String payloadKey[], String url, JSONObject jsonObj, ResultListener listener) {
        // Always passes a new mutable map, so the stored token header is always added.
        sendRequest(payloadKey, url, new HashMap<>(), jsonObj, listener);
    }

    /**
     * The handler gets a null payload key, while getRequest passes "data".
     */
    public static void sendGetRequest(String payloadKey[], String url, ResultListener listener) {
        HashMap<String, String> headers = new HashMap<>();
        JsonResultHandler dispatcher = new JsonResultHandler(listener, null);
        HttpGetTask getTask = new HttpGetTask(url, headers, true, dispatcher);
        new Thread(getTask).start();
    }

    /**
     * XORs the bytes in place with the key's characters repeated in a cycle and returns the same
     * array. Example: five bytes with a two-character key use key positions 0, 1, 0, 1, 0. The
     * compound assignment keeps only the low 8 bits of each char.
     */
    public static byte[] xorBytes(byte[] encodedArr, String keyStr) {
        final int encodeLen = encodedArr.length;
        final int xorLen = keyStr.length();
        for (int i = 0, j = 0; i < encodeLen; ++i, ++j) {
            if (j >= xorLen) {
                j = 0;
            }
            encodedArr[i] ^= keyStr.charAt(j);
        }
        return encodedArr;
    }

    /**
     * Decodes only when the version header equals "1" and the prefix header is non-empty. The
     * steps are: Base64-decode the body, XOR it with the prefix, read it as UTF-8, then
     * Base64-decode again into the final text. The steps must run in this order because the XOR
     * applies to the outer layer's bytes. Any error returns the original body unchanged.
     */
    public static String decryptResponse(HttpURLConnection returnHttpRequest,String strBuf) {
        final String enc = "1";
        final String _enc_v = "x-taurus-enc-ver";
        final String _enc_prefix = "x-taurus-enc-prefix";
        try {
            String ver = returnHttpRequest.getHeaderField(_enc_v);
            if (enc.equals(ver)) {
                String prefix = returnHttpRequest.getHeaderField(_enc_prefix);
                if (!TextUtils.isEmpty(prefix)) {
                    byte[] encodedArr = Base64.decode(strBuf, Base64.DEFAULT);
                    encodedArr = xorBytes(encodedArr, prefix);
                    String encodeStr = null;
                    try {
                        encodeStr = new String(encodedArr, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        encodeStr = new String(encodedArr);
                    }
                    // The final String is built with the platform default charset.
                    strBuf = new String(Base64.decode(encodeStr, Base64.DEFAULT));
                }
            }
        } catch (Throwable e) {
        }
        return strBuf;
    }
}
