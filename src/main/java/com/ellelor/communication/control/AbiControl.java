/*
 * Empty class with no fields, constructors or methods of its own.
 */
package com.ellelor.communication.control;

public class AbiControl {
}
