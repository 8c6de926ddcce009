/*
 * Unit choice after registration: the user toggles mg/dL or mmol/L, and saving writes the unit and
 * a timestamp to TB_Unit, uploads them on a background thread, then moves on. The next screen
 * depends on the fromWhichActivity extra and the stored supported-strip value. Source 2 returns to
 * device setup. Otherwise a single supported strip type is stored and MainActivity opens, while
 * support for both types leads to NewSelectStripActivity with login code 0.
 */
package com.ellelor.igluco.ui.afterRegister;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.communication.utils.Log;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_Unit;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import brivaza.androidBg.start.R;

import org.apache.http.conn.ConnectTimeoutException;

public class SGSelectUnitActivity extends BaseActivityCommon implements
		View.OnClickListener {

	// next-set按钮
	private TextView saveText = null;

	private RelativeLayout backLayout = null;

	/** 跳转标示 **/
	private int sourceActivityId = 0;

	/** mg/dL radio按钮 **/
	private ImageView mgOptionImage = null;

	/** mmol/L radio按钮 **/
	private ImageView mmolOptionImage = null;

	/**
	 * 1 while mg/dL is checked; the click branches keep at most one of mgSelected and mmolSelected
	 * at 1.
	 */
	private int mgSelected = 0;

	/**
	 * 1 while mmol/L is checked. It is saved directly as BGUnit, so mmol stores 1, and mg (or no
	 * choice) stores 0.
	 */
	private int mmolSelected = 0;

	/** mmol **/
	private RelativeLayout mmolLayout = null;

	/** mg **/
	private RelativeLayout mgLayout = null;

	/** mmol对号 **/
	private ImageView mmolCheckImage = null;

	/** mg对号 **/
	private ImageView mgCheckImage = null;

	/**
	 * Code 0 makes NewSelectStripActivity send the back key to UserLoginActivity and open
	 * MainActivity after its save.
	 */
	private void openStripSelect() {
		NewSelectStripActivity.start2(this, 0);
		finish();
	}

	/*********************************************************************************************
	 * 类初始化方法
	 */

	private void initViews() {

		saveText = (TextView) findViewById(R.id.txt_save);

		backLayout = (RelativeLayout) findViewById(R.id.back_rel);

		mgOptionImage = (ImageView) findViewById(R.id.image_choose_mg);
		mmolOptionImage = (ImageView) findViewById(R.id.image_choose_mmol);

		mmolLayout = (RelativeLayout) findViewById(R.id.rel_choose_mmol);
		mgLayout = (RelativeLayout) findViewById(R.id.rel_choose_mg);

		mgCheckImage = (ImageView) findViewById(R.id.image_choose_1);
		mmolCheckImage = (ImageView) findViewById(R.id.image_choose_2);

		saveText.setOnClickListener(this);

		backLayout.setOnClickListener(this);

		mmolOptionImage.setOnClickListener(this);
		mgOptionImage.setOnClickListener(this);

		mgLayout.setOnClickListener(this);
		mmolLayout.setOnClickListener(this);

		sourceActivityId = getIntent().getIntExtra("fromWhichActivity", 0);
	}

	/*********************************************************************************************
	 * 上传单位数据的函数
	 * */
	private void uploadUnits(final ArrayList<Data_TB_Unit> units) {
		// The cloud result is only logged. The unit and its time are written to the user's
		// preferences (file named by userName) whatever the upload returns. An empty list
		// throws at get(0) and is swallowed by the catch, so nothing is stored.
		new Thread(new Runnable() {

			@Override
			public void run() {
				CommCloudUserV5 cloud = new CommCloudUserV5(SGSelectUnitActivity.this);
				try {
					SharedPreferences sharedPreferences = getSharedPreferences(
							MyApplication.userName, 0);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("BGUint", units.get(0).getBGUnit());
					editor.putLong("BGTS", units.get(0).getBGUnitTS());
					editor.commit();

					int flag = cloud.syncUnit(MyApplication.userName, MyApplication.accessToken, units);
					// 100表示成功
					if (flag == 100 && MyApplication.isDebug) {
						Log.d("zw", "单位上云成功");
					}

				} catch (ConnectTimeoutException e1) {
					e1.printStackTrace();
				} catch (SocketTimeoutException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}

	/******************************************************************************
	 * 点击事件监听函数
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// next-set按钮
		case R.id.txt_save:
			// The database update decides everything: if it fails, nothing is uploaded and the
			// screen stays open.
			long updateTime = Method.getTimestamp();
			// 将修改后的信息存到本地数据库中
			String mmolSet = "BGUnit=" + mmolSelected + " " + "," + "BGUnitTS=" + updateTime + "";
			DataBaseTools dataBaseTools = new DataBaseTools(this);
			boolean result = dataBaseTools.updateData("TB_Unit", "UserName= '" + MyApplication.userName.replace("'", "''") + "'", mmolSet);
			if (result) {
				// Only mmolSelected and updateTime are set; the other numeric arguments are zero.
				Data_TB_Unit units = new Data_TB_Unit(MyApplication.userName, 0, 0L, mmolSelected, updateTime, 0, 0L, 0, 0L, 0, 0L, 0, 0L);
				ArrayList<Data_TB_Unit> unitsList = new ArrayList<>();
				unitsList.add(units);
				// The upload runs in the background, and navigation does not wait for it.
				uploadUnits(unitsList);
				if (sourceActivityId == 2) {
					Intent intentSetting = new Intent();
					intentSetting.setClass(this, SetUpDeviceActivity.class);
					Bundle bundle = new Bundle();
					intentSetting.putExtras(bundle);
					startActivity(intentSetting);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
					finish();
				} else {
                    // Same mapping as the no-device screen: 0 stores GOD, 1 stores GDH, 2 asks the
                    // user, and any other value leaves the screen open.
                    int stripSupport = StripSPUtil.getSupportStripType(this);
                    switch (stripSupport){
                        case 0:
							Intent intentMain = new Intent();
							Bundle bundle = new Bundle();
							StripSPUtil.setStripType(this, "GOD");
							intentMain.setClass(this, MainActivity.class);
							// Sources 13 and 14 both pass fromWhichActivity 13 and set
							// isTokenRefreshing for MainActivity.
							if (sourceActivityId == 14 || sourceActivityId == 13) {
								bundle.putInt("fromWhichActivity", 13);
								MyApplication.isTokenRefreshing = true;
							}
							intentMain.putExtras(bundle);
							startActivity(intentMain);
							finish();
                            break;
                        case 1:
							Intent intentMain1 = new Intent();
							Bundle bundle1 = new Bundle();
							StripSPUtil.setStripType(this, "GDH");
							intentMain1.setClass(this, MainActivity.class);
							if (sourceActivityId == 14 || sourceActivityId == 13) {
								bundle1.putInt("fromWhichActivity", 13);
								MyApplication.isTokenRefreshing = true;
							}
							intentMain1.putExtras(bundle1);
							startActivity(intentMain1);
							finish();
                            break;
                        case 2:
                            openStripSelect();
                            break;
                        default:
                            break;
                    }
				}
			}
			break;

		case R.id.rel_choose_mg:
		case R.id.image_choose_mg:
			// A second tap on mg/dL clears it, and a first tap checks it and clears mmol/L.
			// Clearing sets the option image to the empty box, while checking only shows the tick
			// image.
			if (mgSelected == 1) {
				mgOptionImage.setImageResource(R.drawable.kuang);
				mgCheckImage.setVisibility(View.GONE);
				mgSelected = 0;
			} else {
				mgCheckImage.setVisibility(View.VISIBLE);
				mgSelected = 1;
				if (mmolSelected == 1) {
					mmolSelected = 0;
					mmolOptionImage.setImageResource(R.drawable.kuang);
					mmolCheckImage.setVisibility(View.GONE);
				}
			}
			// The save text is hidden whenever neither unit is checked, so a save always has a
			// unit.
			if (mgSelected == 0 && mmolSelected == 0) {
				saveText.setVisibility(View.GONE);
			} else {
				saveText.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.rel_choose_mmol:
		case R.id.image_choose_mmol:
			// Mirror of the mg/dL branch, with the roles of the two units swapped.
			if (mmolSelected == 1) {
				mmolOptionImage.setImageResource(R.drawable.kuang);
				mmolCheckImage.setVisibility(View.GONE);
				mmolSelected = 0;
			} else {
				mmolSelected = 1;
				mmolCheckImage.setVisibility(View.VISIBLE);
				if (mgSelected == 1) {
					mgSelected = 0;
					mgOptionImage.setImageResource(R.drawable.kuang);
					mgCheckImage.setVisibility(View.GONE);
				}
			}
			if (mgSelected == 0 && mmolSelected == 0) {
				saveText.setVisibility(View.GONE);
			} else {
				saveText.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/******************************************************************************
	 * 类其他方法
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and views are set up before the base class onCreate runs.
		setContentView(R.layout.activity_sgselectunit);
		initViews();
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed and ignored, so a unit must be saved to leave this screen. Other
			// keys return false without reaching the base class.
			return true;
		}

		return false;
	}
}
