/*
 * A lazily created singleton that holds the context given to init. getContext gives null until
 * init runs, and a later init replaces the context.
 */
package org.cocos2dx.javascript;

import android.content.Context;

/**
 * Holds the game activity's context for the bridge; JsBridgeHandler.init sets it first.
 */
public class SDKWrapper {

    private static SDKWrapper instance;

    private Context context = null;

    public static SDKWrapper getInstance() {
        if (instance == null) {
            instance = new SDKWrapper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
