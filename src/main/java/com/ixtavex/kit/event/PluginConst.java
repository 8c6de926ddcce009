package com.ixtavex.kit.event;

/**
 * Declares an empty public class with no fields or methods.
 */
public class PluginConst {
}
