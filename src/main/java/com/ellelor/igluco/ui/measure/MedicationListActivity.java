/*
 * Shows medicines under heading rows and returns the one the user taps to the calling screen.
 * loadData fills the list with every medicine from MeasureDelegate and marks those of date type 1
 * as headings. Typing in the search box rebuilds the list from the oral and insulin medicines,
 * filtered by a name or nickname prefix, under a fresh oral heading and insulin heading. Tapping a
 * row of date type 2 returns its name, type and nickname. A medicine added through
 * AddMedicineActivity is passed back the same way from onActivityResult.
 */
package com.ellelor.igluco.ui.measure;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ellelor.igluco.db.Data_TB_Medicine;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.view.SystemBarTintManager;

import java.util.ArrayList;

import brivaza.androidBg.start.R;

/**
 * 服药列表界面
 */
public class MedicationListActivity extends BaseActivityCommon implements View.OnClickListener {
	private RelativeLayout backRel, backMedsRel;

	private ListView medsList;
	private RelativeLayout searchRel, searchMedsRel, addMedsRel;
	private EditText searchMedsEdit;

	private MedsListAdapter medsAdapter;
	private boolean searchShown = false;
	/**
	 * Identifies the AddMedicineActivity launch so onActivityResult forwards only that result.
	 */
	private final int requestCode = 1;
	/**
	 * Heading rows for the initial list; tagMedicines2 plays the same role for search results.
	 */
	private ArrayList<Data_TB_Medicine> tagMedicines = new ArrayList<Data_TB_Medicine>();
	private ArrayList<Data_TB_Medicine> tagMedicines2 = new ArrayList<Data_TB_Medicine>();
	private ArrayList<Data_TB_Medicine> list = new ArrayList<Data_TB_Medicine>();
	/**
	 * result1 holds prefix matches, result2 and result3 split them by type, result4 is the list
	 * shown, and result5 is the unfiltered search source loaded once in loadData.
	 */
	private ArrayList<Data_TB_Medicine> result1 = new ArrayList<Data_TB_Medicine>();
	private ArrayList<Data_TB_Medicine> result2 = new ArrayList<Data_TB_Medicine>();

	private ArrayList<Data_TB_Medicine> result3 = new ArrayList<Data_TB_Medicine>();
	private ArrayList<Data_TB_Medicine> result4 = new ArrayList<Data_TB_Medicine>();

	private ArrayList<Data_TB_Medicine> result5 = new ArrayList<Data_TB_Medicine>();

	private void loadData() {
		list = MeasureDelegate.getInstance(this).getAllMedicines(this);//获取所有的服药
		result5 = MeasureDelegate.getInstance(this).getOralAndInsulinMedicines(this);//获取所有胰岛素和口服药

		/**
		 * 从已有的所有服药中，选出一部分服药放入tagMedicines中，用来显示在ListView中
		 */
		for (int i = 0; i < list.size(); i++) {
			// Date type 1 marks a heading; MedsListAdapter draws any row found in its heading list
			// with the tag layout.
			if (list.get(i).getDateType() == 1) {
				tagMedicines.add(list.get(i));
			}
		}
		
		medsAdapter = new MedsListAdapter(this, list, tagMedicines);//设置listview适配器
		medsList.setAdapter(medsAdapter);
	}

