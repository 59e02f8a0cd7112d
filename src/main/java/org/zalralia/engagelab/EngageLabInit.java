/*
 * Starts the push SDK with the application context, which outlives the activity, and logs the
 * call. The SDK's connect and notification answers arrive later as broadcasts.
 */
package org.zalralia.engagelab;

import android.app.Activity;

/**
 * Starts the push SDK; its answers reach UserReceiver.
 */
public class EngageLabInit {

    /**
     * The vendor push token kept for upload; "" while there is none.
     */
    private static String uploadToken = "";

    public static void init(Activity activity) {
        Logger.log("EngageLabInit", "init");
        b.b.a.c.b.c_2.init(activity.getApplicationContext());
    }

    public static String getUploadToken() {
        return uploadToken;
    }
}
