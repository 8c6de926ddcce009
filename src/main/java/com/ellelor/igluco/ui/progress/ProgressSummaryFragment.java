/*
 * Builds a summary screen of readings for the period in MyApplication.summaryPeriod, with totals,
 * highest and lowest values, three ring charts of percentage shares and a statistics panel. Each
 * onResume runs initViews. initViews looks up the views through the layout inflated in
 * onCreateView, wires a toggle for the date panel and a start button that opens a measuring
 * screen, then calls loadSummaryData and refreshViews in that order. loadSummaryData only fills
 * fields from SummaryUtils and adjusts the rounded shares so each ring sums to 100, and
 * refreshViews only copies those fields into the views. MyApplication.isCountryUS picks which
 * categories feed each ring and which legend block is shown.
 */
package com.ellelor.igluco.ui.progress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.model.progress.SummaryUtils;
import com.ellelor.igluco.ui.measure.BG5sMeasureActivity;
import com.ellelor.igluco.ui.measure.MeasureActivity;
import com.ellelor.igluco.ui.measure.NoDeviceMeasureActivity;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.view.floatingbutton.ObservableScrollView;
import com.ellelor.igluco.utils.view.summary.SummaryCircleView;
import com.ellelor.igluco.utils.view.summary.SummaryStatisticsView;

import brivaza.androidBg.start.R;

public class ProgressSummaryFragment extends Fragment{

    private View rootView;
    /**
     * Host activity captured in onCreate. initViews uses it for string resources and to build
     * SummaryUtils, so it must be set before the first onResume.
     */
    private Context activity;

    private RelativeLayout selectDateDialogRel;
    private TextView titleTxt;
    private TextView highestTxt1;
    private TextView lowest1Txt;
    private TextView mainTxt;
    private RelativeLayout summaryRel;
    private RelativeLayout noSummaryRel;
    private RelativeLayout getStartRel;
    private TextView lowestUnitTxt;
    private TextView highestUnitTxt;
    private LinearLayout adaInfoLin;
    private TextView adaHighsTxt;
    private TextView adaNormalTxt;
    private TextView adaLowTxt;
    private LinearLayout whoInfoLin;
    private TextView whoVeryHighsTxt;
    private TextView whoHighsTxt;
    private TextView whoNormalTxt;
    private TextView whoLowTxt;
    private TextView totalTxt;
    private TextView highestTxt;
    private TextView lowestTxt;
    private SummaryCircleView summaryBigCircle;
    private SummaryCircleView summaryCircle2;
    private SummaryCircleView summaryCircle3;
    private SummaryStatisticsView statisticView;
    private TextView  title1Txt;
    private TextView title2Txt;
    private TextView highsTxt;
    private TextView normalTxt;
    private TextView lowTxt;
    private TextView veryHighs2Txt;
    private TextView highs2Txt;
    private TextView normal2Txt;
    private TextView low2Txt;
    private TextView summaryBeforeMealTxt;
    private TextView summaryAfterMealTxt;
    private ObservableScrollView scrollView;

    /**
     * Reading counts per category, shown as plain numbers by refreshViews. The WHO normal and low
     * labels also reuse adaNormalCount and adaLowCount.
     */
    private int adaLowCount;
    private int adaHighsCount;
    private int adaNormalCount;
    /**
     * Ring shares are whole-number percentages held as floats. Each is rounded from a SummaryUtils
     * rate times 100, then nudged by loadSummaryData so the parts of one ring sum to 100.
     */
    private float adaHighsPercent = 0;
    private float adaNormalPercent = 0;
    private float adaLowPercent = 0;
    private float adaUnknownPercent = 0;
    /**
     * The non-US big ring uses this low share, with adaUnknownPercent as a fourth part. The US
     * ring uses adaLowPercent with a zero fourth part.
     */
    private float adaLowPercentRaw = 0;
    private float whoNormalPercent = 0;
    private float whoVeryHighPercent = 0;
    private float whoHighPercent = 0;
    private float whoLowPercent = 0;
    private float whoUnknownPercent = 0;
    private float circle3NormalPercent = 0;
    private float circle3UnknownPercent = 0;
    private float circle3HighPercent = 0;
    private float circle3LowPercent = 0;
    private float circle3VeryLowPercent = 0;
    private int whoHighsCount;
    private int whoVeryHighsCount;
    /**
     * Display texts default to "--" and are replaced on every loadSummaryData. A total of "0"
     * makes refreshViews show dashes for total, highest and lowest.
     */
    private String totalValue = "--";
    private String highestValue = "--";
    private String lowestValue = "--";
    private float statsMin = 0;
    private float statsMax = 0;
    private float statsMean = 0;
    private float statsMedian = 0;
    private float statsStdDev = 0;
    private float statsP25 = 0;
    private float statsP75 = 0;
    private float statsCount = 0;
    /**
     * Four shares per ring, passed to SummaryCircleView.setValue. They stay null until
     * loadSummaryData runs, so refreshViews must come after it.
     */
    private float[] bigCircleValues;
    private float[] circle2Values;
    private float[] circle3Values;
    /**
     * Replaced by SummaryUtils.getUnit in initViews before any load. loadSummaryData converts
     * values only when this equals "mmol/L".
     */
    private String unit = "mg/dL";
    private String bigCircleValueText = "--";
    private String circle2ValueText = "--";
    private String circle3ValueText = "--";

