/*
 * Handles push-service callbacks, logging each one and copying connection and notification state
 * into the shared EngageLabData singleton. When a state listener is set, each change is also
 * passed on to it. On connect, the code stores the registration id and hands the upload token
 * onward. On a notification click, it records and forwards the payload's "jump" value.
 */
package org.zalralia.engagelab;

import android.content.Context;

import b.b.a.c.b.b_2;
import b.b.a.c.b.f;
import b.b.a.c.b.g;

import org.zalralia.EmulatorUtils;

public class UserReceiver extends com.engagelab.privates.common.component.a_2 {

    @Override
    public void b(Context context, boolean connected) {
        Logger.log("UserReceiver", "onConnectState:" + connected);
        // The flag is written before the listener runs, so a listener that reads EngageLabData
        // sees the new value.
        EngageLabData.getInstance().connected = connected;
        if(EngageLabData.getInstance().getStateListener() != null){
            EngageLabData.getInstance().getStateListener().onConnectState(connected);
        }
        // The registration id is refreshed only on connect, so a disconnect leaves the last stored
        // id in place.
        if(connected){
            String registrationId = b.b.a.b.b.a_2.e(context);
            EngageLabData.getInstance().setRegistrationId(registrationId);
            Logger.log("UserReceiver", "registrationId:" + EngageLabData.getInstance().getRegistrationId());

            // once connected, hand the stored upload token to the push service
            if(EngageLabInit.getUploadToken() != ""){
                Logger.log("UserReceiver", "MTPuploadToken:" + EngageLabInit.getUploadToken());
                b.b.a.c.b.c_2.c(context, (byte) 8, EngageLabInit.getUploadToken(),"NULL");
            }
        }
    }

    @Override
    public void c(Context context, b_2 customMessage) {
        Logger.log("UserReceiver", "onCustomMessage:" + customMessage.toString());
    }

    /**
     * This callback does nothing; the message is neither logged nor stored.
     */
    @Override
    public void e(Context context, f notificationMessage) {
    }

    @Override
    public void f(Context context, f notificationMessage) {
        Logger.log("UserReceiver", "onNotificationClicked: " + notificationMessage.j().toString());
        // If the extras map has no "jump" entry, the click is only logged and the stored callback
        // data keeps its earlier value.
        if(notificationMessage.j().get("jump") != null){
            // The value is stored as well as sent, so getCallBackData can still return it after
            // the message goes out.
            EngageLabData.getInstance().setCallBackData(notificationMessage.j().get("jump").toString());
            EmulatorUtils.sendJsMessage("EngagelabStartCallBack", notificationMessage.j().get("jump").toString());
            Logger.log("UserReceiver", "EngagelabCallBackData: " + EngageLabData.getInstance().getCallBackData());
        }
    }

    @Override
    public void g(Context context, f notificationMessage) {
        Logger.log("UserReceiver", "onNotificationDeleted:" + notificationMessage.toString());
    }

    @Override
    public void h(Context context, boolean status) {
        Logger.log("UserReceiver", "onNotificationStatus:" + status);
        // As with the connect flag, the field is updated before the listener is told.
        EngageLabData.getInstance().notificationStatus = status;
        if(EngageLabData.getInstance().getStateListener() != null){
            EngageLabData.getInstance().getStateListener().onNotificationStatus(status);
        }
    }

    @Override
    public void j(Context context, g token) {
        // The token is only logged and is not kept anywhere.
        Logger.log("UserReceiver", "onPlatformToken:" + token.toString());
    }
}
