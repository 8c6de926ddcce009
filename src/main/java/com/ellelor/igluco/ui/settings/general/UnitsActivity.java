/*
 * Lets the user pick weight, height and blood-glucose units from three spinners whose positions
 * are the stored unit codes. On create it shows a sync progress dialog, binds views and runs
 * CommCloudUserV5.syncUnit on an RxJava io thread. Both the success and the error path then
 * dismiss the dialog, read the user's TB_Unit row into the saved fields and build the spinners,
 * after which users whose stored nation is CA, HR or AU are locked to mmol/L. Pressing update may
 * first confirm a BG change or show an OK dialog. saveUnitChanges then writes the changed columns
 * to TB_Unit, and a background thread uploads the units, stores them in SharedPreferences and
 * finishes the page.
 */
package com.ellelor.igluco.ui.settings.general;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseOpenHelper;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_Unit;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.DialogUtil;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ellelor.igluco.utils.view.SystemBarTintManager;
import com.ixtavex.kit.utils.AndonLogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import brivaza.androidBg.start.R;

import org.apache.http.conn.ConnectTimeoutException;

public class UnitsActivity extends BaseActivityCommon {
	/**
	 * Array order defines the unit codes: a spinner position is saved as the unit value and a
	 * saved value is used as a position, so kg is 0, lbs 1 and st 2; reordering would change what
	 * stored numbers mean.
	 */
	private static final String[] weightUnitNames = new String[] { "kg", "lbs", "st"};
	private static final String[] heightUnitNames = new String[] { "cm", "feet" };
	/**
	 * mg/dL is BG code 0 and mmol/L code 1, matching BGUnit=1 in applyRegionBgUnit and the
	 * position-0 check that picks the mg/dL message.
	 */
	private static final String[] bgUnitNames = new String[] { "mg/dL", "mmol/L"};
	private static final String[] bgUnitMgOnly = new String[]{"mg/dL"};
	private static final String[] bgUnitMmolOnly = new String[]{"mmol/L"};
	private RelativeLayout backLayout, updateLayout;
	private Spinner weightList, heightList, bgList;
	private TextView weightTxt, heightTxt, bgTxt;
	private ArrayAdapter<String> weightAdapter, heightAdapter, bgAdapter;
	/**确定保存单位*/
	private MaterialDialog okDialog;
	/**提示用户用户更改了BG的单位*/
	MaterialDialog confirmDialog;
	/**
	 * Unit codes read from TB_Unit by loadSavedUnits; they stay 0 if no row is found, and they are
	 * the baseline that spinner positions are compared with.
	 */
	private int savedWeightUnit, savedHeightUnit, savedBgUnit;
	/**
	 * Set to true by saveUnitChanges when a spinner differs from its saved code; these flags alone
	 * choose which columns go into the update string.
	 */
	private Boolean weightChanged = false, heightChanged = false,
			bgChanged = false;
	private ProgressDialog syncDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus(true);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled( true);
		tintManager.setStatusBarTintResource(R.color.top_bg_color);
		setContentView(R.layout.activity_units);
		// Kept in syncDialog so both sync callbacks can dismiss it. loadUnits returns at once
		// because its work is posted to the io scheduler and then to the main looper, so bindViews
		// has assigned the spinners before onSyncSuccess or onSyncError uses them.
		syncDialog = DialogUtil.showProgressDialog(this, getString(R.string.Syncing));
		// 同步云端单位
		loadUnits();
		// 绑定控件
		bindViews();
	}

	/**
	 * 从云端获取单位
	 * */
	private Integer fetchUnits(Integer asyncRequest) throws Exception {
		// 创建用户云端服务类
		CommCloudUserV5 ccu = new CommCloudUserV5(this);
		// ret stays 0 when syncUnit throws, because the exception is caught here, so the Rx chain
		// carries on to onSyncSuccess in that case.
		Integer ret = 0; //get units from cloud
		try {
			//init empty unit
			ArrayList<Data_TB_Unit> listUnit = new ArrayList<>();
			ret =  ccu.syncUnit(MyApplication.userName, MyApplication.accessToken, listUnit);
		} catch (Exception e) {}
		return ret;
	}

	/**
	 * Runs on the main thread after fetchUnits; the local TB_Unit row is read only now, after the
	 * cloud sync call has returned, and ret is not inspected.
	 */
	private void onSyncSuccess(Integer ret) throws Exception {
		DialogUtil.dismissDialog(syncDialog, UnitsActivity.this);
		// 设置选中项
		loadSavedUnits();
		// 设置单位下拉列表
		setupSpinners();
	}

	/**
	 * Same steps as onSyncSuccess, so the locally stored units are still shown when the chain
	 * errors.
	 */
	private void onSyncError(Throwable throwable) throws Exception {
		DialogUtil.dismissDialog(syncDialog, UnitsActivity.this);
		// 设置选中项
		loadSavedUnits();
		// 设置单位下拉列表
		setupSpinners();
	}

	/**
	 * OK button handler for okDialog, which showOkDialog assigns before the button can be shown.
	 */
	private void onConfirmSave(View v) {
		okDialog.dismiss();
		saveUnitChanges();
	}

	/**
	 * Uploads the given units to the cloud, stores them in the user's preferences and closes the page.
	 */
	private void saveUnitsToPrefs(ArrayList<Data_TB_Unit> listUnit) {
		// Runs on the thread started by saveUnitsInBackground, so the network call does not block
		// the UI; only listUnit.get(0) is read, and saveUnitChanges passes a one-element list.
		CommCloudUserV5 cloudUser = new CommCloudUserV5(this);
		try {
			// The preferences are written only if syncUnit returns without throwing; any exception
			// skips the commit and is printed.
			cloudUser.syncUnit(MyApplication.userName, MyApplication.accessToken, listUnit);
			// The preference file is named by MyApplication.userName, the same value that
			// selects the TB_Unit row.
			SharedPreferences.Editor editor = getSharedPreferences(MyApplication.userName,MODE_PRIVATE).edit();
			// commit() writes synchronously, on this background thread, to the preference file
			// named by the user name.
			editor.putInt("BPUnit", listUnit.get(0).getBPUnit()).putLong("BPTS", listUnit.get(0).getBPUnitTS())
					.putInt("BGUint", listUnit.get(0).getBGUnit()).putLong("BGTS", listUnit.get(0).getBGUnitTS())
					.putInt("HeightUnit", listUnit.get(0).getHeightUnit()).putLong("HeightUnitTS", listUnit.get(0).getHeightUnitTS())
					.putInt("WeightUnit", listUnit.get(0).getWeightUnit()).putLong("WeightUnitTS", listUnit.get(0).getWeightUnitTS())
					.putInt("FoodWeightUnit", listUnit.get(0).getFoodWeightUnit()).putLong("FoodWeightUnitTS", listUnit.get(0).getFoodWeightUnitTS())
					.putInt("LengthUnit", listUnit.get(0).getLengthUnit()).putLong("LengthUnitTS", listUnit.get(0).getLengthUnitTS())
					.commit();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// finally runs on success and after every caught exception, so the progress dialog is
			// dismissed and the page finishes either way.
			DialogUtil.dismissDialog(syncDialog, UnitsActivity.this);
			this.finish();
		}
	}

	/**
	 * 对单位进行设置，选择相应的单位， 并保存到单位本地库中
	 * */
	private void saveUnitChanges() {
		// A new progress dialog replaces syncDialog; it is dismissed by the save thread or by the
		// failed-update branch below.
		syncDialog = DialogUtil.showProgressDialog(UnitsActivity.this, getString(R.string.Syncing));
		// 比较单位下拉列表的选中项，修改改动的单位
		AndonLogUtils.logDebug("zw","mUserBGUnit = " + savedBgUnit);
		AndonLogUtils.logDebug("zw","mBGUnit_list.getSelectedItemPosition() = " + bgList.getSelectedItemPosition());
		// 初始化更新单位时间
		long millis = 0;
		// 初始化更新单位语句
		String updateString = "";
		// 判断高度单位是否修改
		if (heightList.getSelectedItemPosition() != savedHeightUnit) {
			heightChanged = true;
		}
		// 判断体重单位是否修改
		if (weightList.getSelectedItemPosition() != savedWeightUnit) {
			weightChanged = true;
		}
		// 判断血糖单位是否修改
		if (bgList.getSelectedItemPosition() != savedBgUnit) {
			bgChanged = true;
		}
		// One timestamp is used for every changed column and for each millis argument of the
		// Data_TB_Unit built below.
		millis = Method.getCurrentTimeStamp();
		// The seven branches cover each combination with at least one change; with none,
		// updateString stays empty. Example: weight moved from kg (0) to lbs (1) with height and
		// BG unchanged takes the !heightChanged && weightChanged && !bgChanged branch and gives
		// "WeightUnit=1 ,WeightUnitTS=" followed by the timestamp.
		if (heightChanged && weightChanged && bgChanged) {
			// 高度、体重、血糖单位都修改
			updateString = "HeightUnit="
					+ heightList.getSelectedItemPosition() + " ,HeightUnitTS="
					+ millis + " ,WeightUnit="
					+ weightList.getSelectedItemPosition() + " ,WeightUnitTS="
					+ millis + " ,BGUnit="
					+ bgList.getSelectedItemPosition()
					+ " ,BGUnitTS=" + millis;
		} else if (!heightChanged && weightChanged && bgChanged) {
			// 高度单位没修改，体重、血糖单位都修改
			updateString = "WeightUnit="
					+ weightList.getSelectedItemPosition() + " ,WeightUnitTS="
					+ millis + " ,BGUnit="
					+ bgList.getSelectedItemPosition() + " ,BGUnitTS="
					+ millis;
		} else if (heightChanged && !weightChanged && bgChanged) {
			// 体重单位没修改，高度、血糖单位都修改
			updateString = "HeightUnit="
					+ heightList.getSelectedItemPosition() + " ,HeightUnitTS="
					+ millis + " ,BGUnit="
					+ bgList.getSelectedItemPosition()
					+ " ,BGUnitTS=" + millis;
		} else if (heightChanged && weightChanged && !bgChanged) {
			// 血糖单位没修改，高度、体重单位都修改
			updateString = "HeightUnit="
					+ heightList.getSelectedItemPosition() + " ,HeightUnitTS="
					+ millis + " ,WeightUnit="
					+ weightList.getSelectedItemPosition() + " ,WeightUnitTS="
					+ millis;
		} else if (!heightChanged && !weightChanged && bgChanged) {
			// 高度、体重单位都没修改，血糖单位修改了
			updateString = "BGUnit="
					+ bgList.getSelectedItemPosition()
					+ " ,BGUnitTS=" + millis;
		} else if (!heightChanged && weightChanged && !bgChanged) {
			// 高度、血糖单位都没修改，体重单位修改了
			updateString = "WeightUnit="
					+ weightList.getSelectedItemPosition() + " ,WeightUnitTS="
					+ millis;
		} else if (heightChanged && !weightChanged && !bgChanged) {
			// 体重、血糖单位都没修改，高度单位修改了
			updateString = "HeightUnit="
					+ heightList.getSelectedItemPosition() + " ,HeightUnitTS="
					+ millis;
		}
		// Empty means no change flag was set, so nothing is written and the page just closes.
		if (!updateString.equals("")) {
			// 更新数据库
			DataBaseTools dbt = new DataBaseTools(UnitsActivity.this);
			// The user name has single quotes doubled for the SQL where clause; the cloud upload
			// starts only if the local update reports success, otherwise the dialog closes and the
			// page finishes without uploading.
			if (dbt.updateData("TB_Unit", "UserName= '"
					+ MyApplication.userName.replace("'", "''") + "'",
					updateString)) {
				// 注入Data_TB_Unit
				Data_TB_Unit data_TB_Unit = new Data_TB_Unit(
						MyApplication.userName, 0, millis,
						bgList.getSelectedItemPosition(), millis,
						heightList.getSelectedItemPosition(), millis,
						weightList.getSelectedItemPosition(), millis, 0,
						millis, 0, millis);
				// The Data_TB_Unit carries the current selection of all three spinners, not only
				// the changed ones.
				ArrayList<Data_TB_Unit> listUnit = new ArrayList<Data_TB_Unit>();
				listUnit.add(data_TB_Unit);
				saveUnitsInBackground(listUnit);
			} else {
				DialogUtil.dismissDialog(syncDialog, UnitsActivity.this);
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * Shows mmol/L at position 1, its stored BG value, and locks the list, so positions read from
	 * bgList stay unit values.
	 */
	private void restrictBgUnitsToMmol() {
		bgList.setSelection(1);
		// Disabling stops touch changes, while setSelection calls from code still apply.
		bgList.setEnabled(false);
	}

	/**
	 * 根据不同区域配置血糖单位
	 * @param context
	 * @return
	 */
	private boolean applyRegionBgUnit(Context context) {
		// 创建用户信息本地库类
		DataBaseTools dbt = new DataBaseTools(context);
		// Only users whose stored nation choice is CA, HR or AU are affected. Their BGUnit is set
		// to 1 (mmol/L) with a fresh timestamp, and the spinner is locked on mmol/L. Returns
		// true only when that update succeeded; no row, another nation or a null cursor gives
		// false.
		Boolean isSuccess = false;
		// 查询语句
		String sql = "UserName = '"
				+ MyApplication.userName.replace("'", "''") + "'";
		// 查询数据库
		Cursor cursor = dbt.selectData("TB_UserInfo", null, sql);
		// A null cursor skips the whole check, including the close, and leaves the result false.
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				//初始化游标
				cursor.moveToFirst();
				//获取用户所选国家
				String userBGUnit = cursor.getString(cursor.getColumnIndex("User_NationChoose"));
				// User_NationChoose is compared case-sensitively; a null value matches none of the
				// three codes.
				if ("CA".equals(userBGUnit) || "HR".equals(userBGUnit) || "AU".equals(userBGUnit)){
					// 更新单位语句
					String updateString = "BGUnit=1"
							+ " ,BGUnitTS=" + Method.getCurrentTimeStamp();
					// savedBgUnit changes only when this local write succeeds, while the spinner
					// is locked to mmol/L in both cases.
					isSuccess = dbt.updateData("TB_Unit", "UserName= '"
							+ MyApplication.userName.replace("'", "''") + "'", updateString);
					if (isSuccess) {
						// With savedBgUnit set to 1, a later update press with mmol/L still
						// selected sees no BG change, so no BG confirmation or OK dialog appears
						// for it.
						savedBgUnit = 1;
					}
					restrictBgUnitsToMmol();
				}
			}
			cursor.close();
		}
		return isSuccess;
	}

	/**
	 * Only FLAG_TRANSLUCENT_STATUS is set or cleared, and the changed attributes are written back
	 * to the window.
	 */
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

	/**
	 * 设置下拉列表
	 * */
	private void setupSpinners() {
		// 单位下拉列表
		weightAdapter = new ArrayAdapter<>(UnitsActivity.this,
				android.R.layout.simple_spinner_item, weightUnitNames);
		weightAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 为单位下拉列表添加适配器
		weightList.setAdapter(weightAdapter);
		heightAdapter = new ArrayAdapter<>(UnitsActivity.this,
				android.R.layout.simple_spinner_item, heightUnitNames);
		heightAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 为单位下拉列表添加适配器
		heightList.setAdapter(heightAdapter);
		// 声明单位下拉列表项集合
		bgAdapter = new ArrayAdapter<>(UnitsActivity.this,
				android.R.layout.simple_spinner_item, bgUnitNames);
		bgAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 为单位下拉列表添加适配器
		bgList.setAdapter(bgAdapter);
		// Selections are applied after the adapters because setSelection needs the items; saved
		// codes index straight into the name arrays, so a stored weight code of 2 selects st.
		weightList.setSelection(savedWeightUnit);
		heightList.setSelection(savedHeightUnit);
		bgList.setSelection(savedBgUnit);
		// These listeners only log analytics; the chosen positions are read from the spinners when
		// saving, not stored here.
		weightList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				AnalysisUtils.getInstance().logEvent("Settings_WeightUnit");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		heightList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				AnalysisUtils.getInstance().logEvent("Settings_HeightUnit");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		bgList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				AnalysisUtils.getInstance().logEvent("Settings_BGUnit");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Called after the adapters and selections are set, so for CA, HR and AU it overrides the
		// BG selection.
		applyRegionBgUnit(this);
	}

	/**
	 * Save units list in separate thread.
	 */
	private void saveUnitsInBackground(final ArrayList<Data_TB_Unit> listUnit) {
		new Thread(() -> saveUnitsToPrefs(listUnit)).start();
	}

	/**
	 * 同步云端单位
	 * */
	private void loadUnits() {
		// 同步云端数据
		Observable.just(1)
				.observeOn(Schedulers.io()).map(this::fetchUnits)
				.observeOn(AndroidSchedulers.mainThread()).doOnNext(this::onSyncSuccess)
				.doOnError(this::onSyncError).subscribe();
	}

	/**
	 * 加载本地单位
	 * */
	private void loadSavedUnits() {
		// 创建Cursor
		Cursor cursor;
		// 查询语句
		String sql = "UserName = '"
				+ MyApplication.userName.replace("'", "''") + "'";
		// 创建用户单位本地库服务类
		DataBaseTools dbt = new DataBaseTools(UnitsActivity.this);
		// 查询数据库
		cursor = dbt.selectData("TB_Unit", null, sql);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				// 初始化游标
				cursor.moveToFirst();
				// 记录体重单位
				savedWeightUnit = cursor.getInt(cursor
						.getColumnIndex("WeightUnit"));
				// 记录高度单位
				savedHeightUnit = cursor.getInt(cursor
						.getColumnIndex("HeightUnit"));
				// 记录血糖单位
				savedBgUnit = cursor.getInt(cursor.getColumnIndex("BGUnit"));
			}
			cursor.close();
		}
	}

	/**
	 * 绑定控件
	 *
	 * */
	private void bindViews() {
		// 体重高度下拉列表对象
		backLayout = (RelativeLayout) findViewById(R.id.back_rel);
		// These fields must be set before the sync callbacks run, since setupSpinners and
		// saveUnitChanges use the spinners directly.
		weightList = (Spinner) findViewById(R.id.weightunit_list);
		heightList = (Spinner) findViewById(R.id.heightunit_list);
		bgList = (Spinner) findViewById(R.id.bgunit_list);
		updateLayout = (RelativeLayout) findViewById(R.id.update_rel);
		weightTxt = (TextView) findViewById(R.id.weight_txt);
		heightTxt = (TextView) findViewById(R.id.height_txt);
		bgTxt = (TextView) findViewById(R.id.bg_txt);
		weightTxt.setTypeface(MyApplication.regularTypeface);
		heightTxt.setTypeface(MyApplication.regularTypeface);
		bgTxt.setTypeface(MyApplication.regularTypeface);
		// 点击返回按钮
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出当前activity
				UnitsActivity.this.finish();
			}
		});
		// 点击确认按钮
		updateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断血糖单位是否修改了，且不属于CA、HR、AU区域
				if(bgList.getSelectedItemPosition() != savedBgUnit && !isCaHrAuRegion()){
					confirmDialog = new MaterialDialog(UnitsActivity.this);
					confirmDialog.setTitleText(getResources().getString(R.string.user_userinfo_proDia_title));
					// Position 0 is mg/dL, so the message names the unit being switched to.
					if(bgList.getSelectedItemPosition() == 0) {
						confirmDialog.setMessageText(getResources().
								getString(R.string.change_bg_unit_to_mg));
					} else {
						confirmDialog.setMessageText(getResources().
								getString(R.string.change_bg_unit_to_mmol));
					}
					confirmDialog.addSecondButton(getResources().getString(R.string.Cancel), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
							// With one item there is no other unit to revert to; otherwise Cancel
							// flips the selection, and with two units that restores the saved
							// code.
							if(bgList.getAdapter().getCount() <= 1) {
								return;
							}
							if(bgList.getSelectedItemPosition() == 0){
								bgList.setSelection(1);
							} else {
								bgList.setSelection(0);
							}
						}
					});
					confirmDialog.setSecondButtonTextColor(Color.parseColor("#a3a3a3"));
					// 点击确認更改單位
					confirmDialog.addFirstButtonText(getResources().getString(R.string.user_forgot_password_btn_txt), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
							// Even after this confirmation, an SG user with a BG change gets a
							// second OK dialog before saving.
							if(shouldConfirmBgChange()){
								showOkDialog(getString(R.string.modify_unit));
							}else {
								saveUnitChanges();
							}
						}
					});
					confirmDialog.setFirstButtonTextColor(Color.parseColor("#3467ff"));
					confirmDialog.show();
				}else {
					// Reached when BG is unchanged or the country code is CA, HR or AU;
					// shouldConfirmBgChange can still route an SG user with a BG change through
					// the OK dialog.
					if(shouldConfirmBgChange()){
						showOkDialog(getString(R.string.modify_unit));
					}else {
						saveUnitChanges();
					}
				}
			}
		});
	}

	/**
	 * The query selects the current user's TB_UserInfo row. Returns true only when that row's
	 * nation is SG and the BG selection differs from the
	 * saved value.
	 */
	private boolean shouldConfirmBgChange() {
		Cursor c;
		Boolean deThanSg = false;
		// 查询数据库
		c = DataBaseOpenHelper.getInstance(UnitsActivity.this).query("TB_UserInfo", null, "UserName = ?",
				new String[]{MyApplication.userName}, null, null, null);
		if (c != null) {
			if (c.getCount() > 0) {
				// 初始化游标
				c.moveToFirst();
				// 获取用户所选国家
				String userBGUnit = c.getString(c.getColumnIndex("User_NationChoose"));
				if(!TextUtils.isEmpty(userBGUnit) && userBGUnit.equals("SG")){
					deThanSg = true;
				}
			}
			c.close();
		}
		// The user name is a bound selection argument here, so no quote doubling is needed, unlike
		// the string-built queries above; a missing row or null cursor gives false.
		return deThanSg && bgList.getSelectedItemPosition() != savedBgUnit;
	}

	/**
	 * 是否为CA、HR或AU区域的用户
	 *
	 * @return
	 */
	private boolean isCaHrAuRegion(){
		// Compared case-sensitively; a null country code gives false.
		String region = Method.getCountryCode(this);
		return "CA".equals(region) || "HR".equals(region) || "AU".equals(region);
	}

	/**
	 * okDialog is replaced on each call, so onConfirmSave dismisses the most recent one before
	 * saving.
	 */
	public void showOkDialog(String textStr) {
		okDialog = new MaterialDialog(this);
		okDialog.setMessageText(textStr);
		okDialog.addFirstButtonText("OK", this::onConfirmSave);
		okDialog.show();
	}
}
