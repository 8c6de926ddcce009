/*
 * Binds data into the child views of one list row. The helper is stored as a tag on the row's root
 * view, so obtain returns the same helper whenever the adapter recycles that view and only updates
 * its position. The setters look views up by id and return the helper so that calls can be
 * chained.
 */
package com.ixtavex.kit;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtavex.kit.utils.AndonViewUtil;

public class AdapterHelper {

    private final View itemView;

    private int position;

    public AdapterHelper(View convertView) {
        itemView = convertView;
        itemView.setTag(R.id.base_adatper_hepler, this);
    }

    public static AdapterHelper obtain(View convertView, int position) {
        AdapterHelper helper = (AdapterHelper) convertView.getTag(R.id.base_adatper_hepler);
        if (helper == null) {
            helper = new AdapterHelper(convertView);
        }
        helper.position = position;
        return helper;
    }

    protected <T extends View> T findView(int viewId) {
        return AndonViewUtil.findCachedView(itemView, viewId);
    }

    public AdapterHelper setText(int resId, CharSequence text) {

        TextView textView = findView(resId);
        // Null also counts as empty, so a null item clears the view instead of leaving the
        // previous item's text in a recycled row.
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
        } else {
            textView.setText(text);
        }
        return this;
    }

    public AdapterHelper setTextColor(int resId, int colorResId) {
        TextView tv = findView(resId);
        Resources resources = tv.getContext().getResources();
        // The color resource is resolved; its ARGB value is what gets applied.
        int color = resources.getColor(colorResId);
        tv.setTextColor(color);
        return this;
    }


    public AdapterHelper setVisible(int resId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the row.
        findView(resId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

}
