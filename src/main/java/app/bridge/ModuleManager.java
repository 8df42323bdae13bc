/*
 * Keeps one shared list of SdkModule objects and routes work through it. Activity lifecycle
 * callbacks are forwarded to every module. callFunction runs a named action on the calling thread
 * and returns the chosen ModuleResult, and postCallBack queues a named event onto the main
 * handler; both go through callChildModules, where list order sets priority. The manager also
 * tracks the last resumed activity and a started-minus-stopped count, and getTopActivity falls
 * back to the framework's activity records when no resumed activity is held.
 */
package app.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.beldetia.emosdk.UhiGameImplInterface;
import com.beldetia.emosdk.inter.system.EmoPkgConfigFinishListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.log.Logger;
import app.net.MainThread;
import app.sdk.ConfigValue;
import app.sdk.ImplementType;
import app.sdk.ModuleResult;
import app.sdk.SdkModule;

public class ModuleManager {

    public Context context = null;
    public Activity currentActivity = null;
    /**
     * Incremented before each start is forwarded and decremented before each stop, so it counts
     * the activities seen here as started and not yet stopped.
     */
    public int startedCount = 0;
    /**
     * Iteration order is priority order: callChildModules and every lifecycle callback visit
     * modules first to last.
     */
    public final List<SdkModule> modules = new ArrayList<SdkModule>();
    public UhiGameImplInterface gameInterface;
    public EmoPkgConfigFinishListener configListener;
    public boolean initialized = false;
    public static final ModuleManager INSTANCE = new ModuleManager();

    /**
     * Returns the held resumed activity when there is one. Otherwise it walks ActivityThread's
     * mActivities records in the map's own order and returns the activity of the first record
     * whose paused flag is false. It returns null when the map is null, when every record is
     * paused, or when any reflective step throws; that last case is logged.
     */
    public static Activity getTopActivity(){
        Activity activity = INSTANCE.currentActivity;
        if(activity != null)
            return activity;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            if (activities == null) return null;
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        }
        catch (Throwable e){
            Logger.logError("EmoBaseLibAd-getTopInteractiveActivity:"+e.getMessage());
        }
        return null;
    }

    /**
     * Each callback updates this manager's own state before forwarding to the modules, so modules
     * already see the new startedCount and currentActivity.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            for(SdkModule module:modules)
                module.onActivityCreated(activity,savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            for(SdkModule module:modules)
                module.onActivityStarted(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // This is the only place it is set (onActivityDestroyed clears it), so it holds the
            // most recently resumed activity still alive, which getTopActivity returns first.
            currentActivity = activity;
            for(SdkModule module:modules)
                module.onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for(SdkModule module:modules)
                module.onActivityPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            for(SdkModule module:modules)
                module.onActivityStopped(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            for(SdkModule module:modules)
                module.onActivitySaveInstanceState(activity,outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the destroyed activity is the one held, so destroying an older
            // activity keeps the current one.
            if (currentActivity == activity) {
                currentActivity = null;
            }
            for(SdkModule module:modules)
                module.onActivityDestroyed(activity);
        }
    };

    /**
     * Asks each module in turn, with handleAction when callAction is true and handleEvent
     * otherwise. A HAS_IMPLEMENT_RETURN answer is returned at once. A HAS_IMPLEMENT_CONTINE answer
     * always replaces the kept result, and another non-NO_IMPLEMENT answer is kept only while the
     * kept one is NO_IMPLEMENT. Example: A's handleAction gives NO_IMPLEMENT, so its handleEvent
     * is asked and its HAS_IMPLEMENT_CONTINE is kept; B's handleAction then gives
     * HAS_IMPLEMENT_RETURN, which is returned, and C is never asked.
     */
    public final ModuleResult callChildModules(boolean callAction,String transMethod,ConfigValue value){
        ModuleResult moduleResult = new ModuleResult();
        for(SdkModule module:modules) {
            Logger.logWarn("callChildModule,"+module+","+callAction+","+transMethod);
            ModuleResult result = null;
            if (callAction) {
                result = module.handleAction(transMethod, value);
            } else {
                result = module.handleEvent(transMethod, value);
            }
            if (result != null && result.type == ImplementType.HAS_IMPLEMENT_RETURN) {
                Logger.logWarn(module.getClass()+"callChildModule:"+transMethod);
                return result;
            }else if ((result != null && result.type != ImplementType.NO_IMPLEMENT && moduleResult.type == ImplementType.NO_IMPLEMENT)
            || (result != null && result.type == ImplementType.HAS_IMPLEMENT_CONTINE)) {
                Logger.logWarn(module.getClass()+"callChildModule:"+transMethod);
                moduleResult = result;
            }else {
                // the module did not handle it; try the other entry point
                if (callAction) {
                    result = module.handleEvent(transMethod, value);
                } else {
                    result = module.handleAction(transMethod, value);
                }
                // The second answer follows the same keep-or-return rule. This branch is also
                // reached for a null first answer, or for one that was implemented but not kept
                // because a result was already held.
                if (result != null && result.type == ImplementType.HAS_IMPLEMENT_RETURN) {
                    Logger.logWarn(module.getClass()+"callChildModule:"+transMethod);
                    return result;
                }else if ((result != null && result.type != ImplementType.NO_IMPLEMENT && moduleResult.type == ImplementType.NO_IMPLEMENT)
                || (result != null && result.type == ImplementType.HAS_IMPLEMENT_CONTINE)) {
                    Logger.logWarn(module.getClass()+"callChildModule:"+transMethod);
                    moduleResult = result;
                }
            }
        }
        // When the loop ends without an early return, an event call always reports
        // HAS_IMPLEMENT_RETURN, dropping any kept result.
        if(!callAction){
            moduleResult = new ModuleResult();
            moduleResult.type = ImplementType.HAS_IMPLEMENT_RETURN;
        }
        // An action nobody implemented also becomes HAS_IMPLEMENT_RETURN, so callers never receive
        // NO_IMPLEMENT.
        if(moduleResult != null && moduleResult.type == ImplementType.NO_IMPLEMENT){
            if(callAction) {
                moduleResult = new ModuleResult();
                moduleResult.type = ImplementType.HAS_IMPLEMENT_RETURN;
            }else{
                moduleResult = new ModuleResult();
                moduleResult.type = ImplementType.HAS_IMPLEMENT_RETURN;
            }
        }
        return moduleResult;
    }
    /**
     * Returns as soon as the dispatch is posted. The event dispatch runs later on the main thread,
     * outside this lock, and its result is dropped. data must be non-null, because the log line
     * calls toString on it first.
     */
    public synchronized void postCallBack(final String transName, final ConfigValue data) {
        Logger.logInfo("callBack:"+transName+"\ndata:"+data.toString());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                callChildModules(false,transName,data);
            }
        };
        synchronized(MainThread.class) {
            Handler handler = MainThread.getMainHandler();
            handler.post(runnable);
        }
    }

    /**
     * Runs the action dispatch on the caller's thread while holding this manager's lock, so it
     * cannot overlap another callFunction call or the posting step of postCallBack. As in
     * postCallBack, a null data throws at the log line.
     */
    public synchronized ModuleResult callFunction(final String transName, final ConfigValue data) {
        Logger.logInfo("callFunction_begin:"+transName+"\ndata:"+data.toString());
        ModuleResult moduleResult = callChildModules(true,transName,data);
        Logger.logInfo("callFunction_end:"+transName+"\nresult:"+moduleResult.toString());
        return moduleResult;
    }

}
