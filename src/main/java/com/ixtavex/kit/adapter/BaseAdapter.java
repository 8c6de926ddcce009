/*
 * Single-layout list adapter: getView inflates a row only when no recycled view is offered, then
 * hands all binding to convert, which subclasses implement.
 */
package com.ixtavex.kit.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.ixtavex.kit.dialog.wheelpicker.AdapterClickListener;

public abstract class BaseAdapter<T> extends BaseMultiAdapter<T> implements AdapterClickListener {


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(getLayoutId(), parent, false);
        }
        // This also runs for reused views, so convert must set every view's state, or the row
        // keeps values from the item it showed before.
        convert(convertView, getItem(position), position);
        return convertView;
    }


    public abstract int getLayoutId();

    public abstract void convert(View convertView, T item, int position);

    public void onItemChildClick(int resId, int position) {

    }

    private class ClickListener implements View.OnClickListener {
        BaseAdapter adapter;
        private int position;

        @Override
        public void onClick(View v) {
            adapter.onItemChildClick(v.getId(), position);
        }
    }

}
