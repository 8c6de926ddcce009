/*
 * Gson model of the top-level advertisement reply: an on/off switch, a version number and the list
 * of Advertisement groups, each read by field name except switch.
 */
package com.ellelor.igluco.net.newapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Advertisements {

    @SerializedName("switch")
    private boolean switchState;
    private int version;
    /**
     * Gson leaves this null when the key is absent, so check it before iterating.
     */
    private List<Advertisement> advertisements;

    public List<Advertisement> getAdvertisements() {
        return advertisements;
    }

    public int getVersion() {
        return version;
    }

    public boolean isSwitchState() {
        return switchState;
    }

    public void setAdvertisements(List<Advertisement> advertisements) {
        this.advertisements = advertisements;
    }

    public void setSwitchState(boolean switchState) {
        this.switchState = switchState;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
