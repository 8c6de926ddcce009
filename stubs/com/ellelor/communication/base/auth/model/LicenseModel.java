package com.ellelor.communication.base.auth.model;

/**
 * Stand-in for the licence the maker's licence service grants an app: which features of its
 * devices it may use. No licence exists here and the service can't be had, so this licence
 * allows nothing.
 */
public final class LicenseModel {

    /**
     * Whether device logs may be uploaded; never.
     */
    public boolean isEnableUploadLog() {
        return false;
    }
}
