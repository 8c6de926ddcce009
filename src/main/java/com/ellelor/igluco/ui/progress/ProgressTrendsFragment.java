/*
 * Shows a portrait trends page for one of four periods, or a no-trends layout with a tappable area
 * that opens a measuring screen. onCreate keeps the host context. onCreateView then inflates the
 * layout, and initViews wires the views, sizes the chart, sets the period spinner from the static
 * MyApplication.trendsPeriod and loads the stats. loadTrends fetches a map from TrendsDelegate for
 * a 0-to-3 index and hands it, with that index, to PortraitTrendView, while showStartDate updates
 * the start label to match. Picking a different spinner item writes the period back to
 * trendsPeriod and reloads both.
 */
package com.ellelor.igluco.ui.progress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.model.progress.dao.TrendsDelegate;
import com.ellelor.igluco.ui.measure.BG5sMeasureActivity;
import com.ellelor.igluco.ui.measure.MeasureActivity;
import com.ellelor.igluco.ui.measure.NoDeviceMeasureActivity;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.LogUtil;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.view.processtrends.PortraitTrendView;

import java.util.Map;

import brivaza.androidBg.start.R;

public class ProgressTrendsFragment extends Fragment{
    private View rootView;
    private TextView titleView;

    /**
     * Only one of trendsRel and noTrendsRel is visible at a time; getStartRel is the tappable area
     * that opens a measuring screen.
     */
    private RelativeLayout trendsRel,noTrendsRel,getStartRel;
    private PortraitTrendView trendView;

    private Spinner dateSpinner;
    private ArrayAdapter<String> spinnerAdapter;


    /**
     * Map from the last loadTrends call; it is replaced only when the index matches one of its
     * cases.
     */
    private Map<String,Object> trendsData=null;

