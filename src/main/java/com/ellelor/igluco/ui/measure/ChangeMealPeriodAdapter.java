/*
 * Adapter over the caller's list of meal periods, which it holds by reference so later changes to
 * selection flags appear when rows redraw. getView inflates a new row on each call and fills in
 * the period's text, its icon and a check image chosen from its selection flag. getItem always
 * returns null and getItemId always returns 0, so click handlers must work from the position.
 */
package com.ellelor.igluco.ui.measure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_ChangeMealPeriod;

import java.util.ArrayList;
import java.util.List;

import brivaza.androidBg.start.R;

@SuppressLint("InflateParams")
public class ChangeMealPeriodAdapter extends BaseAdapter {

	/**
	 * The empty list is always replaced by the constructor's argument.
	 */
	private List<Data_TB_ChangeMealPeriod> mealPeriods = new ArrayList<Data_TB_ChangeMealPeriod>();
	private Context context;
	private LayoutInflater inflater;

	public ChangeMealPeriodAdapter( Activity mActivity,List<Data_TB_ChangeMealPeriod> mealPeriods) {
		this.mealPeriods = mealPeriods;
		this.context = mActivity;
		inflater = mActivity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return mealPeriods.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new row rather than reusing a
		// scrolled-off one.
		View rootView = inflater.inflate(R.layout.item_changemealperiod, null);
		ImageView checkImageView = (ImageView) rootView.findViewById(R.id.breakfast1_check);
		TextView meatTimeText = (TextView) rootView.findViewById(R.id.beforebreakfast_txt);
		ImageView meatImageView = (ImageView) rootView.findViewById(R.id.breakfast1_img);

		meatTimeText.setTypeface(MyApplication.regularTypeface);

		meatTimeText.setText(mealPeriods.get(position).getMealPeriods_txt());
		meatImageView.setImageResource(mealPeriods.get(position).getMealPeriods_photo());

		// check_1 marks an unselected period and check_2 a selected one, matching the icons used
		// on the add-medicine screen.
		if (!mealPeriods.get(position).getIsSelected()) {
			checkImageView.setBackgroundResource(R.drawable.check_1);
		}else {
			checkImageView.setBackgroundResource(R.drawable.check_2);
		}

		return rootView;
	}

}
