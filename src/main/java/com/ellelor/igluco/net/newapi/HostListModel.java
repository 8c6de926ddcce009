package com.ellelor.igluco.net.newapi;

/**
 * The three region hosts of the New API, as the services list returns them. The field names are
 * the JSON keys.
 */
public class HostListModel {
    private String Cn;
    private String Us;
    private String Eu;

    public String getCn() {
        return Cn;
    }

    public String getUs() {
        return Us;
    }

    public String getEu() {
        return Eu;
    }
}
