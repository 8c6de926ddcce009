/*
 * Values returned by NetWorkUtils.getNetworkType; NETWORK_NO means nothing is connected.
 */
package com.ixtavex.kit.network;

/**
 * Network types.
 */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_ETHERNET,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
