/*
 * Shows each PictureTagItem as a built-in one-line row, with its title as the text and its icon at
 * the left.
 */
package com.ellelor.igluco.net.customers.EU;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the products with their icons.
 */
public class PictureTagAdapter extends ArrayAdapter<PictureTagItem> {

    public PictureTagAdapter(Context context, ArrayList<PictureTagItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The built-in row's root is a TextView, so the cast holds; super reuses convertView and
        // sets the toString text, which the next line replaces.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getTitle());
        view.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getIcon(), 0, 0, 0);
        return view;
    }
}
