/*
 * Stand-in for the Adjust SDK and its attribution service, which these machines cannot reach:
 * only the members that this app calls.
 */
package com.adjust.sdk;

public class AdjustEventSuccess {

    public String adid;
    public String eventToken;

    AdjustEventSuccess(String adid, String eventToken) {
        this.adid = adid;
        this.eventToken = eventToken;
    }
}
