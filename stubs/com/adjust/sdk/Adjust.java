/*
 * Stand-in for the Adjust SDK and its attribution service, which these machines cannot reach:
 * only the members that this app calls.
 */
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

/**
 * The service's answers come later on the main thread, as the real service's would.
 */
public class Adjust {

    static final String TAG = "AdjustSDK";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static AdjustConfig config = null;
    private static boolean inForeground = false;

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.d(TAG, "started with app token " + adjustConfig.appToken + " in " + adjustConfig.environment);
    }

    /**
     * Succeeds when the SDK was started and the event has a token; fails otherwise. The answer goes
     * to the listeners that the kept config holds when it comes.
     */
    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "trackEvent " + event.eventToken + " revenue " + event.revenue + " " + event.currency);
        mainHandler.post(() -> {
            if (config == null) {
                Log.e(TAG, "event " + event.eventToken + " dropped: the SDK was not started");
            } else if (!TextUtils.isEmpty(event.eventToken)) {
                if (config.succeededListener != null) {
                    config.succeededListener.onEventTrackingSucceeded(new AdjustEventSuccess(adid(config.context), event.eventToken));
                }
            } else if (config.failedListener != null) {
                config.failedListener.onEventTrackingFailed(new AdjustEventFailure(event.eventToken));
            }
        });
    }

    public static void getAdid(OnAdidReadListener listener) {
        mainHandler.post(() -> listener.onAdidRead(config == null ? null : adid(config.context)));
    }

    /**
     * The attribution of an install that came through the config's default tracker.
     */
    public static void getAttribution(OnAttributionReadListener listener) {
        mainHandler.post(() -> {
            AdjustAttribution attribution = new AdjustAttribution();
            attribution.trackerToken = config == null ? "" : config.defaultTracker;
            listener.onAttributionRead(attribution);
        });
    }

    public static void onPause() {
        inForeground = false;
        Log.d(TAG, "session paused, in foreground: " + inForeground);
    }

    /**
     * In this stub only a flag and a log line change. Adjust's own onResume and onPause also
     * resume and pause its session tracking.
     */
    public static void onResume() {
        inForeground = true;
        Log.d(TAG, "session resumed, in foreground: " + inForeground);
    }

    /**
     * Made once for this install and kept in the app's data.
     */
    private static String adid(Context context) {
        // The stub makes the adid on the device. In Adjust the adid comes from its servers after
        // the install is tracked.
        SharedPreferences preferences = context.getSharedPreferences("adjust", Context.MODE_PRIVATE);
        String adid = preferences.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("adid", adid).apply();
        }
        return adid;
    }
}
