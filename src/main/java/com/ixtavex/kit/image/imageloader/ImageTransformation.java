/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixtavex.kit.image.imageloader;

public class ImageTransformation {
}
