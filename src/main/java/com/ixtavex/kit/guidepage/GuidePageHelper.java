/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixtavex.kit.guidepage;

public class GuidePageHelper {
}
