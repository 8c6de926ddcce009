/*
 * Helpers that split time-ordered readings into per-day groups. groupByDay walks the list once,
 * peeking at the next item to decide whether the current group ends. isSameDay compares two
 * MeasureTime values by their formatted calendar date in the default time zone.
 */
package com.ellelor.igluco.model.progress.dao;

import android.annotation.SuppressLint;

import com.ellelor.igluco.db.Data_TB_BGResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

public class Utils {
    public static final int[] periodDays = new int[]{7, 14, 30, 90};

    // 按测量日期把有序的数据分组，同一天的数据放在一个子列表中
    public static List<List<Data_TB_BGResult>> groupByDay(List<Data_TB_BGResult> results) {
        List<List<Data_TB_BGResult>> rcList = new ArrayList<>();
        List<Data_TB_BGResult> sublist = null;
        // A null or empty input returns an empty outer list.
        if (results == null || results.size() == 0) return rcList;
        boolean needAddNew = true;
        ListIterator<Data_TB_BGResult> iterator = results.listIterator();
        while (iterator.hasNext()) {
            Data_TB_BGResult item = iterator.next();
            if (needAddNew) {
                sublist = new ArrayList<>();
            }
            sublist.add(item);

            boolean sameDay = false;
            if (iterator.hasNext()) {
                // Calling next() and then previous() peeks without consuming, so the next loop
                // pass still starts at itemNext.
                Data_TB_BGResult itemNext = iterator.next();
                sameDay = isSameDay(item, itemNext);
                iterator.previous();
            }
            // A group closes when the next item falls on another day or there is no next item. For
            // example, days A, A, B give [[A, A], [B]], and A, B, A give three groups, because
            // only neighbours are compared.
            if (!sameDay) {
                rcList.add(sublist);
                needAddNew = true;
            } else {
                needAddNew = false;
            }
        }
        return rcList;
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean isSameDay(Data_TB_BGResult item1, Data_TB_BGResult item2) {
        // MeasureTime is in seconds, so it is multiplied by 1000 before building the Date.
        String item1Day = new SimpleDateFormat("yyy-MM-dd").format(new Date(item1.getMeasureTime() * 1000));
        String item2Day = new SimpleDateFormat("yyy-MM-dd").format(new Date(item2.getMeasureTime() * 1000));
        return item1Day.equalsIgnoreCase(item2Day);
    }
}
