package com.ellelor.igluco.utils;

/**
 * Has no members; there is nothing here to call.
 */
public class GeneratePixelDimen {
}
