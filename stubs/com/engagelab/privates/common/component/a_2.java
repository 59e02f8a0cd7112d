/*
 * Stand-in for the EngageLab push SDK and its service, which are not part of this project, under
 * the class names that the app calls: only the members that the app calls.
 */
package com.engagelab.privates.common.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import b.b.a.c.b.b_2;
import b.b.a.c.b.f;
import b.b.a.c.b.g;

/**
 * The SDK's receiver base: turns the service's broadcast into one callback for each event.
 */
public class a_2 extends BroadcastReceiver {

    public static final String ACTION = "com.engagelab.privates.intent.MESSAGE";
    public static final String EVENT = "event";
    public static final String STATE = "state";
    public static final String EXTRAS = "extras";
    public static final String PLATFORM = "platform";
    public static final String TOKEN = "token";

    public static final String EVENT_CONNECT = "connect";
    public static final String EVENT_CUSTOM_MESSAGE = "customMessage";
    public static final String EVENT_NOTIFICATION_ARRIVED = "notificationArrived";
    public static final String EVENT_NOTIFICATION_CLICKED = "notificationClicked";
    public static final String EVENT_NOTIFICATION_DELETED = "notificationDeleted";
    public static final String EVENT_NOTIFICATION_STATUS = "notificationStatus";
    public static final String EVENT_PLATFORM_TOKEN = "platformToken";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getBundleExtra(EXTRAS);
        if (extras == null) {
            extras = new Bundle();
        }
        switch (String.valueOf(intent.getStringExtra(EVENT))) {
            case EVENT_CONNECT:
                b(context, intent.getBooleanExtra(STATE, false));
                break;
            case EVENT_CUSTOM_MESSAGE:
                c(context, new b_2(extras));
                break;
            case EVENT_NOTIFICATION_ARRIVED:
                e(context, new f(extras));
                break;
            case EVENT_NOTIFICATION_CLICKED:
                f(context, new f(extras));
                break;
            case EVENT_NOTIFICATION_DELETED:
                g(context, new f(extras));
                break;
            case EVENT_NOTIFICATION_STATUS:
                h(context, intent.getBooleanExtra(STATE, false));
                break;
            case EVENT_PLATFORM_TOKEN:
                j(context, new g(intent.getByteExtra(PLATFORM, (byte) 0), intent.getStringExtra(TOKEN)));
                break;
        }
    }

    /** Connect state. */
    public void b(Context context, boolean connected) {
    }

    /** Custom message. */
    public void c(Context context, b_2 customMessage) {
    }

    /** Notification arrived. */
    public void e(Context context, f notificationMessage) {
    }

    /** Notification clicked. */
    public void f(Context context, f notificationMessage) {
    }

    /** Notification deleted. */
    public void g(Context context, f notificationMessage) {
    }

    /** Notification status: whether notifications are enabled. */
    public void h(Context context, boolean status) {
    }

    /** Platform token. */
    public void j(Context context, g token) {
    }
}
