/*
 * Contract for the SDK manager that EmoSdkManager and the messaging service reach through
 * CommonUtils.sdkManager. It groups setup (context, content provider, activity and resources), the
 * log switch, the game start hook, hall navigation and reward reports, local asset paths, the
 * package config query, push token and message delivery, a generic key-to-map call and event
 * tracing.
 */
package com.beldetia.emosdk.inter;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.res.Resources;

import com.beldetia.emosdk.UhiGameImplInterface;
import com.beldetia.emosdk.inter.system.EmoBaseContentProviderApi;
import com.beldetia.emosdk.inter.system.EmoPkgConfigFinishListener;
import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public interface EmoBaseManagerInterface {

    void initSdk(Context base);

    EmoBaseContentProviderApi providerApi(ContentProvider provider);

    /**
     * Takes an EmoSdkActivityApi as well as returning one. Both carry the lifecycle, touch and
     * result calls that EmoSdkActivityApi declares.
     */
    EmoSdkActivityApi activityApi(String gameName, Activity activity, EmoSdkActivityApi sdkCallBack);
    Resources emoResources();

    void setLogEnable(boolean enable);

    boolean logIsEnable();

    void setEmoGameImplInterface(UhiGameImplInterface uhiGameImplInterface);

    String getSplashBg();

    String getUserIcon();

    void toGameHall();

    void reportGameData(long oddsBefore, long currRewardAmount, boolean isReward);

    void queryPkgConfig(EmoPkgConfigFinishListener pkgConfigFinishListener);

    void onNewToken(String token);

    void onPushMsg(RemoteMessage msg);

    /**
     * Same key, map in and map out shape as EmoSdkOtherListener.onCallBack.
     */
    Map<String,String> callOtherFunction(String key, Map<String,String> paras);

    void traceEvent(String key, Map<String , String> value);
}
