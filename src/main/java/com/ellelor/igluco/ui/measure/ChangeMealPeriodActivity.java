/*
 * Shows the ten meal periods as a checkable list, marks the one passed in as "mealtype", and
 * returns the user's choice. List indices 1 to 9 are used as meal types directly, index 0
 * (fasting) is stored as 10, and 0 means nothing is chosen. Set returns "mealtype" and "isClick",
 * cancel finishes with no result, and the change row opens MealTimesNewActivity. onCreate has to
 * read mealType before initViews, because the preselection is built from it.
 */
package com.ellelor.igluco.ui.measure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_ChangeMealPeriod;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.measure.manual.MealTimesNewActivity;
import com.ellelor.igluco.utils.view.MaterialDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import brivaza.androidBg.start.R;

public class ChangeMealPeriodActivity extends BaseActivityCommon implements View.OnClickListener {
	
	private RelativeLayout setLayout;
	private RelativeLayout cancelLayout;
	private RelativeLayout changeLayout;
	
	private ListView mealListView;
	
	private ChangeMealPeriodAdapter mealAdapter;
	
	private String[] mealPeriodNames;
	private List<Data_TB_ChangeMealPeriod> mealPeriods = new ArrayList<Data_TB_ChangeMealPeriod>();
	private int[] mealPeriodIcons;
	
	private int mealType;
	private boolean isItemClicked = false;
	
	private TextView messageText1,messageText2;
	private void initViews() {
		messageText1 = (TextView) findViewById(R.id.changemeal_msg_txt1);
		// Shrinks both message texts for a fixed set of language codes, with a separate list for
		// each text.
		if(Locale.getDefault().getLanguage().equals("fr")||Locale.getDefault().getLanguage().equals("hr")||
				Locale.getDefault().getLanguage().equals("tr")||Locale.getDefault().getLanguage().equals("it")||
				Locale.getDefault().getLanguage().equals("es")||Locale.getDefault().getLanguage().equals("pt")){
			messageText1.setTextSize(13f);
		}
		messageText2 = (TextView) findViewById(R.id.changemeal_msg_txt2);
		if(Locale.getDefault().getLanguage().equals("es")||Locale.getDefault().getLanguage().equals("it")||Locale.getDefault().getLanguage().equals("tr")||Locale.getDefault().getLanguage().equals("pt")){
			messageText2.setTextSize(8f);
		}
		
		changeLayout = (RelativeLayout) findViewById(R.id.changermeal_rel);
		setLayout = (RelativeLayout) findViewById(R.id.set_rel);
		cancelLayout = (RelativeLayout) findViewById(R.id.cancel_rel);
		
		mealListView = (ListView) findViewById(R.id.list_changemealperiod);
		
		messageText1.setTypeface(MyApplication.regularTypeface);
		messageText2.setTypeface(MyApplication.regularTypeface);
		
		// Names and icons are parallel arrays in the same meal order; the loop below indexes both
		// by the names' length, so the two arrays must keep equal lengths.
		mealPeriodNames = new String[]{getString(R.string.fasting),
				getString(R.string.before_breakfast),
				getString(R.string.after_breakfast),
				getString(R.string.before_lunch),
				getString(R.string.after_lunch),
				getString(R.string.before_dinner),
				getString(R.string.after_dinner),
				getString(R.string.bedtime),
				getString(R.string.after_snacks),
				getString(R.string.random)};
		mealPeriodIcons = new int[]{R.drawable.fasting,
				R.drawable.breakfast_1,
				R.drawable.breakfast_2,
				R.drawable.lunch_1,
				R.drawable.lunch_2,
				R.drawable.dinner_1,
				R.drawable.dinner_2,
				R.drawable.bedtime,
				R.drawable.snack,
				R.drawable.random};
		for (int i = 0; i < mealPeriodNames.length; i++) {
			Data_TB_ChangeMealPeriod temp = new Data_TB_ChangeMealPeriod(mealPeriodNames[i],mealPeriodIcons[i],false);
			// Index 0 is never preselected here because 0 means no choice. For example, mealType 3
			// marks before_lunch at index 3, while mealType 10 matches no index from 0 to 9 and is
			// handled just below.
			if (i == mealType && mealType != 0) {
				temp.setIsSelected(true);
			}
			mealPeriods.add(temp);
		}
		// 空腹用10表示
		if (mealType == 10) {
			mealPeriods.get(0).setIsSelected(true);
		}

		mealAdapter = new ChangeMealPeriodAdapter(ChangeMealPeriodActivity.this,mealPeriods);
		mealListView.setAdapter(mealAdapter);
		MaterialDialog.setListViewHeightBasedOnChildren(mealListView);
		mealListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Marks the tapped row, clears every other row, and sets mealType, mapping row 0
				// to 10. For example, tapping row 0 gives 10 and tapping row 4 gives 4. The new
				// adapter reads the same mealPeriods objects, so rows are drawn with whatever
				// flags are set when they render.
				isItemClicked = true;
				for (int i = 0; i < mealPeriods.size(); i++) {
					if (i == arg2) {
						mealPeriods.get(arg2).setIsSelected(true);
						mealAdapter = new ChangeMealPeriodAdapter(ChangeMealPeriodActivity.this, mealPeriods);
						mealListView.setAdapter(mealAdapter);
						if (i == 0) {
							mealType = 10;
						}else {
							mealType = i;
						}
					}else{
						mealPeriods.get(i).setIsSelected(false);
						mealAdapter = new ChangeMealPeriodAdapter(ChangeMealPeriodActivity.this, mealPeriods);
					}
					
				}
				
			}
		});
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.cancel_rel:
			finish();
			break;
		// Returns 10 for fasting, 1 to 9 for the other rows, or the value passed in (0 if none)
		// when nothing was tapped; "isClick" tells the caller whether a row was actually tapped.
		case R.id.set_rel:

			Intent intent = new Intent();
			intent.putExtra("mealtype", mealType);
			intent.putExtra("isClick", isItemClicked);
			setResult(RESULT_OK, intent);
			finish();
			break;
		// Starts the meal times screen without waiting for a result; this list is not rebuilt when
		// the user comes back.
		case R.id.changermeal_rel:
			
			Intent intent1 = new Intent();
			intent1.setClass(this, MealTimesNewActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changemealperiod);

		Intent intent = getIntent();
		// A missing extra gives 0, so the list opens with no row checked.
		mealType = intent.getIntExtra("mealtype", 0);

		initViews();

		// The listeners can be attached only after initViews has looked up the three layouts.
		setLayout.setOnClickListener(this);
		cancelLayout.setOnClickListener(this);
		changeLayout.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isItemClicked = false;
	}
}