    private LinearLayout showTimeSelectBtn;
    /**
     * Mirrors whether selectDateDialogRel is visible. Each initViews resets it to false along with
     * hiding the panel.
     */
    private boolean dateDialogVisible = false;
    /**
     * Rebuilt on every initViews and read by every query in loadSummaryData.
     */
    private SummaryUtils summaryUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity already returns the host here, because onCreate runs after the fragment is
        // attached.
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initViews, called later from onResume, finds every view through
        // it.
        rootView = inflater.inflate(R.layout.progress_summary, container, false);
        AnalysisUtils.getInstance().logPage("Progress_SummaryPage");
        return rootView;
    }

    @Override
    public void onResume() {
        // Runs on every resume. Views are looked up again, listeners are set again and data is
        // reloaded each time the fragment returns, so a changed summaryPeriod or unit is picked
        // up.
        initViews();
        super.onResume();
    }



    public void initViews(){
        selectDateDialogRel = (RelativeLayout) rootView.findViewById(R.id.select_date_dialog_rel);
        selectDateDialogRel.setVisibility(View.GONE);
        dateDialogVisible = false;
        showTimeSelectBtn = (LinearLayout) rootView.findViewById(R.id.show_time_select_btn);
        titleTxt = (TextView) rootView.findViewById(R.id.title_txt);
        highestTxt1 = (TextView) rootView.findViewById(R.id.highest_txt1);
        lowest1Txt = (TextView) rootView.findViewById(R.id.lowest1_txt);
        mainTxt = (TextView) rootView.findViewById(R.id.txt);
        mainTxt.setTypeface(MyApplication.regularTypeface);
        // Screens with a design width under 1280 get 15sp main text, all others 18sp.
        if(MyApplication.designScreenWidth < 1280){
            mainTxt.setTextSize(15);
        }else{
            mainTxt.setTextSize(18);
        }
        summaryRel = (RelativeLayout) rootView.findViewById(R.id.summary_rel);
        noSummaryRel = (RelativeLayout) rootView.findViewById(R.id.nosummary_rel);
        getStartRel = (RelativeLayout) rootView.findViewById(R.id.get_start_rel);
        // Toggles the date panel and keeps dateDialogVisible in step with its visibility.
        showTimeSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dateDialogVisible){
                    selectDateDialogRel.setVisibility(View.GONE);
                    dateDialogVisible = false;
                }else{
                    selectDateDialogRel.setVisibility(View.VISIBLE);
                    dateDialogVisible = true;

                }
            }
        });

        getStartRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Switching on a String needs a non-null device type. BG1 and BG5 both open
                // MeasureActivity, BG5S opens BG5sMeasureActivity, and any other value opens
                // NoDeviceMeasureActivity.
                String deviceType = MeasureDelegate.getInstance(getActivity()).getDeviceType(getActivity());
                Intent intent = new Intent();
                switch (deviceType) {
                    case "BG1":
                        intent.setClass(getActivity(), MeasureActivity.class);
                        getActivity().startActivity(intent);
                        break;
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

        // Only one of the summary and no-summary layouts is shown, chosen by
        // MyApplication.hasNoReadings. The rest of initViews still loads and binds data either
        // way.
        if(MyApplication.hasNoReadings){
            summaryRel.setVisibility(View.GONE);
            noSummaryRel.setVisibility(View.VISIBLE);
        }else{
            summaryRel.setVisibility(View.VISIBLE);
            noSummaryRel.setVisibility(View.GONE);
        }

        lowestUnitTxt = (TextView) rootView.findViewById(R.id.lowestunit_txt);
        highestUnitTxt = (TextView) rootView.findViewById(R.id.highestunit_txt);
        adaInfoLin = (LinearLayout) rootView.findViewById(R.id.ada_info_lin);
        adaHighsTxt = (TextView) rootView.findViewById(R.id.ada_highs_txt);
        adaNormalTxt = (TextView) rootView.findViewById(R.id.ada_normal_txt);
        adaLowTxt = (TextView) rootView.findViewById(R.id.ada_low_txt);
        whoInfoLin = (LinearLayout) rootView.findViewById(R.id.who_info_lin);
        whoVeryHighsTxt = (TextView) rootView.findViewById(R.id.who_veryhighs_txt);
        whoHighsTxt = (TextView) rootView.findViewById(R.id.who_highs_txt);
        whoNormalTxt = (TextView) rootView.findViewById(R.id.who_normal_txt);
        whoLowTxt = (TextView) rootView.findViewById(R.id.who_low_txt);
        totalTxt = (TextView) rootView.findViewById(R.id.total_txt);
        highestTxt = (TextView) rootView.findViewById(R.id.highest_txt);
        lowestTxt = (TextView) rootView.findViewById(R.id.lowest_txt);
        summaryBigCircle = (SummaryCircleView) rootView.findViewById(R.id.summary_big_circle);
        summaryCircle2 = (SummaryCircleView) rootView.findViewById(R.id.summary_circle2);
        summaryCircle3 = (SummaryCircleView) rootView.findViewById(R.id.summary_circle3);
        statisticView = (SummaryStatisticsView) rootView.findViewById(R.id.statistic_view);
        // The statistics panel height is the design screen width divided by 1.93, truncated by the
        // int cast. A width of 1080 gives 559.58, so the height becomes 559.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statisticView.getLayoutParams();
        double localWidth = MyApplication.designScreenWidth;
        double tempRate = 1.93;
        double tempHeight = localWidth/tempRate;
        layoutParams.height = (int)tempHeight;
        statisticView.setLayoutParams(layoutParams);
        title1Txt = (TextView) rootView.findViewById(R.id.title1);
        title2Txt = (TextView) rootView.findViewById(R.id.title2);
        highsTxt = (TextView) rootView.findViewById(R.id.highs_txt);
        normalTxt = (TextView) rootView.findViewById(R.id.normal_txt);
        lowTxt = (TextView) rootView.findViewById(R.id.low_txt);
        veryHighs2Txt = (TextView) rootView.findViewById(R.id.veryhighs2_txt);
        highs2Txt = (TextView) rootView.findViewById(R.id.highs2_txt);
        normal2Txt = (TextView) rootView.findViewById(R.id.normal2_txt);
        low2Txt = (TextView) rootView.findViewById(R.id.low2_txt);
        summaryBeforeMealTxt = (TextView) rootView.findViewById(R.id.summary_before_meal);
        summaryAfterMealTxt = (TextView) rootView.findViewById(R.id.summary_after_meal);
        scrollView = (ObservableScrollView) rootView.findViewById(R.id.mscrollview);
        // US shows the ADA legend block and every other country the WHO block. The same flag later
        // decides which categories make up each ring.
        if(MyApplication.isCountryUS){
            adaInfoLin.setVisibility(View.VISIBLE);
            whoInfoLin.setVisibility(View.GONE);
        }else{
            adaInfoLin.setVisibility(View.GONE);
            whoInfoLin.setVisibility(View.VISIBLE);
        }

        summaryBeforeMealTxt.setTypeface(MyApplication.regularTypeface);
        summaryAfterMealTxt.setTypeface(MyApplication.regularTypeface);
        highsTxt.setTypeface(MyApplication.regularTypeface);
        normalTxt.setTypeface(MyApplication.regularTypeface);
        lowTxt.setTypeface(MyApplication.regularTypeface);
        veryHighs2Txt.setTypeface(MyApplication.regularTypeface);
        highs2Txt.setTypeface(MyApplication.regularTypeface);
        normal2Txt.setTypeface(MyApplication.regularTypeface);
        low2Txt.setTypeface(MyApplication.regularTypeface);
        title1Txt.setTypeface(MyApplication.regularTypeface);
        title2Txt.setTypeface(MyApplication.regularTypeface);
        adaHighsTxt.setTypeface(MyApplication.regularTypeface);
        adaNormalTxt.setTypeface(MyApplication.regularTypeface);
        adaLowTxt.setTypeface(MyApplication.regularTypeface);
        whoVeryHighsTxt.setTypeface(MyApplication.regularTypeface);
        whoHighsTxt.setTypeface(MyApplication.regularTypeface);
        whoNormalTxt.setTypeface(MyApplication.regularTypeface);
        whoLowTxt.setTypeface(MyApplication.regularTypeface);
        totalTxt.setTypeface(MyApplication.regularTypeface);
        highestTxt.setTypeface(MyApplication.regularTypeface);
        lowestTxt.setTypeface(MyApplication.regularTypeface);
        titleTxt.setTypeface(MyApplication.regularTypeface);
        highestTxt1.setTypeface(MyApplication.regularTypeface);
        lowest1Txt.setTypeface(MyApplication.regularTypeface);
        highestTxt.setTypeface(MyApplication.regularTypeface);
        lowestTxt.setTypeface(MyApplication.regularTypeface);

        Method.formatDate(Method.getCurrentTime());

        activity.getResources().getString(R.string.summary_Week);
        activity.getResources().getString(R.string.summary_2Weeks);
        activity.getResources().getString(R.string.summary_Month);
        activity.getResources().getString(R.string.summary_3Months);

        // The unit is read here before loadSummaryData, which depends on it to choose how values
        // are formatted.
        summaryUtils = new SummaryUtils(activity);
        unit = summaryUtils.getUnit();
        lowestUnitTxt.setText(unit);
        highestUnitTxt.setText(unit);
        lowestUnitTxt.setTypeface(MyApplication.regularTypeface);
        highestUnitTxt.setTypeface(MyApplication.regularTypeface);

        // onDaySelected receives summaryPeriod - 1, while every SummaryUtils query in loadSummaryData
        // receives summaryPeriod itself.
        onDaySelected(MyApplication.summaryPeriod -1);
        // Loading must come before refreshing, because refreshViews only reads fields that
        // loadSummaryData fills.
        loadSummaryData();
        refreshViews();

    }


    private void onDaySelected(int position) {

    }

    /**
     * Queries SummaryUtils for the period given by MyApplication.summaryPeriod and stores counts,
     * whole-number percentages for each ring, display texts and statistics in fields. It draws
     * nothing.
     */
    private void loadSummaryData(){
        // Every query reads MyApplication.summaryPeriod at call time, so all results cover the
        // same period.
        adaHighsCount = summaryUtils.getAdaHighCount(MyApplication.summaryPeriod);
        adaNormalCount = summaryUtils.getNormalCount(MyApplication.summaryPeriod);
        adaLowCount = summaryUtils.getLowCount(MyApplication.summaryPeriod);
        whoHighsCount = summaryUtils.getWhoHighCount(MyApplication.summaryPeriod);
        whoVeryHighsCount = summaryUtils.getVeryHighCount(MyApplication.summaryPeriod);
        // Stored as text so refreshViews can compare it with "0" to detect a period with no
        // readings.
        totalValue = summaryUtils.getTotalCount(MyApplication.summaryPeriod) + "";
        float tempRate = 0.00f;
        // Each rate is scaled to percent, passed through Method.formatDecimal and parseDecimal,
        // then rounded to a whole number. A rate of 0.332 becomes 33.2 and ends as 33. Math.round
        // returns an int that is widened back into the float field.
        adaHighsPercent = Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getHighRate(MyApplication.summaryPeriod) * 100)));
        adaNormalPercent = Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getNormalRate(MyApplication.summaryPeriod) * 100)));
        adaLowPercent = Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getLowRate(MyApplication.summaryPeriod) * 100)));
        adaLowPercentRaw = Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getLowRateRaw(MyApplication.summaryPeriod) * 100)));
        adaUnknownPercent = Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getUnknownRate(MyApplication.summaryPeriod) * 100)));
        // Correct rounding so the rounded percentages add up to 100
        if(MyApplication.isCountryUS){
            tempRate = adaHighsPercent + adaNormalPercent + adaLowPercent;
            if(tempRate == 101){
                if(adaNormalPercent > 1){
                    adaNormalPercent -= 1;
                }
                else {
                    adaHighsPercent -= 1;
                }
            }else if(tempRate == 99){
                adaLowPercent += 1;
            }
        }else {
            // Non-US sums four parts: highs, normal, raw low and unknown. On 102, two points come
            // off highs and normal when both exceed 1, off highs and raw low when normal does not,
            // and otherwise off normal and raw low. On 101 one point comes off normal, or else off
            // highs. On 99 one point is added to unknown.
            tempRate = adaHighsPercent + adaNormalPercent + adaLowPercentRaw + adaUnknownPercent;
            if (tempRate == 102) {
                if(adaHighsPercent>1) {
                    if (adaNormalPercent > 1) {
                        adaHighsPercent -= 1;
                        adaNormalPercent -= 1;
                    } else {
                        adaHighsPercent -= 1;
                        adaLowPercentRaw -= 1;
                    }
                }else{
                    adaNormalPercent -= 1;
                    adaLowPercentRaw -= 1;
                }
            } else if (tempRate == 101) {
                if(adaNormalPercent > 1){
                    adaNormalPercent -= 1;
                }else{
                    if (adaHighsPercent > 1) {
                        adaHighsPercent -= 1;
                    }
                }
            } else if (tempRate == 99) {
                adaUnknownPercent += 1;
            }
        }
        if(MyApplication.isCountryUS){
            bigCircleValues = new float[]{adaHighsPercent, adaNormalPercent, adaLowPercent, 0};
        }else {
            // An unknown share of exactly 1 is moved into raw low, including one just raised from
            // 0 by the 99 case. For example, {40, 50, 9, 1} becomes {40, 50, 10, 0}.
            if(adaUnknownPercent == 1){
                adaUnknownPercent = 0;
                adaLowPercentRaw += 1;
            }
            bigCircleValues = new float[]{adaHighsPercent, adaNormalPercent, adaLowPercentRaw, adaUnknownPercent};
        }

        // The second ring's rates are rounded the same way as the first ring's.
        whoVeryHighPercent = Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getCircle2VeryHighRate(MyApplication.summaryPeriod) * 100)));
        whoHighPercent = Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getCircle2HighRate(MyApplication.summaryPeriod) * 100)));
        whoNormalPercent = Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getCircle2NormalRate(MyApplication.summaryPeriod) * 100)));
        whoLowPercent = Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getCircle2LowRate(MyApplication.summaryPeriod) * 100)));
        whoUnknownPercent = Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getCircle2UnknownRate(MyApplication.summaryPeriod) * 100)));

        if(MyApplication.isCountryUS){
            // The US sum covers very high, high and normal. A sum of 101 takes a point from high
            // when high is above 1, otherwise from very high. A sum of 99 adds a point to normal.
            tempRate = whoVeryHighPercent + whoHighPercent + whoNormalPercent;
            if(tempRate == 101){
                if(whoHighPercent > 1){
                    whoHighPercent -= 1;
                }
                else {
                    whoVeryHighPercent -= 1;
                }
            }else if(tempRate == 99){
                whoNormalPercent += 1;
            }
        }else {
            // The non-US sum uses very high, high, low and unknown, and leaves normal out. The
            // branches mirror the first ring, with very high, high and low in place of highs,
            // normal and raw low. A sum of 99 adds a point to unknown.
            tempRate = whoVeryHighPercent + whoHighPercent + whoLowPercent + whoUnknownPercent;
            if (tempRate == 102) {
                if(whoVeryHighPercent>1) {
                    if (whoHighPercent > 1) {
                        whoVeryHighPercent -= 1;
                        whoHighPercent -= 1;
                    } else {
                        whoVeryHighPercent -= 1;
                        whoLowPercent -= 1;
                    }
                }else{
                    whoHighPercent -= 1;
                    whoLowPercent  -= 1;
                }
            } else if (tempRate == 101) {
                if(whoHighPercent > 1){
                    whoHighPercent -= 1;
                }else{
                    if (whoVeryHighPercent > 1) {
                        whoVeryHighPercent -= 1;
                    }
                }
            } else if (tempRate == 99) {
                whoUnknownPercent += 1;
            }
        }

        if(MyApplication.isCountryUS){
            // The US ring 2 shows very high, high, normal and an empty fourth part. The non-US
            // ring 2 shows very high, high, low and unknown, after a 1% unknown has been folded
            // into low.
            circle2Values = new float[]{whoVeryHighPercent, whoHighPercent, whoNormalPercent, 0};
        }else {
            if(whoUnknownPercent == 1){
                whoUnknownPercent = 0;
                whoLowPercent += 1;
            }
            circle2Values = new float[]{whoVeryHighPercent, whoHighPercent, whoLowPercent, whoUnknownPercent};
        }

        // The third ring draws on five rates: high, normal, low, very low and unknown.
        circle3HighPercent = Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getCircle3HighRate(MyApplication.summaryPeriod) * 100)));
        circle3NormalPercent = Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getCircle3NormalRate(MyApplication.summaryPeriod) * 100)));
        circle3LowPercent = Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getCircle3LowRate(MyApplication.summaryPeriod) * 100)));
        circle3VeryLowPercent = Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getCircle3VeryLowRate(MyApplication.summaryPeriod) * 100)));
        circle3UnknownPercent = Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getCircle3UnknownRate(MyApplication.summaryPeriod) * 100)));

        // The US sum covers high, normal and low and is corrected in the same order as the first
        // ring. The non-US sum below uses high, normal, very low and unknown, and leaves low out.
        if(MyApplication.isCountryUS){
            tempRate = circle3HighPercent + circle3NormalPercent + circle3LowPercent;
            if(tempRate == 101){
                if(circle3NormalPercent > 1){
                    circle3NormalPercent -= 1;
                }
                else {
                    circle3HighPercent -= 1;
                }
            }else if(tempRate == 99){
                circle3LowPercent += 1;
            }
        }else {
            tempRate = circle3HighPercent + circle3NormalPercent + circle3VeryLowPercent + circle3UnknownPercent;
            if (tempRate == 102) {
                if(circle3HighPercent>1) {
                    if (circle3NormalPercent > 1) {
                        circle3HighPercent -= 1;
                        circle3NormalPercent -= 1;
                    } else {
                        circle3HighPercent -= 1;
                        circle3VeryLowPercent -= 1;
                    }
                }else{
                    circle3NormalPercent -= 1;
                    circle3VeryLowPercent  -= 1;
                }
            } else if (tempRate == 101) {
                if(circle3NormalPercent > 1){
                    circle3NormalPercent -= 1;
                }else{
                    if (circle3HighPercent > 1) {
                        circle3HighPercent -= 1;
                    }
                }
            } else if (tempRate == 99) {
                circle3UnknownPercent += 1;
            }
        }

        // The non-US ring 3 shows very low as its third part, with the same fold of a 1% unknown
        // share.
        if(MyApplication.isCountryUS){
            circle3Values = new float[]{circle3HighPercent, circle3NormalPercent, circle3LowPercent, 0};
        }else {
            if(circle3UnknownPercent == 1){
                circle3UnknownPercent = 0;
                circle3VeryLowPercent += 1;
            }
            circle3Values = new float[]{circle3HighPercent, circle3NormalPercent, circle3VeryLowPercent, circle3UnknownPercent};
        }
        // In mmol/L the values go through Method.convertToMmol. Otherwise they are truncated to
        // int, so 126.8 shows as "126". refreshViews replaces a text of "0" or "0.0" with "--".
        if(unit.equals("mmol/L")){
            bigCircleValueText = Method.convertToMmol(summaryUtils.getBigCircleValue(MyApplication.summaryPeriod)) + "";
            circle2ValueText = Method.convertToMmol(summaryUtils.getCircle2Value(MyApplication.summaryPeriod)) + "";
            circle3ValueText = Method.convertToMmol(summaryUtils.getCircle3Value(MyApplication.summaryPeriod)) + "";
            highestValue = Method.convertToMmol(summaryUtils.getHighestValue(MyApplication.summaryPeriod)) + "";
            lowestValue = Method.convertToMmol(summaryUtils.getLowestValue(MyApplication.summaryPeriod)) + "";
        }else{
            bigCircleValueText = (int)summaryUtils.getBigCircleValue(MyApplication.summaryPeriod) + "";
            circle2ValueText = (int)summaryUtils.getCircle2Value(MyApplication.summaryPeriod) + "";
            circle3ValueText = (int)summaryUtils.getCircle3Value(MyApplication.summaryPeriod) + "";
            highestValue = (int)summaryUtils.getHighestValue(MyApplication.summaryPeriod) + "";
            lowestValue = (int)summaryUtils.getLowestValue(MyApplication.summaryPeriod) + "";
        }
        // Each statistic comes from its own getStatistics call for the same period.
        statsMin = summaryUtils.getStatistics(MyApplication.summaryPeriod).getMin();
        statsMax = summaryUtils.getStatistics(MyApplication.summaryPeriod).getMax();
        statsMean = summaryUtils.getStatistics(MyApplication.summaryPeriod).getMean();
        statsMedian = summaryUtils.getStatistics(MyApplication.summaryPeriod).getMedian();
        statsStdDev = summaryUtils.getStatistics(MyApplication.summaryPeriod).getStdDev();
        statsP25 = summaryUtils.getStatistics(MyApplication.summaryPeriod).getP25();
        statsP75 = summaryUtils.getStatistics(MyApplication.summaryPeriod).getP75();
        statsCount = summaryUtils.getStatistics(MyApplication.summaryPeriod).getCount();
    }

    /**
     * Copies the loaded fields into the views and queries nothing itself. It expects
     * loadSummaryData to have run first so the ring arrays are set.
     */
    private void refreshViews(){
        // A total of "0" means the period has no readings, so the highest and lowest texts are
        // blanked along with the total.
        if(totalValue.equals("0")){
            totalTxt.setText("--");
            highestTxt.setText("--");
            lowestTxt.setText("--");
        }else {
            totalTxt.setText(totalValue);
            highestTxt.setText(highestValue);
            lowestTxt.setText(lowestValue);
        }
        adaHighsTxt.setText(adaHighsCount + "");
        adaNormalTxt.setText(adaNormalCount + "");
        adaLowTxt.setText(adaLowCount + "");
        whoVeryHighsTxt.setText(whoVeryHighsCount + "");
        whoHighsTxt.setText(whoHighsCount + "");
        // The WHO normal and low labels show the ADA normal and low counts, since loadSummaryData
        // loads no separate WHO counts for those categories.
        whoNormalTxt.setText(adaNormalCount + "");
        whoLowTxt.setText(adaLowCount + "");
        // The unit is passed as both the first and the last argument.
        statisticView.setData(unit, statsMin,statsMax,statsMean,statsMedian,statsStdDev,statsP25,statsP75,statsCount,unit);
        // A zero center value, as "0" in whole numbers or "0.0" in mmol/L text, is shown as "--".
        // The same rule applies to the other two rings.
        if(bigCircleValueText.equals("0") || bigCircleValueText.equals("0.0")){
            summaryBigCircle.setValueText("--", unit);
        }else{
            summaryBigCircle.setValueText(bigCircleValueText, unit);
        }
        if(circle2ValueText.equals("0") || circle2ValueText.equals("0.0")){
            summaryCircle2.setValueText("--", unit);
        }else{
            summaryCircle2.setValueText(circle2ValueText, unit);
        }
        if(circle3ValueText.equals("0") || circle3ValueText.equals("0.0")){
            summaryCircle3.setValueText("--", unit);
        }else{
            summaryCircle3.setValueText(circle3ValueText, unit);
        }

        // The ring arrays are set after the center texts. Each holds four whole-number percentages
        // in the order built by loadSummaryData.
        summaryBigCircle.setValue(bigCircleValues);
        summaryCircle2.setValue(circle2Values);
        summaryCircle3.setValue(circle3Values);
    }

}
