/*
 * Configures and starts the Adjust attribution SDK from ConfigStore values, then caches what
 * Adjust reports in static fields that JsBridgeHandler reads. initAdjust builds the config and
 * attaches success and failure listeners that pass tracked event tokens to the JavaScript side
 * through EmulatorUtils.sendJsMessage. It then starts the SDK, registers lifecycle callbacks that
 * forward pause and resume to Adjust, and asks for attribution and adid asynchronously. Those
 * three fields hold empty strings until the matching Adjust callbacks fire, so early readers get
 * "".
 */
package org.zalralia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionReadListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;

import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONException;
import org.json.JSONObject;

public class AdjustHelper {

    /**
     * If reading adKey throws, the next line never runs, so defaultTracker stays "" and no default
     * tracker is set; an empty adKey keeps the literal app token.
     */
    public static void initAdjust(Context context) {
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String defaultTracker = "";
        try {
            String adKey = ConfigStore.getInstance().getConfig("adKey");
            defaultTracker = ConfigStore.getInstance().getConfig("adLinkCode");
            if (adKey != null && !adKey.isEmpty()){
              appToken = adKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The environment is always production, with verbose SDK logging.
        AdjustConfig config = new AdjustConfig(context, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setLogLevel(LogLevel.VERBOSE);

        if (!"".equals(defaultTracker)) {
            //设置默认跟踪器
            config.setDefaultTracker(defaultTracker);
        }

        //设置 OnEventTrackingSucceededListener 和 OnEventTrackingFailedListener 来验证事件跟踪是否成功
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onEventTrackingSucceeded(AdjustEventSuccess adjustEventSuccess) {
                Log.d("Adjust", "success adid : " + adjustEventSuccess.adid + " eventToken : " + adjustEventSuccess.eventToken);

                // The reported token is matched against three configured tokens in a fixed order:
                // login, then register, then purchase. If two keys share a token, the earlier one
                // wins. TextUtils.equals treats two nulls as equal and null versus a value as
                // different. A token that matches none is dropped without notifying JavaScript.
                String token = adjustEventSuccess.eventToken;
                try {
                    String firstLoginToken = ConfigStore.getInstance().getConfig("adLoginCode");
                    String registerToken = ConfigStore.getInstance().getConfig("adRegisterCode");
                    String purchaseToken = ConfigStore.getInstance().getConfig("adRechargeCode");
                    String action;
                    if (TextUtils.equals(firstLoginToken, token)) {
                        action = "SendFirstLoginPoint";
                    } else if (TextUtils.equals(registerToken, token)) {
                        action = "SendRegisterPoint";
                    } else if (TextUtils.equals(purchaseToken, token)) {
                        action = "SendPurchasePoint";
                    } else {
                        return;
                    }

                    // The action names sent back are the same ones JsBridgeHandler accepts to
                    // trigger these events, so JavaScript sees the request echoed on success.
                    EmulatorUtils.sendJsMessage(action, token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onEventTrackingFailed(AdjustEventFailure adjustEventFailure) {
                Log.d("Adjust", "fail : message : " + adjustEventFailure.eventToken);
                // Every failure uses one fixed action name; the event token is the only way to
                // tell which event failed.
                EmulatorUtils.sendJsMessage("receiveAdjustPointFail", adjustEventFailure.eventToken);
            }
        });
        // The listeners go on the config before the SDK is started with it.
        Adjust.initSdk(config);
        // This reads the context from SDKWrapper, so SDKWrapper must be initialized before
        // initAdjust runs. JsBridgeHandler.init does that first.
        registerLifecycle(new AdjustLifecycleCallbacks());

        //设置 OnAttributionReadListener 来从Adjust中获取渠道信息
        Adjust.getAttribution(new OnAttributionReadListener() {
            @Override
            public void onAttributionRead(AdjustAttribution attribution) {
                // clickLabel is stored before the JSON is built, so it is kept even if a later put
                // fails.
                clickLabel = attribution.clickLabel;

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("trackerToken",attribution.trackerToken);
                    jsonObject.put("trackerName",attribution.trackerName);
                    jsonObject.put("network",attribution.network);
                    jsonObject.put("campaign",attribution.campaign);
                    jsonObject.put("adgroup",attribution.adgroup);
                    jsonObject.put("creative",attribution.creative);
                    jsonObject.put("clickLabel",attribution.clickLabel);
                } catch (JSONException e) {
                    Log.e("Adjust","获取json格式Adjust属性失败："+e.getMessage());
                }
                // If a put throws, the string still contains every field added before the failure.
                attributionJson = jsonObject.toString();
                Log.d("Adjust", "AdjustAttribution: " + attributionJson);
            }
        });

        //读取adid
        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adid) {
                Log.d("Adjust", "adid: "+adid);
                // This stays "" until Adjust delivers the id; JsBridgeHandler returns it for
                // GetUUid.
                AdjustHelper.adid = adid;
            }
        });
    }

    /**
     * The application context is cast to Application, which is what lifecycle registration needs.
     */
    private static void registerLifecycle(AdjustLifecycleCallbacks lifecycleCallbacks) {
        Application application = (Application) SDKWrapper.getInstance().getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Only pause and resume are forwarded to Adjust so it can track sessions; the other lifecycle
     * events are left empty.
     */
    private final static class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }


    /**
     * These are package-private so JsBridgeHandler can read them. They are written only from the
     * Adjust callbacks above.
     */
    static String adid = "";
    static String clickLabel = "";
    static String attributionJson = "";


}
