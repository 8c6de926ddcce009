/*
 * Shows a summary of meter readings in mg/dL or mmol/L over a chosen date range: an average with a
 * percentage ring, highest, lowest and total values, per-meal-time averages with band bars, band
 * counts and, when enabled, an image carousel. refreshProgress and onResume run updateDateTabs,
 * loadSummaryData and refreshSummaryViews in that order: the first writes the range into the start
 * and end date TextViews, the second reads those TextViews back and queries SummaryUtils into
 * fields, and the third copies the fields onto views. The 7/14/30/90-day tabs and the arrow
 * buttons rewrite the date text, run load and refresh, and save the range through UserSPUtil.
 * MyApplication.isCountryUS picks a three-band or a four-band layout for both the ring and the
 * bars. The static rangeType and dateDialogLayout are shared by every instance of the fragment.
 */
package com.ellelor.igluco.ui.progress;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ellelor.igluco.model.progress.SummaryUtils;
import com.ellelor.igluco.net.newapi.BannerModel;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.history.dao.HistoryDelegate;
import com.ellelor.igluco.ui.measure.BG5sMeasureActivity;
import com.ellelor.igluco.ui.measure.MeasureActivity;
import com.ellelor.igluco.ui.measure.NoDeviceMeasureActivity;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.GlideImageLoader;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.view.floatingbutton.ObservableScrollView;
import com.ellelor.igluco.utils.view.summary.SummaryCircleView;
import com.ellelor.igluco.utils.view.summary.SummaryScaleView;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.ixtavex.kit.utils.AndonSharedPrefsUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import brivaza.androidBg.start.R;

/***
 * 摘要页面UI
 *
 */
