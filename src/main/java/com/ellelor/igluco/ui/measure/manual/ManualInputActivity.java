/*
 * Collects one manually entered blood glucose reading with its date, time, meal period, carbs,
 * photos, voice note, medicines and exercise, then saves it. onCreate seeds the date and time from
 * the moment the screen opens, builds the child layouts in initViews, and registers a headset-plug
 * receiver that onDestroy unregisters. Pickers started from onClick report back through
 * onActivityResult, which updates the shared date, time and meal-period fields. Saving validates
 * the input, builds the record with buildBgResult, writes it and its media through the delegates,
 * and can also push it to S Health. Permission results reopen the photo or recording flows in the
 * child layouts.
 */
package com.ellelor.igluco.ui.measure.manual;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.db.Data_TB_Media;
import com.ellelor.igluco.db.Data_TB_Medicine;
import com.ellelor.igluco.model.S_Health.BloodGlucoseData;
import com.ellelor.igluco.model.S_Health.BloodGlucoseInsert;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.history.dao.HistoryDelegate;
import com.ellelor.igluco.ui.measure.ChangeMealPeriodActivity;
import com.ellelor.igluco.ui.measure.ChangeMeasureDateActivity;
import com.ellelor.igluco.ui.measure.ChangeMeasureTimeActivity;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.LogUtil;
import com.ellelor.igluco.utils.MediaUtils;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.TestDate;
import com.ellelor.igluco.utils.bgManager.BG1Manager;
import com.ellelor.igluco.utils.manage.FileUtils;
import com.ellelor.igluco.utils.view.InputMethodLayout;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ellelor.igluco.utils.view.SystemBarTintManager;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import brivaza.androidBg.start.R;

/**
 * The screen's state lives in its fields and in the child layouts' public fields (value text,
 * unit, states, paths), which buildBgResult reads directly at save time.
 */
public class ManualInputActivity extends BaseActivityCommon implements View.OnClickListener {
	private InputBoxRelativeLayout inputBoxLayout;
	private PhotoRelativeLayout photoLayout;
	private RecordRelativeLayout recordLayout;
	private MedicationRelativeLayout medicationLayout;
	private RelativeLayout dateRel,timeRel,mealPeriodRel,backRel,saveRel;
	private ImageView mealTypeImg,mealTypeArrow;
	private TextView dateTxt,timeTxt,mealTypeTxt,carbsTxt;
	private InputMethodLayout bgValueInputLayout;
	private EditText carbsEdit;
	private MaterialDialog dialog;
	private View mealTypeLine;

	private Date currentDate;
	/**
	 * Request codes 1 to 3 are the ones this class passes to startActivityForResult; codes 4, 7,
	 * 8, 9 and 16 are handled in onActivityResult but started elsewhere.
	 */
	private final int dateRequestCode = 1;
	private final int timeRequestCode = 2;
	private final int mealPeriodRequestCode = 3;

	/**
	 * Kept in the formats TestDate produces; measureDateTime joins them with one space, and
	 * onActivityResult splits on that space again.
	 */
	private String measureDate = "";
	private String measureTime = "";
	private String curDate = "";
	private String curTime = "";
	private String measureDateTime = "";

	/**
	 * Zero means no period chosen; onClick refuses to save while it is zero, and 1 to 10 select a
	 * label in updateMealPeriodView.
	 */
	private int mealType = 0;

	/**
	 * The initial empty list is replaced in onCreate by the medication layout's own list, so both
	 * refer to the same medicines.
	 */
	private ArrayList<Data_TB_Medicine> medicines = new ArrayList<>();
	private String storageDir = "";

	/**
	 * Handed to both the photo and record layouts, and stamped and saved as one list, so photo and
	 * voice media go out together.
	 */
	public ArrayList<Data_TB_Media> mediaList = new ArrayList<>();
	/**
	 * Remembers the voice-note entry buildBgResult last appended, so a later call can remove it
	 * before adding a new one.
	 */
	private Data_TB_Media addedRecordMedia;

