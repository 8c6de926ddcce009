/*
 * Holds one message parsed from the page's JSON; the field names event_name and start_version must
 * match the JSON keys because Gson matches them by name.
 */
package com.ixtavex.kit.model.version;

import java.io.Serializable;

public class VersionDataBean implements Serializable {

    private String event_name;
    private String start_version;

    public String getEvent_name() {
        return event_name;
    }

    public String getStart_version() {
        return start_version;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public void setStart_version(String start_version) {
        this.start_version = start_version;
    }
}
