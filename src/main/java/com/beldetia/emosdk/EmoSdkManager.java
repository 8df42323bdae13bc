/*
 * Static facade that forwards log switching, the game start hook, hall navigation, reward reports,
 * icon and splash paths, the package config query and event tracing to the manager held in
 * CommonUtils.sdkManager. Every method reads that field at call time. While the field is null,
 * each method does nothing, or returns false or null. Callers therefore need no null checks, but
 * calls made before the manager is set are dropped and not replayed. No state of its own is kept
 * here.
 */
package com.beldetia.emosdk;

import com.beldetia.emosdk.inter.EmoBaseManagerInterface;
import com.beldetia.emosdk.inter.system.EmoPkgConfigFinishListener;

import java.util.HashMap;
import java.util.Map;

import app.util.CommonUtils;

public class EmoSdkManager {

    public static final String EMO_SDK_RESOURCE_NAME = "8.1";

    public static final String EMO_SDK_VERSION_NAME = "1.8.1";

    /**
     * @brift 设置日志是否打印开关
     */
    public static void setLogEnable(boolean enable) {
        // The field is re-read on each call, so a manager set later takes effect for the next call
        // without any re-registration.
        EmoBaseManagerInterface managerInterface = CommonUtils.sdkManager;
        if(managerInterface != null) {
            managerInterface.setLogEnable(enable);
        }
    }

    /**
     * @brift 日志是否打印
     */
    public static boolean logIsEnable()  {
        EmoBaseManagerInterface managerInterface = CommonUtils.sdkManager;
        if(managerInterface != null) {
            return managerInterface.logIsEnable();
        }
        // False while no manager is set, so EmoBaseLog prints nothing until a manager exists and
        // has logging turned on.
        return false;
    }

    /**
     * @brift 设置游戏逻辑
     */
    public static void setGameImplInterface(UhiGameImplInterface gameImplInterface) {
        EmoBaseManagerInterface managerInterface = CommonUtils.sdkManager;
        if(managerInterface != null) {
            managerInterface.setEmoGameImplInterface(gameImplInterface);
        }
    }

    /**
     * @brift 返回大厅
     */
    public static void toGameHall() {
        EmoBaseManagerInterface managerInterface = CommonUtils.sdkManager;
        if(managerInterface != null) {
            managerInterface.toGameHall();
        }
    }

    /**
     * @brift 上报游戏奖励数据
     */
    public static void reportGameData(long oddsBefore,long currRewardAmount,boolean isReward) {
        EmoBaseManagerInterface managerInterface = CommonUtils.sdkManager;
        if(managerInterface != null) {
            managerInterface.reportGameData(oddsBefore,currRewardAmount,isReward);
        }
    }

    /**
     * @brift获取UserIcon按本地路径的方式
     */
    public static String getUserIcon() {
        EmoBaseManagerInterface managerInterface = CommonUtils.sdkManager;
        if(managerInterface != null) {
            return managerInterface.getUserIcon();
        }
        // Null when no manager is set; AppActivity.loadUserIconBase64 turns null or empty into an
        // empty string.
        return null;
    }

    /**
     * @brift获取splash icon按本地路径的方式
     */
    public static String getSplashBg() {
        EmoBaseManagerInterface managerInterface = CommonUtils.sdkManager;
        if(managerInterface != null) {
            return managerInterface.getSplashBg();
        }
        // Null when no manager is set; EmoSplashActivity then falls back to its bundled background
        // image.
        return null;
    }


    /**
     * @brift 查询包配置，完成后回调监听
     */
    public static void setPkgConfigFinishListener(EmoPkgConfigFinishListener listener) {
        // The listener is only handed to queryPkgConfig. With no manager it is never passed on, so
        // nothing here calls its onFinish.
        EmoBaseManagerInterface managerInterface = CommonUtils.sdkManager;
        if(managerInterface != null) {
            managerInterface.queryPkgConfig(listener);
        }
    }

    /**
     * @brift 打点
     */
    public static void traceEvent(String key) {
        // Passes an empty map rather than null, so the manager always receives a map from this
        // overload.
        Map<String,String> value = new HashMap<String,String>();
        traceEvent(key,value);
    }

    /**
     * @brift 打点
     */
    public static void traceEvent(String key, Map<String , String> value) {
        EmoBaseManagerInterface managerInterface = CommonUtils.sdkManager;
        if(managerInterface != null) {
            managerInterface.traceEvent(key ,value);
        }
    }

}
