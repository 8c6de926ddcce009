package com.ixtavex.kit.mvp;

/**
 * MVP - Action
 */
public interface BaseMvpView {
}
