/*
 * Declares an empty interface with no methods to implement.
 */
package com.ixtavex.kit.dialog.universal;

public interface AndonKitDialogCallback {
}
