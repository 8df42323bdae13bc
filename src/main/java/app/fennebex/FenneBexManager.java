/*
 * Holds the startup state for the welcome flow. The singleton keeps a last-action time, the
 * welcome-showing flag and two image counters, and static fields cache the app context, balance,
 * third-party config, activity references and blocked numbers. Config and user data are kept as
 * strings and numbers in PrefsStore and parsed from JSON when read. parseWelcomeConfig stores the
 * package config and passes the splash image and each banner to cacheImage. Each finished, cached
 * or failed download adds one to loadedImgCount; when that reaches welcomeImgCount while
 * welcomeShowing is set, login opens after what is left of a one-second pause from lastTime. The
 * other methods read the stored data back and open the home or login page through one intent
 * builder.
 */
package app.fennebex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.bridge.ModuleManager;
import app.bridge.ResourceLoader;
import app.log.Logger;
import app.net.DownloadRegistry;
import app.net.FileCopyTask;
import app.net.FileDownloadTask;
import app.net.MainThread;
import app.net.PrefsStore;
import app.net.ResultListener;
import app.util.CommonUtils;
import app.wallet.HomepageActivity;
import app.wallet.LoginActivity;

import com.beldetia.emosdk.inter.EmoBaseLog;
import com.beldetia.emosdk.inter.system.EmoPkgConfigFinishListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import listener.BalanceListener;
import listener.ConfigChangeListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.switches.SwitchTracker;

import ui.banner.BannerItem;

/**
 * 启动流程管理器
 * 缓存配置与图片 → 判断登录/首页跳转、用户信息管理、余额与配置缓存
 */
public class FenneBexManager {

    // ===================== 单例：全局唯一管理器 =====================
    public static final FenneBexManager instance = new FenneBexManager();

    // ===================== 核心全局变量 =====================
    /**
     * 上次操作时间戳
     */
    public long lastTime = 0;
    /**
     * 欢迎页是否正在展示
     */
    public boolean welcomeShowing = false;
    /**
     * 应用全局上下文
     */
    public static Context appContext;
    /**
     * 封禁手机号列表
     */
    public static List<String> blockedMobiles = new ArrayList<>();
    /**
     * 欢迎页图片总数量
     */
    public int welcomeImgCount = 0;
    /**
     * 已加载/缓存的图片数量
     */
    public int loadedImgCount = 0;

    /**
     * 用户余额缓存
     */
    public static double balance = 0.0;
    /**
     * 第三方功能配置缓存
     */
    public static JSONObject tpConfig;
    /**
     * 首页Activity弱引用
     */
    public static WeakReference<HomepageActivity> guideHomeRef;
    /**
     * 登录Activity弱引用
     */
    public static WeakReference<LoginActivity> loginActivityRef;

    public static List<ConfigChangeListener> listeners = new ArrayList<>();


    /**
     * 计算距上次操作满1秒还需等待的毫秒数
     */

    public static long remainingDelay(FenneBexManager manager) {
        long elapsed = System.currentTimeMillis() - manager.lastTime;
        // Worked example: if lastTime was 400 ms ago the result is 600. With lastTime still 0,
        // elapsed is the whole epoch time, so the result is 0. A lastTime in the future makes
        // elapsed negative and the wait longer than 1000 ms.
        return elapsed > 1000 ? 0 : (1000 - elapsed);
    }

    /**
     * 通用跳转意图创建方法
     * 统一跳转中转Activity，携带目标页面标识
     */
    public static Intent createIntent(Context context, String fromType) {
        Intent intent = null;
        try {
            // Any Throwable here, including one from resolving the activity class, is logged and
            // turned into a null return. WithdrawResultHandler checks for that null before using
            // the intent.
            intent = new Intent(context, CommonUtils.getSdkActivityClass());
            intent.putExtra("from_type", fromType);
        } catch (Throwable e) {
            Logger.logError("EmoGuideFlowsManager intentFromActivity:" + Log.getStackTraceString(e));
            return null;
        }
        return intent;
    }

