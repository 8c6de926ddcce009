package com.ellelor.igluco.net.customers.EU;

import java.util.Map;

/**
 * A choice field of a ticket: the names shown, the tag of each name and the name picked ("" for
 * none).
 */
public class TicketField {
    private final String name;
    private final String[] tagNames;
    private final String[] tagValues;
    private final Map<String, String> tagMap;
    private String selectedValue = "";

    public TicketField(String name, String[] tagNames, String[] tagValues, Map<String, String> tagMap) {
        this.name = name;
        this.tagNames = tagNames;
        this.tagValues = tagValues;
        this.tagMap = tagMap;
    }

    public String getName() {
        return name;
    }

    public String[] getTagNames() {
        return tagNames;
    }

    public String[] getTagValues() {
        return tagValues;
    }

    /**
     * Name to tag.
     */
    public Map<String, String> getTagMap() {
        return tagMap;
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }
}
