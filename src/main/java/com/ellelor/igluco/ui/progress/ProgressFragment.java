/*
 * Hosts two pages, a summary page and a trends page, in a ViewPager with two tab buttons above it.
 * Tab taps, page swipes and selectTab keep three things in step: the tab colours and underline
 * images, the shared MyApplication.progressTab index, and the activity's requested orientation.
 * The summary page forces portrait, while the trends page allows user rotation, and turning to
 * landscape opens TrendLandActivity. The floating button opens a measuring screen chosen by the
 * last used device type. If one of MyApplication's strip-change flags is set, a dialog is shown
 * first, and its OK button clears that flag and then opens the same screen.
 */
package com.ellelor.igluco.ui.progress;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.model.progress.MyFragmentPagerAdapter;
import com.ellelor.igluco.ui.measure.BG5sMeasureActivity;
import com.ellelor.igluco.ui.measure.MeasureActivity;
import com.ellelor.igluco.ui.measure.NoDeviceMeasureActivity;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ellelor.igluco.utils.view.floatingbutton.FloatingActionButton;

import java.util.ArrayList;

import brivaza.androidBg.start.R;

public class ProgressFragment extends Fragment implements OnClickListener{
	private View rootView;
	private RelativeLayout summaryBtn;
	private	RelativeLayout trendsBtn;
	private ImageView summaryLine,trendsLine;
	private TextView summaryText,trendsText;
	private ArrayList<Fragment> fragments;
	private ViewPager viewPager;
	/**
	 * Both child pages are created once per fragment instance and are handed to a fresh adapter
	 * each time the view is built. This lets the page-change listener call them directly.
	 */
	private NewProgressSummaryFragment summaryFragment = new NewProgressSummaryFragment();
	private NewProgressTrendsFragment trendsFragment = new NewProgressTrendsFragment();
	private FloatingActionButton progressFab;
	/**
	 * Holds the most recently built strip-change dialog. When both flags are set, it ends up
	 * pointing at the second one.
	 */
	private MaterialDialog changedDialog;

	/**
	 * 弹出改变试纸对话框
	 */
	private void showChangedStripDialog() {
		// The two flag checks are independent. With both flags set, two dialogs are built and
		// shown one after the other.
		if (MyApplication.isStripChangedToGdh) {
			// The final local copy is what the click listener captures, so each listener dismisses
			// its own dialog even after the field is reassigned by the second block.
			final MaterialDialog oneCodeDialog = changedDialog = new MaterialDialog(getActivity());
			changedDialog.setTitleText(getResources().getString(R.string.changed_strips));
			changedDialog.setMessageText(getResources().getString(R.string.changed_OneCode));
			changedDialog.setCancelable(false);
			changedDialog.addFirstButtonText(getResources().getString(R.string.ok), new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					oneCodeDialog.dismiss();
					// The flag is cleared before navigating, so the next floating-button tap goes
					// straight to measuring.
					MyApplication.isStripChangedToGdh = false;
					String deviceType = MeasureDelegate.getInstance(getActivity()).getLastUsedDeviceType(getActivity());
					Intent intent = new Intent();
					// "BG1" and "BG5" open MeasureActivity, "BG5S" opens BG5sMeasureActivity, and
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
			changedDialog.show();
		}
		// Same flow as the block above, but with the QR-code message and the other flag. The
		// device-type mapping is identical.
		if (MyApplication.isStripChangedToGod) {
			final MaterialDialog qrCodeDialog = changedDialog = new MaterialDialog(getActivity());
			changedDialog.setTitleText(getResources().getString(R.string.changed_strips));
			changedDialog.setMessageText(getResources().getString(R.string.changed_QRCode));
			changedDialog.setCancelable(false);
			changedDialog.addFirstButtonText(getResources().getString(R.string.ok), new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					qrCodeDialog.dismiss();
					MyApplication.isStripChangedToGod = false;
					String deviceType = MeasureDelegate.getInstance(getActivity()).getLastUsedDeviceType(getActivity());
					Intent intent = new Intent();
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
			changedDialog.show();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews(){
		summaryBtn = (RelativeLayout)rootView.findViewById(R.id.summary_btn);
		trendsBtn = (RelativeLayout)rootView.findViewById(R.id.trends_btn);
		summaryText = (TextView)rootView.findViewById(R.id.summary_txt);
		trendsText = (TextView)rootView.findViewById(R.id.trends_txt);
		summaryLine = (ImageView)rootView.findViewById(R.id.summary_line);
		trendsLine = (ImageView)rootView.findViewById(R.id.trends_line);
		progressFab = (FloatingActionButton)rootView.findViewById(R.id.progress_fab);
		progressFab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// While either strip-change flag is set, the tap only shows the dialog, and the
				// dialog's OK button does the navigation.
				if (MyApplication.isStripChangedToGdh || MyApplication.isStripChangedToGod) {
					showChangedStripDialog();
				}else {
					String deviceType = MeasureDelegate.getInstance(getActivity()).getLastUsedDeviceType(getActivity());
					Intent intent = new Intent();
					switch (deviceType) {
					case "BG5S":
						intent.setClass(getActivity(), BG5sMeasureActivity.class);
						getActivity().startActivity(intent);
						break;
					case "BG1":
					case "BG5":
						intent.setClass(getActivity(), MeasureActivity.class);
						getActivity().startActivity(intent);
						break;

					default:
						intent.setClass(getActivity(), NoDeviceMeasureActivity.class);
						getActivity().startActivity(intent);
						break;
					}

				}
			}
		});
		summaryBtn.setOnClickListener(this);
		trendsBtn.setOnClickListener(this);
	}

	/**
	 * Index 0 selects the summary styling and portrait. Every other index gets the trends styling
	 * and user-controlled orientation.
	 */
	public void selectTab(int index){
		viewPager.setCurrentItem(index);
		if (index == 0) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			summaryText.setTextColor(Color.parseColor("#ffffff"));
			summaryLine.setImageResource(R.drawable.yellow_line);
			trendsText.setTextColor(Color.parseColor("#c2e3f6"));
			trendsLine.setImageResource(R.drawable.blue_line);
		}else{
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			summaryText.setTextColor(Color.parseColor("#c2e3f6"));
			summaryLine.setImageResource(R.drawable.blue_line);
			trendsText.setTextColor(Color.parseColor("#ffffff"));
			trendsLine.setImageResource(R.drawable.yellow_line);
		}
	}

