/*
 * Fills a history list with glucose readings. Rows whose changeType is 1 become date headers; the
 * rest become reading rows with a value, a status circle coloured against pre-meal or post-meal
 * thresholds from MyApplication, and meal, medication, note and exercise icons. Selection state
 * lives in each item's checked flag plus selectedPositions, and each toggle sends the selected
 * items to the context through OnButtonClickListener. In mode 1 a row tap reads the row's media,
 * writes photo and audio details into the result tables, then opens AutomaticResultActivity.
 * updateMode later switches checkbox visibility and tap behaviour.
 */
package com.ellelor.igluco.ui.history;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_Media;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.Method;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import brivaza.androidBg.start.R;

/**
 * BaseAdapter over a caller-owned list; row views are built in getView, and the selection and
 * detail-navigation listeners are attached there, each capturing the row's position.
 */
public class HistoryListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference: the checked flags set by taps are written into these same History_Data
     * objects, so the caller's list sees them and a rebuilt row shows the saved state.
     */
    private ArrayList<History_Data> historyList;
    private LayoutInflater inflater;


    /**
     * Static, so it is shared by every instance of this adapter; the constructor and updateMode
     * both overwrite it, and getView reads it for each reading row it builds.
     */
    public static boolean checkable;    //是否出现选择框
    /**
     * Static and reassigned on each reading row built in getView, so it ends up referring to the
     * value layout of the most recently built reading row.
     */
    public static RelativeLayout bgValueLayout;
    /**
     * Indexed by adapter position and sized once from the list length in the constructor; getView
     * stores each row's checkbox here so the click listeners can reach it later by position. A
     * position at or beyond that size throws ArrayIndexOutOfBoundsException, so the list must not
     * grow without creating a new adapter.
     */
    private ImageView[] checkImages;

    //测量时间
    private TextView dateText;
    /**
     * These widget fields are overwritten each time getView builds a row, so between calls they
     * only refer to the views of the last row built; the listeners work through position,
     * historyList and checkImages instead of these fields.
     */
    private TextView dayText;

    //主图标
    private ImageView circleImage;

    //血糖值
    private TextView bgValueText;
    private TextView bgUnitText;

    //餐时信息
    private ImageView mealImage;
    private TextView mealText;

    //测量时间
    private TextView timeText;

    //图标
    private RelativeLayout oralMedsLayout;
    private RelativeLayout insulinLayout;
    private RelativeLayout exerciseLayout;
    private RelativeLayout noteLayout;

    private TextView oralMedsText;
    private TextView insulinText;
    private TextView exerciseText;
    private TextView noteText;

    private ImageView oralMedsImage;
    private ImageView insulinImage;
    private ImageView exerciseImage;
    private ImageView noteImage;

    //选择框
    private ImageView checkImage;
    private RelativeLayout checkLayout;

    //整个响应区域
    private RelativeLayout itemLayout;

    /**
     * Positions of the selected rows in selection order, kept in step with each item's checked
     * flag by the two toggle listeners; its order decides the order of the list passed to
     * onSelectionChanged. Example: selecting row 4 then row 1 gives [4, 1].
     */
    public ArrayList<Integer> selectedPositions = new ArrayList<Integer>();

    /**
     * Read when getView attaches each row's tap listener, so a change only reaches rows built
     * afterwards; updateMode changes it and forces that rebuild.
     */
    int mode = 1;   //1: 可进入详情  其他: 选点

    //数据库
    private DataBaseTools dataBase;

    //用逗号拼接路径
    public String joinWithComma(ArrayList<String> pathArrays) {
        // Puts a comma after every element, including the last. Example: ["a.jpg", "b.jpg"] gives
        // "a.jpg,b.jpg,". Within this class it is only called for two or more paths; a single path
        // is stored as is.
        String joined = "";
        for (int i = 0; i < pathArrays.size(); i++)
        {
            joined = joined + pathArrays.get(i) + ",";
        }
        return joined;
    }

    /**
     * The checkable parameter turns the checkbox column on or off. mode is the tap mode (see the mode field).
     */
    public HistoryListAdapter(Context context, ArrayList<History_Data> list, boolean checkable, int mode) {
        // Kept for string resources, layout inflation, database access and starting the detail
        // activity.
        this.context = context; //上下文
        this.historyList = list;
        this.inflater = LayoutInflater.from(context);

        // Writes the static field, so the most recently constructed adapter decides checkbox
        // visibility for every instance until updateMode runs.
        this.checkable = checkable;
        this.mode = mode;

        // One slot per item, headers included; header rows never fill their slot because only
        // reading rows store a checkbox.
        checkImages = new ImageView[list.size()];

        // One DataBaseTools on this context, used by the mode-1 tap to read TB_Media rows.
        dataBase = new DataBaseTools(context);


        //创建OnButtonClickListener接口对象来获得Activity中定义好的点击事件
        buttonClickListener = (OnButtonClickListener) context;

        // The context is cast to OnButtonClickListener just before this, so a context that does
        // not implement the interface fails construction with ClassCastException.
        selectedPositions.clear();
    }

    //定义接口
    public interface OnButtonClickListener {
        /**
         * Receives a fresh list of the selected History_Data objects, in selectedPositions order,
         * after every checkbox or selection tap; an empty list means nothing is selected.
         */
        public void onSelectionChanged(ArrayList<History_Data> selectedPointArray);
    }

    /**
     * Set from the constructor's context; both toggle listeners call it on every tap.
     */
    public OnButtonClickListener buttonClickListener;


    /**
     * Returns the static value, which another adapter instance may have set.
     */
    public boolean getCheckable(){
        return checkable;
    }

    @Override
    public int getCount() {

        // One row per item, headers included; getView decides per item which layout it gets.
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the History_Data at that position; an out-of-range position throws
        // IndexOutOfBoundsException from ArrayList.
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids only stay stable while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // Final so the click listeners created below can read the row's item and position after
        // getView returns.
        final History_Data data = historyList.get(position);

        // changeType 1 marks a date header row; every other value is drawn as a reading row.
        if (data.getChangeType()==1){//list_tag_item

            // A new view is inflated on every call and convertView is not reused, so nothing from
            // an earlier row carries over into this one.
            view = inflater.inflate(R.layout.list_tag_item, null);
            //测量时间
            dateText = (TextView)view.findViewById(R.id.date_txt);
            dayText = (TextView)view.findViewById(R.id.day_txt);

            // Uses format style 1 of Method.formatDateTime for the header date; reading rows use
            // style 2 for their time further down.
            dateText.setText(Method.formatDateTime(context, data.getMeasureTime(), 1));
            dateText.setTypeface(MyApplication.regularTypeface);
            dayText.setTypeface(MyApplication.regularTypeface);

            // Maps the Calendar day constant to a localized short name followed by a comma.
            // Example: Calendar.FRIDAY (6) shows the Fri string plus ",". A value outside SUNDAY
            // to SATURDAY leaves the text as the layout defines it.
            if (data.getDayOfWeek()==Calendar.MONDAY){

                dayText.setText(context.getResources().getString(R.string.Mon)+",");
            }else if (data.getDayOfWeek()==Calendar.TUESDAY){

                dayText.setText(context.getResources().getString(R.string.Tues)+",");
            }else if (data.getDayOfWeek()==Calendar.WEDNESDAY){

                dayText.setText(context.getResources().getString(R.string.Wed)+",");
            }else if (data.getDayOfWeek()==Calendar.THURSDAY){

                dayText.setText(context.getResources().getString(R.string.Thur)+",");
            }else if (data.getDayOfWeek()==Calendar.FRIDAY){

                dayText.setText(context.getResources().getString(R.string.Fri)+",");
            }else if (data.getDayOfWeek()==Calendar.SATURDAY){

                dayText.setText(context.getResources().getString(R.string.Sat)+",");
            }else if (data.getDayOfWeek()==Calendar.SUNDAY){

                dayText.setText(context.getResources().getString(R.string.Sun)+",");
            }
        }else {

            // Reading row: every widget is looked up first, then filled in this order: checkbox,
            // value and unit, status circle, meal, icons, time, and finally the tap listener.
            view = inflater.inflate(R.layout.list_item, null);

            // The whole row area; it receives the tap listener chosen by mode at the end of
            // getView.
            itemLayout = (RelativeLayout)view.findViewById(com.king.zxing.R.id.list_item);
            //图标
            oralMedsImage = (ImageView)view.findViewById(R.id.oralmeds_img);
            insulinImage = (ImageView)view.findViewById(R.id.tookinsulin_img);
            exerciseImage = (ImageView)view.findViewById(R.id.exercised_img);
            noteImage = (ImageView)view.findViewById(R.id.tooknotes_img);

            oralMedsText = (TextView)view.findViewById(R.id.oralmeds_txt);
            insulinText = (TextView)view.findViewById(R.id.tookinsulin_txt);
            exerciseText = (TextView)view.findViewById(R.id.exercised_txt);
            noteText = (TextView)view.findViewById(R.id.tooknote_txt);


            //主图标
            circleImage = (ImageView)view.findViewById(R.id.listcircle_img);

            //血糖值
            bgValueText = (TextView)view.findViewById(R.id.bgvalue_txt);
            bgUnitText = (TextView)view.findViewById(R.id.bgvalueunit_txt);

            //餐时信息
            mealImage = (ImageView)view.findViewById(R.id.listmeal_img);
            mealText = (TextView)view.findViewById(R.id.listmeal_txt);

            //测量时间
            timeText = (TextView)view.findViewById(R.id.listtime_txt);
            //图标
            oralMedsLayout = (RelativeLayout)view.findViewById(R.id.orameds_rel);
            insulinLayout = (RelativeLayout)view.findViewById(R.id.tookinsulin_rel);
            exerciseLayout = (RelativeLayout)view.findViewById(R.id.exercised_rel);
            noteLayout = (RelativeLayout)view.findViewById(R.id.note_rel);
            //选择框布局
            checkLayout = (RelativeLayout)view.findViewById(R.id.listcheck_rel);
            //血糖值
            bgValueLayout = (RelativeLayout)view.findViewById(R.id.bgvalue_rel);
            //选择框图标
            checkImage = (ImageView)view.findViewById(R.id.listcheck_img);

            bgValueText.setTypeface(MyApplication.regularTypeface);
            bgUnitText.setTypeface(MyApplication.regularTypeface);
            mealText.setTypeface(MyApplication.regularTypeface);
            timeText.setTypeface(MyApplication.regularTypeface);

            // The tag stores the position so the listeners can confirm that the stored checkbox
            // belongs to this row before changing its icon.
            checkImage.setTag(position);
            // Registers this row's checkbox under its position; a later getView for the same
            // position replaces the entry with the newly inflated checkbox, so the listeners act
            // on the latest one.
            checkImages[position] = checkImage;

            //如果checkable为true，选择框出现
            if (checkable){

                // The checkbox column appears only when checkable is true; its listener toggles
                // selection for this row.
                checkLayout.setVisibility(View.VISIBLE);
                checkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads back the tag set when the row was built; it equals position for a
                        // checkbox this row stored.
                        int tag =  (Integer) checkImages[position].getTag();
                        // checked 0 means unselected, so the tap selects the row: it shows the
                        // ticked icon, records the position and sets the flag to 1. Any other
                        // value takes the unselect branch.
                        if (historyList.get(position).getChecked()==0){
                            if (tag==position){
                                checkImages[position].setImageResource(R.drawable.list_check_2);

                                // The position is appended before the duplicate pass below, so a
                                // position already present ends up at the end of the list.
                                selectedPositions.add(position);
                                historyList.get(position).setChecked(1);
                                // For each pair of equal entries the earlier one is removed.
                                // Example: [2, 5, 2] becomes [5, 2] when i=2 and j=0 match.
                                for (int i=0;i<selectedPositions.size();i++){
                                    for (int j=0;j<i;j++){
                                        if (selectedPositions.get(i)==selectedPositions.get(j)){
                                            selectedPositions.remove(j);
                                        }
                                    }
                                }
                            }
                        }else {
                            // Unselect branch: shows the empty icon, drops this position from
                            // selectedPositions and resets the flag to 0.
                            if (tag==position) {
                                checkImages[position].setImageResource(R.drawable.list_check_1);

                                // Removes each entry equal to this position.
                                for (int i=0;i<selectedPositions.size();i++){

                                    if (selectedPositions.get(i)==position){

                                        selectedPositions.remove(i);
                                    }
                                }
                                // The flag goes back to 0 here, so the refresh step in getView
                                // shows the empty box the next time this row is built.
                                historyList.get(position).setChecked(0);
                            }

                        }

                        // Builds the callback list by looking up each selected position in
                        // historyList, so the receiver gets the same History_Data objects the
                        // adapter holds.
                        ArrayList<History_Data> selectPointArray = new ArrayList<History_Data>();
                        for (int index=0;index<selectedPositions.size();index++){

                            History_Data selectData = new History_Data();
                            selectPointArray.add(historyList.get(selectedPositions.get(index)));

                        }

                        //将选择框对应的数据传递到Activity中
                        buttonClickListener.onSelectionChanged(selectPointArray);
                    }
                });
            }else {

                // GONE rather than INVISIBLE, so the checkbox column takes no space when selection
                // is off.
                checkLayout.setVisibility(View.GONE);
            }


            //刷新选择框图标
            if (checkImages.length>0){

                // Sets this row's checkbox icon from its checked flag, so a rebuilt row shows its
                // saved selection: flag 1 gives list_check_2, any other value gives list_check_1.
                for(int i=0;i<checkImages.length;i++){
                    if (historyList.get(position).getChecked()==1){
                        if ((Integer)checkImages[position].getTag()==position){
                            checkImages[position].setImageResource(R.drawable.list_check_2);
                        }
                    }else {

                        if ((Integer)checkImages[position].getTag()==position){
                            checkImages[position].setImageResource(R.drawable.list_check_1);
                        }

                    }

                }

            }
            /**
             *  血糖值
             * */
            if (data.getBgUnit()==0){

                // bgUnit 0 shows the value cast to int, with mg/dL as the unit. Example: 123.7
                // displays as 123.
                bgValueText.setText(""+(int)data.getBgValue());
                bgUnitText.setText("mg/dL");

                // Readings above 600 or below 20 replace the number with the high or low string at
                // text size 20 and clear the unit label; 600 and 20 themselves still show as
                // numbers.
                if (data.getBgValue()>600){

                    bgValueText.setText(context.getString(R.string.high));
                    bgValueText.setTextSize(20);
                    bgValueText.setTextSize(20);
                    bgUnitText.setText("");
                }else if (data.getBgValue()<20){
                    bgValueText.setText(context.getString(R.string.low));
                    bgValueText.setTextSize(20);
                    bgUnitText.setText("");

                }
            }else {
                // Any other bgUnit shows Method.toMmol of the stored value with mmol/L, while the
                // high and low checks below still compare the stored value against 600 and 20.
                bgValueText.setText(""+ Method.toMmol(data.getBgValue()));
                bgUnitText.setText("mmol/L");

                if (data.getBgValue()>600){

                    bgValueText.setText(context.getString(R.string.high));
                    bgValueText.setTextSize(20);
                    bgUnitText.setText("");
                }else if (data.getBgValue()<20){
                    bgValueText.setText(context.getString(R.string.low));
                    bgValueText.setTextSize(20);
                    bgUnitText.setText("");

                }
            }
            // 除餐前（奇数标签且标志不为1）和空腹外，使用餐后阈值
            if (!((data.getMealType() % 2 != 0 && data.getSnacks() != 1) || data.getMealType()==10)) {
                // Reached for post-meal readings. Example: mealType 4 is even, so it lands here;
                // mealType 3 with snacks 0 is odd and not flagged, so it goes to the pre-meal
                // block; mealType 3 with snacks 1 lands here; mealType 10 always goes to the
                // pre-meal block. simpleRangeMode picks three colour bands instead of four.
                if (MyApplication.simpleRangeMode) {
                    // The unit is read back from the label set above. A high or low reading has an
                    // empty label, so it goes through the mmol/L branch, where the reading and the
                    // thresholds pass through the same toMmol call.
                    if (bgUnitText.getText().toString().equals("mg/dL")) {// 单位为mg/dL
                        // Simple mode, three colours: red at or above postMealTargetHigh, green
                        // from postMealTargetLow up to but not including the high target, yellow
                        // below the low target. Thresholds are strings in MyApplication parsed on
                        // each call, so a non-numeric value throws NumberFormatException. Example
                        // with targets 80 and 180: 180 is red, 179 green, 79 yellow.
                        if (data.getBgValue() >= Float
                                .parseFloat(MyApplication.postMealTargetHigh)) {// 血糖大于等于目标上限，头像(圆圈)为红色
                            // measureSource 1 selects the _input variant of each circle drawable;
                            // any other source uses the plain one. The same pairing repeats for
                            // every colour below.
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_red_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_red);
                            }

                        } else if ((data.getBgValue() >= Float
                                .parseFloat(MyApplication.postMealTargetLow))
                                && (data.getBgValue()< Float
                                .parseFloat(MyApplication.postMealTargetHigh))) {// 血糖在目标范围内，头像(圆圈)为绿色
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_green_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_green);
                            }
                        } else {// 血糖低于目标下限，头像(圆圈)为黄色
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_yellow_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_yellow);
                            }
                        }
                    } else {// 单位为mmol/L
                        // Same three bands, with both the reading and the thresholds converted by
                        // Method.toMmol before comparing.
                        if (Method.toMmol(data.getBgValue()) >= Method.toMmol(Float
                                .parseFloat(MyApplication.postMealTargetHigh))) {// 血糖大于等于目标上限
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_red_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_red);
                            }
                        } else if ((Method.toMmol(data.getBgValue()) >= Method
                                .toMmol(Float
                                        .parseFloat(MyApplication.postMealTargetLow)))
                                && (Method.toMmol(data.getBgValue()) < Method
                                .toMmol(Float
                                        .parseFloat(MyApplication.postMealTargetHigh)))) {// 血糖在目标范围内
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_green_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_green);
                            }
                        } else {
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_yellow_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_yellow);
                            }
                        }
                    }
                } else {
                    // Full mode, four colours: red at or above postMealHigh, yellow from
                    // postMealTargetHigh up to postMealHigh, green from postMealTargetLow up to
                    // postMealTargetHigh, rosered below postMealTargetLow. Yellow here means above
                    // target, while in simple mode it means below. Example with 80, 180 and 250:
                    // 260 red, 200 yellow, 120 green, 70 rosered.
                    if (bgUnitText.getText().toString().equals("mg/dL")) {// 单位为mg/dL
                        if (data.getBgValue() >= Float
                                .parseFloat(MyApplication.postMealHigh)) {// 血糖大于等于高血糖值
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_red_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_red);
                            }
                        } else if ((data.getBgValue() >= Float
                                .parseFloat(MyApplication.postMealTargetHigh))
                                && (data.getBgValue() < Float
                                .parseFloat(MyApplication.postMealHigh))) {// 血糖大于等于目标上限,并小于高血糖值的时候
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_yellow_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_yellow);
                            }
                        } else if (data.getBgValue() >= Float
                                .parseFloat(MyApplication.postMealTargetLow)
                                && data.getBgValue() < Float
                                .parseFloat(MyApplication.postMealTargetHigh)) {// 血糖值正常
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_green_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_green);
                            }
                        } else if (data.getBgValue() < Float
                                .parseFloat(MyApplication.postMealTargetLow)) {// 血糖低于目标下限
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_rosered_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_rosered);
                            }
                        }
                    } else {// 单位为mmol/L
                        // Same four bands on values converted by Method.toMmol.
                        if (Method.toMmol(data.getBgValue()) >= Method.toMmol(Float
                                .parseFloat(MyApplication.postMealHigh))) {
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_red_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_red);
                            }
                        } else if ((Method.toMmol(data.getBgValue()) >= Method
                                .toMmol(Float
                                        .parseFloat(MyApplication.postMealTargetHigh)))
                                && (Method.toMmol(data.getBgValue()) < Method
                                .toMmol(Float
                                        .parseFloat(MyApplication.postMealHigh)))) {
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_yellow_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_yellow);
                            }
                        } else if (Method.toMmol(data.getBgValue()) >= Method
                                .toMmol(Float
                                        .parseFloat(MyApplication.postMealTargetLow))
                                && Method.toMmol(data.getBgValue()) < Method.toMmol(Float
                                .parseFloat(MyApplication.postMealTargetHigh))) {
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_green_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_green);
                            }
                        } else if (Method.toMmol(data.getBgValue()) < Method.toMmol(Float
                                .parseFloat(MyApplication.postMealTargetLow))) {
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_rosered_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_rosered);
                            }
                        }
                    }
                }
            } else {// 餐前（奇数）和空腹
                // Pre-meal and fasting readings use the preMeal thresholds with the same banding
                // as the post-meal block: three colours in simple mode, four in full mode.
                if (MyApplication.simpleRangeMode) {
                    if (bgUnitText.getText().toString().equals("mg/dL")) {// 单位为mg/dL
                        if (data.getBgValue() >= Float
                                .parseFloat(MyApplication.preMealTargetHigh)) {
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_red_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_red);
                            }

                        } else if (data.getBgValue() >= Float
                                .parseFloat(MyApplication.preMealTargetLow)
                                && data.getBgValue() < Float
                                .parseFloat(MyApplication.preMealTargetHigh)) {
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_green_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_green);
                            }
                        } else {
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_yellow_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_yellow);
                            }
                        }
                    } else {// 单位为mmol/L
                        if (Method.toMmol(data.getBgValue()) >= Method.toMmol(Float
                                .parseFloat(MyApplication.preMealTargetHigh))) {
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_red_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_red);
                            }
                        } else if (Method.toMmol(data.getBgValue()) >= Method
                                .toMmol(Float
                                        .parseFloat(MyApplication.preMealTargetLow))
                                && Method.toMmol(data.getBgValue()) < Method
                                .toMmol(Float
                                        .parseFloat(MyApplication.preMealTargetHigh))) {
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_green_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_green);
                            }
                        } else {
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_yellow_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_yellow);
                            }
                        }
                    }
                } else {
                    // Full-mode example with preMealTargetLow 70, preMealTargetHigh 130 and
                    // preMealHigh 180: 190 is red, 150 yellow, 100 green, 60 rosered.
                    if (bgUnitText.getText().toString().equals("mg/dL")) {// 单位为mg/dL
                        if (data.getBgValue() >= Float
                                .parseFloat(MyApplication.preMealHigh)) {// 高血糖值
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_red_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_red);
                            }

                        } else if ((data.getBgValue() >= Float
                                .parseFloat(MyApplication.preMealTargetHigh))
                                && (data.getBgValue() < Float
                                .parseFloat(MyApplication.preMealHigh))) {
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_yellow_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_yellow);
                            }
                        } else if (data.getBgValue() >= Float
                                .parseFloat(MyApplication.preMealTargetLow)
                                && data.getBgValue() < Float
                                .parseFloat(MyApplication.preMealTargetHigh)) {
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_green_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_green);
                            }
                        } else if (data.getBgValue() < Float
                                .parseFloat(MyApplication.preMealTargetLow)) {
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_rosered_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_rosered);
                            }
                        }
                    } else {// 单位为mmol/L
                        if (Method.toMmol(data.getBgValue()) >= Method.toMmol(Float
                                .parseFloat(MyApplication.preMealHigh))) {
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_red_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_red);
                            }
                        } else if ((Method.toMmol(data.getBgValue()) >= Method
                                .toMmol(Float
                                        .parseFloat(MyApplication.preMealTargetHigh))
                                && (Method.toMmol(data.getBgValue()) < Method
                                .toMmol(Float
                                        .parseFloat(MyApplication.preMealHigh))))) {
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_yellow_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_yellow);
                            }
                        } else if (Method.toMmol(data.getBgValue()) >= Method
                                .toMmol(Float
                                        .parseFloat(MyApplication.preMealTargetLow))
                                && Method.toMmol(data.getBgValue()) < Method.toMmol(Float
                                .parseFloat(MyApplication.preMealTargetHigh))) {
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_green_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_green);
                            }
                        } else if (Method.toMmol(data.getBgValue()) < Method.toMmol(Float
                                .parseFloat(MyApplication.preMealTargetLow))) {
                            if (data.getMeasureSource() == 1) {
                                circleImage.setImageResource(R.drawable.list_circle_rosered_input);
                            } else {
                                circleImage.setImageResource(R.drawable.list_circle_rosered);
                            }
                        }
                    }
                }
            }
            //餐时信息
            switch(data.getMealType()){
                // Odd codes 1, 3 and 5 are before-meal and even codes 2, 4 and 6 are after-meal,
                // which the threshold choice above relies on. Codes 7 and 9 are also odd, so they
                // use pre-meal thresholds unless snacks is 1.
                case 1://before_breakfast
                    mealImage.setImageResource(R.drawable.list_1);
                    mealText.setText(context.getResources().getString(R.string.before_breakfast));
                    break;
                case 2://after_breakfast
                    mealImage.setImageResource(R.drawable.list_2);
                    mealText.setText(context.getResources().getString(R.string.after_breakfast));
                    break;
                case 3://before_lunch
                    mealImage.setImageResource(R.drawable.list_3);
                    mealText.setText(context.getResources().getString(R.string.before_lunch));
                    break;
                case 4://after_lunch
                    mealImage.setImageResource(R.drawable.list_4);
                    mealText.setText(context.getResources().getString(R.string.after_lunch));
                    break;
                case 5://before_dinner
                    mealImage.setImageResource(R.drawable.list_5);
                    mealText.setText(context.getResources().getString(R.string.before_dinner));
                    break;
                case 6://after_dinner
                    mealImage.setImageResource(R.drawable.list_6);
                    mealText.setText(context.getResources().getString(R.string.after_dinner));
                    break;
                case 7://bedtime
                    mealImage.setImageResource(R.drawable.list_7);
                    mealText.setText(context.getResources().getString(R.string.bedtime));
                    break;
                case 8://after_snacks
                    mealImage.setImageResource(R.drawable.list_8);
                    mealText.setText(context.getResources().getString(R.string.after_snacks));
                    break;
                case 9://random
                    mealImage.setImageResource(R.drawable.list_9);
                    mealText.setText(context.getResources().getString(R.string.random));
                    break;
                case 10://fasting
                    mealImage.setImageResource(R.drawable.fasting);
                    mealText.setText(context.getResources().getString(R.string.fasting));
                    break;
                // Any other mealType leaves the meal icon and text as the layout defines them.
                default:
                    break;
            }
            //图标显示
            if (data.getMedicationType()==0){

                // medicationType 0 hides both markers, 1 shows oral meds only, 2 shows insulin
                // only and 3 shows both; any other value leaves the layout defaults.
                oralMedsText.setVisibility(View.INVISIBLE);
                oralMedsImage.setImageResource(R.drawable.list_null);
                insulinText.setVisibility(View.INVISIBLE);
                insulinImage.setImageResource(R.drawable.list_null);

            }else if (data.getMedicationType()==1){
                oralMedsText.setVisibility(View.VISIBLE);
                oralMedsImage.setImageResource(R.drawable.list_oralmeds);
                insulinText.setVisibility(View.INVISIBLE);
                insulinImage.setImageResource(R.drawable.list_null);
            }else if (data.getMedicationType()==2){

                oralMedsText.setVisibility(View.INVISIBLE);
                oralMedsImage.setImageResource(R.drawable.list_null);
                insulinText.setVisibility(View.VISIBLE);
                insulinImage.setImageResource(R.drawable.list_insulin);
            }else if (data.getMedicationType()==3){
                oralMedsText.setVisibility(View.VISIBLE);
                oralMedsImage.setImageResource(R.drawable.list_oralmeds);
                insulinText.setVisibility(View.VISIBLE);
                insulinImage.setImageResource(R.drawable.list_insulin);
            }
            // noteFlag 1 shows the note marker and 2 hides it; any other value leaves the layout
            // default.
            if (data.getNoteFlag()==1){

                noteImage.setImageResource(R.drawable.list_note);
                noteText.setVisibility(View.VISIBLE);

            }else if (data.getNoteFlag()==2){


                noteImage.setImageResource(R.drawable.list_null);
                noteText.setVisibility(View.INVISIBLE);
            }
            // Exercise shows its marker only for sportsFlag 1 and hides it for every other value.
            if (data.getSportsFlag()==1){

                exerciseImage.setImageResource(R.drawable.list_exercised);
                exerciseText.setVisibility(View.VISIBLE);

            }else{

                exerciseImage.setImageResource(R.drawable.list_null);
                exerciseText.setVisibility(View.INVISIBLE);

            }

            //测量时间
            timeText.setText(Method.formatDateTime(context, data.getMeasureTime(), 2));

            // The choice is made per row when the row is built, using the current mode; updateMode
            // triggers a rebuild so new rows pick up a change.
            if (mode==1){ //可以进入历史数据详情界面

                itemLayout.setClickable(true);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs an analytics event for the tap before any database work.
                        AnalysisUtils.getInstance().logEvent("History_History_DataCell");

                        // fileArray collects every TB_Media row for this reading; the other lists
                        // split those rows into photos, their paths and audio records.
                        ArrayList<Data_TB_Media> fileArray  = new ArrayList<Data_TB_Media>();
                        ArrayList<String> mealPhotoPaths = new ArrayList<String>();
                        ArrayList<Data_TB_Media> photos = new ArrayList<Data_TB_Media>();

                        ArrayList<Data_TB_Media> record =new ArrayList<Data_TB_Media>();

                        // A row with changeType 1 does nothing on tap.
                        if (historyList.get(position).getChangeType()==1){

                        }else {
                            // The PhoneDataID links this reading to its media rows and to its
                            // TB_BGResult and TB_InsulinResult rows.
                            String phoneDataId = historyList.get(position).getPhoneDataId();
                            String conditions = "PhoneDataID == '" + phoneDataId +
                                    "'";
                            // Selects all TB_Media columns for rows matching this reading's
                            // PhoneDataID.
                            Cursor cursor = dataBase.selectData(
                                    "TB_Media", null, conditions);
                            boolean hasPhoto = false;

                            //读取多媒体数据
                            try {
                                // Walks every matching row, copying ChangeType, FileType, FileID,
                                // FilePath and File into a new Data_TB_Media. An empty result
                                // leaves fileArray empty and skips the updates below. A read error
                                // is logged, and the rows already read are kept.
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    while (!cursor.isAfterLast()) {
                                        //查询
                                        Data_TB_Media data = new Data_TB_Media();
                                        data.setChangeType(cursor.getInt(cursor
                                                .getColumnIndex("ChangeType")));
                                        data.setFileType(cursor.getInt(cursor
                                                .getColumnIndex("FileType")));
                                        data.setFileID(cursor.getString(cursor
                                                .getColumnIndex("FileID")));
                                        data.setFilePath(cursor.getString(cursor
                                                .getColumnIndex("FilePath")));
                                        data.setFile(cursor.getString(cursor
                                                .getColumnIndex("File")));
                                        fileArray.add(data);

                                        cursor.moveToNext();
                                    }
                                }
                                cursor.close();

                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.d("DB exception");
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            // FileType 1 is a photo and 2 is an audio recording; other types are
                            // ignored.
                            for (int i = 0; i < fileArray.size(); i++) {//   历史数据

                                DataBaseTools database = new DataBaseTools(context);
                                // Photo rows only collect their path here; the result tables are
                                // updated in the hasPhoto block below.
                                if (fileArray.get(i).getFileType() == 1) {//插入图片（照片）数据
                                    mealPhotoPaths.add(fileArray.get(i)
                                            .getFilePath());
                                    hasPhoto = true;
                                    photos.add(fileArray.get(i));

                                } else if (fileArray.get(i).getFileType() == 2){
                                    // 插入音频数据
                                    record.add(fileArray.get(i));

                                    // A MediaPlayer is prepared only to read the recording's
                                    // length, and it is released right after whether or not
                                    // preparation succeeded.
                                    MediaPlayer mMediaPlayer = new MediaPlayer();
                                    boolean prepared = false;
                                    //根据文件路径读取时长
                                    try {
                                        mMediaPlayer.setDataSource(fileArray.get(i)
                                                .getFilePath());
                                        mMediaPlayer.prepare();
                                        prepared = true;
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (IllegalStateException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // Duration becomes whole seconds by integer division of
                                    // milliseconds; a recording of 12,500 ms gives 12. If
                                    // preparation failed the time is 0 and the tables below are
                                    // not updated.
                                    int recordTime = prepared ? mMediaPlayer.getDuration() / 1000 : 0;
                                    mMediaPlayer.release();

                                    String bgRecordColumns;

                                    // Column assignments for updateData: record flag 1, the file
                                    // path and the time in seconds.
                                    bgRecordColumns = "record=1,"
                                            + "recordPath='" + fileArray.get(i).getFilePath()+ "',"
                                            + "recordTime='" + recordTime+ "'";

                                    // The glucose and insulin result rows with this PhoneDataID
                                    // get the same record data. With several recordings each one
                                    // rewrites them, so the last recording that prepared remains.
                                    if (prepared) {
                                    database.updateData(
                                            "TB_BGResult", "PhoneDataID == '"
                                                    + phoneDataId + "'", bgRecordColumns);
                                    String  insulinRecordColumns;

                                    insulinRecordColumns =
                                            "record=1,"
                                                    + "recordPath='" + fileArray.get(i).getFilePath()+ "',"
                                                    + "recordTime='" + recordTime+ "'";
                                    database.updateData(
                                            "TB_InsulinResult", "PhoneDataID == '"
                                                    + phoneDataId + "'", insulinRecordColumns);
                                    }

                                }
                                // Runs on each pass once any photo has been seen, writing all
                                // paths collected so far; after the last photo's pass the tables
                                // hold every photo path for this reading.
                                if (hasPhoto) {//如果有照片则对条目中数据进行修改

                                    String joinedPhotoPaths;
                                    // A single photo is stored as its bare path; two or more go
                                    // through joinWithComma. Example: paths p1 and p2 are stored
                                    // as "p1,p2,".
                                    if (mealPhotoPaths.size() == 1) {
                                        joinedPhotoPaths = mealPhotoPaths.get(0);
                                    } else {
                                        joinedPhotoPaths = joinWithComma(mealPhotoPaths);
                                    }

                                    // Sets mealPhoto to 1 and stores the joined paths in
                                    // TB_BGResult, then writes the same columns to
                                    // TB_InsulinResult.
                                    String bgPhotoColumns =
                                            "mealPhoto=1,"
                                                    + "mealPhotoPaths='" + joinedPhotoPaths+ "'";
                                    database.updateData(
                                            "TB_BGResult", "PhoneDataID == '"
                                                    + phoneDataId + "'", bgPhotoColumns);


                                    String insulinPhotoColumns;

                                    insulinPhotoColumns =
                                            "mealPhoto=1,"
                                                    + "mealPhotoPaths='" + joinedPhotoPaths+ "'";

                                    database.updateData("TB_InsulinResult",
                                            "PhoneDataID == '" + phoneDataId + "'",insulinPhotoColumns);

                                }
                            }
                            //查看历史数据

                            Intent intent = new Intent();
                            // The detail screen is started only after all the media updates above
                            // have been issued.
                            intent.setClass(context, AutomaticResultActivity.class);
                            Bundle bundle = new Bundle();
                            // Passes fromWhichActivity 6 and the same PhoneDataID under both the
                            // glucose and the insulin id keys.
                            bundle.putInt("fromWhichActivity", 6);
                            bundle.putString("dataId_bg", historyList.get(position).getPhoneDataId());
                            bundle.putString("dataId_insulin", historyList.get(position).getPhoneDataId());

                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }

                    }
                });

            }else {//不允许进入详情界面,可以选点

                // Outside mode 1 a row tap toggles selection the same way the checkbox listener
                // does, using the same flag, selectedPositions and callback, so selection works
                // even when the checkbox column is hidden.
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Relies on getView having stored this row's checkbox at
                        // checkImages[position] earlier in the same call.
                        int tag =  (Integer) checkImages[position].getTag();
                        if (historyList.get(position).getChecked()==0){
                            if (tag==position){
                                checkImages[position].setImageResource(R.drawable.list_check_2);

                                // Append, then drop the earlier copy, as in the checkbox listener.
                                selectedPositions.add(position);
                                historyList.get(position).setChecked(1);
                                for (int i=0;i<selectedPositions.size();i++){
                                    for (int j=0;j<i;j++){
                                        if (selectedPositions.get(i)==selectedPositions.get(j)){
                                            selectedPositions.remove(j);
                                        }
                                    }
                                }
                            }
                        }else {
                            if (tag==position) {
                                checkImages[position].setImageResource(R.drawable.list_check_1);

                                for (int i=0;i<selectedPositions.size();i++){

                                    if (selectedPositions.get(i)==position){

                                        selectedPositions.remove(i);
                                    }
                                }
                                historyList.get(position).setChecked(0);
                            }

                        }

                        // Sends the full current selection after every tap, not only the row that
                        // changed.
                        ArrayList<History_Data> selectPointArray = new ArrayList<History_Data>();
                        for (int index=0;index<selectedPositions.size();index++){

                            History_Data selectData = new History_Data();
                            selectPointArray.add(historyList.get(selectedPositions.get(index)));

                        }

                        //将选择框对应的数据传递到Activity中
                        buttonClickListener.onSelectionChanged(selectPointArray);
                    }
                });

            }
        }


        // Header rows return the tag layout; reading rows return list_item with their listeners
        // attached.
        return view;
    }

    /**
     * Changes the static checkable and the instance mode, then asks the list to rebuild its rows
     * so getView reapplies checkbox visibility and the row tap listener.
     */
    public void updateMode(boolean checkable , int mode){
        this.checkable = checkable;
        this.mode = mode;

        // notifyDataSetInvalidated followed by notifyDataSetChanged asks the attached list to drop
        // and redraw its row views, so visible rows go through getView again with the new
        // settings.
        notifyDataSetInvalidated();
        notifyDataSetChanged();
    }

}
