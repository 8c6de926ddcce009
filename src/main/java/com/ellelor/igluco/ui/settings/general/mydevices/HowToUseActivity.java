/*
 * Shows a swipeable set of instruction pages for a BG5, BG1 or BG5S meter. The DeviceType extra
 * picks the set, and for BG5 and BG1 the pages also depend on whether the visit comes from
 * settings and which strip type is stored. onCreate reads the extras, builds the page list, adds
 * one indicator dot per page and attaches a pager adapter that serves those prebuilt views.
 * onPageSelected moves the dark dot and retitles the page texts. When opened with
 * fromWhichActivity 4, leaving the screen starts another activity with fromWhichActivity 8 instead
 * of only finishing.
 */
package com.ellelor.igluco.ui.settings.general.mydevices;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;

import brivaza.androidBg.start.R;

public class HowToUseActivity extends BaseActivityCommon implements ViewPager.OnPageChangeListener {

	/**
	 * Origin code from the "fromWhichActivity" extra. A value of 7 sets fromSettings, and 4 makes
	 * the exit paths start another screen.
	 */
	private int fromWhich = 0;
	private boolean fromSettings = false;

	/**
	 * Filled in onPageSelected with whichever title views are found among the attached pages.
	 */
	private TextView[] introTexts = new TextView[4];
	private ArrayList<View> pages;
	private ViewPager viewPager;
	private ImageView[] dots;

	private TextView introTextView;

	/**
	 * The width the sizes were designed for. scale is MyApplication.designScreenWidth divided by
	 * this value and resizes the dots.
	 */
	private float designWidth = 720;
	private float scale = 1;

	/**
	 * Read from the "bind" extra, defaulting to 0. It is passed back only when it equals 3.
	 */
	private int bindState = 0;
	/**
	 * Set true when an exit starts another screen, and cleared in onResume.
	 */
	private boolean returning = false;

	private String deviceType;

