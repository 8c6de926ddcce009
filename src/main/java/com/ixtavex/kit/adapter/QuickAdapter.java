/*
 * Lets subclasses bind through an AdapterHelper: convert fetches or attaches the row's helper with
 * the current position and passes it to convertHelper.
 */
package com.ixtavex.kit.adapter;

import android.view.View;

import com.ixtavex.kit.AdapterHelper;

public abstract class QuickAdapter<T> extends BaseAdapter<T> {

    public abstract void convertHelper(AdapterHelper helper, T item, int position);

    @Override
    public void convert(View convertView, T item, int position) {
        AdapterHelper helper = AdapterHelper.obtain(convertView, position);
        convertHelper(helper, item, position);
    }
}
