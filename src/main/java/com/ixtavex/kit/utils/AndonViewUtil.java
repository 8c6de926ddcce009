/*
 * Caches findViewById results in a SparseArray stored as the parent view's tag, so repeated
 * lookups of one id skip the view-tree search.
 */
package com.ixtavex.kit.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * view 工具类
 */

public class AndonViewUtil {

    private AndonViewUtil(){}

    public static <E extends View> E findCachedView(View parentView, int resourceId) {
        // The parent's tag must be unset or already this cache, or this cast fails.
        SparseArray<View> holder = (SparseArray<View>) parentView.getTag();
        if(holder == null){
            holder = new SparseArray<>();
            parentView.setTag(holder);
        }
        View cacheView = holder.get(resourceId);
        if(cacheView == null){
            cacheView = parentView.findViewById(resourceId);
            holder.put(resourceId, cacheView);
        }
        return (E) cacheView;
    }
}
