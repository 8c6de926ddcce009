package com.ellelor.communication.manager;

/**
 * What a discovery looks for, and how: BG5 meters answer a classic Bluetooth inquiry, BG5S meters
 * advertise over BLE; AM5, AM6 and BG5A are found by their own scanners.
 */
public enum DiscoveryTypeEnum {
    BG5(DiscoveryUtil.DiscoveryType.BT, "BG5"),
    BG5S(DiscoveryUtil.DiscoveryType.BLE, "BG5S"),
    AM5(DiscoveryUtil.DiscoveryType.OTHER, "AM5"),
    AM6(DiscoveryUtil.DiscoveryType.OTHER, "AM6"),
    BG5A(DiscoveryUtil.DiscoveryType.OTHER, "BG5A");

    final DiscoveryUtil.DiscoveryType discoveryType;
    private final String deviceType;

    DiscoveryTypeEnum(DiscoveryUtil.DiscoveryType discoveryType, String deviceType) {
        this.discoveryType = discoveryType;
        this.deviceType = deviceType;
    }

    /**
     * The device type name that discovery of the given kind reports.
     */
    String getType(DiscoveryTypeEnum type) {
        return type.deviceType;
    }
}
