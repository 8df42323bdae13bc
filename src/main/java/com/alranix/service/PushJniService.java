/*
 * Declares the native entry points through which Java passes game, ad, payment, login, sound and
 * lifecycle events to the native engine. It also declares a few native queries, such as signing
 * data and property and switch lookups. Every method except OnVideoAdRewardTest is native and is
 * bound at run time to a loaded native library. OnVideoAdRewardTest uses an experiment flag to
 * choose between reporting a rewarded ad to native code and forwarding it to JavaScript through
 * JavaToJsService.
 */
package com.alranix.service;

import android.content.Context;

import resources.ResourceIds;

import com.nf.ad.AdInfo;

import org.cocos2dx.lib.Cocos2dxActivity;

import util.ExperimentFlags;

public class PushJniService {

    public static final int PUSH_DATA_URL = 1;

    /**
     * Calling any of these native methods throws UnsatisfiedLinkError if no loaded library
     * provides a matching symbol.
     */
    public static native int getUMengVersion();

    public static native void pushScoreByGPSocre(int score, int key);

    public static native void pushDataByType(int type, String data);

    public static native void setSound(boolean music, boolean effect);

    public static native void resumeSound();

    public static native void paySuccess(String billNo);

    public static native void payFail();

    public static native void payCancel();

    public static native void updateNavicat(String packageName, int versionID);

    public static native void httpResponseMsg(String xml);

    public static native void onReward(int type);

    public static native void gameRequestCallback(int type);

    public static native void onConfigurationChanged();

    public static native void appActivityOnCreate();

    public static native void onVideoAdReward(int status,int totalCount,String placeId);
    public static native void OnAdStatusListen(int status,int type,String placeId);

    public static native void shareSuccess();
    public static native void shareFail();

    public static native void setTest(int type);

    public static native String signData(Context context);

    public static native void loginSuccess(int authType);

    public static native void loginFail(int authType);

    public static native void getGoods(String key);

    public static native void checkOrderDetailStatus(int type, String extra);

    public static native void sendFacebookId(String id);

    public static native void sendFbFriendsData(String data);

    public static native void sendWakeReward();

    public static native void sendFacebookUserData(String data);

    public static native String getPropertyByKey(String key);

    public static native void sendPushData(String data);
    /**
     * 设置下载完成
     */
    public static native void downloadFinished(int type);

    public static native void requestPermissionsResult(int requestCode);

    public static native void playVideoEnd();

    public static native void playAds(int type);

    public static native void enterForeground();

    public static native void initServiceEnd();

    public static native void pushFirebaseRemoteConfig(String params);

    public static native int getSwitchById(int id);


    /**
     * With the flag on, the result goes straight to native code on the GL thread and nothing is
     * sent to JavaScript. With the flag on and a null activity, the event is dropped.
     */
    static public void OnVideoAdRewardTest(Cocos2dxActivity appActivity, AdInfo info) {
        if (ExperimentFlags.isEnabled(ResourceIds.FLAG_NATIVE_AD_REWARD)) {
            if (null != appActivity) {
                // Fields are copied into locals now, so later changes to info do not affect the
                // posted call.
                final int type = info.mType;
                final String placeId = info.mPlaceId;
                final int status = info.mStatus;
                appActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Passes mStatus, mType and mPlaceId, in that order, into the status,
                            // totalCount and placeId parameters.
                            onVideoAdReward(status, type, placeId);
                        } catch (Exception e) {
                            // Exceptions from the native call are only printed, so they do not
                            // propagate out of the GL-thread runnable.
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            // With the flag off, this takes the JSON-string path, which logs an exception itself
            // if the activity was never set.
            JavaToJsService.getInstance().OnVideoAdReward(info);
        }
    }

    public static native void sendSkuDetails(String skuDetails);
}
