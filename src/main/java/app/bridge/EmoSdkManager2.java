/*
 * Connects the EmoBaseManagerInterface calls to a shared ModuleManager and several other
 * singletons. initSdk does one-time setup: it registers lifecycle callbacks, registers and
 * initializes modules, and starts an SdkInitTask on a new thread. On every call it also refreshes
 * a cached copy of the bundled "emo_res" asset and loads that copy into a separate Resources
 * object held by ResourceLoader. It then builds a default ImageLoader configuration, which is
 * applied only if none is set yet. The remaining methods wrap their arguments in a ConfigValue,
 * call a module function named "fun_emo_base_...", and unwrap the ModuleResult, or they read and
 * write shared singleton fields.
 */
package app.bridge;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.beldetia.emosdk.UhiGameImplInterface;
import com.beldetia.emosdk.inter.EmoBaseManagerInterface;
import com.beldetia.emosdk.inter.system.EmoBaseContentProviderApi;
import com.beldetia.emosdk.inter.system.EmoPkgConfigFinishListener;
import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;
import com.google.firebase.messaging.RemoteMessage;

import image.cache.DefaultFileCache;
import image.cache.FileNameGenerator;
import cache.LruMemoryCache;
import com.cyvalia.gamesdk.imageloader.ImageLoader;
import com.cyvalia.gamesdk.imageloader.ImageOptions;
import app.config.DebugSwitches;
import app.config.SdkConfig;
import extra.ExtraModule;
import helper.HelperModule;
import imaging.ImageDecoder;
import imaging.ImageDownloader;
import task.QueueType;
import app.util.CommonUtils;
import loader.ImageLoaderConfig;
import loader.ImageLoaderEngine;
import app.fennebex.FenneBexManager;
import app.log.Logger;
import provider.ContentProviderApi;
import app.sdk.ConfigValue;
import app.sdk.ModuleResult;
import app.sdk.SdkModule;
import app.sdk.SdkSchemeModule;
import app.net.PrefsStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances hold only the logEnabled flag; all other state lives in ModuleManager, ResourceLoader,
 * ImageLoader and the other singletons, so separate instances share it.
 */
public class EmoSdkManager2 implements EmoBaseManagerInterface {
    /**
     * Set by setLogEnable; logIsEnable reports it only when neither the "can" mode nor
     * DebugSwitches already turns logging on.
     */
    public boolean logEnabled = false;

    /**
     * Calls a named module function with an empty ConfigValue while holding the ModuleManager
     * lock, so two request calls never run callFunction at the same time; reportGameData,
     * callOtherFunction and traceEvent call callFunction without taking this lock.
     */
    public static ModuleResult request(String name) {
        ModuleManager manager = ModuleManager.INSTANCE;
        ModuleResult result;
        synchronized (manager) {
            result = manager.callFunction(name, new ConfigValue());
        }
        return result;
    }