	@Override
	public void onClick(View v) {
		// A tap only updates the index and moves the pager. Styling and page refreshes come from
		// the page-change listener when the page actually changes.
		int id = v.getId();
		if (id == R.id.summary_btn) {
			// progressTab is used as the current tab index and is kept in step with the
			// pager: 0 for summary, 1 for trends.
			MyApplication.progressTab = 0;
			viewPager.setCurrentItem(0);
		} else if (id == R.id.trends_btn) {
			MyApplication.progressTab = 1;
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Intent intent = new Intent(getActivity(), TrendLandActivity.class);
			getActivity().startActivity(intent);
		}else {
			int current = this.getResources().getConfiguration().orientation;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every new view starts on the summary tab, whatever tab was shown before.
		MyApplication.progressTab = 0;
		rootView = inflater.inflate(R.layout.fragment_progress, container, false);
		viewPager = (ViewPager)rootView.findViewById(R.id.vPager);
		initViews();
		// No adapter or page-change listener is attached yet, so no page refresh runs from this
		// call.
		selectTab(MyApplication.progressTab);
		// The list order fixes the page indexes, 0 for summary and 1 for trends, which selectTab
		// and onPageSelected rely on.
		fragments = new ArrayList<Fragment>();
		fragments.add(summaryFragment);
		fragments.add(trendsFragment);
		viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),fragments));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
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
		// Each resume returns to the summary tab. If the pager was on trends, the listener also
		// refreshes the summary page.
		MyApplication.progressTab = 0;
		selectTab(0);
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public class MyOnPageChangeListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int index) {
			// Besides styling the tabs, the page now shown is refreshed and the other page's date
			// selector is hidden. progressTab follows the page index.
			switch (index) {
			// Same styling and orientation as selectTab(0).
			case 0:
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				summaryText.setTextColor(Color.parseColor("#ffffff"));
				summaryLine.setImageResource(R.drawable.yellow_line);
				trendsText.setTextColor(Color.parseColor("#c2e3f6"));
				trendsLine.setImageResource(R.drawable.blue_line);
				MyApplication.progressTab = 0;
				summaryFragment.refreshProgress(getActivity());
				trendsFragment.hideDateSelector();
				break;
			
			case 1:
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				summaryText.setTextColor(Color.parseColor("#c2e3f6"));
				summaryLine.setImageResource(R.drawable.blue_line);
				trendsText.setTextColor(Color.parseColor("#ffffff"));
				trendsLine.setImageResource(R.drawable.yellow_line);
				MyApplication.progressTab = 1;
				summaryFragment.hideDateSelector();
				trendsFragment.refreshProgress(getActivity());
				break;

			// The adapter holds only two pages, so this branch does nothing.
			default:
				break;
			}
		}
		
	}

}
