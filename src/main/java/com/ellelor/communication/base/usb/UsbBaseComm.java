/*
 * Empty interface with no methods, used only as a type.
 */
package com.ellelor.communication.base.usb;

public interface UsbBaseComm {
}
