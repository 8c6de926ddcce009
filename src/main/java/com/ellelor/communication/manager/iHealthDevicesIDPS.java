/*
 * Public class with no members; this file declares nothing else.
 */
package com.ellelor.communication.manager;

public class iHealthDevicesIDPS {}
