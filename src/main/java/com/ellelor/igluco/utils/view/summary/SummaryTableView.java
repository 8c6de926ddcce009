/*
 * Wraps the share_pdf_summary_table layout as a RelativeLayout child and exposes its one TextView,
 * so callers set the shown text through setValue.
 */
package com.ellelor.igluco.utils.view.summary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brivaza.androidBg.start.R;

public class SummaryTableView extends RelativeLayout {
	private Context context;
	public TextView valueText;

	public SummaryTableView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// Inflated with no parent, so the layout root's XML layout params are not applied before
		// addView.
		View view = LayoutInflater.from(context).inflate(R.layout.share_pdf_summary_table, null);

		this.addView(view);

		bindViews(view);
	}

	private void bindViews(View view) {
		valueText = (TextView) view.findViewById(R.id.share_pdf_summary_table_txt);
	}

	/**
	 * valueText is bound in the constructor, so this works straight after construction.
	 */
	public void setValue(String value) {
		this.valueText.setText(value);
	}
}
