/*
 * Hosts the history page of the main screen as a two-page ViewPager, with a list page and a
 * logbook page, a tab bar above them and a floating button that starts a measurement. The selected
 * page index lives in the static MyApplication.historyTab, which tab clicks and swipes write and
 * selectTab callers read, so the choice outlives a recreated fragment. Pages and this fragment
 * exchange broadcasts: it listens for "clickselect" to hide or show the tab bar and sends
 * "isSlectedHistoryTab" with the current tab. The list page locks the activity to portrait, while
 * the logbook page allows rotation, and turning to landscape opens a separate landscape logbook
 * activity. Pending strip-change flags make the measure button show a notice first.
 */
package com.ellelor.igluco.ui.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.model.progress.MyFragmentPagerAdapter;
import com.ellelor.igluco.ui.measure.BG5sMeasureActivity;
import com.ellelor.igluco.ui.measure.MeasureActivity;
import com.ellelor.igluco.ui.measure.NoDeviceMeasureActivity;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ellelor.igluco.utils.view.floatingbutton.FloatingActionButton;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;

import brivaza.androidBg.start.R;

/**
 * 主页面“历史”分页
 */
public class HistoryFragment extends Fragment implements View.OnClickListener {

    // 定义几个变量
    private View rootView;
    private RelativeLayout listButton;
    private RelativeLayout logbookButton;
    /**
     * tagLayout and lineLayout are the tab row and its underline row. The receiver and
     * onPageSelected always hide or show them together.
     */
    private LinearLayout tagLayout;
    private LinearLayout lineLayout;
    private TextView listText;
    private TextView logbookText;
    private ImageView listLine;
    private ImageView logbookLine;
    private ViewPager viewPager;
    /**
     * The two page fragments in pager order, built in onCreateView.
     */
    private ArrayList<Fragment> fragments;
    private Fragment listFragment;
    private Fragment logbookFragment;
    private FloatingActionButton historyFab;
    /**
     * Kept in a field so the OK listener inside showChangedStripDialog can dismiss the dialog it
     * belongs to.
     */
    private MaterialDialog dialog;

    /**
     * Last isSelected value received. Only selectionReceiver writes it.
     */
    private int selectedState = 0;

