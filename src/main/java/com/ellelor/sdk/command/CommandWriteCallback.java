/*
 * Declares an empty callback interface with no methods.
 */
package com.ellelor.sdk.command;

public interface CommandWriteCallback {
}