public class NewProgressSummaryFragment extends Fragment implements
		View.OnClickListener, ChangeProgressCallback {

	/**
	 * Set from getActivity() in onCreate and passed to SummaryUtils and HistoryDelegate, so those
	 * helpers see the hosting activity rather than a fragment-scoped context.
	 */
	private Context context;
	private TextView mainValueText, average1Text, average2Text, average3Text,
			average4Text, average5Text, average6Text, average7Text,
			average8Text, timeType1Text, timeType2Text, timeType3Text,
			timeType4Text, timeType5Text, timeType6Text, timeType7Text,
			timeType8Text, beforeBreakfastBg;
	private TextView afterBreakfastBg;
	private TextView beforeLunchBg;
	private TextView afterLunchBg;
	private TextView beforeDinnerBg;
	private TextView afterDinnerBg;
	private TextView bedtimeBg;
	private TextView snackBg;
	private TextView beforeBreakfastUnit, afterBreakfastUnit, beforeLunchUnit;
	private TextView afterLunchUnit, beforeDinnerUnit, afterDinnerUnit,
			bedtimeUnit, snackUnit;
	private SummaryScaleView beforeBreakfastScale, afterBreakfastScale,
			beforeLunchScale, afterLunchScale, beforeDinnerScale,
			afterDinnerScale, bedtimeScale, snackScale;
	/**
	 * Built fresh in each onResume; loadSummaryData and refreshProgress use it, so neither may run
	 * before the first onResume.
	 */
	private SummaryUtils summaryUtils;
	private SummaryCircleView circleView;
	private TextView startDateText, endDateText, days7Text, days14Text,
			days30Text, days90Text, timeTypeText;
	private ImageView leftArrowImage, rightArrowImage;
	private ImageView days7Image, days14Image, days30Image, days90Image,
			arrowImage;
	private ObservableScrollView scrollView;
	/**
	 * overlayLayout is a full-area layer shown with the date dialog; a tap on it closes the dialog
	 * through onClick.
	 */
	private RelativeLayout overlayLayout, summaryRel, noSummaryRel;
	/**
	 * Static, so the most recently bound fragment's dialog view is the one every instance sees;
	 * bindViews overwrites it on each onResume.
	 */
	private static RelativeLayout dateDialogLayout;
	private RelativeLayout leftButton, rightButton, getStartRel, days7Rel,
			days14Rel, days30Rel, days90Rel;
	private LinearLayout showTimeSelectLayout, adaInfoLayout, whoInfoLayout;
	private TextView adaHighsText, adaNormalText, adaLowText, whoVeryHighsText,
			whoHighsText, whoNormalText, whoLowText, lowestUnitText,
			highestUnitText;
	private TextView highestText, lowestText, totalText;
	private TextView startDateTxt, endDateTxt;

	/**
	 * Replaced with summaryUtils.getUnit() on every load; only the exact text "mmol/L" selects the
	 * formatMmol path, and any other text selects the integer path.
	 */
	private String unit = "mg/dL";
	/**
	 * The "--" defaults show only if refreshSummaryViews runs before a load; after a load these
	 * hold numbers as text, and refreshSummaryViews turns "0" or "0.0" back into "--".
	 */
	private String circleValue = "--";
	private String totalValue = "--";
	private String beforeBreakfastValue = "--";
	private String afterBreakfastValue = "--";
	private String beforeLunchValue = "--";
	private String afterLunchValue = "--";
	private String beforeDinnerValue = "--";
	private String afterDinnerValue = "--";
	private String bedtimeValue = "--";
	private String snackValue = "--";
	/**
	 * Shown only when totalValue is not "0"; with no readings in range both labels read "--"
	 * whatever these hold.
	 */
	private String highestValue = "--", lowestValue = "--";
	/**
	 * Mirror the start and end date TextViews: captured in loadSummaryData, after each tab or
	 * arrow move and whenever the selector closes, and written back into the TextViews by
	 * showDateSelector.
	 */
	private String startDate = "";
	private String endDate = "";
	/**
	 * Values 1 to 4 select the 7, 14, 30 and 90-day tabs; every switch on it ignores any other
	 * value. Static, so it survives recreation of the fragment and is read again from UserSPUtil
	 * in onResume, refreshProgress and showDateSelector.
	 */
	private static int rangeType = 1;
	/**
	 * Always four entries after a load; in the US branch the fourth is 0, elsewhere the entries
	 * are first, second, fifth and fourth percent in that order.
	 */
	private float[] circleValues;
	/**
	 * Whole-number percentages of the ring; the US branch uses first, second and third, the other
	 * branch uses first, second, fifth and fourth.
	 */
	private float firstPercent = 0.0f;
	private float secondPercent = 0.0f;
	private float thirdPercent = 0.0f;
	private float fourthPercent = (float) 0.0f;
	private float fifthPercent = 0.0f;
	/**
	 * Per-meal-time band ratios passed to the SummaryScaleView bars: three entries in the US
	 * branch, four otherwise. All eight are null until loadSummaryData first runs.
	 */
	private double[] beforeBreakfastScales;
	private double[] afterBreakfastScales;
	private double[] beforeLunchScales;
	private double[] afterLunchScales;
	private double[] beforeDinnerScales;
	private double[] afterDinnerScales;
	private double[] bedtimeScales;
	private double[] snackScales;

	private View rootView;
	/**
	 * Set by casting the context in onAttach; used only to hand over the handler.
	 */
	private MainActivity mainActivity;
	/**
	 * Filled at the end of loadSummaryData. normalCount and adaLowCount feed both the ADA and WHO
	 * panels; only one panel is visible, chosen in bindViews.
	 */
	private int adaHighCount, normalCount, adaLowCount, whoHighCount,
			whoVeryHighCount;
	/**
	 * True while the date dialog is showing; set by the show_time_select_btn toggle and cleared
	 * there, on an overlay tap or on any scroll.
	 */
	private boolean isDateSelectorOpen = false;
	/**
	 * Earliest measure time from HistoryDelegate. Zero is treated as no records: the left arrow
	 * stays gray and a left move is blocked. Range checks compare it with a parsed start date
	 * divided by 1000.
	 */
	private long firstRecordTime = 0L;
	private RelativeLayout bannerRel, mealbaseRel;
	private com.youth.banner.Banner banner;
	/**
	 * Filled by the handler in the same order as the sorted MyApplication.banners, so a carousel
	 * position is also an index into that list for click handling.
	 */
	private ArrayList<String> bannerImages = new ArrayList<>();
	private TextView bannerLabel, bannerSubLabel;

	/**
	 * All four must hold: the default locale's country is "US", the prefs flags
	 * "ad_key_master_switch" and "ad_key_1_switch" are both true, and MyApplication.banners is not
	 * empty.
	 */
	private boolean isBannerEnabled() {
		String country = Locale.getDefault().getCountry();
		boolean isGlobalSwitchOn = AndonSharedPrefsUtils.getBoolean("ad_key_master_switch");
		boolean isImgOn = AndonSharedPrefsUtils.getBoolean("ad_key_1_switch");
		return "US".equals(country) && isGlobalSwitchOn && isImgOn && !MyApplication.banners.isEmpty();
	}

	/**
	 * position comes from the carousel and indexes MyApplication.banners directly, which is
	 * correct only while that list keeps the order bannerImages was built from.
	 */
	private void openBannerLink(int position) {
		AndonLogUtils.logDebug("zw", "你点了第" + position + "张轮播图 = " + MyApplication.banners.get(position).getLink());
		// An empty link makes the click do nothing; otherwise an analytics event and a
		// browser-style view intent follow.
		if (MyApplication.banners.size()>0&&!MyApplication.banners.get(position).getLink().equals("")) {
			// The event "ad_click_pos_1" carries the clicked banner's identifier as text, so
			// clicks can be counted per banner.
			HashMap<String, String> params =new HashMap<>();
			params.put("ad_click_pos_1_identifier",""+MyApplication.banners.get(position).getIdentifier());
			AnalysisUtils.getInstance().logEventWithParams("ad_click_pos_1",params);
			// ACTION_VIEW lets the system choose the app that handles the link's URI scheme.
			Uri uri = Uri.parse(MyApplication.banners.get(position)
					.getLink());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	
	//刷新UI
	private void refreshSummaryViews() {
		// totalValue is the record count as text; "0" means no readings in range, so total,
		// highest and lowest all fall back to "--" even if the min and max queries returned
		// numbers.
		if (totalValue.equals("0")) {
			totalText.setText("--");
			highestText.setText("--");
			lowestText.setText("--");
		} else {
			totalText.setText(totalValue);
			highestText.setText(highestValue);
			lowestText.setText(lowestValue);
		}

		// Both "0" and "0.0" are checked because the integer path yields "0" and the mmol path
		// yields formatMmol's text, which may carry a decimal.
		if (circleValue.equals("0") || circleValue.equals("0.0")) {
			circleView.setValueAndUnit("--", unit);
		} else {
			circleView.setValueAndUnit(circleValue, unit);
		}
		AndonLogUtils.logError("mCircle_1",Arrays.toString(circleValues));
		// The ring is drawn from circleValues as computed, with no check here; a load must have
		// filled it first.
		circleView.setValue(circleValues);
		// The ADA panel shows the above-threshold count, the shared in-range count and the low
		// count.
		adaHighsText.setText(adaHighCount + "");
		adaNormalText.setText(normalCount + "");
		adaLowText.setText(adaLowCount + "");
		// The WHO panel reuses normalCount and adaLowCount for its normal and low figures; only
		// its two high figures come from separate counts.
		whoVeryHighsText.setText(whoVeryHighCount + "");
		whoHighsText.setText(whoHighCount + "");
		whoNormalText.setText(normalCount + "");
		whoLowText.setText(adaLowCount + "");

		// Each meal-time average follows the same rule: a zero in either text form shows "--",
		// anything else is shown as it was formatted in loadSummaryData.
		if (beforeBreakfastValue.equals("0")
				|| beforeBreakfastValue.equals("0.0")) {
			beforeBreakfastBg.setText("--");
		} else {
			beforeBreakfastBg.setText(beforeBreakfastValue);
		}
		if (afterBreakfastValue.equals("0")
				|| afterBreakfastValue.equals("0.0")) {
			afterBreakfastBg.setText("--");
		} else {
			afterBreakfastBg.setText(afterBreakfastValue);
		}
		if (beforeLunchValue.equals("0") || beforeLunchValue.equals("0.0")) {
			beforeLunchBg.setText("--");
		} else {
			beforeLunchBg.setText(beforeLunchValue);
		}
		if (afterLunchValue.equals("0") || afterLunchValue.equals("0.0")) {
			afterLunchBg.setText("--");
		} else {
			afterLunchBg.setText(afterLunchValue);
		}
		if (beforeDinnerValue.equals("0") || beforeDinnerValue.equals("0.0")) {
			beforeDinnerBg.setText("--");
		} else {
			beforeDinnerBg.setText(beforeDinnerValue);
		}
		if (afterDinnerValue.equals("0") || afterDinnerValue.equals("0.0")) {
			afterDinnerBg.setText("--");
		} else {
			afterDinnerBg.setText(afterDinnerValue);
		}
		if (bedtimeValue.equals("0") || bedtimeValue.equals("0.0")) {
			bedtimeBg.setText("--");
		} else {
			bedtimeBg.setText(bedtimeValue);
		}
		if (snackValue.equals("0") || snackValue.equals("0.0")) {
			snackBg.setText("--");
		} else {
			snackBg.setText(snackValue);
		}

		// These arrays are replaced on each load, so the bars always reflect the band layout
		// chosen by MyApplication.isCountryUS in the latest loadSummaryData call.
		beforeBreakfastScale.setScales(beforeBreakfastScales);
		afterBreakfastScale.setScales(afterBreakfastScales);
		beforeLunchScale.setScales(beforeLunchScales);
		afterLunchScale.setScales(afterLunchScales);
		beforeDinnerScale.setScales(beforeDinnerScales);
		afterDinnerScale.setScales(afterDinnerScales);
		bedtimeScale.setScales(bedtimeScales);
		snackScale.setScales(snackScales);
	}

	/**
	 * 按id对轮播图列表排序（升序）
	 * 0、1、2、3、...n
	 */
	public static void sortBannersById(List<BannerModel> bannerList) {
		// Sorts the given list in place by identifier, ascending; equal identifiers return 0, and
		// Collections.sort is stable, so such banners keep their relative order. Called on the
		// shared MyApplication.banners, so every reader of that list sees the new order.
		Collections.sort(bannerList, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				BannerModel banner1 = (BannerModel) o1;
				BannerModel banner2 = (BannerModel) o2;
				// Explicit comparisons rather than subtraction keep the sign right for any pair of
				// identifiers; for example identifiers 3 and 1 give 1, so 1 sorts first.
				if (banner1.getIdentifier() < banner2.getIdentifier()) {
					return -1;
				} else if (banner1.getIdentifier() == banner2.getIdentifier()) {
					return 0;
				} else {
					return 1;
				}
			}
		});
	}


	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the fragment. onAttach hands it to MainActivity; a message with what equal to 100 builds the
	 * carousel.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any other message code is ignored after the superclass call.
			if (msg.what == 100) {
				// Returning early leaves the carousel hidden as bindViews set it, with mealbaseRel
				// still shown in its place.
				if (!isBannerEnabled()){
					return;
				}
				// Sorting before reading the images makes carousel position N match
				// MyApplication.banners entry N, which the click listener below relies on.
				sortBannersById(MyApplication.banners);
				// Appends to bannerImages without clearing it; onResume also reads this list, so
				// images collected here show on the next resume as well.
				for (int i = 0; i < MyApplication.banners.size(); i++) {
					bannerImages.add(MyApplication.banners.get(i).getImg());
					AndonLogUtils.logDebug("zw","MyApplication.banners.get(i).getUrl() = "+MyApplication.banners.get(i).getImg());
				}
				//总结首页轮播图展示
				if(bannerImages.size()>0){
					// Swaps the carousel in for mealbaseRel; the sublabel is INVISIBLE rather than
					// GONE, so it keeps its layout space.
					bannerRel.setVisibility(View.VISIBLE);
					mealbaseRel.setVisibility(View.GONE);
					bannerLabel.setVisibility(View.VISIBLE);
					bannerSubLabel.setVisibility(View.INVISIBLE);
					banner.setBannerStyle(1);
					banner.setImageLoader(new GlideImageLoader());
					//设置图片集合
					banner.setImages(bannerImages);
					//动画效果
					banner.setBannerAnimation(Transformer.Default);
					//打开自动播放
					banner.isAutoPlay(true);
					//设置轮播时间
					banner.setDelayTime(3000);
					//指示器居中
					banner.setIndicatorGravity(6);
					// Same steps as openBannerLink: skip empty links, log the analytics event with
					// the identifier, then open the link with ACTION_VIEW.
					banner.setOnBannerListener(new OnBannerListener() {
						@Override
						public void OnBannerClick(int position) {
							// The size check runs before get(position), so an empty list does no
							// lookup here.
							if (MyApplication.banners.size()>0&&!MyApplication.banners.get(position).getLink().equals("")) {
								HashMap<String, String> params =new HashMap<>();
								params.put("ad_click_pos_1_identifier",""+MyApplication.banners.get(position).getIdentifier());
								AnalysisUtils.getInstance().logEventWithParams("ad_click_pos_1",params);
								Uri uri = Uri.parse(MyApplication.banners.get(position)
										.getLink());
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}
						}
					});
					//开始轮播
					banner.start();
				}
			}
		}
	};

	//加载四个圈和scaleView的场景
	private void loadSummaryData() {
		// The range is read from the date TextViews, not from rangeType, so callers must set the
		// TextViews first; every tab and arrow branch in onClick does so before calling here.
		startDate = startDateText.getText().toString();
		endDate = endDateText.getText().toString();
		// Every unit label is reset from this value, so a unit change takes effect on the next
		// load without rebinding.
		unit = summaryUtils.getUnit();

		// Highest, lowest and the eight meal-time labels all share the one unit string.
		lowestUnitText.setText(unit);
		highestUnitText.setText(unit);
		beforeBreakfastUnit.setText(unit);
		afterBreakfastUnit.setText(unit);
		beforeLunchUnit.setText(unit);
		afterLunchUnit.setText(unit);
		beforeDinnerUnit.setText(unit);
		afterDinnerUnit.setText(unit);
		bedtimeUnit.setText(unit);
		snackUnit.setText(unit);

		// Stored as text; "0" is the marker refreshSummaryViews uses to blank total, highest and
		// lowest.
		int countRecordsInRange = summaryUtils.countRecordsInRange(startDate,
				endDate);
		totalValue = countRecordsInRange + "";

		// In mmol/L every value goes through Method.formatMmol; the other branch truncates by int
		// cast, so for example an average of 123.8 shows as "123" and a zero average shows as "0".
		if (unit.equals("mmol/L")) {
			circleValue = Method
					.formatMmol(summaryUtils.getAverageValueInRange(startDate, endDate))
					+ "";
			highestValue = Method
					.formatMmol(summaryUtils.getMaxBgForRange(startDate, endDate)) + "";
			lowestValue = Method
					.formatMmol(summaryUtils.getMinBgForRange(startDate, endDate)) + "";
			beforeBreakfastValue = Method
					.formatMmol(summaryUtils.getAverageType1NonSnackValue(startDate,
							endDate))
					+ "";
			afterBreakfastValue = Method
					.formatMmol(summaryUtils.getAverageTypeTwoValue(startDate, endDate))
					+ "";
			beforeLunchValue = Method
					.formatMmol(summaryUtils.getType3AverageNonSnack(startDate, endDate))
					+ "";
			afterLunchValue = Method
					.formatMmol(summaryUtils.getType4AverageValue(startDate, endDate))
					+ "";
			beforeDinnerValue = Method
					.formatMmol(summaryUtils.getType5AverageNonSnack(startDate, endDate))
					+ "";
			afterDinnerValue = Method
					.formatMmol(summaryUtils.getAverageBgType6(startDate, endDate)) + "";
			bedtimeValue = Method.formatMmol(summaryUtils.getType7AverageValue(
					startDate, endDate))
					+ "";
			snackValue = Method.formatMmol(summaryUtils.getType8Average(startDate,
					endDate))
					+ "";
		} else {
			// The int cast drops the fraction rather than rounding: 99.9 becomes "99".
			circleValue = (int) summaryUtils.getAverageValueInRange(startDate,
					endDate) + "";
			highestValue = (int) summaryUtils.getMaxBgForRange(startDate,
					endDate) + "";
			lowestValue = (int) summaryUtils.getMinBgForRange(startDate,
					endDate) + "";
			beforeBreakfastValue = (int) summaryUtils
					.getAverageType1NonSnackValue(startDate, endDate) + "";
			afterBreakfastValue = (int) summaryUtils.getAverageTypeTwoValue(
					startDate, endDate) + "";
			beforeLunchValue = (int) summaryUtils.getType3AverageNonSnack(
					startDate, endDate) + "";
			afterLunchValue = (int) summaryUtils.getType4AverageValue(
					startDate, endDate) + "";
			beforeDinnerValue = (int) summaryUtils.getType5AverageNonSnack(
					startDate, endDate) + "";
			afterDinnerValue = (int) summaryUtils.getAverageBgType6(startDate,
					endDate) + "";
			bedtimeValue = (int) summaryUtils.getType7AverageValue(startDate,
					endDate) + "";
			snackValue = (int) summaryUtils.getType8Average(startDate, endDate)
					+ "";
		}

		// 各区间所占百分比，取整后使总和为100
		firstPercent = (float) Math.round(Method.parsePercent(Method.formatPercent(summaryUtils.getOverallInRangeRate(startDate,
				endDate) * 100)));
		// Each band ratio is scaled by 100, formatted and parsed back by Method, then rounded with
		// Math.round, so each percent is whole before the sum checks below.
		secondPercent = (float) Math.round(Method.parsePercent(Method.formatPercent(summaryUtils.getLowReadingRatio(
				startDate, endDate) * 100)));
		thirdPercent = (float) Math.round(Method.parsePercent(Method.formatPercent(summaryUtils.getAboveThresholdRatio(
				startDate, endDate) * 100)));
		// fifthPercent and fourthPercent are used only by the four-band branch; the US branch
		// reads firstPercent, secondPercent and thirdPercent.
		fifthPercent = (float) Math.round(Method.parsePercent(Method.formatPercent(summaryUtils.getRangeRatio(startDate,
				endDate) * 100)));
		fourthPercent = (float) Math.round(Method.parsePercent(Method.formatPercent(summaryUtils.getAboveThresholdRateInRange(
				startDate, endDate) * 100)));
		// The US branch builds a three-band ring and three-entry bars; the other branch builds
		// four of each, matching the ADA or WHO panel chosen in bindViews.
		if (MyApplication.isCountryUS) {
			// Rounded percentages may not add to 100; the steps below rescale when the sum is over
			// 100, then nudge one band by 1 for a sum of 101 or 99.
			float thirdsum = firstPercent + secondPercent + thirdPercent;
			// Only an excess is rescaled: each band is divided by the sum and multiplied by 100,
			// then passed to Method.roundTo with 0 places, and the sum is taken again.
			if (thirdsum > 100.0f) {
				firstPercent = Method.roundTo(firstPercent / thirdsum * 100.0f,
						0);
				secondPercent = Method.roundTo(secondPercent / thirdsum
						* 100.0f, 0);
				thirdPercent = Method.roundTo(thirdPercent / thirdsum * 100.0f,
						0);
				thirdsum = firstPercent + secondPercent + thirdPercent;
			}
			// Example: 60, 25 and 16 sum to 101; secondPercent is above 1, so it becomes 24 and
			// the total is 100. If secondPercent were 1 or less, firstPercent would lose the 1
			// instead.
			if (thirdsum == 101) {
				if (secondPercent > 1.0f) {
					secondPercent -= 1.0f;
				} else {
					firstPercent -= 1.0f;
				}
			} else if (thirdsum == 99) {
				// A sum of 99 is closed by adding 1 to thirdPercent; other sums are left as they
				// are.
				thirdPercent += 1.0f;
			}
			// The fourth slot is fixed at 0 so the ring always gets four values.
			circleValues = new float[] { firstPercent, secondPercent,
					thirdPercent, 0.0f };
			// Each meal-time bar gets its below, between and above ratios for the range, in that
			// order.
			beforeBreakfastScales = new double[] {
					summaryUtils.getType1RatioBelowN(startDate, endDate),
					summaryUtils.getType1RatioBetweenNM(startDate, endDate),
					summaryUtils.getType1RatioAboveM(startDate, endDate) };
			afterBreakfastScales = new double[] {
					summaryUtils.getLowReadingRate(startDate, endDate),
					summaryUtils.getInRangeRate(startDate, endDate),
					summaryUtils.getTypeTwoAboveLowRatio(startDate, endDate) };
			beforeLunchScales = new double[] {
					summaryUtils.getLowRatio(startDate, endDate),
					summaryUtils.getInRangeRatio(startDate, endDate),
					summaryUtils.getHighRatio(startDate, endDate) };
			afterLunchScales = new double[] {
					summaryUtils.getType4LowRate(startDate, endDate),
					summaryUtils.getType4InRangeRate2(startDate, endDate),
					summaryUtils.getType4HighRate(startDate, endDate) };
			beforeDinnerScales = new double[] {
					summaryUtils.getType5RatioBelowN(startDate, endDate),
					summaryUtils.getType5RatioBetweenNM(startDate, endDate),
					summaryUtils.getType5RatioAboveM(startDate, endDate) };
			afterDinnerScales = new double[] {
					summaryUtils.getLowRateType6(startDate, endDate),
					summaryUtils.getTimeType6InRangeRate(startDate, endDate),
					summaryUtils.getAboveLowerRateType6(startDate, endDate) };
			bedtimeScales = new double[] {
					summaryUtils.getType7BelowLowerRate(startDate, endDate),
					summaryUtils.getType7MidRangeRate(startDate, endDate),
					summaryUtils.getType7AboveUpperRate(startDate, endDate) };
			snackScales = new double[] {
					summaryUtils.getType8RatioBelowQ(startDate, endDate),
					summaryUtils.getType8RatioBetweenQP(startDate, endDate),
					summaryUtils.getType8RatioAboveP(startDate, endDate) };
		} else {
			// Four-band sum uses first, second, fifth and fourth; thirdPercent is computed above
			// but not used on this path.
			float fourthsum = firstPercent + secondPercent + fifthPercent
					+ fourthPercent;
			// Same rescale as the US branch: each of the four bands is divided by the sum,
			// multiplied by 100 and passed to Method.roundTo with 0 places.
			if (fourthsum > 100.0f) {
				firstPercent = Method.roundTo(firstPercent / fourthsum * 100.0f,
						0);
				secondPercent = Method.roundTo(secondPercent / fourthsum
						* 100.0f, 0);
				fifthPercent = Method.roundTo(fifthPercent / fourthsum * 100.0f,
						0);
				fourthPercent = Method.roundTo(fourthPercent / fourthsum
						* 100.0f, 0);
				fourthsum = firstPercent + secondPercent + fifthPercent
						+ fourthPercent;
			}
			// Example: 50, 30, 12 and 10 sum to 102; firstPercent and secondPercent are both above
			// 1, so they become 49 and 29 and the total is 100.
			if (fourthsum == 102.0f) {
				// If secondPercent is 1 or less, fifthPercent gives up the second point instead;
				// if firstPercent is 1 or less, secondPercent and fifthPercent each give up 1.
				if (firstPercent > 1.0f) {
					if (secondPercent > 1.0f) {
						firstPercent -= 1.0f;
						secondPercent -= 1.0f;
					} else {
						firstPercent -= 1.0f;
						fifthPercent -= 1.0f;
					}
				} else {
					secondPercent -= 1.0f;
					fifthPercent -= 1.0f;
				}
			} else if (fourthsum == 101.0f) {
				// For 101, secondPercent loses 1 if above 1, otherwise firstPercent if above 1; if
				// both are 1 or less the sum stays at 101.
				if (secondPercent > 1.0f) {
					secondPercent -= 1.0f;
				} else {
					if (firstPercent > 1.0f) {
						firstPercent -= 1.0f;
					}
				}
			} else if (fourthsum == 99) {
				// A sum of 99 goes to fourthPercent, and the next step may move that point again.
				fourthPercent += 1.0f;
			}
			// A fourth band of exactly 1 is folded into fifthPercent, so the ring never shows a 1
			// percent fourth slice; the sum does not change.
			if (fourthPercent == 1) {
				fourthPercent = 0.0f;
				fifthPercent += 1.0f;
			}
			// The ring order is first, second, fifth, fourth, so the fifth band is drawn third.
			circleValues = new float[] { firstPercent, secondPercent,
					fifthPercent, fourthPercent };
			// Each four-band bar adds one more ratio between the three-band middle and top, and
			// its top ratio comes from a different query than in the US branch.
			beforeBreakfastScales = new double[] {
					summaryUtils.getType1RatioBelowN(startDate, endDate),
					summaryUtils.getType1RatioBetweenNM(startDate, endDate),
					summaryUtils.getType1HighBandRate(startDate, endDate),
					summaryUtils.getType1RatioAboveL(startDate, endDate) };
			afterBreakfastScales = new double[] {
					summaryUtils.getLowReadingRate(startDate, endDate),
					summaryUtils.getInRangeRate(startDate, endDate),
					summaryUtils.getTypeTwoInRangeRatio(startDate, endDate),
					summaryUtils.getTypeTwoAboveHighRatio(startDate, endDate) };
			beforeLunchScales = new double[] {
					summaryUtils.getLowRatio(startDate, endDate),
					summaryUtils.getInRangeRatio(startDate, endDate),
					summaryUtils.getType3RatioBetweenML(startDate, endDate),
					summaryUtils.getType3RatioAboveL(startDate, endDate) };
			afterLunchScales = new double[] {
					summaryUtils.getType4LowRate(startDate, endDate),
					summaryUtils.getType4InRangeRate2(startDate, endDate),
					summaryUtils.getType4InRangeRate(startDate, endDate),
					summaryUtils.getType4AboveHighRate(startDate, endDate) };
			beforeDinnerScales = new double[] {
					summaryUtils.getType5RatioBelowN(startDate, endDate),
					summaryUtils.getType5RatioBetweenNM(startDate, endDate),
					summaryUtils.getType5RatioBetweenML(startDate, endDate),
					summaryUtils.getType5RatioAboveL(startDate, endDate) };
			afterDinnerScales = new double[] {
					summaryUtils.getLowRateType6(startDate, endDate),
					summaryUtils.getTimeType6InRangeRate(startDate, endDate),
					summaryUtils.getInRangeRateType6(startDate, endDate),
					summaryUtils.getHighRateType6(startDate, endDate) };
			bedtimeScales = new double[] {
					summaryUtils.getType7BelowLowerRate(startDate, endDate),
					summaryUtils.getType7MidRangeRate(startDate, endDate),
					summaryUtils.getType7InRangeRate(startDate, endDate),
					summaryUtils.getType7AboveLowRate(startDate, endDate) };
			snackScales = new double[] {
					summaryUtils.getType8RatioBelowQ(startDate, endDate),
					summaryUtils.getType8RatioBetweenQP(startDate, endDate),
					summaryUtils.getType8RatioBetweenPO(startDate, endDate),
					summaryUtils.getType8RatioAboveO(startDate, endDate) };
		}
		// These counts feed the ADA and WHO panels in refreshSummaryViews; whoHighCount comes from
		// countInRange and whoVeryHighCount from getAboveThresholdCountInRange.
		adaHighCount = summaryUtils.countAboveThreshold(startDate, endDate);
		normalCount = summaryUtils.getInRangeCount(startDate, endDate);
		adaLowCount = summaryUtils.countLowBgRecords(startDate, endDate);
		whoHighCount = summaryUtils.countInRange(startDate, endDate);
		whoVeryHighCount = summaryUtils.getAboveThresholdCountInRange(
				startDate, endDate);
	}

	/**
	 * Looks up every view from rootView and sets its initial state, fonts and listeners. It runs
	 * on each onResume, so the carousel is reset to hidden every time and shown again only by
	 * onResume or the handler.
	 */
	private void bindViews(){
		banner = (com.youth.banner.Banner) rootView.findViewById(R.id.banner);
		bannerRel = (RelativeLayout) rootView.findViewById(R.id.banner_rel);
		mealbaseRel = (RelativeLayout) rootView.findViewById(R.id.mealbase_rel);
		bannerLabel = (TextView) rootView.findViewById(R.id.text1);
		// The subtitle view is looked up by an id from the androidx core resources rather than the
		// app's own R.
		bannerSubLabel = (TextView) rootView.findViewById(androidx.core.R.id.text2);
		// Starts with the carousel hidden and mealbaseRel shown; the handler and onResume reverse
		// this when banner images exist.
		bannerRel.setVisibility(View.GONE);
		mealbaseRel.setVisibility(View.VISIBLE);
		bannerLabel.setVisibility(View.GONE);
		bannerSubLabel.setVisibility(View.GONE);

		days7Image = (ImageView) rootView.findViewById(R.id.days7_img);
		days14Image = (ImageView) rootView.findViewById(R.id.days14_img);
		days30Image = (ImageView) rootView.findViewById(R.id.days30_img);
		days90Image = (ImageView) rootView.findViewById(R.id.days90_img);
		scrollView = (ObservableScrollView) rootView.findViewById(R.id.mscrollview);
		overlayLayout = (RelativeLayout) rootView.findViewById(R.id.overlay);
		// The overlay starts hidden, matching isDateSelectorOpen before any toggle.
		overlayLayout.setVisibility(View.GONE);
		arrowImage = (ImageView) rootView.findViewById(R.id.arrow_img);
		beforeBreakfastBg = (TextView) rootView.findViewById(R.id.beforebreakfast_bg);
		afterBreakfastBg =(TextView) rootView.findViewById(R.id.afterbreakfast_bg);
		beforeLunchBg =(TextView) rootView.findViewById(R.id.beforelunch_bg);
		afterLunchBg =(TextView) rootView.findViewById(R.id.afterlunch_bg);
		beforeDinnerBg =(TextView) rootView.findViewById(R.id.beforedinner_bg);
		afterDinnerBg = (TextView) rootView.findViewById(R.id.afterdinner_bg);
		bedtimeBg =(TextView) rootView.findViewById(R.id.bedtime_bg);
		snackBg =(TextView) rootView.findViewById(R.id.snack_bg);
		beforeBreakfastUnit = (TextView) rootView.findViewById(R.id.beforebreakfast_bg_unit);
		afterBreakfastUnit =(TextView) rootView.findViewById(R.id.afterbreakfast_bg_unit);
		beforeLunchUnit =(TextView) rootView.findViewById(R.id.beforelunch_bg_unit);
		afterLunchUnit =(TextView) rootView.findViewById(R.id.afterlunch_bg_unit);
		beforeDinnerUnit =(TextView) rootView.findViewById(R.id.beforedinner_bg_unit);
		afterDinnerUnit = (TextView) rootView.findViewById(R.id.afterdinner_bg_unit);
		bedtimeUnit =(TextView) rootView.findViewById(R.id.bedtime_bg_unit);
		snackUnit =(TextView) rootView.findViewById(R.id.snack_bg_unit);

		// The eight bars match the eight meal-time average labels, one pair per meal time.
		beforeBreakfastScale = (SummaryScaleView) rootView.findViewById(R.id.befor_breakfast_scaleview);
		afterBreakfastScale = (SummaryScaleView) rootView.findViewById(R.id.after_breakfast_scaleview);
		beforeLunchScale = (SummaryScaleView) rootView.findViewById(R.id.befor_lunch_scaleview);
		afterLunchScale = (SummaryScaleView) rootView.findViewById(R.id.after_lunch_scaleview);
		beforeDinnerScale = (SummaryScaleView) rootView.findViewById(R.id.befor_dinner_scaleview);
		afterDinnerScale = (SummaryScaleView) rootView.findViewById(R.id.after_dinner_scaleview);
		bedtimeScale = (SummaryScaleView) rootView.findViewById(R.id.bedtime_scaleview);
		snackScale = (SummaryScaleView) rootView.findViewById(R.id.snack_scaleview);

		mainValueText = (TextView) rootView.findViewById(R.id.txt);
		average1Text = (TextView) rootView.findViewById(R.id.average1_txt);
		average2Text = (TextView) rootView.findViewById(R.id.average2_txt);
		average3Text = (TextView) rootView.findViewById(R.id.average3_txt);
		average4Text = (TextView) rootView.findViewById(R.id.average4_txt);
		average5Text = (TextView) rootView.findViewById(R.id.average5_txt);
		average6Text = (TextView) rootView.findViewById(R.id.average6_txt);
		average7Text = (TextView) rootView.findViewById(R.id.average7_txt);
		average8Text = (TextView) rootView.findViewById(R.id.average8_txt);
		timeType1Text = (TextView) rootView.findViewById(R.id.timetype1);
		timeType2Text = (TextView) rootView.findViewById(R.id.timetype2);
		timeType3Text = (TextView) rootView.findViewById(R.id.timetype3);
		timeType4Text = (TextView) rootView.findViewById(R.id.timetype4);
		timeType5Text = (TextView) rootView.findViewById(R.id.timetype5);
		timeType6Text = (TextView) rootView.findViewById(R.id.timetype6);
		timeType7Text = (TextView) rootView.findViewById(R.id.timetype7);
		timeType8Text = (TextView) rootView.findViewById(R.id.timetype8);

		// One shared typeface from MyApplication is applied to the labels.
		mainValueText.setTypeface(MyApplication.regularTypeface);
		timeType1Text.setTypeface(MyApplication.regularTypeface);
		timeType2Text.setTypeface(MyApplication.regularTypeface);
		timeType3Text.setTypeface(MyApplication.regularTypeface);
		timeType4Text.setTypeface(MyApplication.regularTypeface);
		timeType5Text.setTypeface(MyApplication.regularTypeface);
		timeType6Text.setTypeface(MyApplication.regularTypeface);
		timeType7Text.setTypeface(MyApplication.regularTypeface);
		timeType8Text.setTypeface(MyApplication.regularTypeface);
		beforeBreakfastBg.setTypeface(MyApplication.regularTypeface);
		afterBreakfastBg.setTypeface(MyApplication.regularTypeface);
		beforeLunchBg.setTypeface(MyApplication.regularTypeface);
		afterLunchBg.setTypeface(MyApplication.regularTypeface);
		beforeDinnerBg.setTypeface(MyApplication.regularTypeface);
		afterDinnerBg.setTypeface(MyApplication.regularTypeface);
		bedtimeBg.setTypeface(MyApplication.regularTypeface);
		snackBg.setTypeface(MyApplication.regularTypeface);
		beforeBreakfastUnit.setTypeface(MyApplication.regularTypeface);
		afterBreakfastUnit.setTypeface(MyApplication.regularTypeface);
		beforeLunchUnit.setTypeface(MyApplication.regularTypeface);
		afterLunchUnit.setTypeface(MyApplication.regularTypeface);
		beforeDinnerUnit.setTypeface(MyApplication.regularTypeface);
		afterDinnerUnit.setTypeface(MyApplication.regularTypeface);
		bedtimeUnit.setTypeface(MyApplication.regularTypeface);
		snackUnit.setTypeface(MyApplication.regularTypeface);

		int designScreenWidth = MyApplication.designScreenWidth;
		// A designScreenWidth below 1280 gets the 15 size, anything else 18; for example 1080
		// gives 15.
		if (designScreenWidth < 1280) {
			mainValueText.setTextSize(15.0f);
		} else {
			mainValueText.setTextSize(18.0f);
		}

		summaryRel = (RelativeLayout) rootView.findViewById(R.id.summary_rel);
		noSummaryRel = (RelativeLayout) rootView
				.findViewById(R.id.nosummary_rel);
		getStartRel = (RelativeLayout) rootView
				.findViewById(R.id.get_start_rel);

		// With no readings at all the summary body is replaced by the no-summary panel, whose
		// get_start_rel button leads to a measure screen.
		if(MyApplication.hasNoReadings){
			summaryRel.setVisibility(View.GONE);
			noSummaryRel.setVisibility(View.VISIBLE);
		}else{
			summaryRel.setVisibility(View.VISIBLE);
			noSummaryRel.setVisibility(View.GONE);
		}

		adaInfoLayout = (LinearLayout) rootView.findViewById(R.id.ada_info_lin);
		adaHighsText = (TextView) rootView.findViewById(R.id.ada_highs_txt);
		adaNormalText = (TextView) rootView.findViewById(R.id.ada_normal_txt);
		adaLowText = (TextView) rootView.findViewById(R.id.ada_low_txt);
		whoInfoLayout = (LinearLayout) rootView.findViewById(R.id.who_info_lin);
		whoVeryHighsText = (TextView) rootView
				.findViewById(R.id.who_veryhighs_txt);
		whoHighsText = (TextView) rootView.findViewById(R.id.who_highs_txt);
		whoNormalText = (TextView) rootView.findViewById(R.id.who_normal_txt);
		whoLowText = (TextView) rootView.findViewById(R.id.who_low_txt);
		lowestUnitText = (TextView) rootView.findViewById(R.id.lowestunit_txt);
		highestUnitText = (TextView) rootView.findViewById(R.id.highestunit_txt);
		highestText = (TextView) rootView.findViewById(R.id.highest_txt);
		lowestText = (TextView) rootView.findViewById(R.id.lowest_txt);
		totalText = (TextView) rootView.findViewById(R.id.total_txt);
		circleView = (SummaryCircleView) rootView.findViewById(R.id.summary_big_circle);
		dateDialogLayout = (RelativeLayout) rootView.findViewById(R.id.select_date_dialog_rel);
		showTimeSelectLayout = (LinearLayout) rootView.findViewById(R.id.show_time_select_btn);
		leftButton = (RelativeLayout) rootView.findViewById(R.id.left_btn);
		rightButton = (RelativeLayout) rootView.findViewById(R.id.right_btn);
		startDateText = (TextView) rootView.findViewById(R.id.start_date);
		endDateText = (TextView) rootView.findViewById(R.id.end_date);
		days7Text = (TextView) rootView.findViewById(R.id.days7_txt);
		days14Text = (TextView) rootView.findViewById(R.id.days14_txt);
		days30Text = (TextView) rootView.findViewById(R.id.days30_txt);
		days90Text = (TextView) rootView.findViewById(R.id.days90_txt);
		timeTypeText = (TextView) rootView.findViewById(R.id.time_type);
		startDateTxt = (TextView) rootView.findViewById(R.id.start_date_txt);
		endDateTxt = (TextView) rootView.findViewById(R.id.end_date_txt);
		days7Rel = (RelativeLayout) rootView
				.findViewById(R.id.days7_rel);
		days14Rel = (RelativeLayout) rootView
				.findViewById(R.id.days14_rel);
		days30Rel = (RelativeLayout) rootView
				.findViewById(R.id.days30_rel);
		days90Rel = (RelativeLayout) rootView
				.findViewById(R.id.days90_rel);

		leftArrowImage = (ImageView) rootView.findViewById(R.id.left_img);
		rightArrowImage = (ImageView) rootView.findViewById(R.id.right_img);

		// The panel chosen here must agree with the band layout loadSummaryData builds from the
		// same MyApplication.isCountryUS flag.
		if (MyApplication.isCountryUS) {
			adaInfoLayout.setVisibility(View.VISIBLE);
			whoInfoLayout.setVisibility(View.GONE);
		} else {
			adaInfoLayout.setVisibility(View.GONE);
			whoInfoLayout.setVisibility(View.VISIBLE);
		}

		adaHighsText.setTypeface(MyApplication.regularTypeface);
		adaNormalText.setTypeface(MyApplication.regularTypeface);
		adaLowText.setTypeface(MyApplication.regularTypeface);
		whoHighsText.setTypeface(MyApplication.regularTypeface);
		whoNormalText.setTypeface(MyApplication.regularTypeface);
		whoLowText.setTypeface(MyApplication.regularTypeface);
		lowestUnitText.setTypeface(MyApplication.regularTypeface);
		highestUnitText.setTypeface(MyApplication.regularTypeface);
		highestText.setTypeface(MyApplication.regularTypeface);
		lowestText.setTypeface(MyApplication.regularTypeface);
		totalText.setTypeface(MyApplication.regularTypeface);
		startDateText.setTypeface(MyApplication.regularTypeface);
		endDateText.setTypeface(MyApplication.regularTypeface);
		days7Text.setTypeface(MyApplication.regularTypeface);
		days14Text.setTypeface(MyApplication.regularTypeface);
		days30Text.setTypeface(MyApplication.regularTypeface);
		days90Text.setTypeface(MyApplication.regularTypeface);
		timeTypeText.setTypeface(MyApplication.regularTypeface);
		startDateTxt.setTypeface(MyApplication.regularTypeface);
		endDateTxt.setTypeface(MyApplication.regularTypeface);

		// All clickable parts route to this fragment's onClick, which switches on the view id.
		overlayLayout.setOnClickListener(this);
		getStartRel.setOnClickListener(this);

		days7Rel.setOnClickListener(this);
		days14Rel.setOnClickListener(this);
		days30Rel.setOnClickListener(this);
		days90Rel.setOnClickListener(this);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		showTimeSelectLayout.setOnClickListener(this);
		// The date dialog starts closed; the arrow image is not reset here, so it keeps its layout
		// default.
		dateDialogLayout.setVisibility(View.GONE);

		// Read once per bind, so a record added while the fragment is resumed updates the arrow
		// rules only on the next onResume.
		firstRecordTime = HistoryDelegate.getInstance(context)
				.getEarliestMeasureTime(context);// 获取第一条数据的测量时间

		// 滚动时收起日期选择框
		scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {

			// Any scroll while the dialog is open closes it and captures the current dates, as the
			// show_time_select_btn close branch does.
			@Override
			public void onScrollChanged(ScrollView scrollView, int scrollX, int scrollY,
						  int oldScrollX, int oldScrollY) {
				if(isDateSelectorOpen){
					startDate = startDateText.getText().toString();
					endDate = endDateText.getText().toString();
					dateDialogLayout.setVisibility(View.GONE);
					overlayLayout.setVisibility(View.GONE);
					arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow_new));
					isDateSelectorOpen = false;
				}
			}

		});


	}

	/**
	 * Puts the saved or default range into the date TextViews and tab styles before
	 * loadSummaryData reads them. An empty saved start date means none is stored, so the range is
	 * rebuilt from today and rangeType; otherwise the saved start and end are restored as stored.
	 */
	private void updateDateTabs() {
		// Empty start date: the end is always today, so the right arrow is gray because there is
		// nothing later to move to.
		if(UserSPUtil.getProgressStartDate(getActivity()).equals("")){
			endDateText.setText(Method.formatDate(Method.getTodayTime()));
			endDateTxt.setText(Method.formatDate(Method.getTodayTime()));
			rightArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.right_gary));
			// Each case styles one tab with #616161 and the rest with #a1a1a1, shows only that
			// tab's marker image, and sets the start from Method.getRangeStartTime for the same
			// type number.
			switch (rangeType) {
				case 1:
					days7Text.setTextColor(Color.parseColor("#616161"));
					days14Text.setTextColor(Color.parseColor("#a1a1a1"));
					days30Text.setTextColor(Color.parseColor("#a1a1a1"));
					days90Text.setTextColor(Color.parseColor("#a1a1a1"));
					days7Image.setVisibility(View.VISIBLE);
					days14Image.setVisibility(View.GONE);
					days30Image.setVisibility(View.GONE);
					days90Image.setVisibility(View.GONE);
					startDateText.setText(Method.formatDate(Method.getRangeStartTime(1)));
					startDateTxt.setText(Method.formatDate(Method.getRangeStartTime(1)));
					timeTypeText.setText(getResources().getString(
							R.string.days_7));

					break;
				case 2:
					days7Text.setTextColor(Color.parseColor("#a1a1a1"));
					days14Text.setTextColor(Color.parseColor("#616161"));
					days30Text.setTextColor(Color.parseColor("#a1a1a1"));
					days90Text.setTextColor(Color.parseColor("#a1a1a1"));
					days7Image.setVisibility(View.GONE);
					days14Image.setVisibility(View.VISIBLE);
					days30Image.setVisibility(View.GONE);
					days90Image.setVisibility(View.GONE);
					startDateText.setText(Method.formatDate(Method.getRangeStartTime(2)));
					startDateTxt.setText(Method.formatDate(Method.getRangeStartTime(2)));
					timeTypeText.setText(getResources().getString(
							R.string.days_14));

					break;
				case 3:
					days7Text.setTextColor(Color.parseColor("#a1a1a1"));
					days14Text.setTextColor(Color.parseColor("#a1a1a1"));
					days30Text.setTextColor(Color.parseColor("#616161"));
					days90Text.setTextColor(Color.parseColor("#a1a1a1"));
					days7Image.setVisibility(View.GONE);
					days14Image.setVisibility(View.GONE);
					days30Image.setVisibility(View.VISIBLE);
					days90Image.setVisibility(View.GONE);
					startDateText.setText(Method.formatDate(Method.getRangeStartTime(3)));
					startDateTxt.setText(Method.formatDate(Method.getRangeStartTime(3)));
					timeTypeText.setText(getResources().getString(
							R.string.days_30));
					break;
				case 4:
					days7Text.setTextColor(Color.parseColor("#a1a1a1"));
					days14Text.setTextColor(Color.parseColor("#a1a1a1"));
					days30Text.setTextColor(Color.parseColor("#a1a1a1"));
					days90Text.setTextColor(Color.parseColor("#616161"));
					days7Image.setVisibility(View.GONE);
					days14Image.setVisibility(View.GONE);
					days30Image.setVisibility(View.GONE);
					days90Image.setVisibility(View.VISIBLE);
					startDateText.setText(Method.formatDate(Method.getRangeStartTime(4)));
					startDateTxt.setText(Method.formatDate(Method.getRangeStartTime(4)));
					timeTypeText.setText(getResources().getString(
							R.string.days_90));
					break;
				default:
					break;
			}
		}else {
			// Saved range: the end date is restored as stored, and the right arrow is gray only
			// when that text equals today's formatted date.
			endDateText.setText(UserSPUtil.getProgressEndDate(getActivity()));
			endDateTxt.setText(UserSPUtil.getProgressEndDate(getActivity()));

			if (endDateText.getText().toString().equals(Method.formatDate(Method.getTodayTime()))) {
				rightArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.right_gary));
			} else {
				rightArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.right_black));
			}
			// Here only the tab style and label change per type; the start date always comes from
			// the saved value, not from rangeType.
			switch (rangeType) {
				case 1:
					days7Text.setTextColor(Color.parseColor("#616161"));
					days14Text.setTextColor(Color.parseColor("#a1a1a1"));
					days30Text.setTextColor(Color.parseColor("#a1a1a1"));
					days90Text.setTextColor(Color.parseColor("#a1a1a1"));
					days7Image.setVisibility(View.VISIBLE);
					days14Image.setVisibility(View.GONE);
					days30Image.setVisibility(View.GONE);
					days90Image.setVisibility(View.GONE);
					startDateText.setText(UserSPUtil.getProgressStartDate(getActivity()));
					startDateTxt.setText(UserSPUtil.getProgressStartDate(getActivity()));
					timeTypeText.setText(getResources().getString(
									R.string.days_7));

					break;
				case 2:
					days7Text.setTextColor(Color.parseColor("#a1a1a1"));
					days14Text.setTextColor(Color.parseColor("#616161"));
					days30Text.setTextColor(Color.parseColor("#a1a1a1"));
					days90Text.setTextColor(Color.parseColor("#a1a1a1"));
					days7Image.setVisibility(View.GONE);
					days14Image.setVisibility(View.VISIBLE);
					days30Image.setVisibility(View.GONE);
					days90Image.setVisibility(View.GONE);
					startDateText.setText(UserSPUtil.getProgressStartDate(getActivity()));
					startDateTxt.setText(UserSPUtil.getProgressStartDate(getActivity()));
					timeTypeText.setText(getResources().getString(
									R.string.days_14));

					break;
				case 3:
					days7Text.setTextColor(Color.parseColor("#a1a1a1"));
					days14Text.setTextColor(Color.parseColor("#a1a1a1"));
					days30Text.setTextColor(Color.parseColor("#616161"));
					days90Text.setTextColor(Color.parseColor("#a1a1a1"));
					days7Image.setVisibility(View.GONE);
					days14Image.setVisibility(View.GONE);
					days30Image.setVisibility(View.VISIBLE);
					days90Image.setVisibility(View.GONE);
					startDateText.setText(UserSPUtil.getProgressStartDate(getActivity()));
					startDateTxt.setText(UserSPUtil.getProgressStartDate(getActivity()));
					timeTypeText.setText(getResources().getString(
									R.string.days_30));
					break;
				case 4:
					days7Text.setTextColor(Color.parseColor("#a1a1a1"));
					days14Text.setTextColor(Color.parseColor("#a1a1a1"));
					days30Text.setTextColor(Color.parseColor("#a1a1a1"));
					days90Text.setTextColor(Color.parseColor("#616161"));
					days7Image.setVisibility(View.GONE);
					days14Image.setVisibility(View.GONE);
					days30Image.setVisibility(View.GONE);
					days90Image.setVisibility(View.VISIBLE);
					startDateText.setText(UserSPUtil.getProgressStartDate(getActivity()));
					startDateTxt.setText(UserSPUtil.getProgressStartDate(getActivity()));
					timeTypeText.setText(getResources().getString(
									R.string.days_90));
					break;
				default:
					break;
			}
		}

		// The left arrow is black only when a first record exists and is earlier than the start
		// date; the parsed start is divided by 1000 for this comparison. With no records it stays
		// gray.
		if(firstRecordTime < Method.parseDateMillis(startDateText.getText()
				.toString())/1000
				&& firstRecordTime != 0){
			leftArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.left_black));
		}else{
			leftArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.left_gary));
		}
	}

	/**
	 * Public entry for a refresh from outside, re-reading the saved range type. The isAdded guard
	 * skips fragments not attached; the views from bindViews must exist, which holds after the
	 * first onResume.
	 */
	public void refreshProgress(Context context) {
		if (isAdded()) {
			rangeType = UserSPUtil.getProgressDateType(context);
			updateDateTabs();
			loadSummaryData();
			refreshSummaryViews();
		}
	}

	/**
	 * The cast throws ClassCastException if the host is not a MainActivity; the handler is
	 * registered here so carousel messages reach this fragment.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mainActivity = (MainActivity) context;
		mainActivity.setHandler(handler);
	}

	/**
	 * Dispatches taps by view id. Tab and arrow branches follow one order: set the date TextViews,
	 * update the arrows, run loadSummaryData and refreshSummaryViews, then save the range through
	 * UserSPUtil.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the overlay only closes an open dialog; startDate and endDate are not
		// re-captured here, unlike the scroll and toggle closes.
		case R.id.overlay:
			if(isDateSelectorOpen){
				dateDialogLayout.setVisibility(View.GONE);
				overlayLayout.setVisibility(View.GONE);
				arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow_new));
				isDateSelectorOpen = false;
			}
			break;
		case R.id.get_start_rel:
			// getLastUsedDeviceType must not return null, since switching on a null String throws
			// NullPointerException.
			String index = MeasureDelegate.getInstance(getActivity()).getLastUsedDeviceType(getActivity());
			Intent intent= new Intent();
			// "BG1" and "BG5" share MeasureActivity, "BG5S" gets BG5sMeasureActivity, and any
			// other value, including an empty one, falls to NoDeviceMeasureActivity.
			switch (index) {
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
			break;
		// Tapping the tab already selected does nothing; a new tab always ends the range at today
		// and grays the right arrow.
		case R.id.days7_rel:
			if (rangeType != 1) {
				rangeType = 1;
				days7Text.setTextColor(Color.parseColor("#616161"));
				days14Text.setTextColor(Color.parseColor("#a1a1a1"));
				days30Text.setTextColor(Color.parseColor("#a1a1a1"));
				days90Text.setTextColor(Color.parseColor("#a1a1a1"));
				days7Image.setVisibility(View.VISIBLE);
				days14Image.setVisibility(View.GONE);
				days30Image.setVisibility(View.GONE);
				days90Image.setVisibility(View.GONE);
				// The date text must be set before loadSummaryData, which reads the range back
				// from these TextViews.
				startDateText.setText(Method.formatDate(Method.getRangeStartTime(1)));
				endDateText.setText(Method.formatDate(Method.getTodayTime()));
				startDateTxt.setText(Method.formatDate(Method.getRangeStartTime(1)));
				timeTypeText.setText(getResources()
						.getString(R.string.days_7));
				endDateTxt.setText(Method.formatDate(Method.getTodayTime()));
				rightArrowImage.setImageDrawable(getResources()
						.getDrawable(R.drawable.right_gary));

				// Same left-arrow rule as updateDateTabs: black only when a first record exists
				// and is earlier than the new start date scaled by 1000.
				if(firstRecordTime < Method.parseDateMillis(startDateText.getText()
						.toString())/1000
						&& firstRecordTime != 0){
					leftArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.left_black));
				}else{
					leftArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.left_gary));
				}
				loadSummaryData();
				refreshSummaryViews();
				// The type and both dates are saved so updateDateTabs can restore this range on
				// the next resume or refresh.
				UserSPUtil.setProgressDateType(getActivity(), rangeType);
				startDate = startDateText.getText().toString();
				endDate = endDateText.getText().toString();
				UserSPUtil.setProgressStartDate(getActivity(), startDate);
				UserSPUtil.setProgressEndDate(getActivity(), endDate);
			}
			break;
		case R.id.days14_rel:
			if (rangeType != 2) {
				rangeType = 2;
				days7Text.setTextColor(Color.parseColor("#a1a1a1"));
				days14Text.setTextColor(Color.parseColor("#616161"));
				days30Text.setTextColor(Color.parseColor("#a1a1a1"));
				days90Text.setTextColor(Color.parseColor("#a1a1a1"));
				days7Image.setVisibility(View.GONE);
				days14Image.setVisibility(View.VISIBLE);
				days30Image.setVisibility(View.GONE);
				days90Image.setVisibility(View.GONE);
				startDateText.setText(Method.formatDate(Method.getRangeStartTime(2)));
				endDateText.setText(Method.formatDate(Method.getTodayTime()));
				startDateTxt.setText(Method.formatDate(Method.getRangeStartTime(2)));
				timeTypeText.setText(getResources().getString(
						R.string.days_14));
				endDateTxt.setText(Method.formatDate(Method.getTodayTime()));
				rightArrowImage.setImageDrawable(getResources()
						.getDrawable(R.drawable.right_gary));

				if(firstRecordTime < Method.parseDateMillis(startDateText.getText()
						.toString())/1000
						&& firstRecordTime != 0){
					leftArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.left_black));
				}else{
					leftArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.left_gary));
				}

				loadSummaryData();
				refreshSummaryViews();
				UserSPUtil.setProgressDateType(getActivity(), rangeType);
				startDate = startDateText.getText().toString();
				endDate = endDateText.getText().toString();
				UserSPUtil.setProgressStartDate(getActivity(), startDate);
				UserSPUtil.setProgressEndDate(getActivity(), endDate);
			}
			break;
		case R.id.days30_rel:
			if (rangeType != 3) {
				rangeType = 3;
				days7Text.setTextColor(Color.parseColor("#a1a1a1"));
				days14Text.setTextColor(Color.parseColor("#a1a1a1"));
				days30Text.setTextColor(Color.parseColor("#616161"));
				days90Text.setTextColor(Color.parseColor("#a1a1a1"));
				days7Image.setVisibility(View.GONE);
				days14Image.setVisibility(View.GONE);
				days30Image.setVisibility(View.VISIBLE);
				days90Image.setVisibility(View.GONE);
				startDateText.setText(Method.formatDate(Method.getRangeStartTime(3)));
				endDateText.setText(Method.formatDate(Method.getTodayTime()));
				startDateTxt.setText(Method.formatDate(Method.getRangeStartTime(3)));
				timeTypeText.setText(getResources().getString(
						R.string.days_30));
				endDateTxt.setText(Method.formatDate(Method.getTodayTime()));
				rightArrowImage.setImageDrawable(getResources()
						.getDrawable(R.drawable.right_gary));

				if(firstRecordTime < Method.parseDateMillis(startDateText.getText()
						.toString())/1000
						&& firstRecordTime != 0){
					leftArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.left_black));
				}else{
					leftArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.left_gary));
				}

				loadSummaryData();
				refreshSummaryViews();
				UserSPUtil.setProgressDateType(getActivity(), rangeType);
				startDate = startDateText.getText().toString();
				endDate = endDateText.getText().toString();
				UserSPUtil.setProgressStartDate(getActivity(), startDate);
				UserSPUtil.setProgressEndDate(getActivity(), endDate);
			}
			break;
		case R.id.days90_rel:
			if (rangeType != 4) {
				rangeType = 4;
				days7Text.setTextColor(Color.parseColor("#a1a1a1"));
				days14Text.setTextColor(Color.parseColor("#a1a1a1"));
				days30Text.setTextColor(Color.parseColor("#a1a1a1"));
				days90Text.setTextColor(Color.parseColor("#616161"));
				days7Image.setVisibility(View.GONE);
				days14Image.setVisibility(View.GONE);
				days30Image.setVisibility(View.GONE);
				days90Image.setVisibility(View.VISIBLE);
				startDateText.setText(Method.formatDate(Method.getRangeStartTime(4)));
				endDateText.setText(Method.formatDate(Method.getTodayTime()));
				startDateTxt.setText(Method.formatDate(Method.getRangeStartTime(4)));
				timeTypeText.setText(getResources().getString(
						R.string.days_90));
				endDateTxt.setText(Method.formatDate(Method.getTodayTime()));
				rightArrowImage.setImageDrawable(getResources()
						.getDrawable(R.drawable.right_gary));

				if(firstRecordTime < Method.parseDateMillis(startDateText.getText()
						.toString())/1000
						&& firstRecordTime != 0){
					leftArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.left_black));
				}else{
					leftArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.left_gary));
				}

				loadSummaryData();
				refreshSummaryViews();
				UserSPUtil.setProgressDateType(getActivity(), rangeType);
				startDate = startDateText.getText().toString();
				endDate = endDateText.getText().toString();
				UserSPUtil.setProgressStartDate(getActivity(), startDate);
				UserSPUtil.setProgressEndDate(getActivity(), endDate);
			}
			break;
		// Moves the range forward by one period unless it already ends today; the new range starts
		// the day after the current end.
		case R.id.right_btn:
			// The test reads endDateTxt, so endDateTxt and endDateText must stay in step, as each
			// branch keeps them.
			if (!Method.isToday(endDateTxt.getText()
					.toString())){
				startDateTxt.setText(Method
						.formatDate(Method.getNextDay(endDateTxt.getText()
								.toString())));
				// The new end is Method.getRangeEndAfter for the current rangeType from the new
				// start, so the range length follows the selected tab.
				endDateTxt.setText(Method.formatDate(Method.getRangeEndAfter(rangeType,
						startDateTxt.getText().toString())));

				// Copied into the TextViews that loadSummaryData reads, before it runs.
				startDateText.setText(startDateTxt.getText());
				endDateText.setText(endDateTxt.getText());

				// Reaching today grays the right arrow; otherwise its image is left as it was.
				if (Method.isToday(endDateTxt.getText()
						.toString())) {
					rightArrowImage.setImageDrawable(getResources()
							.getDrawable(R.drawable.right_gary));
				}

				// After a forward move the left arrow is gray only when the first record is at or
				// after the end of the new start day, with the start parsed with 23:59:59 and
				// divided by 1000.
				if(firstRecordTime >= Method.parseDateTimeMillis(startDateText.getText()
						.toString()+" 23:59:59")/1000){
					leftArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.left_gary));
				}else{
					leftArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.left_black));
				}
				loadSummaryData();
				refreshSummaryViews();
				startDate = startDateText.getText().toString();
				endDate = endDateText.getText().toString();
				UserSPUtil.setProgressStartDate(getActivity(), startDate);
				UserSPUtil.setProgressEndDate(getActivity(), endDate);
			}
			break;
		// Moves the range back by one period unless the earlier start would come before the first
		// record or no record exists; in those cases the empty branch leaves everything unchanged.
		case R.id.left_btn:
			// The check uses the current end date, and getRangeStartBefore's result is compared
			// with firstRecordTime directly.
			if(Method.getRangeStartBefore(rangeType, endDateTxt.getText().toString())
					< firstRecordTime
					|| firstRecordTime == 0){
			}else{
				// The new end is the day before the current start, and the new start is found back
				// from that end with the same range type.
				endDateTxt.setText(Method
						.formatDate(Method.getPreviousDay(startDateTxt.getText()
								.toString())));
				startDateTxt.setText(Method.formatDate(Method.getRangeStartBefore(rangeType,
						endDateTxt.getText().toString())));

				startDateText.setText(startDateTxt.getText());
				endDateText.setText(endDateTxt.getText());

				// After any backward move there is a later range to return to, so the right arrow
				// always turns black.
				rightArrowImage.setImageDrawable(getResources()
						.getDrawable(R.drawable.right_black));

				// Grays the left arrow when a further backward move would start before the first
				// record; otherwise its image is left as it was.
				if(Method.getRangeStartBefore(rangeType, endDateTxt.getText().toString())
						< firstRecordTime){
					leftArrowImage.setImageDrawable(getResources().getDrawable(R.drawable.left_gary));
				}
				loadSummaryData();
				refreshSummaryViews();
				startDate = startDateText.getText().toString();
				endDate = endDateText.getText().toString();
				UserSPUtil.setProgressStartDate(getActivity(), startDate);
				UserSPUtil.setProgressEndDate(getActivity(), endDate);
			}
			break;
		case R.id.show_time_select_btn:
			// Toggles the dialog; closing captures the current dates into startDate and endDate so
			// a later showDateSelector restores them.
			if(isDateSelectorOpen){
				startDate = startDateText.getText().toString();
				endDate = endDateText.getText().toString();
				dateDialogLayout.setVisibility(View.GONE);
				overlayLayout.setVisibility(View.GONE);
				arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow_new));
				isDateSelectorOpen = false;
			}else{
				// showDateSelector runs before the flag is set; it does not change
				// isDateSelectorOpen itself.
				showDateSelector();
				isDateSelectorOpen = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the date dialog and restyles the tabs for the saved range type. The date TextViews are
	 * rewritten from startDate and endDate, so those fields must already hold the shown range,
	 * which loadSummaryData and every close path ensure.
	 */
	public void showDateSelector(){
		rangeType = UserSPUtil.getProgressDateType(getActivity());
		dateDialogLayout.setVisibility(View.VISIBLE);
		overlayLayout.setVisibility(View.VISIBLE);
		arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.up_arrow_new));
		// Each case restores the same saved dates; only the tab styling, marker image and range
		// label depend on rangeType.
		switch (rangeType) {
			case 1:
				days7Text.setTextColor(Color.parseColor("#616161"));
				days14Text.setTextColor(Color.parseColor("#a1a1a1"));
				days30Text.setTextColor(Color.parseColor("#a1a1a1"));
				days90Text.setTextColor(Color.parseColor("#a1a1a1"));
				days7Image.setVisibility(View.VISIBLE);
				days14Image.setVisibility(View.GONE);
				days30Image.setVisibility(View.GONE);
				days90Image.setVisibility(View.GONE);
				startDateText.setText(startDate);
				endDateText.setText(endDate);
				startDateTxt.setText(startDate);
				endDateTxt.setText(endDate);
				timeTypeText.setText(getResources().getString(
						R.string.days_7));
				break;
			case 2:
				days7Text.setTextColor(Color.parseColor("#a1a1a1"));
				days14Text.setTextColor(Color.parseColor("#616161"));
				days30Text.setTextColor(Color.parseColor("#a1a1a1"));
				days90Text.setTextColor(Color.parseColor("#a1a1a1"));
				days7Image.setVisibility(View.GONE);
				days14Image.setVisibility(View.VISIBLE);
				days30Image.setVisibility(View.GONE);
				days90Image.setVisibility(View.GONE);
				startDateText.setText(startDate);
				endDateText.setText(endDate);
				startDateTxt.setText(startDate);
				endDateTxt.setText(endDate);
				timeTypeText.setText(getResources().getString(
						R.string.days_14));
				break;
			case 3:
				days7Text.setTextColor(Color.parseColor("#a1a1a1"));
				days14Text.setTextColor(Color.parseColor("#a1a1a1"));
				days30Text.setTextColor(Color.parseColor("#616161"));
				days90Text.setTextColor(Color.parseColor("#a1a1a1"));
				days7Image.setVisibility(View.GONE);
				days14Image.setVisibility(View.GONE);
				days30Image.setVisibility(View.VISIBLE);
				days90Image.setVisibility(View.GONE);
				startDateText.setText(startDate);
				endDateText.setText(endDate);
				startDateTxt.setText(startDate);
				endDateTxt.setText(endDate);
				timeTypeText.setText(getResources().getString(
						R.string.days_30));
				break;
			case 4:
				days7Text.setTextColor(Color.parseColor("#a1a1a1"));
				days14Text.setTextColor(Color.parseColor("#a1a1a1"));
				days30Text.setTextColor(Color.parseColor("#a1a1a1"));
				days90Text.setTextColor(Color.parseColor("#616161"));
				days7Image.setVisibility(View.GONE);
				days14Image.setVisibility(View.GONE);
				days30Image.setVisibility(View.GONE);
				days90Image.setVisibility(View.VISIBLE);
				startDateText.setText(startDate);
				endDateText.setText(endDate);
				startDateTxt.setText(startDate);
				endDateTxt.setText(endDate);
				timeTypeText.setText(getResources().getString(
						R.string.days_90));
				break;
			default:
				break;
		}
	}
	/**
	 * Public close for the date dialog that captures the current dates first. It does not clear
	 * isDateSelectorOpen, so the next show_time_select_btn tap takes the close branch again.
	 */
	public void hideDateSelector() {
		startDate = startDateText.getText().toString();
		endDate = endDateText.getText().toString();
		dateDialogLayout.setVisibility(View.GONE);
		overlayLayout.setVisibility(View.GONE);
		// getResources needs an attached fragment, so the arrow image is updated only when isAdded
		// is true; the visibility changes run either way.
		if(isAdded()) {
			arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.down_arrow_new));
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// context is taken before super.onCreate; getActivity is already set by this point because
		// attach precedes create.
		context = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without attaching to container; views are looked up later in
		// bindViews during onResume, not here.
		rootView = inflater.inflate(R.layout.progress_summary_new, container, false);
		return rootView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Rebuilds SummaryUtils, rebinds every view and runs the full refresh on each resume, so
	 * changes made while paused appear here. The order matters: bindViews resets the carousel, and
	 * the block below shows it again if images were collected.
	 */
	@Override
	public void onResume() {
		// A new SummaryUtils is created before any data call, so loadSummaryData always uses one
		// built on this resume.
		summaryUtils = new SummaryUtils(context);
		rangeType = UserSPUtil.getProgressDateType(getActivity());
		// bindViews must precede updateDateTabs and loadSummaryData because both use the views it
		// looks up.
		bindViews();
		updateDateTabs();
		loadSummaryData();
		refreshSummaryViews();
		//总结首页轮播图展示
		if(bannerImages.size()>0){
			// Repeats the handler's carousel setup for images collected earlier, since bindViews
			// has just hidden the carousel again.
			bannerRel.setVisibility(View.VISIBLE);
			mealbaseRel.setVisibility(View.GONE);
			bannerLabel.setVisibility(View.VISIBLE);
			bannerSubLabel.setVisibility(View.INVISIBLE);
			banner.setBannerStyle(1);
			banner.setImageLoader(new GlideImageLoader());
			//设置图片集合
			banner.setImages(bannerImages);
			//动画效果
			banner.setBannerAnimation(Transformer.Default);
			//打开自动播放
			banner.isAutoPlay(true);
			//设置轮播时间
			banner.setDelayTime(3000);
			//指示器居中
			banner.setIndicatorGravity(6);
			// Here clicks go through openBannerLink, which applies the same link check and
			// analytics event as the handler's listener.
			banner.setOnBannerListener(position -> openBannerLink(position));
			//开始轮播
			banner.start();
		}
		// super.onResume runs last, after the views are bound and filled.
		super.onResume();
	}
}
