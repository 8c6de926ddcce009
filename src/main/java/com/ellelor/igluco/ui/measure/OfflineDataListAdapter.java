/*
 * Shows the readings of TB_BGResult_history as a list and moves chosen ones into
 * TB_BGResult_history_up, TB_BGResult_up and TB_BGResult. getView draws each reading with its
 * date, weekday and value in the unit read from TB_Unit, plus a circle coloured by comparing the
 * value with the pre- or post-meal thresholds held in MyApplication. Outside selection mode each
 * row has an upload button that calls transferToUpload; on success the item leaves historyList,
 * the list is redrawn and the host Handler gets empty message 0. In selection mode a tap flips the
 * item's IsSelectedFlag and keeps the public selectedPositions list in step. The host Activity
 * must implement OnButtonClickListener, because the constructor casts it.
 */
package com.ellelor.igluco.ui.measure;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.db.Data_TB_BGResult_history;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.RatingDialogUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import brivaza.androidBg.start.R;

/**
 * 离线数据适配器
 */
public class OfflineDataListAdapter extends BaseAdapter {
    /**
     * Log tag; the log calls below run only when MyApplication.isDebug is set.
     */
    private static String logTag = "OfflineDataListAdapter";
    /**
     * Activity消息处理者
     */
    private Handler handler;
    /**
     * Built from the activity in the constructor; getView uses it to inflate R.layout.item_upload
     * for every row it draws.
     */
    private LayoutInflater inflater;
    /**
     * 显示是否要打开多选框的标志 true为显示 false为不显示
     */
    private boolean selectionMode;

    /**
     * 选择框图像的数组，以保存当前需要改变的
     */
    private ImageView[] checkImages;

    /**
     * Host activity: the source of the weekday strings, the context for DataBaseTools and date
     * formatting, and the target of the rating dialog after a successful transfer.
     */
    private Activity activity;

    /**
     * This field and the view fields below hold the views of the row most recently bound by
     * getView. Each call overwrites them, so outside a getView call they refer only to the last
     * row drawn, not to any particular item.
     */
    private TextView weekText;

    private TextView dateText;

    private TextView timeText;

    private TextView bgValueText;

    private TextView bgUnitText;

    /**
     * Set first by the LO/HI branch of getView and then possibly replaced by the range check at
     * its end, which reads the unit text and the thresholds.
     */
    private ImageView circleImage;

    private ImageView checkImage;

    /**
     * Shown only in selection mode; its click handler flips the row's selection and updates
     * selectedPositions.
     */
    private RelativeLayout checkLayout;

    /**
     * Shown only outside selection mode; its click handler runs transferToUpload for the row's
     * item and removes the item on success.
     */
    private RelativeLayout uploadButton;

    /**
     * Created once in the constructor and shared by getView, which reads TB_Unit for every row,
     * and transferToUpload, which reads, writes and deletes rows.
     */
    private DataBaseTools dataBaseTools;

    /**
     * A single Calendar reused by every getView call to find the weekday. Its time is set before
     * each use, so no row depends on the value left by another.
     */
    private Calendar calendar;

    /**
     * The items shown, held by the same reference the caller passed in. A successful upload
     * removes an item from it, and selection taps change IsSelectedFlag on its items in place.
     */
    private ArrayList<Data_TB_BGResult_history> historyList;

    /**
     * Row indices the user has marked. An index is appended on select, with earlier duplicates
     * dropped, and removed on deselect. The indices are positions in historyList at the time of
     * the tap.
     */
    public ArrayList<Integer> selectedPositions = new ArrayList<>();

    /**
     * isFlag fixes selection mode for the adapter's life, since nothing here changes selectionMode
     * later. historyList must not be null, because its size is read here.
     */
    public OfflineDataListAdapter(Activity activity,
                                  ArrayList<Data_TB_BGResult_history> historyList, boolean isFlag, Handler handler) {
        this.activity = activity;
        // 把所能用到的对象全部也在适配器里完成初始化
        this.historyList = historyList;
        inflater = LayoutInflater.from(activity);
        this.selectionMode = isFlag;
        // Sized once to the list's length at construction; getView files each row's check image at
        // that row's index.
        checkImages = new ImageView[historyList.size()];
        dataBaseTools = new DataBaseTools(activity);
        // Throws ClassCastException unless the activity implements OnButtonClickListener.
        clickListener = (OnButtonClickListener) activity;
        // A new adapter starts with no marked rows.
        selectedPositions.clear();
        // Receives empty message 0 after each successful upload from a row button.
        this.handler = handler;
        calendar = Calendar.getInstance();
    }

    /**
     * Follows historyList directly, so an item removed after an upload disappears from the count
     * at the next notifyDataSetChanged.
     */
    @Override
    public int getCount() {
        // 传入的总数据
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Data_TB_BGResult_history at that index; an index outside historyList throws
        // IndexOutOfBoundsException.
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift after a removal: once item 2 is uploaded,
        // the item that was at 3 reports id 2.
        return position;
    }

