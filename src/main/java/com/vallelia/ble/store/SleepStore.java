/*
 * Marker interface typing a store over HealthSleepItem rows; it declares no methods.
 */
package com.vallelia.ble.store;

import com.vallelia.ble.data.manage.database.HealthSleepItem;
import com.vallelia.ble.store.base.BaseStore;

public interface SleepStore extends BaseStore<HealthSleepItem> {

}