	/**
	 * Odd codes 1 to 7 plus 9 and 10 put the input box in measure mode 1, while 2, 4, 6 and 8 put
	 * it in mode 0. A code outside 1 to 10 still shows the image and darkens the text but leaves
	 * the label and mode unchanged.
	 */
	private void updateMealPeriodView(int mealType){

		mealTypeImg.setVisibility(View.VISIBLE);
		mealTypeTxt.setTextColor(Color.parseColor("#616161"));

		switch (mealType) {
			case 1:
				mealTypeTxt.setText(getResources().getString(R.string.before_breakfast));
				mealTypeImg.setImageResource(R.drawable.breakfast_1);
				inputBoxLayout.setMeasureMode(1);
				break;
			case 2:
				mealTypeTxt.setText(getResources().getString(R.string.after_breakfast));
				mealTypeImg.setImageResource(R.drawable.breakfast_2);
				inputBoxLayout.setMeasureMode(0);
				break;
			case 3:
				mealTypeTxt.setText(getResources().getString(R.string.before_lunch));
				mealTypeImg.setImageResource(R.drawable.lunch_1);
				inputBoxLayout.setMeasureMode(1);
				break;
			case 4:
				mealTypeTxt.setText(getResources().getString(R.string.after_lunch));
				mealTypeImg.setImageResource(R.drawable.lunch_2);
				inputBoxLayout.setMeasureMode(0);
				break;
			case 5:
				mealTypeTxt.setText(getResources().getString(R.string.before_dinner));
				mealTypeImg.setImageResource(R.drawable.dinner_1);
				inputBoxLayout.setMeasureMode(1);
				break;
			case 6:
				mealTypeTxt.setText(getResources().getString(R.string.after_dinner));
				mealTypeImg.setImageResource(R.drawable.dinner_2);
				inputBoxLayout.setMeasureMode(0);
				break;
			case 7:
				mealTypeTxt.setText(getResources().getString(R.string.bedtime));
				mealTypeImg.setImageResource(R.drawable.bedtime);
				inputBoxLayout.setMeasureMode(1);
				break;
			case 8:
				mealTypeTxt.setText(getResources().getString(R.string.after_snacks));
				mealTypeImg.setImageResource(R.drawable.snack);
				inputBoxLayout.setMeasureMode(0);
				break;
			case 9:
				mealTypeTxt.setText(getResources().getString(R.string.random));
				mealTypeImg.setImageResource(R.drawable.random);
				inputBoxLayout.setMeasureMode(1);
				break;
			case 10:
				mealTypeTxt.setText(getResources().getString(R.string.fasting));
				mealTypeImg.setImageResource(R.drawable.fasting);
				inputBoxLayout.setMeasureMode(1);
				break;
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = this.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int version = android.os.Build.VERSION.SDK_INT;

        // The status bar is made translucent before the tint manager colours the area behind it.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.top_bg_color);

        setContentView(R.layout.activity_manualinput);

		File mCurrentDir;
		// Voice recordings are stored under this root; the directory is created when absent so the
		// record layout can write into it.
		storageDir = FileUtils.rootPath;
		mCurrentDir = new File(FileUtils.rootPath);
		if (!mCurrentDir.exists()) {
			mCurrentDir.mkdir();
		}

		currentDate = new Date();
        
        // measureDate and measureTime are the editable measurement date and time. curDate and
        // curTime keep the moment the screen opened and are passed to the pickers.
        measureDate = TestDate.formatDate(currentDate);
        measureTime = TestDate.formatTime(currentDate);
        
        curDate = TestDate.formatDate(currentDate);
        curTime = TestDate.formatTime(currentDate);
        
        measureDateTime = measureDate + " " + measureTime;
        
        // initViews must run first: the medication layout and the date and time views are null
        // until it has looked them up.
        initViews();
        medicines = medicationLayout.medicines;
        // Replaces the raw date initViews put into dateTxt with the formatted form; the last
        // argument selects the date (1) or time (2) part.
        dateTxt.setText(Method.formatDisplayDateTime(this, measureDateTime, 1));
        timeTxt.setText(Method.formatDisplayDateTime(this, measureDateTime, 2));

		// The three-argument form with an export flag is used from API level 33.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		if (version >= 33) {
			registerReceiver(headsetReceiver, intentFilter, RECEIVER_EXPORTED);
		} else {
			registerReceiver(headsetReceiver, intentFilter);
		}
	}

