package com.ellelor.communication.control;

/**
 * hs control interface
 */
public interface HsProfile extends BaseProfile {
}
