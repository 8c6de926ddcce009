/*
 * Shows a trend chart of stored measurements for a chosen date range, with four range options in a
 * drop-down selector and left and right buttons that page the range back and forward in time. The
 * chosen range code and the start and end date strings are kept in UserSPUtil, so onResume and
 * refreshProgress can rebuild the same view through refreshViews and then loadTrends. The date
 * text views are the working state: the click handlers write new dates into them first, and then
 * read them back to query TrendsDelegate and to drive PortraitTrendView. The left and right arrow
 * images are turned black or gray by comparing the shown dates with today and with the earliest
 * measurement time from HistoryDelegate.
 */
package com.ellelor.igluco.ui.progress;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.model.progress.dao.TrendsDelegate;
import com.ellelor.igluco.ui.history.dao.HistoryDelegate;
import com.ellelor.igluco.ui.measure.BG5sMeasureActivity;
import com.ellelor.igluco.ui.measure.MeasureActivity;
import com.ellelor.igluco.ui.measure.NoDeviceMeasureActivity;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.view.floatingbutton.ObservableScrollView;
import com.ellelor.igluco.utils.view.processtrends.PortraitTrendView;

import java.util.Map;

import brivaza.androidBg.start.R;

/**
 * Fragment that owns every view of the trends screen and is also its own click listener. It
 * receives outside refresh requests through ChangeProgressCallback.refreshProgress. Its view
 * fields are bound in initViews, which runs from onResume and not from onCreateView, so none of
 * them may be used before the first onResume.
 */
public class NewProgressTrendsFragment extends Fragment implements View.OnClickListener, ChangeProgressCallback {

    private ImageView days7Img, days14Img, days30Img, days90Img, arrowImg;
    private RelativeLayout overlay, getStartLayout;
    private ObservableScrollView scrollView;
    private TextView titleText;
    private RelativeLayout trendsLayout, noTrendsLayout, leftBtn, rightBtn;
    private RelativeLayout days7Layout, days14Layout, days30Layout, days90Layout;
    private LinearLayout showTimeSelectBtn;
    /**
     * Held per instance. initViews rebinds it on each
     * onResume.
     */
    private RelativeLayout selectDateDialogLayout;
    private TextView startDate, endDate, days7Txt, days14Txt, days30Txt, days90Txt, timeTypeTxt;
    private TextView startDateTxt, endDateTxt;
    private ImageView leftArrowImg, rightArrowImg;
    private PortraitTrendView trendView;

    private View rootView;
    private Context context;
    /**
     * Result of the last TrendsDelegate query made in loadTrends. If a later call passes a range
     * code outside 1 to 4, no query runs and this stale map is handed to the chart again.
     */
    private Map<String, Object> trendsData = null;

    /**
     * True while the date selector dialog and its overlay are showing. The toggle button, the
     * overlay tap and the scroll listener all read and reset it.
     */
    private boolean isSelectorOpen = false;
    /**
     * Snapshot of the shown start and end date strings, taken when the selector opens or closes
     * and after each range change or page step. showDateSelector writes it back into both pairs of
     * date text views.
     */
    private String savedStartDate, savedEndDate;
    // earliest measurement time in seconds, 0 when there is none
    private long earliestDataTime = 0;
    // 1 = 7 days, 2 = 14 days, 3 = 30 days, 4 = 90 days
    private int selectedRange = 1;

