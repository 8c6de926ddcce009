/*
 * Package-visible pair of a date string and an integer reading, with no methods.
 */
package com.ellelor.igluco.db;

public class BG5SData {
	
	String BGData_Date;
	int BGData_Value;
}
