/*
 * Runs a multi-step sign-up wizard that collects gender, birth date, weight, height and, unless
 * fromWhichActivity is 2, a country, then pushes the profile to the cloud and moves on to the next
 * screen. Each continue button stores its page's value and calls showStep, which swaps the visible
 * section and records the page for back handling; text watchers clamp weight and height input as
 * it is typed. Cloud work runs on worker threads or Retrofit callbacks that post numeric codes to
 * MyHandler, and each handled code starts the next stage: strip settings (1794), country check,
 * optional email status (403, 105), profile upload (108), data transfer (109), phone info (200),
 * second verification (670), optional verify upload (671) and finally unit sync and navigation
 * (103). Failures post 222, 101, 102 or 1793, which close the progress dialog and show a message.
 * The requestApi field, the MyApplication session values and the per-user host settings are shared
 * by all these stages.
 */
package com.ellelor.igluco.ui.afterRegister;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ellelor.communication.utils.Log;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_Unit;
import com.ellelor.igluco.db.Data_TB_UserInfo;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.ThirdDataTransmation;
import com.ellelor.igluco.net.data.UserNetData;
import com.ellelor.igluco.net.newapi.BasicModel;
import com.ellelor.igluco.net.newapi.EmailStatusModel;
import com.ellelor.igluco.net.newapi.HostListModel;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.net.newapi.PhoneInfoModle;
import com.ellelor.igluco.net.newapi.RequestApi;
import com.ellelor.igluco.net.newapi.SecendVerifyBackModel;
import com.ellelor.igluco.net.newapi.SpCloudUtil;
import com.ellelor.igluco.net.newapi.SpManager;
import com.ellelor.igluco.net.newapi.StripSettingsModel;
import com.ellelor.igluco.net.tools.NetTools;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.CountrySet;
import com.ellelor.igluco.utils.DialogUtil;
import com.ellelor.igluco.utils.LogUtil;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.NetworkUtil;
import com.ellelor.igluco.utils.SharedPreferences.StripSPUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.TestDate;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ellelor.igluco.utils.view.WheelViewNation;
import com.ixtavex.kit.utils.AndonSharedPrefsUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import brivaza.androidBg.start.R;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity hosting every wizard page; it is the click listener for the back, gender and continue
 * buttons, while unit tabs, text watchers and focus changes use their own anonymous listeners.
 */
public class SignUpActivity extends BaseActivityCommon implements OnClickListener
{
	private static String logTag = "SignUpActivity";
	private static String cloudLogTag = "SignUpActivity";
	
	private int fromWhichActivity = 0; // 取自 intent 的 fromWhichActivity，为 2 时跳过国家选择
	/**
	 * Nickname from the "Name" extra; sent as the profile nickname and saved as the Name column.
	 */
	private String userName = "" ;
	/**
	 * Account id from the "iHealthID" extra; used as the upload key, as the TB_UserInfo UserName
	 * and, once the profile is saved, as MyApplication.userName.
	 */
	private String iHealthId = "" ;
	/**
	 * Saved into TB_UserInfo with the profile; stays empty if the extra is absent.
	 */
	private String password = "" ;
	/**
	 * Country code passed in only by caller 2; when non-empty it replaces the wheel's choice as
	 * the profile's remark and saved country.
	 */
	private String userNation = "" ;
	/**
	 * From the "ID" extra, 0 when missing; the upload places it in the UserNetData gender slot.
	 */
	private int userId = 0 ;
	
	private RelativeLayout rootLayout;

	private RelativeLayout backButton;
	private TextView titleText;
	private ImageView stepImage;
	
	private TextView hintText;
	
	private RelativeLayout genderLayout;
	private RelativeLayout birthLayout;
	private RelativeLayout weightLayout;
	private RelativeLayout heightLayout;
	private RelativeLayout preTargetRangeLayout;
	private RelativeLayout postTargetRangeLayout;
	
	private RelativeLayout maleButton;
	private ImageView maleImage;
	private TextView maleText;
	private RelativeLayout femaleButton;
	private ImageView femaleImage;
	private TextView femaleText;
	
	private DatePicker birthPicker;
	private RelativeLayout birthdayContinueButton;
	
	private EditText kgEdit;
	private RelativeLayout poundsInputLayout;
	private RelativeLayout kgInputLayout;
	private RelativeLayout stoneInputLayout;
	private EditText stoneEdit;
	private EditText poundsEdit;
	private View stLine;
	private View lbLine;
	private View kgLine;
	
	private EditText weightEdit;
	private TextView weightUnitText;
	private View divider;
	private LinearLayout weightUnitLayout;
	private RelativeLayout weightContinueButton;
	private TextView lbText;
	private TextView kgText;
	private TextView stText;
	private RelativeLayout lbUnitLayout;
	private RelativeLayout kgUnitLayout;
	private RelativeLayout stUnitLayout;
	
	private RelativeLayout heightContinueButton;
	private EditText feetEdit;
	private EditText inchEdit;
	private RelativeLayout feetHeightLayout;
	private RelativeLayout cmHeightLayout;
	private EditText cmEdit;
	private View feetLine;
	private View inchLine;
	private View cmLine;
	private TextView feetUnitText;
	private TextView inchUnitText;
	private LinearLayout heightUnitLayout;
	private RelativeLayout ftUnitLayout;
	private RelativeLayout cmUnitLayout;
	private TextView ftText;
	private TextView cmText;
	
	private RelativeLayout preContinueButton;
	
	private WheelViewNation nationWheel;
	private String countryEntries[];
	private String countryCodes[];
	private String countryNames[];
	/**
	 * Latest dialog built by showMessageDialog; its OK button dismisses whatever this field holds.
	 */
	private MaterialDialog dialog;
	/**
	 * Shown when the upload chain starts, either from the height page for caller 2 or from the
	 * country page, and dismissed by each handler code that ends the chain.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Written by the country-page worker just before it posts 1794, so the handler reads a value
	 * that is already set.
	 */
	private List<String> countryStripTypes ;
	
	
	/**
	 * Index into countryCodes of the chosen country; 0 by default, set to the locale's country in
	 * initCountryList and then kept in step with the wheel.
	 */
	private int countryIndex;
	private int gender = 0; //1:男 2:女

	/**
	 * Short timer started after a gender tap; its onFinish moves the wizard to page 2.
	 */
	private MyCount countDownTimer;
	
	/**
	 * Retrofit interface; rebuilt each time a stage points NetManager at the per-user region host,
	 * which happens both on worker threads and on the main thread.
	 */
	private RequestApi requestApi = null;


	/**
	 * Current wizard page, 1 to 5; written only by showStep and read by the back button and the
	 * back key.
	 */
	private int step = 1;
	
	/**
	 * Set by the birthday continue as year-month-day without zero padding, so a picker month of 2
	 * and day 5 give "<year>-3-5"; userDataTask converts it with Method.dateStringToTS.
	 */
	private String birthday = "";
	private int weightUnitType = 1; //1:lb,0:kg ,2:st 重量的单位 
	/**
	 * Text captured on the weight page: the lb or kg field as typed, or "stone:pounds" in stone
	 * mode, e.g. "12:3.5"; an empty half stays empty, e.g. "12:".
	 */
	private String weightValue = ""; // weight 重量
	private int heightUnitType = 1; //1:ft 0:cm
	/**
	 * Captured on the height page: "feet'inches" in ft mode, e.g. "5'7", or whole centimetres in
	 * cm mode.
	 */
	private String heightValue = "";
	/**
	 * Created in onCreate on the main thread; every worker posts its result code here so UI work
	 * happens on that thread.
	 */
	private MyHandler handler ;

	public int requestCode = 61680;

