/*
 * Relays strip-bottle checks to the measuring screen and the meter. Each StripCallback method
 * either posts a Message to mHandler (what codes 9 to 13, 18 or 19) or calls into mBg5Control.
 * needScanQR_StripCallback picks the path before a measurement: no strips left, bottle expired,
 * code check, or reading the meter's history. The first three paths start a timer that calls
 * stopMeasure every 5 seconds, and it keeps firing until closeTimer is called. GDH strips send
 * fixed values to the meter, while GOD strips send the scanned code and the remaining count.
 */
package com.ellelor.igluco.utils.bgManager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ellelor.communication.control.IBGDelegate;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.measure.control.MeasureActionIntentControl;
import com.ellelor.igluco.utils.LogUtil;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.bgManager.strip.StripCallback;
import com.ellelor.igluco.utils.bgManager.strip.StripManager;
import com.orhanobut.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import brivaza.androidBg.start.R;

/**
 * Forwards strip-manager events to the UI handler as messages, and to the meter through
 * mBg5Control.sendCode or stopMeasure.
 */
public class BG5StripCallback implements StripCallback{
	private IBGDelegate mBg5Control;
	private Handler mHandler;
	/**
	 * Timer and task for the repeating stopMeasure call. Both are null before the first start and
	 * after closeTimer.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	private StripManager mStripManager;
	private Context context;
	public BG5StripCallback(IBGDelegate control, Handler handler, StripManager stripManager, Context context){
		this.mBg5Control = control;
		this.mHandler = handler;
		this.mStripManager = stripManager;
		this.context = context;
	}
	
	/**
	 * Posts message what 11 with the string resource id in arg1.
	 */
	private void showDialog(int resId){
    	Message msg = new Message();
    	msg.what = 11;
    	msg.arg1 = resId;
    	mHandler.sendMessage(msg);
	}
	
