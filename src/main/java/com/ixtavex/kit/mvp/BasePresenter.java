package com.ixtavex.kit.mvp;

/**
 * MVP - Presenter. Declares no members; PresenterStore holds presenters by this type.
 */
public class BasePresenter {
}
