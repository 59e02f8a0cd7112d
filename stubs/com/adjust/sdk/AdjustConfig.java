/*
 * Stand-in for the Adjust SDK and its attribution service, which these machines cannot reach:
 * only the members that this app calls.
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

    public static final String ENVIRONMENT_PRODUCTION = "production";

    final Context context;
    final String appToken;
    final String environment;
    LogLevel logLevel;
    /**
     * Starts empty here, whereas the Adjust SDK leaves the default tracker null.
     */
    String defaultTracker = "";
    OnEventTrackingSucceededListener succeededListener;
    OnEventTrackingFailedListener failedListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setDefaultTracker(String defaultTracker) {
        this.defaultTracker = defaultTracker;
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
        this.succeededListener = listener;
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
        this.failedListener = listener;
    }
}
