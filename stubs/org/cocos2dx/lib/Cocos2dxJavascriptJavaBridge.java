/*
 * Stand-in for the Cocos2d-x JS engine's bridge: there is no JS engine here, so each script it is
 * given is logged under the tag "Cocos2dxJavascriptJavaBridge", where the messages to JS can be read.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
