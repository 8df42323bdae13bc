package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;
import com.norvalia.king.racco.SdkProxyActivity;

import app.bridge.ResourceLoader;
import server.State;
import server.StubServer;

/**
 * Runs the app from its own start against the server stand-in: the launcher activity from the
 * manifest, then every activity the app starts, with the lifecycle Android gives a task (the one
 * below is paused and stopped, a finished one is destroyed and its result handed back).
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    /** Started activities, bottom first, with the request code and intent that started each. */
    public final List<Entry> stack = new ArrayList<>();

    public static final class Entry {
        public final ActivityController<? extends Activity> controller;
        public final Entry caller;
        public final int requestCode;
        public final Intent intent;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode, Intent intent) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
            this.intent = intent;
        }

        public Activity activity() {
            return controller.get();
        }
    }

    @Before
    public void startServer() throws ReflectiveOperationException {
        StubServer.start();
        State.reset();
        // Frames come with the looper's clock, as on a device, so an endless animation (the
        // first-start guides) cannot keep an idle looper busy.
        ShadowChoreographer.setPaused(true);
        // On a device the system class loader holds the framework; Robolectric's does not, so the
        // hall's Resources (built with the system loader by initSdk) get the app's loader, which
        // holds the framework here, to inflate framework drawables such as ProgressBar's.
        if (ResourceLoader.INSTANCE.resources != null) {
            java.lang.reflect.Field loader = android.content.res.Resources.class.getDeclaredField("mClassLoader");
            loader.setAccessible(true);
            loader.set(ResourceLoader.INSTANCE.resources, getClass().getClassLoader());
        }
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity, as tapping the app icon does. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent, null, -1);
        return top();
    }

    /** The resumed activity on top of the task, or null when the task is empty. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /** The hall screen hosted by the top activity, or null when the top is not a hall screen. */
    public EmoSdkActivityApi screen() {
        Activity top = top();
        if (top instanceof SdkProxyActivity) {
            try {
                java.lang.reflect.Field field = SdkProxyActivity.class.getDeclaredField("mEmoSdkActivityApi");
                field.setAccessible(true);
                return (EmoSdkActivityApi) field.get(top);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    /** Runs the main looper (advancing its clock by the step) and starts or ends activities. */
    public void pump(long stepMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
        boolean changed = true;
        while (changed) {
            changed = startPending() | endFinished();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Pumps until the condition holds, letting background network threads run between steps. */
    public void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        pump(0);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out waiting for " + what + "; top is " + top());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            pump(50);
        }
    }

    /** Waits until the top activity hosts a hall screen of the given class. */
    @SuppressWarnings("unchecked")
    public <T extends EmoSdkActivityApi> T waitForScreen(Class<T> screenClass) {
        waitFor(screenClass.getSimpleName(), () -> screenClass.isInstance(screen()));
        return (T) screen();
    }

    /** A view of the top activity, found by its name in the hall's resource package. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(String name) {
        return (T) findByName(top().getWindow().getDecorView(), name);
    }

    /** A view under root, found by its name in the hall's resource package; null when absent. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findByName(View root, String name) {
        return (T) root.findViewById(ResourceLoader.getViewIdByName(name));
    }

    /** Clicks a view found by name on the top activity, then lets the app react. */
    public void click(String name) {
        View view = view(name);
        if (view == null) {
            throw new AssertionError("no view " + name + " on " + top());
        }
        view.performClick();
        pump(0);
    }

    /** The text of the latest toast (ToastUtils shows its own TextView), or null when none showed. */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** A user's second tap on one view comes after CommonUtils.isFastDoubleClick's second of wall time. */
    public static void afterFastClickWindow() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    private boolean startPending() {
        // Robolectric keeps the started intents newest first; they are started oldest first.
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        shadowOf(app()).clearNextStartedActivities();
        Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        for (ShadowActivity.IntentForResult intent : started) {
            startActivity(intent.intent, caller, intent.requestCode);
        }
        return !started.isEmpty();
    }

    private void startActivity(Intent intent, Entry caller, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            // An implicit intent (browser, share sheet, another app) leaves this task alone.
            return;
        }
        Class<? extends Activity> activityClass;
        ActivityInfo info;
        try {
            activityClass = Class.forName(component.getClassName()).asSubclass(Activity.class);
            info = app().getPackageManager().getActivityInfo(component, 0);
        } catch (Exception e) {
            throw new AssertionError("cannot start " + component, e);
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            finishFrom(0);
        } else if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().getClass() == activityClass && !stack.get(i).activity().isFinishing()) {
                    if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                        finishFrom(i + 1);
                        Entry existing = stack.get(i);
                        existing.controller.newIntent(intent);
                        resume(existing);
                        return;
                    }
                    finishFrom(i);
                    break;
                }
            }
        }
        if (!stack.isEmpty()) {
            Entry below = stack.get(stack.size() - 1);
            below.controller.pause().stop();
            below.stopped = true;
        }
        Entry entry = new Entry(Robolectric.buildActivity(activityClass, intent), caller, requestCode, intent);
        stack.add(entry);
        entry.controller.setup();
    }

    private void finishFrom(int index) {
        for (int i = stack.size() - 1; i >= index; i--) {
            Entry entry = stack.remove(i);
            destroy(entry);
        }
    }

    private boolean endFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (!entry.activity().isFinishing()) {
                continue;
            }
            changed = true;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            destroy(entry);
            if (entry.caller != null && entry.requestCode >= 0 && stack.contains(entry.caller)) {
                ShadowActivity finished = shadowOf(entry.activity());
                shadowOf(entry.caller.activity()).receiveResult(entry.intent, finished.getResultCode(), finished.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                resume(stack.get(stack.size() - 1));
            }
        }
        return changed;
    }

    private void resume(Entry entry) {
        Activity activity = entry.activity();
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (entry.stopped) { // restart() runs onRestart and onStart
            entry.stopped = false;
            entry.controller.restart().resume();
        }
    }

    private static void destroy(Entry entry) {
        Activity activity = entry.activity();
        if (!activity.isDestroyed()) {
            entry.controller.pause().stop().destroy();
        }
    }
}
