/*
 * Lets the user pick one problem tag from a plain text list and returns it to the calling
 * activity. The names array from the intent is copied in full into the list shown by
 * ProblemTagAdapter, so list positions match array indexes one to one. A tap returns the tapped
 * name, with the caller's item position, and finishes; back and outside touches do not close the
 * screen.
 */
package com.ellelor.igluco.ui.settings.about;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.net.customers.EU.ProblemTagAdapter;
import com.ellelor.igluco.ui.BaseActivityCommon;

import java.util.ArrayList;

import brivaza.androidBg.start.R;

public class ZendeskApiChooseTagProblemActivity extends BaseActivityCommon {

	private TextView titleView;
	private ListView listView;
	private ArrayList<String> problemItems;
	private ProblemTagAdapter adapter;
	String[] tagNames;
	private String selectedValue = "";
	private int itemPosition = 0;
	private int tagValuePosition = 0;
	private String chooseTitle = "";
	private RelativeLayout titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zendesk_listview_problem);
		this.setFinishOnTouchOutside(false);
		titleLayout  = (RelativeLayout) findViewById(R.id.title_rel);
		titleView = (TextView) findViewById(R.id.chooseTag_title);
		listView = (ListView) findViewById(R.id.list_customfield_problem);
		problemItems = new ArrayList<String>();
		
		//接收其它activity传过来的tag
		Intent intent = getIntent();
    	tagNames = intent.getStringArrayExtra("mTagsNames");
    	// Returned unchanged on selection so the caller can match the result to its own field.
    	itemPosition = intent.getIntExtra("mItemPosition", 0);
    	tagValuePosition = intent.getIntExtra("mTagValuePosition", 0);
    	chooseTitle = intent.getStringExtra("mTagChooseTitle");
    	//设置标题的颜色
    	titleLayout.setBackgroundColor(intent.getIntExtra("backgroundColor", 0xff41B5E8));
    	
    	Log.e("EU", "接收到的值为：mItemPosition = "+ itemPosition +" ItemTitle = " + tagNames[tagValuePosition]);
    	titleView.setText(chooseTitle);
    	
    	// Every name is kept, unlike in the picture picker, so a list position is also an index
    	// into tagNames.
    	for(String tag : tagNames){
    		problemItems.add(tag);
    	}

		adapter = new ProblemTagAdapter(this, problemItems);
		listView.setAdapter(adapter);
		//选中已经被选中的条目
		listView.setSelection(tagValuePosition);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The name itself is returned as mTagValue; no separate values array exists here.
				selectedValue = tagNames[position];
				Intent i = new Intent();
				i.putExtra("mTagValue", selectedValue);
				i.putExtra("mItemPosition", itemPosition);
				Log.e("mTagValue", "mTagValue = " + selectedValue);
				setResult(RESULT_OK, i); 
				finish();
			}

		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed so the list cannot be left without picking an item.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
