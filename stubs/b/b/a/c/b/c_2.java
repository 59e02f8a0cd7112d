/*
 * Stand-in for the EngageLab push SDK and its service, which are not part of this project, under
 * the class names that the app calls: only the members that the app calls.
 */
package b.b.a.c.b;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.engagelab.privates.common.component.a_2;

import java.util.UUID;

/**
 * The push service: connects, and tells the app's receiver through the SDK's broadcast.
 */
public class c_2 {

    private static byte platform;
    private static String platformToken;
    private static String region;

    /**
     * Connects and gives this install a registration id, made once and kept in the app's data.
     */
    public static void init(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("engagelab", Context.MODE_PRIVATE);
        if (!preferences.contains("registrationId")) {
            preferences.edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        send(context, new Intent(a_2.ACTION).putExtra(a_2.EVENT, a_2.EVENT_CONNECT).putExtra(a_2.STATE, true));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        send(context, new Intent(a_2.ACTION).putExtra(a_2.EVENT, a_2.EVENT_NOTIFICATION_STATUS)
                .putExtra(a_2.STATE, notificationManager.areNotificationsEnabled()));
    }

    /**
     * Hands a vendor push token to the service.
     */
    public static void c(Context context, byte platform, String token, String region) {
        c_2.platform = platform;
        c_2.platformToken = token;
        c_2.region = region;
        Log.d("EngageLabSDK", "platform " + platform + " token " + token + " region " + region);
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
