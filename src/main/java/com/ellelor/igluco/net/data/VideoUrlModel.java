/*
 * Declares an empty public type with no fields or methods.
 */
package com.ellelor.igluco.net.data;

public class VideoUrlModel {

}