    /**
     * 获取开屏图片URI（通过FileProvider）
     */
    @Nullable
    public static String getSplashImageUri() {
        // Reads the package config that parseWelcomeConfig saved; with nothing stored the method
        // returns null without touching the cache directory.
        String configStr = PrefsStore.getString("uhi_pkg_config", null);
        if (TextUtils.isEmpty(configStr)) {
            return null;
        }

        try {
            JSONObject config = new JSONObject(configStr);
            String splashImg = config.optString("splashImg");
            // The file name is taken from the splash URL the same way cacheImage names its cache
            // file, so only an image that has already been downloaded is found.
            String filename = CommonUtils.getFileNameFromUrl(splashImg);
            if (TextUtils.isEmpty(filename)) {
                return null;
            }

            Context context = ModuleManager.INSTANCE.context;
            File imgFile = new File(context.getCacheDir(), filename);
            // A missing file or unparsable config gives null. The authority is the package name
            // plus ".provider", and it must match a FileProvider declared in the manifest or
            // getUriForFile throws.
            if (imgFile.exists()) {
                // 使用FileProvider获取URI
                return FileProvider.getUriForFile(ModuleManager.INSTANCE.context,
                        ModuleManager.INSTANCE.context.getPackageName() + ".provider", imgFile).toString();
            }
        } catch (
                JSONException ignored) {
        }
        return null;
    }




    /**
     * 设置用户余额：更新内存缓存，并将SP中的余额写为0
     */
    public static void setUserBalance(double userBalance) {
        // getBalance rereads storage only when this cache is 0.0, so a non-zero value set here is
        // what reads return while the process lives. fetchBalance updates the balance through this
        // method.
        balance = userBalance;
        PrefsStore.putDouble("uhi_user_balance", 0.00);
    }


    /**
     * 解析欢迎页配置：保存配置、缓存图片并初始化计数
     */
    public static void parseWelcomeConfig(FenneBexManager manager, String welcomeConfig) {
        // The raw string is stored before it is parsed, so even malformed JSON is saved; the
        // readers getSplashImageUri, getPackageList and getWelcomeImages then just find nothing
        // usable.
        PrefsStore.putString("uhi_pkg_config", welcomeConfig);

        try {
            JSONObject config = new JSONObject(welcomeConfig);
            String splashImg = config.optString("splashImg");
            JSONArray welcomeImgs = config.optJSONArray("welcomeImg");

            if (!TextUtils.isEmpty(splashImg)) {
                // The splash image is not part of welcomeImgCount, but cacheImage counts every
                // completion, this one included. A splash file already in the cache is counted at
                // once and then cleared by the reset below.
                manager.cacheImage(splashImg);
            }

            // Counts are reset only when the config lists welcome images; with none, the previous
            // counts stay as they were.
            if (welcomeImgs != null && welcomeImgs.length() > 0) {
                manager.welcomeImgCount = welcomeImgs.length();
                manager.loadedImgCount = 0;
                for (int i = 0; i < welcomeImgs.length(); i++) {
                    JSONObject bannerItem = welcomeImgs.optJSONObject(i);
                    if (bannerItem != null) {
                        // A banner without TKP_banner gives an empty path, which cacheImage counts
                        // as done without any download if no file name can be taken from it.
                        manager.cacheImage(bannerItem.optString("TKP_banner"));
                    }
                }
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * 异步拉取服务器最新用户余额，并更新余额缓存
     */
    public static void fetchBalance(BalanceListener balanceListener) {
        // The token is appended as it is; with none stored, string concatenation puts the text
        // "null" in the query.
        String balanceUrl = "https://api.service-host.example/dl/user/getBle?token=" + getUserToken();
        ResultListener listener = new ResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing or non-numeric data field gives -1, and any negative value leaves
                    // the cache unchanged. For example, {"data":12.5} sets the balance to 12.5 and
                    // notifies the listener.
                    double userBalance = json.optDouble("data", -1);
                    if (userBalance < 0) {
                        return;
                    }
                    FenneBexManager.setUserBalance(userBalance);
                    if (balanceListener != null) {
                        balanceListener.onBalanceChanged(userBalance);
                    }

                } catch (JSONException e) {
                }
            }

            // Request failures are dropped, and the listener is not called.
            @Override
            public void onError(int code, String msg) {
            }
        };
        CommonUtils.sendGetRequest(null, balanceUrl, listener);
    }