    /**
     * Builds one row: date, time and weekday from the measure time, the reading in the chosen unit
     * or a LO/HI label, the check icon from the item's flag, and a circle whose colour depends on
     * MTimeType, MyApplication.simpleRangeMode, the unit and the thresholds.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Captured by the selection click handler, so a tap acts on the row index this view was
        // bound for.
        final int indexFinal = position;
        final Data_TB_BGResult_history result = historyList.get(position);
        // Inflates a new row on every call and does not reuse convertView, so each bind creates
        // fresh views and new listeners.
        convertView = inflater.inflate(R.layout.item_upload, null);

        // 控件初始化
        bgValueText = (TextView) convertView.findViewById(R.id.bgvalue_txt);
        weekText = (TextView) convertView.findViewById(R.id.whichweek);
        dateText = (TextView) convertView.findViewById(R.id.whichdate);
        timeText = (TextView) convertView.findViewById(R.id.whichtime);
        bgUnitText = (TextView) convertView.findViewById(R.id.bgvalueunit_txt);
        circleImage = (ImageView) convertView
                .findViewById(R.id.listcircle_img);
        checkImage = (ImageView) convertView.findViewById(R.id.listcheck_img);
        checkLayout = (RelativeLayout) convertView
                .findViewById(R.id.listcheck_rel);
        uploadButton = (RelativeLayout) convertView
                .findViewById(R.id.upload_btn);

        // 选择按钮的初始化
        checkImage.setTag(position);
        // The image is tagged with its position and filed under that same index. The selection
        // handler and the icon refresh below check that match before they change the image.
        checkImages[position] = checkImage;

        // 改变控件的字体
        bgValueText.setTypeface(MyApplication.regularTypeface);
        // Date and time both come from the stored measure time. The time goes through
        // Method.formatMeasureTime and then Method.formatDateTime with 2 as its last argument.
        dateText.setText(Method.formatDate(result.getMeasureTime_history()));
        timeText.setText(Method.formatDateTime(activity, Method.formatMeasureTime(result.getMeasureTime_history()), 2));
        timeText.setTypeface(MyApplication.regularTypeface);
        dateText.setTypeface(MyApplication.regularTypeface);
        weekText.setTypeface(MyApplication.regularTypeface);
        bgUnitText.setTypeface(MyApplication.regularTypeface);

        // 上传按钮的点击事件--点击将数据从离线库转移到正式库和上传库中
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound. On success that index is
                // removed, so every later item moves up one place before the redraw.
                if (transferToUpload(historyList.get(position))) {
                    // Runs only when transferToUpload returns true; on false the item stays in the
                    // list and the Handler gets no message.
                    historyList.remove(position);
                    // Re-binds the visible rows so the removed item disappears and the items after
                    // it take its place.
                    notifyDataSetChanged();
                    // 发消息给Activity
                    handler.sendEmptyMessage(0);
                }
            }
        });

        // Selection mode shows the check area and hides the upload button, and the other mode does
        // the reverse, so a row offers one of the two actions.
        if (selectionMode) { // 可以单选或多选
            checkLayout.setVisibility(View.VISIBLE);
            uploadButton.setVisibility(View.GONE);
            checkLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag was set to this row's position in getView, so the check below passes
                    // while checkImages still holds this row's image at that index.
                    final int verificationNum = (int) checkImages[indexFinal]
                            .getTag();
                    // The item's flag, not the icon, decides whether this tap selects or
                    // deselects; 0 means the item is unmarked.
                    if (historyList.get(indexFinal).getIsSelectedFlag() == 0) {
                        if (verificationNum == indexFinal) {
                            checkImages[indexFinal]
                                    .setImageResource(R.drawable.list_check_2);
                            // The index is appended first, and any earlier copy of it is then
                            // dropped by the loop below.
                            selectedPositions.add(indexFinal);
                            historyList.get(indexFinal).setIsSelectedFlag(1);
                            // For each entry i, removes any earlier entry j equal to it. For
                            // example [3, 5, 3]: at i = 2 the entry at j = 0 matches and is
                            // removed, leaving [5, 3].
                            for (int i = 0; i < selectedPositions.size(); i++) {
                                for (int j = 0; j < i; j++) {
                                    if (selectedPositions.get(i) == selectedPositions
                                            .get(j)) {
                                        selectedPositions.remove(j);
                                    }
                                }
                            }
                        }
                    } else {
                        // Deselect path, taken when the item's flag is anything other than 0.
                        if (verificationNum == indexFinal) {
                            checkImages[indexFinal]
                                    .setImageResource(R.drawable.list_check_1);
                            // Drops this index from selectedPositions, so the host no longer sees
                            // the row as marked.
                            for (int i = 0; i < selectedPositions.size(); i++) {
                                if (selectedPositions.get(i) == indexFinal) {
                                    selectedPositions.remove(i);
                                }
                            }
                            // Cleared after the icon and the list change, so the next tap on this
                            // row selects it again.
                            historyList.get(indexFinal).setIsSelectedFlag(0);
                        }
                    }
                    // Re-binding redraws each row's check icon from its item's flag through the
                    // refresh block below.
                    notifyDataSetChanged();
                }
            });
        } else {
            checkLayout.setVisibility(View.GONE);
            uploadButton.setVisibility(View.VISIBLE);
        }

        // Sets this row's check icon from its item's flag, so a re-bind shows the current
        // selection: flag 1 gives list_check_2 and any other value gives list_check_1. The loop
        // runs checkImages.length times, and each pass repeats the same check on this row only.
        if (checkImages.length > 0) { // 选择的多个数据
            for (int i = 0; i < checkImages.length; i++) {
                if (historyList.get(position).getIsSelectedFlag() == 1) {
                    // Changes the icon only when the image filed under this index carries this
                    // row's position as its tag.
                    if ((int) checkImages[indexFinal].getTag() == indexFinal) {
                        checkImages[indexFinal]
                                .setImageResource(R.drawable.list_check_2);
                    }
                } else {
                    if ((int) checkImages[indexFinal].getTag() == indexFinal) {
                        checkImages[indexFinal]
                                .setImageResource(R.drawable.list_check_1);
                    }
                }
            }
        }

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

        // The measure time is in seconds, and multiplying by 1000 gives the milliseconds Calendar
        // expects; for example 1,000,000 s becomes 1,000,000,000 ms.
        calendar.setTimeInMillis(result.getMeasureTime_history() * 1000);
        // Calendar numbers the days from 1 for Sunday to 7 for Saturday, and the chain below maps
        // each number to a localised name.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // Each of the seven Calendar values has its own branch, so every row gets a weekday name.
        if (dayOfWeek == 2) {
            weekText.setText(activity.getResources().getString(R.string.Monday)
                    + "");
        } else if (dayOfWeek == 3) {
            weekText.setText(activity.getResources()
                    .getString(R.string.Tuesday) + "");
        } else if (dayOfWeek == 4) {
            weekText.setText(activity.getResources().getString(
                    R.string.Wednesday)
                    + "");
        } else if (dayOfWeek == 5) {
            weekText.setText(activity.getResources().getString(R.string.Thursday)
                    + "");
        } else if (dayOfWeek == 6) {
            weekText.setText(activity.getResources().getString(R.string.Friday)
                    + "");
        } else if (dayOfWeek == 7) {
            weekText.setText(activity.getResources()
                    .getString(R.string.Saturday) + "");
        } else if (dayOfWeek == 1) {
            weekText.setText(activity.getResources().getString(R.string.Sunday)
                    + "");
        }
        long currentTime = new Date().getTime() / 1000;

        // The unit comes from the BGUnit column of the first TB_Unit row. With no cursor or no
        // rows it stays 0. When MyApplication.isSingleUnit is true it is forced to 1 whatever the table
        // holds. The table is queried again for every row drawn.
        Cursor c1 = dataBaseTools.selectData("TB_Unit", null, null);
        // Zero selects the mg/dL display below, and any other value selects mmol/L.
        int unit_bg = 0;
        if (c1 != null) {
            if (c1.getCount() > 0) {
                c1.moveToFirst();
                if (MyApplication.isSingleUnit) {
                    unit_bg = 1;
                } else {
                    unit_bg = c1.getInt(c1.getColumnIndex("BGUnit"));
                }
            }
            // Closed once read, inside the null check, before any of the row's display work.
            c1.close();
        }

        // Both unit branches test the stored value against the same bounds. Exactly 0.0 or below
        // 20 shows the LO label, above 600 shows HI, and only values from 20 to 600 show a number.
        // For example 15 shows LO, 600 shows a number and 601 shows HI.
        if (unit_bg == 0) {
            // 单位值显示 mg/dl
            if (result.getBGValue_history() == 0.0) { // 那就是 LO
                bgValueText.setText(R.string.low);
                // For the listed language codes the LO label is set to size 15; for any other
                // language the layout's size stays.
                if (Locale.getDefault().getLanguage().equals("de") || Locale.getDefault().getLanguage().equals
                        ("tr") || Locale.getDefault().getLanguage().equals("cn") || Locale.getDefault().getLanguage()
                        .equals("fr") || Locale.getDefault().getLanguage().equals("fa") || Locale.getDefault()
                        .getLanguage().equals("it") || Locale.getDefault().getLanguage().equals("hr") || Locale
                        .getDefault().getLanguage().equals("es")) {
                    bgValueText.setTextSize(15);
                }
                // The range check at the end of getView sets the circle again in simple mode.
                // Without simple mode a 0.0 reading matches none of its branches, so this colour
                // stays for that case unless a threshold is at or below zero.
                if (MyApplication.simpleRangeMode) {
                    circleImage
                            .setImageResource(R.drawable.list_circle_yellow);
                } else {
                    circleImage
                            .setImageResource(R.drawable.list_circle_rosered);
                }
                // LO and HI rows use the grey #666666 for both value and unit; numeric rows keep
                // the layout's colours.
                bgValueText.setTextColor(Color.parseColor("#666666"));
                bgUnitText.setTextColor(Color.parseColor("#666666"));
            } else if (result.getBGValue_history() < 20) {
                // A nonzero value below 20 is shown like 0.0 here, but the range check can still
                // give it the rosered circle, because that branch excludes only 0.0.
                bgValueText.setText(R.string.low);
                if (Locale.getDefault().getLanguage().equals("de") || Locale.getDefault().getLanguage().equals
                        ("tr") || Locale.getDefault().getLanguage().equals("cn") || Locale.getDefault().getLanguage()
                        .equals("fr") || Locale.getDefault().getLanguage().equals("fa") || Locale.getDefault()
                        .getLanguage().equals("it") || Locale.getDefault().getLanguage().equals("hr") || Locale
                        .getDefault().getLanguage().equals("es")) {
                    bgValueText.setTextSize(15);
                }
                if (MyApplication.simpleRangeMode) {
                    circleImage
                            .setImageResource(R.drawable.list_circle_yellow);
                } else {
                    circleImage
                            .setImageResource(R.drawable.list_circle_rosered);
                }
                bgValueText.setTextColor(Color.parseColor("#666666"));
                bgUnitText.setTextColor(Color.parseColor("#666666"));
            } else if (result.getBGValue_history() > 600) { // 那就是 HI
                // Both range modes pick the same red drawable for HI, and the range check below
                // may set the circle again.
                bgValueText.setText(R.string.high);
                if (Locale.getDefault().getLanguage().equals("de") || Locale.getDefault().getLanguage().equals
                        ("tr") || Locale.getDefault().getLanguage().equals("cn") || Locale.getDefault().getLanguage()
                        .equals("fr") || Locale.getDefault().getLanguage().equals("fa") || Locale.getDefault()
                        .getLanguage().equals("it") || Locale.getDefault().getLanguage().equals("hr") || Locale
                        .getDefault().getLanguage().equals("es")) {
                    bgValueText.setTextSize(15);
                }
                if (MyApplication.simpleRangeMode) {
                    circleImage
                            .setImageResource(R.drawable.list_circle_red);
                } else {
                    circleImage
                            .setImageResource(R.drawable.list_circle_red);
                }
                bgValueText.setTextColor(Color.parseColor("#666666"));
                bgUnitText.setTextColor(Color.parseColor("#666666"));
            } else { // mg/dl
                // Values from 20 to 600 are cast to int for display, so 123.7 shows as 123.
                bgValueText.setText((int) result.getBGValue_history() + "");
            }
            // The range check reads this exact text back to choose its comparisons, so the two
            // strings must be changed together.
            bgUnitText.setText("mg/dL");

        } else { // mmol/L
            // Same bounds as the mg/dL branch, applied to the stored value before any conversion;
            // only the text shown differs.
            if (result.getBGValue_history() == 0.0) {
                bgValueText.setText(R.string.low);
                if (Locale.getDefault().getLanguage().equals("de") || Locale.getDefault().getLanguage().equals
                        ("tr") || Locale.getDefault().getLanguage().equals("cn") || Locale.getDefault().getLanguage()
                        .equals("fr") || Locale.getDefault().getLanguage().equals("fa") || Locale.getDefault()
                        .getLanguage().equals("it") || Locale.getDefault().getLanguage().equals("hr") || Locale
                        .getDefault().getLanguage().equals("es")) {
                    bgValueText.setTextSize(15);
                }
                if (MyApplication.simpleRangeMode) {
                    circleImage
                            .setImageResource(R.drawable.list_circle_yellow);
                } else {
                    circleImage
                            .setImageResource(R.drawable.list_circle_rosered);
                }
                bgValueText.setTextColor(Color.parseColor("#666666"));
                bgUnitText.setTextColor(Color.parseColor("#666666"));
            } else if (result.getBGValue_history() < 20) {
                bgValueText.setText(R.string.low);
                if (Locale.getDefault().getLanguage().equals("de") || Locale.getDefault().getLanguage().equals
                        ("tr") || Locale.getDefault().getLanguage().equals("cn") || Locale.getDefault().getLanguage()
                        .equals("fr") || Locale.getDefault().getLanguage().equals("fa") || Locale.getDefault()
                        .getLanguage().equals("it") || Locale.getDefault().getLanguage().equals("hr") || Locale
                        .getDefault().getLanguage().equals("es")) {
                    bgValueText.setTextSize(15);
                }
                if (MyApplication.simpleRangeMode) {
                    circleImage
                            .setImageResource(R.drawable.list_circle_yellow);
                } else {
                    circleImage
                            .setImageResource(R.drawable.list_circle_rosered);
                }
                bgValueText.setTextColor(Color.parseColor("#666666"));
                bgUnitText.setTextColor(Color.parseColor("#666666"));
            } else if (result.getBGValue_history() > 600) {
                bgValueText.setText(R.string.high);
                if (Locale.getDefault().getLanguage().equals("de") || Locale.getDefault().getLanguage().equals
                        ("tr") || Locale.getDefault().getLanguage().equals("cn") || Locale.getDefault().getLanguage()
                        .equals("fr") || Locale.getDefault().getLanguage().equals("fa") || Locale.getDefault()
                        .getLanguage().equals("it") || Locale.getDefault().getLanguage().equals("hr") || Locale
                        .getDefault().getLanguage().equals("es")) {
                    bgValueText.setTextSize(15);
                }
                if (MyApplication.simpleRangeMode) {
                    circleImage
                            .setImageResource(R.drawable.list_circle_red);
                } else {
                    circleImage
                            .setImageResource(R.drawable.list_circle_red);
                }
                bgValueText.setTextColor(Color.parseColor("#666666"));
                bgUnitText.setTextColor(Color.parseColor("#666666"));
            } else { // mmol/l
                // Only the displayed number goes through Method.convertUnit; the stored value and
                // the bounds above are left as stored.
                bgValueText.setText(Method.convertUnit((float) result.getBGValue_history()) + "");
            }
            // The range check also matches on text, and any text other than "mg/dL" there takes
            // the mmol/L comparisons.
            bgUnitText.setText("mmol/L");
        }

        // Even MTimeType values use the post-meal thresholds and odd values use the pre-meal
        // thresholds: 4 takes this branch and 3 takes the pre-meal branch. Negative even values
        // such as -2 also count as even here.
        if (result.getMTimeType_history() % 2 == 0) {
            // With MyApplication.simpleRangeMode set there are three bands: red at or above the upper threshold,
            // green from the lower one up to it, and yellow for everything else, including 0.0 and
            // LO readings. Without it there are four: red, yellow, green, and rosered below the
            // lowest threshold.
            if (MyApplication.simpleRangeMode) {
                // Tests the unit text set earlier in this call rather than unit_bg. Each
                // comparison parses the threshold strings with Float.parseFloat, so a threshold
                // that is not a number throws NumberFormatException.
                if (bgUnitText.getText().toString().equals("mg/dL")) { // mg/dl
                    // With postMealTargetLow "70" and postMealTargetHigh "180", a value of 180
                    // gives red, 120 gives green, and 69 or 0.0 give yellow.
                    if (result.getBGValue_history() >= Float
                            .parseFloat(MyApplication.postMealTargetHigh)) {
                        // MeasureType 1 picks the _input variant of the colour and any other value
                        // picks the plain one; every band below makes the same choice.
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_red_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_red);
                        }
                    } else if (result.getBGValue_history() >= Float
                            .parseFloat(MyApplication.postMealTargetLow)
                            && result.getBGValue_history() < Float
                            .parseFloat(MyApplication.postMealTargetHigh)) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_green_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_green);
                        }
                    } else {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_yellow_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_yellow);
                        }
                    }
                } else { // mmol/L
                    // The value and the threshold both go through Method.convertUnit before they
                    // are compared, so the band depends on the converted numbers rather than the
                    // stored ones.
                    if (Method.convertUnit((float) result.getBGValue_history()) >= Method
                            .convertUnit(Float.parseFloat(MyApplication.postMealTargetHigh))) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_red_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_red);
                        }
                    } else if (Method.convertUnit((float) result.getBGValue_history()) >= Method
                            .convertUnit(Float.parseFloat(MyApplication.postMealTargetLow))
                            && Method.convertUnit((float) result.getBGValue_history()) < Method
                            .convertUnit(Float.parseFloat(MyApplication.postMealTargetHigh))) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_green_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_green);
                        }
                    } else {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_yellow_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_yellow);
                        }
                    }
                }
            } else {
                // With postMealHigh "250", postMealTargetHigh "180" and postMealTargetLow "70":
                // 260 gives red, 200 yellow, 120 green and 60 rosered.
                if (bgUnitText.getText().toString().equals("mg/dL")) { // mg/dl
                    if (result.getBGValue_history() >= Float
                            .parseFloat(MyApplication.postMealHigh)) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_red_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_red);
                        }
                    } else if (result.getBGValue_history() >= Float
                            .parseFloat(MyApplication.postMealTargetHigh)
                            && result.getBGValue_history() < Float
                            .parseFloat(MyApplication.postMealHigh)) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_yellow_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_yellow);
                        }
                    } else if (result.getBGValue_history() >= Float
                            .parseFloat(MyApplication.postMealTargetLow)
                            && result.getBGValue_history() < Float
                            .parseFloat(MyApplication.postMealTargetHigh)) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_green_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_green);
                        }
                    } else if (result.getBGValue_history() < Float
                            .parseFloat(MyApplication.postMealTargetLow)
                            && result.getBGValue_history() != 0.0) {
                        // 0.0 is excluded here, so a zero reading matches no branch and keeps the
                        // circle set in the LO branch above.
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_rosered_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_rosered);
                        }
                    }
                } else { // mmol/L
                    // Same four bands as the mg/dL branch, compared after Method.convertUnit on
                    // both sides.
                    if (Method.convertUnit((float) result.getBGValue_history()) >= Method
                            .convertUnit(Float.parseFloat(MyApplication.postMealHigh))) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_red_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_red);
                        }
                    } else if (Method.convertUnit((float) result.getBGValue_history()) >= Method
                            .convertUnit(Float.parseFloat(MyApplication.postMealTargetHigh))
                            && Method.convertUnit((float) result.getBGValue_history()) < Method
                            .convertUnit(Float.parseFloat(MyApplication.postMealHigh))) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_yellow_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_yellow);
                        }
                    } else if (Method.convertUnit((float) result.getBGValue_history()) >= Method
                            .convertUnit(Float.parseFloat(MyApplication.postMealTargetLow))
                            && Method.convertUnit((float) result.getBGValue_history()) < Method
                            .convertUnit(Float.parseFloat(MyApplication.postMealTargetHigh))) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_green_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_green);
                        }
                    } else if (Method.convertUnit((float) result.getBGValue_history()) < Method
                            .convertUnit(Float.parseFloat(MyApplication.postMealTargetLow))
                            && result.getBGValue_history() != 0.0) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_rosered_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_rosered);
                        }
                    }
                }
            }
        } else {
            // Pre-meal counterpart of the post-meal check above, with preMealTargetLow,
            // preMealTargetHigh and, outside simple mode, preMealHigh in their places.
            if (MyApplication.simpleRangeMode) {
                if (bgUnitText.getText().toString().equals("mg/dL")) { // mg/dl
                    // With preMealTargetLow "70" and preMealTargetHigh "130", a value of 130 gives
                    // red, 100 green, and 50 or 0.0 yellow.
                    if (result.getBGValue_history() >= Float
                            .parseFloat(MyApplication.preMealTargetHigh)) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_red_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_red);
                        }
                    } else if (result.getBGValue_history() >= Float
                            .parseFloat(MyApplication.preMealTargetLow)
                            && result.getBGValue_history() < Float
                            .parseFloat(MyApplication.preMealTargetHigh)) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_green_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_green);
                        }
                    } else {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_yellow_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_yellow);
                        }
                    }
                } else { // mmol/l
                    // Compared after converting both sides, as in the post-meal mmol/L branch.
                    if (Method.convertUnit((float) result.getBGValue_history()) >= Method
                            .convertUnit(Float.parseFloat(MyApplication.preMealTargetHigh))) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_red_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_red);
                        }
                    } else if (Method.convertUnit((float) result.getBGValue_history()) >= Method
                            .convertUnit(Float.parseFloat(MyApplication.preMealTargetLow))
                            && Method.convertUnit((float) result.getBGValue_history()) < Method
                            .convertUnit(Float.parseFloat(MyApplication.preMealTargetHigh))) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_green_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_green);
                        }
                    } else {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_yellow_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_yellow);
                        }
                    }
                }
            } else {
                // With preMealHigh "200", preMealTargetHigh "130" and preMealTargetLow "70": 210
                // gives red, 150 yellow, 100 green and 40 rosered, while 0.0 keeps its LO circle.
                if (bgUnitText.getText().toString().equals("mg/dL")) { // mg/dl
                    if (result.getBGValue_history() >= Float
                            .parseFloat(MyApplication.preMealHigh)) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_red_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_red);
                        }
                    } else if (result.getBGValue_history() >= Float
                            .parseFloat(MyApplication.preMealTargetHigh)
                            && result.getBGValue_history() < Float
                            .parseFloat(MyApplication.preMealHigh)) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_yellow_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_yellow);
                        }
                    } else if (result.getBGValue_history() >= Float
                            .parseFloat(MyApplication.preMealTargetLow)
                            && result.getBGValue_history() < Float
                            .parseFloat(MyApplication.preMealTargetHigh)) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_green_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_green);
                        }
                    } else if (result.getBGValue_history() < Float
                            .parseFloat(MyApplication.preMealTargetLow)
                            && result.getBGValue_history() != 0.0) {
                        // Excludes 0.0, so a zero reading keeps the circle chosen in the LO
                        // branch.
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_rosered_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_rosered);
                        }
                    }
                } else { // mmol/L
                    // Same four pre-meal bands, compared after converting both sides with
                    // Method.convertUnit.
                    if (Method.convertUnit((float) result.getBGValue_history()) >= Method
                            .convertUnit(Float.parseFloat(MyApplication.preMealHigh))) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_red_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_red);
                        }
                    } else if (Method.convertUnit((float) result.getBGValue_history()) >= Method
                            .convertUnit(Float.parseFloat(MyApplication.preMealTargetHigh))
                            && Method.convertUnit((float) result.getBGValue_history()) < Method
                            .convertUnit(Float.parseFloat(MyApplication.preMealHigh))) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_yellow_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_yellow);
                        }
                    } else if (Method.convertUnit((float) result.getBGValue_history()) >= Method
                            .convertUnit(Float.parseFloat(MyApplication.preMealTargetLow))
                            && Method.convertUnit((float) result.getBGValue_history()) < Method
                            .convertUnit(Float.parseFloat(MyApplication.preMealTargetHigh))) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_green_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_green);
                        }
                    } else if (Method.convertUnit((float) result.getBGValue_history()) < Method
                            .convertUnit(Float.parseFloat(MyApplication.preMealTargetLow))
                            && result.getBGValue_history() != 0.0) {
                        if (result.getMeasureType_history() == 1) {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_rosered_input);
                        } else {
                            circleImage
                                    .setImageResource(R.drawable.list_circle_rosered);
                        }
                    }
                }
            }
        }

        // Returns the row inflated in this call, not the convertView passed in.
        return convertView;
    }

    /**
     * 转移数据 从离线列表中清除，进入正式库和上传库
     */
    private boolean transferToUpload(Data_TB_BGResult_history result) {
        // Starts false and is reassigned after each write. It stays false when no offline row
        // matches, so nothing is removed from the list.
        boolean success = false;

        // Reads the offline row again by PhoneDataID_history. Single quotes in the id are doubled
        // to keep it inside the SQL string literal, and a null id throws NullPointerException at
        // replace. The copied fields below come from this row, except the glucose value, which
        // comes from the passed item.
        Cursor cursor = dataBaseTools.selectData(
                "TB_BGResult_history",
                null,
                "PhoneDataID_history = '"
                        + result.getPhoneDataID_history().replace("'", "''")
                        + "'");
        int userID = 0;
        // The user row is matched on UserName against MyApplication.userName with quotes doubled. userID
        // stays 0 when nothing matches.
        String userWhere = "UserName = '"
                + MyApplication.userName.replace("'", "''") + "'";
        Cursor c = dataBaseTools.selectData("TB_UserInfo", null,
                userWhere);
        // moveToNext from the starting position lands on the first match, and only that row's
        // UserId is used.
        if (c != null && c.getCount() > 0) {
            if (c.moveToNext()) {
                userID = c.getInt(c.getColumnIndex("UserId"));
            }
        }
        c.close();
        // Without a matching offline row nothing is written or deleted, and the method returns
        // false.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                // One timestamp from Method.getCurrentTime goes into both copies and into any
                // update of an existing upload row, so all of them carry the same change time.
                long timeNow = Method.getCurrentTime();

                // Two copies are built from the same row: result_history goes to
                // TB_BGResult_history_up, and result_upload goes to TB_BGResult_up and
                // TB_BGResult.
                Data_TB_BGResult_history result_history = new Data_TB_BGResult_history();
                Data_TB_BGResult result_upload = new Data_TB_BGResult();

                // Only the history copy gets the user id; nothing here sets one on the upload
                // copy.
                result_history.setUsedUserid_history(userID);
                // The copies get different ChangeType values, 2 for the history copy and 1 for the
                // upload copy.
                result_history.setChangeType_history(2);
                result_upload.setChangeType(1);

                result_history.setLastChangeTime_history(timeNow);
                result_upload.setLastChangeTime(timeNow);

                String phoneDataID = cursor.getString(cursor
                        .getColumnIndex("PhoneDataID_history"));
                result_history.setPhoneDataID_history(phoneDataID);
                long measureTime = cursor.getLong(cursor
                        .getColumnIndex("MeasureTime_history"));

                result_upload.setPhoneDataID(phoneDataID);

                long phoneCreateTime = cursor.getLong(cursor
                        .getColumnIndex("PhoneCreateTime_history"));
                result_history.setPhoneCreateTime_history(phoneCreateTime);
                result_upload.setPhoneCreateTime(phoneCreateTime);

                // Latitude and longitude are written as zero in both copies instead of being read
                // from the row.
                result_history.setLat_history(0.00);
                result_upload.setLat(0.00);
                result_history.setLon_history(0.00);
                result_upload.setLon(0.00);

                float timeZone = cursor.getFloat(cursor
                        .getColumnIndex("TimeZone_history"));
                result_history.setTimeZone_history(timeZone);
                result_upload.setTimeZone(timeZone);

                // Taken from the list item rather than from the cursor, unlike the fields around
                // it.
                result_history.setBGValue_history(result.getBGValue_history());
                result_upload.setBGValue(result.getBGValue_history());

                // A zero value is stored as 1 in the upload copy only; the history copy keeps 0.
                if (result.getBGValue_history() == 0.0
                        || result.getBGValue_history() == 0) {
                    result_upload.setBGValue((float) 1);
                }

                int medication = cursor.getInt(cursor
                        .getColumnIndex("Medication_history"));
                result_history.setMedication_history(medication);
                result_upload.setMedication(medication);

                int mTimeType_bg = cursor.getInt(cursor
                        .getColumnIndex("MTimeType_history"));
                result_history.setMTimeType_history(mTimeType_bg);
                result_upload.setMTimeType(mTimeType_bg);

                int measureType = cursor.getInt(cursor
                        .getColumnIndex("MeasureType_history"));
                result_history.setMeasureType_history(measureType);
                result_upload.setMeasureType(measureType);

                result_history.setMeasureTime_history(measureTime);
                result_upload.setMeasureTime(measureTime);

                String note = cursor.getString(cursor
                        .getColumnIndex("Note_history"));
                result_history.setNote_history(note);
                result_upload.setNote(note);

                String sportTime = cursor.getString(cursor
                        .getColumnIndex("SportTime_history"));
                result_history.setSportTime_history(sportTime);
                result_upload.setSportTime(sportTime);

                String pill = cursor.getString(cursor
                        .getColumnIndex("Pill_history"));
                result_history.setPill_history(pill);
                result_upload.setPill(pill);

                int random = cursor.getInt(cursor.getColumnIndex("Random_history"));
                result_history.setRandom_history(random);
                result_upload.setRandom(random);

                int mealPhoto = cursor.getInt(cursor.getColumnIndex("mealPhoto_history"));
                result_history.setMealPhoto_history(mealPhoto);
                result_upload.setMealPhoto(mealPhoto);

                String mealPhotoPaths = cursor.getString(cursor.getColumnIndex("mealPhotoPaths_history"));
                result_history.setMealPhotoPaths_history(mealPhotoPaths);
                result_upload.setMealPhotoPaths(mealPhotoPaths);

                int record = cursor.getInt(cursor.getColumnIndex("record_history"));
                result_history.setRecord_history(record);
                result_upload.setRecord(record);

                String recordPath = cursor.getString(cursor.getColumnIndex("recordPath_history"));
                result_history.setRecordPath_history(recordPath);
                result_upload.setRecordPath(recordPath);

                String recordTime = cursor.getString(cursor.getColumnIndex("recordTime_history"));
                result_history.setRecordTime_history(recordTime);
                result_upload.setRecordTime(recordTime);

                // Both copies get the fixed machine type "BG5", whatever the offline row holds.
                result_history.setMechineType_history("BG5");
                result_upload.setMechineType("BG5");

                String bottleID = cursor.getString(cursor
                        .getColumnIndex("BottleId_history"));
                result_history.setBottleId_history(bottleID);
                result_upload.setBottleId(bottleID);

                int sports = cursor.getInt(cursor.getColumnIndex("Sports_history"));
                result_history.setSports_history(sports);
                result_upload.setSports(sports);

                int snacks = cursor.getInt(cursor.getColumnIndex("Snacks_history"));
                result_history.setSnacks_history(snacks);
                result_upload.setSnacks(snacks);

                String deviceID = cursor.getString(cursor
                        .getColumnIndex("MechineDeviceID_history"));
                result_history.setMechineDeviceID_history(deviceID);
                result_upload.setMechineDeviceID(deviceID);

                // Both copies are marked effective with 1.
                result_history.setEffective_history(1);
                result_upload.setEffective(1);

                String iHealthId = cursor.getString(cursor.getColumnIndex("iHealthID_history"));
                result_history.setiHealthID(iHealthId);
                result_upload.setiHealthID(iHealthId);

                String phoneDataIdWhere = "PhoneDataID_history = '" + result
                        .getPhoneDataID_history().replace("'", "''") + "'";
                // Looks for an upload row with the same PhoneDataID_history; whether one exists
                // decides between updating it and inserting a new one.
                Cursor cursor2 = dataBaseTools.selectData("TB_BGResult_history_up", null,
                        phoneDataIdWhere);
                // An existing row gets two separate updates, and success keeps only the second
                // update's result, which then feeds uploadSaved.
                if (cursor2.getCount() > 0) { // 3. 上传库(update)
                    success = dataBaseTools.updateData("TB_BGResult_history_up",
                            "PhoneDataID_history = '" + result.getPhoneDataID_history().replace("'", "''") + "'",
                            "ChangeType_history = 2");
                    success = dataBaseTools.updateData("TB_BGResult_history_up",
                            "PhoneDataID_history = '" + result.getPhoneDataID_history().replace("'", "''") + "'",
                            "LastChangeTime_history = " + timeNow);
                    if (MyApplication.isDebug) {
                        if (success) {
                            AndonLogUtils.logInfo(logTag, "更新离线upload库 --- 成功");
                        } else {
                            AndonLogUtils.logError(logTag, "更新离线upload库 --- 失败");
                        }
                    }
                } else { // 3. 上传库(add)
                    // A new upload row is inserted from result_history, the copy that carries the
                    // user id and ChangeType 2.
                    success = dataBaseTools.addData("TB_BGResult_history_up",
                            result_history);
                    if (MyApplication.isDebug) {
                        if (success) {
                            AndonLogUtils.logInfo(logTag, "添加离线upload库 --- 成功");
                        } else {
                            AndonLogUtils.logError(logTag, "添加离线upload库 --- 失败");
                        }
                    }
                }
                // Closed after either the update path or the insert path has run.
                cursor2.close();

                // The same upload copy is inserted into TB_BGResult_up and then into TB_BGResult.
                // The method succeeds only when every write succeeds.
                boolean uploadSaved = success;
                // uploadSaved ends true only when both this insert and the earlier upload-row
                // write returned true; for example true then false gives false.
                success = dataBaseTools.addData("TB_BGResult_up",
                        result_upload);
                uploadSaved = uploadSaved && success;
                if (MyApplication.isDebug) {
                    if (success) {
                        AndonLogUtils.logInfo(logTag, "添加正式血糖upload库数据 --- 成功");
                    } else {
                        AndonLogUtils.logError(logTag, "添加正式血糖upload库数据 --- 失败");
                    }
                }
                // 4. 正式血糖库
                success = dataBaseTools.addData("TB_BGResult",
                        result_upload);
                if (success) {
                    // Cleared as soon as this insert succeeds, before the combined result on the
                    // next lines is known.
                    MyApplication.hasOfflineData = false;
                    if (MyApplication.isDebug) {
                        AndonLogUtils.logInfo(logTag, "添加正式血糖库数据 --- 成功");
                    }
                } else {
                    if (MyApplication.isDebug) {
                        AndonLogUtils.logError(logTag, "添加正式血糖库数据 --- 失败");
                    }
                }
                // Combines the TB_BGResult insert with uploadSaved; true and false gives false,
                // which leaves the offline row in place and the item in the list.
                success = success && uploadSaved;

                // The offline row is deleted only after all the writes above succeed.
                if (success) {
                    // The delete's own result is only logged and does not change the returned
                    // value, so a failed delete still reports success.
                    boolean successClearOffline =
                            dataBaseTools.deleteData("TB_BGResult_history", "PhoneDataID_history = '" + result
                                    .getPhoneDataID_history().replace("'", "''") + "'");
                    if (MyApplication.isDebug) {
                        if (successClearOffline) {
                            AndonLogUtils.logInfo(logTag, "从离线库中删除数据 --- 成功");
                        } else {
                            AndonLogUtils.logError(logTag, "从离线库中删除数据 --- 失败");
                        }
                    }
                }

            }
        }

        // Closed after all writes, and also when no offline row matched.
        cursor.close();
        // The rating check runs only after a fully successful transfer and calls
        // RatingDialogUtil.showFeedback with 2 when Method.shouldShowRatingDialog returns true.
        if (success) {
            if (Method.shouldShowRatingDialog(activity)) {
                RatingDialogUtil.showFeedback(activity, 2);
            }
        }
        // True only when the offline row was found and the upload-row write and both inserts
        // succeeded; the upload button handler uses it to decide whether to remove the item.
        return success;
    }

    /**
     * 宿主Activity实现的监听接口
     */
    public OnButtonClickListener clickListener;

    /**
     * Declares no methods; the constructor's cast is what requires the host activity to implement
     * it.
     */
    public interface OnButtonClickListener {
    }
}
