package helper;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.norvalia.king.racco.SdkProxyActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.bridge.ModuleManager;
import app.config.DebugSwitches;
import app.fennebex.FenneBexManager;
import app.net.DownloadRegistry;
import app.tracking.TraceEventManager;
import app.tracking.TraceManager;
import app.util.CommonUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (the manifest's providers, then the activity an intent resolves
 * to) and runs the main looper while background threads talk to the server stand-in.
 */
public final class StartDriver {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates the manifest's content providers, which Robolectric leaves out. */
    @SuppressWarnings("unchecked")
    public static void startProviders() throws Exception {
        Application app = app();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        for (ProviderInfo info : providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
        }
    }

    /** The manifest's launcher intent. */
    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
    }

    /** The start as Android runs it: the providers, then the launcher activity (the splash). */
    public static <T extends Activity> T start() throws Exception {
        startProviders();
        return launch(launcherIntent());
    }

    /** Waits for the next activity the app starts (the hall intent) and returns its intent. */
    public static Intent awaitStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        pumpUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, 15000);
        return next[0];
    }

    /** Creates and resumes the activity the manifest resolves the intent to. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        Class<T> cls = (Class<T>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper and its clock until the condition holds or timeoutMs of real time pass. */
    public static boolean pumpUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Starts the hall intent the app asked for and returns its host. Hall layouts may not be
     * built yet; the screen API is chosen before the layout is inflated, so routing still shows.
     */
    public static SdkProxyActivity startHall(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        try {
            controller.setup();
        } catch (RuntimeException e) {
            System.err.println("hall screen " + intent.getStringExtra("from_type") + " did not come up: " + e);
        }
        return (SdkProxyActivity) controller.get();
    }

    /** Statics that outlive a test's Application. */
    public static void reset() {
        ModuleManager manager = ModuleManager.INSTANCE;
        manager.initialized = false;
        manager.modules.clear();
        manager.configListener = null;
        manager.currentActivity = null;
        manager.startedCount = 0;
        CommonUtils.sdkManager = null;
        FenneBexManager.guideHomeRef = null;
        FenneBexManager.loginActivityRef = null;
        FenneBexManager.listeners.clear();
        FenneBexManager.instance.welcomeShowing = false;
        FenneBexManager.instance.welcomeImgCount = 0;
        FenneBexManager.instance.loadedImgCount = 0;
        DownloadRegistry.listenersByKey.clear();
        if (TraceEventManager.instance.timer != null) {
            TraceEventManager.instance.timer.cancel();
        }
        if (TraceManager.instance.timer != null) {
            TraceManager.instance.timer.cancel();
        }
        DebugSwitches switches = DebugSwitches.INSTANCE;
        switches.logEnabled = false;
        switches.earnDebugEnabled = false;
        switches.lovinDebugEnabled = false;
        switches.adRevalueEnabled = false;
        switches.earnUrl = "";
        switches.taurusUrl = "";
    }
}
