/*
 * Shows a per-day logbook of glucose readings, with a spinner that picks breakfast, lunch, dinner
 * or other. On every resume, and when a broadcast carries isDelete 1, initViews binds the views
 * and fetches the day groups from HistoryDelegate. It then runs two passes: loadData builds
 * per-category summaries and records the unit, and buildLandMeals packs each day's averages into
 * one LogBook_Land_Data_Meal, which the four to*Meals methods unpack into list rows. selectTab
 * attaches the adapter for the chosen category, whose index is kept in
 * MyApplication.selectedMealType. Both passes share the category bucket lists and the unit field,
 * so loadData must run before the rows are built.
 */
package com.ellelor.igluco.ui.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.history.dao.HistoryDelegate;
import com.ellelor.igluco.ui.measure.BG5sMeasureActivity;
import com.ellelor.igluco.ui.measure.MeasureActivity;
import com.ellelor.igluco.ui.measure.NoDeviceMeasureActivity;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.Method;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import brivaza.androidBg.start.R;

/**
 * Every view reference and data list is rebuilt by initViews, which needs rootView, so it can only
 * run after onCreateView.
 */
public class HistoryLogbookFragment extends Fragment {
    /**
     * Inflated in onCreateView; initViews finds every child view through it.
     */
    private View rootView;
    private TextView titleTxt;
    private RelativeLayout logbookRel, noLogbookRel,getStartRel;
    private LinearLayout mealTableTitle, otherTableTitle;
    private TextView dateTxt, beforeTxt, afterTxt, noDataTxt, carbsTxt;
    /**
     * Set from getActivity in onCreate and used to build the spinner adapter and the list
     * adapters.
     */
    private Context context;
    private ListView logbookList;
    private Spinner mealTypeSpinner;
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Day groups from HistoryDelegate; each inner list yields at most one summary per category in
     * loadData and exactly one packed entry in buildLandMeals. Holds null if the delegate returned
     * null.
     */
    private List<List<LogBook_Data_Meal>> rawData;
    /**
     * Assigned twice in each initViews call: first by loadData over the summary lists, then over
     * the row lists; selectTab attaches the second set.
     */
    private LogbookMealAdapter breakfastAdapter, lunchAdapter, dinnerAdapter;
    private LogbookOtherAdapter otherAdapter;
    /**
     * One packed entry per day group, produced by buildLandMeals and read by the four to*Meals
     * conversions.
     */
    private ArrayList<LogBook_Land_Data_Meal> landData = new ArrayList<LogBook_Land_Data_Meal>();
    /**
     * Filled by loadData with one entry per day group that has readings in the category; initViews
     * must create these lists before calling loadData, which appends to them.
     */
    private ArrayList<LogBook_Data_Meal> breakfastSummary, lunchSummary, dinnerSummary,
            otherSummary;
    /**
     * Rows behind the list view, built from landData, so each holds exactly one row per day group,
     * even for days with no reading in that category.
     */
    private ArrayList<LogBook_Data_Meal> breakfastRows, lunchRows, dinnerRows,
            otherRows;


    /**
     * Scratch buckets that loadData and buildLandMeals both reassign for every day group, so after
     * a pass they hold only the last group's readings.
     */
    private List<LogBook_Data_Meal> breakfastBeforeMeals = null, breakfastAfterMeals = null,
            lunchBeforeMeals = null, lunchAfterMeals = null, dinnerBeforeMeals = null,
            dinnerAfterMeals = null, snackMeals = null, otherTypeMeals = null;

    /**
     * loadData overwrites this with the unit of every reading it visits, so it ends as the last
     * reading's unit; the to*Meals methods stamp it on every row. It keeps this default when there
     * are no readings.
     */
    private String unit = "mg/dL";

