/*
 * Connects the native bridge to the game. init registers the single shared instance and the game
 * activity through setDelegate. The static ad calls look up the ad backend registered as nf_ad_lib
 * and do nothing, or report false, when none is found. Custom calls dispatch by name to vibration,
 * locale or the game activity, while three-argument calls go to the notification module.
 */
package com.seltaNex.service;

import com.nf.ad.AdBase;
import com.nf.jni.JniBridge;
import com.nf.notification.NFNotification;

import app.application.GameActivityBase;
import app.core.ServiceLocator;
import helper.LocaleHelper;
import helper.VibrationHelper;

public class JniService extends JniBridge {

    /**
     * The only instance, created eagerly; the custom-method overrides read the inherited
     * mActivity.
     */
    private static JniService mInstance = new JniService();

    public static void init(GameActivityBase activity) {
        mInstance.setDelegate(mInstance, activity);
    }

    public static void showAd(int showId, String params) {
        AdBase adBase = ServiceLocator.getAdapter().getAdBase("nf_ad_lib");
        if (adBase != null) {
            adBase.showAd(showId, params);
        }
    }

    public static void closeAd(int showId) {
        AdBase adBase = ServiceLocator.getAdapter().getAdBase("nf_ad_lib");
        if (adBase != null) {
            adBase.closeAd(showId);
        }
    }

    /**
     * Returns false when no ad backend is registered under that name.
     */
    public static boolean checkAD(int showId, String strPlacementId) {
        AdBase adBase = ServiceLocator.getAdapter().getAdBase("nf_ad_lib");
        if (adBase != null) {
            return adBase.checkAD(showId, strPlacementId);
        }
        return false;
    }

    @Override
    public void customMethod(String funcName, String paramJson) {
        switch(funcName){
            case "vibration":{
                // Fixed 300 ms vibration; paramJson is ignored.
                VibrationHelper.vibrate(mActivity, 300L);
                break;
            }
            case "toGameHall":
            case "openGame":
            // These three names pass through unchanged to the game activity, cast from mActivity;
            // any other name is ignored.
            case "reportGameData":
                ((GameActivityBase)mActivity).handleCustomMethod(funcName, paramJson);
                break;
        }
    }

    @Override
    public String customMethodByString(String funcName, String param) {
        switch (funcName){
            case "getLanguage":{
                return LocaleHelper.getLanguage();
            }
            case "getUserIcon":{
                return ((GameActivityBase)mActivity).getUserIconData(funcName, param);
            }
        }
        // Unknown names get an empty string rather than null.
        return "";
    }

    @Override
    public void customMethod(String funcName, String param, String extraParam) {
        // The three-argument overloads skip name dispatch and forward all arguments to the
        // notification module.
        NFNotification.Push(funcName, param, extraParam);
    }

    @Override
    public String customMethodByString(String funcName, String param, String extraParam) {
        return NFNotification.PushGetString(funcName, param, extraParam);
    }
}
