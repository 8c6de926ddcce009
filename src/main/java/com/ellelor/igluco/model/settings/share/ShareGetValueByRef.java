/*
 * Empty class with no fields or methods, so its instances carry no state.
 */
package com.ellelor.igluco.model.settings.share;

public class ShareGetValueByRef {
}
