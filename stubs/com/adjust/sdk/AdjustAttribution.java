/*
 * Stand-in for the Adjust SDK and its attribution service, which these machines cannot reach:
 * only the members that this app calls.
 */
package com.adjust.sdk;

public class AdjustAttribution {

    /**
     * Every field starts as an empty string in this stub, while the Adjust SDK leaves them null.
     */
    public String trackerToken = "";
    public String trackerName = "";
    public String network = "";
    public String campaign = "";
    public String adgroup = "";
    public String creative = "";
    public String clickLabel = "";
}
