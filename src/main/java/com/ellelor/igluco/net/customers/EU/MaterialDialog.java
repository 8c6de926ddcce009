package com.ellelor.igluco.net.customers.EU;

import android.content.Context;
import android.view.Window;

/**
 * The builder's focus listener reads this context to reach the input method.
 */
public class MaterialDialog {
    Context context;
    /**
     * A builder to facilitate the creation process of a MaterialDialog
     *
     */
    class Builder {

        //Default member variables
        Window window;
        MaterialDialog dialog;
    }
}
