/*
 * Stand-in for the Cocos2d-x engine's helper: the engine's GL thread is not here, so its tasks
 * are queued on the main looper instead.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {

    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
