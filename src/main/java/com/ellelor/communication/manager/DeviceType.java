package com.ellelor.communication.manager;

import java.util.Map;

/**
 * The kinds of device discovery can report, each with the type name clients see and the prefix
 * of the name the device announces itself with.
 */
enum DeviceType {
    UNNKOWN("", null),
    DBG5("BG5", "BG5"),
    DBG5S("BG5S", "BG5S"),
    DHS5_BT("HS5BT", "HS5"),
    DHS5_WIFI("HS5", null),
    DECG3_USB("ECGUSB", null),
    DBP3M("BP3M", null);

    private final String typeName;
    private final String namePrefix;

    DeviceType(String typeName, String namePrefix) {
        this.typeName = typeName;
        this.namePrefix = namePrefix;
    }

    String getTypeName() {
        return typeName;
    }

    /**
     * A device found by a classic Bluetooth inquiry, by its name: "BG5 1234" is a BG5, a name
     * containing "HS5" is the HS5 scale's Bluetooth side.
     */
    static DeviceType fromName(String name) {
        if (name == null) {
            return UNNKOWN;
        }
        if (name.contains(DHS5_BT.namePrefix)) {
            return DHS5_BT;
        }
        if (name.startsWith(DBG5.namePrefix) && !name.startsWith(DBG5S.namePrefix)) {
            return DBG5;
        }
        return UNNKOWN;
    }

    /**
     * A device found by a BLE scan, by its advertised name.
     */
    static DeviceType fromScanRecord(String name, String serviceUuids, Map<String, Object> broadData) {
        if (name != null && name.startsWith(DBG5S.namePrefix)) {
            return DBG5S;
        }
        return UNNKOWN;
    }
}
