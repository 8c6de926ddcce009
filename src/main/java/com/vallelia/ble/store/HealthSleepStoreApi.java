package com.vallelia.ble.store;

/**
 * Declares no methods, like the other store types; it names the store of its repository.
 */
public interface HealthSleepStoreApi {

}
