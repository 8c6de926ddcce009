package com.ellelor.igluco.ui.measure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_Medicine;

import java.util.ArrayList;

import brivaza.androidBg.start.R;

/**
 * Lists medicines for selection. Items that are also in headings are drawn as heading rows.
 */
public class MedsListAdapter extends BaseAdapter implements SectionIndexer{
	private Context context;
	private ArrayList<Data_TB_Medicine> list;
	private ArrayList<Data_TB_Medicine> headings;
	private LayoutInflater inflater;
	private TextView tagText;
	private TextView nameTxt,nickNameTxt;
	
	public MedsListAdapter(Context context, ArrayList<Data_TB_Medicine> list, ArrayList<Data_TB_Medicine> headings) {
		this.context = context;
		this.list = list;
		this.headings = headings;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}



	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	/**
	 * The section is compared as a character code. For example, section 65 ('A') returns the first
	 * row whose name starts with "a" or "A". Returns -1 if no row matches. Every row needs
	 * a non-empty name.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) { 
		    String sortStr = list.get(i).getName(); 
		    char firstChar = sortStr.toUpperCase().charAt(0); 
		    if (firstChar == section) {    
		     return i; 
		    } 
		} 

		return -1; 
	}

	@Override
	public int getSectionForPosition(int position) {
		// Unlike getPositionForSection, this does not uppercase the letter.
		return list.get(position).getName().charAt(0);
	}

	@Override
	public Object[] getSections() {	
		return null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Data_TB_Medicine medicine = list.get(position);
		// A row is a heading only if it is also an element of headings, as decided by contains.
		if (headings.contains(medicine)) {
			view = inflater.inflate(R.layout.medlist_tag_item, null);
			tagText = (TextView) view.findViewById(R.id.meds_tag);
			tagText.setText(medicine.getName());
			tagText.setTypeface(MyApplication.regularTypeface);
			view.setClickable(false);
		} else {
			view = inflater.inflate(R.layout.medlist_item, null);
			nameTxt = (TextView) view.findViewById(R.id.meds_name);
			nickNameTxt = (TextView) view.findViewById(R.id.meds_nickname);
			nameTxt.setText(medicine.getName());
			// The nickname is shown in brackets only when present. Otherwise the field is set to
			// empty.
			if(medicine.getNickName()!=null && !medicine.getNickName().equals("")){
				nickNameTxt.setText("("+medicine.getNickName()+")");
			}else{
				nickNameTxt.setText("");
			}
			nameTxt.setTypeface(MyApplication.regularTypeface);
			nickNameTxt.setTypeface(MyApplication.regularTypeface);
		}
		return view;
	}
}
