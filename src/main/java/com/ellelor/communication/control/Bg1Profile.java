/*
 * Marker interface extending BaseProfile without declaring any members.
 */
package com.ellelor.communication.control;

public interface Bg1Profile extends BaseProfile {


}
