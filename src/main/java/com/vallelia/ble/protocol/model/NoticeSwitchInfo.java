package com.vallelia.ble.protocol.model;

/**
 * The watch's notice centre switches.
 */
public class NoticeSwitchInfo {
}
