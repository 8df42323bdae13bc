/*
 * Game activity that connects the hall SDK with the JavaScript game. On its first launch as task
 * root, it fetches Firebase remote config and passes it to JS. It also reads hall start parameters
 * from the launch intent and from any later intent. Those parameters wait in hallParams and are
 * sent to JS as OnLudoStartGame once the game sends openGame, retried every 100 ms until then. JS
 * commands return to the hall or report reward data, and the getUserIcon query returns the user
 * icon as Base64 PNG.
 */
package com.seltaNex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;

import com.beldetia.emosdk.EmoSdkManager;
import com.norvalia.king.racco.R;
import com.nf.firebase.FirebaseManager;
import com.alranix.service.JavaToJsService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import listener.AdConfigListener;

import org.json.JSONException;
import org.json.JSONObject;

import model.DataEntry;
import model.ValueList;

import app.application.GameActivityBase;

public class AppActivity extends GameActivityBase {

    /**
     * Set by the openGame command and never cleared here; sendStartGameToJs only delivers once it
     * is true.
     */
    private boolean gameOpened = false;
    /**
     * Pending start parameters. Null means nothing to send, which also ends the retry loop.
     */
    private JSONObject hallParams = null;
    /**
     * Created with the activity on the thread that constructs it, so retries run on that thread's
     * looper.
     */
    private final Handler retryHandler = new Handler();
    /**
     * Static, set after the first task-root onCreate and never reset here. MyApplication reads it
     * to choose intent flags.
     */
    static boolean launched = false;


    /**
     * User icon as PNG in Base64 with default flags. Returns "" for an empty path, content that is
     * not an image or an IOException.
     */
    private String loadUserIconBase64() {
        String userIconUrl = EmoSdkManager.getUserIcon();
        if (userIconUrl != null && !userIconUrl.isEmpty()) {
            Uri imageUri = Uri.parse(userIconUrl);
            InputStream imageStream = null;
            try {
                // A missing or unreadable target throws FileNotFoundException, an IOException that
                // the catch below turns into "".
                imageStream = getContentResolver().openInputStream(imageUri);
                Bitmap bmp = BitmapFactory.decodeStream(imageStream);
                if (imageStream != null) {
                    imageStream.close();
                }
                if (bmp == null) {
                    return "";
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                // Base64.DEFAULT wraps the output with line breaks, so the JS side receives a
                // multi-line string.
                return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private void initRemoteConfig(){
        FirebaseManager.fetchRemoteConfig(this, R.xml.remote_config_defaults, new AdConfigListener() {

            @Override
            public void onConfigLoaded(ValueList<DataEntry> valueList) {
                // Null when the ad config flag is off: nothing to send.
                if (valueList == null) {
                    return;
                }

                // Strips single quotes around brackets, for example x:'[1,2]' becomes x:[1,2].
                // Quotes elsewhere are left alone.
                String data =  valueList.toJSString().replace("'[","[").replace("]'","]");

                JavaToJsService.getInstance().JniJavaToJs(
                        "OnFirebaseRemoteConfigData",
                        data
                );
            }
        });
    }

    // 仅在app首次拉起时执行
    private void initOnLaunch() {
        initRemoteConfig();
        // Reads the intent this activity was created with; later intents arrive through
        // onNewIntent.
        parseHallIntent(this.getIntent());
    }

    private void returnToHall() {
        // Cleared before leaving, so a pending retry finds null and stops without sending stale
        // parameters.
        hallParams = null;
        EmoSdkManager.toGameHall();
    }

    private void parseHallIntent(Intent intent) {
        // 处理从大厅启动游戏的参数
        try {
            // Intents without hallToGame leave any earlier hallParams untouched.
            boolean hallToGame = intent.getBooleanExtra("hallToGame", false);
            if (hallToGame) {
                // Each hall intent replaces the previous parameters, and sendStartGameToJs cancels
                // any retry still pending for them.
                hallParams = new JSONObject();
                boolean isHardMode = intent.getBooleanExtra("isHardMode", false);
                double loseRewardAmount = intent.getDoubleExtra("loseRewardAmount", 0.0);
                double winRewardAmount = intent.getDoubleExtra("winRewardAmount", 0.0);
                hallParams.put("mIsHardMode", isHardMode);
                hallParams.put("mLoseRewardAmount", loseRewardAmount);
                hallParams.put("mWinRewardAmount", winRewardAmount);
                sendStartGameToJs();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendStartGameToJs(){
        // One retry at a time: a new call replaces a pending one.
        retryHandler.removeCallbacksAndMessages(null);
        // 直接调js函数
        if (gameOpened && hallParams != null) {
            // Double quotes become single quotes, so {"mIsHardMode":true,...} is sent as
            // {'mIsHardMode':true,...}. hallParams is kept after sending.
            String data = hallParams.toString().replace("\"", "\'");
            JavaToJsService.getInstance().JniJavaToJs(
                    "OnLudoStartGame",
                    data
            );
        } else if (hallParams != null) {
            // Polls every 100 ms until openGame sets gameOpened or toGameHall clears hallParams;
            // onDestroy drops any post still pending.
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendStartGameToJs();
                }
            }, 100);
        }
    }

    @Override
    public void onGameCommand(String key, String param) {
        switch (key) {
            // 返回大厅
            case "toGameHall":
                returnToHall();
                break;
            // 上报奖励数据
            case "reportGameData":
                // Format is odds#reward#flag. For example "150#2000#1" reports odds 150, reward
                // 2000 and true, while any third field other than "1" gives false. Fewer than
                // three fields or non-numeric values throw out of this method.
                String[] params = param.split("#");
                long odd = Long.parseLong(params[0]);
                long reward = Long.parseLong(params[1]);
                boolean isHard = params[2].equals("1");
                EmoSdkManager.reportGameData(odd, reward, isHard);
                break;
            // 游戏初始化完成
            case "openGame":
                // Unblocks a start message waiting in the retry loop, which is sent on its next
                // 100 ms tick.
                gameOpened = true;
                break;
            default:
                break;
        }
    }

    @Override
    public String onGameQuery(String key, String param) {
        switch (key) {
            case "getUserIcon":
                // Runs on each query; the icon is read and encoded anew every time, with no
                // caching.
                return loadUserIconBase64();
            default:
                return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When other activities sit below this one in the task, remote config, intent parsing and
        // the launched flag are all skipped.
        if(!isTaskRoot())
        {
            return; //若当前Activity不是栈底Activity，则不执行onCreate
        }
        initOnLaunch();
        launched = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a queued retry could still run and call into JS after the activity is
        // gone.
        retryHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hall parameters for an instance that already exists arrive here instead of through
        // onCreate.
        parseHallIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
