// A stand-in for the Adjust SDK, not the real one.
package com.adjust.sdk;

/**
 * Has only four of the real attribution's fields.
 */
public class AdjustAttribution {

    public String trackerToken;
    public String trackerName;
    public String network;
    public String adid;

    @Override
    public String toString() {
        return "AdjustAttribution{trackerToken=" + trackerToken + ", trackerName=" + trackerName
                + ", network=" + network + ", adid=" + adid + "}";
    }
}
