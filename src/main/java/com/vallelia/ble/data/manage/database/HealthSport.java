package com.vallelia.ble.data.manage.database;

/**
 * A day's sport record of the watch, handed on by the health-data sync.
 */
public class HealthSport {
}
