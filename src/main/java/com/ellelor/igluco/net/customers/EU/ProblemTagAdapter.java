/*
 * Shows each topic string as one built-in simple_list_item_1 row whose text is the string itself.
 */
package com.ellelor.igluco.net.customers.EU;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Lists the request topics by name.
 */
public class ProblemTagAdapter extends ArrayAdapter<String> {

    public ProblemTagAdapter(Context context, ArrayList<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
