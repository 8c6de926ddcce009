/*
 * Declares an empty class with no fields, constants or methods.
 */
package com.ellelor.igluco.net.europeCloud;

public class EuropeConstants {

}