	private void startTimer(){
		// Cancels any running timer first, so repeated calls never leave two stop tasks scheduled.
		closeTimer();
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mBg5Control.stopMeasure();
			}
		};
		// First run after 5000 ms, then every 5000 ms. It runs on the Timer's own thread until
		// closeTimer cancels it.
		mTimer.schedule(mTimerTask, 5*1000, 5*1000);
	}
	
	/**
	 * Cancels and clears the timer and the task, and does nothing when neither exists.
	 */
	public void closeTimer(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		if(mTimerTask != null){
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	
	@Override
	public void needScanQR() {
		// Builds the same what 11 message as showDialog, fixed to the zero-strip text. Unlike
		// needScanQR_StripCallback, it starts no stop timer.
		Message msg = new Message();
		msg.what = 11;
		LogUtil.logTagged("hss", "BG5StripCallback,试条数为零");
		msg.arg1 = R.string.strip_num_0;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void needScanQR_StripCallback(boolean needScanQR, boolean isStripCodeMatchStatus) {
		Logger.d("needScanQR_StripCallback");
		// Checks run in a fixed order: zero strips, then expiry, then code matching. For example,
		// a bottle with 0 strips that is also expired only gets the zero-strip prompt.
		if(mStripManager.getStripNum() == 0){
			startTimer();
			// When the static bottleIdUser is 0, a no-bottle-ID prompt replaces the zero-strip
			// prompt.
			if(StripManager.bottleIdUser == 0){
				showDialog(R.string.no_bottleid);
			} else {
				LogUtil.logTagged("hss", "needScanQR_StripCallback,试条数为零");
				
				// Only country code US with supported strip type 2 posts the bare message 18.
				// Every other case shows the zero-strip dialog.
				if(Method.getCountryCode(context).equals("US")){
					if (StripSPUtil.getSupportStripType(context) == 2) {
						Message m = new Message();
						m.what = 18;
						mHandler.sendMessage(m);
					} else {
						showDialog(R.string.strip_num_0);
					}
				} else {
					showDialog(R.string.strip_num_0);
				}
			}
			
		} else if(!mStripManager.isWithinExpiry()){
			startTimer();
			if(Method.getCountryCode(context).equals("US")){
				if (StripSPUtil.getSupportStripType(context) == 2) {
					Message m = new Message();
					m.what = 19;
					Bundle b = new Bundle();
					// Message 19 carries the expiry text in a Bundle under the key "overtime", not
					// a resource id.
					b.putString("overtime", mStripManager.getOverTimeString());
					m.setData(b);
					mHandler.sendMessage(m);
				} else {
					showDialog(R.string.strip_expired);
				}
			} else {
				showDialog(R.string.strip_expired);
			}
		} else if(needScanQR) {//code_match
			startTimer();
			
			// A mismatch shows a dialog and a match posts empty message 10. The stop timer keeps
			// running in both cases.
			if(!isStripCodeMatchStatus){
				showDialog(R.string.act_test_strip_not_match);
			}else{
				mHandler.sendEmptyMessage(10);
			}
		} else{
			//readHistory
			new Thread() {
				public void run() {
					mBg5Control.readHistory();
				};
			}.start();
		}
	}
	
	@Override
	public void generateStripCode_StripCallback(String code, int overTime) {
		Logger.d("generateStripCode_StripCallback");
	
	}
	
	@Override
	public void sendGDHCodeCallback(boolean isCTL) {
		// GDH strips send an empty code and the fixed date "2099-12-16". The count is 1 for
		// control solution and 255 for blood.
		if(isCTL){
			mBg5Control.sendCode(BG5Callback.STRIP_TYPE_GDH, BG5Callback.MEASURE_TYPE_CTL, "", 1, "2099-12-16");
		}else{
			mBg5Control.sendCode(BG5Callback.STRIP_TYPE_GDH, BG5Callback.MEASURE_TYPE_BLOOD, "", 255, "2099-12-16");
		}
	}

	@Override
	public void scanQRResult_CRC_ERR() {
		Logger.d("scanQRResult_CRC_ERR");
		// Message 9 is posted before the code_error dialog message, so the handler receives them
		// in that order.
		mHandler.sendEmptyMessage(9);
		showDialog(R.string.code_error);
	}

	@Override
	public void scanQRResult_OverDate() {
		Logger.d("scanQRResult_OverDate");
		// Only message 9 is posted here; unlike the CRC error, no dialog follows.
		mHandler.sendEmptyMessage(9);
		
	}

	@Override
	public void scanQRResult_StripCallback(String bottleId,
										   String openDate, String expireDate, int stripsLeft,
										   boolean isExpired,boolean isTenStrips,String stripCode,boolean isNewBottle) {
		Logger.d("scanQRResult_StripCallback");
		Message msg = new Message();
		msg.what = 13;
		// Bottle details travel as a Bundle in msg.obj under what 13.
		msg.obj = MeasureActionIntentControl.createResultBundle(bottleId, openDate,
				expireDate, stripsLeft, isExpired,isTenStrips,stripCode,isNewBottle);
		mHandler.sendMessage(msg);
	}

	@Override
	public void saveHistoryData_StripCallback(boolean result, int count,Context context) {
		Logger.d("saveHistoryData_StripCallback");
		// onConnected runs before the bottle check and before message 12, which carries the saved
		// record count in arg1.
		mBg5Control.onConnected();
		// Reads the context parameter, not the field. Bottle IDs are compared only for strip type
		// "GOD".
		if (StripSPUtil.getStripType(context).equals("GOD")){
			mStripManager.compareBottleID();
		}
		Message msg = new Message();
		msg.what = 12;
		msg.arg1 = count;
		mHandler.sendMessage(msg);
	}

	@Override
	public void sendCodeInfo_StripCallback(String code, int num, String data,
										   boolean isCTL,boolean isLast) {
		Logger.d("sendCodeInfo_StripCallback");
		// isLast is checked before isCTL, so a last send with num 5 sends 4 even for control data.
		// Counts are cast to byte, so num 300 becomes 44.
		if(isLast){
			mBg5Control.sendCode(BG5Callback.STRIP_TYPE_GOD, BG5Callback.MEASURE_TYPE_BLOOD, code, (byte)(num-1), data);
		}else if(isCTL){
			mBg5Control.sendCode(BG5Callback.STRIP_TYPE_GOD, BG5Callback.MEASURE_TYPE_CTL, code, (byte)1, data);
		}else{
			mBg5Control.sendCode(BG5Callback.STRIP_TYPE_GOD, BG5Callback.MEASURE_TYPE_BLOOD, code, (byte)num, data);
		}
	}

	@Override
	public void sendQRResult_StripCallback(final long bottleId,final Integer num, final String data,final String stripCode, final boolean overTime,final boolean isCtlData) {
		Logger.d("sendQRResult_StripCallback");
		// Stores the bottle ID as a decimal string in the static MyApplication.bottleId.
		MyApplication.bottleId = bottleId + "";
		Logger.d("StripManager","sendQRReuslt_StripCallback - STRIP_BOTTLE_ID:" + MyApplication.bottleId);
		Logger.d("send --- bottleId:" + bottleId);
		Logger.d("send ---      num:" + num);
		Logger.d("send --- overDate:" + data);
		Logger.d("send --- qr:" + stripCode);

		mHandler.sendEmptyMessage(9);
		// The strip count is saved, and an overtime bottle is marked invalid, before any code goes
		// to the meter.
		mStripManager.saveBottleMsg(num);
		if(overTime){
			mStripManager.upDataInvalid(bottleId);
		}
		if (mBg5Control != null){
			new Thread() {
				public void run() {
                    if (isCtlData) { // 质控分支
                        // Nothing is sent when the low byte of num is 0, for example num 0 or 256.
                        // Control-solution sends always use count 1.
                        if((byte) num.intValue() != 0) {
                            mBg5Control.sendCode(BG5Callback.STRIP_TYPE_GOD, BG5Callback.MEASURE_TYPE_CTL, stripCode, (byte) 1, data);
                        }
                    } else {
                        if((byte) num.intValue() != 0){
                            mBg5Control.sendCode(BG5Callback.STRIP_TYPE_GOD, BG5Callback.MEASURE_TYPE_BLOOD, stripCode, (byte) num.intValue(), data);
                        }
                    }

				};
			}.start();
		} else {
			Logger.d( "居然为 null 有 bug");
		}
	}
}
