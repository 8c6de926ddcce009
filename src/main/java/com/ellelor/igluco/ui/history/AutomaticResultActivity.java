/*
 * Runs the record-detail screen for one glucose reading. onCreate binds the views and
 * readIntentExtras takes the ids or the passed-in values. loadResultData then copies the stored BG
 * and insulin rows into fields and views, and updateMedicineList and loadExistingPhotos draw the
 * medicine rows and the photo grid. Child screens for meal period, medication and exercise
 * duration, plus the camera and the gallery, report back through onActivityResult or the two
 * result launchers, each updating the same fields. Saving runs buildResult, which writes media
 * rows and returns editedBgResult for HistoryDelegate, and mirrors each change into a table whose
 * name ends in _up; deleting queues a change-type-2 copy there before removing the local row.
 */
package com.ellelor.igluco.ui.history;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.ellelor.communication.utils.Log;
import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.db.Data_TB_InsulinResult;
import com.ellelor.igluco.db.Data_TB_Media;
import com.ellelor.igluco.db.Data_TB_Medicine;
import com.ellelor.igluco.model.S_Health.BloodGlucoseData;
import com.ellelor.igluco.model.S_Health.BloodGlucoseDelete;
import com.ellelor.igluco.model.S_Health.BloodGlucoseInsert;
import com.ellelor.igluco.model.S_Health.BloodGlucoseUpdate;
import com.ellelor.igluco.net.tools.NetTools;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.afterRegister.BleSetupSearchingActivity;
import com.ellelor.igluco.ui.history.dao.HistoryDelegate;
import com.ellelor.igluco.ui.measure.BG5sMeasureActivity;
import com.ellelor.igluco.ui.measure.ChangeMealPeriodActivity;
import com.ellelor.igluco.ui.measure.ChangeSportDurationActivity;
import com.ellelor.igluco.ui.measure.MedicationListActivity;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.ui.measure.manual.RecordDrawBar;
import com.ellelor.igluco.ui.settings.general.mydevices.MyDeviceEditActivity;
import com.ellelor.igluco.utils.MediaUtils;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.bgManager.BG1Manager;
import com.ellelor.igluco.utils.manage.Bimp;
import com.ellelor.igluco.utils.manage.FileUtils;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ellelor.igluco.utils.view.PhotoDialog;
import com.ellelor.igluco.utils.view.SystemBarTintManager;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import brivaza.androidBg.start.R;

/**
 * Shows one stored glucose record, with an optional insulin record, and lets the user edit its
 * meal period, medicines, exercise, carbs, note, up to three photos and a voice note of up to 60
 * seconds. The static fields are shared by all instances; loadResultData resets the medicine
 * lists and the by-hand toggle flags for each record it shows.
 */
public class AutomaticResultActivity extends BaseActivityCommon implements OnClickListener {

	/**
	 * Set when the user turns the oral toggle on by hand in onClick. While it is true,
	 * removeMedicine leaves tookOral on even after the last type 1 medicine is deleted; turning
	 * the toggle off by hand clears it again.
	 */
	private static boolean oralManuallySet;
	/**
	 * Insulin counterpart of oralManuallySet: set by a hand tap on the insulin toggle, it stops
	 * removeMedicine from clearing tookInsulin when no type 2 medicine is left.
	 */
	private static boolean insulinManuallySet;
	/**
	 * Working medicine list behind medicinesAdapter. loadResultData replaces it with the rows from
	 * MeasureDelegate, addMedicine appends at most 20 distinct names, and the adapter's delete
	 * button removes entries; buildResult stamps every entry and hands the list to editedBgResult.
	 */
	private static ArrayList<Data_TB_Medicine> medicines = new ArrayList<Data_TB_Medicine>();
	/**
	 * Medicines deleted from the list during this edit, collected by removeMedicine. buildResult
	 * marks each with change type 2 and appends them to medicines, so the saved list carries both
	 * kept and removed entries.
	 */
	private static ArrayList<Data_TB_Medicine> removedMedicines = new ArrayList<Data_TB_Medicine>();
	public static AutomaticResultActivity instance = null;

	private TextView durationText;
	private GridView photoGrid;
	private RelativeLayout mealPeriodRel;
	private PhotoDialog photoDialog;
	private RelativeLayout durationRel;
	private RelativeLayout backRel;
	private RelativeLayout saveRel;
	private GridAdapter photoAdapter;
	private RelativeLayout deleteRel;
	private TextView medicationText, activityText, carbsText, noteText;
	private MaterialDialog dialog;
	private Data_TB_BGResult bgResult;
	/**
	 * MeasureTime of the loaded BG row, used as the key when the delete dialog removes the
	 * matching entry through BloodGlucoseDelete.
	 */
	private long originalMeasureTime;
	private Data_TB_InsulinResult insulinResult;
	/**
	 * Row that is saved or queued: loadResultData copies the identifying columns of the BG row
	 * into it, buildResult adds the edited values, and the delete dialog stores it with change
	 * type 2.
	 */
	private Data_TB_BGResult editedBgResult;
	/**
	 * Insulin counterpart of editedBgResult, filled by loadResultData and written only by the
	 * delete dialog.
	 */
	private Data_TB_InsulinResult editedInsulinResult;
	private TextView dateText, timeText;
	private ListView medicinesListView;
	private TextView bgUnitText;
	private RelativeLayout addMedicineRel;
	private RecordDrawBar recordBar;
	private TextView bgValueText;
	private TextView recordTimeText;
	private ImageView bgValueImage;
	private LinearLayout medicineListLayout;
	private ImageView voiceStateImage;
	private RelativeLayout mealPeriodLayout;
	private ImageView deletePlayerImage;
	private RelativeLayout tookOralRel;
	private RelativeLayout warningRel;
	private TextView tookOralText;
	private TextView warningText;
	private ImageView tookOralImage;
	/**
	 * The from extra. It is read only when saving with fromWhich 12, where 15 returns to
	 * MyDeviceEditActivity, 16 opens MainActivity with tab fields reset, and any other value opens
	 * MainActivity with progressTab reset.
	 */
	private int fromSource;
	private RelativeLayout tookInsulinRel;
	private TextView tookInsulinText;
	/**
	 * Launcher registered in onCreate for the ACTION_PICK gallery intent used when the system
	 * photo picker is unavailable; its result arrives in onGalleryResult.
	 */
	ActivityResultLauncher<Intent> pickImageLauncher;
	private ImageView tookInsulinImage;
	/**
	 * Launcher registered in onCreate for PickMultipleVisualMedia with a limit of three; the
	 * chosen URIs arrive in onPhotosPicked.
	 */
	private ActivityResultLauncher<PickVisualMediaRequest> pickMediaLauncher;
	private RelativeLayout exercisedRel;
	private TextView exercisedText;
	private ImageView exercisedImage;
	private RelativeLayout medsNameRel;
	private RelativeLayout delMedsRel;
	private EditText medsDoseEdit;
	private TextView medsNameText;
	private RelativeLayout cameraBgRel;
	private TextView medsUnitText;
	private RelativeLayout notesImagesRel;
	private EditText carbsEdit;
	/**
	 * Path of the newest photo file. addPhotoFromUri and addCameraBitmap set it, and addPhotoMedia
	 * and the mealPhotoPaths update read it right afterwards, so it must name the file just
	 * written.
	 */
	private String currentImagePath;
	private EditText noteEdit;
	private ImageView voiceStateButton;
	private ImageView mealTypeImage;
	/**
	 * Pixel size of the R.dimen.dp resource, read in onCreate. It scales the thumbnail corner
	 * value (density times 1.6, so 3.0 gives 4 after the int cast) and the photo grid width.
	 */
	private float density;
	private TextView mealTypeText;

	/**
	 * recordPath of the voice note stored with the BG row. buildResult compares the current
	 * recordPath with it to tell whether the user recorded a replacement.
	 */
	private String originalRecordPath = "";
	/**
	 * Recording length in whole seconds as text, written as RecordTime on save. It comes from the
	 * stored row or from recordSeconds when a recording stops.
	 */
	private String recordRawTime = null;
	/**
	 * True when the BG row already had a voice note; buildResult then queues that file for
	 * deletion if it was removed or replaced.
	 */
	private boolean hasOriginalRecord = false;
	/**
	 * 1 while no recording exists, so a tap on the voice button starts or stops the microphone; 2
	 * once a recording exists. loadResultData sets it from the record column.
	 */
	private int recordState = 1;
	/**
	 * 1 while playback is idle or running, 2 while paused; toggleRecording uses it to choose
	 * between pause and resume.
	 */
	private int playState = 1;
	private String recordPath = "";
	/**
	 * When true, toggleRecording plays or pauses the note instead of recording, and buildResult
	 * saves the path and length.
	 */
	private boolean hasRecording = false;
	private MediaPlayer mediaPlayer = null;
	private MediaRecorder mediaRecorder = null;
	private String recordFileId = "";
	/**
	 * Whole seconds recorded so far, advanced by each message-0 tick. Before playback
	 * toggleRecording overwrites it with the clip length, and playbackRunnable stops once
	 * playbackSeconds passes it.
	 */
	private int recordSeconds = 0;
	/**
	 * Second to be shown next during playback. playbackRunnable increments it after each draw, so
	 * while playing it is one ahead of the displayed time.
	 */
	private int playbackSeconds = 0;
	/**
	 * Starts as FileUtils.SDPATH in onCreate. Each new recording builds its path on this value and
	 * then stores the full new path back here.
	 */
	private String recordBasePath = "";
	/**
	 * mealPhoto column of the loaded row; 1 makes loadExistingPhotos load the files listed in
	 * mealPhotoPaths, any other value hides the photo area.
	 */
	private int mealPhotoFlag = 0;
	/**
	 * Comma-joined paths of the photos kept with the record, e.g. /x/a.png,/x/b.png, saved as
	 * MealPhotoPaths. A removal can leave empty entries such as ,/x/b.png, which
	 * loadExistingPhotos skips.
	 */
	private String mealPhotoPaths = "";
	private String imageFileId = "";
	private ArrayList<Data_TB_Media> recordMedia = new ArrayList<Data_TB_Media>();
	private int medicineIndex = 1;
	/**
	 * Photo file paths in grid order, kept in step with photoBitmaps: entry i here and entry i
	 * there describe the same photo, and removePhoto drops both at one index.
	 */
	private List<String> photoPaths = new ArrayList<String>();
	private List<Bitmap> photoBitmaps = new ArrayList<Bitmap>();
	/**
	 * Media rows for the photos stored with the record when it opened, built by loadExistingPhotos
	 * and listed first in the grid.
	 */
	private ArrayList<Data_TB_Media> originalPhotoMedia = new ArrayList<Data_TB_Media>();
	/**
	 * Original photos the user removed; buildResult queues each with change type 2 and deletes its
	 * TB_Media row once the queue insert succeeds.
	 */
	private ArrayList<Data_TB_Media> removedPhotoMedia = new ArrayList<Data_TB_Media>();
	/**
	 * Media rows for photos added during this edit, one per addPhotoMedia call, in grid order
	 * after the originals. They reach TB_Media and TB_Media_up only on save.
	 */
	private ArrayList<Data_TB_Media> newPhotoMedia = new ArrayList<Data_TB_Media>();
	private boolean hasOriginalPhotos = false;
	/**
	 * fromWhichActivity extra. 9 shows values passed in the intent with every editor disabled;
	 * other values load rows by id. It also picks the warning text, which buttons show, and where
	 * saving and deleting lead.
	 */
	private int fromWhich = 0;
	/**
	 * Reading as display text in bgUnit, e.g. 5.6 or 101.0. The text 0.0 is drawn as LOW; any
	 * other value is parsed as a float by updateBgIndicator.
	 */
	private String bgValue = "-1";
	private String bgUnit = "mmol/L";
	private String dateString = "02/02/2014";
	private String timeString = "08:30 PM";
	/**
	 * meal_bg extra, used as the meal period only when fromWhich is 9.
	 */
	private int mealType = 1;
	private String bgDataId = "";
	private String insulinDataId = "";
	/**
	 * True when the exercised toggle was switched on by hand; then clearing the duration to 0 h 0
	 * min in onActivityResult keeps exercised on.
	 */
	private boolean exerciseManual = false;
	/**
	 * Exercise duration parts, passed to ChangeSportDurationActivity and saved by buildResult as
	 * hours:minutes, e.g. 1:5 for one hour five minutes.
	 */
	private int durationHours = 0;
	private int durationMinutes = 0;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult matches them by the literal
	 * values 3 and 7.
	 */
	private final int mealTypeRequest = 3;
	private final int durationRequest = 7;
	private final int durationRequestCode = 4;
	/**
	 * PhoneDataID of the loaded BG row, or of the insulin row when no BG row supplied one.
	 * buildResult and the photo code stamp it on the medicine and media rows they write.
	 */
	private String phoneDataId = "";
	/**
	 * Chooses the post-meal rather than the pre-meal limits in updateBgIndicator; setMealType sets
	 * it from the meal period code.
	 */
	private Boolean isAfterMeal = false;
	/**
	 * meal and sporttime columns of the BG row; the insulin row fills each only while it is still
	 * empty.
	 */
	private String mealValue = "";
	private String sportTimeValue = "";
	/**
	 * Meal period code 1 to 10 that setMealType draws and buildResult saves as MTimeType; code 8
	 * also saves Snacks as 1.
	 */
	private int mealTypeCode = 0;
	/**
	 * Took-oral, took-insulin and exercised toggles. buildResult saves the two medicine toggles as
	 * 1 or 0 and exercise as 1 or 2.
	 */
	private boolean tookOral = false;
	private boolean tookInsulin = false;
	private boolean exercised = false;
	/**
	 * loadResultData splits the loaded medicines into these two lists, type 1 into the oral one
	 * and every other type into the insulin one.
	 */
	private ArrayList<Data_TB_Medicine> oralMedicines = new ArrayList<Data_TB_Medicine>();
	private ArrayList<Data_TB_Medicine> insulinMedicines = new ArrayList<Data_TB_Medicine>();
	private AutomaticResultMedicinesListAdapter medicinesAdapter = null;
	/**
	 * MeasureTime of the BG row in seconds; onActivityResult multiplies it by 1000 to find the
	 * time of day when deriving a meal period.
	 */
	private long measureTimeRaw = 0L;