    /**
     * 保存用户信息到SP：token、手机号、余额、用户ID、第三方配置等
     */
    public static void saveUser(JSONObject user) {
        // A null user stores nothing, so all earlier values stay in place.
        if (user == null) {
            return;
        }

        String token = user.optString("token");
        String mobile = user.optString("mobile");
        String beforeMobile = user.optString("beforeMobile");
        String name = user.optString("name");
        int id = user.optInt("id");
        // Missing keys give "" from optString and 0 from optInt, but NaN from optDouble, so a
        // reply without ble stores NaN as the saved balance.
        double userBalance = user.optDouble("ble");

        // Mobile, name and id are overwritten even when empty; isPhoneUnbound then treats an empty
        // mobile as unbound. Only the stored balance is written here, so getBalance ignores it
        // while its cache holds a non-zero value.
        PrefsStore.putString("uhi_user_mobile", mobile);
        PrefsStore.putString("uhi_user_before_mobile", beforeMobile);
        PrefsStore.putString("emo_user_name", name);
        PrefsStore.putDouble("uhi_user_balance", userBalance);
        PrefsStore.putInt("uhi_user_id", id);

        String tpConfig = user.optString("tpConfig");
        Logger.logWarn("tpConfig：" + tpConfig);
        PrefsStore.putString("uhi_tp_config", tpConfig);
        // The parsed copy is dropped, so the next reader parses this config.
        FenneBexManager.tpConfig = null;
        // The token is written only when it is non-empty, so a user object without one keeps the
        // earlier login token. WelcomeConfigHandler uses that token to skip login.
        if (!TextUtils.isEmpty(token)) {
            PrefsStore.putString("emo_user_token", token);
        }
    }

    /**
     * 设置欢迎页展示状态
     */
    public static boolean setWelcomeShowing(FenneBexManager manager, boolean showing) {
        // Returns the value it stores, so a caller can use it inline.
        manager.welcomeShowing = showing;
        return showing;
    }


