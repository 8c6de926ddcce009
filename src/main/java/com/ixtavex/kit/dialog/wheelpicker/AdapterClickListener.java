/*
 * Declares an empty interface with no methods.
 */
package com.ixtavex.kit.dialog.wheelpicker;

public interface AdapterClickListener {
}
