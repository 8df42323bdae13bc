/*
 * Application that registers the game start hook with the SDK. When the hall starts a game, it
 * launches AppActivity with the hard mode flag, both reward amounts and hallToGame set.
 * AppActivity.parseHallIntent then reads these extras back.
 */
package com.seltaNex.activity;

import android.content.Context;
import android.content.Intent;

import com.beldetia.emosdk.EmoSdkManager;
import com.beldetia.emosdk.UhiGameImplInterface;

import app.application.AppApplication;

public class MyApplication extends AppApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EmoSdkManager.setGameImplInterface(new UhiGameImplInterface() {
            @Override
            public void onStartGame(boolean isHardMode, double loseRewardAmount, double winRewardAmount) {
                Intent intent = new Intent(getApplicationContext(), AppActivity.class);
                // Before the first task-root launch, CLEAR_TASK empties the task so AppActivity
                // becomes its root and runs its setup. After that, CLEAR_TOP removes activities
                // stacked above an existing AppActivity.
                if(AppActivity.launched) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                intent.putExtra("isHardMode", isHardMode);
                intent.putExtra("loseRewardAmount", loseRewardAmount);
                intent.putExtra("winRewardAmount", winRewardAmount);
                intent.putExtra("hallToGame", true);
                // NEW_TASK is set in both branches because this call starts from the application
                // context rather than an activity.
                startActivity(intent);
            }
        });
    }
}
