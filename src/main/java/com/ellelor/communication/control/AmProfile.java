/*
 * Marker interface extending BaseProfile without adding any members.
 */
package com.ellelor.communication.control;

public interface AmProfile extends BaseProfile {

}
