/*
 * Callback run when a package config query finishes; EmoSplashActivity closes itself in it.
 */
package com.beldetia.emosdk.inter.system;

public interface EmoPkgConfigFinishListener {

    void onFinish();
}
