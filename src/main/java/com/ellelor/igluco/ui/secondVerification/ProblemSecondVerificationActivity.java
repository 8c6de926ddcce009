/*
 * Shows a help screen about the second verification step, with its texts in the medium typeface
 * and a closing sentence whose second half is white and clickable. The back area finishes the
 * activity.
 */
package com.ellelor.igluco.ui.secondVerification;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ellelor.igluco.application.MyApplication;

import java.util.Locale;

import brivaza.androidBg.start.R;

public class ProblemSecondVerificationActivity extends Activity{
	private TextView supportText;
	private TextView loggedText;
	private TextView emailText;
	private TextView registeredText;
	private RelativeLayout backLayout;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.activity_problemwithsecondverification);
		supportText = (TextView)findViewById(R.id.support_txt);
		backLayout = (RelativeLayout) findViewById(R.id.back_rel);
		loggedText = (TextView) findViewById(R.id.you_have_logged_txt);
		emailText = (TextView) findViewById(R.id.an_email_txt);
		registeredText = (TextView) findViewById(R.id.if_your_registered);

		supportText.setTypeface(MyApplication.mediumTypeface);
		loggedText.setTypeface(MyApplication.mediumTypeface);
		emailText.setTypeface(MyApplication.mediumTypeface);
		registeredText.setTypeface(MyApplication.mediumTypeface);

		// The second part gets its clickable and white spans before the first part is inserted.
		// EXCLUSIVE_EXCLUSIVE spans do not grow at an insert at their start, so they keep covering
		// only supportLinkText.
		String questionText = this.getString(R.string.If_you_still_have_question_1);
		String supportLinkText =" " + this.getString(R.string.If_you_still_have_question_2);
		SpannableStringBuilder builder = new SpannableStringBuilder(supportLinkText);
		// The click handler is empty, so tapping the text runs no action of its own.
		builder.setSpan(new ClickableSpan(){
			@Override
			public void onClick(View widget) {
			}
		}, 0, supportLinkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//设置颜色
		builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
				supportLinkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// With strings A and B, other languages get A plus a space plus " B", i.e. "A  B", while
		// Chinese gets "A B"; the spans cover " B" in both cases.
		if (!Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) {
			builder.insert(0, questionText+" ");
		} else {
			builder.insert(0, questionText);
		}
		// Persian shows only the first string, without the support part or its spans.
		if(Locale.getDefault().getLanguage().equals("fa")){
			supportText.setText(getResources().getString(R.string.If_you_still_have_question_1));
		}else{
			supportText.setText(builder);
		}
		// LinkMovementMethod lets the TextView pass taps on to the ClickableSpan.
		supportText.setMovementMethod(LinkMovementMethod.getInstance());

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
