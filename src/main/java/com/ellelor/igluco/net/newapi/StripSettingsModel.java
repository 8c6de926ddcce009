/*
 * Payload of getUserStripSettings, carried inside BasicModel. It holds two string lists, for the
 * country's strip types and its supported devices, and the user's chosen strip type. The lists and
 * the string stay null until set, and the getters return the stored references, not copies.
 */
package com.ellelor.igluco.net.newapi;

import java.util.List;

public class StripSettingsModel {
    private List<String> CountryCodeStripType;
    private List<String> CountryCodeSupportDevices;
    private String UserStripType;

    public List<String> getCountryCodeStripType() {
        return CountryCodeStripType;
    }

    public List<String> getCountryCodeSupportDevices() {
        return CountryCodeSupportDevices;
    }

    public String getUserStripType() {
        return UserStripType;
    }

    public void setCountryCodeStripType(List<String> countryCodeStripType) {
        CountryCodeStripType = countryCodeStripType;
    }

    public void setCountryCodeSupportDevices(List<String> countryCodeSupportDevices) {
        CountryCodeSupportDevices = countryCodeSupportDevices;
    }

    public void setUserStripType(String userStripType) {
        UserStripType = userStripType;
    }
}
