package com.ellelor.igluco.events;

/**
 * Analytics Events
 */

public class AnalyticsEvents {
}