    //根据选中状态显示或隐藏标签栏
    BroadcastReceiver selectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only 1 hides the tab bar. Any other value shows it, including the 0 that getInt
            // returns when the extra is missing. INVISIBLE keeps the bars' space in the layout, so
            // the pager below does not shift.
            selectedState = intent.getExtras().getInt("isSelected");
            if (selectedState == 1) {
                tagLayout.setVisibility(View.INVISIBLE);
                lineLayout.setVisibility(View.INVISIBLE);
            } else {
                tagLayout.setVisibility(View.VISIBLE);
                lineLayout.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Needs rootView inflated and viewPager already assigned, because the selectTab call below
     * uses both.
     */
    private void initViews() {

        tagLayout = (LinearLayout) rootView.findViewById(R.id.tag_lin);
        lineLayout = (LinearLayout) rootView.findViewById(R.id.line_lin);

        listButton = (RelativeLayout) rootView.findViewById(R.id.list_btn);
        logbookButton = (RelativeLayout) rootView.findViewById(R.id.logbook_btn);

        listText = (TextView) rootView.findViewById(R.id.list_txt);
        logbookText = (TextView) rootView.findViewById(R.id.logbook_txt);

        listLine = (ImageView) rootView.findViewById(R.id.list_line);
        logbookLine = (ImageView) rootView.findViewById(R.id.logbook_line);

        // add measure button
        historyFab = (FloatingActionButton) rootView.findViewById(R.id.history_fab);
        // Strip-change flags take priority: while either one is set, the notice dialog opens and
        // routes to measurement only after OK. Otherwise the last used device type picks the
        // screen. BG1 and BG5 share MeasureActivity, BG5S has its own, and any other value opens
        // NoDeviceMeasureActivity.
        historyFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.isStripChangedToGdh || MyApplication.isStripChangedToGod) {
                    showChangedStripDialog();
                } else {
                    // 首先读取已经使用过的蓝牙设备
                    MeasureDelegate mDelegate = MeasureDelegate.getInstance(getActivity());
                    String lastDevice = mDelegate.getLastUsedDeviceType(getActivity());
                    Intent intent;
                    switch (lastDevice) {
                        case "BG1":
                        case "BG5":
                            intent = new Intent();
                            intent.setClass(getActivity(), MeasureActivity.class);
                            getActivity().startActivity(intent);
                            break;

                        case "BG5S":
                            intent = new Intent();
                            intent.setClass(getActivity(), BG5sMeasureActivity.class);
                            getActivity().startActivity(intent);
                            break;

                        default:
                            intent = new Intent();
                            intent.setClass(getActivity(), NoDeviceMeasureActivity.class);
                            getActivity().startActivity(intent);
                            break;
                    }
                }

            }
        });

        // The adapter is attached only later in onCreateView, and selectTab runs again there and
        // in onResume.
        selectTab(MyApplication.historyTab);

        listButton.setOnClickListener(this);

        logbookButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // historyTab is written before the pager moves. The list broadcast goes out only when
        // HistoryListFragment.historyDataList has entries, while the logbook one is always sent.
        // If setCurrentItem actually changes the page, onPageSelected also runs and sends the same
        // broadcast a second time.
        switch (v.getId()) {
            case R.id.list_btn:

                MyApplication.historyTab = 0;
                viewPager.setCurrentItem(0);
                if (HistoryListFragment.historyDataList.size() > 0) {
                    Intent intent = new Intent("isSlectedHistoryTab");
                    intent.putExtra("historyTab", MyApplication.historyTab);
                    getActivity().sendBroadcast(intent);
                }
                break;
            case R.id.logbook_btn:
                MyApplication.historyTab = 1;
                viewPager.setCurrentItem(1);
                Intent intent = new Intent("isSlectedHistoryTab");
                intent.putExtra("historyTab", MyApplication.historyTab);
                getActivity().sendBroadcast(intent);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // In landscape the activity is forced back to portrait and the logbook data is handed to
        // HistoryLogBookLandActivity under "allList". The cast requires getLogbookData to return a
        // Serializable object. Portrait needs no action.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Intent intent = new Intent(getActivity(), HistoryLogBookLandActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("allList",
                    (Serializable) ((HistoryLogbookFragment) logbookFragment).getLogbookData());
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_history, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.vPager);

        initViews();

        // A second selectTab call after initViews, made before the adapter below is set.
        selectTab(MyApplication.historyTab);

        // The order here fixes indices 0 = list and 1 = logbook. historyTab, selectTab and
        // onPageSelected all rely on those indices.
        listFragment = new HistoryListFragment();
        logbookFragment = new HistoryLogbookFragment();

        fragments = new ArrayList<>();
        fragments.add(listFragment);
        fragments.add(logbookFragment);


        // getChildFragmentManager makes this fragment the owner of the page fragments.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        // The receiver is registered on the activity and stays registered until onDestroy removes
        // it. From API 33 (TIRAMISU), RECEIVER_NOT_EXPORTED stops it receiving broadcasts sent by
        // other apps.
        IntentFilter intentFilter = new IntentFilter("clickselect");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //添加RECEIVER_EXPORTED / RECEIVER_NOT_EXPORTED
            getActivity().registerReceiver(selectionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(selectionReceiver, intentFilter);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {

        // unregisterReceiver throws when the receiver is not registered. Such exceptions are only
        // logged, so teardown still reaches super.onDestroy.
        if (selectionReceiver != null) {
            try {
                getActivity().unregisterReceiver(selectionReceiver);
            } catch (Exception e) {
                Logger.d(e.toString());
            }
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the tab from historyTab now that the adapter exists. A set isSyncPending is
        // cleared below; otherwise selectTab runs a second time.
        selectTab(MyApplication.historyTab);


        if (MyApplication.isSyncPending) {
            MyApplication.isSyncPending = false;
        } else {
            selectTab(MyApplication.historyTab);
        }

        // Broadcasts isSelected 0 so the tab bar is shown again. This fragment's own receiver
        // listens for the same action.
        Intent intent = new Intent("clickselect");
        intent.putExtra("isSelected", 0);
        getActivity().sendBroadcast(intent);

        super.onResume();
    }

    //显示试纸变更弹窗
    private void showChangedStripDialog() {
        // 判断是否有initialized状态
        if (MyApplication.isStripChangedToGdh == true) {
            dialog = new MaterialDialog(getActivity());
            dialog.setTitleText(getResources().getString(R.string.changed_strips));
            dialog.setMessageText(getResources().getString(R.string.changed_OneCode));
            dialog.setCancelable(false);
            dialog.addFirstButtonText(getResources().getString(R.string.ok), new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                    MyApplication.isStripChangedToGdh = false;
                    // 首先读取已经使用过的蓝牙设备
                    MeasureDelegate mDelegate = MeasureDelegate.getInstance(getActivity());
                    String lastDevice = mDelegate.getLastUsedDeviceType(getActivity());

                    AndonLogUtils.logDebug("zw", "读取到的设备 = " + lastDevice);
                    Intent intent;
                    switch (lastDevice) {
                        case "BG1":
                        case "BG5":
                            intent = new Intent();
                            intent.setClass(getActivity(), MeasureActivity.class);
                            getActivity().startActivity(intent);
                            break;

                        case "BG5S":
                            intent = new Intent();
                            intent.setClass(getActivity(), BG5sMeasureActivity.class);
                            getActivity().startActivity(intent);
                            break;

                        default:
                            intent = new Intent();
                            intent.setClass(getActivity(), NoDeviceMeasureActivity.class);
                            getActivity().startActivity(intent);
                            break;
                    }
                }
            });
            dialog.show();
        } else if (MyApplication.isStripChangedToGod == true) {
            dialog = new MaterialDialog(getActivity());
            dialog.setTitleText(getResources().getString(R.string.changed_strips));
            dialog.setMessageText(getResources().getString(R.string.changed_QRCode));
            dialog.setCancelable(false);
            dialog.addFirstButtonText(getResources().getString(R.string.ok), new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    // Clearing the flag means the next measure tap skips the notice.
                    MyApplication.isStripChangedToGod = false;
                    // 首先读取已经使用过的蓝牙设备
                    MeasureDelegate mDelegate = MeasureDelegate.getInstance(getActivity());
                    String lastDevice = mDelegate.getLastUsedDeviceType(getActivity());

                    AndonLogUtils.logDebug("zw", "读取到的设备 = " + lastDevice);
                    Intent intent;
                    switch (lastDevice) {
                        case "BG1":
                        case "BG5":
                            intent = new Intent();
                            intent.setClass(getActivity(), MeasureActivity.class);
                            getActivity().startActivity(intent);
                            break;

                        case "BG5S":
                            intent = new Intent();
                            intent.setClass(getActivity(), BG5sMeasureActivity.class);
                            getActivity().startActivity(intent);
                            break;

                        default:
                            intent = new Intent();
                            intent.setClass(getActivity(), NoDeviceMeasureActivity.class);
                            getActivity().startActivity(intent);
                            break;
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Keeps tab colours, orientation lock and historyTab in step when the user swipes. Any
     * page change shows the tab bar again.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            // Every page change shows the tab bar again, undoing any hide from selectionReceiver.
            tagLayout.setVisibility(View.VISIBLE);
            lineLayout.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    // Returning to the list clears its selection.
                    if (listFragment != null) {
                        ((HistoryListFragment) listFragment).resetSelection();
                    }
                    // List page: locked to portrait, with selected styling on the list tab. The
                    // broadcast is sent only when the list has data.
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    listText.setTextColor(Color.parseColor("#ffffff"));
                    listLine.setImageResource(R.drawable.yellow_line);
                    logbookText.setTextColor(Color.parseColor("#c2e3f6"));
                    logbookLine.setImageResource(R.drawable.blue_line);
                    MyApplication.historyTab = 0;
                    if (HistoryListFragment.historyDataList.size() > 0) {
                        Intent intent = new Intent("isSlectedHistoryTab");
                        intent.putExtra("historyTab", MyApplication.historyTab);
                        getActivity().sendBroadcast(intent);
                    }
                    break;
                case 1:
                    // Logbook page: SCREEN_ORIENTATION_USER lets the device rotate, and a turn to
                    // landscape reaches onConfigurationChanged, which opens the landscape logbook.
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    listText.setTextColor(Color.parseColor("#c2e3f6"));
                    listLine.setImageResource(R.drawable.blue_line);
                    logbookText.setTextColor(Color.parseColor("#ffffff"));
                    logbookLine.setImageResource(R.drawable.yellow_line);
                    MyApplication.historyTab = 1;
                    Intent intent = new Intent("isSlectedHistoryTab");
                    intent.putExtra("historyTab", MyApplication.historyTab);
                    getActivity().sendBroadcast(intent);

                    break;

            }

        }

    }

    /**
     * Moves the pager and sets orientation and tab styling for index. 0 means the list, and any
     * other value is treated as the logbook. Unlike onPageSelected it writes neither historyTab
     * nor a broadcast, and viewPager and the tab views must be assigned before it is called.
     */
    public void selectTab(int index) {

        viewPager.setCurrentItem(index);

        if (index == 0) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            listText.setTextColor(Color.parseColor("#ffffff"));
            listLine.setImageResource(R.drawable.yellow_line);
            logbookText.setTextColor(Color.parseColor("#c2e3f6"));
            logbookLine.setImageResource(R.drawable.blue_line);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            listText.setTextColor(Color.parseColor("#c2e3f6"));
            listLine.setImageResource(R.drawable.blue_line);
            logbookText.setTextColor(Color.parseColor("#ffffff"));
            logbookLine.setImageResource(R.drawable.yellow_line);
        }

    }

}
