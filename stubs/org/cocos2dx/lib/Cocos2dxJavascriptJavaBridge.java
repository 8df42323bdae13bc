// Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge. There is no JS engine in this
// build: each statement handed to evalString is kept, in order, in `statements`.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    /** Every statement given to evalString, oldest first. */
    public static final List<String> statements = Collections.synchronizedList(new ArrayList<String>());

    public static void evalString(String js) {
        statements.add(js);
    }
}
