/*
 * Empty generic marker interface that declares no methods.
 */
package com.vallelia.ble.store.base;

public interface KeyedStore<T> {

}
