/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package com.ellelor.igluco.ui.measure.dao;

public interface MeasureDao {

}