    private TextView startDate,endDate;
    /**
     * Context captured in onCreate, which runs before onCreateView, so initViews and loadTrends
     * can use it for resources, the adapter and TrendsDelegate.
     */
    private Context activity;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        rootView=inflater.inflate(R.layout.progress_trends,container,false);
        // Logged each time the view is built, so a rebuilt view logs the page again.
        AnalysisUtils.getInstance().logEvent("Progress_TrendsPage");
        initViews();
        return rootView;
    }

    /**
     * Index 0 to 3 selects one TrendsDelegate query, from one week up to three months, and the
     * same index tells PortraitTrendView how to draw the map. The one-week case passes false to
     * getDailyStats, where TrendLandActivity passes true.
     */
    private void loadTrends(int period){
        switch (period){
            case 0:///one week
                trendsData=TrendsDelegate.getInstance(activity).getDailyStats(false);
                break;
            case 1://two week
                trendsData=TrendsDelegate.getInstance(activity).getRecentStats();
                break;
            case 2:///one month
                trendsData=TrendsDelegate.getInstance(activity).getLastPeriodStats();
                break;
            case 3:///3months
                trendsData=TrendsDelegate.getInstance(activity).getMonthlyStats(true);
                break;
        }

        trendView.loadByType(period,trendsData);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and kept for the later calls from initViews and loadTrends.
        activity=getActivity();
        super.onCreate(savedInstanceState);
    }

    public void initViews(){
        titleView=(TextView)rootView.findViewById(R.id.txt);
        titleView.setTypeface(MyApplication.regularTypeface);

        trendsRel=(RelativeLayout)rootView.findViewById(R.id.trends_rel);
        noTrendsRel=(RelativeLayout)rootView.findViewById(R.id.notrends_rel);
        getStartRel=(RelativeLayout)rootView.findViewById(R.id.get_start_rel);
        // Each tap asks MeasureDelegate for the last used device type and starts the matching
        // screen from the host activity.
        getStartRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BG1 and BG5 share MeasureActivity, BG5S has its own screen, and any other name
                // opens NoDeviceMeasureActivity.
                String bgBleName= MeasureDelegate.getInstance(getActivity()).getLastUsedDeviceType(getActivity());
                Intent intent =new Intent();
                switch (bgBleName){
                    case "BG1":
                    case "BG5":
                        intent.setClass(getActivity(),MeasureActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    case "BG5S":
                        intent.setClass(getActivity(),BG5sMeasureActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    default:
                        intent.setClass(getActivity(),NoDeviceMeasureActivity.class);
                        getActivity().startActivity(intent);
                }

            }
        });

        // Exactly one of the trends and no-trends layouts is shown, chosen by hasNoReadings.
        if (MyApplication.hasNoReadings){
            trendsRel.setVisibility(View.GONE);
            noTrendsRel.setVisibility(View.VISIBLE);
        }else{
            trendsRel.setVisibility(View.VISIBLE);
            noTrendsRel.setVisibility(View.GONE);
        }

        dateSpinner=(Spinner)rootView.findViewById(R.id.date_spinner);
        startDate=(TextView)rootView.findViewById(R.id.start_date);
        endDate=(TextView)rootView.findViewById(R.id.end_date);

        trendView=(PortraitTrendView)rootView.findViewById(R.id.trendviews);
        // The cast holds only while the trend view's parent in the layout is a RelativeLayout.
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)trendView.getLayoutParams();
        // The height scales a 2680-unit design height by designScreenWidth/1280; a
        // designScreenWidth of 720 gives 720/1280 = 0.5625, then 0.5625 * 2680 = 1507.5, cast down
        // to 1507. Dividing by 1280f keeps the ratio from being cut to an integer.
        params.height=(int)(MyApplication.designScreenWidth/1280f*2680);
        trendView.setLayoutParams(params);

        // Debug logs of the computed height and of the scale factor used above; they do not change
        // the layout.
        LogUtil.logTagged("hss","mMyTrendView.getHeight()=="+params.height);
        LogUtil.logTagged("hss","MyApplication.screenHeigh/1280=="+MyApplication.designScreenWidth/1280f);
        String[] periods=new String[]{activity.getResources().getString(R.string.summary_Week),
                                        activity.getResources().getString(R.string.summary_2Weeks),
                                        activity.getResources().getString(R.string.summary_Month),
                                        activity.getResources().getString(R.string.summary_3Months)};
        // Item order fixes the positions the listener switches on: week 0, two weeks 1, month 2,
        // three months 3.
        spinnerAdapter=new ArrayAdapter<String>(activity,R.layout.myspinner,periods);
        spinnerAdapter.setDropDownViewResource(R.layout.myspinner_dropdown);
        dateSpinner.setAdapter(spinnerAdapter);
        // Positions run from 0 to count-1, so only stored periods 1 to 4 move the spinner; any
        // other value leaves it on its first item, the week.
        if (MyApplication.trendsPeriod>=1 && MyApplication.trendsPeriod<=spinnerAdapter.getCount()){
            dateSpinner.setSelection(MyApplication.trendsPeriod-1);
        }

        // The end date is always today, whatever period is chosen.
        String endDateTime= Method.formatDate(Method.getCurrentDate());
        // The start date shows the start of the stored period; a trendsPeriod outside 1 to 4 leaves the
        // one-week start.
        startDate.setText(Method.formatDate(Method.getPeriodStartDate(1)));
        // For a stored period of 1 to 4 this overwrites the week text set just above; trendsPeriod
        // 3 gives index 2 and the one-month start.
        showStartDate(MyApplication.trendsPeriod-1);
        endDate.setText(endDateTime);

        // trendsPeriod holds the period as 1 to 4, while loadTrends takes 0 to 3, hence the minus one. A
        // value outside 1 to 4 matches no case and passes the previous trendsData, initially null,
        // to the view.
        loadTrends(MyApplication.trendsPeriod-1);

        startDate.setTypeface(MyApplication.regularTypeface);
        endDate.setTypeface(MyApplication.regularTypeface);

        // The listener is attached after the first load, so the initial data comes from the stored
        // period and not from a selection event. If the spinner later reports that same position,
        // the stored period already matches and only the event is logged.
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Spinner positions 0 to 3 map to trendsPeriod 1 to 4. Data and start date reload only
                // when the stored trendsPeriod differs, so reselecting the current period just logs the
                // event. trendsPeriod is a shared static, so the chosen period is still set the next
                // time this fragment is built.
                switch (position){
                    // Each case logs its analytics event before the change check, so every
                    // selection is counted.
                    case 0:///one week
                        AnalysisUtils.getInstance().logEvent("Progress_Trends_WeekButton");
                        if (MyApplication.trendsPeriod!=1){
                            MyApplication.trendsPeriod=1;
                            showStartDate(0);
                            loadTrends(0);
                        }
                        break;
                    case 1://two week
                        AnalysisUtils.getInstance().logEvent("Progress_Trends_TwoWeekButton");
                        if (MyApplication.trendsPeriod!=2){
                            MyApplication.trendsPeriod=2;
                            showStartDate(1);
                            loadTrends(1);
                        }
                        break;
                    case 2:///one month
                        AnalysisUtils.getInstance().logEvent("Progress_Trends_MonthButton");
                        if (MyApplication.trendsPeriod!=3){
                            MyApplication.trendsPeriod=3;
                            showStartDate(2);
                            loadTrends(2);
                        }
                        break;
                    case 3:///3months
                        AnalysisUtils.getInstance().logEvent("Progress_Trends_ThreeMonthButton");
                        if (MyApplication.trendsPeriod!=4){
                            MyApplication.trendsPeriod=4;
                            showStartDate(3);
                            loadTrends(3);
                        }
                        break;
                }
            }

            // With nothing selected, the current period and chart stay as they are.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Takes the 0-to-3 spinner index and asks Method for the 1-to-4 scale used by trendsPeriod. Other
     * values leave the text unchanged.
     */
    private void showStartDate(int period){
        switch (period){
            case 0:///one week
                startDate.setText(Method.formatDate(Method.getPeriodStartDate(1)));
                break;
            case 1://two week
                startDate.setText(Method.formatDate(Method.getPeriodStartDate(2)));
                break;
            case 2:///one month
                startDate.setText(Method.formatDate(Method.getPeriodStartDate(3)));
                break;
            case 3:///3months
                startDate.setText(Method.formatDate(Method.getPeriodStartDate(4)));
                break;
        }
    }
}
