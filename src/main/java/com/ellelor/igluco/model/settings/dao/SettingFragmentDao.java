/*
 * Empty interface with no methods, so implementing it adds no obligations.
 */
package com.ellelor.igluco.model.settings.dao;

public interface SettingFragmentDao {
}
