/*
 * Empty interface declaring no methods, usable only as a type marker.
 */
package com.ellelor.communication.ins;

public interface GetBaseCommProtocolCallback {

}
