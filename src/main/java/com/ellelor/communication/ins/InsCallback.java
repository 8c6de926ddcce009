package com.ellelor.communication.ins;

/**
 * Where an instruction set reports what its device did: an action name with a JSON message.
 */
public interface InsCallback {

    void onNotify(String mac, String deviceType, String action, String message);

    /**
     * Tells that a reply under this action name is awaited.
     */
    void expectAction(String action);
}
