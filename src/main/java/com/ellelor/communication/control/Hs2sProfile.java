/*
 * Marker interface that extends BaseProfile and adds no members.
 */
package com.ellelor.communication.control;

public interface Hs2sProfile extends BaseProfile {

}
