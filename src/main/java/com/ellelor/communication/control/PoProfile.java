package com.ellelor.communication.control;

/**
 * PO control interface
 */
public interface PoProfile extends BaseProfile{

}