    /**
     * Empty public no-argument constructor, which the fragment framework needs so that it can
     * recreate this fragment.
     */
    public NewProgressTrendsFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. Every id here is registered with this listener
        // in initViews.
        switch (v.getId()) {
            case R.id.get_start_rel:
                // The last used device type picks which measuring activity to start. A switch on a
                // String throws NullPointerException if this value is null.
                String deviceType = MeasureDelegate.getInstance(getActivity()).getLastUsedDeviceType(getActivity());
                Intent intent = new Intent();

                // "BG1" and "BG5" share MeasureActivity, "BG5S" gets BG5sMeasureActivity, and any
                // other string falls to NoDeviceMeasureActivity.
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
                break;
            case R.id.days7_rel:
                // Only acts when the range actually changes. Tapping the option that is already
                // selected does nothing, so it does not reset a range that has been paged back to
                // end on today.
                if (selectedRange != 1) {
                    selectedRange = 1;
                    // The selected option text gets #616161 and the other three get #a1a1a1, and
                    // only the selected option's image stays visible. refreshViews and
                    // showDateSelector repeat this same pattern for each code.
                    days7Txt.setTextColor(Color.parseColor("#616161"));
                    days14Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days30Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days90Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days7Img.setVisibility(View.VISIBLE);
                    days14Img.setVisibility(View.GONE);
                    days30Img.setVisibility(View.GONE);
                    days90Img.setVisibility(View.GONE);
                    // The start date comes from Method.getDateDaysAgo with the range code itself
                    // as its argument, and the end date is always today. Both the header pair
                    // (startDate/endDate) and the selector pair (startDateTxt/endDateTxt) get the
                    // same strings.
                    startDate.setText(Method.formatDisplayDate(Method.getDateDaysAgo(1)));
                    endDate.setText(Method.formatDisplayDate(Method.getToday()));
                    startDateTxt.setText(Method.formatDisplayDate(Method.getDateDaysAgo(1)));
                    timeTypeTxt.setText(getResources().getString(R.string.days_7));
                    endDateTxt.setText(Method.formatDisplayDate(Method.getToday()));
                    rightArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.right_gary));
                    // Enables the left arrow only when some data exists and it is older than the
                    // new start. The start is parsed to milliseconds and divided by 1000, because
                    // earliestDataTime is in seconds. For example, a start parsing to
                    // 2,000,000,000 ms gives 2,000,000 s; an earliest time of 1,000,000 is
                    // smaller, so the arrow turns black. An earliest time of 0 always leaves it
                    // gray.
                    if (earliestDataTime < Method.parseDateToMillis(startDate.getText().toString()) / 1000 && earliestDataTime != 0) {
                        leftArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.left_black));
                    } else {
                        leftArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.left_gary));
                    }
                    // The chart is reloaded from the text just written, and only then are the
                    // range code and both dates stored, so the next onResume or refreshProgress
                    // rebuilds this same range.
                    loadTrends(startDate.getText().toString(), endDate.getText().toString(), selectedRange);
                    UserSPUtil.setProgressDateType(getActivity(), selectedRange);
                    savedStartDate = startDate.getText().toString();
                    savedEndDate = endDate.getText().toString();

                    // With a non-empty start date stored, refreshViews takes the restore branch
                    // and no longer computes default dates.
                    UserSPUtil.setProgressStartDate(getActivity(), savedStartDate);
                    UserSPUtil.setProgressEndDate(getActivity(), savedEndDate);
                }
                break;
            case R.id.days14_rel:
                // Same steps as the range code 1 branch, here for range code 2.
                if (selectedRange != 2) {
                    selectedRange = 2;
                    days7Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days14Txt.setTextColor(Color.parseColor("#616161"));
                    days30Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days90Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days7Img.setVisibility(View.GONE);
                    days14Img.setVisibility(View.VISIBLE);
                    days30Img.setVisibility(View.GONE);
                    days90Img.setVisibility(View.GONE);
                    startDate.setText(Method.formatDisplayDate(Method.getDateDaysAgo(2)));
                    endDate.setText(Method.formatDisplayDate(Method.getToday()));
                    startDateTxt.setText(Method.formatDisplayDate(Method.getDateDaysAgo(2)));
                    timeTypeTxt.setText(getResources().getString(R.string.days_14));
                    endDateTxt.setText(Method.formatDisplayDate(Method.getToday()));
                    rightArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.right_gary));
                    if (earliestDataTime < Method.parseDateToMillis(startDate.getText().toString()) / 1000 && earliestDataTime != 0) {
                        leftArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.left_black));
                    } else {
                        leftArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.left_gary));
                    }
                    loadTrends(startDate.getText().toString(), endDate.getText().toString(), selectedRange);
                    UserSPUtil.setProgressDateType(getActivity(), selectedRange);
                    savedStartDate = startDate.getText().toString();
                    savedEndDate = endDate.getText().toString();

                    UserSPUtil.setProgressStartDate(getActivity(), savedStartDate);
                    UserSPUtil.setProgressEndDate(getActivity(), savedEndDate);
                }
                break;
            case R.id.days30_rel:
                // Same steps as the range code 1 branch, here for range code 3.
                if (selectedRange != 3) {
                    selectedRange = 3;
                    days7Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days14Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days30Txt.setTextColor(Color.parseColor("#616161"));
                    days90Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days7Img.setVisibility(View.GONE);
                    days14Img.setVisibility(View.GONE);
                    days30Img.setVisibility(View.VISIBLE);
                    days90Img.setVisibility(View.GONE);
                    startDate.setText(Method.formatDisplayDate(Method.getDateDaysAgo(3)));
                    endDate.setText(Method.formatDisplayDate(Method.getToday()));
                    startDateTxt.setText(Method.formatDisplayDate(Method.getDateDaysAgo(3)));
                    timeTypeTxt.setText(getResources().getString(R.string.days_30));
                    endDateTxt.setText(Method.formatDisplayDate(Method.getToday()));
                    rightArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.right_gary));
                    if (earliestDataTime < Method.parseDateToMillis(startDate.getText().toString()) / 1000 && earliestDataTime != 0) {
                        leftArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.left_black));
                    } else {
                        leftArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.left_gary));
                    }
                    loadTrends(startDate.getText().toString(), endDate.getText().toString(), selectedRange);
                    UserSPUtil.setProgressDateType(getActivity(), selectedRange);
                    savedStartDate = startDate.getText().toString();
                    savedEndDate = endDate.getText().toString();

                    UserSPUtil.setProgressStartDate(getActivity(), savedStartDate);
                    UserSPUtil.setProgressEndDate(getActivity(), savedEndDate);
                }
                break;
            case R.id.days90_rel:
                // Same steps as the range code 1 branch, here for range code 4.
                if (selectedRange != 4) {
                    selectedRange = 4;
                    days7Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days14Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days30Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days90Txt.setTextColor(Color.parseColor("#616161"));
                    days7Img.setVisibility(View.GONE);
                    days14Img.setVisibility(View.GONE);
                    days30Img.setVisibility(View.GONE);
                    days90Img.setVisibility(View.VISIBLE);
                    startDate.setText(Method.formatDisplayDate(Method.getDateDaysAgo(4)));
                    endDate.setText(Method.formatDisplayDate(Method.getToday()));
                    startDateTxt.setText(Method.formatDisplayDate(Method.getDateDaysAgo(4)));
                    timeTypeTxt.setText(getResources().getString(R.string.days_90));
                    endDateTxt.setText(Method.formatDisplayDate(Method.getToday()));
                    rightArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.right_gary));
                    if (earliestDataTime < Method.parseDateToMillis(startDate.getText().toString()) / 1000 && earliestDataTime != 0) {
                        leftArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.left_black));
                    } else {
                        leftArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.left_gary));
                    }
                    loadTrends(startDate.getText().toString(), endDate.getText().toString(), selectedRange);
                    UserSPUtil.setProgressDateType(getActivity(), selectedRange);
                    savedStartDate = startDate.getText().toString();
                    savedEndDate = endDate.getText().toString();

                    UserSPUtil.setProgressStartDate(getActivity(), savedStartDate);
                    UserSPUtil.setProgressEndDate(getActivity(), savedEndDate);
                }
                break;
            case R.id.show_time_select_btn:
                // The selector button toggles the dialog. Closing snapshots the current dates and
                // flips the arrow back down; opening goes through showDateSelector, which restores
                // the dates from the snapshot.
                if (isSelectorOpen) {
                    // Snapshot taken before hiding, so the next showDateSelector writes back these
                    // dates rather than older ones.
                    savedStartDate = startDate.getText().toString();
                    savedEndDate = endDate.getText().toString();
                    selectDateDialogLayout.setVisibility(View.GONE);
                    overlay.setVisibility(View.GONE);
                    arrowImg.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow_new));
                    isSelectorOpen = false;
                } else {
                    showDateSelector();
                    isSelectorOpen = true;
                }
                break;
            case R.id.overlay:
                // A tap on the overlay only closes an open selector and, unlike the button, takes
                // no date snapshot.
                if (isSelectorOpen) {
                    selectDateDialogLayout.setVisibility(View.GONE);
                    overlay.setVisibility(View.GONE);
                    arrowImg.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow_new));
                    isSelectorOpen = false;
                }
                break;
            case R.id.right_btn:
                // Paging forward stops once the end date is today. For any earlier end, the next
                // range starts the day after the current end.
                if (!Method.isToday(endDateTxt.getText().toString())) {
                    // The order matters: the new start must be written first, because
                    // Method.getRangeEnd derives the new end from the start text for the current
                    // range code.
                    startDateTxt.setText(Method.formatDisplayDate(Method.getNextDay(endDateTxt.getText().toString())));
                    endDateTxt.setText(Method.formatDisplayDate(Method.getRangeEnd(selectedRange, startDateTxt.getText().toString())));
                    startDate.setText(startDateTxt.getText());
                    endDate.setText(endDateTxt.getText());
                    // The right arrow turns gray once the new end reaches today. Otherwise it
                    // keeps its current image.
                    if (Method.isToday(endDateTxt.getText().toString())) {
                        rightArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.right_gary));
                    }
                    // This check uses the last second of the new start day, via
                    // parseDateTimeToMillis on start plus " 23:59:59", divided by 1000 to get
                    // seconds. With earliestDataTime at 0, any start after the epoch passes, so
                    // the arrow turns black.
                    if (earliestDataTime < Method.parseDateTimeToMillis(startDate.getText().toString() + " 23:59:59") / 1000) {
                        leftArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.left_black));
                    } else {
                        leftArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.left_gary));
                    }
                    // Paging stores only the dates. The range code is left as it is, since it has
                    // not changed.
                    loadTrends(startDate.getText().toString(), endDate.getText().toString(), selectedRange);
                    savedStartDate = startDate.getText().toString();
                    savedEndDate = endDate.getText().toString();

                    UserSPUtil.setProgressStartDate(getActivity(), savedStartDate);
                    UserSPUtil.setProgressEndDate(getActivity(), savedEndDate);
                }
                break;
            case R.id.left_btn:
                // Paging back is allowed only when data exists and the start of a range ending
                // before the current end is not earlier than the earliest measurement time. That
                // start value is compared with earliestDataTime as returned, with no unit
                // conversion here.
                if ((Method.getRangeStartBefore(selectedRange, endDateTxt.getText().toString()) >= earliestDataTime)
                        && earliestDataTime != 0) {
                    // The order matters: the new end (the day before the current start) is written
                    // first, because the new start is then derived from that new end text with the
                    // same range code.
                    endDateTxt.setText(Method.formatDisplayDate(Method.getPreviousDay(startDateTxt.getText().toString())));
                    startDateTxt.setText(Method.formatDisplayDate(Method.getRangeStartBefore(selectedRange, endDateTxt.getText().toString())));
                    startDate.setText(startDateTxt.getText());
                    endDate.setText(endDateTxt.getText());
                    // After stepping back, a newer range always exists, so the right arrow is
                    // enabled without any check.
                    rightArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.right_black));
                    // Tests whether one more step back would pass the earliest data. If so, the
                    // left arrow goes gray; otherwise it keeps its current image.
                    if (Method.getRangeStartBefore(selectedRange, endDateTxt.getText().toString()) < earliestDataTime) {
                        leftArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.left_gary));
                    }
                    loadTrends(startDate.getText().toString(), endDate.getText().toString(), selectedRange);
                    savedStartDate = startDate.getText().toString();
                    savedEndDate = endDate.getText().toString();

                    UserSPUtil.setProgressStartDate(getActivity(), savedStartDate);
                    UserSPUtil.setProgressEndDate(getActivity(), savedEndDate);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is cached as the Context used later by loadTrends and by the earliest-time
        // lookup in initViews.
        context = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, as a fragment view must
        // be. Its children are looked up later, in initViews on each resume.
        rootView = inflater.inflate(R.layout.progress_trends_new, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Every resume rebuilds the screen in a fixed order: read the stored range code, bind
        // views and listeners, fill in the dates, then load the chart. The last step reads the
        // date text views, so it must come after refreshViews.
        selectedRange = UserSPUtil.getProgressDateType(getActivity());
        initViews();
        refreshViews();
        loadTrends(startDate.getText().toString(), endDate.getText().toString(), selectedRange);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Hides the dialog and overlay from outside this fragment. It leaves isSelectorOpen unchanged,
     * and it needs initViews to have run because it uses the bound view fields.
     */
    public void hideDateSelector() {
        selectDateDialogLayout.setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);
        // Only the arrow image needs resources. getResources throws IllegalStateException when the
        // fragment is not attached, so that one step is guarded.
        if (isAdded())
        arrowImg.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow_new));
    }

    /**
     * Looks up every view in rootView, sets the data or no-data layout, registers listeners, hides
     * the dialog and reloads the earliest measurement time. It runs again on each onResume.
     */
    private void initViews() {
        days7Img = (ImageView) rootView.findViewById(R.id.days7_img);
        days14Img = (ImageView) rootView.findViewById(R.id.days14_img);
        days30Img = (ImageView) rootView.findViewById(R.id.days30_img);
        days90Img = (ImageView) rootView.findViewById(R.id.days90_img);
        arrowImg = (ImageView) rootView.findViewById(R.id.arrow_img);

        overlay = (RelativeLayout) rootView.findViewById(R.id.overlay);
        overlay.setVisibility(View.GONE);
        overlay.setOnClickListener(this);
        scrollView = (ObservableScrollView) rootView.findViewById(R.id.scrollView);

        titleText = (TextView) rootView.findViewById(R.id.txt);
        titleText.setTypeface(MyApplication.regularTypeface);

        trendsLayout = (RelativeLayout) rootView.findViewById(R.id.trends_rel);
        noTrendsLayout = (RelativeLayout) rootView.findViewById(R.id.notrends_rel);
        getStartLayout = (RelativeLayout) rootView.findViewById(R.id.get_start_rel);
        selectDateDialogLayout = (RelativeLayout) rootView.findViewById(R.id.select_date_dialog_rel);
        showTimeSelectBtn = (LinearLayout) rootView.findViewById(R.id.show_time_select_btn);
        leftBtn = (RelativeLayout) rootView.findViewById(R.id.left_btn);
        rightBtn = (RelativeLayout) rootView.findViewById(R.id.right_btn);
        startDate = (TextView) rootView.findViewById(R.id.start_date);
        endDate = (TextView) rootView.findViewById(R.id.end_date);
        days7Txt = (TextView) rootView.findViewById(R.id.days7_txt);
        days14Txt = (TextView) rootView.findViewById(R.id.days14_txt);
        days30Txt = (TextView) rootView.findViewById(R.id.days30_txt);
        days90Txt = (TextView) rootView.findViewById(R.id.days90_txt);
        timeTypeTxt = (TextView) rootView.findViewById(R.id.time_type);
        startDateTxt = (TextView) rootView.findViewById(R.id.start_date_txt);
        endDateTxt = (TextView) rootView.findViewById(R.id.end_date_txt);
        days7Layout = (RelativeLayout) rootView.findViewById(R.id.days7_rel);
        days14Layout = (RelativeLayout) rootView.findViewById(R.id.days14_rel);
        days30Layout = (RelativeLayout) rootView.findViewById(R.id.days30_rel);
        days90Layout = (RelativeLayout) rootView.findViewById(R.id.days90_rel);
        leftArrowImg = (ImageView) rootView.findViewById(R.id.left_img);
        rightArrowImg = (ImageView) rootView.findViewById(R.id.right_img);
        trendView = (PortraitTrendView) rootView.findViewById(R.id.trendviews);

        // When MyApplication.hasNoReadings is true, the no-trends layout is shown instead of the
        // chart.
        if (MyApplication.hasNoReadings) {
            trendsLayout.setVisibility(View.GONE);
            noTrendsLayout.setVisibility(View.VISIBLE);
        } else {
            trendsLayout.setVisibility(View.VISIBLE);
            noTrendsLayout.setVisibility(View.GONE);
        }

        // This fragment handles all eight clickable areas, plus the overlay registered above,
        // through its single onClick.
        getStartLayout.setOnClickListener(this);
        days7Layout.setOnClickListener(this);
        days14Layout.setOnClickListener(this);
        days30Layout.setOnClickListener(this);
        days90Layout.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        showTimeSelectBtn.setOnClickListener(this);

        // The dialog always starts hidden after a rebind, whatever was shown before.
        selectDateDialogLayout.setVisibility(View.GONE);
        // Re-read on each resume, so newly stored measurements move the point where paging back
        // stops.
        earliestDataTime = HistoryDelegate.getInstance(context).getEarliestMeasureTime(context);
        // Any scroll while the selector is open closes it the same way the toggle button does,
        // including the date snapshot.
        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                if (isSelectorOpen) {
                    savedStartDate = startDate.getText().toString();
                    savedEndDate = endDate.getText().toString();
                    selectDateDialogLayout.setVisibility(View.GONE);
                    overlay.setVisibility(View.GONE);
                    arrowImg.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow_new));
                    isSelectorOpen = false;
                }
            }
        });

        // Applies the application-wide regular typeface to every date and range label.
        startDate.setTypeface(MyApplication.regularTypeface);
        endDate.setTypeface(MyApplication.regularTypeface);
        days7Txt.setTypeface(MyApplication.regularTypeface);
        days14Txt.setTypeface(MyApplication.regularTypeface);
        days30Txt.setTypeface(MyApplication.regularTypeface);
        days90Txt.setTypeface(MyApplication.regularTypeface);
        timeTypeTxt.setTypeface(MyApplication.regularTypeface);
        startDateTxt.setTypeface(MyApplication.regularTypeface);
        endDateTxt.setTypeface(MyApplication.regularTypeface);
    }

    /**
     * Restores the header and selector date texts, the highlighted range option and both arrow
     * images from stored preferences, falling back to defaults when no start date is stored. It
     * writes only views and leaves the chart load to its caller.
     */
    private void refreshViews() {
        // An empty stored start date means nothing is saved yet, so defaults ending today are
        // computed instead.
        if (UserSPUtil.getProgressStartDate(getActivity()).equals("")) {
            // The default end is today, so the right arrow starts gray.
            String today = Method.formatDisplayDate(Method.getToday());

            endDate.setText(today);
            endDateTxt.setText(today);
            rightArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.right_gary));
            // Highlights the option for selectedRange and computes the start with
            // Method.getDateDaysAgo(selectedRange). If the code is outside 1 to 4, no branch runs
            // and the start texts keep their layout values.
            switch (selectedRange) {
                case 1:
                    days7Txt.setTextColor(Color.parseColor("#616161"));
                    days14Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days30Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days90Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days7Img.setVisibility(View.VISIBLE);
                    days14Img.setVisibility(View.GONE);
                    days30Img.setVisibility(View.GONE);
                    days90Img.setVisibility(View.GONE);
                    startDate.setText(Method.formatDisplayDate(Method.getDateDaysAgo(1)));
                    startDateTxt.setText(Method.formatDisplayDate(Method.getDateDaysAgo(1)));
                    timeTypeTxt.setText(getResources().getString(R.string.days_7));
                    break;
                case 2:
                    days7Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days14Txt.setTextColor(Color.parseColor("#616161"));
                    days30Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days90Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days7Img.setVisibility(View.GONE);
                    days14Img.setVisibility(View.VISIBLE);
                    days30Img.setVisibility(View.GONE);
                    days90Img.setVisibility(View.GONE);
                    startDate.setText(Method.formatDisplayDate(Method.getDateDaysAgo(2)));
                    startDateTxt.setText(Method.formatDisplayDate(Method.getDateDaysAgo(2)));
                    timeTypeTxt.setText(getResources().getString(R.string.days_14));
                    break;
                case 3:
                    days7Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days14Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days30Txt.setTextColor(Color.parseColor("#616161"));
                    days90Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days7Img.setVisibility(View.GONE);
                    days14Img.setVisibility(View.GONE);
                    days30Img.setVisibility(View.VISIBLE);
                    days90Img.setVisibility(View.GONE);
                    startDate.setText(Method.formatDisplayDate(Method.getDateDaysAgo(3)));
                    startDateTxt.setText(Method.formatDisplayDate(Method.getDateDaysAgo(3)));
                    timeTypeTxt.setText(getResources().getString(R.string.days_30));
                    break;
                case 4:
                    days7Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days14Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days30Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days90Txt.setTextColor(Color.parseColor("#616161"));
                    days7Img.setVisibility(View.GONE);
                    days14Img.setVisibility(View.GONE);
                    days30Img.setVisibility(View.GONE);
                    days90Img.setVisibility(View.VISIBLE);
                    startDate.setText(Method.formatDisplayDate(Method.getDateDaysAgo(4)));
                    startDateTxt.setText(Method.formatDisplayDate(Method.getDateDaysAgo(4)));
                    timeTypeTxt.setText(getResources().getString(R.string.days_90));
                    break;
            }
        } else {
            // Saved end and start strings are put back as stored, so a range paged into the past
            // is shown again on return.
            endDate.setText(UserSPUtil.getProgressEndDate(getActivity()));
            endDateTxt.setText(UserSPUtil.getProgressEndDate(getActivity()));
            // The stored end string is compared with today's formatted string. An exact match
            // grays the right arrow; any other end enables it.
            if (endDate.getText().toString().equals(Method.formatDisplayDate(Method.getToday()))) {
                rightArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.right_gary));
            } else {
                rightArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.right_black));
            }
            // Same per-code highlighting as the default branch, but the start text is the stored
            // start date rather than a computed one.
            switch (selectedRange) {
                case 1:
                    days7Txt.setTextColor(Color.parseColor("#616161"));
                    days14Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days30Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days90Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days7Img.setVisibility(View.VISIBLE);
                    days14Img.setVisibility(View.GONE);
                    days30Img.setVisibility(View.GONE);
                    days90Img.setVisibility(View.GONE);
                    startDate.setText(UserSPUtil.getProgressStartDate(getActivity()));
                    startDateTxt.setText(UserSPUtil.getProgressStartDate(getActivity()));
                    timeTypeTxt.setText(getResources().getString(R.string.days_7));
                    break;
                case 2:
                    days7Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days14Txt.setTextColor(Color.parseColor("#616161"));
                    days30Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days90Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days7Img.setVisibility(View.GONE);
                    days14Img.setVisibility(View.VISIBLE);
                    days30Img.setVisibility(View.GONE);
                    days90Img.setVisibility(View.GONE);
                    startDate.setText(UserSPUtil.getProgressStartDate(getActivity()));
                    startDateTxt.setText(UserSPUtil.getProgressStartDate(getActivity()));
                    timeTypeTxt.setText(getResources().getString(R.string.days_14));
                    break;
                case 3:
                    days7Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days14Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days30Txt.setTextColor(Color.parseColor("#616161"));
                    days90Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days7Img.setVisibility(View.GONE);
                    days14Img.setVisibility(View.GONE);
                    days30Img.setVisibility(View.VISIBLE);
                    days90Img.setVisibility(View.GONE);
                    startDate.setText(UserSPUtil.getProgressStartDate(getActivity()));
                    startDateTxt.setText(UserSPUtil.getProgressStartDate(getActivity()));
                    timeTypeTxt.setText(getResources().getString(R.string.days_30));
                    break;
                case 4:
                    days7Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days14Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days30Txt.setTextColor(Color.parseColor("#a1a1a1"));
                    days90Txt.setTextColor(Color.parseColor("#616161"));
                    days7Img.setVisibility(View.GONE);
                    days14Img.setVisibility(View.GONE);
                    days30Img.setVisibility(View.GONE);
                    days90Img.setVisibility(View.VISIBLE);
                    startDate.setText(UserSPUtil.getProgressStartDate(getActivity()));
                    startDateTxt.setText(UserSPUtil.getProgressStartDate(getActivity()));
                    timeTypeTxt.setText(getResources().getString(R.string.days_90));
                    break;
            }
        }
        // Same left-arrow rule as in the range-option handlers, applied to whichever start date
        // was just set.
        if (earliestDataTime < Method.parseDateToMillis(startDate.getText().toString()) / 1000 && earliestDataTime != 0) {
            leftArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.left_black));
        } else {
            leftArrowImg.setImageDrawable(getResources().getDrawable(R.drawable.left_gary));
        }
    }

    /**
     * Queries TrendsDelegate with a different statistics method for each range code and hands the
     * result to the chart. The startDate and endDate parameters are strings that shadow the text
     * view fields of the same names.
     */
    private void loadTrends(String startDate, String endDate, int range) {
        // Codes 1 to 4 each pick one query. The boolean flags passed to the daily and monthly
        // queries are fixed per code.
        switch (range) {
            case 1:
                trendsData = TrendsDelegate.getInstance(context).getDailyStatsForDateRange(startDate, endDate, false);
                break;
            case 2:
                trendsData = TrendsDelegate.getInstance(context).getStatsForDateRange(startDate, endDate);
                break;
            case 3:
                trendsData = TrendsDelegate.getInstance(context).getLongRangeStats(startDate, endDate);
                break;
            case 4:
                trendsData = TrendsDelegate.getInstance(context).getMonthlyStatsForDateRange(startDate, endDate, true);
                break;
        }
        // The chart always receives the dates, the range code and the map, even when no case
        // matched above.
        trendView.loadByDateRange(startDate, endDate, range, trendsData);
    }

    /**
     * Opens the selector with the up arrow and re-highlights the option for the stored range code.
     * It then copies the current header dates into the selector date texts, so both pairs show the
     * same range.
     */
    public void showDateSelector() {
        savedStartDate = startDate.getText().toString();
        savedEndDate = endDate.getText().toString();
        // The range code is taken again from preferences, which every range-option click updates,
        // rather than from the field.
        selectedRange = UserSPUtil.getProgressDateType(getActivity());
        selectDateDialogLayout.setVisibility(View.VISIBLE);
        overlay.setVisibility(View.VISIBLE);
        arrowImg.setImageDrawable(getResources().getDrawable(R.drawable.up_arrow_new));
        switch (selectedRange) {
            case 1:
                days7Txt.setTextColor(Color.parseColor("#616161"));
                days14Txt.setTextColor(Color.parseColor("#a1a1a1"));
                days30Txt.setTextColor(Color.parseColor("#a1a1a1"));
                days90Txt.setTextColor(Color.parseColor("#a1a1a1"));
                days7Img.setVisibility(View.VISIBLE);
                days14Img.setVisibility(View.GONE);
                days30Img.setVisibility(View.GONE);
                days90Img.setVisibility(View.GONE);
                // The snapshot was just taken from these same header views, so this rewrite only
                // brings the selector pair startDateTxt/endDateTxt in line with them.
                startDate.setText(savedStartDate);
                endDate.setText(savedEndDate);
                startDateTxt.setText(savedStartDate);
                endDateTxt.setText(savedEndDate);
                timeTypeTxt.setText(getResources().getString(R.string.days_7));
                break;
            case 2:
                days7Txt.setTextColor(Color.parseColor("#a1a1a1"));
                days14Txt.setTextColor(Color.parseColor("#616161"));
                days30Txt.setTextColor(Color.parseColor("#a1a1a1"));
                days90Txt.setTextColor(Color.parseColor("#a1a1a1"));
                days7Img.setVisibility(View.GONE);
                days14Img.setVisibility(View.VISIBLE);
                days30Img.setVisibility(View.GONE);
                days90Img.setVisibility(View.GONE);
                startDate.setText(savedStartDate);
                endDate.setText(savedEndDate);
                startDateTxt.setText(savedStartDate);
                endDateTxt.setText(savedEndDate);
                timeTypeTxt.setText(getResources().getString(R.string.days_14));
                break;
            case 3:
                days7Txt.setTextColor(Color.parseColor("#a1a1a1"));
                days14Txt.setTextColor(Color.parseColor("#a1a1a1"));
                days30Txt.setTextColor(Color.parseColor("#616161"));
                days90Txt.setTextColor(Color.parseColor("#a1a1a1"));
                days7Img.setVisibility(View.GONE);
                days14Img.setVisibility(View.GONE);
                days30Img.setVisibility(View.VISIBLE);
                days90Img.setVisibility(View.GONE);
                startDate.setText(savedStartDate);
                endDate.setText(savedEndDate);
                startDateTxt.setText(savedStartDate);
                endDateTxt.setText(savedEndDate);
                timeTypeTxt.setText(getResources().getString(R.string.days_30));
                break;
            case 4:
                days7Txt.setTextColor(Color.parseColor("#a1a1a1"));
                days14Txt.setTextColor(Color.parseColor("#a1a1a1"));
                days30Txt.setTextColor(Color.parseColor("#a1a1a1"));
                days90Txt.setTextColor(Color.parseColor("#616161"));
                days7Img.setVisibility(View.GONE);
                days14Img.setVisibility(View.GONE);
                days30Img.setVisibility(View.GONE);
                days90Img.setVisibility(View.VISIBLE);
                startDate.setText(savedStartDate);
                endDate.setText(savedEndDate);
                startDateTxt.setText(savedStartDate);
                endDateTxt.setText(savedEndDate);
                timeTypeTxt.setText(getResources().getString(R.string.days_90));
                break;
        }
    }

    @Override
    public void refreshProgress(Context context) {
        // Skipped when the fragment is not attached, since refreshViews needs resources and bound
        // views.
        if (isAdded()) {
            selectedRange = UserSPUtil.getProgressDateType(context);
            refreshViews();
            loadTrends(startDate.getText().toString(), endDate.getText().toString(), selectedRange);
        }
    }
}
