/*
 * Gson model of one advertisement group: the JSON key switch maps to switchState, ads maps to
 * adsList of BannerModel entries, and identifier maps by its own name.
 */
package com.ellelor.igluco.net.newapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Advertisement {

    /**
     * Renamed because switch is a Java keyword and cannot serve as a field name.
     */
    @SerializedName("switch")
    private boolean switchState;

    private int identifier;

    @SerializedName("ads")
    private List<BannerModel> adsList;

    public List<BannerModel> getAdsList() {
        return adsList;
    }

    public int getIdentifier() {
        return identifier;
    }

    public boolean isSwitchState() {
        return switchState;
    }

    public void setAdsList(List<BannerModel> adsList) {
        this.adsList = adsList;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public void setSwitchState(boolean switchState) {
        this.switchState = switchState;
    }
}
