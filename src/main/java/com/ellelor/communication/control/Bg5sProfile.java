/*
 * Marker interface that declares no members beyond BaseProfile.
 */
package com.ellelor.communication.control;

public interface Bg5sProfile extends BaseProfile
{
}
