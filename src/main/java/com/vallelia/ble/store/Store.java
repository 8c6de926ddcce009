/*
 * Empty generic marker interface, implemented by HealthActivityRepo; it declares no methods.
 */
package com.vallelia.ble.store;

public interface Store<T> {

}
