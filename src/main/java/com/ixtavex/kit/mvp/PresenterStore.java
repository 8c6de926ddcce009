package com.ixtavex.kit.mvp;

import java.util.HashMap;

/**
 * Holds a private string-keyed map of presenters, with no methods that read it.
 */
public class PresenterStore<P extends BasePresenter> {
    private HashMap<String, P> presenters = new HashMap<>();
}