	/**
	 * With origin 4 it starts MyDeviceTempActivity first. In every case it then finishes with the
	 * slide-out animation.
	 */
	public void BackClick(View view) {

		if (fromWhich == 4) {
			Intent intent = new Intent();

			// return to device list
			intent.setClass(HowToUseActivity.this, MyDeviceTempActivity.class);
			returning = true;
			// pass the bind state on when it is 3
			if (bindState == 3) {
				intent.putExtra("bind", bindState);
			}

			Bundle bundle = new Bundle();
			bundle.putInt("fromWhichActivity", 8);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

	}

	/**
	 * Only origin 7 is acted on. Any other value leaves fromSettings false.
	 */
	public void readIntentExtras() {
		Intent intent = getIntent();
		fromWhich = intent.getIntExtra("fromWhichActivity", 0);
		switch (fromWhich) {
		case 7:
			fromSettings = true;
            introTextView = View.inflate(HowToUseActivity.this, R.layout.setting_introduction_bg5_1, null).findViewById(R.id.user_introdution_txt1);
            introTextView.setText(R.string.how_to_use);
            break;
		}
	}

	/**
	 * With origin 4 it opens MainActivity before finishing. Any other origin only finishes,
	 * without the slide animation.
	 */
	public void knowClick(View view) {
		if (fromWhich == 4) {
			Intent intent = new Intent();
			intent.setClass(HowToUseActivity.this, MainActivity.class);
			returning = true;
			Bundle bundle = new Bundle();
			bundle.putInt("fromWhichActivity", 8);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Takes the same steps as BackClick, so the system back key and the on-screen back button act
	 * alike.
	 */
	@Override
	public void onBackPressed() {
		if (fromWhich == 4) {
			Intent intent = new Intent();

			// return to device list
			intent.setClass(HowToUseActivity.this, MyDeviceTempActivity.class);
			returning = true;
			// pass the bind state on when it is 3
			if (bindState == 3) {
				intent.putExtra("bind", bindState);
			}

			Bundle bundle = new Bundle();
			bundle.putInt("fromWhichActivity", 8);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		return;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_howtouse);

		Intent intent = getIntent();
		bindState = intent.getIntExtra("bind", 0);

		LayoutInflater inflater = getLayoutInflater();

		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		deviceType = getIntent().getStringExtra("DeviceType");
		pages = new ArrayList<View>();

		// Must run before the page builders below, because addPagesForBg1 and addPagesForBg5
		// branch on fromSettings.
		readIntentExtras();



		// A missing or unknown type leaves pages empty, so no dots are drawn and the pager shows
		// no pages.
		if (deviceType != null) {
			switch (deviceType) {
			case "BG5":
				addPagesForBg5(inflater);
				break;
			case "BG1":
				addPagesForBg1(inflater);
				break;
				case "BG5S":
					addPagesForBg5s(inflater);
					break;
			default:
				break;
			}
		}

		// Example: a designScreenWidth of 1080 gives a scale of 1.5, so each dot is (int) 22.5 =
		// 22 pixels square, with 22-pixel side margins.
		scale = MyApplication.designScreenWidth / designWidth;

		dots = new ImageView[pages.size()];
		for (int i = 0; i < dots.length; i++) {

			ImageView dot = new ImageView(HowToUseActivity.this);
			dot.setLayoutParams(new ViewGroup.LayoutParams(
					(int) (15 * scale),
					(int) (15 * scale)));
			dots[i] = dot;

			// The first dot starts dark to match the pager's initial page 0.
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.introduction_dot_dark);
			} else {
				dot.setBackgroundResource(R.drawable.introduction_dot_light);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin = (int) (15 * scale);
			params.rightMargin = (int) (15 * scale);
			group.addView(dot, params);
		}

		MyAdapter adapter = new MyAdapter();
		viewPager.setAdapter(adapter);

		viewPager.setOnPageChangeListener(HowToUseActivity.this);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The selected dot is set dark on each pass and every other dot light. For example, with
		// three pages and position 1, the dots become light, dark, light.
		for (int i = 0; i < pages.size(); i++) {
			dots[position].setBackgroundResource(R.drawable.introduction_dot_dark);
			if (position != i) {
				dots[i].setBackgroundResource(R.drawable.introduction_dot_light);
			}
		}

		/**
		 * Sets the page titles to "How to Use" when opened from the settings.
		 */

		introTexts[0] = (TextView) findViewById(R.id.user_introdution_txt1);
		introTexts[1] = (TextView) findViewById(R.id.user_introdution_txt2);
		introTexts[2] = (TextView) findViewById(R.id.user_introdution_txt3);
		introTexts[3] = (TextView) findViewById(R.id.user_introdution_txt4);

		// findViewById searches only views attached to the activity, which includes just the pages
		// the pager currently holds. Titles on other pages are not found, and those null entries
		// are skipped.
		for (TextView text : introTexts) {
			if (text == null) continue;
			if (fromSettings) {
				text.setText(R.string.how_to_use);
			}

		}

	}

	/**
	 * Serves the views prebuilt in pages. instantiateItem adds the stored view and returns it as
	 * its own key, and isViewFromObject matches by identity. destroyItem removes the view so it
	 * can be added again when the user swipes back, since a view may have only one parent.
	 */
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {

			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	@Override
	protected void onPause() {

		if (MyApplication.isDebug) {
			AndonLogUtils.log("life","Act_Introduction onPause 被调用");
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		if (MyApplication.isDebug) {
			AndonLogUtils.log("life","Act_Introduction onResume 调用");
		}
		// Cleared on each resume, so returning is true only between an exit that started another
		// screen and the next resume.
		returning = false;
		super.onResume();
	}

	@Override
	protected void onStop() {
		if (MyApplication.isDebug) {
			AndonLogUtils.log("life","Act_Introduction onStop 被调用");
		}
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Always adds the same four BG5S pages, whatever the origin or strip type.
	 */
	private void addPagesForBg5s(LayoutInflater inflater) {
		pages.add(inflater.inflate(R.layout.how_to_use_bg5s_1, null));
		pages.add(inflater.inflate(R.layout.how_to_use_bg5s_2, null));
		pages.add(inflater.inflate(R.layout.how_to_use_bg5s_3, null));
		pages.add(inflater.inflate(R.layout.how_to_use_bg5s_4, null));
	}

	/**
	 * Outside settings it adds the four intro pages. From settings, strip type "GDH" gives three
	 * GDH pages, and any other value gives four pages that mix settings and intro layouts.
	 */
	private void addPagesForBg1(LayoutInflater inflater) {
		if(!fromSettings){
			pages.add(inflater.inflate(R.layout.setting_introduction_bg1_1, null));
			pages.add(inflater.inflate(R.layout.setting_introduction_bg1_2, null));
			pages.add(inflater.inflate(R.layout.setting_introduction_bg1_3, null));
			pages.add(inflater.inflate(R.layout.setting_introduction_bg1_4, null));
		} else {
			if ("GDH".equals(StripSPUtil.getStripType(HowToUseActivity.this))) {
				pages.add(inflater.inflate(R.layout.setting_introduction_bg1_gdh1, null));
				pages.add(inflater.inflate(R.layout.setting_introduction_bg1_gdh2, null));
				pages.add(inflater.inflate(R.layout.setting_introduction_bg1_gdh3, null));

			} else {
				pages.add(inflater.inflate(R.layout.setting_introduction_bg1_setting1, null));
				pages.add(inflater.inflate(R.layout.setting_introduction_bg1_2, null));
				pages.add(inflater.inflate(R.layout.setting_introduction_bg1_3, null));
				pages.add(inflater.inflate(R.layout.setting_introduction_bg1_4_setting, null));
			}

		}
	}

	/**
	 * Adds the BG5 pages, with the settings variants when opened from the settings.
	 *
	 * @param inflater
	 */
	private void addPagesForBg5(LayoutInflater inflater) {
		// Every branch adds four pages. From settings, strip type "GDH" swaps in the GDH variants
		// of pages two to four.
		if(!fromSettings){
			pages.add(inflater.inflate(R.layout.setting_introduction_bg5_1, null));
			pages.add(inflater.inflate(R.layout.setting_introduction_bg5_2, null));
			pages.add(inflater.inflate(R.layout.setting_introduction_bg5_3, null));
			pages.add(inflater.inflate(R.layout.setting_introduction_bg5_4, null));
		} else {
			if ("GDH".equals(StripSPUtil.getStripType(HowToUseActivity.this))) {
                pages.add(inflater.inflate(R.layout.setting_introduction_bg5_setting1, null));
				pages.add(inflater.inflate(R.layout.setting_introduction_bg5_2_gdh, null));
				pages.add(inflater.inflate(R.layout.setting_introduction_bg5_3_gdh, null));
                pages.add(inflater.inflate(R.layout.setting_introduction_bg5_4_setting_gdh, null));

			} else {
                pages.add(inflater.inflate(R.layout.setting_introduction_bg5_setting1, null));
				pages.add(inflater.inflate(R.layout.setting_introduction_bg5_2, null));
				pages.add(inflater.inflate(R.layout.setting_introduction_bg5_3, null));
                pages.add(inflater.inflate(R.layout.setting_introduction_bg5_4_setting, null));
			}
		}

	}
}
