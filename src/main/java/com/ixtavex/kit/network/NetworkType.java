package com.ixtavex.kit.network;

/**
 * 网络类型
 */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_ETHERNET,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
