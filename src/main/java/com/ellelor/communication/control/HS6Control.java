/*
 * Declares an empty class with no fields or methods.
 */
package com.ellelor.communication.control;

public class HS6Control {
}
