/*
 * Payload of getCountryStripTypeRelations: a list of supported device names and a list of
 * per-country settings. Each setting names a country and the strip type names allowed there. The
 * field names match the response keys shown in the sample below, including their case.
 */
package com.ellelor.igluco.net.newapi;

import java.util.List;

public class StripTypeRelationModel {

    /**
     * CountryCodeSupportDevices : ["China"]
     * CountryStripTypeSettings : [{"countryCode":"CN","countryName":"中国","dbUnixTS":1505735112,"stripTypeNames":["ON-A","Standard","ON-A (MG/DL)","Travel (MG/DL)","PROBE","Travel","PROBE (MG/DL)"]}]
     */

    private List<String> CountryCodeSupportDevices;
    /**
     * One entry per country in the reply, null until set. The bean type is static, so entries
     * exist without an outer instance.
     */
    private List<CountryStripTypeSettingsBean> CountryStripTypeSettings;

    public List<String> getCountryCodeSupportDevices() {
        return CountryCodeSupportDevices;
    }

    public List<CountryStripTypeSettingsBean> getCountryStripTypeSettings() {
        return CountryStripTypeSettings;
    }

    public void setCountryCodeSupportDevices(List<String> countryCodeSupportDevices) {
        CountryCodeSupportDevices = countryCodeSupportDevices;
    }

    public void setCountryStripTypeSettings(List<CountryStripTypeSettingsBean> countryStripTypeSettings) {
        CountryStripTypeSettings = countryStripTypeSettings;
    }

    /**
     * Holds one country's code, display name, a long dbUnixTS and its strip type names. Unlike the
     * outer class, its fields start in lowercase, as the sample keys do.
     */
    public static class CountryStripTypeSettingsBean {
        /**
         * countryCode : CN
         * countryName : 中国
         * dbUnixTS : 1505735112
         * stripTypeNames : ["ON-A","Standard","ON-A (MG/DL)","Travel (MG/DL)","PROBE","Travel","PROBE (MG/DL)"]
         */

        private String countryCode;
        private String countryName;
        private long dbUnixTS;
        /**
         * Null until set. getStripTypeNames returns this list itself, so edits made through it
         * change the bean.
         */
        private List<String> stripTypeNames;

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public long getDbUnixTS() {
            return dbUnixTS;
        }

        public List<String> getStripTypeNames() {
            return stripTypeNames;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public void setDbUnixTS(long dbUnixTS) {
            this.dbUnixTS = dbUnixTS;
        }

        public void setStripTypeNames(List<String> stripTypeNames) {
            this.stripTypeNames = stripTypeNames;
        }
    }
}
