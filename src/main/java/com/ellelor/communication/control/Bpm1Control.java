/*
 * An empty class that declares no members and implements no interface.
 */
package com.ellelor.communication.control;

public class Bpm1Control {
}
