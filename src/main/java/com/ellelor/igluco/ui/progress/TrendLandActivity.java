/*
 * Shows trend charts in landscape for one of four periods, spread over four pages of a
 * VerticalViewPager. All setup happens in initViews, which onResume calls on every resume. It
 * builds the period spinner and date labels, collects the four ViewController views, loads one
 * week and gives that map to all of them. After that, loadPeriod fetches a period from 1 to 4
 * through TrendsDelegate and updates only the controller for currentPage, and a page change
 * reloads the stored period for the new page after a short delay. Back and rotation to portrait
 * close the activity.
 */
package com.ellelor.igluco.ui.progress;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellelor.igluco.model.progress.dao.TrendsDelegate;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.view.processtrends.AfterMealView;
import com.ellelor.igluco.utils.view.processtrends.BeforeMealView;
import com.ellelor.igluco.utils.view.processtrends.ByDateView;
import com.ellelor.igluco.utils.view.processtrends.ByDayView;
import com.ellelor.igluco.utils.view.processtrends.VerticalViewPager;
import com.ellelor.igluco.utils.view.processtrends.ViewController;
import com.ellelor.igluco.utils.view.processtrends.ViewControllerInterface;
import com.orhanobut.logger.Logger;

import java.util.Map;

import brivaza.androidBg.start.R;

public class TrendLandActivity extends BaseActivityCommon {

    private TextView startDate,endDate;

    /**
     * Static, so one Handler serves every instance; it is used only to delay the reload after a
     * page change.
     */
    private static Handler handler=new Handler();

    private VerticalViewPager viewPager;
    /**
     * Indexed by the pager's page number through currentPage, so entry i is the controller
     * refreshed when page i is selected.
     */
    private ViewController[] controllers;

    private Spinner dateSpinner;
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * Map from the latest query; kept as it is when loadPeriod gets a value outside 1 to 4.
     */
    private Map<String,Object> trendsData=null;
    /**
     * Page whose controller loadPeriod updates; starts at 0, the by-date view.
     */
    private int currentPage=0;
    /**
     * Last period passed to loadPeriod, 1 to 4 once data is loaded; a page change fetches it
     * again.
     */
    private int period=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trends_lands);
    }

    /**
     * Unlike the fragment's loadTrends, this takes 1 to 4. A value with no case keeps the earlier
     * map, but is still stored in period and sent to the controller.
     */
    private void loadPeriod(int period){
        switch (period){
            case 1:///one week
                trendsData=TrendsDelegate.getInstance(TrendLandActivity.this).getDailyStats(true);
                break;
            case 2://two week
                trendsData=TrendsDelegate.getInstance(TrendLandActivity.this).getRecentStats();
                break;
            case 3:///one month
                trendsData=TrendsDelegate.getInstance(TrendLandActivity.this).getLastPeriodStats();
                break;
            case 4:///3months
                trendsData=TrendsDelegate.getInstance(TrendLandActivity.this).getMonthlyStats(true);
                break;
        }
        this.period=period;
        // Only the controller for the current page is refreshed; the others keep the map they had
        // until their page is selected.
        controllers[currentPage].setData(trendsData,period);
    }

    private void initViews(){
        dateSpinner=(Spinner)findViewById(R.id.date_spinner);
        startDate=(TextView)findViewById(R.id.start_date);
        endDate=(TextView)findViewById(R.id.end_date);

        String[] periods=new String[]{getResources().getString(R.string.summary_Week),
                getResources().getString(R.string.summary_2Weeks),
                getResources().getString(R.string.summary_Month),
                getResources().getString(R.string.summary_3Months)};
        spinnerAdapter=new ArrayAdapter<String>(this,R.layout.myspinner,periods);
        spinnerAdapter.setDropDownViewResource(R.layout.myspinner_dropdown);
        dateSpinner.setAdapter(spinnerAdapter);

        String endDateTime= Method.formatDate(Method.getCurrentDate());
        // The one-week start matches the loadPeriod(1) call made below.
        startDate.setText(Method.formatDate(Method.getPeriodStartDate(1)));
        endDate.setText(endDateTime);

        viewPager=(VerticalViewPager)findViewById(R.id.viewpager);
        controllers=new ViewController[4];
        // Entries 0 to 3 are the by-date, by-day, before-meal and after-meal views, in the order
        // currentPage indexes them.
        controllers[0]=(ByDateView)findViewById(R.id.bydateView1);
        controllers[1]=(ByDayView)findViewById(R.id.bydayView1);
        controllers[2]=(BeforeMealView)findViewById(R.id.beforemeal);
        controllers[3]=(AfterMealView)findViewById(R.id.aftermeal1);

        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position sets the label from that index and loads period position + 1.
                switch (position){
                    case 0:///one week
                        showStartDate(0);
                        loadPeriod(1);
                        break;
                    case 1://two week
                        showStartDate(1);
                        loadPeriod(2);

                        break;
                    case 2:///one month
                        showStartDate(2);
                        loadPeriod(3);
                        break;
                    case 3:///3months
                        showStartDate(3);
                        loadPeriod(4);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // loadPeriod(1) fills only controllers[currentPage]; the four calls below then give the
        // same week map and period 1 to every page, so each page has data before it is first
        // shown. Because initViews runs on each resume, the spinner is rebuilt at its first item
        // and the period goes back to one week.
        loadPeriod(1);
        controllers[0].setData(trendsData,period);
        controllers[1].setData(trendsData,period);
        controllers[2].setData(trendsData,period);
        controllers[3].setData(trendsData,period);

        viewPager.setController(new ViewControllerInterface() {
            @Override
            public void onPageSelected(final int page) {
                // After 100 ms the selected page becomes currentPage and the stored period is
                // fetched again for it; until then a spinner change still updates the previous
                // page.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage=page;
                        loadPeriod(period);
                    }
                },100);

            }
        });
    }

    /**
     * Maps the spinner's 0-to-3 index to the 1-to-4 scale of getPeriodStartDate, so index 2 shows
     * the one-month start; other values leave the text as it is.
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

    @Override
    public void onResume() {
        super.onResume();
        // Views, adapter, listeners and data are all rebuilt on every resume, not only on the
        // first.
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Since super.onBackPressed is not called, back in landscape only logs and the activity
        // stays open; in portrait it finishes.
        if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            Logger.d("land");
        }else if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            Logger.d("port");
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning the device to portrait closes this landscape screen; in landscape it only logs.
        if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            Logger.d("land");
        }else if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            Logger.d("port");
            finish();
        }

    }
}
