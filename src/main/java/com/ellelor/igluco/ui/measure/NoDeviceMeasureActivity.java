/*
 * Shown when no blood glucose meter is connected, and offers adding a device, buying one, or
 * entering a reading by hand. initViews sets the layout and styles the buy button according to
 * whether the shop is enabled. onClick routes each button to its screen and picks the Europe shop
 * when the country code is in CountrySet. onConnectMessage closes the screen on the main thread
 * when an "event_connect" message arrives over EventBus.
 */
package com.ellelor.igluco.ui.measure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.eventbus.EventMessage;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.measure.manual.ManualInputActivity;
import com.ellelor.igluco.ui.settings.general.mydevices.AddDeviceListActivity;
import com.ellelor.igluco.ui.settings.shop.EuropeShopActivity;
import com.ellelor.igluco.ui.settings.shop.ShopActivity;
import com.ellelor.igluco.utils.CountrySet;
import com.ellelor.igluco.utils.Method;

import brivaza.androidBg.start.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 暂无已连接设血糖仪
 */
public class NoDeviceMeasureActivity extends BaseActivityCommon implements View.OnClickListener {

	private LinearLayout addDeviceLayout, buyDeviceLayout;
	private TextView measureMsgText;
	private RelativeLayout back1Rel;
	
	private void initViews() {
		// The layout is set here, so initViews must run before any view lookup.
		setContentView(R.layout.activity_measure_nodevice);
		
		findViewById(R.id.back1_rel).setOnClickListener(this);
		findViewById(R.id.manualinput_rel).setOnClickListener(this);
		addDeviceLayout = (LinearLayout) findViewById(R.id.add_device_layout);
		buyDeviceLayout = (LinearLayout) findViewById(R.id.buy_device_layout);
		measureMsgText = (TextView) findViewById(R.id.measure_msg_txt);
		back1Rel = (RelativeLayout) findViewById(R.id.back1_rel);
		// The buy button follows the shop switch: green and clickable when enabled, grey and not
		// clickable otherwise.
		if (Method.isShopEnabled()) {
			buyDeviceLayout.setClickable(true);
			buyDeviceLayout.setBackgroundResource(R.drawable.greenbtn_right);
		} else {
			buyDeviceLayout.setClickable(false);
			buyDeviceLayout.setBackgroundResource(R.drawable.garybtn_right);
		}
		
		measureMsgText.setTypeface(MyApplication.regularTypeface);
		
		addDeviceLayout.setOnClickListener(this);
		buyDeviceLayout.setOnClickListener(this);
		back1Rel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View arg0) {
		Intent intent;
		switch (arg0.getId()) {
		case R.id.add_device_layout:
			intent = new Intent(NoDeviceMeasureActivity.this, AddDeviceListActivity.class);
			intent.putExtra("from", 16);
			intent.putExtra("isFromMeasure", true);
			// This screen stays open underneath; it closes itself later when a connection event
			// arrives.
			startActivity(intent);
			break;
		case R.id.back1_rel:
			finish();
			break;
		case R.id.buy_device_layout:
			// Rechecked because setOnClickListener in initViews makes the view clickable again, so
			// a tap can still reach here with the shop off.
			if (Method.isShopEnabled()) {
				String countryCode = Method.getCountryCode(MyApplication.getAppContext());
				// The country code decides the store: codes in CountrySet open EuropeShopActivity
				// and all others open ShopActivity.
				boolean isEuropeCountry = CountrySet.getInstance().containsCountry(countryCode);
				intent = new Intent();
				if (isEuropeCountry) {
					intent.setClass(NoDeviceMeasureActivity.this, EuropeShopActivity.class);
				} else {
					intent.setClass(NoDeviceMeasureActivity.this, ShopActivity.class);
				}
				startActivity(intent);
			}
			break;
		case R.id.back_rel:
			finish();
			break;
		case R.id.manualinput_rel:
			intent = new Intent(NoDeviceMeasureActivity.this, ManualInputActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onConnectMessage(EventMessage event) {
		// The constant is compared first, so a null tag simply fails the test; other tags leave
		// the screen open.
		if ("event_connect".equals(event.getMsgTag())) {
			finish();
		}
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
}
