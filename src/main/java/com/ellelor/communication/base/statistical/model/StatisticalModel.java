/*
 * Bean for a statistics upload holding the platform code, app id, phone info, a list of UploadData
 * entries, an SDK version string and a country code, with a getter and setter for each. It extends
 * DataSupport and adds no logic beyond a toString listing every field.
 */
package com.ellelor.communication.base.statistical.model;

import com.ellelor.communication.base.statistical.litepal.crud.DataSupport;
import com.ellelor.communication.cloud.report.CloudInfo.PhoneInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StatisticalModel extends DataSupport {
    private int platform = 1;
    private String appId;
    private PhoneInfo phoneInfo;
    /**
     * Starts as an empty list, so getUploadData returns non-null until setUploadData is given
     * null.
     */
    private List<UploadData> uploadData = new ArrayList<>();
    private String sdkversion = "2.11.0";
    /**
     * Read once from the JVM default Locale when the object is built, so a later change of default
     * locale does not affect an existing instance; the value can be an empty string when the
     * locale has no country.
     */
    private String country = Locale.getDefault().getCountry();

    public String getAppId() {
        return appId;
    }

    public String getCountry() {
        return country;
    }

    public PhoneInfo getPhoneInfo() {
        return phoneInfo;
    }

    public int getPlatform() {
        return platform;
    }

    public String getSdkversion() {
        return sdkversion;
    }

    /**
     * Returns the model's own list, so entries a caller adds go straight into this model.
     */
    public List<UploadData> getUploadData() {
        return uploadData;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPhoneInfo(PhoneInfo phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setSdkversion(String sdkversion) {
        this.sdkversion = sdkversion;
    }

    /**
     * Stores the given list reference as it is, with no copy and no null check.
     */
    public void setUploadData(List<UploadData> uploadData) {
        this.uploadData = uploadData;
    }

    @Override
    public String toString() {
        return "StatisticalModel{" +
                "platform=" + platform +
                ", appId='" + appId + '\'' +
                ", phoneInfo=" + phoneInfo +
                ", uploadData=" + uploadData +
                ", sdkversion=" + sdkversion +
                ", country=" + country +
                '}';
    }

}
