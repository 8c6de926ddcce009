/*
 * Empty class in the webview package with no fields or methods.
 */
package com.ixtavex.kit.model.webview;

public class AndonAppWebConstants {
}
