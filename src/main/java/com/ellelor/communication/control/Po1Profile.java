package com.ellelor.communication.control;

/**
 * PO1 control interface
 */
public interface Po1Profile extends BaseProfile {

}
