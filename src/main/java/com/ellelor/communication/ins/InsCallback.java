package com.ellelor.communication.ins;

/**
 * Where an instruction set reports what its device did: an action name with a JSON message.
 */
public interface InsCallback {

    void onNotify(String mac, String deviceType, String action, String message);

    /**
     * Reports an action straight to the clients, the same way onNotify does.
     */
    default void onNotifyDirect(String mac, String deviceType, String action, String message) {
        onNotify(mac, deviceType, action, message);
    }

    /**
     * Tells that a reply under this action name is awaited.
     */
    void expectAction(String action);
}