    /**
     * Registered in onResume for the "clickselect" action and unregistered in onPause.
     */
    BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, so only broadcasts that carry isDelete 1 rebuild the
            // screen.
            if (intent.getIntExtra("isDelete", 0) == 1) {
                initViews();
            }
        }
    };

    /**
     * Packs each day group into one LogBook_Land_Data_Meal whose general-purpose slots carry that
     * day's averages for all five categories. Carbs are averaged over readings with nonzero carbs,
     * and glucose values over every reading in the bucket. Times are the earliest timestamp,
     * formatted with Method.formatTime.
     */
    private ArrayList<LogBook_Land_Data_Meal> buildLandMeals(List<List<LogBook_Data_Meal>> data) {
        ArrayList<LogBook_Land_Data_Meal> breakfasts = new ArrayList<LogBook_Land_Data_Meal>();
        // Each inner list adds exactly one entry at the end of the loop, even when none of its
        // readings match a category.
        for (List<LogBook_Data_Meal> list : data) {
            breakfastBeforeMeals = new ArrayList<>();
            breakfastAfterMeals = new ArrayList<>();
            lunchBeforeMeals = new ArrayList<>();
            lunchAfterMeals = new ArrayList<>();
            dinnerBeforeMeals = new ArrayList<>();
            dinnerAfterMeals = new ArrayList<>();
            snackMeals = new ArrayList<>();
            otherTypeMeals = new ArrayList<>();

            // The carbs sums feed the per-meal carbs averages. The *Size counters count only
            // readings with nonzero carbs and are the divisors for carbs. Glucose averages divide
            // the *Value sums by the bucket size instead.
            float bCarbs = 0, lCarbs = 0, dCarbs = 0, sCarbs = 0, otherCarbs = 0;
            float bAfterCarbs = 0, lAfterCarbs = 0, dAfterCarbs = 0;
            float bBeforeValue = 0, bAfterValue = 0;
            float lBeforeValue = 0, lAfterValue = 0;
            float dBeforeValue = 0, dAfterValue = 0;
            float otherBeforeValue = 0;
            float snackValue = 0;
            int bBeforeSize = 0, bAfterSize = 0;
            int lBeforeSize = 0, lAfterSize = 0;
            int dBeforeSize = 0, dAfterSize = 0;
            int otherBeforeSize = 0, snackSize = 0;

            for (int i = 0; i < list.size(); i++) {
                int mealType = list.get(i).getmMineType();
                // Routing: odd types other than 9 take this branch. Type 7 goes to other. A
                // reading flagged as snack goes to snack. Otherwise types 1, 3 and 5 go to the
                // breakfast, lunch and dinner before buckets. Even types 2, 4 and 6 go to the
                // after buckets, and 8 goes to snack. Type 9 and any other value are dropped.
                if (mealType % 2 == 1 && mealType != 9) {
                    if (mealType == 7) {
                        otherBeforeValue += list.get(i).getBefore_value();
                        otherTypeMeals.add(list.get(i));
                        otherCarbs += list.get(i).getCarbs();
                        if (list.get(i).getCarbs() != 0) {
                            otherBeforeSize++;
                        }
                        // Skips the snack check, so a type 7 reading lands in other even when it
                        // is flagged as a snack.
                        continue;
                    }
                    if (list.get(i).isHasSnack()) {
                        snackValue += list.get(i).getBefore_value();
                        snackMeals.add(list.get(i));
                        sCarbs += list.get(i).getCarbs();
                        if (list.get(i).getCarbs() != 0) {
                            snackSize++;
                        }
                    } else {
                        if (mealType == 1) {
                            bBeforeValue += list.get(i).getBefore_value();
                            breakfastBeforeMeals.add(list.get(i));
                            bCarbs += list.get(i).getCarbs();
                            if (list.get(i).getCarbs() != 0)
                                bBeforeSize++;
                        } else if (mealType == 3) {
                            lBeforeValue += list.get(i).getBefore_value();
                            lunchBeforeMeals.add(list.get(i));
                            lCarbs += list.get(i).getCarbs();
                            if (list.get(i).getCarbs() != 0)
                                lBeforeSize++;
                        } else if (mealType == 5) {
                            dBeforeValue += list.get(i).getBefore_value();
                            dinnerBeforeMeals.add(list.get(i));
                            dCarbs += list.get(i).getCarbs();
                            if (list.get(i).getCarbs() != 0)
                                dBeforeSize++;
                        }
                    }
                } else {
                    if (mealType == 2) {
                        bAfterValue += list.get(i).getBefore_value();
                        breakfastAfterMeals.add(list.get(i));
                        bAfterCarbs += list.get(i).getCarbs();
                        if (list.get(i).getCarbs() != 0)
                            bAfterSize++;
                    } else if (mealType == 4) {
                        lAfterValue += list.get(i).getBefore_value();
                        lunchAfterMeals.add(list.get(i));
                        lAfterCarbs += list.get(i).getCarbs();
                        if (list.get(i).getCarbs() != 0)
                            lAfterSize++;
                    } else if (mealType == 6) {
                        dAfterValue += list.get(i).getBefore_value();
                        dinnerAfterMeals.add(list.get(i));
                        dAfterCarbs += list.get(i).getCarbs();
                        if (list.get(i).getCarbs() != 0)
                            dAfterSize++;
                    } else if (mealType == 8) {
                        snackValue += list.get(i).getBefore_value();
                        snackMeals.add(list.get(i));
                        sCarbs += list.get(i).getCarbs();
                        if (list.get(i).getCarbs() != 0) {
                            snackSize++;
                        }
                    }
                }
            }

            // Each meal gets one carbs figure that covers both its before and after readings; the
            // other total covers the other and snack readings together.
            float breakfastTotalCarbs = bCarbs + bAfterCarbs;
            float lunchTotalCarbs = lCarbs + lAfterCarbs;
            float dinnerTotalCarbs = dCarbs + dAfterCarbs;
            float otherTotalCarbs = otherCarbs + sCarbs;

            ArrayList<Long> breakfastBeforeArray = new ArrayList<>();
            ArrayList<Long> breakfastAfterArray = new ArrayList<>();
            ArrayList<Long> lunchBeforeArray = new ArrayList<>();
            ArrayList<Long> lunchAfterArray = new ArrayList<>();
            ArrayList<Long> dinnerBeforeArray = new ArrayList<>();
            ArrayList<Long> dinnerAfterArray = new ArrayList<>();
            ArrayList<Long> snackArray = new ArrayList<>();
            ArrayList<Long> otherArray = new ArrayList<>();

            // True once the before readings have supplied date and time. In that case the after
            // time is taken from the first after reading rather than the earliest one, and the
            // date stays from the before readings.
            boolean isBeforeAfter = false;
            // Breakfast uses weight for carbs, beforeValue and beforeTime, and afterValue and
            // afterTime; toBreakfastMeals reads back the same slots.
            LogBook_Land_Data_Meal meals = new LogBook_Land_Data_Meal();
            if (breakfastBeforeMeals.size() > 0 || breakfastAfterMeals.size() > 0) {
                if (breakfastTotalCarbs != 0) {
                    // Example: before readings with carbs 30 and 0 and one after reading with 20
                    // give a total of 50 over 2 nonzero readings, so 25 is stored. A zero total is
                    // stored as is instead of divided.
                    meals.setWeight(breakfastTotalCarbs / (bBeforeSize + bAfterSize));
                } else {
                    meals.setWeight(breakfastTotalCarbs);
                }
                if (breakfastBeforeMeals.size() > 0) {
                    LogBook_Data_Meal tempMeals = breakfastBeforeMeals.get(0);
                    meals.setDate(tempMeals.getDate());
                    meals.setDay(tempMeals.getDay());
                    // Example: before values 100 and 120 average to 110; readings with zero carbs
                    // still count here.
                    meals.setBeforeValue(bBeforeValue / breakfastBeforeMeals.size());
                    for (int i = 0; i < breakfastBeforeMeals.size(); i++) {
                        // before_time must hold a numeric timestamp string, because Long.parseLong
                        // throws NumberFormatException on anything else.
                        breakfastBeforeArray.add(Long.parseLong(breakfastBeforeMeals.get(i).getBefore_time()));
                    }
                    meals.setBeforeTime(Method.formatTime(findMinimum(breakfastBeforeArray)));
                    isBeforeAfter = true;
                }
                if (breakfastAfterMeals.size() > 0) {
                    if (!isBeforeAfter) {
                        LogBook_Data_Meal tempMeals = breakfastAfterMeals.get(0);
                        meals.setDate(tempMeals.getDate());
                        meals.setDay(tempMeals.getDay());
                        meals.setAfterValue(bAfterValue / breakfastAfterMeals.size());
                        for (int i = 0; i < breakfastAfterMeals.size(); i++) {
                            breakfastAfterArray.add(Long.parseLong(breakfastAfterMeals.get(i).getBefore_time()));
                        }
                        // With no before readings, the earliest after time becomes the after time,
                        // and the date comes from the first after reading.
                        meals.setAfterTime(Method.formatTime(findMinimum(breakfastAfterArray)));
                    } else {
                        // Uses the first after reading's time as it stands in the list, not the
                        // minimum.
                        meals.setAfterTime(Method.formatTime(Long.parseLong(breakfastAfterMeals.get(0).getBefore_time())));
                        meals.setAfterValue(bAfterValue / breakfastAfterMeals.size());
                    }
                }
            }
            // Cleared so lunch does not take breakfast's state.
            isBeforeAfter = false;

            // Lunch reuses unrelated slots: duration for carbs, sugarValue for the before average,
            // unit for the before time, glucoseLevel for the after average and mealTime for the
            // after time. toLunchMeals reads the same slots, so any change must be made in both
            // places.
            if (lunchBeforeMeals.size() > 0 || lunchAfterMeals.size() > 0) {
                if (lunchTotalCarbs != 0) {
                    meals.setDuration(lunchTotalCarbs / (lBeforeSize + lAfterSize));
                } else {
                    meals.setDuration(lunchTotalCarbs);
                }
                if (lunchBeforeMeals.size() > 0) {
                    LogBook_Data_Meal tempMeals = lunchBeforeMeals.get(0);
                    meals.setDate(tempMeals.getDate());
                    meals.setDay(tempMeals.getDay());
                    meals.setSugarValue(lBeforeValue / lunchBeforeMeals.size());
                    for (int i = 0; i < lunchBeforeMeals.size(); i++) {
                        lunchBeforeArray.add(Long.parseLong(lunchBeforeMeals.get(i).getBefore_time()));
                    }
                    // The unit slot holds a formatted time string here, not a measurement unit.
                    meals.setUnit(Method.formatTime(findMinimum(lunchBeforeArray)));
                    isBeforeAfter = true;
                }
                if (lunchAfterMeals.size() > 0) {
                    if (!isBeforeAfter) {
                        LogBook_Data_Meal tempMeals = lunchAfterMeals.get(0);
                        meals.setDate(tempMeals.getDate());
                        meals.setDay(tempMeals.getDay());
                        meals.setGlucoseLevel(lAfterValue / lunchAfterMeals.size());
                        for (int i = 0; i < lunchAfterMeals.size(); i++) {
                            lunchAfterArray.add(Long.parseLong(lunchAfterMeals.get(i).getBefore_time()));
                        }
                        meals.setMealTime(Method.formatTime(findMinimum(lunchAfterArray)));
                    } else {
                        meals.setMealTime(Method.formatTime(Long.parseLong(lunchAfterMeals.get(0).getBefore_time())));
                        meals.setGlucoseLevel(lAfterValue / lunchAfterMeals.size());
                    }
                }
            }
            isBeforeAfter = false;
            // Dinner slots: beforeAvg for carbs, portion for the before average, note for the
            // before time, insulin for the after average and mealName for the after time, mirrored
            // in toDinnerMeals.
            if (dinnerBeforeMeals.size() > 0 || dinnerAfterMeals.size() > 0) {
                if (dinnerTotalCarbs != 0) {
                    meals.setBeforeAvg(dinnerTotalCarbs / (dBeforeSize + dAfterSize));
                } else {
                    meals.setBeforeAvg(dinnerTotalCarbs);
                }
                if (dinnerBeforeMeals.size() > 0) {
                    LogBook_Data_Meal tempMeals = dinnerBeforeMeals.get(0);
                    meals.setDate(tempMeals.getDate());
                    meals.setDay(tempMeals.getDay());
                    meals.setPortion(dBeforeValue / dinnerBeforeMeals.size());
                    for (int i = 0; i < dinnerBeforeMeals.size(); i++) {
                        dinnerBeforeArray.add(Long.parseLong(dinnerBeforeMeals.get(i).getBefore_time()));
                    }
                    meals.setNote(Method.formatTime(findMinimum(dinnerBeforeArray)));
                    isBeforeAfter = true;
                }
                if (dinnerAfterMeals.size() > 0) {
                    if (!isBeforeAfter) {
                        LogBook_Data_Meal tempMeals = dinnerAfterMeals.get(0);
                        meals.setDate(tempMeals.getDate());
                        meals.setDay(tempMeals.getDay());
                        meals.setInsulin(dAfterValue / dinnerAfterMeals.size());
                        for (int i = 0; i < dinnerAfterMeals.size(); i++) {
                            dinnerAfterArray.add(Long.parseLong(dinnerAfterMeals.get(i).getBefore_time()));
                        }
                        meals.setMealName(Method.formatTime(findMinimum(dinnerAfterArray)));
                    } else {
                        meals.setMealName(Method.formatTime(Long.parseLong(dinnerAfterMeals.get(0).getBefore_time())));
                        meals.setInsulin(dAfterValue / dinnerAfterMeals.size());
                    }
                }
            }

            // Snack readings share one carbs average with the other readings
            if (snackMeals.size() > 0) {
                // Example: one snack with 10 carbs and one other reading with 30 give 40 over 2,
                // so 20. When the snack carbs sum to zero, 0 is stored here. The other section
                // below overwrites targetLimit whenever other readings exist.
                if (sCarbs != 0) {
                    meals.setTargetLimit(otherTotalCarbs / (snackSize + otherBeforeSize));
                } else {
                    meals.setTargetLimit(sCarbs);
                }
                LogBook_Data_Meal tempMeals = snackMeals.get(0);
                meals.setDate(tempMeals.getDate());
                meals.setDay(tempMeals.getDay());
                // fat holds the snack glucose average and remark holds the earliest snack time;
                // toOtherMeals puts these in the after columns.
                meals.setFat(snackValue / snackMeals.size());
                for (int i = 0; i < snackMeals.size(); i++) {
                    snackArray.add(Long.parseLong(snackMeals.get(i).getBefore_time()));
                }
                meals.setRemark(Method.formatTime(findMinimum(snackArray)));
            }

            // Other readings
            if (otherTypeMeals.size() > 0) {
                // targetLimit is the single carbs slot for both snack and other, so this value
                // replaces the one from the snack section.
                if (otherTotalCarbs != 0) {
                    meals.setTargetLimit(otherTotalCarbs / (snackSize + otherBeforeSize));
                } else {
                    meals.setTargetLimit(otherCarbs);
                }
                LogBook_Data_Meal tempMeals = otherTypeMeals.get(0);
                // Every section sets date and day in turn, so the last non-empty section (other,
                // then snack, dinner, lunch, breakfast) decides them.
                meals.setDate(tempMeals.getDate());
                meals.setDay(tempMeals.getDay());
                // protein holds the average of the other readings and mealType holds their
                // earliest time; toOtherMeals puts these in the before columns.
                meals.setProtein(otherBeforeValue / otherTypeMeals.size());
                for (int i = 0; i < otherTypeMeals.size(); i++) {
                    otherArray.add(Long.parseLong(otherTypeMeals.get(i).getBefore_time()));
                }
                meals.setMealType(Method.formatTime(findMinimum(otherArray)));
            }
            // Added whether or not any section ran; a day with nothing routed keeps whatever
            // defaults a new LogBook_Land_Data_Meal holds.
            breakfasts.add(meals);
        }
        return breakfasts;
    }

    /**
     * Fetches the day groups, switches between the list and the no-data text, and builds one
     * summary per category and day. It also records the unit that the row conversion uses, which
     * is why initViews calls it before the to*Meals methods.
     */
    private void loadData() {
        rawData = HistoryDelegate.getInstance(getActivity()).getLogBookMeals();
        // On null, only the visibility is switched; the summaries stay empty, and adapters are
        // still created over them below.
        if (rawData != null) {
            // No Data Visibility
            noDataTxt.setVisibility(View.GONE);
            logbookList.setVisibility(View.VISIBLE);
            breakfastBeforeMeals = new ArrayList<>();
            breakfastAfterMeals = new ArrayList<>();
            lunchBeforeMeals = new ArrayList<>();
            lunchAfterMeals = new ArrayList<>();
            dinnerBeforeMeals = new ArrayList<>();
            dinnerAfterMeals = new ArrayList<>();
            snackMeals = new ArrayList<>();
            otherTypeMeals = new ArrayList<>();
            for (List<LogBook_Data_Meal> list : rawData) {
                breakfastBeforeMeals = new ArrayList<>();
                breakfastAfterMeals = new ArrayList<>();
                lunchBeforeMeals = new ArrayList<>();
                lunchAfterMeals = new ArrayList<>();
                dinnerBeforeMeals = new ArrayList<>();
                dinnerAfterMeals = new ArrayList<>();
                snackMeals = new ArrayList<>();
                otherTypeMeals = new ArrayList<>();

                float breakfastBeforeCarbs = 0, breakfastAfterCarbs = 0;
                float breakfastBeforeValue = 0, breakfastAfterValue = 0;
                float lunchBeforeCarbs = 0, lunchAfterCarbs = 0;
                float lunchBeforeValue = 0, lunchAfterValue = 0;
                float dinnerBeforeCarbs = 0, dinnerAfterCarbs = 0;
                float dinnerBeforeValue = 0, dinnerAfterValue = 0;
                float otherCarbs = 0, otherValue = 0;
                float snackCarbs = 0, snackValue = 0;
                for (int i = 0; i < list.size(); i++) {
                    int mealType = list.get(i).getmMineType();
                    // Runs for every reading, so unit ends as the last reading's unit across all
                    // groups.
                    unit = list.get(i).getUnit();

                    // Same routing rule as buildLandMeals, except that carbs here are plain sums
                    // with no nonzero counters.
                    if (mealType % 2 == 1 && mealType != 9) {
                        if (mealType == 7) {
                            otherValue += list.get(i).getBefore_value();
                            otherTypeMeals.add(list.get(i));
                            otherCarbs += list.get(i).getCarbs();
                            continue;
                        }
                        if (list.get(i).isHasSnack()) {
                            snackValue += list.get(i).getBefore_value();
                            snackMeals.add(list.get(i));
                            snackCarbs += list.get(i).getCarbs();
                        } else {
                            if (mealType == 1) {
                                breakfastBeforeValue += list.get(i).getBefore_value();
                                breakfastBeforeMeals.add(list.get(i));
                                breakfastBeforeCarbs += list.get(i).getCarbs();
                            } else if (mealType == 3) {
                                lunchBeforeValue += list.get(i).getBefore_value();
                                lunchBeforeMeals.add(list.get(i));
                                lunchBeforeCarbs += list.get(i).getCarbs();
                            } else if (mealType == 5) {
                                dinnerBeforeValue += list.get(i).getBefore_value();
                                dinnerBeforeMeals.add(list.get(i));
                                dinnerBeforeCarbs += list.get(i).getCarbs();
                            }
                        }
                    } else {
                        if (mealType == 2) {
                            breakfastAfterValue += list.get(i).getBefore_value();
                            breakfastAfterMeals.add(list.get(i));
                            breakfastAfterCarbs += list.get(i).getCarbs();
                        } else if (mealType == 4) {
                            lunchAfterValue += list.get(i).getBefore_value();
                            lunchAfterMeals.add(list.get(i));
                            lunchAfterCarbs += list.get(i).getCarbs();
                        } else if (mealType == 6) {
                            dinnerAfterValue += list.get(i).getBefore_value();
                            dinnerAfterMeals.add(list.get(i));
                            dinnerAfterCarbs += list.get(i).getCarbs();
                        } else if (mealType == 8) {
                            snackValue += list.get(i).getBefore_value();
                            snackMeals.add(list.get(i));
                            snackCarbs += list.get(i).getCarbs();
                        }
                    }
                }

                // Each summary is the first reading object of its bucket, changed in place rather
                // than copied, with before_value replaced by the bucket average and carbs by the
                // bucket sum.
                boolean isBeforeAfter = false;
                if (breakfastBeforeMeals.size() > 0 || breakfastAfterMeals.size() > 0) {
                    LogBook_Data_Meal meals = new LogBook_Data_Meal();
                    if (breakfastBeforeMeals.size() > 0) {
                        meals = breakfastBeforeMeals.get(0);
                        meals.setBefore_value(breakfastBeforeValue / breakfastBeforeMeals.size());
                        meals.setCarbs(breakfastBeforeCarbs);
                        isBeforeAfter = true;
                    }
                    if (breakfastAfterMeals.size() > 0) {
                        if (!isBeforeAfter) {
                            // With no before readings, the first after reading becomes the
                            // summary. Its own time is moved to after_time, and its before time
                            // and value are cleared.
                            meals = breakfastAfterMeals.get(0);
                            meals.setAfter_time(breakfastAfterMeals.get(0).getBefore_time());
                            meals.setAfter_value(breakfastAfterValue / breakfastAfterMeals.size());
                            meals.setBefore_time("");
                            meals.setBefore_value(0);
                            meals.setCarbs(breakfastAfterCarbs);
                        } else {
                            meals.setAfter_time(breakfastAfterMeals.get(0).getBefore_time());
                            meals.setAfter_value(breakfastAfterValue / breakfastAfterMeals.size());
                            // Example: before carbs 30 plus after carbs 20 store 50, a sum rather
                            // than the average used in buildLandMeals.
                            meals.setCarbs(meals.getCarbs() + breakfastAfterCarbs);
                        }
                    }
                    breakfastSummary.add(meals);
                }
                isBeforeAfter = false;
                if (lunchBeforeMeals.size() > 0 || lunchAfterMeals.size() > 0) {
                    LogBook_Data_Meal meals = new LogBook_Data_Meal();
                    if (lunchBeforeMeals.size() > 0) {
                        meals = lunchBeforeMeals.get(0);
                        meals.setBefore_value(lunchBeforeValue / lunchBeforeMeals.size());
                        meals.setCarbs(lunchBeforeCarbs);
                        isBeforeAfter = true;
                    }
                    if (lunchAfterMeals.size() > 0) {
                        if (!isBeforeAfter) {
                            meals = lunchAfterMeals.get(0);
                            meals.setAfter_time(lunchAfterMeals.get(0).getBefore_time());
                            meals.setAfter_value(lunchAfterValue / lunchAfterMeals.size());
                            meals.setBefore_time("");
                            meals.setBefore_value(0);
                            meals.setCarbs(lunchAfterCarbs);
                        } else {
                            meals.setAfter_time(lunchAfterMeals.get(0).getBefore_time());
                            meals.setAfter_value(lunchAfterValue / lunchAfterMeals.size());
                            meals.setCarbs(meals.getCarbs() + lunchAfterCarbs);
                        }
                    }
                    lunchSummary.add(meals);
                }
                isBeforeAfter = false;
                if (dinnerBeforeMeals.size() > 0 || dinnerAfterMeals.size() > 0) {
                    LogBook_Data_Meal meals = new LogBook_Data_Meal();
                    if (dinnerBeforeMeals.size() > 0) {
                        meals = dinnerBeforeMeals.get(0);
                        meals.setBefore_value(dinnerBeforeValue / dinnerBeforeMeals.size());
                        meals.setCarbs(dinnerBeforeCarbs);
                        isBeforeAfter = true;
                    }
                    if (dinnerAfterMeals.size() > 0) {
                        if (!isBeforeAfter) {
                            meals = dinnerAfterMeals.get(0);
                            meals.setAfter_time(dinnerAfterMeals.get(0).getBefore_time());
                            meals.setAfter_value(dinnerAfterValue / dinnerAfterMeals.size());
                            meals.setBefore_time("adfa");
                            meals.setBefore_value(0);
                            meals.setCarbs(dinnerAfterCarbs);
                        } else {
                            meals.setAfter_time(dinnerAfterMeals.get(0).getBefore_time());
                            meals.setAfter_value(dinnerAfterValue / dinnerAfterMeals.size());
                            meals.setCarbs(meals.getCarbs() + dinnerAfterCarbs);
                        }
                    }
                    dinnerSummary.add(meals);
                }

                isBeforeAfter = false;
                // Other readings take the before role and snack readings the after role, so a day
                // with both shows other in the before columns and snacks in the after columns.
                if (snackMeals.size() > 0 || otherTypeMeals.size() > 0) {
                    LogBook_Data_Meal meals = new LogBook_Data_Meal();
                    if (otherTypeMeals.size() > 0) {
                        meals = otherTypeMeals.get(0);
                        meals.setBefore_value(otherValue / otherTypeMeals.size());
                        meals.setCarbs(otherCarbs);
                        isBeforeAfter = true;
                    }
                    if (snackMeals.size() > 0) {
                        if (!isBeforeAfter) {
                            meals = snackMeals.get(0);
                            meals.setAfter_time(snackMeals.get(0).getBefore_time());
                            meals.setAfter_value(snackValue / snackMeals.size());
                            meals.setBefore_time("adfasdf");
                            meals.setBefore_value(0);
                            meals.setCarbs(snackCarbs);
                        } else {
                            meals.setAfter_time(snackMeals.get(0).getBefore_time());
                            meals.setAfter_value(snackValue / snackMeals.size());
                            meals.setCarbs(meals.getCarbs() + snackCarbs);
                        }
                    }
                    otherSummary.add(meals);
                }
            }
        } else {
            // No Data Visibility
            logbookList.setVisibility(View.GONE);
            noDataTxt.setVisibility(View.VISIBLE);
        }
        // These adapters wrap the summary lists; initViews assigns new adapters over the row lists
        // as soon as this returns.
        breakfastAdapter = new LogbookMealAdapter(breakfastSummary, context);
        lunchAdapter = new LogbookMealAdapter(lunchSummary, context);
        dinnerAdapter = new LogbookMealAdapter(dinnerSummary, context);
        otherAdapter = new LogbookOtherAdapter(context, otherSummary);
    }

    /**
     * Linear scan for the smallest timestamp. An empty list returns Long.MAX_VALUE; every caller
     * passes a list filled from a non-empty bucket. A null element would throw
     * NullPointerException when it is unboxed for the comparison.
     */
    public static Long findMinimum(ArrayList<Long> source) {
        Long min = Long.MAX_VALUE;
        for (int i = 0; i < source.size(); i++) {
            if (source.get(i) < min) {
                min = source.get(i);
            }
        }
        return min;
    }

    /**
     * Unpacks the breakfast slots filled by buildLandMeals: weight is carbs, and before and after
     * come from their own fields. Each row gets the unit from the field.
     */
    private ArrayList<LogBook_Data_Meal> toBreakfastMeals(ArrayList<LogBook_Land_Data_Meal> landMeals) {
        ArrayList<LogBook_Data_Meal> meals = new ArrayList<LogBook_Data_Meal>();
        for (int i = 0; i < landMeals.size(); i++) {
            LogBook_Data_Meal tempMeal = new LogBook_Data_Meal();
            tempMeal.setAfter_time(landMeals.get(i).getAfterTime());
            tempMeal.setAfter_value(landMeals.get(i).getAfterValue());
            tempMeal.setBefore_time(landMeals.get(i).getBeforeTime());
            tempMeal.setBefore_value(landMeals.get(i).getBeforeValue());
            tempMeal.setCarbs(landMeals.get(i).getWeight());
            tempMeal.setDate(landMeals.get(i).getDate());
            tempMeal.setDay(landMeals.get(i).getDay());
            tempMeal.setUnit(unit);
            meals.add(tempMeal);
        }
        return meals;
    }

    /**
     * Reads the lunch slots back: mealTime and glucoseLevel are the after columns, unit and
     * sugarValue the before columns, and duration the carbs.
     */
    private ArrayList<LogBook_Data_Meal> toLunchMeals(ArrayList<LogBook_Land_Data_Meal> landMeals) {
        ArrayList<LogBook_Data_Meal> meals = new ArrayList<LogBook_Data_Meal>();
        for (int i = 0; i < landMeals.size(); i++) {
            LogBook_Data_Meal tempMeal = new LogBook_Data_Meal();
            tempMeal.setAfter_time(landMeals.get(i).getMealTime());
            tempMeal.setAfter_value(landMeals.get(i).getGlucoseLevel());
            tempMeal.setBefore_time(landMeals.get(i).getUnit());
            tempMeal.setBefore_value(landMeals.get(i).getSugarValue());
            tempMeal.setCarbs(landMeals.get(i).getDuration());
            tempMeal.setDate(landMeals.get(i).getDate());
            tempMeal.setDay(landMeals.get(i).getDay());
            tempMeal.setUnit(unit);
            meals.add(tempMeal);
        }
        return meals;
    }

    /**
     * Reads the dinner slots back: mealName and insulin are the after columns, note and portion
     * the before columns, and beforeAvg the carbs.
     */
    private ArrayList<LogBook_Data_Meal> toDinnerMeals(ArrayList<LogBook_Land_Data_Meal> landMeals) {
        ArrayList<LogBook_Data_Meal> meals = new ArrayList<LogBook_Data_Meal>();
        for (int i = 0; i < landMeals.size(); i++) {
            LogBook_Data_Meal tempMeal = new LogBook_Data_Meal();
            tempMeal.setAfter_time(landMeals.get(i).getMealName());
            tempMeal.setAfter_value(landMeals.get(i).getInsulin());
            tempMeal.setBefore_time(landMeals.get(i).getNote());
            tempMeal.setBefore_value(landMeals.get(i).getPortion());
            tempMeal.setCarbs(landMeals.get(i).getBeforeAvg());
            tempMeal.setDate(landMeals.get(i).getDate());
            tempMeal.setDay(landMeals.get(i).getDay());
            tempMeal.setUnit(unit);
            meals.add(tempMeal);
        }
        return meals;
    }

    /**
     * Reads the snack slots (remark, fat) into the after columns and the other slots (mealType,
     * protein) into the before columns. The shared targetLimit becomes the carbs.
     */
    private ArrayList<LogBook_Data_Meal> toOtherMeals(ArrayList<LogBook_Land_Data_Meal> landMeals) {
        ArrayList<LogBook_Data_Meal> meals = new ArrayList<LogBook_Data_Meal>();
        for (int i = 0; i < landMeals.size(); i++) {
            LogBook_Data_Meal tempMeal = new LogBook_Data_Meal();
            tempMeal.setAfter_time(landMeals.get(i).getRemark());
            tempMeal.setAfter_value(landMeals.get(i).getFat());
            tempMeal.setBefore_time(landMeals.get(i).getMealType());
            tempMeal.setBefore_value(landMeals.get(i).getProtein());
            tempMeal.setCarbs(landMeals.get(i).getTargetLimit());
            tempMeal.setDate(landMeals.get(i).getDate());
            tempMeal.setDay(landMeals.get(i).getDay());
            tempMeal.setUnit(unit);
            meals.add(tempMeal);
        }
        return meals;
    }

    /**
     * Position 0 to 3 picks the header and adapter; any other value changes nothing. Because each
     * row list has one row per day group, the no-data text appears only when there are no day
     * groups at all.
     */
    private void selectTab(int selectTab) {
        switch (selectTab) {
            case 0:
                mealTableTitle.setVisibility(View.VISIBLE);
                otherTableTitle.setVisibility(View.GONE);
                if (breakfastRows.isEmpty()) {
                    logbookList.setVisibility(View.GONE);
                    noDataTxt.setVisibility(View.VISIBLE);
                } else {
                    noDataTxt.setVisibility(View.GONE);
                    logbookList.setVisibility(View.VISIBLE);
                    logbookList.setAdapter(breakfastAdapter);
                }
                break;
            case 1:
                mealTableTitle.setVisibility(View.VISIBLE);
                otherTableTitle.setVisibility(View.GONE);
                if (lunchRows.isEmpty()) {
                    logbookList.setVisibility(View.GONE);
                    noDataTxt.setVisibility(View.VISIBLE);
                } else {
                    logbookList.setVisibility(View.VISIBLE);
                    noDataTxt.setVisibility(View.GONE);
                    logbookList.setAdapter(lunchAdapter);
                }
                break;
            case 2:
                mealTableTitle.setVisibility(View.VISIBLE);
                otherTableTitle.setVisibility(View.GONE);
                if (dinnerRows.isEmpty()) {
                    logbookList.setVisibility(View.GONE);
                    noDataTxt.setVisibility(View.VISIBLE);
                } else {
                    logbookList.setVisibility(View.VISIBLE);
                    noDataTxt.setVisibility(View.GONE);
                    logbookList.setAdapter(dinnerAdapter);
                }
                break;

            case 3:
                // Only the other category uses the second table header; the three meals share the
                // first.
                mealTableTitle.setVisibility(View.GONE);
                otherTableTitle.setVisibility(View.VISIBLE);
                if (otherRows.isEmpty()) {
                    logbookList.setVisibility(View.GONE);
                    noDataTxt.setVisibility(View.VISIBLE);
                } else {
                    logbookList.setVisibility(View.VISIBLE);
                    noDataTxt.setVisibility(View.GONE);
                    logbookList.setAdapter(otherAdapter);
                }
                break;
        }
    }

    /**
     * Returns the day groups fetched by the last initViews call. This may be null, or an empty
     * list if no call has run since the fragment was created.
     */
    public List<List<LogBook_Data_Meal>> getLogbookData() {
        return rawData;
    }

    /**
     * Binds the views, wires the controls, then rebuilds all data and adapters from scratch. It is
     * called from onResume and from the delete receiver, so each call must reset state instead of
     * adding to it.
     */
    public void initViews() {
        String[] gridTitle = new String[]{getActivity().getResources().getString(R.string.breakfast), getActivity().getResources().getString(R.string.lunch),
                getActivity().getResources().getString(R.string.dinner), getActivity().getResources().getString(R.string.other)};
        titleTxt = (TextView) rootView.findViewById(R.id.txt);
        titleTxt.setTypeface(MyApplication.regularTypeface);
        logbookRel = (RelativeLayout) rootView.findViewById(R.id.logbook_rel);
        noLogbookRel = (RelativeLayout) rootView.findViewById(R.id.nologbook_rel);
        getStartRel = (RelativeLayout) rootView.findViewById(R.id.get_start_rel);
         // Opens the measure screen that matches the last used device type.
         getStartRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceType = MeasureDelegate.getInstance(getActivity()).getLastUsedDeviceType(getActivity());
                AndonLogUtils.log("zw","读取到的设备 = " + deviceType);
                Intent intent = new Intent();
                // getLastUsedDeviceType must not return null, because a switch on a null String
                // throws NullPointerException. Only "BG1", "BG5" and "BG5S" get a device screen;
                // any other type opens NoDeviceMeasureActivity.
                switch (deviceType) {
                    case "BG1":
                    case "BG5":
                        intent.setClass(getActivity(), MeasureActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    case "BG5S":
                        intent.setClass(getActivity(), BG5sMeasureActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    default:
                        intent.setClass(getActivity(), NoDeviceMeasureActivity.class);
                        getActivity().startActivity(intent);
                        break;
                }
            }
        });
        // This flag only chooses which of the two layouts is visible; the list below is still
        // built either way.
        if (MyApplication.noLogbookData) {
            logbookRel.setVisibility(View.GONE);
            noLogbookRel.setVisibility(View.VISIBLE);
        } else {
            logbookRel.setVisibility(View.VISIBLE);
            noLogbookRel.setVisibility(View.GONE);
        }
        logbookList = (ListView) rootView.findViewById(R.id.logbook_list);
        mealTypeSpinner = ((Spinner) rootView.findViewById(R.id.mealtype_spinner));
        mealTableTitle = (LinearLayout) rootView.findViewById(R.id.tabletitle_meal_rel);
        otherTableTitle = (LinearLayout) rootView.findViewById(R.id.tabletitle_other_rel);
        noDataTxt = (TextView) rootView.findViewById(R.id.nodata_txt);
        dateTxt = ((TextView) rootView.findViewById(R.id.date_txt));
        beforeTxt = (TextView) rootView.findViewById(R.id.before_txt);
        afterTxt = (TextView) rootView.findViewById(R.id.after_txt);
        carbsTxt = (TextView) rootView.findViewById(R.id.carbs_txt);
        carbsTxt.setTypeface(MyApplication.regularTypeface);
        dateTxt.setTypeface(MyApplication.regularTypeface);
        beforeTxt.setTypeface(MyApplication.regularTypeface);
        afterTxt.setTypeface(MyApplication.regularTypeface);
        noDataTxt.setTypeface(MyApplication.regularTypeface);
        // The title order must match positions 0 to 3 in the listener and in selectTab.
        spinnerAdapter = new ArrayAdapter<String>(context, R.layout.myspinner, gridTitle);
        spinnerAdapter.setDropDownViewResource(R.layout.myspinner_dropdown);
        mealTypeSpinner.setAdapter(spinnerAdapter);
        // Restores the category chosen on an earlier visit.
        mealTypeSpinner.setSelection(MyApplication.selectedMealType, true);
        // Stores the choice in MyApplication.selectedMealType so the next initViews restores it,
        // and logs one analytics event per category.
        mealTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                switch (position) {
                    case 0:
                        AnalysisUtils.getInstance().logEvent("History_Logbook_BreakfastButton");
                        MyApplication.selectedMealType = 0;
                        selectTab(0);
                        break;
                    case 1:
                        AnalysisUtils.getInstance().logEvent("History_Logbook_LunchButton");
                        MyApplication.selectedMealType = 1;
                        selectTab(1);
                        break;
                    case 2:
                        AnalysisUtils.getInstance().logEvent("History_Logbook_DinnerButton");
                        MyApplication.selectedMealType = 2;
                        selectTab(2);
                        break;
                    case 3:
                        AnalysisUtils.getInstance().logEvent("History_Logbook_OtherButton");
                        MyApplication.selectedMealType = 3;
                        selectTab(3);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Fresh lists on every call keep repeated rebuilds from piling up entries. The summary
        // lists must exist before loadData appends to them.
        rawData = new ArrayList<>();
        breakfastSummary = new ArrayList<LogBook_Data_Meal>();
        lunchSummary = new ArrayList<LogBook_Data_Meal>();
        dinnerSummary = new ArrayList<LogBook_Data_Meal>();
        otherSummary = new ArrayList<>();

        breakfastRows = new ArrayList<LogBook_Data_Meal>();
        lunchRows = new ArrayList<LogBook_Data_Meal>();
        dinnerRows = new ArrayList<LogBook_Data_Meal>();
        otherRows = new ArrayList<LogBook_Data_Meal>();

        // Must come before the row conversion below, which stamps each row with the unit that
        // loadData records.
        loadData();

        // Fetched again for the packing pass; a null result is replaced with an empty list so
        // buildLandMeals always has a list to iterate.
        rawData = HistoryDelegate.getInstance(getActivity()).getLogBookMeals();
        landData = buildLandMeals(rawData != null ? rawData : new ArrayList<List<LogBook_Data_Meal>>());
        breakfastRows = toBreakfastMeals(landData);
        lunchRows = toLunchMeals(landData);
        dinnerRows = toDinnerMeals(landData);
        otherRows = toOtherMeals(landData);
        // These replace the adapters created in loadData and are the ones selectTab attaches.
        breakfastAdapter = new LogbookMealAdapter(breakfastRows, context);
        lunchAdapter = new LogbookMealAdapter(lunchRows, context);
        dinnerAdapter = new LogbookMealAdapter(dinnerRows, context);
        otherAdapter = new LogbookOtherAdapter(context, otherRows);
        // Called directly because the adapters only exist at this point; it shows the stored
        // category.
        selectTab(MyApplication.selectedMealType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment is attached by the time onCreate runs, so getActivity gives the host
        // activity used later for the adapters.
        context = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself; initViews later
        // finds its children through rootView.
        rootView = inflater.inflate(R.layout.history_logbook, container, false);
        AnalysisUtils.getInstance().logEvent("History_LogbookPage");
        return rootView;
    }

    @Override
    public void onPause() {
        if (deleteReceiver != null) {
            // Pairs with the registration in onResume. Any exception, such as unregistering a
            // receiver that is not registered, is logged instead of thrown.
            try {
                getActivity().unregisterReceiver(deleteReceiver);
            } catch (Exception e) {
                Logger.d(e.toString());
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reloads the logbook every time the fragment becomes visible, before the receiver is
        // registered.
        initViews();
        IntentFilter ifs = new IntentFilter("clickselect");
        // On API 33 and above the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if(Build.VERSION.SDK_INT >= 33){
            getActivity().registerReceiver(deleteReceiver, ifs, Context.RECEIVER_NOT_EXPORTED);
        }else{
            getActivity().registerReceiver(deleteReceiver, ifs);
        }

        super.onResume();
    }

}
