package com.ellelor.communication.control;

/**
 * control for other device
 */
public interface OtherDeviceProfile extends BaseProfile {
}
