/*
 * Wraps a list of blood oxygen entries in a Serializable holder; the constructor and setter keep
 * the given list reference rather than a copy.
 */
package com.ixtavex.kit.event;

import java.io.Serializable;
import java.util.List;

public class PluginBloodOxygenArray implements Serializable {
    private List<PluginBloodOxygenData> dataList;

    public PluginBloodOxygenArray(List<PluginBloodOxygenData> dataList) {
        this.dataList = dataList;
    }

    public List<PluginBloodOxygenData> getDataList() {
        return dataList;
    }

    public void setDataList(List<PluginBloodOxygenData> dataList) {
        this.dataList = dataList;
    }

    /**
     * Has no fields, so each entry serializes with no data of its own.
     */
    public static class PluginBloodOxygenData implements Serializable {

    }
}
