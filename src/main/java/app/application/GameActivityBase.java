package app.application;

import android.os.Bundle;

import com.alranix.service.JavaToJsService;
import com.seltaNex.service.JniService;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Game activity base: connects the JS bridges to this activity, tells the game of its pause, resume
 * and return to the foreground, and hands the game's commands and queries on to the subclass.
 */
public abstract class GameActivityBase extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JavaToJsService.getInstance().Init(this);
        JniService.init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JavaToJsService.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JavaToJsService.getInstance().onResume();
    }

    /** Started again after a stop (back from the hall or the home screen): the game is in the foreground. */
    @Override
    protected void onRestart() {
        super.onRestart();
        JavaToJsService.getInstance().enterForeground();
    }

    /** Called by JniService for the game's commands. */
    public void handleCustomMethod(String funcName, String param) {
        onGameCommand(funcName, param);
    }

    /** Called by JniService for the game's queries; never returns null. */
    public String getUserIconData(String funcName, String param) {
        return onGameQuery(funcName, param);
    }

    public void onGameCommand(String key, String param) {
    }

    public String onGameQuery(String key, String param) {
        return "";
    }
}
