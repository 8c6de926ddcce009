package com.vallelia.ble.data.manage.database;

/**
 * One sport segment of a day, handed on by the health-data sync.
 */
public class HealthSportItem {
}
