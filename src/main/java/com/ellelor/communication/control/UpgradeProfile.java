/*
 * Declares no members of its own; it only extends BaseProfile.
 */
package com.ellelor.communication.control;

public interface UpgradeProfile extends BaseProfile {
}
