package com.ixtavex.kit.mvp;

/**
 * Empty class in the MVP package with no fields or methods.
 */
public class PresenterDispatch {
}
