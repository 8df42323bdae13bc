/*
 * Forwards native-side events (ad status and rewards, payment results, SKU and subscription
 * details, lifecycle changes) into the Cocos2d-x JavaScript runtime. It does this by building a
 * call expression and evaluating it on the GL thread. A single lazily created instance holds the
 * activity passed to Init. Until Init runs, every path that needs the activity pushes a
 * LogException notification instead of reaching JavaScript. The public event methods format their
 * arguments into one string and hand it to JniJavaToJs, which escapes it and evaluates the call.
 */
package com.alranix.service;

import com.nf.ad.AdInfo;
import com.nf.notification.NFNotification;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import util.Logger;

public class JavaToJsService {
    private static JavaToJsService instance;
    /**
     * Null until Init; every path that posts to the GL thread checks it first.
     */
    private Cocos2dxActivity appActivity = null;

    public static JavaToJsService getInstance() {
        if (instance == null) {
            instance = new JavaToJsService();
        }
        return instance;
    }

    @Deprecated
    public void OnVideoAdReward(final int status, int totalCount,final String placeId, final String mediaSource, final String ecpm, final String ecpmSource) {
        // Fields are joined with '#', e.g. status 1, totalCount 3, placeId p1, mediaSource m, ecpm
        // 0.5, ecpmSource s gives 1#3#p1#m#0.5#s.
        final String param = String.format("%d#%d#%s#%s#%s#%s", status, totalCount,placeId, mediaSource, ecpm, ecpmSource);
        if (null != appActivity) {
            // This posts to the GL thread and JniJavaToJs posts again, so the script is evaluated
            // on a later GL-thread turn, not inside this runnable.
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    JniJavaToJs("OnVideoAdReward", param);
                }
            });
        } else {
            NFNotification.PushData("Firebase_Data_Log", "LogException", new Exception("OnVideoAdReward old this.appActivity is null"));
        }
    }

    public void OnVideoAdReward(AdInfo info) {
        // The JavaScript side receives whatever toJSString produces as its single string argument.
        final String param= info.toJSString();
        if (null != appActivity) {
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    JniJavaToJs("OnVideoAdReward", param);
                }
            });
        } else {
            NFNotification.PushData("Firebase_Data_Log", "LogException", new Exception("OnVideoAdReward this.appActivity is null"));
        }
    }

    public void AdStatusListen(final AdInfo info) {
        final String param = info.toJSString();
        if (null != appActivity) {
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    JniJavaToJs("AdStatusListen", param);
                }
            });
        } else {
            NFNotification.PushData("Firebase_Data_Log", "LogException", new Exception("OnVideoAdReward old this.appActivity is null"));
        }
    }

    public void AdStatusListen(int type, int status, String placeId, String mediaSource, String ecpm, String ecpmSource) {
        final String param = String.format("%d#%d#%s#%s#%s#%s", type, status, placeId, mediaSource, ecpm, ecpmSource);
        if (null == appActivity) {
            NFNotification.PushData("Firebase_Data_Log", "LogException", new Exception("AdStatusListen this.appActivity is null"));
            return;
        }
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                JniJavaToJs("AdStatusListen", param);
            }
        });
    }

    public void onPause() {
        // Not wrapped in runOnGLThread here because JniJavaToJs itself posts to the GL thread.
        JniJavaToJs("onPause", "");
    }

    public void onResume() {
        JniJavaToJs("onResume", "");
    }

    public void enterForeground() {
        if (null != appActivity) {
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // The three-argument form makes the call target NFPlatformMgr.EnterForeground
                    // instead of an object on PlatformMgr.
                    JniJavaToJs("NFPlatformMgr", "EnterForeground", "");
                }
            });
        } else {
            NFNotification.PushData("Firebase_Data_Log", "LogException", new Exception("enterForeground this.appActivity is null"));
        }
    }

    public void OnPayResult(String provider, String productId, int result, String msg) {
        String param = String.format("%s#%s#%d#%s", provider, productId, result, msg);
        JniJavaToJs("OnPayCallBack", param);
    }

    public void OnPayFail() {
    	// Calls the same OnPayCallBack as OnPayResult, but with an empty string instead of the
    	// '#'-joined provider, product, result and message.
    	JniJavaToJs("OnPayCallBack", "");
    }

    public void JniJavaToJs(final String funcName, final String param) {
        Logger.d("JavaToJsService","JniJavaToJs");
        if (null != appActivity) {
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Backslashes are doubled before quotes are escaped, so the backslashes added
                    // for quotes are not doubled again; e.g. funcName OnPaySubInfo with param a"b
                    // yields PlatformMgr.OnPaySubInfo("a\"b");
                    String JS = String.format("PlatformMgr.%s(\"%s\");", funcName, param.replace("\\", "\\\\").replace("\"", "\\\""));
                    Logger.d("JavaToJsService", JS);
                    Cocos2dxJavascriptJavaBridge.evalString(JS);
                }
            });
        } else {
            NFNotification.PushData("Firebase_Data_Log", "LogException", new Exception("JniJavaToJs this.appActivity is null"));
        }
    }

    public void JniJavaToJs(final String className,final String funcName, final String param) {
        Logger.d("JavaToJsService","JniJavaToJs");
        if (null != appActivity) {
            appActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Same escaping as the two-argument form, but the caller names the JavaScript
                    // object instead of PlatformMgr.
                    String JS = String.format("%s.%s(\"%s\");", className,funcName, param.replace("\\", "\\\\").replace("\"", "\\\""));
                    Logger.d("JavaToJsService", JS);
                    Cocos2dxJavascriptJavaBridge.evalString(JS);
                }
            });
        } else {
            NFNotification.PushData("Firebase_Data_Log", "LogException", new Exception("JniJavaToJs 2 this.appActivity is null"));
        }
    }

    public void SendSkuDetails(String skuDetailsJson) {
        // The JSON text arrives in JavaScript as a quoted string literal, not as an object.
        JniJavaToJs("OnSkuDetails", skuDetailsJson);
    }

    public void SendSkuSubsDetails(String skuDetailsJson) {
        JniJavaToJs("OnSkuSubsDetails", skuDetailsJson);
    }

    

    public void OnPaySubInfo(String subJson) {
        JniJavaToJs("OnPaySubInfo", subJson);
    }

    public void Init(Cocos2dxActivity activity) {
        // Must run before events arrive; calling it again sends later posts to the new activity's
        // GL thread.
        appActivity = activity;
    }
}
