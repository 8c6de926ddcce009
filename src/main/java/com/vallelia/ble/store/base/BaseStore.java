/*
 * Empty generic base interface, extended by SleepStore; it declares no methods.
 */
package com.vallelia.ble.store.base;

public interface BaseStore<T> {

}
