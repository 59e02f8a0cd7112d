/*
 * Stand-in for the Adjust SDK and its attribution service, which these machines cannot reach:
 * only the members that this app calls.
 */
package com.adjust.sdk;

public interface OnEventTrackingFailedListener {
    void onEventTrackingFailed(AdjustEventFailure eventFailure);
}