    @Override
    public void initSdk(Context context) {
        ModuleManager manager = ModuleManager.INSTANCE;
        // The context is replaced on each call, and FenneBexManager always gets the latest
        // application context, while the block below runs only on the first call.
        manager.context = context;
        FenneBexManager.appContext = context.getApplicationContext();
        // The flag is set before any setup step, so a later call, or a throw partway through,
        // never repeats the callback registration or the module setup.
        if (!manager.initialized) {
            manager.initialized = true;
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(manager.lifecycleCallbacks);
            // The scheme module is initialized here and added only after the loop, so the loop's
            // init does not reach it a second time; modules already in the list before this call
            // are initialized by the loop too.
            SdkSchemeModule schemeModule = new SdkSchemeModule();
            schemeModule.init(context);
            SdkConfig sdkConfig = SdkConfig.INSTANCE;
            if (sdkConfig.guideFlowsEnabled) {
                manager.modules.add(new HelperModule());
            }
            if (sdkConfig.traceEnabled) {
                manager.modules.add(new ExtraModule());
            }
            for (SdkModule module : manager.modules) {
                module.init(context);
            }
            manager.modules.add(schemeModule);
            // The thread starts after every module in the list has had init, so each module's
            // onAppStart, which the task posts later, follows its init.
            SdkInitTask task = new SdkInitTask(manager, context);
            new Thread(task).start();
        }

        ResourceLoader resourceLoader = ResourceLoader.INSTANCE;
        // The default equals the target version, so on a fresh install only a missing file
        // triggers the copy below, not the version test.
        int savedVersion = PrefsStore.getInt("key_res_version", ResourceLoader.versionToInt("8.1"));
        File resFile = new File(context.getCacheDir(), "emo_res");
        int lastVersionCode = PrefsStore.getInt("emo_res_last_pvc", 0);
        // Stays 1 if the package lookup throws; because the stored emo_res_last_pvc defaults to 0,
        // a first run with any nonzero versionCode counts as a change.
        int versionCode = 1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable ignored) {}
        // Stored on every call, so the next start compares against this version and deletes the
        // file once per upgrade, not on every start.
        PrefsStore.putInt("emo_res_last_pvc", versionCode);
        // a new app version invalidates the cached resource file
        if (versionCode != lastVersionCode && resFile.exists()) {
            resFile.delete();
        }
        if (savedVersion < ResourceLoader.versionToInt("8.1") || !resFile.exists()) {
            // copy the bundled resource asset into the cache through a temporary file
            File tempFile = new File(context.getCacheDir(), "emo_res" + System.currentTimeMillis());
            FileOutputStream out = null;
            InputStream in = null;
            try {
                in = context.getAssets().open("emo_res");
                out = new FileOutputStream(tempFile);
                // Copies in 102400-byte chunks; read returns -1 only at the end of the stream, and
                // a short read writes just the bytes it received.
                byte[] buffer = new byte[102400];
                while (true) {
                    int read = in.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    out.write(buffer, 0, read);
                }
                out.flush();
                out.close();
                in.close();
                if (resFile.exists()) {
                    resFile.delete();
                }
                // The old file is removed before the finished copy is moved in, so the emo_res
                // path holds either no file or a complete copy.
                tempFile.renameTo(resFile);
                // Records the version so later calls skip the copy while the file exists; a failed
                // copy records nothing, so the next start copies again.
                PrefsStore.putInt("key_res_version", ResourceLoader.versionToInt("8.1"));
                PrefsStore.putString("emo_sdk_resource_version_name", "8.1");
            } catch (Throwable e) {
                // Any failure, a missing asset included, is logged and the temp file removed;
                // initSdk carries on and tries to load whatever is at the emo_res path.
                Logger.logError("EmoResourceLoader saveToLocal error:" + Log.getStackTraceString(e));
                tempFile.delete();
            } finally {
                // Closes streams that an exception left open; on the normal path the try block has
                // already closed them.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Logger.logError(Log.getStackTraceString(e));
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Logger.logError(Log.getStackTraceString(e));
                    }
                }
            }
        }
        String absolutePath = resFile.getAbsolutePath();
        // Runs on every initSdk call and replaces ResourceLoader.resources under its lock; if
        // loading fails, the earlier value stays in place and emoResources returns it.
        synchronized (resourceLoader) {
            try {
                // load the resource file through a separate AssetManager
                AssetManager assetManager = AssetManager.class.newInstance();
                // AssetManager's no-argument constructor and addAssetPath are not public Android
                // API, so both are reached through reflection and aimed at the cached emo_res
                // file.
                Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
                addAssetPath.setAccessible(true);
                addAssetPath.invoke(assetManager, absolutePath);
                // Using the app's display metrics and configuration makes qualified resources in
                // emo_res resolve for the same screen density and locale as the app's own.
                resourceLoader.resources = new Resources(assetManager, context.getResources().getDisplayMetrics(),
                        context.getResources().getConfiguration());
                Logger.logInfo("EmoResourceLoader preloadResource");
            } catch (Throwable e) {
                Logger.logError(Log.getStackTraceString(e));
            }
        }

        // ImageLoader takes this configuration only if none is set yet, so the first configuration
        // applied stays and later initSdk calls discard the one they build.
        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageLoaderConfig.Builder builder = new ImageLoaderConfig.Builder(context);
        // Each setting is filled only when the builder leaves it null; the custom flags record
        // that an executor came from the builder instead of this default.
        if (builder.taskExecutor == null) {
            builder.taskExecutor = CommonUtils.createThreadPoolExecutor(3, 3, QueueType.FIFO);
        } else {
            builder.customExecutor = true;
        }
        if (builder.cachedTaskExecutor == null) {
            builder.cachedTaskExecutor = CommonUtils.createThreadPoolExecutor(3, 3, QueueType.FIFO);
        } else {
            builder.customCachedExecutor = true;
        }
        if (builder.diskCache == null) {
            if (builder.fileNameGenerator == null) {
                builder.fileNameGenerator = new FileNameGenerator();
            }
            Context appContext = builder.context;
            FileNameGenerator nameGenerator = builder.fileNameGenerator;
            File cacheDir = CommonUtils.getDiskCacheDir(appContext, false);
            File imagesDir = new File(cacheDir, "uil-images");
            // The uil-images subfolder is used when it exists or mkdir creates it; otherwise the
            // cache directory itself becomes the reserve directory.
            File reserveDir = imagesDir.exists() || imagesDir.mkdir() ? imagesDir : cacheDir;
            File preferredDir = CommonUtils.getDiskCacheDir(appContext, true);
            builder.diskCache = new DefaultFileCache(preferredDir, reserveDir, nameGenerator);
        }
        if (builder.memoryCache == null) {
            Context appContext = builder.context;
            ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            int memoryClass = activityManager.getMemoryClass();
            // one eighth of the memory class, using the large class for large-heap apps
            int cacheSize = ((appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0
                    ? activityManager.getLargeMemoryClass() : memoryClass) * 1048576 / 8;
            // A 256 MB class gives 256 * 1048576 / 8
            // = 33554432 bytes (32 MB). The int product fits only for classes below 2048 MB.
            builder.memoryCache = new LruMemoryCache(cacheSize);
        }
        if (builder.downloader == null) {
            Context appContext = builder.context;
            builder.downloader = new ImageDownloader(appContext, 5000, 20000);
        }
        if (builder.decoder == null) {
            builder.decoder = new ImageDecoder(false);
        }
        if (builder.displayOptions == null) {
            ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
            builder.displayOptions = new ImageOptions(optionsBuilder);
        }
        ImageLoaderConfig loaderConfig = new ImageLoaderConfig(builder);
        // The null check and both assignments share the ImageLoader lock, so this code sets engine
        // and configuration together and only while configuration is still null.
        synchronized (imageLoader) {
            if (imageLoader.configuration == null) {
                imageLoader.engine = new ImageLoaderEngine(loaderConfig);
                imageLoader.configuration = loaderConfig;
            }
        }
    }

    @Override
    public boolean logIsEnable() {
        // Returns true whenever the SdkConfig mode is "can" or the DebugSwitches flag is on,
        // whatever setLogEnable chose.
        if(SdkConfig.INSTANCE.mode.equals("can") || DebugSwitches.INSTANCE.logEnabled) {
            return true;
        } else {
            return logEnabled;
        }
    }

    @Override
    public String getUserIcon() {
        // Returns null when the module result has no data; otherwise returns its string value,
        // which may itself be null.
        ConfigValue v = request("fun_emo_base_guide_flows_get_user_icon").data;
        if(v == null) return null;
        return v.stringValue;
    }

    @Override
    public String getSplashBg() {
        ConfigValue v = request("fun_emo_base_guide_flows_get_splash_page").data;
        if(v == null) return null;
        return v.stringValue;
    }

    @Override
    public void toGameHall() {
        // The returned ModuleResult is ignored.
        request("fun_emo_base_guide_flows_show_game_hall");
    }

    @Override
    public void queryPkgConfig(EmoPkgConfigFinishListener listener) {
        // The listener replaces any earlier one before the request is issued, and
        // FenneBexManager's lastTime is stamped with the request time.
        ModuleManager.INSTANCE.configListener = listener;
        FenneBexManager.instance.lastTime = System.currentTimeMillis();
        request("fun_emo_base_guide_flows_query_pkg_config");
    }

    @Override
    public void setEmoGameImplInterface(UhiGameImplInterface impl) {
        ModuleManager.INSTANCE.gameInterface = impl;
    }

    @Override
    public void reportGameData(long odds, long reward, boolean isReward) {
        // The map keys differ from the parameter names: odds goes under "created", reward under
        // "end" and isReward under "status", boxed as Long, Long and Boolean.
        Map map = new HashMap<>();
        map.put("created", odds);
        map.put("end", reward);
        map.put("status", isReward);
        ConfigValue v = new ConfigValue(map);
        ModuleManager.INSTANCE.callFunction("fun_emo_base_guide_flows_report_game_data", v);
    }

    @Override
    public void setLogEnable(boolean enable) {
        logEnabled = enable;
    }

    @Override
    public EmoBaseContentProviderApi providerApi(ContentProvider provider) {
        // A new wrapper is created on every call; nothing is cached per provider.
        return new ContentProviderApi(provider);
    }

    @Override
    public EmoSdkActivityApi activityApi(String type, Activity activity, EmoSdkActivityApi emoSdkActivityApi) {
        // the first module that supplies an api wins
        for (SdkModule module : ModuleManager.INSTANCE.modules) {
            EmoSdkActivityApi api = module.createActivityApi(type, activity, emoSdkActivityApi);
            if (api != null) {
                return api;
            }
        }
        // Reached only when no module supplies an api for this type.
        return null;
    }

    @Override
    public Resources emoResources() {
        // Returns whatever the resource loading in initSdk last stored, so callers must allow for
        // a missing value if that loading failed or initSdk never ran.
        return ResourceLoader.INSTANCE.resources;
    }

    @Override
    public void onNewToken(String token) {
        try {
            // Errors are logged and not thrown, so a storage failure never reaches the push
            // callback's caller.
            PrefsStore.putString("emo_firebase_push_token", token);
        } catch (Throwable e) {
            Logger.logError("EmoPushManager:EmoFireBasePushManager onNewToken:" + Log.getStackTraceString(e));
        }
    }

    @Override
    public void onPushMsg(RemoteMessage remoteMessage) {
        // push messages are not handled here
    }

    @Override
    public Map<String, String> callOtherFunction(String name, Map<String, String> params) {
        ConfigValue v = new ConfigValue(params);
        // Returns null when the reply has no data or no map, so the return value cannot tell an
        // empty reply from a failed call.
        ConfigValue rv = ModuleManager.INSTANCE.callFunction(name, v).data;
        if(rv != null && rv.hasMap) {
            return rv.map;
        } else {
            return null;
        }
    }

    @Override
    public void traceEvent(String event, Map<String, String> params) {
        // The event name becomes the value, and the params are attached by hand with hasMap set,
        // so the trace function gets both in one ConfigValue.
        ConfigValue v = new ConfigValue(event);
        v.hasMap = true;
        v.map = params;
        ModuleManager.INSTANCE.callFunction("fun_emo_base_trace", v);
    }
}
