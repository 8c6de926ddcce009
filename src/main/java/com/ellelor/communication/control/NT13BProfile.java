package com.ellelor.communication.control;

/**
 * NT13B control interface
 */
public interface NT13BProfile extends BaseProfile {
}