	/**
	 * Runs on the looper of the thread that creates the activity, so the recording ticks can touch
	 * views. Message 0 is one recording tick and advances recordSeconds; message 1 only redraws
	 * the current length. The same handler also runs recordRunnable and playbackRunnable.
	 */
	Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The label comes from the seconds count: 7 gives 0:07, 42 gives 0:42, and 60 or
				// more gives 1:00.
				recordSeconds++;
				if (recordSeconds < 10) {
					recordTimeText.setText("0:0" + recordSeconds);
				} else if (recordSeconds >= 10 && recordSeconds < 60) {
					recordTimeText.setText("0:" + recordSeconds);
				} else {
					recordTimeText.setText("1:00");
				}
				recordBar.setbarColor(Color.parseColor("#969696"));
				// The bar fills recordSeconds out of 60, so at 30 seconds it is half full.
				recordBar.setBarRange(0.0F, 0.0F, recordBar.getMeasuredWidth(),
						recordBar.getMeasuredHeight(), 60, recordSeconds);
				recordBar.invalidate();
				// a recording stops by itself after one minute
				if (recordSeconds >= 60) {
					mediaRecorder.stop();
					mediaRecorder.release();
					mediaRecorder = null;
					recordState = 2;
					hasRecording = true;
					recordRawTime = "" + recordSeconds;
					voiceStateImage.setImageResource(R.drawable.playerplay);
					deletePlayerImage.setVisibility(View.VISIBLE);
					// Leaves the same state as a tap stop in toggleRecording: recordState 2,
					// hasRecording true, the length kept for saving and the play icon shown.
					progressHandler.removeCallbacks(recordRunnable);
				}
				break;
			// Draws the stored clip length without advancing it. loadResultData sends this after
			// setting recordSeconds from the saved RecordTime, so a 25-second note opens with the
			// bar at 25 of 60.
			case 1:
				recordBar.setBarRange(0.0F, 0.0F, recordBar.getMeasuredWidth(),
						recordBar.getMeasuredHeight(), 60, recordSeconds);
				recordBar.setbarColor(Color.parseColor("#969696"));
				recordBar.invalidate();
				if (recordSeconds < 10) {
					recordTimeText.setText("0:0" + recordSeconds);
				} else if (recordSeconds >= 10 && recordSeconds < 60) {
					recordTimeText.setText("0:" + recordSeconds);
				} else {
					recordTimeText.setText("1:00");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 耳机插拔时更新BG1的运行标志
	 * */
	BroadcastReceiver headsetReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the headset plug action with a state extra counts: state 0 clears the flag and
			// 1 sets it. toggleRecording checks BG1Manager.isBG1Running() and shows a toast
			// instead of recording or playing while it is set.
			if (intent.getAction().equals("android.intent.action.HEADSET_PLUG") && intent.hasExtra("state")) {
				if (intent.getIntExtra("state", 0) == 0) {
					if (MyApplication.isDebug) {
						AndonLogUtils.printDebugLog("MainActivity",
								"---------\u8033\u673a\u62d4\u51fa------\u8fd9\u91cc\u521d\u59cb\u5316\u6807\u5fd7\u4f4d-----");
					}
					BG1Manager.setIsBG1Running(false);
				}
				if (intent.getIntExtra("state", 0) == 1) {
					if (MyApplication.isDebug) {
						AndonLogUtils.printDebugLog("MainActivity", "----------\u8033\u673a\u63d2\u5165");
					}
					BG1Manager.setIsBG1Running(true);
				}
			}
		}
	};

	/**
	 * Posted once by toggleRecording and then reposts itself every second through progressHandler.
	 * For a 5-second clip it draws 0:00 through 0:05, and the next run, with playbackSeconds 6,
	 * restores the play icon and releases the player.
	 */
	Runnable playbackRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (playbackSeconds <= recordSeconds) {
					if (playbackSeconds < 10) {
						recordTimeText.setText("0:0" + playbackSeconds);
					} else if (playbackSeconds == 60) {
						recordTimeText.setText("1:00");
					} else {
						recordTimeText.setText("0:" + playbackSeconds);
					}
					recordBar.setbarColor(Color.parseColor("#66bb6a"));
					recordBar.setBarRange(0.0F, 0.0F, recordBar.getMeasuredWidth(),
							recordBar.getMeasuredHeight(), 60, playbackSeconds);
					recordBar.invalidate();
					progressHandler.postDelayed(this, 1000);
					playbackSeconds++;
				} else {
					// Past the end: playback state is reset and mediaPlayer becomes null, so the
					// next tap starts a fresh MediaPlayer.
					voiceStateImage.setImageResource(R.drawable.playerplay);
					deletePlayerImage.setVisibility(View.VISIBLE);
					progressHandler.removeCallbacks(playbackRunnable);
					playbackSeconds = 0;
					playState = 1;
					mediaPlayer.release();
					mediaPlayer = null;
				}
			} catch (Exception e) {
				// Exceptions are printed and not rethrown; a throw before postDelayed leaves the
				// runnable unscheduled.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Started by toggleRecording with a 1000 ms delay. While recordSeconds is under 60 it sends
	 * one message 0 and schedules itself again, so the count rises by one per second until the
	 * handler stops the recorder at 60.
	 */
	private Runnable recordRunnable = new Runnable() {

		@Override
		public void run() {
			if (recordSeconds < 60) {
				progressHandler.sendEmptyMessage(0);
				progressHandler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * 回调方法拍照按钮
	 * */
	private OnClickListener cameraClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			photoDialog.dismiss();
			// CAMERA is requested with code 1 when missing. On grant, onRequestPermissionsResult
			// reopens the photo dialog rather than the camera, so the user taps the camera option
			// again.
			int permissionCheck = ContextCompat.checkSelfPermission(
					AutomaticResultActivity.this,
					Manifest.permission.CAMERA);

			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(AutomaticResultActivity.this,
						new String[] { Manifest.permission.CAMERA },
						1);
			} else {
				AutomaticResultActivity.this.openCamera();
			}
		}
	};

	/**
	 * 图片选择dialog里点击取消的触发
	 * */
	private OnClickListener cancelClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			photoDialog.dismiss();
		}
	};

	/**
	 * 回调方法相册按钮
	 * */
	private OnClickListener galleryClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			photoDialog.dismiss();
			// Uses the system photo picker, which allows up to three images, when the device
			// offers it; otherwise falls back to the ACTION_PICK intent in openGallery.
			if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(AutomaticResultActivity.this)) {
				pickMediaLauncher.launch(new PickVisualMediaRequest.Builder()
						.setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
						.build());
			} else {
				AutomaticResultActivity.this.openGallery();
			}
		}
	};

	/**
	 * Turns the newest photo into a thumbnail and a pending media row. It takes the last entry of
	 * photoPaths and currentImagePath as the new file, so callers must add the path first, as
	 * addCameraBitmap does.
	 */
	private void addPhotoMedia() {
		List<Bitmap> bmp = photoBitmaps;
		List<String> filename = photoPaths;
		Bitmap photo = null;

		// 480 x 480 thumbnail with the density-scaled corner value; bmp is photoBitmaps itself, so
		// after the add both photo lists have the same length again.
		photo = Bimp.maskBitmap(
				480, 480, Bimp.loadBitmap(filename.get(filename.size() - 1)),
				(int) (density * 1.6f));
		bmp.add(photo);
		cameraBgRel.setVisibility(View.GONE);
		notesImagesRel.setVisibility(View.VISIBLE);
		refreshPhotoGrid();

		Data_TB_Media media = new Data_TB_Media();
		long currentTime = Method.getCurrentTime();
		// Base64 of the file decoded and re-encoded as PNG; a file that cannot be decoded yields
		// an empty string.
		String file = encodeImageBase64(currentImagePath);
		// Change type 1 marks an added row and file type 1 a photo; recordings use file type 2.
		media.setChangeType(1);
		media.setFile(file);
		media.setFileType(1);
		media.setLastChangeTime(currentTime);
		media.setPhoneCreateTime(currentTime);
		media.setFileID(imageFileId);
		media.setFilePath(currentImagePath);
		media.setiHealthID(MyApplication.userName);
		media.setPhoneDataID(phoneDataId);
		// Held in memory only; buildResult writes it to TB_Media and TB_Media_up if the user
		// saves.
		newPhotoMedia.add(media);
	}

	/**
	 * Reads the launch extras into fields; onCreate and onNewIntent both call it before
	 * loadResultData.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		fromWhich = intent.getIntExtra("fromWhichActivity", 0);
		fromSource = intent.getIntExtra("from", 0);
		// With fromWhich 9 the reading comes from the intent, converted later with mgToMmol when
		// the unit is mmol/L, and no ids are read, so bgDataId and insulinDataId keep their
		// earlier values, empty on first launch.
		if (fromWhich == 9) {
			bgValue = intent.getStringExtra("result_bg");
			dateString = intent.getStringExtra("date_bg");
			timeString = intent.getStringExtra("time_bg");
			mealType = intent.getIntExtra("meal_bg", 0);
		} else {
			bgDataId = intent.getStringExtra("dataId_bg");
			insulinDataId = intent.getStringExtra("dataId_insulin");
		}
		// For fromWhich 10, when MyApplication.isSHealthAuthorized is set, the stored reading is
		// also inserted through BloodGlucoseInsert; an IllegalStateException is printed and
		// skipped. onNewIntent runs this again for each new intent.
		if (fromWhich == 10 && MyApplication.isSHealthAuthorized) {
			BloodGlucoseInsert bgInsert = new BloodGlucoseInsert(
					MyApplication.samsungHealthStore);
			try {
				bgInsert.insertRecord(loadBloodGlucose(bgDataId));
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a BloodGlucoseData from the TB_BGResult row with PhoneDataID mDataId, or returns an
	 * empty one for an empty id or no match. The value is converted with mgToMmol when bgUnit is
	 * mmol/L; called from onCreate, bgUnit still holds its initial mmol/L because loadResultData
	 * has not read the unit yet.
	 */
	private BloodGlucoseData loadBloodGlucose(String mDataId) {

		BloodGlucoseData glucoseData = new BloodGlucoseData();
		DataBaseTools db = new DataBaseTools(AutomaticResultActivity.this);

		if (!mDataId.equals("")) {
			Cursor cursor = null;
			try {
				// Single quotes in the id are doubled so a value such as a'b stays inside the SQL
				// string literal.
				cursor = db.selectData("TB_BGResult", null,
						"PhoneDataID = '"
								+ mDataId.replace("'", "''") + "'", true);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					glucoseData
							.setGlucose(bgUnit.equals("mmol/L") == true ? Method
									.mgToMmol(cursor.getFloat(cursor
											.getColumnIndex("BGValue")))
									: cursor.getFloat(cursor
											.getColumnIndex("BGValue")));
					glucoseData
							.setStartTime(cursor.getLong(cursor
									.getColumnIndex("MeasureTime")));
					// The comment is left blank and source and measurement types are fixed at 1;
					// the cursor is closed in finally even if a column read throws.
					glucoseData.setComment("");
					glucoseData
							.setMealType(cursor.getInt(cursor
									.getColumnIndex("MTimeType")));
					glucoseData.setSampleSourceType(1);
					glucoseData.setMeasurementType(1);
				}
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		return glucoseData;
	}

	/**
	 * Shows the medicine list when it has entries. The height grows by 50 dp per entry from the
	 * current height, e.g. if 50 dp converts to 100 px, three entries add 300 px; the add row is
	 * hidden once the list holds exactly 20.
	 */
	private void updateMedicineList(ArrayList<Data_TB_Medicine> medicineList) {
		if (medicineList.size() > 0) {
			medicineListLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) medicinesListView.getLayoutParams();
			params.height = medicinesListView.getHeight() + medicineList.size() * Method.dip2px(this, 50.0F);
			medicinesListView.setLayoutParams(params);
			// The adapter is built on the static medicines list, which onCreate also passes as
			// medicineList, so there both refer to one list.
			medicinesAdapter = new AutomaticResultMedicinesListAdapter(this, medicines);
			medicinesListView.setAdapter(medicinesAdapter);
			if (medicineList.size() == 20) {
				addMedicineRel.setVisibility(View.GONE);
			} else {
				addMedicineRel.setVisibility(View.VISIBLE);
			}
		} else {
			medicineListLayout.setVisibility(View.GONE);
			addMedicineRel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads the photos saved with the record. It needs mealPhotoFlag and mealPhotoPaths from
	 * loadResultData, so onCreate calls it afterwards; the grid is refreshed after each photo.
	 */
	private void loadExistingPhotos() {
		if (mealPhotoFlag == 1) {
			hasOriginalPhotos = true;
			cameraBgRel.setVisibility(View.GONE);
			notesImagesRel.setVisibility(View.VISIBLE);
			// Splitting ,/x/b.png gives an empty first part, which the check below skips.
			String[] values = mealPhotoPaths.split(",");
			DataBaseTools db = new DataBaseTools(AutomaticResultActivity.this);
			for (int i = 0; i < values.length; i++) {
				if (!values[i].equals("")) {
					Data_TB_Media media = new Data_TB_Media();
					// Each path is looked up in TB_Media; its ids and times are copied so
					// buildResult can later queue the same row for deletion.
					Cursor cursor = db.selectData("TB_Media", null,
							"FilePath = '" + values[i] + "'");
					cursor.moveToNext();
					media.setChangeType(1);
					// File content is read from disk now, so the delete row of a removed photo
					// carries its Base64 content.
					media.setFile(encodeImageBase64(values[i]));
					media.setFileID(cursor.getString(cursor.getColumnIndex("FileID")));
					media.setFilePath(cursor.getString(cursor.getColumnIndex("FilePath")));
					media.setFileType(1);
					media.setiHealthID(cursor.getString(cursor.getColumnIndex("iHealthID")));
					media.setLastChangeTime(cursor.getLong(cursor.getColumnIndex("LastChangeTime")));
					media.setPhoneCreateTime(cursor.getLong(cursor.getColumnIndex("PhoneCreatTime")));
					media.setPhoneDataID(phoneDataId);
					originalPhotoMedia.add(media);

					photoPaths.add(values[i]);
					Bitmap photo = Bimp.maskBitmap(
							480, 480, Bimp.loadBitmap(photoPaths.get(photoPaths.size() - 1)),
							(int) (density * 1.6f));
					photoBitmaps.add(photo);
					refreshPhotoGrid();
					cursor.close();
				}
			}
		} else {
			notesImagesRel.setVisibility(View.GONE);
		}
	}

	/**
	 * Finds and styles the views and registers this activity as their click listener. It must run
	 * before loadResultData, which writes into these views.
	 */
	private void bindViews() {
		cameraBgRel = (RelativeLayout) findViewById(R.id.input_result_camera_bg);
		cameraBgRel.setOnClickListener(this);
		photoGrid = (GridView) findViewById(R.id.noScrollgridview);
		notesImagesRel = (RelativeLayout) findViewById(R.id.input_result_manualinput_notes_imgs);
		recordBar = (RecordDrawBar) findViewById(R.id.record_bar);
		// Measuring with UNSPECIFIED specs gives recordBar a measured width and height before
		// layout, which setBarRange uses on the first redraw.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		recordBar.measure(w, h);
		recordTimeText = (TextView) findViewById(R.id.record_time);
		recordTimeText.setText("0:00");
		voiceStateImage = (ImageView) findViewById(R.id.image_voice_state);
		voiceStateImage.setOnClickListener(this);
		deletePlayerImage = (ImageView) findViewById(R.id.image_delete_player);
		deletePlayerImage.setOnClickListener(this);
		medsUnitText = (TextView) findViewById(R.id.unit1_txt);
		medsNameText = (TextView) findViewById(R.id.name1_txt);
		medsUnitText.setTypeface(MyApplication.regularTypeface);
		medsNameText.setTypeface(MyApplication.regularTypeface);
		medsNameRel = (RelativeLayout) findViewById(R.id.medsname1_rel);
		delMedsRel = (RelativeLayout) findViewById(R.id.delmeds1_rel);
		medsDoseEdit = (EditText) findViewById(R.id.medsdose1_edit);
		medsDoseEdit.setTypeface(MyApplication.regularTypeface);
		medsDoseEdit.setEnabled(false);
		mealPeriodLayout = (RelativeLayout) findViewById(R.id.mealperiod_rel);
		tookOralRel = (RelativeLayout) findViewById(R.id.took_oral_img_rel);
		tookOralText = (TextView) findViewById(R.id.tookoralmeds_txt);
		tookOralImage = (ImageView) findViewById(R.id.took_oral_img);
		tookInsulinRel = (RelativeLayout) findViewById(R.id.took_insulin_img_rel);
		tookInsulinText = (TextView) findViewById(R.id.tookinsulin_txt);
		tookInsulinImage = (ImageView) findViewById(R.id.took_insulin_img);
		exercisedRel = (RelativeLayout) findViewById(R.id.exercised_img_rel);
		exercisedText = (TextView) findViewById(R.id.exercised_txt);
		exercisedImage = (ImageView) findViewById(R.id.exercised_img);
		durationRel = (RelativeLayout) findViewById(R.id.duration_rel);
		deleteRel = (RelativeLayout) findViewById(R.id.delete_rel);
		medicinesListView = (ListView) findViewById(R.id.meds_list);
		addMedicineRel = (RelativeLayout) findViewById(R.id.addmeds1_rel);
		warningRel = (RelativeLayout) findViewById(R.id.warning_rel);
		warningText = (TextView) findViewById(R.id.txt_warning_highorlow);
		warningRel.setVisibility(View.GONE);
		deleteRel.setOnClickListener(this);

		carbsEdit = (EditText) findViewById(R.id.carbs_edit);
		// Keeps the carbs text to a number with at most one decimal and a ceiling of 100000.
		carbsEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// Whole numbers above 100000 are replaced, e.g. 250000 becomes 100000.0. A value
				// with digits after the point fails Integer.parseInt and counts as 0 here, leaving
				// the limit to onTextChanged.
				if (arg0 != null && !arg0.equals("")) {
					float floatValue = 0;
					try {
						if (arg0.toString().endsWith(".")) {
							floatValue = Integer.parseInt(arg0
									.toString().substring(
											0,
											arg0.toString()
													.length() - 1));
						} else {
							floatValue = Integer.parseInt(arg0
									.toString());
						}
					} catch (NumberFormatException e) {
						floatValue = 0;
					}
					if (floatValue > 100000) {
						carbsEdit
								.setText(String
										.valueOf(100000.0));
						carbsEdit
								.setSelection(carbsEdit
										.getText()
										.toString()
										.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// at most one decimal place
				if (s.toString().contains(".")) {
					// Example: 12.34 has its point at index 2 and length 5, so 5 - 1 - 2 = 2
					// digits follow and the text is cut to 12.3.
					if (s.length() - 1
							- s.toString().indexOf(".") > 1) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 1 + 1);
						carbsEdit.setText(s);
						carbsEdit.setSelection(s.length());
					}
				}
				// A lone point becomes 0. with the cursor after it.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					carbsEdit.setText(s);
					carbsEdit.setSelection(2);
				}

				// A leading zero may only be followed by a point: 05 is cut back to 0, while 0.5
				// stays.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2)
							.equals(".")) {
						carbsEdit.setText(s.subSequence(0, 1));
						carbsEdit.setSelection(1);
						return;
					}
				}
				// From the third character on, the parsed value is capped, so 123456 becomes
				// 100000.0. Each setText re-enters this watcher with the new text.
				if (start > 1) {
					float floatValue = 0;
					try {
						if (s.toString().endsWith(".")) {
							floatValue = Float.parseFloat(s
									.toString().substring(
											0,
											s.toString()
													.length() - 1));
						} else {
							floatValue = Float.parseFloat(s
									.toString());
						}
					} catch (NumberFormatException e) {
						floatValue = 0;
					}
					if (floatValue > 100000) {
						s = String.valueOf(100000.0);
						carbsEdit.setText(s);
						carbsEdit
								.setSelection(carbsEdit
										.getText()
										.toString()
										.length());
					} else if (floatValue < 0) {
						s = String.valueOf(0);
					}
				}
			}
		});
		medicineListLayout = (LinearLayout) findViewById(R.id.meds_list_lin);
		noteEdit = (EditText) findViewById(R.id.input_result_note_edit);
		carbsEdit.setTypeface(MyApplication.regularTypeface);
		noteEdit.setTypeface(MyApplication.regularTypeface);

		// Same view id as voiceStateImage, so both fields refer to one ImageView; loadResultData
		// disables it through this field for fromWhich 9.
		voiceStateButton = (ImageView) findViewById(R.id.image_voice_state);

		mealTypeImage = (ImageView) findViewById(R.id.mealtype_img);
		mealTypeText = (TextView) findViewById(R.id.mealtype_txt);

		durationText = (TextView) findViewById(R.id.duration_txt);
		durationText.setTypeface(MyApplication.regularTypeface);

		bgValueText = (TextView) findViewById(R.id.bgvalue_txt);
		bgValueImage = (ImageView) findViewById(R.id.bgvalue_img);

		bgUnitText = (TextView) findViewById(R.id.bgunit_txt);
		dateText = (TextView) findViewById(R.id.resultdate_txt);
		timeText = (TextView) findViewById(R.id.resulttime_txt);
		medicationText = (TextView) findViewById(R.id.medication_txt);
		activityText = (TextView) findViewById(R.id.activity_txt);
		carbsText = (TextView) findViewById(R.id.carbs_txt);

		noteText = (TextView) findViewById(R.id.input_result_note_txt);
		mealPeriodRel = (RelativeLayout) findViewById(R.id.mealperiod_rel);
		durationRel = (RelativeLayout) findViewById(R.id.duration_rel);
		backRel = (RelativeLayout) findViewById(R.id.back_rel);
		saveRel = (RelativeLayout) findViewById(R.id.save_rel);
		saveRel.setOnClickListener(this);

		backRel.setOnClickListener(this);
		mealPeriodRel.setOnClickListener(this);
		tookOralRel.setOnClickListener(this);
		tookInsulinRel.setOnClickListener(this);
		exercisedRel.setOnClickListener(this);
		durationRel.setOnClickListener(this);
		medsNameRel.setOnClickListener(this);
		delMedsRel.setOnClickListener(this);

		medicationText.setTypeface(MyApplication.regularTypeface);
		activityText.setTypeface(MyApplication.regularTypeface);
		carbsText.setTypeface(MyApplication.regularTypeface);
		noteText.setTypeface(MyApplication.regularTypeface);
		bgValueText.setTypeface(MyApplication.regularTypeface);
		bgUnitText.setTypeface(MyApplication.regularTypeface);
		dateText.setTypeface(MyApplication.regularTypeface);
		timeText.setTypeface(MyApplication.regularTypeface);

		tookOralText.setTypeface(MyApplication.regularTypeface);
		tookInsulinText.setTypeface(MyApplication.regularTypeface);
		exercisedText.setTypeface(MyApplication.regularTypeface);

		mealTypeText.setTypeface(MyApplication.regularTypeface);

		recordTimeText.setTypeface(MyApplication.regularTypeface);
	}

	/**
	 * Only the trailing add cell, whose position equals the photo count, opens the picker dialog,
	 * and only when external storage reports mounted; taps on photos do nothing here.
	 */
	private void onPhotoItemClick(AdapterView parent, View v, int position,
			long id) {
		if (position == photoBitmaps.size()
				&& "mounted".equals(Environment.getExternalStorageState())) {
			photoDialog = new PhotoDialog(AutomaticResultActivity.this);
			photoDialog.show();
			photoDialog.getCancelView().setOnClickListener(
					cancelClickListener);
			photoDialog.getPhotoView().setOnClickListener(
					galleryClickListener);
			photoDialog.getChooseView().setOnClickListener(
					cameraClickListener);
		}
	}

	/**
	 * Adds picked images while keeping at most three photos. With one photo shown and three
	 * picked, 1 + 3 >= 3 leaves room for 3 - 1 = 2, so only the first two URIs are used.
	 */
	private void onPhotosPicked(List uris) {
		if (uris != null) {
			int photoCount = uris.size();
			if (photoPaths.size() + uris.size() >= 3) {
				photoCount = 3 - photoPaths.size();
			}
			for (int i = 0; i < photoCount; i++) {
				addPhotoFromUri((Uri) uris.get(i));
			}
		} else {
			Log.d("PhotoPicker", "No media selected");
		}
	}

	/**
	 * Result of the ACTION_PICK fallback: one image URI is added when the result is OK and carries
	 * one.
	 */
	private void onGalleryResult(ActivityResult result) {
		if (result.getResultCode() == RESULT_OK && result.getData() != null) {
			Uri returnUri = result.getData().getData();
			if (returnUri != null) {
				addPhotoFromUri(returnUri);
			}
		}
	}

	/**
	 * Decodes the file to a bitmap and returns its PNG bytes as Base64 with default flags. Any
	 * failure, including a path that does not decode, returns an empty string instead of throwing.
	 */
	public static String encodeImageBase64(String filePath) {
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] bitmapByte = baos.toByteArray();
			return Base64.encodeToString(bitmapByte, 0);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Fills editedBgResult from the screen and writes media changes to the database. All of this
	 * runs only when bgDataId is non-empty; otherwise the object comes back as loadResultData left
	 * it. The save button calls it before HistoryDelegate stores the result.
	 */
	private Data_TB_BGResult buildResult() {
		DataBaseTools db = new DataBaseTools(AutomaticResultActivity.this);
		long currentTime = Method.getCurrentTime();
		if (!bgDataId.equals("")) {
			editedBgResult.setLastChangeTime(currentTime);
			// Kept medicines get change type 1, date type 2, the recently-used flag and the
			// current time, and are tied to this record's phoneDataId.
			for (int i = 0; i < medicines.size(); i++) {
				medicines.get(i).setPhoneDataID(phoneDataId);
				medicines.get(i).setiHealthID(MyApplication.userName);
				medicines.get(i).setChangeType(1);
				medicines.get(i).setDateType(2);
				medicines.get(i).setIsRecentlyUsed(1);
				medicines.get(i).setLastChangeTime(currentTime);
			}
			for (int i = 0; i < removedMedicines.size(); i++) {
				removedMedicines.get(i).setPhoneDataID(phoneDataId);
				removedMedicines.get(i).setiHealthID(MyApplication.userName);
				removedMedicines.get(i).setChangeType(2);
				removedMedicines.get(i).setLastChangeTime(currentTime);
			}
			// Appends the removed entries to the shared medicines list itself, so the list given
			// to setMedicines mixes change type 1 and change type 2 entries.
			medicines.addAll(removedMedicines);
			this.editedBgResult.setMedicines(medicines);
			if (tookOral) {
				editedBgResult.setMedication(1);
			} else {
				editedBgResult.setMedication(0);
			}
			if (tookInsulin) {
				editedBgResult.setInsulin(1);
			} else {
				editedBgResult.setInsulin(0);
			}
			editedBgResult.setMTimeType(mealTypeCode);
			// Exercise is saved as 1 for yes and 2 for no, unlike the medication flags, which use
			// 1 and 0.
			if (exercised) {
				editedBgResult.setSports(1);
			} else {
				editedBgResult.setSports(2);
			}
			editedBgResult.setSportTime(durationHours + ":" + durationMinutes);
			if (mealTypeCode == 8) {
				editedBgResult.setSnacks(1);
			} else {
				editedBgResult.setSnacks(2);
			}
			editedBgResult.setPill("");
			editedBgResult.setRandom(2);
			// Carbs text is capped only when it parses as a whole number: 250000 becomes 100000,
			// while 12.5 throws, is printed and stays as typed. A trailing point is then dropped,
			// so 12. is saved as 12.
			String st = carbsEdit.getText().toString();
			try {
				long num = Long.parseLong(st);
				if (num > 100000) {
					st = "100000";
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (st.endsWith(".")) {
				st = st.substring(0, st.length() - 1);
			}
			editedBgResult.setMeal(st);

			// Meal photo flag 1 when any photo is shown, else 2; the photo block below sets the
			// same values again.
			if (photoBitmaps.size() == 0) {
				editedBgResult.setMealPhoto(2);
			} else {
				editedBgResult.setMealPhoto(1);
			}
			editedBgResult.setMealPhotoPaths(mealPhotoPaths);
			editedBgResult.setNote(noteEdit.getText().toString());
			// With a recording, the path and length are saved, and the TB_Media changes depend on
			// whether a note existed before.
			if (hasRecording) {
				this.editedBgResult.setRecord(1);
				this.editedBgResult.setRecordPath(recordPath);
				this.editedBgResult.setRecordTime(recordRawTime);
				if (hasOriginalRecord) {
					// the recording was replaced: queue the old file for deletion and add the new one
					if (!recordPath.equals(originalRecordPath)) {
						// Seconds since the epoch, used as the change time of the deletion row.
						long lastChangeTime = System.currentTimeMillis() / 1000;
						Data_TB_Media recordMedia = new Data_TB_Media();
						Cursor cursor1 = db.selectData("TB_Media", null,
								"FilePath = '" + originalRecordPath + "'");
						recordMedia.setChangeType(2);
						cursor1.moveToNext();
						try {
							recordMedia
									.setFile(Method.encodeFileBase64(originalRecordPath));
						} catch (Exception e) {
							e.printStackTrace();
						}
						recordMedia
								.setFileID(cursor1.getString(cursor1.getColumnIndex("FileID")));
						recordMedia
								.setFilePath(cursor1.getString(cursor1.getColumnIndex("FilePath")));
						recordMedia.setFileType(2);
						recordMedia
								.setiHealthID(cursor1.getString(cursor1.getColumnIndex("iHealthID")));
						recordMedia
								.setLastChangeTime(lastChangeTime);
						recordMedia
								.setPhoneCreateTime(cursor1.getLong(cursor1.getColumnIndex("PhoneCreatTime")));
						recordMedia
								.setPhoneDataID(cursor1.getString(cursor1.getColumnIndex("PhoneDataID")));
						cursor1.close();
						// The deletion goes to TB_Media_up first; only when that insert succeeds
						// are the TB_Media row and the audio file removed, so a failed insert
						// keeps the old note on the device.
						Boolean recordBoolean = db.addData("TB_Media_up", recordMedia);
						if (recordBoolean) {
							boolean removed = db.deleteData("TB_Media",
									"FilePath = '" + originalRecordPath + "'");
							if (removed) {
								File file = new File(originalRecordPath);
								if (file.exists()) {
									file.delete();
								}
							}
						}
						// The replacement note is added to TB_Media and queued in TB_Media_up with
						// change type 1 and file type 2.
						long currentTime1 = Method.getCurrentTime();
						Data_TB_Media media1 = new Data_TB_Media();
						media1.setChangeType(1);
						try {
							media1.setFile(Method.encodeFileBase64(recordPath));
						} catch (Exception e) {
							e.printStackTrace();
						}
						media1.setFileID(recordFileId);
						media1.setFilePath(recordPath);
						media1.setFileType(2);
						media1.setiHealthID(MyApplication.userName);
						media1.setLastChangeTime(currentTime1);
						media1.setPhoneCreateTime(currentTime1);
						media1.setPhoneDataID(phoneDataId);
						db.addData("TB_Media", media1);
						db.addData("TB_Media_up", media1);
					}
				} else {
					// First recording for this record: it is added to TB_Media and queued in
					// TB_Media_up.
					long currentTime1 = Method.getCurrentTime();
					NetTools.getRandomCode();
					Data_TB_Media media = new Data_TB_Media();
					media.setChangeType(1);
					media.setFileType(2);
					media.setLastChangeTime(currentTime1);
					media.setPhoneCreateTime(currentTime1);
					media.setFilePath(recordPath);
					media.setPhoneDataID(phoneDataId);
					media.setFileID(recordFileId);
					media.setiHealthID(MyApplication.userName);
					try {
						media.setFile(Method.encodeFileBase64(recordPath));
					} catch (Exception e) {
						e.printStackTrace();
					}
					db.addData("TB_Media", media);
					db.addData("TB_Media_up", media);
				}
			} else {
				// No recording now: the record fields are cleared, and an existing note is queued
				// for deletion and then removed in the same order as a replaced one.
				this.editedBgResult.setRecord(2);
				this.editedBgResult.setRecordPath("");
				this.editedBgResult.setRecordTime("");
				if (hasOriginalRecord) {
					long lastChangeTime = System.currentTimeMillis() / 1000;
					Data_TB_Media recordMedia = new Data_TB_Media();
					Cursor cursor1 = db.selectData("TB_Media", null,
							"FilePath = '" + originalRecordPath + "'");
					cursor1.moveToNext();
					recordMedia.setChangeType(2);
					try {
						recordMedia.setFile(Method.encodeFileBase64(originalRecordPath));
					} catch (Exception e) {
						e.printStackTrace();
					}
					recordMedia.setFileID(cursor1.getString(cursor1
							.getColumnIndex("FileID")));
					recordMedia.setFilePath(cursor1.getString(cursor1
							.getColumnIndex("FilePath")));
					recordMedia.setFileType(2);
					recordMedia.setiHealthID(cursor1.getString(cursor1
							.getColumnIndex("iHealthID")));
					recordMedia.setLastChangeTime(lastChangeTime);
					recordMedia.setPhoneCreateTime(cursor1.getLong(cursor1
							.getColumnIndex("PhoneCreatTime")));
					recordMedia.setPhoneDataID(cursor1.getString(cursor1
							.getColumnIndex("PhoneDataID")));
					cursor1.close();
					Boolean queued = db.addData("TB_Media_up", recordMedia);
					if (queued) {
						boolean removed = db.deleteData("TB_Media",
								"FilePath = '" + originalRecordPath + "'");
						if (removed) {
							File file = new File(originalRecordPath);
							if (file.exists()) {
								file.delete();
							}
						}
					}
				}
			}
			// Removed originals are queued with change type 2 and their TB_Media rows deleted once
			// queued; new photos go into both tables. Original photos still shown are left as they
			// are.
			if (photoBitmaps.size() > 0) {
				this.editedBgResult.setMealPhoto(1);
				this.editedBgResult.setMealPhotoPaths(mealPhotoPaths);
				if (removedPhotoMedia.size() > 0) {
					for (int i = 0; i < removedPhotoMedia.size(); i++) {
						long lastChangeTime = System.currentTimeMillis() / 1000;
						removedPhotoMedia.get(i).setChangeType(2);
						removedPhotoMedia.get(i).setLastChangeTime(
								lastChangeTime);
						boolean queued = db.addData("TB_Media_up",
								removedPhotoMedia.get(i));
						if (queued) {
							db.deleteData("TB_Media",
									"FilePath = '"
											+ removedPhotoMedia.get(i).getFilePath()
											+ "'");
						}
					}
				}
				if (newPhotoMedia.size() > 0) {
					for (int i = 0; i < newPhotoMedia.size(); i++) {
						db.addData("TB_Media_up", newPhotoMedia.get(i));
						db.addData("TB_Media", newPhotoMedia.get(i));
					}
				}
			} else {
				// No photos left: every original photo row is queued for deletion and removed from
				// TB_Media once queued. Photo files themselves are not touched here.
				this.editedBgResult.setMealPhoto(2);
				this.editedBgResult.setMealPhotoPaths(mealPhotoPaths);
				if (hasOriginalPhotos && originalPhotoMedia.size() > 0) {
					for (int i = 0; i < originalPhotoMedia.size(); i++) {
						long lastChangeTime = System.currentTimeMillis() / 1000;
						originalPhotoMedia.get(i).setLastChangeTime(
								lastChangeTime);
						originalPhotoMedia.get(i).setChangeType(2);
						boolean queued = db.addData("TB_Media_up",
								originalPhotoMedia.get(i));
						if (queued) {
							db.deleteData("TB_Media",
									"FilePath = '"
											+ originalPhotoMedia.get(i).getFilePath()
											+ "'");
						}
					}
				}
			}
		}
		return editedBgResult;
	}

	/**
	 * 保存图片
	 * 
	 * @param filePath
	 * @param bitmap
	 * @throws java.io.IOException
	 */
	private void saveBitmap(String filePath, Bitmap bitmap)
			throws IOException {
		// Writes the bitmap as PNG to filePath. A FileNotFoundException is rethrown so
		// addCameraBitmap skips adding the photo; flush and close errors are only printed.
		File file = new File(filePath);
		FileOutputStream fop = null;
		try {
			fop = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 30, fop);
		try {
			fop.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fop.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Colours the reading and picks its label from fixed limits and the user's targets, using
	 * isAfterMeal and bgUnit, and shows a warning line for some fromWhich values. Call it after
	 * bgValue, bgUnit and the meal period are set; onActivityResult calls it again after a meal
	 * period change.
	 */
	private void updateBgIndicator() {
		// The text 0.0 skips every limit check and goes straight to the LOW display at the end.
		if (!bgValue.equals("0.0")) {
			// In MyApplication.isCountryUS there are three bands: yellow, green and red. Otherwise
			// there are four, with rose red below the lowest limit and yellow between the two
			// upper limits.
			if (MyApplication.isCountryUS) {
				if (bgUnit.equals("mg/dL")) {
					// Fixed limits in mg/dL: under 20 shows LOW and over 600 shows HIGH, both with
					// warnings; 20 to 600 use the target bands.
					if (Float.parseFloat(bgValue) < 20) {
						bgValueImage
								.setImageResource(R.drawable.bgresult_yellow);
						bgValueText.setTextColor(Color.parseColor("#f8b64f"));
						bgValueText.setText(R.string.low);
						// The second size call wins, so this LOW case ends at 20 while the other
						// LOW and HIGH cases stay at 30.
						bgValueText.setTextSize(30);
						bgValueText.setTextSize(20);
						// Warning text by fromWhich: 10 or 12 get warning_low, 6 gets
						// warning_low_edit, and other values leave warningRel as it was; bindViews
						// starts it hidden.
						if (fromWhich == 10 || fromWhich == 12) {
							warningRel.setVisibility(View.VISIBLE);
							warningText
									.setText(getString(R.string.warning_low));
						} else if (fromWhich == 6) {
							warningRel.setVisibility(View.VISIBLE);
							warningText
									.setText(getString(R.string.warning_low_edit));
						}
					} else if (Float.parseFloat(bgValue) > 600) {
						bgValueImage
								.setImageResource(R.drawable.bgresult_red);
						bgValueText.setTextColor(Color.parseColor("#f55757"));
						bgValueText.setText(R.string.high);
						bgValueText.setTextSize(30);
						if (fromWhich == 10 || fromWhich == 12) {
							warningRel.setVisibility(View.VISIBLE);
							warningText
									.setText(getString(R.string.warning_high));
						} else if (fromWhich == 6) {
							warningRel.setVisibility(View.VISIBLE);
							warningText
									.setText(getString(R.string.warning_high_edit));
						}
					} else {
						// After-meal readings use the postMealTargetHigh and postMealTargetLow
						// pair; other periods use preMealTargetHigh and
						// preMealTargetLow. A value equal to a limit falls in the band above
						// it, so one equal to the upper limit is red.
						if (isAfterMeal) {
							if (Float.parseFloat(bgValue) >= Float
									.parseFloat(MyApplication.postMealTargetHigh)) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_red);
								bgValueText
										.setTextColor(Color.parseColor("#f55757"));
								// mg/dL values are shown truncated to whole numbers, so 145.8
								// shows 145; mmol/L values further down are shown as stored.
								bgValueText.setText("" + (int) Float.parseFloat(bgValue));
							} else if (Float.parseFloat(bgValue) < Float
									.parseFloat(MyApplication.postMealTargetHigh)
									&& Float.parseFloat(bgValue) >= Float
											.parseFloat(MyApplication.postMealTargetLow)) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_green);
								bgValueText
										.setTextColor(Color.parseColor("#27d8a6"));
								bgValueText.setText("" + (int) Float.parseFloat(bgValue));
							} else if (Float.parseFloat(bgValue) < Float
									.parseFloat(MyApplication.postMealTargetLow)) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_yellow);
								bgValueText
										.setTextColor(Color.parseColor("#f8b64f"));
								bgValueText.setText("" + (int) Float.parseFloat(bgValue));
							}
						} else {
							if (Float.parseFloat(bgValue) >= Float
									.parseFloat(MyApplication.preMealTargetHigh)) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_red);
								bgValueText
										.setTextColor(Color.parseColor("#f55757"));
								bgValueText.setText("" + (int) Float.parseFloat(bgValue));
							} else if (Float.parseFloat(bgValue) < Float
									.parseFloat(MyApplication.preMealTargetHigh)
									&& Float.parseFloat(bgValue) >= Float
											.parseFloat(MyApplication.preMealTargetLow)) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_green);
								bgValueText
										.setTextColor(Color.parseColor("#27d8a6"));
								bgValueText.setText("" + (int) Float.parseFloat(bgValue));
							} else if (Float.parseFloat(bgValue) < Float
									.parseFloat(MyApplication.preMealTargetLow)) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_yellow);
								bgValueText
										.setTextColor(Color.parseColor("#f8b64f"));
								bgValueText.setText("" + (int) Float.parseFloat(bgValue));
							}
						}
					}
				} else {
					// In mmol/L the fixed limits are 1.1 and 33.3, and the target limits, held as
					// mg/dL strings in MyApplication, are converted with Method.mgToMmol before
					// each comparison.
					if (Float.parseFloat(bgValue) < 1.1) {
						bgValueImage
								.setImageResource(R.drawable.bgresult_yellow);
						bgValueText.setTextColor(Color.parseColor("#f8b64f"));
						bgValueText.setText(R.string.low);
						bgValueText.setTextSize(30);
						if (fromWhich == 10 || fromWhich == 12) {
							warningRel.setVisibility(View.VISIBLE);
							warningText
									.setText(getString(R.string.warning_low));
						} else if (fromWhich == 6) {
							warningRel.setVisibility(View.VISIBLE);
							warningText
									.setText(getString(R.string.warning_low_edit));
						}
					} else if (Float.parseFloat(bgValue) > 33.3) {
						bgValueImage
								.setImageResource(R.drawable.bgresult_red);
						bgValueText.setTextColor(Color.parseColor("#f55757"));
						bgValueText.setText(R.string.high);
						bgValueText.setTextSize(30);
						if (fromWhich == 10 || fromWhich == 12) {
							warningRel.setVisibility(View.VISIBLE);
							warningText
									.setText(getString(R.string.warning_high));
						} else if (fromWhich == 6) {
							warningRel.setVisibility(View.VISIBLE);
							warningText
									.setText(getString(R.string.warning_high_edit));
						}
					} else {
						if (isAfterMeal) {
							// Same three bands as the mg/dL case, compared after conversion: at or
							// above the high target is red, between the targets green, below the
							// low target yellow.
							if (Float.parseFloat(bgValue) >= Method.mgToMmol(Float
									.parseFloat(MyApplication.postMealTargetHigh))) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_red);
								bgValueText
										.setTextColor(Color.parseColor("#f55757"));
								bgValueText.setText(bgValue);
							} else if (Float.parseFloat(bgValue) < Method.mgToMmol(Float
									.parseFloat(MyApplication.postMealTargetHigh))
									&& Float.parseFloat(bgValue) >= Method
											.mgToMmol(Float
													.parseFloat(MyApplication.postMealTargetLow))) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_green);
								bgValueText
										.setTextColor(Color.parseColor("#27d8a6"));
								bgValueText.setText(bgValue);
							} else if (Float.parseFloat(bgValue) < Method.mgToMmol(Float
									.parseFloat(MyApplication.postMealTargetLow))) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_yellow);
								bgValueText
										.setTextColor(Color.parseColor("#f8b64f"));
								bgValueText.setText(bgValue);
							}
						} else {
							if (Float.parseFloat(bgValue) >= Method.mgToMmol(Float
									.parseFloat(MyApplication.preMealTargetHigh))) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_red);
								bgValueText
										.setTextColor(Color.parseColor("#f55757"));
								bgValueText.setText(bgValue);
							} else if (Float.parseFloat(bgValue) < Method.mgToMmol(Float
									.parseFloat(MyApplication.preMealTargetHigh))
									&& Float.parseFloat(bgValue) >= Method
											.mgToMmol(Float
													.parseFloat(MyApplication.preMealTargetLow))) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_green);
								bgValueText
										.setTextColor(Color.parseColor("#27d8a6"));
								bgValueText.setText(bgValue);
							} else if (Float.parseFloat(bgValue) < Method.mgToMmol(Float
									.parseFloat(MyApplication.preMealTargetLow))) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_yellow);
								bgValueText
										.setTextColor(Color.parseColor("#f8b64f"));
								bgValueText.setText(bgValue);
							}
						}
					}
				}

			} else {
				if (bgUnit.equals("mg/dL")) {
					// Outside MyApplication.isCountryUS the fixed limits are the same, but LOW is
					// drawn rose red instead of yellow.
					if (Float.parseFloat(bgValue) < 20) {
						bgValueImage
								.setImageResource(R.drawable.bgresult_rosered);
						bgValueText.setTextColor(Color.parseColor("#fe0082"));
						bgValueText.setText(R.string.low);
						bgValueText.setTextSize(30);
						if (fromWhich == 10 || fromWhich == 12) {
							warningRel.setVisibility(View.VISIBLE);
							warningText
									.setText(getString(R.string.warning_low));
						} else if (fromWhich == 6) {
							warningRel.setVisibility(View.VISIBLE);
							warningText
									.setText(getString(R.string.warning_low_edit));
						}
					} else if (Float.parseFloat(bgValue) > 600) {
						bgValueImage
								.setImageResource(R.drawable.bgresult_red);
						bgValueText.setTextColor(Color.parseColor("#f55757"));
						bgValueText.setText(R.string.high);
						bgValueText.setTextSize(30);
						if (fromWhich == 10 || fromWhich == 12) {
							warningRel.setVisibility(View.VISIBLE);
							warningText
									.setText(getString(R.string.warning_high));
						} else if (fromWhich == 6) {
							warningRel.setVisibility(View.VISIBLE);
							warningText
									.setText(getString(R.string.warning_high_edit));
						}
					} else {
						// Outside debug mode, after-meal bands run red at or above
						// postMealHigh, yellow at or above postMealTargetHigh, green at or
						// above postMealTargetLow, and rose red below.
						if (isAfterMeal) {
							// With limits 250, 180 and 70 as an example, 260 is red, 200 yellow,
							// 120 green and 60 rose red; 180 itself falls in yellow.
							if (Float.parseFloat(bgValue) >= Float
									.parseFloat(MyApplication.postMealHigh)) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_red);
								bgValueText
										.setTextColor(Color.parseColor("#f55757"));
								bgValueText.setText("" + (int) Float.parseFloat(bgValue));
							} else if (Float.parseFloat(bgValue) < Float
									.parseFloat(MyApplication.postMealHigh)
									&& Float.parseFloat(bgValue) >= Float
											.parseFloat(MyApplication.postMealTargetHigh)) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_yellow);
								bgValueText
										.setTextColor(Color.parseColor("#f8b64f"));
								bgValueText.setText("" + (int) Float.parseFloat(bgValue));
							} else if (Float.parseFloat(bgValue) < Float
									.parseFloat(MyApplication.postMealTargetHigh)
									&& Float.parseFloat(bgValue) >= Float
											.parseFloat(MyApplication.postMealTargetLow)) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_green);
								bgValueText
										.setTextColor(Color.parseColor("#27d8a6"));
								bgValueText.setText("" + (int) Float.parseFloat(bgValue));
							} else if (Float.parseFloat(bgValue) < Float
									.parseFloat(MyApplication.postMealTargetLow)) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_rosered);
								bgValueText
										.setTextColor(Color.parseColor("#fe0082"));
								bgValueText.setText("" + (int) Float.parseFloat(bgValue));
							}
						} else {
							// Before-meal bands use preMealHigh, preMealTargetHigh
							// and preMealTargetLow, from highest to lowest.
							if (Float.parseFloat(bgValue) >= Float
									.parseFloat(MyApplication.preMealHigh)) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_red);
								bgValueText
										.setTextColor(Color.parseColor("#f55757"));
								bgValueText.setText("" + (int) Float.parseFloat(bgValue));
							} else if (Float.parseFloat(bgValue) < Float
									.parseFloat(MyApplication.preMealHigh)
									&& Float.parseFloat(bgValue) >= Float
											.parseFloat(MyApplication.preMealTargetHigh)) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_yellow);
								bgValueText
										.setTextColor(Color.parseColor("#f8b64f"));
								bgValueText.setText("" + (int) Float.parseFloat(bgValue));
							} else if (Float.parseFloat(bgValue) < Float
									.parseFloat(MyApplication.preMealTargetHigh)
									&& Float.parseFloat(bgValue) >= Float
											.parseFloat(MyApplication.preMealTargetLow)) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_green);
								bgValueText
										.setTextColor(Color.parseColor("#27d8a6"));
								bgValueText.setText("" + (int) Float.parseFloat(bgValue));
							} else if (Float.parseFloat(bgValue) < Float
									.parseFloat(MyApplication.preMealTargetLow)) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_rosered);
								bgValueText
										.setTextColor(Color.parseColor("#fe0082"));
								bgValueText.setText("" + (int) Float.parseFloat(bgValue));
							}
						}
					}
				} else {
					// mmol/L version of the four-band scheme, with fixed limits 1.1 and 33.3 and
					// each target converted by Method.mgToMmol.
					if (Float.parseFloat(bgValue) < 1.1) {
						bgValueImage
								.setImageResource(R.drawable.bgresult_rosered);
						bgValueText.setTextColor(Color.parseColor("#fe0082"));
						bgValueText.setText(R.string.low);
						bgValueText.setTextSize(30);
						if (fromWhich == 10 || fromWhich == 12) {
							warningRel.setVisibility(View.VISIBLE);
							warningText
									.setText(getString(R.string.warning_low));
						} else if (fromWhich == 6) {
							warningRel.setVisibility(View.VISIBLE);
							warningText
									.setText(getString(R.string.warning_low_edit));
						}
					} else if (Float.parseFloat(bgValue) > 33.3) {
						bgValueImage
								.setImageResource(R.drawable.bgresult_red);
						bgValueText.setTextColor(Color.parseColor("#f55757"));
						bgValueText.setText(R.string.high);
						bgValueText.setTextSize(30);
						if (fromWhich == 10 || fromWhich == 12) {
							warningRel.setVisibility(View.VISIBLE);
							warningText
									.setText(getString(R.string.warning_high));
						} else if (fromWhich == 6) {
							warningRel.setVisibility(View.VISIBLE);
							warningText
									.setText(getString(R.string.warning_high_edit));
						}
					} else {
						if (isAfterMeal) {
							// Red at or above the converted postMealHigh, yellow down to the
							// converted postMealTargetHigh, green down to the converted
							// postMealTargetLow, rose red below it.
							if (Float.parseFloat(bgValue) >= Method.mgToMmol(Float
									.parseFloat(MyApplication.postMealHigh))) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_red);
								bgValueText
										.setTextColor(Color.parseColor("#f55757"));
								bgValueText.setText(bgValue);
							} else if (Float.parseFloat(bgValue) < Method.mgToMmol(Float
									.parseFloat(MyApplication.postMealHigh))
									&& Float.parseFloat(bgValue) >= Method
											.mgToMmol(Float
													.parseFloat(MyApplication.postMealTargetHigh))) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_yellow);
								bgValueText
										.setTextColor(Color.parseColor("#f8b64f"));
								bgValueText.setText(bgValue);
							} else if (Float.parseFloat(bgValue) < Method.mgToMmol(Float
									.parseFloat(MyApplication.postMealTargetHigh))
									&& Float.parseFloat(bgValue) >= Method
											.mgToMmol(Float
													.parseFloat(MyApplication.postMealTargetLow))) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_green);
								bgValueText
										.setTextColor(Color.parseColor("#27d8a6"));
								bgValueText.setText(bgValue);
							} else if (Float.parseFloat(bgValue) < Method.mgToMmol(Float
									.parseFloat(MyApplication.postMealTargetLow))) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_rosered);
								bgValueText
										.setTextColor(Color.parseColor("#fe0082"));
								bgValueText.setText(bgValue);
							}
						} else {
							// Before-meal bands in mmol/L, ordered like the after-meal ones but
							// using the preMeal limits.
							if (Float.parseFloat(bgValue) >= Method.mgToMmol(Float
									.parseFloat(MyApplication.preMealHigh))) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_red);
								bgValueText
										.setTextColor(Color.parseColor("#f55757"));
								bgValueText.setText(bgValue);
							} else if (Float.parseFloat(bgValue) < Method.mgToMmol(Float
									.parseFloat(MyApplication.preMealHigh))
									&& Float.parseFloat(bgValue) >= Method
											.mgToMmol(Float
													.parseFloat(MyApplication.preMealTargetHigh))) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_yellow);
								bgValueText
										.setTextColor(Color.parseColor("#f8b64f"));
								bgValueText.setText(bgValue);
							} else if (Float.parseFloat(bgValue) < Method.mgToMmol(Float
									.parseFloat(MyApplication.preMealTargetHigh))
									&& Float.parseFloat(bgValue) >= Method
											.mgToMmol(Float
													.parseFloat(MyApplication.preMealTargetLow))) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_green);
								bgValueText
										.setTextColor(Color.parseColor("#27d8a6"));
								bgValueText.setText(bgValue);
							} else if (Float.parseFloat(bgValue) < Method.mgToMmol(Float
									.parseFloat(MyApplication.preMealTargetLow))) {
								bgValueImage
										.setImageResource(R.drawable.bgresult_rosered);
								bgValueText
										.setTextColor(Color.parseColor("#fe0082"));
								bgValueText.setText(bgValue);
							}
						}
					}
				}
			}
		} else {
			// Both branches draw the same LOW display; the warning still depends on fromWhich, and
			// the text colour is yellow with MyApplication.isCountryUS and rose red otherwise.
			if (fromWhich == 10) {
				bgValueImage.setImageResource(R.drawable.bgresult_rosered);
				bgValueText.setText(R.string.low);
				bgValueText.setTextSize(30);
				if (fromWhich == 10 || fromWhich == 12) {
					warningRel.setVisibility(View.VISIBLE);
					warningText.setText(getString(R.string.warning_low));
				} else if (fromWhich == 6) {
					warningRel.setVisibility(View.VISIBLE);
					warningText
							.setText(getString(R.string.warning_low_edit));
				}
				if (MyApplication.isCountryUS) {
					bgValueText.setTextColor(Color.parseColor("#f8b64f"));
				} else {
					bgValueText.setTextColor(Color.parseColor("#fe0082"));
				}
			} else {
				bgValueImage.setImageResource(R.drawable.bgresult_rosered);
				bgValueText.setText(R.string.low);
				bgValueText.setTextSize(30);
				if (fromWhich == 10 || fromWhich == 12) {
					warningRel.setVisibility(View.VISIBLE);
					warningText.setText(getString(R.string.warning_low));
				} else if (fromWhich == 6) {
					warningRel.setVisibility(View.VISIBLE);
					warningText
							.setText(getString(R.string.warning_low_edit));
				}
				if (MyApplication.isCountryUS) {
					bgValueText.setTextColor(Color.parseColor("#f8b64f"));
				} else {
					bgValueText.setTextColor(Color.parseColor("#fe0082"));
				}
			}
		}

		// the part of the warning before the colon is shown in bold
		if (warningText.getText().toString().split(":").length > 1) {
			// Rebuilt from the first two colon-separated parts; for text A: B the span makes A
			// bold and the rest stays regular.
			SpannableStringBuilder style = new SpannableStringBuilder(
					warningText.getText().toString().split(":")[0]
							+ ":"
							+ warningText.getText().toString()
									.split(":")[1]);

			style.setSpan(
					new StyleSpan(Typeface.BOLD), 0,
					warningText.getText().toString().split(":")[0]
							.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);

			warningText.setText(style);
		}
	}

	/**
	 * Draws the period icon and label for codes 1 to 10 and sets isAfterMeal: codes 2, 4, 6 and 8
	 * count as after a meal, codes 1, 3, 5, 7, 9 and 10 do not. Other codes keep the previous icon
	 * and label but still become mealTypeCode.
	 */
	private void setMealType(int mealTypeCodeValue) {
		mealTypeImage.setVisibility(View.VISIBLE);
		mealTypeText.setTextColor(Color.parseColor("#616161"));
		mealTypeCode = mealTypeCodeValue;
		switch (mealTypeCodeValue) {
		case 1: {
			mealTypeImage.setImageResource(R.drawable.breakfast_1);
			mealTypeText.setText(R.string.before_breakfast);
			isAfterMeal = false;
			break;
		}
		case 2: {
			mealTypeImage.setImageResource(R.drawable.breakfast_2);
			mealTypeText.setText(R.string.after_breakfast);
			isAfterMeal = true;
			break;
		}
		case 3: {
			mealTypeImage.setImageResource(R.drawable.lunch_1);
			mealTypeText.setText(R.string.before_lunch);
			isAfterMeal = false;
			break;
		}
		case 4: {
			mealTypeImage.setImageResource(R.drawable.lunch_2);
			mealTypeText.setText(R.string.after_lunch);
			isAfterMeal = true;
			break;
		}
		case 5: {
			mealTypeImage.setImageResource(R.drawable.dinner_1);
			mealTypeText.setText(R.string.before_dinner);
			isAfterMeal = false;
			break;
		}
		case 6: {
			mealTypeImage.setImageResource(R.drawable.dinner_2);
			mealTypeText.setText(R.string.after_dinner);
			isAfterMeal = true;
			break;
		}
		case 7: {
			mealTypeImage.setImageResource(R.drawable.bedtime);
			mealTypeText.setText(R.string.bedtime);
			isAfterMeal = false;
			break;
		}
		case 8: {
			mealTypeImage.setImageResource(R.drawable.snack);
			mealTypeText.setText(R.string.after_snacks);
			isAfterMeal = true;
			break;
		}
		case 9: {
			mealTypeImage.setImageResource(R.drawable.random);
			mealTypeText.setText(R.string.random);
			isAfterMeal = false;
			break;
		}
		case 10: {
			mealTypeImage.setImageResource(R.drawable.fasting);
			mealTypeText.setText(R.string.fasting);
			isAfterMeal = false;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Adds or clears FLAG_TRANSLUCENT_STATUS on the window; onCreate turns it on before
	 * SystemBarTintManager colours the status bar.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window window = getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		window.setAttributes(winParams);
	}

	/**
	 * Fills the screen from the intent values when fromWhich is 9, or otherwise from the BG and
	 * insulin rows named by the ids. Stored BGValue is in mg/dL and is converted for display when
	 * the unit is mmol/L. onNewIntent also calls this. The shared medicine lists start empty and
	 * the took toggles unset by hand for each record.
	 */
	private void loadResultData() {
		medicines.clear();
		removedMedicines.clear();
		oralManuallySet = false;
		insulinManuallySet = false;
		DataBaseTools db = new DataBaseTools(AutomaticResultActivity.this);
		// The first TB_Unit row decides the display unit, which must be known before any reading
		// below is formatted.
		Cursor unitCursor = db.selectData("TB_Unit", null, null);
		if (null != unitCursor) {
			if (unitCursor.getCount() > 0) {
				unitCursor.moveToFirst();
				// With MyApplication.isSingleUnit the unit is always mmol/L. Otherwise BGUnit 0
				// means mg/dL and any other value means mmol/L. With no unit row the unit stays as
				// it was.
				if (MyApplication.isSingleUnit) {
					bgUnit = "mmol/L";
				} else {
					bgUnit = unitCursor.getInt(unitCursor
							.getColumnIndex("BGUnit")) == 0 ? "mg/dL"
							: "mmol/L";
				}
			}
			unitCursor.close();
		}
		if (unitCursor != null) {
			unitCursor.close();
		}

		// fromWhich 9 is a view-only display: the meal period and value come from the intent and
		// the editing controls are disabled.
		if (fromWhich == 9) {
			setMealType(mealType);
			// The intent value is converted for mmol/L display; in mg/dL it stays as passed.
			if (bgUnit.equals("mmol/L"))
				bgValue = ""
						+ Method.mgToMmol(Float
								.parseFloat(bgValue));
			mealPeriodLayout.setEnabled(false);
			tookOralRel.setEnabled(false);
			tookInsulinRel.setEnabled(false);
			exercisedRel.setEnabled(false);
			medsNameRel.setEnabled(false);
			durationRel.setEnabled(false);
			carbsEdit.setEnabled(false);
			carbsEdit.setFocusable(false);
			medsDoseEdit.setEnabled(false);
			medsDoseEdit.setFocusable(false);
			noteEdit.setEnabled(false);
			noteEdit.setFocusable(false);
			cameraBgRel.setEnabled(false);
			voiceStateButton.setEnabled(false);
		} else {
			// Loads the BG row. Its values go three ways: the original bgResult, the on-screen
			// fields, and editedBgResult, which keeps the identifying columns for saving.
			if (!bgDataId.equals("")) {
				Cursor bgCursor = db.selectData("TB_BGResult", null,
						"PhoneDataID = '" + bgDataId.replace("'", "''") + "'", true);
				if (null != bgCursor) {
					if (bgCursor.getCount() > 0) {
						bgCursor.moveToFirst();
						bgResult.setBGValue(bgCursor.getFloat(bgCursor
								.getColumnIndex("BGValue")));
						if (bgUnit.equals("mmol/L"))
							bgValue = ""
									+ Method.mgToMmol(bgCursor.getFloat(bgCursor
											.getColumnIndex("BGValue")));
						else
							bgValue = ""
									+ bgCursor.getFloat(bgCursor
											.getColumnIndex("BGValue"));
						mealPhotoFlag = bgCursor.getInt(bgCursor
								.getColumnIndex("mealPhoto"));
						mealPhotoPaths = bgCursor.getString(bgCursor
								.getColumnIndex("mealPhotoPaths"));
						// These took-toggle settings are made again from the same columns further
						// down, and those later settings are the ones that remain.
						if (bgCursor.getInt(bgCursor
								.getColumnIndex("Insulin")) == 1) {
							tookInsulinImage
									.setImageResource(R.drawable.took_oral_2);
							tookInsulinText.setTextColor(Color
									.parseColor("#41b5e8"));
							tookInsulin = true;
						} else {
							tookInsulinImage
									.setImageResource(R.drawable.took_oral_1);
							tookInsulinText.setTextColor(Color
									.parseColor("#d2d2d2"));
							tookInsulin = false;
						}
						if (bgCursor.getInt(bgCursor
								.getColumnIndex("Medication")) == 1) {
							tookOralImage
									.setImageResource(R.drawable.took_insulin_2);
							tookOralText.setTextColor(Color
									.parseColor("#41b5e8"));
							tookOral = true;
						} else {
							tookOralImage
									.setImageResource(R.drawable.took_insulin_1);
							tookOralText.setTextColor(Color
									.parseColor("#d2d2d2"));
							tookInsulin = false;
						}
						// The static field now points at the list returned by MeasureDelegate,
						// which the adapter later wraps.
						medicines = MeasureDelegate.getInstance(this)
								.getMedicinesByPhoneDataId(bgDataId);
						// Entries without a MedicineID get a fresh 32-character id, a random UUID
						// with its dashes removed.
						for (int i = 0; i < medicines.size(); i++) {
							if (medicines.get(i).getMedicineID() == null) {
								medicines.get(i).setMedicineID(UUID.randomUUID().toString().replaceAll("-", ""));
							}
						}
						for (int i = 0; i < medicines.size(); i++) {
							if (medicines.get(i).getType() == 1) {
								oralMedicines.add(medicines.get(i));
							} else {
								insulinMedicines.add(medicines.get(i));
							}
						}
						bgResult.setNote(bgCursor.getString(bgCursor
								.getColumnIndex("Note")));
						noteEdit.setText(bgCursor.getString(bgCursor
								.getColumnIndex("Note")));
						carbsEdit
								.setText(bgCursor.getString(bgCursor
										.getColumnIndex("meal")));
						durationText
								.setText(bgCursor.getString(bgCursor
										.getColumnIndex("sporttime")));
						if (!durationText.getText().equals("")) {
							// the duration is stored either as "h:m" or as total minutes
							if (durationText.getText().toString().contains(":")) {
								String strings[] = durationText.getText().toString()
										.split(":");
								// 1:30 gives 1 hour 30 minutes and shows 1 Hr 30 Min; 0:0 shows
								// the placeholder text in grey.
								durationHours = Integer.parseInt(strings[0]);
								durationMinutes = Integer.parseInt(strings[1]);
								if (durationHours == 0 && durationMinutes == 0) {
									durationText.setText(getResources().getString(
											R.string.duration));
									durationText.setTextColor(Color
											.parseColor("#d2d2d2"));
								} else {
									durationText.setText(durationHours + " Hr "
											+ durationMinutes + " Min");
									durationText.setTextColor(Color
											.parseColor("#616161"));
								}
							} else {
								// Total minutes: 95 gives 95 / 60 = 1 hour and 95 % 60 = 35
								// minutes.
								durationHours = Integer.parseInt(durationText
										.getText().toString()) / 60;
								durationMinutes = Integer.parseInt(durationText
										.getText().toString()) % 60;
								if (durationHours == 0 && durationMinutes == 0) {
									durationText.setText(getResources().getString(
											R.string.duration));
									durationText.setTextColor(Color
											.parseColor("#d2d2d2"));
								} else {
									durationText.setText(durationHours + " Hr "
											+ durationMinutes + " Min");
									durationText.setTextColor(Color
											.parseColor("#616161"));
								}
							}
						} else {
							durationText.setText(getResources().getString(
									R.string.duration));
							durationText.setTextColor(Color
									.parseColor("#d2d2d2"));
						}
						mealValue = bgCursor.getString(bgCursor
								.getColumnIndex("meal"));
						sportTimeValue = bgCursor.getString(bgCursor
								.getColumnIndex("sporttime"));
						bgResult.setMTimeType(bgCursor.getInt(bgCursor
								.getColumnIndex("MTimeType")));
						mealTypeCode = bgCursor.getInt(bgCursor
								.getColumnIndex("MTimeType"));
						// setMealType runs right after and sets isAfterMeal again from the code,
						// so code 10 ends as not after a meal despite this check.
						if (mealTypeCode == 1 || mealTypeCode == 3
								|| mealTypeCode == 5 || mealTypeCode == 7
								|| mealTypeCode == 9) {
							isAfterMeal = false;
						} else {
							isAfterMeal = true;
						}
						setMealType(mealTypeCode);
						bgResult.setSports(bgCursor.getInt(bgCursor
								.getColumnIndex("Sports")));
						if (bgCursor.getInt(bgCursor
								.getColumnIndex("Sports")) == 1) {
							exercisedImage.setImageResource(R.drawable.exercised_2);
							exercisedText.setTextColor(Color
									.parseColor("#41b5e8"));
							exercised = true;
						} else {
							exercisedImage.setImageResource(R.drawable.exercised_1);
							exercisedText.setTextColor(Color
									.parseColor("#d2d2d2"));
							exercised = false;
						}
						bgResult.setMedication(bgCursor.getInt(bgCursor
								.getColumnIndex("Medication")));
						if (bgCursor.getInt(bgCursor
								.getColumnIndex("Medication")) == 1) {
							tookOralImage
									.setImageResource(R.drawable.took_oral_2);
							tookOralText.setTextColor(Color
									.parseColor("#41b5e8"));
							tookOral = true;
						} else {
							tookOralImage
									.setImageResource(R.drawable.took_oral_1);
							tookOralText.setTextColor(Color
									.parseColor("#d2d2d2"));
							tookOral = false;
						}
						bgResult.setInsulin(bgCursor.getInt(bgCursor
								.getColumnIndex("Insulin")));
						if (bgCursor.getInt(bgCursor
								.getColumnIndex("Insulin")) == 1) {
							tookInsulinImage
									.setImageResource(R.drawable.took_insulin_2);
							tookInsulinText.setTextColor(Color
									.parseColor("#41b5e8"));
							tookInsulin = true;
						} else {
							tookInsulinImage
									.setImageResource(R.drawable.took_insulin_1);
							tookInsulinText.setTextColor(Color
									.parseColor("#d2d2d2"));
							tookInsulin = false;
						}
						// record 1 means a stored voice note: its path becomes both recordPath and
						// originalRecordPath, the length is parsed from RecordTime, and message 1
						// draws the bar at that length.
						if (bgCursor.getInt(bgCursor
								.getColumnIndex("record")) == 1) {
							recordState = 2;
							recordPath = bgCursor
									.getString(bgCursor
											.getColumnIndex("recordPath"));
							originalRecordPath = bgCursor.getString(bgCursor
									.getColumnIndex("recordPath"));
							recordRawTime = bgCursor
									.getString(bgCursor
											.getColumnIndex("recordTime"));
							hasOriginalRecord = true;
							hasRecording = true;
							voiceStateImage
									.setImageResource(R.drawable.playerplay);
							deletePlayerImage.setVisibility(View.VISIBLE);
							recordSeconds = Integer
									.valueOf(recordRawTime);
							progressHandler.sendEmptyMessage(1);
						} else {
							// No stored note; the path and time columns are still copied, but
							// hasRecording false makes buildResult clear them on save.
							recordState = 1;
							recordPath = bgCursor
									.getString(bgCursor
											.getColumnIndex("recordPath"));
							recordRawTime = bgCursor
									.getString(bgCursor
											.getColumnIndex("recordTime"));
							hasRecording = false;
						}
						bgResult.setMeasureTime(bgCursor.getLong(bgCursor
								.getColumnIndex("MeasureTime")));
						// Kept apart from bgResult so the delete dialog can pass it to
						// BloodGlucoseDelete.
						originalMeasureTime = bgCursor.getLong(bgCursor
								.getColumnIndex("MeasureTime"));
						measureTimeRaw = bgCursor.getLong(bgCursor
								.getColumnIndex("MeasureTime"));
						String measureTimeText = Method.formatMeasureTime(bgCursor
								.getLong(bgCursor
										.getColumnIndex("MeasureTime")));
						dateString = Method.formatDateTime(AutomaticResultActivity.this, measureTimeText,
								1);
						timeString = Method.formatDateTime(AutomaticResultActivity.this, measureTimeText,
								2);
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

						// editedBgResult gets the identifying and measurement columns unchanged,
						// so the saved row keeps its PhoneDataID, times, location and device
						// fields; the owner is set to the current user.
						this.editedBgResult.setChangeType(bgCursor.getInt(bgCursor.getColumnIndex("ChangeType")));
						this.editedBgResult.setPhoneDataID(bgCursor.getString(bgCursor.getColumnIndex("PhoneDataID")));
						this.editedBgResult.setPhoneCreateTime(bgCursor.getLong(bgCursor.getColumnIndex("PhoneCreateTime")));
						this.editedBgResult.setLat(bgCursor.getDouble(bgCursor.getColumnIndex("Lat")));
						this.editedBgResult.setLon(bgCursor.getDouble(bgCursor.getColumnIndex("Lon")));
						this.editedBgResult.setTimeZone(bgCursor.getFloat(bgCursor.getColumnIndex("TimeZone")));
						this.editedBgResult.setBGValue(bgCursor.getFloat(bgCursor.getColumnIndex("BGValue")));
						this.editedBgResult.setMeasureType(bgCursor.getInt(bgCursor.getColumnIndex("MeasureType")));
						this.editedBgResult.setMeasureTime(bgCursor.getLong(bgCursor.getColumnIndex("MeasureTime")));
						this.editedBgResult.setMechineType(bgCursor.getString(bgCursor.getColumnIndex("MechineType")));
						this.editedBgResult.setMechineDeviceID(bgCursor.getString(bgCursor.getColumnIndex("MechineDeviceID")));
						this.editedBgResult.setBottleId(bgCursor.getString(bgCursor.getColumnIndex("BottleId")));
						this.editedBgResult.setEffective(bgCursor.getInt(bgCursor.getColumnIndex("Effective")));
						this.editedBgResult.setiHealthID(MyApplication.userName);
						phoneDataId = bgCursor.getString(bgCursor.getColumnIndex("PhoneDataID"));
					}
					bgCursor.close();
				}
			}
			// Loads the linked insulin row. Where both rows exist, its insulin toggle, meal
			// period, note, recording, date and time replace those from the BG row, while photos,
			// meal and sporttime fill in only what the BG row left empty.
			if (!insulinDataId.equals("")) {
				Cursor insulinCursor = db.selectData("TB_InsulinResult", null,
						"PhoneDataID = '" + insulinDataId.replace("'", "''") + "'", true);
				if (null != insulinCursor) {
					if (insulinCursor.getCount() > 0) {
						insulinCursor.moveToFirst();
						insulinResult.setName(insulinCursor
								.getString(insulinCursor
										.getColumnIndex("Name")));
						insulinResult
								.setNumber(insulinCursor
										.getFloat(insulinCursor
												.getColumnIndex("Number")));
						insulinResult
								.setMedicine(insulinCursor
										.getInt(insulinCursor
												.getColumnIndex("Medicine")));
						if (insulinCursor.getInt(insulinCursor
								.getColumnIndex("Medicine")) == 1) {
							tookInsulinImage.setImageResource(R.drawable.took_insulin_1);
							tookInsulinText.setTextColor(Color
									.parseColor("#41b5e8"));
							tookInsulin = true;
						} else {
							tookInsulinImage.setImageResource(R.drawable.took_insulin_2);
							tookInsulinText.setTextColor(Color
									.parseColor("#d2d2d2"));
							tookInsulin = false;
						}
						insulinResult.setMTimeType(insulinCursor.getInt(insulinCursor
								.getColumnIndex("MTimeType")));
						setMealType(mealTypeCode = insulinCursor.getInt(insulinCursor
								.getColumnIndex("MTimeType")));
						// Photos come from the insulin row only when the BG row had mealPhoto 0.
						if (mealPhotoFlag == 0) {
							mealPhotoFlag = insulinCursor.getInt(insulinCursor
									.getColumnIndex("mealPhoto"));
							mealPhotoPaths = insulinCursor.getString(insulinCursor
									.getColumnIndex("mealPhotoPaths"));
						}
						insulinResult.setNote(insulinCursor
								.getString(insulinCursor
										.getColumnIndex("Note")));
						noteEdit.setText(insulinCursor
								.getString(insulinCursor
										.getColumnIndex("Note")));
						if (mealValue.equals("")) {
							mealValue = insulinCursor.getString(insulinCursor
									.getColumnIndex("meal"));
						}
						if (sportTimeValue.equals("")) {
							sportTimeValue = insulinCursor.getString(insulinCursor
									.getColumnIndex("sporttime"));
						}
						// The insulin row's recording sets recordPath, recordState and
						// hasRecording but not originalRecordPath or hasOriginalRecord.
						if (insulinCursor.getInt(insulinCursor
								.getColumnIndex("record")) == 1) {
							recordState = 2;
							recordPath = insulinCursor
									.getString(insulinCursor
											.getColumnIndex("recordPath"));
							recordRawTime = insulinCursor
									.getString(insulinCursor
											.getColumnIndex("recordTime"));
							hasRecording = true;
						} else {
							recordState = 1;
							recordPath = insulinCursor
									.getString(insulinCursor
											.getColumnIndex("recordPath"));
							recordRawTime = insulinCursor
									.getString(insulinCursor
											.getColumnIndex("recordTime"));
							hasRecording = false;
						}
						insulinResult.setMeasureTime(insulinCursor
								.getLong(insulinCursor
										.getColumnIndex("MeasureTime")));

						String measureTimeText = Method.formatMeasureTime(insulinCursor
								.getLong(insulinCursor
										.getColumnIndex("MeasureTime")));
						dateString = Method.formatDateTime(AutomaticResultActivity.this, measureTimeText,
								1);
						timeString = Method.formatDateTime(AutomaticResultActivity.this, measureTimeText,
								2);
						this.editedInsulinResult.setChangeType(insulinCursor.getInt(insulinCursor.getColumnIndex("ChangeType")));
						this.editedInsulinResult.setPhoneDataID(insulinCursor.getString(insulinCursor.getColumnIndex("PhoneDataID")));
						this.editedInsulinResult.setPhoneCreateTime(insulinCursor.getLong(insulinCursor.getColumnIndex("PhoneCreateTime")));
						this.editedInsulinResult.setLat(insulinCursor.getDouble(insulinCursor.getColumnIndex("Lat")));
						this.editedInsulinResult.setLon(insulinCursor.getDouble(insulinCursor.getColumnIndex("Lon")));
						this.editedInsulinResult.setTimeZone(insulinCursor.getFloat(insulinCursor.getColumnIndex("TimeZone")));
						this.editedInsulinResult.setName(insulinCursor.getString(insulinCursor.getColumnIndex("Name")));
						this.editedInsulinResult.setMeasureTime(insulinCursor.getLong(insulinCursor.getColumnIndex("MeasureTime")));
						this.editedInsulinResult.setInjectionSpeed(insulinCursor.getInt(insulinCursor.getColumnIndex("InjectionSpeed")));
						this.editedInsulinResult.setiHealthID(MyApplication.userName);
						// The record keeps the BG PhoneDataID when one was loaded.
						if (phoneDataId.equals("")) {
							phoneDataId = insulinCursor.getString(insulinCursor.getColumnIndex("PhoneDataID"));
						}
					}
					insulinCursor.close();
				}
			}
		}
		dateText.setText(dateString);
		timeText.setText(timeString);
		bgUnitText.setText(bgUnit);
		// Runs after the unit, value and meal period are final, since each one affects the colour
		// band.
		updateBgIndicator();
		// durationText is still empty here when no BG row filled it; exerciseManual then follows
		// exercised, so a stored exercise flag without a duration counts as set by hand.
		if (durationText.getText().toString().equals("")) {
			if (!exercised) {
				exerciseManual = false;
			} else {
				exerciseManual = true;
			}
		}
	}

	/**
	 * 根据用户选取的图片/新建的照片显示图片
	 * */
	private void addPhotoFromUri(Uri src) {
		// addCameraBitmap names the file from the current time and a random code, then crops,
		// saves and records it; its path is then appended to mealPhotoPaths: first "/x/a.png",
		// then "/x/a.png,/x/b.png".
		try {
			// A decode failure throws IOException, which is printed, and then no photo or path is
			// added.
			if (!FileUtils.isFileExist("")) {
				FileUtils.createSDDir("");
			}
			// addCameraBitmap makes a new id and path of its own, so the values set here are
			// replaced before they are used.
			imageFileId = Method.getCurrentTime() + "" + NetTools.getRandomCode();
			Uri.parse(FileUtils.SDPATH + imageFileId + ".png");
			currentImagePath = FileUtils.SDPATH
					+ imageFileId + ".png";
			// Read before addCameraBitmap adds the bitmap: when the grid was empty, the new path
			// replaces mealPhotoPaths outright instead of being joined.
			boolean noPhotoShown = photoBitmaps.size() == 0;
			addCameraBitmap(MediaStore.Images.Media.getBitmap(MyApplication.getAppContext().getContentResolver(), src));
			if (noPhotoShown) {
				mealPhotoPaths = currentImagePath;
			} else {
				mealPhotoPaths = joinPhotoPath(mealPhotoPaths, currentImagePath, photoBitmaps);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳到照片选择界面
	 * */
	private void showPhotoDialog() {
		photoDialog = new PhotoDialog(AutomaticResultActivity.this);
		photoDialog.show();
		// The photo view opens the gallery and the choose view opens the camera.
		photoDialog.getCancelView().setOnClickListener(cancelClickListener);
		photoDialog.getPhotoView().setOnClickListener(galleryClickListener);
		photoDialog.getChooseView().setOnClickListener(cameraClickListener);
	}

	/**
	 * One tap handler for the voice button. If BG1Manager reports running, it only shows a toast.
	 * With a recording it plays, pauses or resumes it; without one, the first tap starts the
	 * microphone and the next stops it, keeping recordings of 2 to 59 seconds.
	 */
	private void toggleRecording() {
		if (BG1Manager.isBG1Running()) {
			Toast.makeText(getApplicationContext(), R.string.have_BG1,
					Toast.LENGTH_SHORT).show();
		} else if (hasRecording) {
			if (playState == 1) {
				if (mediaPlayer != null) {
					// Pause only while the displayed second is before the clip end; after
					// playbackRunnable has finished, mediaPlayer is already null and the else
					// branch starts anew.
					if (playbackSeconds - 1 < recordSeconds) {
						progressHandler.removeCallbacks(playbackRunnable);
						voiceStateImage
								.setImageResource(R.drawable.playerplay);
						deletePlayerImage.setVisibility(View.VISIBLE);
						mediaPlayer.pause();
						playState = 2;
					}
				} else {
					voiceStateImage
							.setImageResource(R.drawable.playerpause);
					deletePlayerImage.setVisibility(View.GONE);
					// New player for recordPath; prepare errors are only printed.
					mediaPlayer = new MediaPlayer();

					try {
						mediaPlayer.setDataSource(recordPath);
						mediaPlayer.prepare();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Clip length in whole seconds from the player, e.g. 12500 ms gives 12, which
					// bounds playbackRunnable.
					recordSeconds = mediaPlayer.getDuration() / 1000;
					progressHandler.post(playbackRunnable);
					mediaPlayer.start();
				}
			} else if (playState == 2) {
				voiceStateImage
						.setImageResource(R.drawable.playerpause);
				deletePlayerImage.setVisibility(View.GONE);
				// playbackSeconds is one ahead of the shown time, so with 0:04 on screen it is 5
				// and playback resumes at 4000 ms.
				mediaPlayer.seekTo((playbackSeconds - 1) * 1000);
				progressHandler.post(playbackRunnable);
				mediaPlayer.start();
				playState = 1;
			}
		} else if (recordState == 1) {
			if (mediaRecorder != null) {
				// A stop tap keeps the recording when 2 to 59 seconds have passed; at 60 the
				// handler has already stopped it.
				if (recordSeconds < 60 && recordSeconds >= 2) {
					try {
						mediaRecorder.stop();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					mediaRecorder.release();
					mediaRecorder = null;
					hasRecording = true;
					recordRawTime = "" + recordSeconds;
					recordState = 2;
					playState = 1;
					voiceStateImage
							.setImageResource(R.drawable.playerplay);
					deletePlayerImage.setVisibility(View.VISIBLE);
					progressHandler.removeCallbacks(recordRunnable);
				} else if (recordSeconds < 2 && recordSeconds > 0.5) {
					// too short: discard the recording
					progressHandler.removeCallbacks(recordRunnable);
					// recordSeconds is an int, so this branch takes exactly 1 second. With 0
					// seconds, a tap before the first tick, neither branch matches and the
					// recorder keeps running.
					File file = new File(recordPath);
					if (file.exists()) {
						if (null != mediaRecorder) {
							try {
								mediaRecorder.stop();
								mediaRecorder.release();
								mediaRecorder = null;
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (RuntimeException e) {
								e.printStackTrace();
							}
							file.delete();
						}
					}
					hasRecording = false;
					recordState = 1;
					playState = 1;
					recordSeconds = 0;
					playbackSeconds = 0;

					// The dialog's OK button resets the icon, time label and bar to the empty
					// state.
					dialog = new MaterialDialog(AutomaticResultActivity.this);
					dialog.setMessageRes(R.string.record_one_minute);
					dialog.addFirstButtonText(getResources().getString(R.string.ok),
							new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									voiceStateImage
											.setImageResource(R.drawable.playerrecord);
									deletePlayerImage.setVisibility(View.GONE);
									recordTimeText.setText("0:00");
									recordBar.setbarColor(Color.parseColor("#66bb6a"));
									recordBar.setBarRange(0.0F, 0.0F, recordBar.getMeasuredWidth(),
											recordBar.getMeasuredHeight(),
											60, 0);
									recordBar.invalidate();
									dialog.dismiss();
								}
							});
					dialog.show();
				}
			} else {
				// Start recording: the first tick is posted one second later, and any old recorder
				// is released before a new one is set up.
				voiceStateImage
						.setImageResource(R.drawable.playerpause);
				progressHandler.postDelayed(recordRunnable, 1000);
				if (mediaRecorder != null) {
					mediaRecorder.release();
					mediaRecorder = null;
				}
				mediaRecorder = new MediaRecorder();
				// Microphone audio in AMR narrowband format.
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				long currentTime = Method.getCurrentTime();
				recordFileId = currentTime + "" + NetTools.getRandomCode();
				// The name is the current time followed by a random code; the path is built on
				// recordBasePath, which then holds the full new path.
				String path = recordBasePath + recordFileId + ".mp3";
				recordBasePath = path;
				recordPath = path;
				mediaRecorder.setOutputFile(path);
				// A media entry for the new file goes into recordMedia; buildResult builds its own
				// rows from recordPath and recordFileId.
				Data_TB_Media media = new Data_TB_Media();
				media.setChangeType(1);
				media.setFileType(2);
				media.setLastChangeTime(currentTime);
				media.setPhoneCreateTime(currentTime);
				media.setFileID(recordFileId);
				media.setFilePath(recordPath);
				this.recordMedia.add(media);

				if (mediaRecorder != null) {
					try {
						// prepare and start errors are only printed; the tick already posted above
						// runs regardless.
						mediaRecorder.prepare();
						mediaRecorder.start();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Adds a medicine picked in MedicationListActivity. Names are unique and the list holds at
	 * most 20, so adding one twice leaves one entry. Type 1 turns on the oral toggle and any other
	 * type the insulin toggle, even when the name was already listed; this does not mark the
	 * toggle as set by hand.
	 */
	public void addMedicine(String MedicineName, String MedicineNickName,
			int MedicineType) {
		if (medicines.size() < 20) {
			boolean flag = false;
			for (int j = 0; j < medicines.size(); j++) {
				if (medicines.get(j).getName().equals(MedicineName)) {
					flag = true;
				}
			}
			if (!flag) {
				Data_TB_Medicine medicine = new Data_TB_Medicine();
				medicine.setNickName(MedicineNickName);
				medicine.setName(MedicineName);
				medicine.setType(MedicineType);
				medicine.setMedicineID(UUID.randomUUID().toString().replaceAll("-", ""));
				medicines.add(medicine);
				if (medicines.size() > 0) {
					medicineListLayout.setVisibility(View.VISIBLE);
				}
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) medicinesListView
						.getLayoutParams();
				// Each added row grows the list by 50 dp from its current height.
				params.height = medicinesListView.getHeight()
						+ Method.dip2px(this, 50.0F);
				medicinesListView.setLayoutParams(params);
				medicinesAdapter = new AutomaticResultMedicinesListAdapter(this,
						medicines);
				medicinesListView.setAdapter(medicinesAdapter);
				medicinesAdapter.notifyDataSetChanged();
			}
		}
		if (medicines.size() >= 20) {
			addMedicineRel.setVisibility(View.GONE);
		}
		if (MedicineType == 1) {
			if (!tookOral) {
				tookOral = true;
				tookOralImage.setImageResource(R.drawable.took_oral_2);
				tookOralText.setTextColor(Color.parseColor("#41b5e8"));
			}
		} else {
			if (!tookInsulin) {
				tookInsulin = true;
				tookInsulinImage.setImageResource(R.drawable.took_insulin_2);
				tookInsulinText.setTextColor(Color.parseColor("#41b5e8"));
			}
		}
	}

	/**
	 * Joins a new path onto the comma list, e.g. /x/a.png and /x/b.png give /x/a.png,/x/b.png. An
	 * empty photoCount list returns the new path alone.
	 */
	public String joinPhotoPath(String oldpath, String newvalue,
			List<Bitmap> photoCount) {
		if (photoCount.isEmpty())
			return newvalue;
		return oldpath + "," + newvalue;
	}

	/**
	 * Rebuilds the grid with a new GridAdapter each time a photo is added or removed.
	 */
	public void refreshPhotoGrid() {
		photoAdapter = new GridAdapter(AutomaticResultActivity.this);
		photoAdapter.setSelectedPosition(0);
		ViewGroup.LayoutParams params = photoGrid.getLayoutParams();
		// Width is the int of density times 9.4, times 4: density 3 gives 28 * 4 = 112 px, and
		// each of the three columns is set to 112 / 5 = 22 px without stretching.
		params.width = (int) ((density * 9.4f)) * 4;
		photoGrid.setLayoutParams(params);
		photoGrid.setColumnWidth(params.width / 5);
		photoGrid.setStretchMode(GridView.NO_STRETCH);
		photoGrid.setNumColumns(3);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		photoGrid
				.setOnItemClickListener((parent, view, position, id) -> onPhotoItemClick(parent, view, position, id));
	}

	/**
	 * 打开相机拍照，优先使用设备自带的相机应用
	 * */
	public void openCamera() {
		// Launches a camera capture with request code 16 and no output URI, so the result comes
		// back in onActivityResult.
		try {
			String SDPath = Environment.getExternalStorageDirectory()
					.getPath();
			// Creates tempImage under external storage when a card is present; otherwise only a
			// toast is shown.
			String path_sd = SDPath + "/tempImage/";
			if (Method.hasSdcard()) {
				File dir = new File(path_sd);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				boolean isPackage_sec = false;
				boolean isPackage_mto = false;
				// Looks up a vendor camera package by name and, if installed, sends
				// ACTION_IMAGE_CAPTURE to its first launcher activity. A missing package throws
				// NameNotFoundException, which leaves the flag false.
				try {
					PackageInfo packageInfo = getPackageManager()
							.getPackageInfo("com.sec.android.app.camera",
									0);
					if (packageInfo.packageName != null) {
						PackageManager pm = getPackageManager();
						Intent mIntent = new Intent(Intent.ACTION_MAIN,
								null);
						mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						mIntent.setPackage(packageInfo.packageName);
						List<ResolveInfo> list = pm
								.queryIntentActivities(mIntent, 0);
						Iterator<ResolveInfo> iterator = list.iterator();
						ResolveInfo res = iterator.next();
						if (res != null) {
							String packageName = res.activityInfo.packageName;
							String className = res.activityInfo.name;
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.setComponent(new ComponentName(
									packageName, className));
							startActivityForResult(intent, 16);
							isPackage_sec = true;
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					int userId = MyApplication.activeUserId;
					isPackage_sec = false;
				}

				// A second vendor package is tried the same way; if both are installed, both are
				// launched.
				try {
					PackageInfo packageInfo = getPackageManager()
							.getPackageInfo("com.motorola.camera", 0);
					if (packageInfo.packageName != null) {
						PackageManager pm = getPackageManager();
						Intent mIntent = new Intent(Intent.ACTION_MAIN,
								null);
						mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						mIntent.setPackage(packageInfo.packageName);
						List<ResolveInfo> list = pm
								.queryIntentActivities(mIntent, 0);
						Iterator<ResolveInfo> iterator = list.iterator();
						ResolveInfo res = iterator.next();
						if (res != null) {
							String packageName = res.activityInfo.packageName;
							String className = res.activityInfo.name;
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.setComponent(new ComponentName(
									packageName, className));
							startActivityForResult(intent, 16);
							isPackage_mto = true;
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					int userId = MyApplication.activeUserId;
				}
				// Neither vendor camera was found: the plain capture intent is sent for the system
				// to resolve.
				if (!isPackage_sec && !isPackage_mto) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, 16);
				}
			} else {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.user_userinfo_nosdcard),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by the list adapter after it has removed the entry from medicines. Shrinks the list
	 * by 50 dp, shows the add row again below 20 entries, turns off a took toggle whose type has
	 * no medicine left unless the user set it by hand, and keeps the entry for buildResult.
	 */
	public void removeMedicine(Data_TB_Medicine medicine) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) medicinesListView.getLayoutParams();
		params.height = medicinesListView
				.getHeight()
				- Method.dip2px(this, 50.0F);
		medicinesListView.setLayoutParams(params);
		if (medicines.size() < 20) {
			addMedicineRel.setVisibility(View.VISIBLE);
		}
		// Example: deleting the last type 1 medicine with tookOral on and oralManuallySet false
		// turns the oral toggle off.
		if (!oralManuallySet) {
			int count = 0;
			for (int i = 0; i < medicines.size(); i++) {
				if (medicines.get(i).getType() == 1) {
					count++;
				}
			}
			if (count == 0 && tookOral) {
				tookOral = false;
				tookOralImage
						.setImageResource(R.drawable.took_oral_1);
				tookOralText.setTextColor(Color
						.parseColor("#d2d2d2"));
				oralManuallySet = false;
			}
		}
		if (!insulinManuallySet) {
			int count = 0;
			for (int i = 0; i < medicines.size(); i++) {
				// Only type 2 counts as insulin here.
				if (medicines.get(i).getType() == 2) {
					count++;
				}
			}
			if (count == 0 && tookInsulin) {
				tookInsulin = false;
				tookInsulinImage
						.setImageResource(R.drawable.took_insulin_1);
				tookInsulinText
						.setTextColor(Color.parseColor("#d2d2d2"));
				insulinManuallySet = false;
			}
		}
		removedMedicines.add(medicine);
	}

	/**
	 * 跳到相册界面
	 * */
	public void openGallery() {
		Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The result arrives in onGalleryResult through pickImageLauncher.
		pickImageLauncher.launch(galleryIntent);
	}

	/**
	 * Handles the child screens started with startActivityForResult; only results with code -1,
	 * which is RESULT_OK, are read.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == -1) {
			switch (requestCode) {
			// Meal period picker result.
			case 3:
				mealTypeCode = data.getIntExtra("mealtype", 0);
				boolean isClick = data.getBooleanExtra("isClick", false);
				if (fromWhich == 10) {
					// no period was picked: derive it from the measure time and the user's meal time settings
					if (!isClick) {
						// Measure time to its local HH:mm. Parsing that text with a GMT+8 zone
						// gives milliseconds from 08:00, negative before it, e.g. 08:00 gives 0
						// and 09:30 gives 5400000; the result is compared with the saved meal time
						// ranges.
						String timeNow = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm").format(new Date(
								measureTimeRaw * 1000L));
						DateFormat df1 = new SimpleDateFormat("HH:mm");
						df1.setTimeZone(TimeZone.getTimeZone("GMT+8"));
						String startDateStr1 = timeNow.split(" ")[1];
						long startDate1didturn = 0L;
						new Date();
						try {
							startDate1didturn = df1.parse(startDateStr1).getTime();
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// the period that wraps past midnight is used when no range matches
						int wrappedPeriod = UserSPUtil.getMealtimeBreakfastBeforeEnd(this) < UserSPUtil.getMealtimeBreakfastBeforeStart(this) ? 1
								: UserSPUtil.getMealtimeBreakfastAfterEnd(this) < UserSPUtil.getMealtimeBreakfastAfterStart(this) ? 2
								: UserSPUtil.getMealtimeLunchBeforeEnd(this) < UserSPUtil.getMealtimeLunchBeforeStart(this) ? 3
								: UserSPUtil.getMealtimeLunchAfterEnd(this) < UserSPUtil.getMealtimeLunchAfterStart(this) ? 4
								: UserSPUtil.getMealtimeDinnerBeforeEnd(this) < UserSPUtil.getMealtimeDinnerBeforeStart(this) ? 5
								: UserSPUtil.getMealtimeDinnerAfterEnd(this) < UserSPUtil.getMealtimeDinnerAfterStart(this) ? 6
								: UserSPUtil.getMealtimeBedtimeEnd(this) < UserSPUtil.getMealtimeBedtimeStart(this) ? 7 : 0;
						// Each range includes its start and excludes its end, and the first match
						// wins in the order breakfast, lunch, dinner, bedtime. For example, a
						// bedtime range of 21:00 to 06:00 ends before it starts, so if no earlier
						// period wraps, wrappedPeriod is 7 and a 23:00 reading matching no range
						// gets 7.
						if ((startDate1didturn >= UserSPUtil.getMealtimeBreakfastBeforeStart(this))
								& (startDate1didturn < UserSPUtil.getMealtimeBreakfastBeforeEnd(this)))
							mealTypeCode = 1;
						else if ((startDate1didturn >= UserSPUtil.getMealtimeBreakfastAfterStart(this))
								& (startDate1didturn < UserSPUtil.getMealtimeBreakfastAfterEnd(this)))
							mealTypeCode = 2;
						else if ((startDate1didturn >= UserSPUtil.getMealtimeLunchBeforeStart(this))
								& (startDate1didturn < UserSPUtil.getMealtimeLunchBeforeEnd(this)))
							mealTypeCode = 3;
						else if ((startDate1didturn >= UserSPUtil.getMealtimeLunchAfterStart(this))
								& (startDate1didturn < UserSPUtil.getMealtimeLunchAfterEnd(this)))
							mealTypeCode = 4;
						else if ((startDate1didturn >= UserSPUtil.getMealtimeDinnerBeforeStart(this))
								& (startDate1didturn < UserSPUtil.getMealtimeDinnerBeforeEnd(this)))
							mealTypeCode = 5;
						else if ((startDate1didturn >= UserSPUtil.getMealtimeDinnerAfterStart(this))
								& (startDate1didturn < UserSPUtil.getMealtimeDinnerAfterEnd(this)))
							mealTypeCode = 6;
						else if ((startDate1didturn >= UserSPUtil.getMealtimeBedtimeStart(this))
								& (startDate1didturn < UserSPUtil.getMealtimeBedtimeEnd(this)))
							mealTypeCode = 7;
						else
							mealTypeCode = wrappedPeriod;
					}
				} else {
					mealTypeCode = data.getIntExtra("mealtype", 0);
				}
				// isAfterMeal may change with the period, so the colour band is worked out again.
				setMealType(mealTypeCode);
				updateBgIndicator();
				break;
			case 4:
				// Medication picker result: name, nickname and type go to addMedicine.
				addMedicine(data.getStringExtra("MedicineName"),
						data.getStringExtra("MedicineNickName"),
						data.getIntExtra("MedicineType", 0));
				break;
			case 7:
				// Duration picker result. 0 h 0 min shows the placeholder and turns exercised off
				// unless it was switched on by hand; any other duration shows the returned text
				// and turns exercised on.
				if (data.getIntExtra("hour", 0) == 0
						&& data.getIntExtra("min", 0) == 0) {
					durationText.setText(getResources().getString(
							R.string.duration));
					durationText.setTextColor(Color.parseColor("#d2d2d2"));
					durationHours = 0;
					durationMinutes = 0;
					if (!exerciseManual) {
						if (exercised) {
							exercised = false;
							exercisedImage
									.setImageResource(R.drawable.exercised_1);
							exercisedText.setTextColor(Color.parseColor("#d2d2d2"));
						}
					}
				} else {
					durationText.setText(data
							.getStringExtra("duration"));
					durationText.setTextColor(Color.parseColor("#616161"));
					durationHours = data.getIntExtra("hour", 0);
					durationMinutes = data.getIntExtra("min", 0);
					if (!exercised) {
						exercised = true;
						exercisedImage.setImageResource(R.drawable.exercised_2);
						exercisedText.setTextColor(Color.parseColor("#41b5e8"));
					}
				}
				break;
			case 8:
				// Adds the returned image URI while at most three paths exist; otherwise the last
				// path is dropped.
				if (photoPaths.size() <= 3
						&& resultCode == Activity.RESULT_OK
						&& data != null) {
					Uri uri = data.getData();
					if (null != uri) {
						addPhotoFromUri(uri);
					}
				} else {
					photoPaths.remove(photoPaths.size() - 1);
				}
				break;
			case 9:
				if (resultCode == Activity.RESULT_OK && data != null) {
					// Builds the pending media row for the newest path.
					addPhotoMedia();
				}
				break;
			case 16:
				// With no output URI, the camera returns a small thumbnail in the "data" extra.
				// When it also returns a content URI, that image is loaded instead. Either way the
				// new path joins mealPhotoPaths, as in addPhotoFromUri.
				if (photoPaths.size() < 3 && resultCode == Activity.RESULT_OK) {
					// The capture intent sets no output file, so the image normally comes back as
					// the data thumbnail; a content URI, when present, is loaded in full instead.
					Bitmap bitmap = data.getParcelableExtra("data");
					if (data.getData() != null) {
						addPhotoFromUri(data.getData());
					} else if (bitmap != null) {
						boolean noPhotoShown = photoBitmaps.size() == 0;
						addCameraBitmap(bitmap);
						if (noPhotoShown) {
							mealPhotoPaths = currentImagePath;
						} else {
							mealPhotoPaths = joinPhotoPath(mealPhotoPaths, currentImagePath, photoBitmaps);
						}
					} else {
						Toast.makeText(
								this,
								getResources()
										.getString(
												R.string.user_userinfo_takephoneError_take_failed),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Click dispatcher for the views bound in bindViews.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_rel:
			finish();
			break;
		case R.id.delete_rel:
			// Delete asks for confirmation first.
			dialog = new MaterialDialog(AutomaticResultActivity.this);
			dialog.setMessageRes(R.string.delete_this_result);
			dialog.addFirstButtonText(getResources().getString(R.string.delete),
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							final DataBaseTools db = new DataBaseTools(AutomaticResultActivity.this);
							if (!bgDataId.equals("")) {
								// The record is queued with change type 2 in TB_BGResult_up, and
								// only after that insert succeeds is the local TB_BGResult row
								// deleted.
								editedBgResult.setChangeType(2);
								long lastChangeTime = System.currentTimeMillis() / 1000;
								editedBgResult.setLastChangeTime(lastChangeTime);
								Boolean queued = db.addData("TB_BGResult_up",
										editedBgResult);
								System.out.println("-----增加待上传库BG------" + queued);
								if (queued) {
									Boolean removed = db.deleteData("TB_BGResult",
											"PhoneDataID = '"
													+ bgDataId.replace("'", "''")
													+ "'");
									System.out.println("----------本地删除BG-----------" + removed);
									if (removed) {
										System.out
												.println("---------------删除本地---------------");
										// The matching health-store entry is also removed, keyed
										// by the original measure time.
										if (MyApplication.isSHealthAuthorized) {
											BloodGlucoseDelete bgDelete = new BloodGlucoseDelete(
													MyApplication.samsungHealthStore);
											bgDelete.deleteRecord(originalMeasureTime);
										}
										// fromWhich 12 hides the back button, so after deleting,
										// the app returns to MainActivity and clears
										// MyApplication.progressTab.
										if (fromWhich == 12) {
											MyApplication.progressTab = 0;
											Intent intent = new Intent(AutomaticResultActivity.this,
													MainActivity.class);
											startActivity(intent);
											AutomaticResultActivity.this.finish();
										} else
											AutomaticResultActivity.this.finish();
									}
								}
							}
							// The insulin row is handled the same way; finish() above does not
							// leave this method, so this part still runs when both ids are set.
							if (!insulinDataId.equals("")) {
								editedInsulinResult.setChangeType(2);
								long lastChangeTime = System.currentTimeMillis() / 1000;
								editedInsulinResult.setLastChangeTime(lastChangeTime);
								Boolean queued = db.addData("TB_InsulinResult_up",
										editedInsulinResult);
								System.out.println("-----增加待上传库IS------" + queued);
								if (queued) {
									Boolean removed = db.deleteData("TB_InsulinResult",
											"PhoneDataID = '"
													+ insulinDataId.replace("'", "''")
													+ "'");
									System.out.println("----------本地删除IS-----------" + removed);
									if (removed) {
										System.out
												.println("---------------删除本地---------------");
										AutomaticResultActivity.this.finish();
									}
								}
							}
							dialog.dismiss();
						}
					});
			dialog.addSecondButton(getResources().getString(R.string.cancel),
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
			dialog.show();
			break;
		case R.id.duration_rel: {
			// Opens the duration picker with the current hours and minutes; the result arrives as
			// request 7.
			Intent intent1 = new Intent();
			intent1.setClass(AutomaticResultActivity.this,
					ChangeSportDurationActivity.class);
			intent1.putExtra("hour", durationHours);
			intent1.putExtra("min", durationMinutes);
			startActivityForResult(intent1, durationRequest);
			break;
		}
		case R.id.exercised_img_rel:
			// Turning exercised on marks it as set by hand; turning it off works only while the
			// duration is 0 h 0 min.
			if (!exercised) {
				exercised = true;
				exercisedImage.setImageResource(R.drawable.exercised_2);
				exercisedText.setTextColor(Color.parseColor("#41b5e8"));
				exerciseManual = true;
			} else {
				if (durationHours == 0 && durationMinutes == 0) {
					exercised = false;
					exercisedImage.setImageResource(R.drawable.exercised_1);
					exercisedText.setTextColor(Color.parseColor("#d2d2d2"));
					exerciseManual = false;
				}
			}
			break;
		case R.id.image_delete_player:
			// Stops and frees any player or recorder and returns the voice controls to the empty
			// state. The file stays on disk; at save, hasRecording false makes buildResult clear
			// the record fields and queue any original note for deletion.
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (mediaRecorder != null) {
				mediaRecorder.stop();
				mediaRecorder.release();
				mediaRecorder = null;
			}

			voiceStateImage.setImageResource(R.drawable.playerrecord);
			deletePlayerImage.setVisibility(View.GONE);

			recordTimeText.setText("0:00");
			hasRecording = false;
			recordState = 1;
			playState = 1;
			recordSeconds = 0;
			playbackSeconds = 0;
			recordBar.setbarColor(Color.parseColor("#66bb6a"));
			recordBar.setBarRange(0.0F, 0.0F, recordBar.getMeasuredWidth(), recordBar.getMeasuredHeight(),
					60, 0);
			recordBar.invalidate();
			break;
		case R.id.image_voice_state:
			// Without RECORD_AUDIO the permission is requested with code 6, and
			// onRequestPermissionsResult calls toggleRecording on grant.
			int permissionCheck = ContextCompat.checkSelfPermission(AutomaticResultActivity.this,
					Manifest.permission.RECORD_AUDIO);

			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(AutomaticResultActivity.this,
						new String[] { Manifest.permission.RECORD_AUDIO },
						6);
				return;
			}
			toggleRecording();
			break;
		case R.id.input_result_camera_bg:
			showPhotoDialog();
			break;
		case R.id.mealperiod_rel: {
			// Opens the meal period picker with the current code; the result arrives as request 3.
			Intent intent = new Intent();
			intent.setClass(AutomaticResultActivity.this,
					ChangeMealPeriodActivity.class);
			intent.putExtra("mealtype", mealTypeCode);
			startActivityForResult(intent, mealTypeRequest);
			break;
		}
		case R.id.medsname1_rel: {
			// Opens the medication list; the chosen medicine arrives as request 4.
			Intent intent4 = new Intent();
			intent4.setClass(AutomaticResultActivity.this, MedicationListActivity.class);
			startActivityForResult(intent4, 4);
			break;
		}
		case R.id.save_rel: {
			// fromWhich 15 closes the setup search screen if it is still open.
			if (fromWhich == 15 && BleSetupSearchingActivity.instance != null) {
				BleSetupSearchingActivity.instance.finish();
			}
			MyApplication.hasNoReadings = false;
			// buildResult writes the media rows before the record itself; updateBGResult then
			// stores the edited record.
			Data_TB_BGResult bgResult = buildResult();
			Boolean saved = HistoryDelegate.getInstance(this)
					.updateBGResult(bgResult, true);
			if (saved) {
				// The upload copy in TB_BGResult_up is updated when a row for this PhoneDataID
				// exists and added otherwise.
				Cursor c2 = new DataBaseTools(this).selectData(
						"TB_BGResult_up", null,
						"PhoneDataID = '" + bgDataId.replace("'", "''") + "'", true);
				boolean upRowExists = false;
				if (null != c2) {
					if (c2.getCount() > 0) {
						upRowExists = true;
					}
					c2.close();
				}
				boolean upSaved;
				if (upRowExists)
					upSaved = HistoryDelegate.getInstance(this)
							.updateBGResultUpdate(bgResult);
				else {
					upSaved = HistoryDelegate.getInstance(this)
							.addBGResultUpdate(bgResult);
				}
				if (upSaved) {
					// With fromWhich 12 the destination depends on fromSource: 15 returns to
					// MyDeviceEditActivity with CLEAR_TOP, 16 opens MainActivity with both tab
					// fields reset, any other value opens MainActivity with progressTab reset; the
					// last two ask for showRating.
					if (fromWhich == 12) {
						switch (fromSource) {
						case 15:
							Intent intent = new Intent(this,
									MyDeviceEditActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							AutomaticResultActivity.this.finish();
							break;
						case 16:
							MyApplication.progressTab = 0;
							MyApplication.historyTab = 0;
							MainActivity.currentTab = 1;
							Intent intent2 = new Intent(AutomaticResultActivity.this,
									MainActivity.class);
							intent2.putExtra("showRating", true);
							startActivity(intent2);
							AutomaticResultActivity.this.finish();
							break;
						default:
							MyApplication.progressTab = 0;
							Intent intent3 = new Intent(AutomaticResultActivity.this,
									MainActivity.class);
							intent3.putExtra("showRating", true);
							startActivity(intent3);
							AutomaticResultActivity.this.finish();
							break;
						}
					} else {
						MyApplication.isFirstLaunch = true;
						// Otherwise the edited note and meal period are also sent through
						// BloodGlucoseUpdate, keyed by measure time, with snack code 8 sent as
						// meal type 0.
						if (MyApplication.isSHealthAuthorized) {
							BloodGlucoseUpdate bgUpdate = new BloodGlucoseUpdate(
									AutomaticResultActivity.this,
									MyApplication.samsungHealthStore);
							BloodGlucoseData bgData = new BloodGlucoseData();
							bgData.setComment(bgResult.getNote());
							if (bgResult.getMTimeType() == 8) {
								bgData.setMealType(0);
							} else {
								bgData.setMealType(bgResult.getMTimeType());
							}
							bgUpdate.updateRecord(bgResult.getMeasureTime(), bgData);
						}
						// Returns to MainActivity on tab 1, asking for showRating after fromWhich
						// 10 or 15.
						MyApplication.historyTab = 0;
						MainActivity.currentTab = 1;

						Intent intent2 = new Intent(AutomaticResultActivity.this,
								MainActivity.class);
						if (fromWhich == 10 || fromWhich == 15) {
							intent2.putExtra("showRating", true);
						}
						startActivity(intent2);
						AutomaticResultActivity.this.finish();
					}
				}
			}
			break;
		}
		case R.id.took_insulin_img_rel: {
			// Counts type 2 medicines: the insulin toggle can be switched off by hand only when
			// none are listed, and switching it on marks it as set by hand.
			int num = 0;
			for (medicineIndex = 0; medicineIndex < medicines.size(); medicineIndex++) {
				if (medicines.get(medicineIndex).getType() == 2) {
					num++;
				}
			}
			if (!tookInsulin) {
				tookInsulin = true;
				tookInsulinImage.setImageResource(R.drawable.took_insulin_2);
				tookInsulinText.setTextColor(Color.parseColor("#41b5e8"));
				insulinManuallySet = true;
			} else {
				if (num == 0) {
					tookInsulin = false;
					tookInsulinImage.setImageResource(R.drawable.took_insulin_1);
					tookInsulinText.setTextColor(Color.parseColor("#d2d2d2"));
					insulinManuallySet = false;
				}
			}
			break;
		}
		case R.id.took_oral_img_rel: {
			// Same rule for the oral toggle, counting type 1 medicines.
			int nums = 0;
			for (medicineIndex = 0; medicineIndex < medicines.size(); medicineIndex++) {
				if (medicines.get(medicineIndex).getType() == 1) {
					nums++;
				}
			}
			if (!tookOral) {
				tookOral = true;
				tookOralImage.setImageResource(R.drawable.took_oral_2);
				tookOralText.setTextColor(Color.parseColor("#41b5e8"));
				oralManuallySet = true;
			} else {
				if (nums == 0) {
					tookOral = false;
					tookOralImage.setImageResource(R.drawable.took_oral_1);
					tookOralText.setTextColor(Color.parseColor("#d2d2d2"));
					oralManuallySet = false;
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Order matters: views are bound before loadResultData writes to them, readIntentExtras
	 * supplies the ids loadResultData reads, and loadExistingPhotos needs the photo fields
	 * loadResultData sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus(true);
		SystemBarTintManager tintManager = new SystemBarTintManager(
				this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.top_bg_color);
		// Clears Glide's memory cache before the layout is set.
		Glide.get(this).clearMemory();
		setContentView(R.layout.activity_automaticresult);

		// New recordings are written under FileUtils.SDPATH.
		recordBasePath = FileUtils.SDPATH;
		fromWhich = getIntent().getIntExtra("fromWhichActivity", 0);
		instance = this;
		density = getResources().getDimension(R.dimen.dp);
		// -1 marks the original BG and insulin values as not loaded until loadResultData fills
		// them.
		bgResult = new Data_TB_BGResult();
		bgResult.setBGValue(-1f);
		insulinResult = new Data_TB_InsulinResult();
		insulinResult.setNumber(-1f);
		editedBgResult = new Data_TB_BGResult();
		editedInsulinResult = new Data_TB_InsulinResult();
		bindViews();
		// Smaller toggle labels when the design width is below 1280.
		if (MyApplication.designScreenWidth < 1280) {
			tookOralText.setTextSize(13);
			tookInsulinText.setTextSize(13);
			exercisedText.setTextSize(13);
		}
		readIntentExtras();
		loadResultData();
		updateMedicineList(medicines);
		loadExistingPhotos();
		// fromWhich 12 hides back, 6 shows it, and 10 or 15 hide delete.
		if (fromWhich == 12) {
			backRel.setVisibility(View.GONE);
		}
		if (fromWhich == 6) {
			backRel.setVisibility(View.VISIBLE);
		}
		if (fromWhich == 10 || fromWhich == 15) {
			deleteRel.setVisibility(View.GONE);
		}
		AndonLogUtils.printLog("zw", "fromWhichActivity = " + fromWhich);
		IntentFilter auto = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		// From API 33 the receiver is registered with an explicit exported flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(headsetReceiver, auto, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(headsetReceiver, auto);
		}
		AutomaticResultActivity activity = this;
		// Both launchers are registered during onCreate, as registerForActivityResult must be
		// called before the activity starts.
		activity.pickMediaLauncher = registerForActivityResult(
				new ActivityResultContracts.PickMultipleVisualMedia(3),
				uris -> activity.onPhotosPicked(uris)
		);
		activity.pickImageLauncher = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
				result -> activity.onGalleryResult(result)
		);
	}

	@Override
	protected void onDestroy() {
		// Stops an active recorder, ignoring errors from stop, and frees it; a playing player is
		// stopped and freed with its ticks removed. The headset receiver from onCreate is
		// unregistered afterwards.
		if (mediaRecorder != null) {
			mediaRecorder.setOnErrorListener(null);
			mediaRecorder.setPreviewDisplay(null);
			try {
				mediaRecorder.stop();
			} catch (Exception e) {
			}
			mediaRecorder.release();
			mediaRecorder = null;
			recordState = 2;
			progressHandler.removeCallbacks(recordRunnable);
		}
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
			progressHandler.removeCallbacks(playbackRunnable);
			progressHandler.removeCallbacks(recordRunnable);
		}
		unregisterReceiver(headsetReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen only for fromWhich 6; the method returns false without calling
		// the superclass for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && fromWhich == 6) {
			finish();
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes getIntent() return the new intent, so readIntentExtras sees its extras.
		// Unlike onCreate, this does not call updateMedicineList or loadExistingPhotos.
		super.onNewIntent(intent);
		setIntent(intent);
		readIntentExtras();
		loadResultData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AndonLogUtils.printLog("zw", "A = " + fromWhich);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Returns at once on an empty array, since permissions[0] is read below.
		if (permissions.length == 0) {
			return;
		}
		// Camera permission with code 1 reopens the photo dialog rather than the camera.
		if (requestCode == 1 && permissions[0].equals(Manifest.permission.CAMERA)
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			showPhotoDialog();
		}

		// Codes 7 and 4 reopen the photo dialog when image read access is granted.
		if (requestCode == 7) {
			if (permissions[0].equals(Manifest.permission.READ_MEDIA_IMAGES)
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showPhotoDialog();
			}
		} else if (requestCode == 4) {
			if (permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showPhotoDialog();
			}
		} else if (requestCode == 10
				&& permissions[0].equals(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED
				&& permissions[1].equals(Manifest.permission.READ_MEDIA_IMAGES)) {
			// Full access to images: the normal photo dialog opens.
			if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				showPhotoDialog();
				return;
			}
			// only partial access: load up to three of the selected images directly
			List<MediaUtils.Media> mList = MediaUtils.queryImages(getContentResolver());
			// The shown photos are cleared first, so the granted images replace them; i = 3
			// returns, so at most three are added.
			photoPaths.clear();
			photoBitmaps.clear();
			for (int i = 0; i < mList.size(); i++) {
				if (i > 2) {
					return;
				}
				Uri fileUri = mList.get(i).getUri();
				if (null != fileUri) {
					addPhotoFromUri(fileUri);
				}
			}
		}
		// Microphone permission with code 6 carries out the tap that asked for it.
		if (requestCode == 6 && permissions[0].equals(Manifest.permission.RECORD_AUDIO)
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			toggleRecording();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Runs when the user moves away from the app; a still-open BG5sMeasureActivity.instance is
		// finished too.
		Activity activity = BG5sMeasureActivity.instance;
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * 本地图片保存路径
	 * */
	public void addCameraBitmap(Bitmap bitmap) {
		// Gives the photo a new id and path, makes sure the folder exists, and saves a centred
		// square crop there.
		imageFileId = Method.getCurrentTime() + "" + NetTools.getRandomCode();
		if (!FileUtils.isFileExist("")) {
			try {
				FileUtils.createSDDir("");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		currentImagePath = FileUtils.SDPATH
				+ imageFileId + ".png";
		try {
			// Crops the central 120 x 120 px square, so a 640 x 480 image gives x 260, y 180.
			// An image with a side shorter than 120 px gives a square of that side.
			int side = Math.min(120, Math.min(bitmap.getWidth(), bitmap.getHeight()));
			saveBitmap(currentImagePath, Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - side / 2,
					bitmap.getHeight() / 2 - side / 2, side, side));
			// The path is added to photoPaths once the file is written, so addPhotoMedia finds it
			// as the last entry.
			photoPaths.add(currentImagePath);
			// Builds the thumbnail and pending media row for the path just added.
			addPhotoMedia();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * List adapter over the medicines list it is given; each getView inflates a fresh row and
	 * binds name, dose, unit, a dose watcher and a delete button. The nameText to deleteRow fields
	 * only hold the views of the most recent row.
	 */
	public class AutomaticResultMedicinesListAdapter extends BaseAdapter {

		private TextView nameText;
		private EditText doseEdit;
		private TextView unitText;
		private RelativeLayout deleteRow;
		private Context context;
		private ArrayList<Data_TB_Medicine> medicines;
		private LayoutInflater inflater;

		public AutomaticResultMedicinesListAdapter(Context context,
				ArrayList<Data_TB_Medicine> medicines) {
			this.context = context;
			// The adapter keeps the caller's list object, so removals here change the activity's
			// list too when the same list is passed.
			this.medicines = medicines;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * type 1 为口服药(mg)，其他为胰岛素
		 * */
		public void addDoseWatcher(final EditText edit, final int type, final Data_TB_Medicine medicine) {

			// Type 1 is oral in mg, capped at 9999 with at most two decimals; other types are
			// capped at 1000 with one decimal. Each change writes the parsed value into the
			// medicine, or 0 when the field is empty or, for type 1, holds only a point.
			edit.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable e) {
					if (type == 1) {
						if (e != null && !e.equals("")) {
							float floatValue;
							try {
								// Type 1: text without a point is parsed and capped at 9999, e.g.
								// 12000 becomes 9999. With more than two decimals the last two
								// characters are dropped before parsing; with one or two decimals
								// the cap check is skipped. The field text is then stored, with an
								// empty field or a lone point stored as 0.
								if (!e.toString().contains(".")) {
									floatValue = Float.parseFloat(e.toString());
								} else if (e.length() - 1
										- e.toString().indexOf(".") > 2) {
									floatValue = Float.parseFloat(e
											.toString().substring(
													0,
													e.toString().length() - 2));
								} else {
									floatValue = 0;
								}
							} catch (NumberFormatException ee) {
								floatValue = 0;
							}
							if (floatValue > 9999.0) {
								edit.setText(String.valueOf(9999));
								edit.setSelection(edit
										.getText()
										.toString()
										.length());
							}
							if (edit.getText().toString().equals("") || edit.getText().toString().equals(".")) {
								medicine.setMedicineValue(0);
							} else {
								medicine.setMedicineValue(Float.parseFloat(edit.getText().toString()));
							}
							return;
						}
					} else {
						// Other types: a trailing point is ignored for parsing and values above
						// 1000 become 1000.0; the field text is then stored as the dose, empty as
						// 0.
						if (e != null && !e.equals("")) {
							float floatValue = 0;
							try {
								if (e.toString().endsWith(".")) {
									floatValue = Float.parseFloat(e
											.toString().substring(
													0,
													e.toString()
															.length() - 1));
								} else {
									floatValue = Float.parseFloat(e
											.toString());
								}
							} catch (NumberFormatException ee) {
								floatValue = 0;
							}
							if (floatValue > 1000) {
								edit.setText(String.valueOf(1000.0));
								edit.setSelection(edit
										.getText()
										.toString()
										.length());
							}
							if (edit.getText().toString().equals("")) {
								medicine.setMedicineValue(0);
							} else {
								medicine.setMedicineValue(Float.parseFloat(edit.getText().toString()));
							}
						}
					}
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Type 2 follows the carbs field rules: one decimal at most, a lone point
					// becomes 0., and a leading zero may only be followed by a point.
					if (type == 2) {
						if (s.toString().contains(".")) {
							if (s.length() - 1
									- s.toString().indexOf(".") > 1) {
								s = s.toString().subSequence(0,
										s.toString().indexOf(".") + 1 + 1);
								edit.setText(s);
								edit.setSelection(s.length());
							}
						}
						if (s.toString().trim().substring(0).equals(".")) {
							s = "0" + s;
							edit.setText(s);
							edit.setSelection(2);
						}

						if (s.toString().startsWith("0")
								&& s.toString().trim().length() > 1) {
							if (!s.toString().substring(1, 2)
									.equals(".")) {
								edit.setText(s.subSequence(0, 1));
								edit.setSelection(1);
								return;
							}
						}
					}
					if (type == 1) {
						// From the third character on, type 1 values above 9999 are reset to 9999;
						// then text with more than two decimals is cut, e.g. 3.456 becomes 3.45.
						if (start > 1) {
							float floatValue = Float.parseFloat(s
									.toString());
							if (floatValue > 9999.0) {
								s = String.valueOf(9999);
								edit.setText(s);
								edit.setSelection(edit
										.getText()
										.toString()
										.length());
							} else if (floatValue < 0) {
								s = String.valueOf(0);
							}
						}
						if (s.toString().contains(".")) {
							if (s.length() - 1
									- s.toString().indexOf(".") > 2) {
								CharSequence trimmed = s.toString().subSequence(0,
										s.toString().indexOf(".") + 1 + 2);
								edit.setText(trimmed);
								edit.setSelection(trimmed.length());
							}
						}
					} else {
						// Other types from the third character on: values above 1000 become
						// 1000.0, e.g. 1500.
						if (start > 1) {
							float floatValue;
							if (s.toString().endsWith(".")) {
								floatValue = Float.parseFloat(s
										.toString().substring(
												0,
												s.toString()
														.length() - 1));
							} else {
								floatValue = Float.parseFloat(s
										.toString());
							}
							if (floatValue > 1000) {
								s = String.valueOf(1000.0);
								edit.setText(s);
								edit.setSelection(edit
										.getText()
										.toString()
										.length());
							} else if (floatValue < 0) {
								s = String.valueOf(0);
							}
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
			});
		}

		@Override
		public int getCount() {
			return this.medicines.size();
		}

		@Override
		public Object getItem(int position) {
			return this.medicines.get(position);
		}

		/**
		 * Builds a new row on every call without reusing convertView, so each shown row gets its
		 * own dose watcher.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Data_TB_Medicine medicine = medicines.get(position);
			View row = inflater.inflate(R.layout.medication_item, null);
			nameText = (TextView) row.findViewById(R.id.name1_txt);
			doseEdit = (EditText) row.findViewById(R.id.medsdose1_edit);
			unitText = (TextView) row.findViewById(R.id.unit1_txt);
			deleteRow = (RelativeLayout) row.findViewById(R.id.delmeds1_rel);
			nameText.setTextColor(Color.parseColor("#616161"));
			unitText.setTextColor(Color.parseColor("#616161"));
			nameText.setTypeface(MyApplication.regularTypeface);
			doseEdit.setTypeface(MyApplication.regularTypeface);
			unitText.setTypeface(MyApplication.regularTypeface);
			nameText.setText(medicine.getName());
			// Dose display: 0 shows an empty field, 5.0 shows 5, and 2.5 stays 2.5.
			if (medicine.getMedicineValue() == 0) {
				doseEdit.setText("");
			} else {
				if (("" + medicine.getMedicineValue()).endsWith(".0")) {
					String dataValue = ("" + medicine.getMedicineValue());
					doseEdit.setText(dataValue.substring(0, dataValue.length() - 2));
				} else {
					doseEdit.setText(""
							+ medicine.getMedicineValue());
				}
			}
			// Type 1 shows mg; every other type shows the R.string.unit text.
			if (medicine.getType() == 1) {
				unitText.setText("mg");
			} else {
				unitText.setText(context.getResources().getString(R.string.unit));
			}
			addDoseWatcher(doseEdit, medicine.getType(), medicine);
			deleteRow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View paramView) {
					// Removes the entry at this row's position, refreshes the list, and lets
					// removeMedicine adjust the height, the add row and the toggles.
					Data_TB_Medicine removed = medicines.get(position);
					medicines.remove(position);
					notifyDataSetChanged();
					removeMedicine(removed);
				}
			});
			return row;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	/**
	 * Grid adapter over photoBitmaps, with an extra add cell while fewer than three photos are
	 * shown; each photo cell's delete button calls removePhoto.
	 */
	public class GridAdapter extends BaseAdapter {
		private int selectedPosition = -1;
		private LayoutInflater inflater;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		private void removePhoto(int position, View v) {
			// The grid lists the original photos still shown first, then the new ones in order.
			int originalsShown = originalPhotoMedia.size() - removedPhotoMedia.size();
			// The bitmap is recycled before removal, so it must not be drawn again.
			photoBitmaps.get(position).recycle();
			photoBitmaps.remove(position);
			photoPaths.get(position);
			// Removes the path text from mealPhotoPaths, e.g. /x/a.png,/x/b.png loses /x/a.png and
			// becomes ,/x/b.png.
			mealPhotoPaths = mealPhotoPaths.replaceAll(photoPaths.get(position), "");
			// An original photo with this path is moved to removedPhotoMedia for deletion on save.
			for (int i = 0; i < originalPhotoMedia.size(); i++) {
				if (originalPhotoMedia.get(i).getFilePath().equals(photoPaths.get(position))) {
					removedPhotoMedia.add(originalPhotoMedia.get(i));
				}
			}
			photoPaths.remove(position);
			if (hasOriginalPhotos) {
				// Positions at or past originalsShown are new photos. With two originals shown and
				// a new photo at position 2, 2 + 1 > 2 and newPhotoMedia entry 0 is removed;
				// without original photos the position is the index directly.
				if (position + 1 > originalsShown) {
					if (!newPhotoMedia.isEmpty()) {
						int newPhotoPset = position - originalsShown;
						if (newPhotoMedia.size() > newPhotoPset) {
							newPhotoMedia.remove(newPhotoPset);
						} else {
							newPhotoMedia.remove(newPhotoMedia.size() - 1);
						}
					}
				}
			} else {
				newPhotoMedia.remove(position);
			}
			// With no photos left, the grid hides and the camera tile returns.
			if (photoBitmaps.isEmpty()) {
				notesImagesRel.setVisibility(View.GONE);
				cameraBgRel.setVisibility(View.VISIBLE);
			}
			refreshPhotoGrid();
		}

		/**
		 * 设置item选中的position
		 * 
		 * @param position
		 */
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public int getCount() {
			// Two photos give three cells, the last being the add cell; three photos give three
			// cells and no add cell.
			if (photoBitmaps.size() < 3) {
				return photoBitmaps.size() + 1;
			} else {
				return photoBitmaps.size();
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// Cells are reused through the ViewHolder kept in the view tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_published_grida, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.photonull));
				holder.deleteButton = (RelativeLayout) convertView
						.findViewById(R.id.item_grida_bt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The cell right after the last photo is the add cell, with its delete button hidden.
			if (position == photoBitmaps.size()) {
				holder.image.setImageBitmap((BitmapFactory.decodeResource(
						getResources(), R.drawable.photoadd)));
				holder.deleteButton.setVisibility(View.GONE);
				if (position == 3) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				holder.image
						.setImageBitmap(photoBitmaps.get(position));
				// Photo cells get a delete handler bound to their position.
				holder.deleteButton
						.setOnClickListener(v -> removePhoto(position, v));
			}
			return convertView;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public class ViewHolder {
			public ImageView image;
			public RelativeLayout deleteButton;
		}
	}
}
