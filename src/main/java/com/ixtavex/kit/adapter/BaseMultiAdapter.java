/*
 * Holds the context and item list shared by the list adapters and answers the count, item and id
 * queries the list widget makes.
 */
package com.ixtavex.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

public abstract class BaseMultiAdapter<T> extends android.widget.BaseAdapter {


    private Context context;
    private List<T> items;

    protected BaseMultiAdapter() {
    }

    protected BaseMultiAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    protected LayoutInflater getLayoutInflater() {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the list asks for no rows and getItem is never reached.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
