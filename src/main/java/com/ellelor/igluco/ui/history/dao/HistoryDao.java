package com.ellelor.igluco.ui.history.dao;

/**
 * Declares no members, so implementing it requires no code.
 */
public interface HistoryDao {

}
