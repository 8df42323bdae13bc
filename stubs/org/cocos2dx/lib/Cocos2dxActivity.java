// Stand-in for the Cocos2d-x engine's Cocos2dxActivity. The engine (GL view, native libs, JS game)
// is not part of this build: this is a plain Activity whose "GL thread" is the main thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    /** Queues the runnable; queued runnables run in order on the main thread. */
    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
