/*
 * Wraps a list of weight entries in a Serializable holder and keeps the given list reference
 * itself.
 */
package com.ixtavex.kit.event;

import java.io.Serializable;
import java.util.List;

public class PluginWeightArray implements Serializable {
    private List<PluginWeightData> dataList;

    public PluginWeightArray(List<PluginWeightData> dataList) {
        this.dataList = dataList;
    }

    public List<PluginWeightData> getDataList() {
        return dataList;
    }

    public void setDataList(List<PluginWeightData> dataList) {
        this.dataList = dataList;
    }

    /**
     * Has no fields, so each entry carries no data of its own.
     */
    public static class PluginWeightData implements Serializable {

    }
}