	private void initViews() {
		backMedsRel = (RelativeLayout) findViewById(R.id.backmeds_rel);
		searchRel = (RelativeLayout) findViewById(R.id.search_rel);
		searchRel.setVisibility(RelativeLayout.GONE);
		medsList = (ListView) findViewById(R.id.meds_list);

		searchMedsRel = (RelativeLayout) findViewById(R.id.searchmeds_rel);
		addMedsRel = (RelativeLayout) findViewById(R.id.addmeds_rel);
		backRel = (RelativeLayout) findViewById(R.id.back_rel);
		searchMedsEdit = (EditText) findViewById(R.id.searchmeds_edit);

		backRel.setOnClickListener(this);
		addMedsRel.setOnClickListener(this);
		searchMedsRel.setOnClickListener(this);
		backMedsRel.setOnClickListener(this);

		medsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 点击列表，返回选择的服药信息
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Only date type 2 rows are selectable, so taps on headings are ignored. Reading
				// from the current adapter keeps this correct after a search swaps in a new list.
				if (((Data_TB_Medicine) medsList.getAdapter().getItem(arg2)).getDateType() == 2) {
					Intent intent = new Intent();
					intent.putExtra("MedicineName", ((Data_TB_Medicine) medsList.getAdapter().getItem(arg2)).getName().toString());
					intent.putExtra("MedicineType", ((Data_TB_Medicine) medsList.getAdapter().getItem(arg2)).getType());
					intent.putExtra("MedicineNickName", ((Data_TB_Medicine) medsList.getAdapter().getItem(arg2)).getNickName());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		// 输入文字时，搜索符合条件的服药
		searchMedsEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Cleared on each change so every keystroke starts again from result5 rather than
				// stacking onto earlier matches.
				result1.clear();
				result2.clear();
				result3.clear();
				result4.clear();
				for (int i = 0; i < result5.size(); i++) {
					// Case-insensitive prefix match on name or nickname; typing "met" matches a
					// name starting "Met" as well as one starting "MET".
					if (result5.get(i).getName().toString().toUpperCase().startsWith(searchMedsEdit.getText().toString().toUpperCase())
							||  result5.get(i).getNickName().toString().toUpperCase().startsWith(searchMedsEdit.getText().toString().toUpperCase())	) {
						result1.add(result5.get(i));
					}
				}

				for (int i = 0; i < result1.size(); i++) {
					// Type 1 goes to result2, listed under the oral medicines heading; the next
					// loop sends type 2 to result3 under insulin.
					if(result1.get(i).getType() == 1 )
						result2.add(result1.get(i));
				}

				for (int i = 0; i < result1.size(); i++) {
					if(result1.get(i).getType() == 2)
						result3.add(result1.get(i));
				}
				Data_TB_Medicine mMedicine = new Data_TB_Medicine();
				mMedicine.setDateType(1);
				mMedicine.setName(MedicationListActivity.this.getString(R.string.insulin));
				
				Data_TB_Medicine mMedicine2 = new Data_TB_Medicine();
				mMedicine2.setDateType(1);
				mMedicine2.setName(MedicationListActivity.this.getString(R.string.oral_meds));
				
				// An empty box replaces the filtered groups with the full oral and insulin lists,
				// so clearing the search shows every medicine again.
				if (searchMedsEdit.getText().toString().equals("")) {
					result2 = (ArrayList<Data_TB_Medicine>) MeasureDelegate.getInstance(MedicationListActivity.this).getOralMedicines();//获取所有口服药
					result3 = (ArrayList<Data_TB_Medicine>) MeasureDelegate.getInstance(MedicationListActivity.this).getInsulinMedicines();//获取所有胰岛素
				}

				// Order is oral heading, oral matches, insulin heading, insulin matches; both
				// headings appear even when their group is empty.
				result4.add(mMedicine2);
				result4.addAll(result2);
				result4.add(mMedicine);
				result4.addAll(result3);

				// Picks out the two fresh heading objects so the adapter can tell them apart from
				// medicine rows.
				for(int i = 0 ; i < result4.size(); i++){
					if(result4.get(i).getDateType() == 1 ){
						tagMedicines2.add(result4.get(i));
					}
				}
				// A new adapter is built on every change rather than updating the existing one.
				medsAdapter = new MedsListAdapter(MedicationListActivity.this, result4,tagMedicines2);//设置listview适配器
				medsList.setAdapter(medsAdapter);

			}
		});
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Both codes must match. The added medicine arrives under the keys ending in "1" and is
		// re-sent under the keys this screen's own caller reads.
		if (arg1 == RESULT_OK && arg0 == requestCode) {
			Intent intent = new Intent();
			intent.putExtra("MedicineName", arg2.getStringExtra("MedicineName1"));
			intent.putExtra("MedicineNickName", arg2.getStringExtra("MedicineNickName1"));
			intent.putExtra("MedicineType", arg2.getIntExtra("MedicineType1", 0));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addmeds_rel:// 添加服药列表
			Intent intent = new Intent();
			intent.setClass(MedicationListActivity.this, AddMedicineActivity.class);
			// Whatever was typed in the search box is passed as the starting name of the new
			// medicine.
			intent.putExtra("MedicineName", searchMedsEdit.getText().toString());
			startActivityForResult(intent, requestCode);
			break;
		case R.id.back_rel://返回上个界面
			finish();
			break;
		case R.id.backmeds_rel:
			// This button only hides the search bar and does nothing when it is already hidden.
			if (searchShown) {
				searchShown = false;
				searchRel.setVisibility(RelativeLayout.GONE);
			}
			break;
		case R.id.searchmeds_rel://打开或关闭搜索框
			// Toggles the search bar, with searchShown mirroring its visibility.
			if (!searchShown) {
				searchShown = true;
				searchRel.setVisibility(RelativeLayout.VISIBLE);
			} else {
				searchShown = false;
				searchRel.setVisibility(RelativeLayout.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar is made translucent and tinted before the layout is set.
		setTranslucentStatus(true);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.top_bg_color);
		setContentView(R.layout.activity_medicationlist);
		initViews();
		// Runs after initViews because it fills medsList, which initViews looks up.
		loadData();
	}
}
