/*
 * Declares no members of its own and only extends BaseProfile.
 */
package com.ellelor.communication.control;

public interface BpProfile extends BaseProfile {
}