    /**
     * 缓存首页/闪屏图片到本地：
     * 1. 以URL中的文件名作为缓存文件名
     * 2. 异步下载 → 成功或失败 → 计数+1
     * 3. 同名文件已在下载中 → 避免重复下载
     */
    public final void cacheImage(String path) {
        Logger.logWarn("cacheImg,path：：" + path);

        // This file name is the key for both the final cache file and the in-progress listener
        // registry, so two URLs that give the same name share one cache file and one download.
        String filename = CommonUtils.getFileNameFromUrl(path);
        Logger.logWarn("cacheImg,fileName：：" + filename);
        // With no file name, nothing is downloaded, but the image still counts as finished. The
        // welcome flag is cleared only if the counts then match, and no screen opens.
        if (TextUtils.isEmpty(filename)) {
            loadedImgCount++;
            if (loadedImgCount == welcomeImgCount && welcomeShowing) {
                welcomeShowing = false;
            }
            return;
        }

        // One listener handles both outcomes. Each adds one to loadedImgCount, and the completion
        // that makes it equal welcomeImgCount while the welcome flag is set clears the flag and
        // posts openLogin plus the config-finish callback.
        DownloadRegistry.DownloadListener listener = new DownloadRegistry.DownloadListener() {
            @Override
            public void onSuccess(String absolutePath) {
                Logger.logWarn("cacheImg,onSuccess：：" + absolutePath);

                loadedImgCount++;
                // If the last image finishes before WelcomeConfigHandler sets welcomeShowing,
                // nothing opens here. The handler then sees that loadedImgCount is no longer below
                // welcomeImgCount and opens login itself.
                if (loadedImgCount == welcomeImgCount && welcomeShowing) {
                    FenneBexManager.setWelcomeShowing(FenneBexManager.this, false);
                    // remainingDelay keeps the move to login at least one second after lastTime.
                    // The post also moves the page start onto the main thread.
                    MainThread.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FenneBexManager.openLogin();
                            EmoPkgConfigFinishListener configListener = ModuleManager.INSTANCE.configListener;
                            if (configListener != null) {
                                configListener.onFinish();
                            }
                        }
                    }, FenneBexManager.remainingDelay(FenneBexManager.this));
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Logger.logWarn("cacheImg,onError：：" + errorMsg);

                // A failed download counts like a success, so one broken image URL does not hold
                // the welcome screen.
                loadedImgCount++;
                if (loadedImgCount == welcomeImgCount && welcomeShowing) {
                    FenneBexManager.setWelcomeShowing(FenneBexManager.this, false);
                    MainThread.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FenneBexManager.openLogin();
                            EmoPkgConfigFinishListener configListener = ModuleManager.INSTANCE.configListener;
                            if (configListener != null) {
                                configListener.onFinish();
                            }
                        }
                    }, FenneBexManager.remainingDelay(FenneBexManager.this));
                }
            }
        };

        // Static map from cache file name to the listeners waiting on a download in progress; this
        // method only looks up and adds entries.
        Map<String, List<DownloadRegistry.DownloadListener>> map = DownloadRegistry.listenersByKey;
        Context context = ModuleManager.INSTANCE.context;
        File file = new File(context.getCacheDir(), filename);
        // A cached file is counted at once, on the calling thread, and can post the login step
        // right away.
        if (file.exists()) {
            // 已缓存，直接回调成功
            listener.onSuccess(file.getAbsolutePath());
            return;
        }

        // A download with this name is already running. This call joins its listeners, so it
        // still counts toward loadedImgCount when that download ends.
        List<DownloadRegistry.DownloadListener> running = map.get(filename);
        if (running != null) {
            running.add(listener);
            return;
        }

        // 新任务：注册监听 → 生成临时下载文件 → 启动下载 → 下载完成复制
        List<DownloadRegistry.DownloadListener> downloadListeners = new ArrayList<>();
        downloadListeners.add(listener);
        // Calls that come later for the same name append their listeners to this list instead of
        // starting a second download.
        map.put(filename, downloadListeners);

        String timestamp = "" + System.currentTimeMillis();
        // The download goes to a separate timestamp-prefixed file, so partial data never sits
        // under the cache name that the exists check above tests.
        File downloadFile = new File(context.getCacheDir(), timestamp + "-" + filename);
        String downloadPath = downloadFile.getAbsolutePath();

        FileCopyTask copyTask = new FileCopyTask(downloadFile, file, filename, listener);
        FileDownloadTask downloadTask = new FileDownloadTask(path, downloadPath, copyTask);
        // The download runs on a new plain thread, so the listener callbacks may arrive off the
        // main thread; this is why the login step is posted to the main handler.
        new Thread(downloadTask).start();
    }


    /**
     * 获取用户余额，内存缓存优先，无则读取SP
     */
    public static double getBalance() {
        // 0.0 is read as no cached value, so a true zero balance rereads uhi_user_balance on every
        // call. setUserBalance writes 0 to storage, so a balance set through it lives only in this
        // cache.
        if (balance == 0.0) {
            balance = PrefsStore.getDouble("uhi_user_balance", 0.0);
        }
        return balance;
    }

    /**
     * 从包配置中读取指定key对应的字符串列表
     */
    public static List<String> getPackageList(String key) {
        // Returns null when there is no config, no such key, an empty array, or bad JSON. It
        // returns an empty list when every entry is an empty string.
        String configStr = PrefsStore.getString("uhi_pkg_config", null);
        if (TextUtils.isEmpty(configStr)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(configStr);
            JSONArray array = json.optJSONArray(key);
            if (array == null || array.length() == 0) {
                return null;
            }
            List<String> packageNameList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String pkg = array.optString(i, null);
                if (!TextUtils.isEmpty(pkg)) {
                    packageNameList.add(pkg);
                }
            }
            return packageNameList;
        } catch (JSONException ignored) {
        }
        return null;
    }

    /**
     * 获取用户头像URI，默认头像随机分配，首次生成后复用
     */
    @Nullable
    public static String getUserIconUri() {
        ModuleManager moduleManager = ModuleManager.INSTANCE;
        File file = new File(moduleManager.context.getFilesDir(), "userIcon.png");
        // An icon already written to userIcon.png in the files directory is reused, so the avatar
        // stays fixed once it exists.
        if (file.exists()) {
            return FileProvider.getUriForFile(moduleManager.context, moduleManager.context.getPackageName() + ".provider", file).toString();
        }

        // The drawable named user_icon_N, where N comes from getUserIconIndex, is written out as a
        // full-quality PNG and then served through FileProvider.
        int index = getUserIconIndex();
        Drawable drawable = ResourceLoader.getDrawableByName("user_icon_" + index);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        FileOutputStream fos = null;
        // If writing fails with an IOException, uri stays null and the method returns null.
        String uri = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            uri = FileProvider.getUriForFile(ModuleManager.INSTANCE.context,
                    ModuleManager.INSTANCE.context.getPackageName() + ".provider", file).toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uri;
    }

    /**
     * 随机生成1-10的整数作为用户头像编号
     */
    public static int getUserIconIndex() {
        // -1 means no choice has been stored. The first pick is saved under uhi_user_icon, so
        // later calls, and the icon file built from it, use the same number.
        if (PrefsStore.getInt("uhi_user_icon", -1) == -1) {
            Random random = new Random();
            int selectIcon = random.nextInt(10) + 1;
            PrefsStore.putInt("uhi_user_icon", selectIcon);
            return selectIcon;
        } else {
            return PrefsStore.getInt("uhi_user_icon", -1);
        }
    }

    /**
     * 获取用户昵称
     */
    public static String getUserName() {
        return PrefsStore.getString("emo_user_name", null);
    }

    /**
     * 解析欢迎页Banner配置，返回Banner集合
     */
    public static List<BannerItem> getWelcomeImages() {
        Logger.logWarn("getWelComeImgs start");
        // Returns null for a missing config, no welcome images, or any exception while building;
        // null entries in the array are skipped.
        String configStr = PrefsStore.getString("uhi_pkg_config", null);
        if (TextUtils.isEmpty(configStr)) {
            Logger.logWarn("getWelComeImgs config isEmpty");
            return null;
        }

        try {
            JSONObject json = new JSONObject(configStr);
            JSONArray welcomeImgs = json.optJSONArray("welcomeImg");
            if (welcomeImgs == null || welcomeImgs.length() == 0) {
                Logger.logWarn("getWelComeImgs welcomeImgs isEmpty");
                return null;
            }

            List<BannerItem> bannerItemList = new ArrayList<>();
            for (int i = 0; i < welcomeImgs.length(); i++) {
                JSONObject bannerJson = welcomeImgs.optJSONObject(i);
                Logger.logWarn("getWelComeImgs optJSONObject：：");
                if (bannerJson == null) {
                    Logger.logWarn("getWelComeImgs bannerBean isEmpty");
                    continue;
                }

                BannerItem bannerItem = new BannerItem();
                bannerItem.title = bannerJson.optString("TKP_id");

                // 优先使用本地缓存图片
                String bannerImg = bannerJson.optString("TKP_banner");
                String filename = CommonUtils.getFileNameFromUrl(bannerImg);
                Logger.logWarn("getWelComeImgs fileName：：" + filename);
                Context context = ModuleManager.INSTANCE.context;
                if (!TextUtils.isEmpty(filename)) {
                    File file = new File(context.getCacheDir(), filename);
                    if (file.exists()) {
                        Logger.logWarn("getWelComeImgs file.exists：：" + Uri.fromFile(file).toString());
                        bannerItem.imageUrl = Uri.fromFile(file).toString();
                    } else {
                        bannerItem.imageUrl = bannerImg;
                    }
                } else {
                    bannerItem.imageUrl = bannerImg;
                }

                bannerItem.linkUrl = bannerJson.optString("TKP_Jump_link");
                bannerItemList.add(bannerItem);
            }
            return bannerItemList;
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 判断是否被封禁：
     * 1. 用户手机号在黑名单 → 封禁
     * 2. SwitchTracker开关关闭 → 封禁
     */
    public static boolean isBlocked() {
        // With no saved mobile the fallback is "0", so such a user is blocked only if the list
        // contains "0" or the switch is off.
        String mobile = PrefsStore.getString("uhi_user_mobile", "0");

        return blockedMobiles.contains(mobile) || !SwitchTracker.isSwitchOn();
    }

    /**
     * 判断手机号是否未绑定：无/默认null → 未绑定
     */
    public static boolean isPhoneUnbound() {
        // The fallback "null" makes a missing value look like the literal text, so a missing
        // mobile, an empty one and "null" in any case all count as unbound.
        String mobile = PrefsStore.getString("uhi_user_mobile", "null");
        Logger.logWarn("isUnBindPhone?" + mobile);
        return TextUtils.isEmpty(mobile) || "null".equalsIgnoreCase(mobile);
    }


    /**
     * 获取用户token，无则为null
     */
    public static String getUserToken() {
        // saveUser writes this key only when the token is non-empty.
        return PrefsStore.getString("emo_user_token", null);
    }

    /**
     * 按场景从第三方配置中获取Banner配置
     */
    @Nullable
    public static JSONObject getBannerByScene(String scene) {
        // Blocked users get no banner, and the config is not parsed for them.
        if (isBlocked()) {
            return null;
        }

        // Parsed once and kept in the static field until saveUser stores a new config. An empty or
        // bad stored value fails parsing, leaves tpConfig null, and is retried on the next call.
        if (tpConfig == null) {
            try {
                tpConfig = new JSONObject(PrefsStore.getString("uhi_tp_config", ""));
            } catch (JSONException ignored) {
            }
        }

        if (tpConfig == null) {
            return null;
        }

        // Expected shape: {"banner":{"<scene>":{...}}}. A missing banner object or scene entry
        // gives null.
        JSONObject banner = tpConfig.optJSONObject("banner");
        if (banner == null) {
            return null;
        }
        Logger.logWarn("tpConfig,getBannerByScene，" + banner.optJSONObject(scene));
        return banner.optJSONObject(scene);
    }

    /**
     * 读取是否展示欢迎页的SP标记，默认展示
     */
    public static boolean shouldShowWelcome() {
        // WelcomeConfigHandler reads this to decide whether mobile login waits for the welcome
        // images; a missing flag counts as true.
        return PrefsStore.getBoolean("show_welcome", true);
    }

    /**
     * 打开首页：弱引用判断Activity是否存活，避免重复跳转
     */
    public static void openGuideHome() {
        if (guideHomeRef != null && guideHomeRef.get() != null) {
            EmoBaseLog.w("Activity处理 enterGameHall GuideHomePageActivity 存在");
        } else {
            EmoBaseLog.w("Activity处理 GuideHomePageActivity 不存在");
            Intent intent = createIntent(appContext, "GuideHomePageActivity");
            // NEW_TASK lets the start work from a non-activity context such as appContext;
            // CLEAR_TOP removes activities above an existing instance of the target.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // appContext is static and is not assigned in this class, so it must be set before
            // this runs.
            appContext.startActivity(intent);
        }
    }

    /**
     * 打开登录页：弱引用防重复打开
     */
    public static void openLogin() {
        if (loginActivityRef != null && loginActivityRef.get() != null) {
            EmoBaseLog.w("Activity处理 UhiLoginActivity 已经存在");
        } else {
            // When called from cacheImage or WelcomeConfigHandler, this runs inside a main-thread
            // post after the remainingDelay pause.
            Intent intent = createIntent(appContext, "LoginActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            appContext.startActivity(intent);
        }
    }


}
