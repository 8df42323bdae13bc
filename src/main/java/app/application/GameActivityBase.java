package app.application;

import android.os.Bundle;

import com.alranix.service.JavaToJsService;
import com.seltaNex.service.JniService;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Game activity base: connects the JS bridges to this activity and hands the game's commands and
 * queries on to the subclass.
 */
public abstract class GameActivityBase extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JavaToJsService.getInstance().Init(this);
        JniService.init(this);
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