	/**
	 * Tracks the headset jack: a state extra of 0 marks the BG1 meter as not running, 1 marks it
	 * running, and any other value or a missing extra changes nothing.
	 */
	BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_HEADSET_PLUG)) {    //判断action是否是耳机行为
				if (intent.hasExtra("state")) {    //判断是否有这个状态
					if (intent.getIntExtra("state", 0) == 0) {
						if (MyApplication.isDebug) {
							AndonLogUtils.info("MainActivity", "---------耳机拔出------这里初始化标志位-----");
						}
						BG1Manager.setIsBG1Running(false);
					}
					if (intent.getIntExtra("state", 0) == 1) {
						if (MyApplication.isDebug) {
							AndonLogUtils.info("MainActivity", "----------耳机插入");
						}
						BG1Manager.setIsBG1Running(true);
					}
				}
			}
		}
	};
	
	/**
	 * Looks up all views, wires the child layouts to this activity and to the shared mediaList,
	 * and installs the click, carbs and keyboard listeners.
	 */
	private void initViews()
	{
		inputBoxLayout = (InputBoxRelativeLayout) findViewById(R.id.bginput_rel);
		photoLayout = (PhotoRelativeLayout) findViewById(R.id.input_result_note);
		inputBoxLayout.setActivity(this);
		photoLayout.bindActivity(this);
		// A batch of picked image URIs is passed to the photo layout one by one.
		photoLayout.setChangBack(uris -> addPhotosFromUris(uris));
		photoLayout.setMediaList(mediaList);
		recordLayout = (RecordRelativeLayout) findViewById(R.id.record_rel);
		recordLayout.setFilePath(storageDir);
		recordLayout.setMediaList(mediaList);
		medicationLayout = (MedicationRelativeLayout) findViewById(R.id.inputmeds_rel);
		medicationLayout.setActivity(this);
		carbsTxt = (TextView) findViewById(R.id.carbs_txt);
		carbsTxt.setTypeface(MyApplication.regularTypeface);
		carbsEdit = (EditText) findViewById(R.id.carbs_edit);
		carbsEdit.setTypeface(MyApplication.regularTypeface);
		mealTypeLine = (View) findViewById(R.id.mealtype_line);
		mealTypeArrow = (ImageView) findViewById(R.id.mealtype_sanjiao);
		timeTxt = (TextView) findViewById(R.id.time_txt);
		dateTxt = (TextView) findViewById(R.id.date_txt);
		timeTxt.setTypeface(MyApplication.regularTypeface);
		dateTxt.setTypeface(MyApplication.regularTypeface);
		mealTypeImg = (ImageView) findViewById(R.id.mealtype_img);
		mealTypeTxt = (TextView) findViewById(R.id.mealtype_txt);
		mealTypeTxt.setTypeface(MyApplication.regularTypeface);
		mealPeriodRel = (RelativeLayout) findViewById(R.id.mealperiod_rel);
		dateRel = (RelativeLayout) findViewById(R.id.date_rel);
		timeRel = (RelativeLayout) findViewById(R.id.time_rel);
		backRel = (RelativeLayout) findViewById(R.id.back_rel);
		saveRel = (RelativeLayout) findViewById(R.id.save_rel);
		bgValueInputLayout = (InputMethodLayout) findViewById(R.id.bgvaluebg_rel);

		// Placeholder text; onCreate overwrites it with the formatted date right after this method
		// returns.
		dateTxt.setText(measureDate);
		
		// Until a period is chosen the icon is hidden and a grey prompt is shown;
		// updateMealPeriodView reverses both.
		mealTypeImg.setVisibility(View.INVISIBLE);
		mealTypeTxt.setText(getResources().getString(R.string.select_meal_period));
		mealTypeTxt.setTextColor(Color.parseColor("#d2d2d2"));
		
		backRel.setOnClickListener(this);
		saveRel.setOnClickListener(this);
		dateRel.setOnClickListener(this);
		timeRel.setOnClickListener(this);
		mealPeriodRel.setOnClickListener(this);
		
		carbsEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 判断小数点后只能输入一位
				if (s.toString().contains(".")) {
					// Keeps one digit after the dot: in "12.34" the dot is at index 2 and 5-1-2=2
					// digits follow, so the text becomes "12.3". Calling setText here fires the
					// watcher again, and the shortened text passes this check, so the loop stops.
					if (s.length() - 1 - s.toString().indexOf(".") > 1) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 2);
						carbsEdit.setText(s);
						carbsEdit.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor placed after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					carbsEdit.setText(s);
					carbsEdit.setSelection(2);
				}
				// 如果第一个数字为0，第二个不为点，就不允许输入
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						carbsEdit.setText(s.subSequence(0, 1));
						carbsEdit.setSelection(1);
						return;
					}
				}
				
				// Past the first two characters the text is parsed as a float, ignoring a trailing
				// dot, and anything above 100000 is replaced by "100000.0". Text that cannot be
				// parsed leaves carbText at 0.
				if (start > 1) {
					float carbText = 0;
					try {
						if (s.toString().endsWith(".")) {
							carbText = Float.parseFloat(s.toString().substring(0, s.toString().length() - 1));
						}else{
							carbText = Float.parseFloat(s.toString());
						}
					} catch (NumberFormatException e) {
						
					}
					if (carbText > 100000.0) {
						String maxTempStr = String.valueOf(100000.0);
						carbsEdit.setText(maxTempStr);
						carbsEdit.setSelection(carbsEdit.getText().toString().length());
					}else if(carbText < 0){
						String minTempStr = String.valueOf(0);
					}
					
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				// Repeats the upper clamp after the edit using integer parsing; "100500." parses
				// as 100500 and is reset to "100000.0".
				if (s != null && !s.equals("")) {
					float carbText = 0;
					try {
						if (s.toString().endsWith(".")) {
							carbText = Integer.parseInt(s.toString().substring(0, s.toString().length() - 1));
						}else{
							carbText = Integer.parseInt(s.toString());
						}
					} catch (NumberFormatException e) {
						
					}
					if (carbText > 100000.0) {
						String maxTempStr = String.valueOf(100000.0);
						carbsEdit.setText(maxTempStr);
						carbsEdit.setSelection(carbsEdit.getText().toString().length());
					}
				}

			}
		});
		
		// Keyboard state changes from the input layout are passed to onKeyboardStateChanged.
		bgValueInputLayout.setOnkeyboarddStateListener(state -> onKeyboardStateChanged(state));
		
	}

	private void onKeyboardStateChanged(int state) {
		// On state -2 the typed value is shown and checked against the allowed range.
		if (state == -2) {
			inputBoxLayout.showValue();
			inputBoxLayout.validateRange();
		}
	}
	
    /**
     * Each OK handler dismisses whichever dialog is currently stored in the shared dialog field.
     */
    private void onNoDatetimeOk(View v) {
    	
		dialog.dismiss();
		
	}

	private void onNullValueOk(View v) {
    	
		dialog.dismiss();
		
	}
	
	private void onNoTimePeriodOk(View v) {
		
		// Restores the neutral line colour and arrow that onClick painted red when no meal period
		// was chosen.
		mealTypeLine.setBackgroundColor(Color.parseColor("#e0e0e0"));
		mealTypeArrow.setImageResource(R.drawable.sanjiao);
		dialog.dismiss();
		
	}

	private void addPhotosFromUris(List<Uri> uris) {
		for (Uri uri : uris) {
			photoLayout.handlePickedUri(uri);
		}
	}
	
	/**
	 * Reads the Wi-Fi MAC address and strips its colons; the result is one input to phoneDataID.
	 */
	private String getMacAddress() { 
    	WifiManager wm=(WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    	WifiInfo info = wm.getConnectionInfo();  
	    return info.getMacAddress().replaceAll(":", "");
	}
	
	/**
	 * Builds the record from the current screen state, and it has side effects. When a voice note
	 * exists it appends a media entry to mediaList, replacing the one an earlier call added. It also stamps
	 * all media and medicines with a new phoneDataID and iHealthID, and gives every medicine a
	 * fresh MedicineID.
	 */
	private Data_TB_BGResult buildBgResult()
	{
		// One timestamp serves as creation and change time for the record and every medicine, and
		// it also goes into phoneDataID.
		long systemTime = Method.getSystemTime();
		
		String macaddress = getMacAddress();
		
		String phoneDataID = Method.buildPhoneDataId(macaddress, systemTime);
		
		Data_TB_BGResult localBg = new Data_TB_BGResult();
		
		localBg.setChangeType(1);
		localBg.setLastChangeTime(systemTime);
		localBg.setPhoneCreateTime(systemTime);
		
		localBg.setLat(0);
		localBg.setLon(0);
		localBg.setTimeZone(Method.getTimeZone());
		
		// If the displayed value does not parse as a float, 20 is saved instead. Unit 0 is stored
		// as entered, and any other unit is converted with toStoredBgValue first.
		float value = 20;
		try {
			value = Float.parseFloat(inputBoxLayout.valueText.getText().toString());
		} catch (NumberFormatException e) {
			
		}
		if (inputBoxLayout.bgUnit == 0) {
			localBg.setBGValue(value);
		}else{
			localBg.setBGValue(Method.toStoredBgValue(value));
		}
		
		// Each flag is 1 only when the matching state in the medication layout is exactly 1;
		// otherwise it is 0.
		if (medicationLayout.oralState == 1) {
			localBg.setMedication(1);
		}else{
			localBg.setMedication(0);
		}
		if (medicationLayout.insulinState == 1) {
			localBg.setInsulin(1);
		}else {
			localBg.setInsulin(0);
		}
		if (mealType != 0) {
			localBg.setMTimeType(mealType);
		}else{//根据实际时间生成餐段
			// Fallback from the hour in the first two characters of measureTime: 5 to 10 gives 1,
			// 11 to 16 gives 3, 17 to 22 gives 5, and 23 or 0 to 4 gives 7. For example "08:30"
			// gives 1.
			int hour = Integer.parseInt(measureTime.substring(0, 2));
			if (hour > 4 && hour <= 10) {//早餐前
				localBg.setMTimeType(1);
			}else if(hour > 10 && hour<= 16){//午餐前
				localBg.setMTimeType(3);
			}else if (hour > 16 && hour <= 22) {//晚餐前
				localBg.setMTimeType(5);
			}else{//睡前
				localBg.setMTimeType(7);
			}
		}
		
		localBg.setMeasureType(1);
		
		localBg.setMeasureTime(Method.parseDateTime(measureDateTime));
		
		localBg.setNote(photoLayout.noteEdit.getText().toString());
		
		localBg.setMechineType("BG");
		localBg.setMechineDeviceID("");
		localBg.setBottleId("0");
		
		// Exercise is coded as 1 for yes and 2 for no, unlike the 1/0 medication flags.
		if (medicationLayout.exercisedState == 1) {
			localBg.setSports(1);
		}else{
			localBg.setSports(2);
		}
		localBg.setSportTime(medicationLayout.savedDurationHour + ":" + medicationLayout.savedDurationMin);
		
		// A trailing dot is dropped and values above 100000 become "100000", so "100500." is saved
		// as "100000". Text that is not a whole number, such as "12.5" or "", makes parseLong
		// throw; the trace is printed and the text is saved as it is.
		String carb = carbsEdit.getText().toString();
		if (carb.endsWith(".")) {
			carb = carb.substring(0, carb.length()-1);
		}
		try {
			if (Long.parseLong(carb) > 100000) {
				carb = "100000";
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		localBg.setMeal(carb);
		localBg.setEffective(1);
		localBg.setiHealthID(MyApplication.userName);
		
		// Photo flag 1 means at least one bitmap and 2 means none; the joined path string is
		// stored either way.
		if (photoLayout.bitmapList.size() > 0) {
			localBg.setMealPhoto(1);	
			localBg.setMealPhotoPaths(photoLayout.imagePathsJoined);
		}else {
			localBg.setMealPhoto(2);
			localBg.setMealPhotoPaths(photoLayout.imagePathsJoined);
		}
		// Removing the entry an earlier call added keeps repeated builds from piling up duplicate
		// voice-note media. On the first call there is nothing to remove.
		mediaList.remove(addedRecordMedia);
		addedRecordMedia = null;
		// The voice-note media entry is file type 2, carries the recording's ID and path, and
		// embeds the file as Base64; if encoding throws, the entry is added without file content.
		if (recordLayout.hasRecording) {
			localBg.setRecord(1);
			localBg.setRecordPath(recordLayout.FilePath);
			localBg.setRecordTime(recordLayout.recordTime);
			
			long times = Method.getSystemTime();
			Data_TB_Media recordMedia = new Data_TB_Media();
			recordMedia.setChangeType(1);
			recordMedia.setFileType(2);
			recordMedia.setLastChangeTime(times);
			recordMedia.setPhoneCreateTime(times);
			recordMedia.setFileID(recordLayout.FileID);
			recordMedia.setFilePath(recordLayout.FilePath);
			try {
				recordMedia.setFile(Method.encodeFileBase64(recordLayout.FilePath));
			} catch (Exception e) {
				e.printStackTrace();
			}
			addedRecordMedia = recordMedia;
			mediaList.add(recordMedia);
		} else {
			localBg.setRecord(2);
			localBg.setRecordPath("");
			localBg.setRecordTime("");
		}
		
		// Either unit text leads to the same stamping: the record, every media entry and every
		// medicine get this build's phoneDataID and the current user ID, and each medicine also
		// gets a new hyphen-free UUID as MedicineID.
		if (inputBoxLayout.unitText.getText().toString().equals("mmol/L")) {
			localBg.setPhoneDataID(phoneDataID);
			if (mediaList.size() > 0) {
				for (int i = 0; i < mediaList.size(); i++) {
					mediaList.get(i).setPhoneDataID(phoneDataID);
					mediaList.get(i).setiHealthID(MyApplication.userName);
				}
			}
			if (medicines.size() > 0) {

				for (int i = 0; i < medicines.size(); i++) {
					medicines.get(i).setPhoneDataID(phoneDataID);
					medicines.get(i).setiHealthID(MyApplication.userName);
					medicines.get(i).setChangeType(1);
					medicines.get(i).setCreateTime(systemTime);
					medicines.get(i).setDateType(2);
					medicines.get(i).setIsRecentlyUsed(1);
					medicines.get(i).setLastChangeTime(systemTime);
					medicines.get(i).setMedicineID(UUID.randomUUID().toString().replaceAll("-", ""));
				}

			}
		}else {

			localBg.setPhoneDataID(phoneDataID);
			if (mediaList.size() > 0) {
				for (int i = 0; i < mediaList.size(); i++) {
					mediaList.get(i).setPhoneDataID(phoneDataID);
					mediaList.get(i).setiHealthID(MyApplication.userName);
				}
			}
			if (medicines.size() > 0) {

				for (int i = 0; i < medicines.size(); i++) {
					medicines.get(i).setPhoneDataID(phoneDataID);
					medicines.get(i).setiHealthID(MyApplication.userName);
					medicines.get(i).setChangeType(1);
					medicines.get(i).setCreateTime(systemTime);
					medicines.get(i).setDateType(2);
					medicines.get(i).setIsRecentlyUsed(1);
					medicines.get(i).setLastChangeTime(systemTime);
					medicines.get(i).setMedicineID(UUID.randomUUID().toString().replaceAll("-", ""));
				}

			}
		}
		// The record is given the same list object the medication layout holds, and that list has
		// just been modified above.
		localBg.setMedicines(medicines);
		
		localBg.setPill("");
		localBg.setSnacks(2);
		localBg.setRandom(2);
		
		return localBg;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are ignored, so a cancelled picker leaves every field
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case dateRequestCode:
			{
				// The date picker returns the new date under the "birthday" extra; the time is
				// kept and the combined string is rebuilt.
				measureDate = data.getStringExtra("birthday");
				measureDateTime = measureDate + " " + measureTime;
				dateTxt.setText(Method.formatDisplayDateTime(this, measureDateTime, 1));
				
				break;
			}
			case timeRequestCode:
			{
				measureTime = data.getStringExtra("measuretime");
				
				measureDateTime = measureDate + " " + measureTime;
				
				// A time later than now on the chosen date is replaced by the current moment, and
				// measureDate and measureTime are re-split from it at the space. For example,
				// picking 23:00 today at 15:00 stores 15:00 today. parseDateTime is compared
				// against currentTimeMillis()/1000, so it works in seconds.
				if (Method.parseDateTime(measureDateTime) > System.currentTimeMillis()/1000) {
					measureDateTime = Method.formatTimestamp(System.currentTimeMillis()/1000);
					String[] dateTimeStr = measureDateTime.split(" ");
					measureDate = dateTimeStr[0];
					measureTime = dateTimeStr[1];
				}
				
				timeTxt.setText(Method.formatDisplayDateTime(this, measureDateTime, 2));
				
				break;
			}
			case mealPeriodRequestCode:
			{
				// Zero is the default if the extra is missing, and showValue refreshes the value
				// display for the measure mode just set.
				mealType = data.getIntExtra("mealtype", 0);
				updateMealPeriodView(mealType);
				inputBoxLayout.showValue();

				break;
			}
			case 4:
			{
				String name = data.getStringExtra("MedicineName");
				String nick = data.getStringExtra("MedicineNickName");
				int type = data.getIntExtra("MedicineType", 0);
				medicationLayout.addMedicine(name, nick, type);
				
				break;
			}
			case 7:
			{
				int hour = data.getIntExtra("hour", 0);
				int min = data.getIntExtra("min", 0);
				
				// A duration of 0 hours and 0 minutes clears the exercise entry; anything else
				// shows the returned text and stores hour and minute for buildBgResult's sport
				// time.
				if (hour == 0 && min == 0) {
					medicationLayout.resetDuration();
				}else{
					
					String duration = data.getStringExtra("duration");
					
					medicationLayout.durationTxt.setText(duration);
					medicationLayout.durationTxt.setTextColor(Color.parseColor("#616161"));
					
					medicationLayout.savedDurationHour = data.getIntExtra("hour", 0);
					medicationLayout.savedDurationMin = data.getIntExtra("min", 0);
					medicationLayout.markExercised();
				}
				
				break;
			}
			case 8:
			{
				// A picked image is accepted while at most three paths are listed; otherwise the
				// last path in the list is dropped.
				if (photoLayout.imagePathList.size() <= 3 && data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						photoLayout.handlePickedUri(selectedImage);
					}
				} else {
					photoLayout.imagePathList.remove(photoLayout.imagePathList.size() - 1);
				}
				break;
			}
			case 9:
			{
				if (data != null) {
					photoLayout.addPhotoRecord();
				}
				break;
			}
			case 16:
			{
				// Camera results are taken only while fewer than three photos exist: a returned
				// URI is preferred, then the thumbnail bitmap under the "data" extra, and
				// otherwise a failure toast is shown.
				if (photoLayout.imagePathList.size() < 3) {
					// 获取照片的Bitmap对象（传递Bitmap）
					Bitmap photo = data.getParcelableExtra("data");
					LogUtil.logTagged("hss", "photo====" + photo);
					if (data.getData() != null) {
						photoLayout.handleUri(data.getData());
					} else if (photo != null) {
						LogUtil.logTagged("hss", " TAKE_PICTURE data.getData() == null ");
						photoLayout.saveCapturedBitmap(photo);
					} else {
						Toast.makeText(this, this.getResources().getString(R.string.user_userinfo_takephoneError_take_failed), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			default:
				break;
			}
		}
	}
	
    @Override
    public void onClick(View v) {
    	Intent intent;
    	switch (v.getId()) {
    	case R.id.back_rel:
    	{
    		finish();
			
    		break;
    	}
    	case R.id.save_rel:
    	{
			// Order matters: the value is shown and clamped before the placeholder check, so the
			// check and buildBgResult see the final text.
			MyApplication.manualInputFlag = false;
			inputBoxLayout.showValue();
			inputBoxLayout.clampRange();
    		View view = getWindow().peekDecorView();
    		if (view != null) {
    			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
    		
			// The dash placeholder means no value was entered; the box is marked and saving stops.
			if (inputBoxLayout.valueText.getText().toString().equals("— —")) {

				inputBoxLayout.valueText.setBackgroundResource(R.drawable.bgvalue_input_2);
				
				showNullValueDialog(getResources().getString(R.string.act_manualInput_dialog_null));

				break;
				
			}
    		if (measureDateTime.equals("")) {
    			
    			showNoDatetimeDialog(getResources().getString(R.string.no_datetime));
    			
    			break;
    			
			}
    		
    		if (mealType == 0) {
    			
    			mealTypeLine.setBackgroundColor(Color.parseColor("#f56464"));
    	    	mealTypeArrow.setImageResource(R.drawable.sanjiao_red);
    			
    			showNoTimePeriodDialog(getResources().getString(R.string.no_timeperiod));
    			
    			break;
    			
			}

    		// Checks passed, so the record is built, then added and updated through
    		// MeasureDelegate. Media is written whenever any exists, even when a record write
    		// fails.
    		Data_TB_BGResult localBg = buildBgResult();
    		
    		Boolean isSuccess = MeasureDelegate.getInstance(this).addBGResult(localBg);

			Boolean isSuccess2 = MeasureDelegate.getInstance(this).updateBGResult(localBg);
    		if (mediaList.size() > 0) {
				HistoryDelegate.getInstance(this).addMedia(mediaList);
				HistoryDelegate.getInstance(this).addMediaUpdate(mediaList);
			}
    		// Only when both record writes report success is the reading sent to S Health (if
    		// authorised), the main screen flagged to refresh and opened on tab 0, and this screen
    		// finished.
    		if (isSuccess && isSuccess2) {

				AndonLogUtils.debug("zw", "isConnectSHealth = " + MyApplication.isSHealthAuthorized);
    			if (MyApplication.isSHealthAuthorized) {
    				uploadBloodGlucose(localBg);
				}

				MyApplication.needRefresh = true;
    			Intent intent2 = new Intent(ManualInputActivity.this,MainActivity.class);
    			MainActivity.currentTab = 0;
    			MainActivity.showType = 1;
    			startActivity(intent2);
    			finish();
    		}
    		
    		break;
    	}
    	case R.id.date_rel:
    	{
			intent = new Intent();
			intent.setClass(this, ChangeMeasureDateActivity.class);
			// Both pickers get the current choice plus the date or time when this screen opened.
			intent.putExtra("birthdate", measureDate);
			intent.putExtra("curdate", curDate);
			startActivityForResult(intent, dateRequestCode);
			
    		break;
    	}
    	case R.id.time_rel:
    	{
			intent = new Intent();
			intent.setClass(this, ChangeMeasureTimeActivity.class);
			intent.putExtra("measuretime", measureTime);
			intent.putExtra("curtime", curTime);
			startActivityForResult(intent, timeRequestCode);
    		
    		break;
    	}
    	case R.id.mealperiod_rel:
    	{
			intent = new Intent();
			intent.setClass(this, ChangeMealPeriodActivity.class);
			intent.putExtra("mealtype", mealType);
			startActivityForResult(intent, mealPeriodRequestCode);
    		
    		break;
    	}
    	default:
    		break;
    	}
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}

	@Override
	protected void onDestroy() {
		
		// Releases the recorder's media first, then unregisters the receiver that onCreate
		// registered.
		recordLayout.releaseMedia();

		unregisterReceiver(headsetReceiver);
		
		super.onDestroy();
		
	}

	// 将血糖数据写入 S Health
	private void uploadBloodGlucose(Data_TB_BGResult local) {

		// The record's measure time, note and meal type are copied across, and the glucose value
		// is converted with toSHealthBgValue before insertion.
		BloodGlucoseInsert shlinduos = new BloodGlucoseInsert(MyApplication.samsungHealthStore);

		BloodGlucoseData bg = new BloodGlucoseData();
		bg.setStartTime(local.getMeasureTime());
		bg.setGlucose(Method.toSHealthBgValue(local.getBGValue()));
		bg.setComment(local.getNote());
		bg.setMealType(local.getMTimeType());
		bg.setMeasurementType(2);
		bg.setSampleSourceType(0);
		shlinduos.insertRecord(bg);

	}
    
    // 缺省日期提示框
    public void showNoDatetimeDialog(String contentStr){

    	// Each dialog method stores a new instance in the shared dialog field, which its OK
    	// handler later dismisses.
    	dialog = new MaterialDialog(this);

    	dialog.setMessageText(contentStr);
    	
		dialog.addFirstButtonText(getResources().getString(R.string.ok), v -> onNoDatetimeOk(v));
    	
    	dialog.show();
    	
    }

    // 空数据提示框
    public void showNullValueDialog(String contentStr){
    	
    	dialog = new MaterialDialog(this);

    	dialog.setMessageText(contentStr);
    	
    	dialog.addFirstButtonText(getResources().getString(R.string.ok), v -> onNullValueOk(v));

    	dialog.show();
    	
    }

    // 缺省餐段提示框
    public void showNoTimePeriodDialog(String contentStr){
    	
    	dialog = new MaterialDialog(this);

    	dialog.setMessageText(contentStr);
    	
    	dialog.addFirstButtonText(getResources().getString(R.string.ok), v -> onNoTimePeriodOk(v));

    	dialog.show();
    	
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// An empty permissions array returns at once; the checks below read index 0 without
		// further guard.
		if (permissions.length == 0) {
			return;
		}

		// Camera (1), media images (7) and external storage (4) each reopen the photo dialog once
		// granted.
		if (requestCode == 1 && permissions[0].equals(Manifest.permission.CAMERA)
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			photoLayout.showPhotoDialog();

		}

		if (requestCode == 7) {
			if (permissions[0].equals("android.permission.READ_MEDIA_IMAGES")
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED){

				photoLayout.showPhotoDialog();

			}
		}else if (requestCode == 4){
			if (permissions[0].equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
				photoLayout.showPhotoDialog();
			}
		}else if (requestCode == 10){
			// Request 10 expects two entries. If full image access is also granted, the photo
			// dialog opens; otherwise the path list is cleared, at most the first two images
			// returned by queryImages are added, and the method returns.
			if (permissions[0].equals("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (permissions[1].equals("android.permission.READ_MEDIA_IMAGES")) {
					if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
						photoLayout.showPhotoDialog();
					} else {
						List<MediaUtils.Media> list = MediaUtils.queryImages(getContentResolver());
						photoLayout.imagePathList.clear();
						for (int i = 0; i < list.size(); i++) {
							if (i >= 2) {
								return;
							}
							Uri path = list.get(i).getUri();
							if (path != null) {
								photoLayout.handlePickedUri(path);
							}
						}
					}
				}
			}

		}

		// Request 6 starts or stops recording once audio permission is granted.
		if (requestCode == 6 && permissions[0].equals(Manifest.permission.RECORD_AUDIO)
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			recordLayout.toggleRecord();

		}
	}
}
