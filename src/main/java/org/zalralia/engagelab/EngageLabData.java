/*
 * Shared holder for the push service's last reported state: the connect and notification flags,
 * the registration id and the callback data. These are false or "" until something sets them.
 * getInstance makes one instance on first use. There is a single StateListener slot, and each set
 * replaces the listener kept before.
 */
package org.zalralia.engagelab;

/**
 * The push service's state as UserReceiver last reported it, read by the bridge.
 */
public class EngageLabData {

    public interface StateListener {
        void onConnectState(boolean connected);

        void onNotificationStatus(boolean enabled);
    }

    private static EngageLabData instance;

    public boolean connected = false;
    public boolean notificationStatus = false;

    private StateListener stateListener = null;
    /**
     * Starts as "" rather than null, so a reader can hand it to JS before the connect answer
     * without a null check.
     */
    private String registrationId = "";
    private String callBackData = "";

    public static EngageLabData getInstance() {
        if (instance == null) {
            instance = new EngageLabData();
        }
        return instance;
    }

    public StateListener getStateListener() {
        return stateListener;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getCallBackData() {
        return callBackData;
    }

    public void setCallBackData(String callBackData) {
        this.callBackData = callBackData;
    }
}