	/**
	 * Main-thread dispatcher that turns each posted result code into the next upload stage or a
	 * message. It holds the activity only through a weak reference, so a queued message does not
	 * keep a finished activity alive, and it drops the message when the activity is gone.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<SignUpActivity> activityRef ;

		public MyHandler(SignUpActivity activity) {
			activityRef = new WeakReference<SignUpActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SignUpActivity activity = activityRef.get() ;
			if(null == activity) {
				return;
			}
			switch (msg.what)
			{
				case 105: // the email status is set (after a 403): the profile upload goes on
				case 108:
					// Kept in uploadThread; 105 and 108 both start the profile upload on a fresh
					// thread, which reads the values stored by the wizard pages.
					activity.uploadThread = new Thread(activity.userDataTask) ;
					activity.uploadThread.start();
					break;
				case 109://用户资料保存成功
					// Profile saved: run the transfer stage, whose success posts 200.
					activity.uploadThread = new Thread(activity.transmitTask);
					activity.uploadThread.start();
					break;
				// 200 comes from a successful transfer; the phone info report continues with 670.
				case 200:
					activity.uploadPhoneStats(activity);
					break;
				// 222 is the common failure code of every stage: close the progress dialog and
				// show the generic upload error.
				case 222:
					DialogUtil.dismissDialog(activity.progressDialog, activity) ;
					activity.showMessageDialog(activity.getResources().getString(R.string.setting_user_upload_toast_222));
					break;
				// 403 reaches here when checkUserExists forwards that status; the email status is
				// set first and the upload continues through 105.
				case 403:
					activity.updateEmailStatus();
					break ;
				case 999:
					DialogUtil.dismissDialog(activity.progressDialog, activity) ;
					activity.showMessageDialog(activity.getResources().getString(R.string.user_login_signin_toast_999));
					break;
				// 670 follows the phone info report; 671 comes from uploadSecondVerify when
				// MyApplication.needUploadVerify is set.
				case 670:
					activity.uploadSecondVerify() ;
					break ;
				case 671:
					new Thread(activity.unitUploadTask).start() ;
					break ;
				// 1793 means the strip settings for the chosen country could not be fetched; the
				// error dialog carries code 533.
				case 1793 :
					DialogUtil.dismissDialog(activity.progressDialog, activity) ;
					DialogUtil.showErrorDialog(activity.getResources().getString(R.string.user_login_signin_toast_000), 533, activity);
					break ;
				// 1794 means strip settings arrived; Method.getStripType reduces the country's
				// strip list to the type applyStripType switches on, and applyStripType then
				// starts the country check.
				case 1794 :
					DialogUtil.dismissDialog(activity.progressDialog, activity) ;
					activity.applyStripType(Method.getStripType(activity.countryStripTypes)) ;
					break;
				// 101 is posted when no network is available just before the profile upload.
				case 101:
					DialogUtil.dismissDialog(activity.progressDialog, activity) ;
					activity.showMessageDialog(activity.getResources().getString(R.string.user_login_signin_toast_902));
					break;
				// 102 is posted on connect or socket timeouts during the profile upload.
				case 102:
					DialogUtil.dismissDialog(activity.progressDialog, activity) ;
					activity.showMessageDialog(activity.getResources().getString(R.string.user_login_signin_toast_901));
					break;
				// 103 ends the chain: push info and units are reported in the background, then the
				// screen is left without waiting for them.
				case 103 :
					DialogUtil.dismissDialog(activity.progressDialog, activity) ;
					activity.uploadPushInfo(activity);

					// One timestamp is shared by every unit entry so all of them carry the same
					// change time.
					long currentTS = Method.getCurrentTS();
					// The wizard's height and weight unit types go in among zero values, each
					// entry paired with the shared timestamp.
					Data_TB_Unit unit = new Data_TB_Unit(MyApplication.userName,
							0,currentTS,
							0,currentTS,
							activity.heightUnitType,currentTS,
							activity.weightUnitType,currentTS,
							0,currentTS,
							0 ,currentTS);

					// uploadUnitData runs on its own thread and ignores failures, so the
					// navigation below does not wait for it.
					ArrayList<Data_TB_Unit> addList = new ArrayList<Data_TB_Unit>();
					addList.add(unit);
					activity.uploadUnitData(addList);

					// Caller 2 skipped the country page: log the sign-up event and route by the
					// strip type already stored in preferences through openNextActivity.
					if(activity.fromWhichActivity == 2){
						activity.reportSignUpEvent();
						int stripType1 = StripSPUtil.getSupportStripType(activity);
						// A value other than 0, 1 or 2 matches no case, so the activity stays open
						// after the dialog was dismissed above.
						switch (stripType1)
						{
							case 1: // StripSPUtil.STRIP_TYPE_GDH
								LogUtil.logTagged("xyz", "StripSPUtil.STRIP_TYPE_GDH");
								StripSPUtil.setSupportStripType(activity, 1);
								StripSPUtil.setStripType(activity, "GDH");
								activity.openNextActivity();
								activity.finish();
								break;
							case 0: // StripSPUtil.STRIP_TYPE_GOD
								LogUtil.logTagged("xyz", "StripSPUtil.STRIP_TYPE_GOD");
								StripSPUtil.setSupportStripType(activity, 0);
								StripSPUtil.setStripType(activity, "GOD");
								activity.openNextActivity();
								activity.finish();
								break;
							case 2: // StripSPUtil.STRIP_TYPE_BOTH
								LogUtil.logTagged("xyz", "StripSPUtil.STRIP_TYPE_BOTH");
								StripSPUtil.setSupportStripType(activity, 2);
								activity.openNextActivity();
								activity.finish();
								break;
						}
					}else{
						// Other callers route on the first TB_UserInfo row: country "SG" gets an
						// intent set up for SGSelectUnitActivity, others go by strip type.
						Intent intent1 = new Intent();
						Bundle bundle1 = new Bundle();
						DataBaseTools dbTools1 = new DataBaseTools(activity);
						Cursor cursor1 = dbTools1.selectData("TB_UserInfo", null, null);
						if (cursor1 != null)
						{
							if (cursor1.getCount()>0)
							{
								cursor1.moveToFirst();
								if(cursor1.getString(cursor1.getColumnIndex("User_NationChoose")).equals("SG")){
									intent1.setClass(activity,SGSelectUnitActivity.class);
									intent1.putExtra("fromWhichActivity", 13);
								}else{
									int stripType = StripSPUtil.getSupportStripType(activity);
									switch (stripType)
									{
										case 1: // GDH
											StripSPUtil.setStripType(activity, "GDH");
											intent1.setClass(activity, MainActivity.class);
											// Callers 13 and 14 are passed on to MainActivity as
											// 13, together with the MyApplication.isFromSignUp
											// flag.
											if (activity.fromWhichActivity == 14 || activity.fromWhichActivity == 13)
											{
												bundle1.putInt("fromWhichActivity", 13);
												MyApplication.isFromSignUp = true;
											}
											intent1.putExtras(bundle1);
											activity.startActivity(intent1);
											activity.finish();
											break;
										case 0: // GOD
											StripSPUtil.setStripType(activity, "GOD");
											intent1.setClass(activity, MainActivity.class);
											if (activity.fromWhichActivity == 14 || activity.fromWhichActivity == 13)
											{
												bundle1.putInt("fromWhichActivity", 13);
												MyApplication.isFromSignUp = true;
											}
											intent1.putExtras(bundle1);
											activity.startActivity(intent1);
											activity.finish();
											break;
										case 2: // Both
											// Both strip types are supported, so the user picks
											// one on NewSelectStripActivity.
											NewSelectStripActivity.start2(activity, 0) ;
											activity.finish() ;
											break;
									}
								}
							}
							// Closed whether or not a row was found.
							cursor1.close();
						}
					}
					break;

				// Any other code, such as an unhandled status forwarded from checkUserExists,
				// closes the dialog and shows the raw number, e.g. "500".
				default:
					DialogUtil.dismissDialog(activity.progressDialog, activity) ;
					activity.showMessageDialog(msg.what+"");
					break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Sets the account's email status for the chosen region before the profile upload, but only
	 * when CountrySet lists the user's nation; other nations go straight to 105. For a listed
	 * nation it fetches the service host list, stores its three region hosts under the user name,
	 * rebuilds requestApi for the host that results and sends region plus status 1; result "200"
	 * continues with 105, while other results and IOExceptions post 222.
	 */
	private void updateEmailStatus() {
		if (CountrySet.getInstance().containsCountry(Method.getUserNation(this))) {
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					try
					{
						Response<BasicModel<HostListModel>> response = requestApi.getServicesList(MyApplication.abgVersion).execute();
						if (response.code() == 200)
						{
							if (response.body().getResultMessage().equals("100"))
							{
								List<HostListModel> hosts = response.body().getReturnValue();
								// Exactly one host entry is expected; zero or several post 222.
								if (hosts.size() == 1)
								{
									SpManager.getInstance().put(MyApplication.userName,"_user_strip_region_host0", hosts.get(0).getCn());
									SpManager.getInstance().put(MyApplication.userName,"_user_strip_region_host1", hosts.get(0).getUs());
									SpManager.getInstance().put(MyApplication.userName,"_user_strip_region_host2", hosts.get(0).getEu());
									
									// NetManager is pointed at the host SpCloudUtil derives from
									// the three values just stored, and requestApi is fetched
									// again so the next call goes to that host.
									NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName));
									requestApi = NetManager.getInstance().getRequestApi();
									try
									{
										Map<String, String> map = new HashMap<String, String>();
										map.put("region", Method.getUserNation(SignUpActivity.this));
										map.put("status", "1");
										Response<EmailStatusModel> response1 = requestApi.setEmailStatus(MyApplication.accessToken, MyApplication.userName, map).execute();
										if (response1.code() == 200)
										{
											if (response1.body().getResultMessage().equals("200"))
											{
												handler.sendEmptyMessage(105);
											}
											else
											{
												handler.sendEmptyMessage(222);
											}
										}

									}
									catch (IOException e1)
									{
										e1.printStackTrace();
										handler.sendEmptyMessage(222);
									}
								}
								else
								{
									handler.sendEmptyMessage(222);
								}
							}
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
						handler.sendEmptyMessage(222);
					}
				}
			}).start();
		}else{
			handler.sendEmptyMessage(105) ;
		}
	}

	/**
	 * Confirms the selected country for the account on a worker thread. Status 100 with userStatus
	 * 1 starts the profile upload (108); 100 with any other userStatus, or an exception, posts
	 * 222; any other status is forwarded unchanged as the message code, so 403 leads to
	 * updateEmailStatus and unknown codes are shown as numbers.
	 */
	private void checkUserExists(){
		new Thread(){
			@Override
			public void run() {
				CommCloudUserV5 userReturn = new CommCloudUserV5(SignUpActivity.this) ;
				try {
					 int nStatus = userReturn.confirmUserCountry(MyApplication.userName, MyApplication.accessToken,
							countryCodes[countryIndex],
							Method.getCurrentTS());
					if (nStatus == 100)
					{
						if (userReturn.userStatus == 1)
						{
							handler.sendEmptyMessage(108);
						}
						else
						{
							handler.sendEmptyMessage(222);
						}
					}
					else{
						handler.sendEmptyMessage(nStatus);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(222);
					e.printStackTrace() ;
				}
			}
		}.start();
	}

	/**
	 * Fire-and-forget sync of unit rows for the current user; timeouts and other errors are only
	 * printed and nothing is posted to the handler.
	 */
	private void uploadUnitData(final ArrayList<Data_TB_Unit> addList){
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommCloudUserV5 userReturn = new CommCloudUserV5(SignUpActivity.this) ;
				try {
					userReturn.syncUnit(MyApplication.userName, MyApplication.accessToken, addList);
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();

				} catch (SocketTimeoutException e) {
					e.printStackTrace();

				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}).start();
	}

	/**
	 * Builds the profile from the wizard fields, uploads it under iHealthId, then saves it to
	 * TB_UserInfo, TB_Unit and the per-user preferences. Only an upload status of 100 followed by
	 * both local saves posts 109; no network posts 101, timeouts post 102 and every other failure
	 * posts 222.
	 */
	Runnable userDataTask = new Runnable() {
		
		@Override
		public void run() {

			CommCloudUserV5 userReturn = new CommCloudUserV5(SignUpActivity.this) ;
			try{
				UserNetData data = new UserNetData();
				data.setGender(userId);
				data.setBirthday(Method.dateStringToTS(birthday));
				// Ten empty record strings; the first is later saved as the Email column.
				String[] str = new String[10] ;
				for (int i = 0; i < 10; i++) {
					str[i] = "" ;
				}

				data.setRecords(str);
				// The UserNetData slots carry wizard values under other names: userId sits in the
				// gender slot, the gender choice in the diabetes-type slot as 1 for female and 0
				// otherwise, and the height in centimetres in the age slot. The saved userinfo
				// reads each value back from the same slot.
				data.setDiabetesType(gender == 2 ? 1 : 0);
				data.setHeightCm(2);
				data.setNickname(userName);
				// Feet mode converts the "f'i" text with Method.feetInchToCm and truncates to
				// whole centimetres; cm mode parses the whole-number text.
				if (heightUnitType == 1)
					data.setAge((int)Method.feetInchToCm(heightValue));
				else
					data.setAge(Integer.parseInt(heightValue));


				// Weight is sent in kilograms: pound text goes through lbToKg, the whole
				// "stone:pounds" text goes to stToKg, and kg text is parsed directly.
				if (weightUnitType == 1)
					data.setWeightKg(Method.lbToKg(Float.parseFloat(weightValue)));
				else if(weightUnitType ==2 )
					data.setWeightKg(Method.stToKg(weightValue));
				else
					data.setWeightKg(Float.parseFloat(weightValue));


				Locale locale = Locale.getDefault();
				data.setEmail(locale.getCountry()); //Region
				data.setPhone(locale.getLanguage());  // Language

				if (MyApplication.isDebug)
					Log.e("XYZ", "code==" + countryCodes[countryIndex]);

				// A country passed in by the caller takes precedence over the wheel's index.
				if(!userNation.equals("")){
					data.setRemark(userNation);
				}else{
					data.setRemark(countryCodes[countryIndex]);
				}
				data.setUnitType(1);
				data.setLastSyncTime((Method.getCurrentTS()));
				data.logo.logoUrl = "";
				data.logo.logoVersion = 0L;
				data.setStatus(1);
				// Checked before the upload so an offline device gets the 101 message rather than
				// a timeout.
				if(!NetworkUtil.isNetworkAvailable(SignUpActivity.this)){
					handler.sendEmptyMessage(101);
				}else{
					int statu =userReturn.uploadUser(iHealthId, MyApplication.accessToken, data);

					if(statu == 100){
						//上传成功后，将用户资料保存数据库及本地sharepreference
						if(MyApplication.isDebug)
							Log.i("lulu", "补全用户数据成功");

						// Local copy of the profile; userId comes from the upload response, the
						// rest from the data just sent.
						Data_TB_UserInfo userinfo = new Data_TB_UserInfo();
						userinfo.setUserName(iHealthId);
						userinfo.setPassWord(password);
						userinfo.setUserId(userReturn.uploadReturn.userId);
						userinfo.setBirthDay(data.getBirthday());
						userinfo.setEmail(data.getRecords()[0]);
						userinfo.setGender(data.diabetesType);
						userinfo.setIsSporter(data.getDiabetesType());
						userinfo.setName(data.getNickname());
						userinfo.setHeight(data.getAge());
						userinfo.setWeight(data.getWeightKg());
						userinfo.setNation(data.getEmail());
						userinfo.setUserNation(data.getRemark());
						userinfo.setLanguage(data.getPhone());
						userinfo.setUserCloud(data.getUnitType());
						userinfo.setTS(data.getLastSyncTime());
						// The logo name is the logo version plus ".png", so version 0 gives
						// "0.png".
						userinfo.setLogo(data.logo.logoVersion + ".png");
						userinfo.setLogoTS(data.logo.logoVersion);
						userinfo.setActivityLevel(data.getStatus());
						userinfo.setIsRememberPassword(1);
						userinfo.setAntoLogin(1);
						userinfo.setLastTime(TestDate.formatDate(new Date()));
						userinfo.setTimeZone(Method.getTimeZone()+"");

						DataBaseTools dbTools = new DataBaseTools(SignUpActivity.this);
						String table = "TB_UserInfo";
						// SET clause for an existing row; every text value has its single quotes
						// doubled, so a'b is written as 'a''b', while numbers are inserted as they
						// are.
						String update_values =
							"UserName='"+userinfo.getUserName().replace("'", "''")+"' ,"+
							"PassWord='"+userinfo.getPassWord().replace("'", "''")+"' ,"+
							"UserId="+userinfo.getUserId()+" ,"+
							"BirthDay="+userinfo.getBirthDay()+" ,"+
							"Email='"+userinfo.getEmail().replace("'", "''")+"' ,"+
							"Gender="+userinfo.getGender()+" ,"+
							"IsSporter="+userinfo.getIsSporter()+" ,"+
							"Name='"+userinfo.getName().replace("'", "''")+"' ,"+
							"Height="+userinfo.getHeight()+" ,"+
							"Weight="+userinfo.getWeight()+" ,"+
							"Nation='"+userinfo.getNation().replace("'", "''")+"' ,"+
							"Language='"+userinfo.getLanguage().replace("'", "''")+"' ,"+
							"UserCloud="+userinfo.getUserCloud()+" ,"+
							"TS="+userinfo.getTS()+" ,"+
							"Logo='"+userinfo.getLogo().replace("'", "''")+"' ,"+
							"LogoTS="+userinfo.getLogoTS()+
							" ,"+"ActivityLevel="+userinfo.getActivityLevel()
							+","+"IsRememberPassword="+userinfo.getIsRememberPassword()
							+","+"AntoLogin="+userinfo.getAntoLogin()
							+","+"LastTime='"+userinfo.getLastTime()+"'"
							+","+"TimeZone='"+userinfo.getTimeZone()+"'"
							+","+"User_NationChoose='"+userinfo.getUserNation().replace("'", "''")+"'";
						// Rows are matched by UserName, quoted the same way.
						String select_values = "UserName='"+userinfo.getUserName().replace("'", "''")+"'";
						Cursor cursor = dbTools.selectData("TB_UserInfo", null, select_values) ;
						Boolean  updateResult = false ;
						// A null cursor leaves updateResult false, which ends in 222.
						if (cursor != null)
						{
							// Insert when no row exists for this user name, otherwise update that
							// row in place.
							if(cursor.getCount()==0){
								Log.e("SSUser_Register1", "----------------------不存在用户信息，执行添加--------------------------------");
								updateResult =  dbTools.addData("TB_UserInfo", userinfo);
							}else{
								Log.e("SSUser_Register1", "----------------------已经存在用户信息，执行更新--------------------------------");
								updateResult =  dbTools.updateData(table, select_values, update_values);
							}
							cursor.close();
						}
						if(updateResult){
							// From here on the session user is the account id just saved, which
							// the unit row and the preference file below are keyed by.
							MyApplication.userName = iHealthId;
							UserSPUtil.setUserName(SignUpActivity.this, MyApplication.userName);
							Data_TB_Unit unit = new Data_TB_Unit();
							Long currentTS = Method.getCurrentTS();
							unit.setUserName(iHealthId);
							unit.setBPUnit(0);
							unit.setBPUnitTS(currentTS);
							
							LogUtil.logTagged("xyz", "userinfo.getUserNation()=="+userinfo.getUserNation());
							//其余国家BG默认为0
							if(userinfo.getUserNation().equals("CA") || userinfo.getUserNation().equals("SG")
									|| userinfo.getUserNation().equals("HR") || userinfo.getUserNation().equals("AU")) {
								unit.setBGUnit(1);
							}else{
								unit.setBGUnit(0);
							}
							unit.setBGUnitTS(currentTS);
							// Height unit 1 means feet and inches and 0 centimetres, matching
							// heightUnitType.
							if (heightUnitType == 1)
								unit.setHeightUnit(1);
							else
								unit.setHeightUnit(0);
							unit.setHeightUnitTS(currentTS);
							// Weight unit mirrors weightUnitType: 1 lb, 2 st, 0 kg.
							if (weightUnitType == 1)
								unit.setWeightUnit(1);
							else if(weightUnitType == 2)
								unit.setWeightUnit(2);
							else
								unit.setWeightUnit(0);
							unit.setWeightUnitTS(currentTS);
							// Food weight and length units start at 1 for a new unit row.
							unit.setFoodWeightUnit(1);
							unit.setFoodWeightUnitTS(currentTS);
							unit.setLengthUnit(1);
							unit.setLengthUnitTS(currentTS);
							
							select_values = "UserName='" + unit.getUserName().replace("'", "''") + "'";
							Cursor unitCursor = dbTools.selectData("TB_Unit", null, select_values);
							updateResult = false ;
							if (unitCursor != null) {
								// An existing unit row is kept as it is and still counts as
								// success.
								if (unitCursor.getCount() == 0) {
									Log.e("SSUser_Register1", "----------------------不存在单位信息，执行添加--------------------------------");
									updateResult = dbTools.addData("TB_Unit", unit);
								} else {
									Log.e("SSUser_Register1", "----------------------已经存在单位信息--------------------------------");
									updateResult = true;
								}
								unitCursor.close();
							}
							if(updateResult){
								// Preferences file named after the user; each unit and its
								// timestamp are written under their own keys.
								SharedPreferences preferences = getSharedPreferences(MyApplication.userName, MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								editor.putInt("BPUnit", unit.getBPUnit());
								editor.putLong("BPTS",unit.getBPUnitTS());
								editor.putInt("BGUint", unit.getBGUnit());
								editor.putLong("BGTS", unit.getBGUnitTS());
								editor.putInt("HeightUnit",unit.getHeightUnit());
								editor.putLong("HeightUnitTS",unit.getHeightUnitTS());
								editor.putInt("WeightUnit", unit.getWeightUnit());
								editor.putLong("WeightUnitTS",unit.getWeightUnitTS());
								editor.putInt("FoodWeightUnit", unit.getFoodWeightUnit());
								editor.putLong("FoodWeightUnitTS", unit.getFoodWeightUnitTS());
								editor.putInt("LengthUnit", unit.getLengthUnit());
								editor.putLong("LengthUnitTS", unit.getLengthUnitTS());

								// commit writes synchronously on this worker thread, so the values
								// are stored before 109 is posted.
								editor.commit();

								if(MyApplication.isDebug)
									Log.i("lulu","补全成功");
								handler.sendEmptyMessage(109);
							}else{
								if(MyApplication.isDebug)
									Log.i("lulu","保存数据库单位表失败");
								handler.sendEmptyMessage(222);
							}
						}else{
							if(MyApplication.isDebug)
								Log.i("lulu","保存数据库失败");
							handler.sendEmptyMessage(222);
						}
					}else{
						if(MyApplication.isDebug)
							Log.i("lulu","补全用户数据失败");
						handler.sendEmptyMessage(222);
					}
				}
			}catch (ConnectTimeoutException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(102);
			} catch (SocketTimeoutException e) {
			    e.printStackTrace();
                handler.sendEmptyMessage(102);
			} catch (Exception e)
			{
				e.printStackTrace();
				handler.sendEmptyMessage(222);
			}
		}
	};

	/**
	 * Transfers the user's data with the session token; true continues with the phone info report
	 * (200), false posts 222.
	 */
	Runnable transmitTask = new Runnable() {

		@Override
		public void run() {

			ThirdDataTransmation thirdUrl = new ThirdDataTransmation(SignUpActivity.this) ;
			boolean flag = thirdUrl.transferData(MyApplication.sessionToken, MyApplication.userName) ;
			if(flag) {
				handler.sendEmptyMessage(200) ;
			} else {
				handler.sendEmptyMessage(222) ;
			}

		}
	};
	/**
	 * Last worker started by the handler for the profile or transfer stage.
	 */
	private Thread uploadThread ;

	/**
	 * Uploads the verification flag "1" for MyApplication.currentUserId; status 100 marks the user
	 * as authorized in preferences and ends the chain with 103, anything else or an exception
	 * posts 222.
	 */
	Runnable unitUploadTask = new Runnable()
	{

		@Override
		public void run()
		{
			CommCloudUserV5 userReturn = new CommCloudUserV5(SignUpActivity.this) ;
			try{
				int nStatus = userReturn.uploadVerify("1", "" + MyApplication.currentUserId);
				if (nStatus==100)
				{
					UserSPUtil.setEuropeUserAuthorized(SignUpActivity.this, 1) ;
					handler.sendEmptyMessage(103);
				}else {
					handler.sendEmptyMessage(222);
				}
			}catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(222);
			}


		}
	};

	/**
	 * Refreshes the region host as the other stages do, then reports the second verification with
	 * region, status 1 and the device id. Results "200" and "403" both count as done and continue
	 * with 671 when MyApplication.needUploadVerify is set, otherwise straight to 103; any other
	 * result or an IOException posts 222.
	 */
	private void uploadSecondVerify() {
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{

				try
				{
					Response<BasicModel<HostListModel>> response = requestApi.getServicesList(MyApplication.abgVersion).execute() ;
					if(response.code() == 200) {
						if(response.body().getResultMessage().equals("100")) {
							List<HostListModel> hosts = response.body().getReturnValue() ;
							if(hosts.size() ==1) {
								SpManager.getInstance().put(MyApplication.userName,"_user_strip_region_host0", hosts.get(0).getCn());
								SpManager.getInstance().put(MyApplication.userName,"_user_strip_region_host1", hosts.get(0).getUs());
								SpManager.getInstance().put(MyApplication.userName,"_user_strip_region_host2", hosts.get(0).getEu()) ;

								NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName)) ;
								requestApi = NetManager.getInstance().getRequestApi() ;
								try
								{
									Map<String, String> map = new HashMap<String, String>() ;
									map.put("region", Method.getUserNation(SignUpActivity.this)) ;
									map.put("status", "1") ;
									map.put("deviceid", NetTools.getDeviceId(SignUpActivity.this)) ;
									Response<SecendVerifyBackModel> response1 = requestApi.uploadSecondVerifyResult(MyApplication.accessToken, MyApplication.userName, map).execute() ;
									if(response1.code() == 200) {
										if(response1.body().getResultMessage().equals("200")) {
											if(MyApplication.needUploadVerify) {
												handler.sendEmptyMessage(671) ;
											} else {
												handler.sendEmptyMessage(103) ;
											}
										} else if(response1.body().getResultMessage().equals("403")) {
											if(MyApplication.needUploadVerify) {
												handler.sendEmptyMessage(671) ;
											} else {
												handler.sendEmptyMessage(103) ;
											}
										} else {
											handler.sendEmptyMessage(222) ;
										}
									}
								} catch (IOException e1)
								{
									e1.printStackTrace();
									handler.sendEmptyMessage(222) ;
								}
							} else {
								handler.sendEmptyMessage(222) ;
							}
						}
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(222) ;
				}
			}
		}).start();
	}

	/**
	 * Same host refresh as the other stages, but through Retrofit's asynchronous enqueue instead
	 * of a worker thread. It then reports device id, app version, platform and locale country; a
	 * result of 200, compared as a number here, continues with 670, while other results, a 404 or
	 * a failed call post 222.
	 */
	private void uploadPhoneStats(final Context context) {
		requestApi.getServicesList(MyApplication.abgVersion).enqueue(new Callback<BasicModel<HostListModel>>()
		{
			@Override
			public void onResponse(Call<BasicModel<HostListModel>> call, Response<BasicModel<HostListModel>> response)
			{
				if(response.code() == 200) {
					if(response.body().getResultMessage().equals("100")) {
						List<HostListModel> hosts = response.body().getReturnValue() ;
						if(hosts.size() ==1) {
                            SpManager.getInstance().put(MyApplication.userName,"_user_strip_region_host0", hosts.get(0).getCn());
							SpManager.getInstance().put(MyApplication.userName,"_user_strip_region_host1", hosts.get(0).getUs());
							SpManager.getInstance().put(MyApplication.userName,"_user_strip_region_host2", hosts.get(0).getEu()) ;

                            NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName)) ;
                            requestApi = NetManager.getInstance().getRequestApi() ;
							
							NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName)) ;
                            requestApi = NetManager.getInstance().getRequestApi() ;
                            
							Map map = new HashMap() ;
							map.put("DeviceId", NetTools.getDeviceId(context)) ;
							map.put("AppVersion", MyApplication.abgVersion) ;
							// The OS release is appended to "android", so release 13 gives
							// "android13".
							map.put("Platform", "android" + Build.VERSION.RELEASE) ;
							map.put("AppLanguage", Locale.getDefault().getCountry()) ;
							requestApi.uploadPhoneInfo(MyApplication.accessToken, MyApplication.userName, map).enqueue(new Callback<PhoneInfoModle>()
							{
								@Override
								public void onResponse(Call<PhoneInfoModle> call, Response<PhoneInfoModle> response1)
								{
									if(response1.code() == 200) {
										if(response1.body().getResultMessage() == 200) {
											handler.sendEmptyMessage(670) ;
											Log.e(cloudLogTag, "离线推送统计上传成功") ;
										} else {
											Log.e(cloudLogTag, "离线推送统计接口报错非100") ;
											handler.sendEmptyMessage(222) ;
										}
									} else if(response1.code() == 404){
										Log.e(cloudLogTag, "离线推送统计接口报错404") ;
										handler.sendEmptyMessage(222) ;
									}
								}

								@Override
								public void onFailure(Call<PhoneInfoModle> call, Throwable t)
								{
									Log.e(cloudLogTag, "离线推送统计失败") ;
									handler.sendEmptyMessage(222) ;
								}
							}) ;
						} else {
							handler.sendEmptyMessage(222) ;
						}
					}
				}
			}

			@Override
			public void onFailure(Call<BasicModel<HostListModel>> call, Throwable t)
			{
				handler.sendEmptyMessage(222) ;
				
			}
		}) ;
	}

	/**
	 * Reports the device's push registration after sign-up: device id, versions, status "Online",
	 * locale country, the user's nation and the token stored under "device_token". Its callbacks
	 * only log, so a failure here never stops the navigation that follows.
	 */
	private void uploadPushInfo(final Context context) {
		Log.e("TAG", "MyApplication.userName：" + MyApplication.userName) ;
		Log.e("TAG", "服务器地址：" + SpCloudUtil.getStripRegionHost(MyApplication.userName)) ;
		// The host comes from the values the earlier stages stored for this user name.
		NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName)) ;
		requestApi = NetManager.getInstance().getRequestApi() ;
		Map map = new HashMap() ;
		map.put("DeviceId", NetTools.getDeviceId(context)) ;
		map.put("AppVersion", MyApplication.abgVersion) ;
		map.put("Platform", "android" + Build.VERSION.RELEASE) ;
		map.put("StatusAction", "Online") ;
		map.put("AppLanguage", Locale.getDefault().getCountry()) ;
		map.put("UserNation", Method.getUserNation(context));
		map.put("GoogleToken", AndonSharedPrefsUtils.getString("device_token"));
		// Only whether an access token exists is logged; its value is masked.
		Log.e(cloudLogTag, "MyApplication.accessToken==" + (MyApplication.accessToken == null ? "null" : "***"));
		Log.e(cloudLogTag, "上传的数据：" + map.toString());
		requestApi.setpushinfo_collection(MyApplication.accessToken, MyApplication.userName, map).enqueue(new Callback<BasicModel<Object>>() {
			@Override
			public void onResponse(Call<BasicModel<Object>> call, Response<BasicModel<Object>> response) {
				if(response.code() == 200) {
					if(response.body().getResultMessage().equals("100")) {
						Log.e(cloudLogTag, "离线推送统计上传成功") ;
					} else {
						Log.e(cloudLogTag, "离线推送统计接口报错非100") ;
					}
				} else if(response.code() == 404){
					Log.e(cloudLogTag, "离线推送统计接口报错404") ;
				}
			}

			@Override
			public void onFailure(Call<BasicModel<Object>> call, Throwable t) {
				Log.e(cloudLogTag, "离线推送统计失败") ;
			}
		}) ;
	}

	/**
	 * requestApi is set before any page can start a network stage; the handler is created after
	 * initViews, which works because no listener posts a message until the user acts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);

		requestApi = NetManager.getInstance().getRequestApi() ;
		readIntentExtras();
		initViews();
		handler = new MyHandler(this) ;
		// 针对小分辨率设备特别处理
		if (MyApplication.designScreenHeight <= 1280)
		{
			hintText.setTextSize(20);
		}
	}

	/**
	 * Both branches read ID, Name, iHealthID and Password; only caller 2, which skips the country
	 * page, also supplies userNation. Missing string extras keep their empty defaults and a
	 * missing ID gives 0.
	 */
	public void readIntentExtras() {
		Intent intent = getIntent();

		fromWhichActivity = intent.getIntExtra("fromWhichActivity" , 0) ;
		if(fromWhichActivity == 2){
			userId = intent.getIntExtra("ID", 0);
			if(intent.getStringExtra("Name")!= null){
				userName = intent.getStringExtra("Name");
			}
			if(intent.getStringExtra("iHealthID")!= null){
				iHealthId = intent.getStringExtra("iHealthID");
			}
			if(intent.getStringExtra("Password")!= null){
				password = intent.getStringExtra("Password");
			}
			if(intent.getStringExtra("userNation")!= null){
				userNation = intent.getStringExtra("userNation");
			}
		}else{
			userId = intent.getIntExtra("ID", 0);
			if(intent.getStringExtra("Name")!= null){
				userName = intent.getStringExtra("Name");
			}
			if(intent.getStringExtra("iHealthID")!= null){
				iHealthId = intent.getStringExtra("iHealthID");
			}
			if(intent.getStringExtra("Password")!= null){
				password = intent.getStringExtra("Password");
			}
		}
	}

	/**
	 * Binds every page's views and wires listeners and input limits; it reads fromWhichActivity,
	 * so readIntentExtras must run first. It ends by filling the country wheel.
	 */
	private void initViews()
	{
		rootLayout = (RelativeLayout)findViewById(R.id.signup_bg);
		
		titleText = (TextView)findViewById(R.id.title_txt);
		hintText = (TextView)findViewById(R.id.signup_text);
		
		titleText.setTypeface(MyApplication.regularTypeface);
		hintText.setTypeface(MyApplication.regularTypeface);
		
		stepImage = (ImageView)findViewById(R.id.signup_imagebar);
		// Caller 2 gets the progress bar variant without the country page.
		if(fromWhichActivity == 2){
			stepImage.setImageResource(R.drawable.signupbar1_no_region);
		}else{
			stepImage.setImageResource(R.drawable.signupbar1);
		}
		
		backButton = (RelativeLayout)findViewById(R.id.back_rel);
		// Page 1 has nowhere to go back to, so the back button starts hidden.
		backButton.setVisibility(View.INVISIBLE);
		backButton.setOnClickListener(this);
		
		genderLayout = (RelativeLayout)findViewById(R.id.gender);
		birthLayout = (RelativeLayout)findViewById(R.id.birth);
		weightLayout = (RelativeLayout)findViewById(R.id.weight);
		heightLayout = (RelativeLayout)findViewById(R.id.height);
		preTargetRangeLayout = (RelativeLayout)findViewById(R.id.pretargetrange);
		postTargetRangeLayout = (RelativeLayout)findViewById(R.id.posttargetrange);
		
		maleButton = (RelativeLayout)findViewById(R.id.male_btn);
		femaleButton = (RelativeLayout)findViewById(R.id.female_btn);
		
		maleImage = (ImageView)findViewById(R.id.male_img);
		femaleImage = (ImageView)findViewById(R.id.female_img);
		maleText = (TextView)findViewById(R.id.male_txt);
		femaleText = (TextView)findViewById(R.id.female_txt);
		
		maleText.setTypeface(MyApplication.regularTypeface);
		femaleText.setTypeface(MyApplication.regularTypeface);
		
		maleButton.setOnClickListener(this);
		femaleButton.setOnClickListener(this);
		
		
		birthPicker = (DatePicker)findViewById(R.id.datePicker);
		// Spinner-only picker; setPickerDividerColor depends on that layout.
		birthPicker.setCalendarViewShown(false);

		// Months are zero-based here, so 0 is January.
		birthPicker.init(1987, 0, 1,
				new OnDateChangedListener() {//选择了未来的日期时重置为今天
					@Override
					public void onDateChanged(DatePicker view, int year,
											  int monthOfYear, int dayOfMonth) {
						if(isFutureDate(view)){

							Calendar c = Calendar.getInstance();

							// Re-initialising with this same listener keeps the future-date check
							// active for later changes.
							view.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), this);
						}
					}
				});

		int currentYear = Calendar.getInstance().get(Calendar.YEAR);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMdd");

		String currentDate = sdf.format(new Date(System.currentTimeMillis()));//当前时间

		// Splitting the formatted "yyyy MMdd" on the space yields the month-day part, which is
		// joined to the year minus 16.
		String data[] = currentDate.split(" ");

		String maxDate = String.valueOf(currentYear - 16) + " " + data[1];//可选的最大日期为16年前的今天
		SimpleDateFormat  sdf2 = new SimpleDateFormat("yyyy MMdd");

		// Parsing uses the pattern that produced the string, so the text converts back to a Date
		// for setMaxDate.
		Date date = null;
		try {
			date = sdf2.parse(maxDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		birthPicker.setMaxDate(date.getTime());
		setPickerDividerColor(birthPicker);
		
		birthdayContinueButton = (RelativeLayout)findViewById(R.id.birthday_countinue);
		birthdayContinueButton.setOnClickListener(this);

		

		
		kgInputLayout = (RelativeLayout)findViewById(R.id.weightinput_rel_kg);
		kgEdit = (EditText)findViewById(R.id.weight_edit_kg);
		kgLine = findViewById(R.id.line_kg);
		
		poundsInputLayout = (RelativeLayout)findViewById(R.id.weightinput_rel);
		
		stoneInputLayout = (RelativeLayout) findViewById(R.id.weightinput_rel_st);
		stoneEdit = (EditText) findViewById(R.id.weight_edit_st);
		poundsEdit = (EditText) findViewById(R.id.weight_edit_lb);
		stoneEdit.setTypeface(MyApplication.regularTypeface);
		poundsEdit.setTypeface(MyApplication.regularTypeface);
		kgEdit.setTypeface(MyApplication.regularTypeface);

		// Pounds part of a stone weight. Each change is cut to at most one decimal digit, a lone
		// "." becomes "0." and a leading zero not followed by "." is cut back to "0"; the value is
		// then capped at 13.9, or at 2.2 while the stone field reads exactly "40".
		poundsEdit.addTextChangedListener(new TextWatcher()
		{
			
			/**
			 * 编辑框内容变化之前:start位置到count长度的字符串即将被便after长度的新字符串替代
			 * s:变化前的整个字符串
			 * start:字符变化的起始位置
			 * count：即将去掉的字符个数
			 * after:即将填充的字符个数
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			/**
			 * 编辑框内容变化时回调
			 * 1.s:变化后的整个字符串
			 * 2.start:字符变化的起始位置
			 * 3.before:便去掉的字符个数
			 * 4.count:填充的字符个数
			 * 5.由1和3可以知道:1中的start-count到start-count+before的字符串便被替代为4中的字符串
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: "12.34" is cut to "12.3"; setText re-enters this watcher with the
                // shorter text, which then passes unchanged.
                if(s.toString().contains(".")){
                    if(s.length()-1-s.toString().indexOf(".") > 1)//小数点后一位以后的数字都去掉
                    {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2);
                        poundsEdit.setText(s);
                        poundsEdit.setSelection(s.length());
                    }
                }

                // A lone "." becomes "0." with the cursor after it.
                if(s.toString().trim().substring(0).equals(".")){
                    s = "0" + s;
                    poundsEdit.setText(s);
                    poundsEdit.setSelection(2);
                }

                // Example: "05" becomes "0" while "0.5" passes; the early return skips the range
                // check for this pass, and the setText above runs it again on the new text.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        poundsEdit.setText(s.subSequence(0, 1));
                        poundsEdit.setSelection(1);
                        return;
                    }
                }

				// Caps for the pounds part: 13.9 in general and 2.2 at 40 stones, so the largest
				// stone weight is 40 st 2.2 lb.
				double minPounds = 0.0 ;
				double maxPounds= 13.9 ;
				double maxPoundsAtMaxStone = 2.2 ;


				double currentValue = 0.0 ;
				if(stoneEdit.getText().toString().equals("40")) {
					if (s != null && !s.equals("") && minPounds != -1 && maxPoundsAtMaxStone != -1) {
						// While typing, the cap applies only to edits starting at index 2 or
						// later; typing "15" edits index 1 and passes here, and afterTextChanged
						// then turns it into "13.9".
						if (start > 1) {
							if (s.toString().endsWith(".")) {
								currentValue = Double.parseDouble(s.toString().substring(0, s.toString().length() - 1));
							} else {
								currentValue = Double.parseDouble(s.toString());
							}
							if (currentValue > maxPoundsAtMaxStone) {
								String promptStr = String.valueOf(maxPoundsAtMaxStone);
								poundsEdit.setText(promptStr);
								poundsEdit.setSelection(poundsEdit.getText().toString().length());

							} else if (currentValue < minPounds) {
								String prompStr = String.valueOf(minPounds);
							}
						}
					}
				} else {

					if (s != null && !s.equals("") && minPounds != -1.0 && maxPounds != -1.0) {
						if (start > 1) {
							if (s.toString().endsWith(".")) {
								currentValue = Double.parseDouble(s.toString().substring(0, s.toString().length() - 1));
							} else {
								currentValue = Double.parseDouble(s.toString());
							}
							if (currentValue > maxPounds) {
								String promptStr = String.valueOf(maxPounds);
								poundsEdit.setText(promptStr);
								poundsEdit.setSelection(poundsEdit.getText().toString().length());
							} else if (currentValue < minPounds) {
								String prompStr = String.valueOf(minPounds);
							}
						}
					}
				}
			}
			
			/**
			 * 编辑框的内容发生改编后回调
			 */
			@Override
			public void afterTextChanged(Editable s) {
				// Final check on every change wherever it started; text that does not parse counts
				// as 0 and is left alone.
				double minPounds = 0.0 ;
				double maxPounds= 13.9 ;
				double maxPoundsAtMaxStone = 2.2 ;

				double currentValue = 0 ;
				// With "40" stones, "3" pounds becomes "2.2".
				if(stoneEdit.getText().toString().equals("40")) {
					if (s != null && !s.equals("") && minPounds != -1 && maxPoundsAtMaxStone != -1) {
						try {
							if (s.toString().endsWith(".")) {
								currentValue = Double.parseDouble(s.toString().substring(0, s.toString().length() - 1));
							} else {
								currentValue = Double.parseDouble(s.toString());
							}
						} catch (NumberFormatException e) {
							currentValue = 0;
						}

						if (currentValue > maxPoundsAtMaxStone) {
							String promptStr = String.valueOf(maxPoundsAtMaxStone);
							poundsEdit.setText(promptStr);
							poundsEdit.setSelection(poundsEdit.getText().toString().length());
						}
					}
				} else {
					if (s != null && !s.equals("") && minPounds != -1.0 && maxPounds != -1.0) {
						try {
							if (s.toString().endsWith(".")) {
								currentValue = Double.parseDouble(s.toString().substring(0, s.toString().length() - 1));
							} else {
								currentValue = Double.parseDouble(s.toString());
							}
						} catch (NumberFormatException e) {
							currentValue = 0;
						}
						if (currentValue > maxPounds) {
							String promptStr = String.valueOf(maxPounds);
							poundsEdit.setText(promptStr);
							poundsEdit.setSelection(poundsEdit.getText().toString().length());
						}
					}
				}
			}
		});

		// Stone part: same decimal clean-up as the pounds field, then whole stones are capped at
		// 40, and whenever stones reach or pass 40 the pounds field is cut to 2.2 if larger.
		stoneEdit.addTextChangedListener(new TextWatcher()
		{

			/**
			 * 编辑框内容变化之前:start位置到count长度的字符串即将被便after长度的新字符串替代
			 * s:变化前的整个字符串
			 * start:字符变化的起始位置
			 * count：即将去掉的字符个数
			 * after:即将填充的字符个数
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			/**
			 * 编辑框内容变化时回调
			 * 1.s:变化后的整个字符串
			 * 2.start:字符变化的起始位置
			 * 3.before:便去掉的字符个数
			 * 4.count:填充的字符个数
			 * 5.由1和3可以知道:1中的start-count到start-count+before的字符串便被替代为4中的字符串
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.toString().contains(".")){
					if(s.length()-1-s.toString().indexOf(".") > 1)//小数点后一位以后的数字都去掉
					{
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 2);
						stoneEdit.setText(s);
						stoneEdit.setSelection(s.length());
					}
				}

				if(s.toString().trim().substring(0).equals(".")){
					s = "0" + s;
					stoneEdit.setText(s);
					stoneEdit.setSelection(2);
				}

				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						stoneEdit.setText(s.subSequence(0, 1));
						stoneEdit.setSelection(1);
						return;
					}
				}
                int minStone = 0 ;
                int maxStone = 40 ;

                double maxPoundsAtMaxStone = 2.2 ;

                int currentStone;
                if (s != null && !s.equals("") && minStone != -1 && maxStone != -1) {
                    // Decimal stone text such as "12.5" fails Integer.parseInt and counts as 0, so
                    // it is not capped here.
                    if (start > 1) {
                        try {
                            if (s.toString().endsWith(".")) {
                                currentStone = Integer.parseInt(s.toString().substring(0, s.toString().length() - 1));
                            } else {
                                currentStone = Integer.parseInt(s.toString());
                            }
                        } catch (NumberFormatException e) {
                            currentStone = 0;
                        }
                        // Example: "41" becomes "40" and pounds "5" becomes "2.2".
                        if (currentStone > maxStone) {
                            String promptStr = String.valueOf(maxStone);
                            stoneEdit.setText(promptStr);
                            double currentPounds ;
                            if(poundsEdit.getText().toString().endsWith(".")) {
                                currentPounds = Double.parseDouble(poundsEdit.getText().toString().substring(0, poundsEdit.getText().toString().length() - 1));
                            } else {
                                if(!poundsEdit.getText().toString().equals("")) {
                                    currentPounds = Double.parseDouble(poundsEdit.getText().toString());
                                } else {
                                    currentPounds = 0 ;
                                }
                            }
                            if (currentPounds > maxPoundsAtMaxStone) {
                                String promptStrPounds = "2.2";
                                poundsEdit.setText(promptStrPounds);
                            }
                            stoneEdit.setSelection(stoneEdit.getText().toString().length());

                        } else if (currentStone < minStone) {
                            String prompStr = String.valueOf(minStone);
                        } else if (currentStone == maxStone) {
                            double currentPounds ;
                            if(poundsEdit.getText().toString().endsWith(".")) {
                                currentPounds = Double.parseDouble(poundsEdit.getText().toString().substring(0, poundsEdit.getText().toString().length() - 1));
                            } else {
                                if(!poundsEdit.getText().toString().equals("")) {
                                    currentPounds = Double.parseDouble(poundsEdit.getText().toString());
                                } else {
                                    currentPounds = 0 ;
                                }
                            }
                            if (currentPounds > maxPoundsAtMaxStone) {
                                String promptStrPounds = "2.2";
                                poundsEdit.setText(promptStrPounds);
                            }
                        }
                    }
                }
			}

			/**
			 * 编辑框的内容发生改编后回调
			 */
			@Override
			public void afterTextChanged(Editable s) {
				// Applies the same stone cap for every change, including edits near the start that
				// the typing-time check skips.
				int minStone = 0 ;
				int maxStone = 40 ;

				double maxPoundsAtMaxStone = 2.2 ;

				int currentStone;
				if (s != null && !s.equals("") && minStone != -1 && maxStone != -1) {
					try {
						if (s.toString().endsWith(".")) {
							currentStone = Integer.parseInt(s.toString().substring(0, s.toString().length() - 1));
						} else {
							currentStone = Integer.parseInt(s.toString());
						}
					} catch (NumberFormatException e) {
						currentStone = 0;
					}

					if (currentStone > maxStone) {
						String promptStr = String.valueOf(maxStone);
						stoneEdit.setText(promptStr);
                        double currentPounds ;
                        if(poundsEdit.getText().toString().endsWith(".")) {
                            currentPounds = Double.parseDouble(poundsEdit.getText().toString().substring(0, poundsEdit.getText().toString().length() - 1));
                        } else {
                            if(!poundsEdit.getText().toString().equals("")) {
                                currentPounds = Double.parseDouble(poundsEdit.getText().toString());
                            } else {
                                currentPounds = 0 ;
                            }
                        }
                        if (currentPounds > maxPoundsAtMaxStone) {
                            String promptStrPounds = "2.2";
                            poundsEdit.setText(promptStrPounds);
                        }

						stoneEdit.setSelection(stoneEdit.getText().toString().length());

					} else if (currentStone == maxStone) {
                        double currentPounds ;
                        if(poundsEdit.getText().toString().endsWith(".")) {
                            currentPounds = Double.parseDouble(poundsEdit.getText().toString().substring(0, poundsEdit.getText().toString().length() - 1));
                        } else {
                            if(!poundsEdit.getText().toString().equals("")) {
                                currentPounds = Double.parseDouble(poundsEdit.getText().toString());
                            } else {
                                currentPounds = 0 ;
                            }
                        }
                        if (currentPounds > maxPoundsAtMaxStone) {
                            String promptStrPounds = "2.2";
                            poundsEdit.setText(promptStrPounds);
                        }
                    }
				}
			}
		});
		
		// stLine and lbLine are looked up a few lines below; that is enough because focus
		// callbacks only fire after initViews returns.
		stoneEdit.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					// Focused underline is opaque white; the #80 alpha makes the unfocused one
					// half transparent.
					stLine.setBackgroundColor(Color.parseColor("#ffffffff"));
				}
				else
				{
					stLine.setBackgroundColor(Color.parseColor("#80ffffff"));
				}
			}
		});
		
		poundsEdit.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					lbLine.setBackgroundColor(Color.parseColor("#ffffffff"));
				}
				else
				{
					lbLine.setBackgroundColor(Color.parseColor("#80ffffff"));
				}
			}
		});
		
		stLine = findViewById(R.id.line_st);
		lbLine = findViewById(R.id.line_lb);
		
		weightUnitText = (TextView)findViewById(R.id.weightunit_txt);
		weightEdit = (EditText)findViewById(R.id.weight_edit);
		weightUnitText.setTypeface(MyApplication.regularTypeface);
		weightEdit.setTypeface(MyApplication.regularTypeface);
		// Pound field accepts up to 562.1 with one decimal, the kg field up to 255.
		limitDecimalInput(weightEdit, 562.1, 0.0);
		limitDecimalInput(kgEdit, 255, 0.0);
		
		divider = findViewById(com.king.zxing.R.id.line);
		weightUnitLayout = (LinearLayout)findViewById(R.id.weightunit_lin);
		weightContinueButton = (RelativeLayout)findViewById(R.id.weight_countinue);
		
		lbText = (TextView)findViewById(R.id.lb_txt);
		kgText = (TextView)findViewById(R.id.kg_txt);
		stText = (TextView)findViewById(R.id.st_txt);
		lbText.setTypeface(MyApplication.regularTypeface);
		kgText.setTypeface(MyApplication.regularTypeface);
		stText.setTypeface(MyApplication.regularTypeface);
		lbUnitLayout = (RelativeLayout)findViewById(R.id.lb_rel);
		kgUnitLayout = (RelativeLayout)findViewById(R.id.kg_rel);
		stUnitLayout = (RelativeLayout)findViewById(R.id.st_rel);
		
		weightContinueButton.setOnClickListener(this);
		
		// Paint the tab for the default unit, pounds (type 1).
		setWeightUnitTab(weightUnitType);
		
		lbUnitLayout.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Each unit tab stores the type read by the weight continue button and shows only
				// that unit's input section.
				weightUnitType = 1;
				setWeightUnitTab(weightUnitType);
				
				stoneInputLayout.setVisibility(View.GONE);
				poundsInputLayout.setVisibility(View.VISIBLE);
				kgInputLayout.setVisibility(View.GONE);
				
			}
		});
		
		kgUnitLayout.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				weightUnitType = 0;
				setWeightUnitTab(weightUnitType);
				
				stoneInputLayout.setVisibility(View.GONE);
				poundsInputLayout.setVisibility(View.GONE);
				kgInputLayout.setVisibility(View.VISIBLE);
			}
		});
		
		stUnitLayout.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				weightUnitType = 2 ;
				setWeightUnitTab(weightUnitType);
				
				stoneInputLayout.setVisibility(View.VISIBLE);
				poundsInputLayout.setVisibility(View.GONE);
				kgInputLayout.setVisibility(View.GONE);
			}
		});
		
		
		
		feetHeightLayout = (RelativeLayout)findViewById(R.id.heightinput_rel_ft);
		cmHeightLayout = (RelativeLayout)findViewById(R.id.heightinput_rel_cm);
		
		feetEdit = (EditText)findViewById(R.id.height_edit_ft);
		inchEdit = (EditText)findViewById(R.id.height_edit_in);
		cmEdit = (EditText)findViewById(R.id.height_edit_cm);
		feetEdit.setTypeface(MyApplication.regularTypeface);
		inchEdit.setTypeface(MyApplication.regularTypeface);
		cmEdit.setTypeface(MyApplication.regularTypeface);
		
		feetLine = findViewById(R.id.line_ft);
		inchLine = findViewById(R.id.line_in);
		cmLine = findViewById(R.id.line_cm);
		
		feetUnitText = (TextView)findViewById(R.id.weightunit_txt_ft);
		inchUnitText = (TextView)findViewById(R.id.weightunit_txt_in);
		feetUnitText.setTypeface(MyApplication.regularTypeface);
		inchUnitText.setTypeface(MyApplication.regularTypeface);
		
		heightUnitLayout = (LinearLayout)findViewById(R.id.heightunit_lin);
		ftUnitLayout = (RelativeLayout)findViewById(R.id.ft_rel);
		cmUnitLayout = (RelativeLayout)findViewById(R.id.cm_rel);
		ftText = (TextView)findViewById(R.id.ft_txt);
		cmText = (TextView)findViewById(R.id.cm_txt);
		ftText.setTypeface(MyApplication.regularTypeface);
		cmText.setTypeface(MyApplication.regularTypeface);
		
		heightContinueButton = (RelativeLayout)findViewById(R.id.height_countinue);
		heightContinueButton.setOnClickListener(this);
		
		// Default height unit is feet and inches (type 1), so the ft section starts visible.
		setHeightUnitTab(heightUnitType);
		
		// Centimetres are whole numbers capped at 255.
		limitIntegerInput(cmEdit, 255, 0);


		// Inches are capped at 11, or at 4 while the feet field reads exactly "8", so the largest
		// height is 8 ft 4 in.
		inchEdit.addTextChangedListener(new TextWatcher()
		{
			/**
			 * 编辑框内容变化之前:start位置到count长度的字符串即将被便after长度的新字符串替代
			 * s:变化前的整个字符串
			 * start:字符变化的起始位置
			 * count：即将去掉的字符个数
			 * after:即将填充的字符个数
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			/**
			 * 编辑框内容变化时回调
			 * 1.s:变化后的整个字符串
			 * 2.start:字符变化的起始位置
			 * 3.before:便去掉的字符个数
			 * 4.count:填充的字符个数
			 * 5.由1和3可以知道:1中的start-count到start-count+before的字符串便被替代为4中的字符串
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int minInch = 0 ;
				int maxInchStandard = 11 ;
				int maxInchWhenFeet8 = 4 ;

				if(feetEdit.getText().toString().equals("8")) {
					if (s != null && !s.equals("") && minInch != -1 && maxInchWhenFeet8 != -1) {
						// As with the other fields, the typing-time cap applies only to edits from
						// index 2; afterTextChanged covers the rest, e.g. "12" becomes "11".
						if (start > 1) {
							double currentValue ;
							if (s.toString().endsWith(".")) {
								currentValue = Double.parseDouble(s.toString().substring(0, s.toString().length() - 1));
							} else {
								currentValue = Double.parseDouble(s.toString());
							}
							if (currentValue > maxInchWhenFeet8) {
								String promptStr = String.valueOf(maxInchWhenFeet8);
								inchEdit.setText(promptStr);
								inchEdit.setSelection(inchEdit.getText().toString().length());

							} else if (currentValue < minInch) {
								String prompStr = String.valueOf(minInch);
							}
						}
					}
				} else {

					if (s != null && !s.equals("") && minInch != -1.0 && maxInchStandard != -1) {
						if (start > 1) {
							int currentValue ;
							if (s.toString().endsWith(".")) {
								currentValue = Integer.parseInt(s.toString().substring(0, s.toString().length() - 1));
							} else {
								currentValue = Integer.parseInt(s.toString());
							}
							if (currentValue > maxInchStandard) {
								String promptStr = String.valueOf(maxInchStandard);
								inchEdit.setText(promptStr);
								inchEdit.setSelection(inchEdit.getText().toString().length());
							} else if (currentValue < minInch) {
								String prompStr = String.valueOf(minInch);
							}
						}
					}
				}
			}

			/**
			 * 编辑框的内容发生改编后回调
			 */
			@Override
			public void afterTextChanged(Editable s) {
				int minInch = 0 ;
				int maxInchStandard = 11 ;
				int maxInchWhenFeet8 = 4 ;

				int currentValue = 0 ;
				// With feet at "8", "6" inches becomes "4".
				if(feetEdit.getText().toString().equals("8")) {
					if (s != null && !s.equals("") && minInch != -1 && maxInchWhenFeet8 != -1) {
						try {
							if (s.toString().endsWith(".")) {
								currentValue = Integer.parseInt(s.toString().substring(0, s.toString().length() - 1));
							} else {
								currentValue = Integer.parseInt(s.toString());
							}
						} catch (NumberFormatException e) {
							currentValue = 0;
						}

						if (currentValue > maxInchWhenFeet8) {
							String promptStr = String.valueOf(maxInchWhenFeet8);
							inchEdit.setText(promptStr);
							inchEdit.setSelection(inchEdit.getText().toString().length());
						}
					}
				} else {
					if (s != null && !s.equals("") && minInch != -1 && maxInchStandard != -1) {
						try {
							if (s.toString().endsWith(".")) {
								currentValue = Integer.parseInt(s.toString().substring(0, s.toString().length() - 1));
							} else {
								currentValue = Integer.parseInt(s.toString());
							}
						} catch (NumberFormatException e) {
							currentValue = 0;
						}
						if (currentValue > maxInchStandard) {
							String promptStr = String.valueOf(maxInchStandard);
							inchEdit.setText(promptStr);
							inchEdit.setSelection(inchEdit.getText().toString().length());
						}
					}
				}
			}
		});

		// Feet are capped at 8; reaching 8, by typing it or by capping a larger value, also trims
		// inches above 4 to "4".
		feetEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int minFeet = 0 ;
				int maxFeet = 8 ;
				int maxInchWhenFeet8 = 4 ;

				int currentValue = 0 ;
				if(s != null && !s.equals("") && minFeet != -1.0 && maxFeet != -1) {

					if(start > 1) {
						if (s.toString().endsWith(".")) {
							currentValue = Integer.parseInt(s.toString().substring(0, s.toString().length() - 1));
						} else {
							currentValue = Integer.parseInt(s.toString());
						}
						if(currentValue > maxFeet) {
							String promptStr = String.valueOf(maxFeet);
							feetEdit.setText(promptStr);
							double currentInch ;
							if(inchEdit.getText().toString().endsWith(".")) {
								currentInch = Integer.parseInt(inchEdit.getText().toString().substring(0, inchEdit.getText().toString().length() - 1));
							} else {
								if(!inchEdit.getText().toString().equals("")) {
									currentInch = Integer.parseInt(inchEdit.getText().toString());
								} else {
									currentInch = 0 ;
								}
							}
							if (currentInch > maxInchWhenFeet8) {
								String promptStrInch = String.valueOf(maxInchWhenFeet8);
								inchEdit.setText(promptStrInch);
							}

							feetEdit.setSelection(feetEdit.getText().toString().length());
						} else if(currentValue < minFeet) {
							String prompStr = String.valueOf(minFeet);
						} else if(currentValue == maxFeet) {
							double currentInch ;
							if(inchEdit.getText().toString().endsWith(".")) {
								currentInch = Integer.parseInt(inchEdit.getText().toString().substring(0, inchEdit.getText().toString().length() - 1));
							} else {
								if(!inchEdit.getText().toString().equals("")) {
									currentInch = Integer.parseInt(inchEdit.getText().toString());
								} else {
									currentInch = 0 ;
								}
							}
							if (currentInch > maxInchWhenFeet8) {
								String promptStrInch = String.valueOf(maxInchWhenFeet8);
								inchEdit.setText(promptStrInch);
							}
						}
					}
				}
			}
			@Override
			public void afterTextChanged(Editable s) {

				int minFeet = 0 ;
				int maxFeet = 8 ;

				int maxInchWhenFeet8 = 4 ;

				int currentValue = 0 ;
				if(s != null && !s.equals("") && minFeet != -1 && maxFeet != -1) {
					try {
						if (s.toString().endsWith(".")) {
							currentValue = Integer.parseInt(s.toString().substring(0, s.toString().length() - 1));
						} else {
							currentValue = Integer.parseInt(s.toString());
						}
					} catch (NumberFormatException e) {
						currentValue = 0;
					}
					// Example: typing "9" gives "8", and an inch value of "7" becomes "4".
					if(currentValue > maxFeet) {
						String promptStr = String.valueOf(maxFeet);
						feetEdit.setText(promptStr);

                        double currentInch ;
                        if(inchEdit.getText().toString().endsWith(".")) {
                            currentInch = Integer.parseInt(inchEdit.getText().toString().substring(0, inchEdit.getText().toString().length() - 1));
                        } else {
                            if(!inchEdit.getText().toString().equals("")) {
                                currentInch = Integer.parseInt(inchEdit.getText().toString());
                            } else {
                                currentInch = 0 ;
                            }
                        }
						if (currentInch > maxInchWhenFeet8) {
							String promptStrInch = String.valueOf(maxInchWhenFeet8);
							inchEdit.setText(promptStrInch);
						}
						feetEdit.setSelection(feetEdit.getText().toString().length());
					} else if(currentValue == maxFeet) {
                        double currentInch ;
                        if(inchEdit.getText().toString().endsWith(".")) {
                            currentInch = Integer.parseInt(inchEdit.getText().toString().substring(0, inchEdit.getText().toString().length() - 1));
                        } else {
                            if(!inchEdit.getText().toString().equals("")) {
                                currentInch = Integer.parseInt(inchEdit.getText().toString());
                            } else {
                                currentInch = 0 ;
                            }
                        }
                        if (currentInch > maxInchWhenFeet8) {
                            String promptStrInch = String.valueOf(maxInchWhenFeet8);
                            inchEdit.setText(promptStrInch);
                        }
					}
				}
			}
		});


		feetEdit.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					feetLine.setBackgroundColor(Color.parseColor("#ffffffff"));
					
				}
				else
				{
					feetLine.setBackgroundColor(Color.parseColor("#80ffffff"));
				}
			}
		});
		
		inchEdit.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					inchLine.setBackgroundColor(Color.parseColor("#ffffffff"));
				}
				else
				{
					inchLine.setBackgroundColor(Color.parseColor("#80ffffff"));
				}
			}
		});
		
		cmEdit.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					cmLine.setBackgroundColor(Color.parseColor("#ffffffff"));
				}
				else
				{
					cmLine.setBackgroundColor(Color.parseColor("#80ffffff"));
				}
			}
		});
		
		ftUnitLayout.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Height tabs only swap the visible section; both sections keep their text, and
				// the continue button reads the one matching heightUnitType.
				heightUnitType = 1;
				setHeightUnitTab(heightUnitType);
			}
		});
		
		cmUnitLayout.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				heightUnitType = 0;
				setHeightUnitTab(heightUnitType);
			}
		});



		preContinueButton = (RelativeLayout)findViewById(R.id.pre_countinue);
		preContinueButton.setOnClickListener(this);
		// Filled last, once the country page's views are bound.
		initCountryList();
	}


	/**
	 * Builds the picked day at 00:00:00 and compares it with the current moment, so today counts
	 * as not future and any later day as future.
	 */
	private boolean isFutureDate(DatePicker view){
		Calendar nowdate = Calendar.getInstance();
		Calendar curdate = Calendar.getInstance();
		curdate.set(view.getYear(),view.getMonth(), view.getDayOfMonth(), 0,0,0);
		if(curdate.after(nowdate)){
			return true;
		}
		else return false;
	}

	
	/**
	 * One-shot delay: the 1000 ms interval is longer than the 500 ms duration, so onTick has
	 * nothing to do and onFinish moves from gender to birth date about half a second after the
	 * tap.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			showStep(2);

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

	}
	
	/**
	 * Type 0 selects centimetres and 1 feet and inches; each whitens its own tab label, tints the
	 * other green and shows only the matching input section. Other values change nothing.
	 */
	private void setHeightUnitTab(int unitType)
	{
		switch (unitType)
		{
		case 0:
			heightUnitLayout.setBackgroundResource(R.drawable.signup_height_bar2);
			ftText.setTextColor(Color.parseColor("#8eb762"));
			cmText.setTextColor(Color.parseColor("#ffffff"));
			
			feetHeightLayout.setVisibility(View.GONE);
			cmHeightLayout.setVisibility(View.VISIBLE);
			break;
		case 1:
			heightUnitLayout.setBackgroundResource(R.drawable.signup_height_bar1);
			ftText.setTextColor(Color.parseColor("#ffffff"));
			cmText.setTextColor(Color.parseColor("#8eb762"));
			
			feetHeightLayout.setVisibility(View.VISIBLE);
			cmHeightLayout.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Logs one "Sign Up" analytics event with locale region and language, app version name and
	 * build code, OS release and device model; only caller 2 reaches it.
	 */
	private void reportSignUpEvent() {
		Map map = new HashMap() ;
		map.put("Region", Locale.getDefault().getCountry()) ;
		map.put("Language", Locale.getDefault().getLanguage()) ;
		map.put("App version", MyApplication.abgVersion) ;
		map.put("App build version", "" + Method.getPackageInfo(this).versionCode) ;
		map.put("Android version", Build.VERSION.RELEASE) ;
		map.put("Android device", Build.MODEL) ;
		AnalysisUtils.getInstance().logEventWithParams("Sign Up", map) ;
	}

	/**
	 * Type 0 kg, 1 lb, 2 st: sets the bar background, whitens the selected tab's label and tints
	 * the other two; only the looks change, the click handlers swap the input sections.
	 */
	private void setWeightUnitTab(int unitType)
	{
		switch (unitType)
		{
		case 0:
			weightUnitLayout.setBackgroundResource(R.drawable.signup_weight_bar2);
			lbText.setTextColor(Color.parseColor("#dd5e88"));
			kgText.setTextColor(Color.parseColor("#ffffff"));
			stText.setTextColor(Color.parseColor("#dd5e88"));
			break;
		case 1:
			weightUnitLayout.setBackgroundResource(R.drawable.signup_weight_bar1);
			lbText.setTextColor(Color.parseColor("#ffffff"));
			kgText.setTextColor(Color.parseColor("#dd5e88"));
			stText.setTextColor(Color.parseColor("#dd5e88"));
			break;
		case 2:
			weightUnitLayout.setBackgroundResource(R.drawable.signup_weight_bar3) ;
			lbText.setTextColor(Color.parseColor("#dd5e88"));
			kgText.setTextColor(Color.parseColor("#dd5e88"));
			stText.setTextColor(Color.parseColor("#ffffff"));
			break ;
		}

	}
	
    /**
     * Stores the supported strip type and, for the single-type cases, a strip type name: 0 and 1
     * each set their own name, and 1 also writes fixed bottleID and StripCode values into the
     * user's TB_UserInfo row. Type 2 records only the support type. The country check follows in
     * every case.
     */
    private void applyStripType(int type) {
        switch (type) {
        case 0 : //GOD
            StripSPUtil.setSupportStripType(this, 0);
            StripSPUtil.setStripType(this, "GOD") ;
            break ;
        case 1 : // GDH
            StripSPUtil.setSupportStripType(this, 1);
            StripSPUtil.setStripType(this, "GDH") ;
            new DataBaseTools(this).updateData("TB_UserInfo",
                    "UserName = '" + MyApplication.userName.replace("'", "''") + "'",
                    "bottleID='4294967295',StripCode= '123456e10adc3949ba59abbe56e057f20f883e'");
            break ;
        case 2 : //Both
            StripSPUtil.setSupportStripType(this, 2);
            break ;
        }
        // Runs for values outside 0 to 2 as well.
        checkUserExists();
	}

    /**
     * Picks the next screen from the first TB_UserInfo row: country "SG" opens
     * SGSelectUnitActivity with fromWhichActivity 2, any other country opens SetUpDeviceActivity.
     */
    private void openNextActivity(){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        DataBaseTools dbTools = new DataBaseTools(SignUpActivity.this);
        Cursor cursor = dbTools.selectData("TB_UserInfo", null, null);
        if (cursor != null)
        {
            if (cursor.getCount()>0)
            {
                cursor.moveToFirst();
                if(cursor.getString(cursor.getColumnIndex("User_NationChoose")).equals("SG")){
                    Log.e("xyz","新加坡国家");
                    intent.setClass(SignUpActivity.this,SGSelectUnitActivity.class);
                    intent.putExtra("fromWhichActivity", 2);
                }else{
                    Log.e("xyz","不是新加坡国家");
                    intent.setClass(SignUpActivity.this,SetUpDeviceActivity.class);
                }
            }
            cursor.close();
        }
        intent.putExtras(bundle);
        startActivity(intent);
        // Slide transition, then this screen closes.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        finish();
    }

	/**
	 * Moves the wizard to a page: hides the keyboard, then sets background, title, progress bar,
	 * hint and back button and shows only that page's section. It is the only writer of step, so
	 * back handling matches what is on screen.
	 */
	private void showStep(int step1)
	{
		// The decor view's window token is enough to hide the keyboard whichever field had focus.
		View currentFocus = getWindow().peekDecorView();
		if (currentFocus != null)
		{
			((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(),
					0);
		}
		switch (step1)
		{
		case 1:
			rootLayout.setBackgroundResource(R.drawable.sign_step_1);
			titleText.setText(R.string.gender);
			// Caller 2 has one page fewer, so its progress bars come from the no-region set.
			if (fromWhichActivity == 2){
				stepImage.setImageResource(R.drawable.signupbar1_no_region);
			}else{
				stepImage.setImageResource(R.drawable.signupbar1);
			}
			hintText.setText(R.string.selectgender);
			
			backButton.setVisibility(View.INVISIBLE);
			
			genderLayout.setVisibility(View.VISIBLE);
			birthLayout.setVisibility(View.GONE);
			weightLayout.setVisibility(View.GONE);
			heightLayout.setVisibility(View.GONE);
			preTargetRangeLayout.setVisibility(View.GONE);
			postTargetRangeLayout.setVisibility(View.GONE);
			this.step = 1;
			break;
		case 2:
			rootLayout.setBackgroundResource(R.drawable.sign_step_2);
			titleText.setText(R.string.dateofbirth);
			if (fromWhichActivity == 2){
				stepImage.setImageResource(R.drawable.signupbar2_no_region);
			}else{
				stepImage.setImageResource(R.drawable.signupbar2);
			}
			hintText.setText(R.string.borntime);
			backButton.setVisibility(View.VISIBLE);
			
			genderLayout.setVisibility(View.GONE);
			birthLayout.setVisibility(View.VISIBLE);
			weightLayout.setVisibility(View.GONE);
			heightLayout.setVisibility(View.GONE);
			preTargetRangeLayout.setVisibility(View.GONE);
			postTargetRangeLayout.setVisibility(View.GONE);
			this.step = 2;
			break;
		case 3:
			rootLayout.setBackgroundResource(R.drawable.sign_step_3);
			titleText.setText(R.string.weight);
			if (fromWhichActivity == 2){
				stepImage.setImageResource(R.drawable.signupbar3_no_region);
			}else{
				stepImage.setImageResource(R.drawable.signupbar3);
			}
			hintText.setText(R.string.howweight);
			
			backButton.setVisibility(View.VISIBLE);
			
			genderLayout.setVisibility(View.GONE);
			birthLayout.setVisibility(View.GONE);
			weightLayout.setVisibility(View.VISIBLE);
			heightLayout.setVisibility(View.GONE);
			preTargetRangeLayout.setVisibility(View.GONE);
			postTargetRangeLayout.setVisibility(View.GONE);
			this.step = 3;
			break;
		case 4:
			rootLayout.setBackgroundResource(R.drawable.sign_step_4);
			titleText.setText(R.string.height);
			if (fromWhichActivity == 2){
				stepImage.setImageResource(R.drawable.signupbar4_no_region);
			}else{
				stepImage.setImageResource(R.drawable.signupbar4);
			}
			hintText.setText(R.string.howtall);
			
			backButton.setVisibility(View.VISIBLE);
			
			genderLayout.setVisibility(View.GONE);
			birthLayout.setVisibility(View.GONE);
			weightLayout.setVisibility(View.GONE);
			heightLayout.setVisibility(View.VISIBLE);
			preTargetRangeLayout.setVisibility(View.GONE);
			postTargetRangeLayout.setVisibility(View.GONE);
			this.step = 4;
			break;
		case 5:
			rootLayout.setBackgroundResource(R.drawable.sign_step_5);
			titleText.setText(R.string.nation);
			// Re-selects the locale's country on the wheel each time the page opens; countryIndex
			// is not changed here and keeps the last value set by initCountryList or the wheel.
			for(int i=0;i<countryEntries.length;i++){
				if(Locale.getDefault().getCountry().equals(countryCodes[i])){
					nationWheel.setSeletion(i);
					Log.e("xyz","手机系统国家位置："+i);
				}
			}
			stepImage.setImageResource(R.drawable.signupbar5);
			hintText.setText(R.string.user_contry_notice);

			
			backButton.setVisibility(View.VISIBLE);
			
			genderLayout.setVisibility(View.GONE);
			birthLayout.setVisibility(View.GONE);
			weightLayout.setVisibility(View.GONE);
			heightLayout.setVisibility(View.GONE);
			// postTargetRangeLayout is not touched; page 5 is only reached from page 4, which has
			// already hidden it.
			preTargetRangeLayout.setVisibility(View.VISIBLE);
			this.step = 5;
			break;
		}
	}

	// 通过反射修改 NumberPicker 分割线的颜色
	private void setPickerDividerColor(DatePicker picker) {

		// Walks DatePicker's internal views: the first child's first child holds one NumberPicker
		// per spinner. The private mSelectionDivider field is found by name and replaced with a
		// white drawable; if no field has that name the spinner is left as it is.
		LinearLayout llFirst = (LinearLayout) picker.getChildAt(0);
		LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
		for (int i = 0; i < mSpinners.getChildCount(); i++) {
			NumberPicker  np = (NumberPicker)mSpinners.getChildAt(i);
			Field[] pickerFields = NumberPicker.class.getDeclaredFields();
			for (Field pf : pickerFields) {
				if (pf.getName().equals("mSelectionDivider")) {
					pf.setAccessible(true);
					try {
						pf.set(np, new ColorDrawable(Color.parseColor("#ffffff")));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					// Stop scanning fields once this spinner's divider is set.
					break;
				}
			}
		}
	}

	/**
	 * Caps a whole-number field at maxValue, e.g. "300" in the cm field becomes "255". Values
	 * below minValue are not raised, and text that does not parse counts as 0 at the final check.
	 */
	private void limitIntegerInput(final EditText edit, final int maxValue, final int minValue)
	{
		edit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int currentValue = 0 ;
				if(s != null && !s.equals("") && minValue != -1.0 && maxValue != -1) {

					// Typing-time check only for edits from index 2; afterTextChanged covers every
					// edit.
					if(start > 1) {
						if (s.toString().endsWith(".")) {
							currentValue = Integer.parseInt(s.toString().substring(0, s.toString().length() - 1));
						} else {
							currentValue = Integer.parseInt(s.toString());
						}
						if(currentValue > maxValue) {
							String promptStr = String.valueOf(maxValue);
							edit.setText(promptStr);
							edit.setSelection(edit.getText().toString().length());
						} else if(currentValue < minValue) {
							String prompStr = String.valueOf(minValue);
						}
					}
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				int currentValue = 0 ;
				if(s != null && !s.equals("") && minValue != -1 && maxValue != -1) {
					try {
						if (s.toString().endsWith(".")) {
							currentValue = Integer.parseInt(s.toString().substring(0, s.toString().length() - 1));
						} else {
							currentValue = Integer.parseInt(s.toString());
						}
					} catch (NumberFormatException e) {
						currentValue = 0;
					}

					if(currentValue > maxValue) {
						String promptStr = String.valueOf(maxValue);
						edit.setText(promptStr);
						edit.setSelection(edit.getText().toString().length());
					}
				}
			}
		});
	}
	/**
	 * Same clean-up as the pound watcher: one decimal digit, a lone "." becomes "0.", a leading
	 * zero must be followed by "."; values above maxValue are then replaced with maxValue, e.g.
	 * "600" in the lb field becomes "562.1".
	 */
	private void limitDecimalInput(final EditText edit, final double maxValue, final double minValue)
	{
		edit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				if(s.toString().contains(".")){
                    if(s.length()-1-s.toString().indexOf(".") > 1)//小数点后一位以后的数字都去掉
                    {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2);
                        edit.setText(s);
                        edit.setSelection(s.length());
                    }
                }

                if(s.toString().trim().substring(0).equals(".")){
                    s = "0" + s;
                    edit.setText(s);
                    edit.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        edit.setText(s.subSequence(0, 1));
                        edit.setSelection(1);
                        return;
                    }
                }
				double currentValue = 0.0 ;
				if(s != null && !s.equals("") && minValue != -1.0 && maxValue != -1.0) {
					if(start > 1) {
						if (s.toString().endsWith(".")) {
							currentValue = Double.parseDouble(s.toString().substring(0, s.toString().length() - 1));
						} else {
							currentValue = Double.parseDouble(s.toString());
						}
						if(currentValue > maxValue) {
							String promptStr = String.valueOf(maxValue);
							edit.setText(promptStr);
							edit.setSelection(edit.getText().toString().length());
						} else if(currentValue < minValue) {
							String prompStr = String.valueOf(minValue);
						}
					}
				}

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				Double currentValue = 0.0 ;
				if(s != null && !s.equals("") && minValue != -1.0 && maxValue != -1.0) {
					try {
						if (s.toString().endsWith(".")) {
							currentValue = Double.parseDouble(s.toString().substring(0, s.toString().length() - 1));
						} else {
							currentValue = Double.parseDouble(s.toString());
						}
					} catch (NumberFormatException e) {
						currentValue = 0.0;
					}
					// The final check also covers edits near the start, which the typing-time
					// check skips.
					if(currentValue > maxValue) {
						String promptStr = String.valueOf(maxValue);
						edit.setText(promptStr);
						edit.setSelection(edit.getText().toString().length());
					}
				}
			}
		});
	}

	/**
	 * Splits each "CODE, Name" entry of R.array.countries at the first comma into parallel code
	 * and name arrays, e.g. "US, United States" gives "US" and "United States". The wheel shows
	 * the names, starts on the locale's country when one matches and keeps countryIndex in step
	 * with the selection.
	 */
	public void initCountryList() {
		countryEntries = getResources().getStringArray(R.array.countries);
		countryCodes = new String[countryEntries.length];
		countryNames = new String[countryEntries.length];
		for (int i=0; i < countryEntries.length; i++) {
			countryCodes[i] = countryEntries[i].split(",")[0].trim();
			countryNames[i] = countryEntries[i].substring(countryEntries[i].indexOf(",")+1).trim();
		}
		
		nationWheel = (WheelViewNation) findViewById(R.id.main_wv);
		
		ScrollView sView = (ScrollView) findViewById(com.king.zxing.R.id.scrollView);
		// Touching the outer scroll view lets its parent intercept touches again, while touching
		// the wheel forbids that so a vertical drag turns the wheel instead of scrolling; both
		// return false so the views still handle the touch.
		sView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				findViewById(com.king.zxing.R.id.scrollView).getParent().requestDisallowInterceptTouchEvent(false);
				System.out.println("触摸了第1个ScrollView");
				return false;
			}
		});
		
		nationWheel.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				System.out.println("触摸了第2个ScrollView");
				return false;
			}
		});
		// 启用区域设置的默认国家/地区
		nationWheel.setItems(Arrays.asList(countryNames));
		nationWheel.setSeletion(0);
		Log.e("xyz", "手机系统国家：" + Locale.getDefault().getCountry());

		// Without a match countryIndex keeps its default 0 and the wheel stays on the first entry.
		for (int i = 0; i < countryEntries.length; i++)
		{
			if (Locale.getDefault().getCountry().equals(countryCodes[i]))
			{
				nationWheel.setSeletion(i);
				countryIndex = i;
				Log.e("xyz", "手机系统国家位置：" + i);
			}
		}
		// Offset 1 makes onSelected report 1-based ids, hence the subtraction below.
		nationWheel.setOffset(1);

		nationWheel.setOnWheelViewListener(new WheelViewNation.OnWheelViewListener() {
			@Override
			public void onSelected(int id, String txt) {
				// 偏移量为 1，需减一得到数组下标
				countryIndex = id-1;
			}
		});

	}

	/**
	 * Handles the back button, both gender buttons and each page's continue button; every continue
	 * stores its page's value before moving on.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_rel:
				// Back moves one page down; on page 1 nothing happens.
				switch (step)
				{
					case 2:
						showStep(1);
						break;
					case 3:
						showStep(2);
						break;
					case 4:
						showStep(3);
						break;
					case 5:
						showStep(4);
						break;
					default:
						break;
				}
				break;
			case R.id.male_btn:
				// Reset the other gender's button to its unselected look before highlighting this
				// one.
				if (gender == 2) {
					femaleButton.setBackgroundResource(R.drawable.man_0);
					femaleImage.setImageResource(R.drawable.woman_1);
					femaleText.setTextColor(Color.parseColor("#ffffff"));
				}
				
				maleButton.setBackgroundResource(R.drawable.man_3);
				maleImage.setImageResource(R.drawable.man_2);
				maleText.setTextColor(Color.parseColor("#94d04f"));
				gender = 1;
				// A new timer starts on every tap; showStep(2) runs when it finishes.
				countDownTimer = new MyCount(500, 1000);
				countDownTimer.start();
				break;
			case R.id.female_btn:
				if (gender == 1) {
					maleButton.setBackgroundResource(R.drawable.man_0);
					maleImage.setImageResource(R.drawable.man_1);
					maleText.setTextColor(Color.parseColor("#ffffff"));
				}
				femaleButton.setBackgroundResource(R.drawable.woman_3);
				femaleImage.setImageResource(R.drawable.woman_2);
				femaleText.setTextColor(Color.parseColor("#f9d361"));
				gender = 2;
				countDownTimer = new MyCount(500, 1000);
				countDownTimer.start();
				break;
			case R.id.birthday_countinue:
				// getMonth is zero-based, hence the +1.
				birthday = birthPicker.getYear() + "-" + (birthPicker.getMonth() + 1)
						+ "-" + birthPicker.getDayOfMonth();
				showStep(3);
				break;
			case R.id.weight_countinue:
				// Stone mode needs at least one of the two fields; an empty half stays an empty
				// string beside the colon.
				if (weightUnitType == 2) {
					if (stoneEdit.getText().toString().equals("") 
							&& poundsEdit.getText().toString().equals(""))
					{
						showMessageDialog(getResources().getString(R.string.weight_blank));
					}
					else
					{
						weightValue = stoneEdit.getText().toString()  + ":" + poundsEdit.getText().toString();
						showStep(4);
					}
				} else if (weightUnitType == 1) {
					if (weightEdit.getText().toString().equals("")) {
						showMessageDialog(getResources().getString(R.string.weight_blank));
					} else {
						weightValue = weightEdit.getText().toString() ;
						showStep(4);
					}
				} else if(weightUnitType == 0) {
					if (kgEdit.getText().toString().equals("")){
						showMessageDialog(getResources().getString(R.string.weight_blank));
					} else {
						weightValue = kgEdit.getText().toString() ;
						showStep(4);
					}
				}
				break;
			case R.id.height_countinue:
				if (heightUnitType == 1) {
					// Feet mode needs feet or inches; a missing half gives e.g. "5'" or "'7".
					if (feetEdit.getText().toString().equals("") && inchEdit.getText().toString().equals("")) {
						showMessageDialog(getResources().getString(R.string.height_blank));
					} else {
						heightValue = feetEdit.getText().toString() + "'" + inchEdit.getText().toString();
						// Caller 2 skips the country page: with the height captured it starts the
						// upload straight at the profile stage (108).
						if(fromWhichActivity == 2){
							progressDialog = DialogUtil.showProgressDialog(SignUpActivity.this, getString(R.string.setting_user_proDia_message_upload)) ;
							handler.sendEmptyMessage(108);
						}else{
							showStep(5);
						}
					}
				} else {
					if (!cmEdit.getText().toString().equals("")) {
						heightValue = cmEdit.getText().toString();
						if(fromWhichActivity == 2){
							progressDialog = DialogUtil.showProgressDialog(SignUpActivity.this, getString(R.string.setting_user_proDia_message_upload)) ;
							handler.sendEmptyMessage(108);
						}else{
							showStep(5);
						}
					} else {
						showMessageDialog(getResources().getString(R.string.height_blank));
						
					}
				}
				
				break;

			case R.id.pre_countinue:
				// Country page: fetch the host list, then the strip settings for the chosen
				// country; each failure along the way posts 1793.
				progressDialog = DialogUtil.showProgressDialog(SignUpActivity.this, getString(R.string.setting_user_proDia_message_upload)) ;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Response<BasicModel<HostListModel>> response = requestApi.getServicesList(MyApplication.abgVersion).execute() ;
							Log.e(logTag, "response.code()==" + response.code());
							if(response.code() == 200) {
								if(response.body().getResultMessage().equals("100")) {
									List<HostListModel> hosts = response.body().getReturnValue() ;
									if(hosts.size() ==1) {
										SpManager.getInstance().put(MyApplication.userName,"_user_strip_region_host0", hosts.get(0).getCn());
										SpManager.getInstance().put(MyApplication.userName,"_user_strip_region_host1", hosts.get(0).getUs());
										SpManager.getInstance().put(MyApplication.userName,"_user_strip_region_host2", hosts.get(0).getEu()) ;

										NetManager.getInstance().setHost(SpCloudUtil.getStripRegionHost(MyApplication.userName)) ;
										requestApi = NetManager.getInstance().getRequestApi() ;
										try {
											Response<BasicModel<StripSettingsModel>> response1 = requestApi.getUserStripSettings(
													MyApplication.accessToken,
													MyApplication.userName,
													MyApplication.userName,
													countryCodes[countryIndex]).execute() ;
											Log.e(logTag, "getStripRegionHost结果：" + SpCloudUtil.getStripRegionHost(MyApplication.userName)) ;
											if(response1.code() == 200) {
												if (response1.body().getResultMessage().equals("100")){
													List<StripSettingsModel> settings = response1.body().getReturnValue() ;
													if(settings.size() == 1) {
														List<String> countryStripType = settings.get(0).getCountryCodeSupportDevices() ;
														// The BG5S flag is set to 1 and the scan stops at
														// the first "BG5S" entry; each earlier non-matching
														// entry writes 0 first, and an empty list writes
														// nothing.
														for (int i = 0; i < countryStripType.size(); i++)
														{
															if (countryStripType.get(i).equals("BG5S"))
															{
																UserSPUtil.setIsSupportBg5sStatus(SignUpActivity.this, 1);
																break;
															}else{

																UserSPUtil.setIsSupportBg5sStatus(SignUpActivity.this, 0);
															}
														}
														// countryStripTypes must be set before 1794 is
														// posted, since the handler reads it.
														countryStripTypes = settings.get(0).getCountryCodeStripType() ;
														handler.sendEmptyMessage(1794) ;
													}
												} else {
													handler.sendEmptyMessage(1793) ;
												}
											} else {
												handler.sendEmptyMessage(1793) ;
											}
										} catch (IOException e) {
											handler.sendEmptyMessage(1793) ;

											e.printStackTrace();
										}
									} else {
										handler.sendEmptyMessage(1793) ;
									}
								} else {
									handler.sendEmptyMessage(1793) ;
								}
							} else {
								handler.sendEmptyMessage(1793) ;
							}
						} catch (IOException e) {
							handler.sendEmptyMessage(1793) ;

							e.printStackTrace();
						}

					}
				}).start() ;
				break;

			default:
				break ;
		}
		
	}

	/**
	 * Shows a one-button dialog whose OK button closes it; a new dialog is built on each call.
	 */
	public void showMessageDialog(String message) {
		this.dialog = new MaterialDialog(this);
		dialog.setMessageText(message);
		dialog.addFirstButtonText("OK", new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Hardware back mirrors the on-screen back button and consumes the key on pages 2 to 5. On
	 * page 1 it returns false without calling super; only the first, non-repeat press is handled,
	 * and other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			switch (step)
			{
			case 1:
				return false;
			case 2:
				showStep(1);
				break;
			case 3:
				showStep(2);
				break;
			case 4:
				showStep(3);
				break;
			case 5:
				showStep(4);
				break;
			default:
				break;
			}
			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}

	}

}
