/*
 * Lets the user pick one product tag from a list with pictures and returns the choice to the
 * calling activity. Parallel arrays of display names and tag values arrive in the intent; onCreate
 * keeps only values that have a known icon, pairs each with the name at the same index and hands
 * the list to PictureTagAdapter. A tap puts the chosen value and the caller's item position in the
 * result and finishes. Back and outside touches do not close the screen.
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

import com.ellelor.igluco.net.customers.EU.PictureTagAdapter;
import com.ellelor.igluco.net.customers.EU.PictureTagItem;
import com.ellelor.igluco.ui.BaseActivityCommon;

import java.util.ArrayList;

import brivaza.androidBg.start.R;

public class ZendeskApiChooseTagPictureActivity extends BaseActivityCommon {

	private RelativeLayout titleLayout;
	private TextView titleView;
	private ListView listView;
	private ArrayList<PictureTagItem> pictureItems;
	private PictureTagAdapter adapter;
	private String[] tagValues;
	private String[] tagNames;
	private String selectedValue = "";
	private int itemPosition = 0;
	private int tagValuePosition = 0;
	private String chooseTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zendesk_listview_picture);
		this.setFinishOnTouchOutside(false);
		titleLayout  = (RelativeLayout) findViewById(R.id.title_rel);
		titleView = (TextView) findViewById(R.id.chooseTag_title);
		listView = (ListView) findViewById(R.id.list_customfield_picture);
		pictureItems = new ArrayList<PictureTagItem>();
		
		//接收其它activity传过来的tag
		Intent intent = getIntent();
    	tagNames = intent.getStringArrayExtra("mTagsNames");
    	tagValues = intent.getStringArrayExtra("mTagsValues");
    	// mItemPosition is not used here except to be returned unchanged, so the caller knows
    	// which of its fields the choice belongs to.
    	itemPosition = intent.getIntExtra("mItemPosition", 0);
    	// tagValuePosition is an index into the incoming arrays; it names the current choice in
    	// the log and is passed to setSelection.
    	tagValuePosition = intent.getIntExtra("mTagValuePosition", 0);
    	chooseTitle = intent.getStringExtra("mTagChooseTitle");
    	//设置标题的颜色
    	titleLayout.setBackgroundColor(intent.getIntExtra("backgroundColor", 0xff41B5E8));
    	
    	Log.e("EU", "接收到的值为：mItemPosition = "+ itemPosition +" ItemTitle = " + tagNames[tagValuePosition]);
    	titleView.setText(chooseTitle);
    	
    	// tagValues and tagNames are read at the same index, so tagNames must be at least as long
    	// as tagValues.
    	for(int i =0;i<tagValues.length;i++){
    		
    		String tag_single = tagValues[i];
    		PictureTagItem item = new PictureTagItem();
    		if (tag_single.equals("am3")) {
    			item.setIcon(R.drawable.zendesk_am3);
    		}else if (tag_single.equals("am3s")) {
				item.setIcon(R.drawable.zendesk_am3s);
			} else if(tag_single.equals("am4")){
				item.setIcon(R.drawable.zendesk_am3s);
			} else if(tag_single.equals("bg1")){
				item.setIcon(R.drawable.zendesk_bg1);
			} else if(tag_single.equals("bg5")){
				item.setIcon(R.drawable.zendesk_bg5);
			} else if(tag_single.equals("bp3")){
				item.setIcon(R.drawable.zendesk_bp3);
			} else if(tag_single.equals("bp5")){
				item.setIcon(R.drawable.zendesk_bp5);
			}  else if(tag_single.equals("bp7")){
				item.setIcon(R.drawable.zendesk_bp7);
			} else if(tag_single.equals("bp5_abi")){
				item.setIcon(R.drawable.zendesk_bpabi);
			} else if(tag_single.equals("bp_track")){
				item.setIcon(R.drawable.zendesk_bp_track);
			} else if(tag_single.equals("hs3")){
				item.setIcon(R.drawable.zendesk_hs3);
			} else if(tag_single.contains("hs4s")){
				item.setIcon(R.drawable.zendesk_hs4);
			} else if(tag_single.equals("hs5")){
				item.setIcon(R.drawable.zendesk_hs5);
			} else if(tag_single.equals("hs6")){
				item.setIcon(R.drawable.zendesk_hs6);
			} else if(tag_single.equals("po3")){
				item.setIcon(R.drawable.zendesk_po3);
			} else if(tag_single.equals("ref._unknown")){
				item.setIcon(R.drawable.zendesk_unknow);
			} else {
				// Values with no picture are dropped, so list positions can trail array indexes:
				// with values {am3, xx, bg1}, bg1 sits at list position 1 but array index 2.
				continue;
			}
    		item.setTitle(tagNames[i]);
    		pictureItems.add(item);
    	}

		adapter = new PictureTagAdapter(this, pictureItems);
		listView.setAdapter(adapter);
		//选中已经被选中的条目
		listView.setSelection(tagValuePosition);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes the filtered pictureItems, not tagValues.
				selectedValue = pictureItems.get(position).getValue();
				Intent i = new Intent();
				i.putExtra("mTagValue", selectedValue);
				i.putExtra("mItemPosition", itemPosition);
				Log.e("mTagValue", "mTagValue = " + selectedValue);
				// The caller reads mTagValue and mItemPosition from this result when it gets
				// RESULT_OK.
				setResult(RESULT_OK, i); 
				finish();
			}

		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed so the picker is not dismissed without a choice; every other key gets
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
