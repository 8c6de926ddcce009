package com.ellelor.igluco.ui.measure;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.db.Data_TB_BGResult_history;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.RatingDialogUtil;
import com.ellelor.igluco.utils.view.ProgressDialog;
import com.ellelor.igluco.utils.view.ScrollForeverTextView;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;

import brivaza.androidBg.start.R;

/**
 * Screen listing the offline blood-glucose records from getBGHistoryOfOtherUsers. The user can
 * upload them all, or enter select mode and delete chosen ones. Database work for an upload runs
 * on a worker thread. All view changes go through messageHandler, so they happen on the thread
 * that created it.
 */
public class UploadActivity  extends BaseActivityCommon implements OfflineDataListAdapter.OnButtonClickListener 
{

	/*declare ui elements*/
	private ImageView bloodImage; //blood image
	
	private TextView titleText;//title
	private TextView countText;
	private TextView selectText;
	private TextView uploadCountText;//number of offline records
	
	private ListView recordListView;
	private RelativeLayout allReadingsRel;  //upload all readings div
	private RelativeLayout uploadRel; //upload div
	private RelativeLayout backRel; //back div
	
	private RelativeLayout selectRel; //select div
	private RelativeLayout doneRel; //done div
	
	private RelativeLayout deletePopupRel; //popup div that appears after selecting the select btn
	private ScrollForeverTextView uploadTipText;//scrollforever textview
	private ProgressDialog progressDialog; //show the progress while uploading
	/*end*/
	
	/*declare variables*/
	private int uploadIndex; // the index of the readings uplpoaded in the arraylist
	private boolean selectMode = false; //select mode or normal mode
	private OfflineDataListAdapter listAdapter; //list adapter
	
	public ArrayList<Data_TB_BGResult_history> historyList = new ArrayList<Data_TB_BGResult_history>(); //store the offline data
	/*end*/
	
	/*Handler to receive data from the background thread*/
	Handler messageHandler = new Handler()
	{
		// Message codes: 256 starts an upload, 255 follows each processed record, 257 ends the
		// upload, and 0 re-syncs the counter. The handler is also passed to
		// OfflineDataListAdapter, so codes can arrive from outside this class.
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 256: //the uploading thread started, show the progress bar
					progressDialog.show();
					break;
				case 255: //a record was uploaded, refresh the progress bar
					// Multiplying before dividing keeps small ratios from truncating to zero.
					// Example: the third of eight records gives (2+1)*100/8 = 37 in integer
					// division, not 0.
					progressDialog.getPercentView().setText(((uploadIndex+1)*100)/historyList.size()+"%"); //show the upload percentage
					progressDialog.getProgressBar().setbarColor(Color.parseColor("#66bb6a")); 
					// The maximum is 100, so the bar is drawn with the same percentage value shown
					// in the text above.
					progressDialog.getProgressBar().setBarRange(
							0,
							0,
							progressDialog.getProgressBar().getMeasuredWidth(),
							progressDialog.getProgressBar().getMeasuredHeight(),
							100,(uploadIndex+1)*100/historyList.size()); //show the progress bar
					progressDialog.getProgressBar().invalidate(); //refresh the progress bar
					break;
				case 257:	//upload all done, change the interface and hide the progressbar
					// 257 is sent after the loop ends, both when every record finished and when it
					// stopped on a failed one. arg1 holds the number of records not moved. This case
					// removes the moved ones and clears the global offline flag once the list is empty.
					historyList.subList(0, historyList.size()-msg.arg1).clear();
					listAdapter.notifyDataSetChanged(); //refresh the list data
					uploadCountText.setText(""+historyList.size());
					if(historyList.size()==0)
					{
						selectRel.setVisibility(View.GONE); //hide the select btn layout
						doneRel.setVisibility(View.GONE); //hide the done btn layout
						allReadingsRel.setVisibility(View.GONE); //hide the upload all readings layout
						MyApplication.hasOfflineData = false;
					}
					progressDialog.dismiss();
					if(Method.shouldShowRatingDialog(UploadActivity.this)){
						RatingDialogUtil.showFeedback(UploadActivity.this, 2);
					}
					break;
				default:
					break;
				// Hides the select, done and upload-all layouts once nothing is left, so no action
				// is offered on an empty list.
				case 0://refresh the number of records
					if(historyList.size()==0)
					{
						selectRel.setVisibility(View.GONE); //hide the select btn layout
						doneRel.setVisibility(View.GONE); //hide the done btn layout
						allReadingsRel.setVisibility(View.GONE); //hide the upload all readings layout
						uploadCountText.setText("0");
					}
					else
					{
					    uploadCountText.setText(""+historyList.size());
					}
					break;
				
			}
		}
	};
	
	/*back btn callback*/
	private void onBackClick(View v)
	{
		this.finish();
	}
	
	/*select btn callback*/
	private void onSelectClick(View v)
	{
		showDeletePopup(selectRel);
	}
	
	/*done btn callback*/
	private void onDoneClick(View v)
	{
		// Done only acts in select mode. selectMode is reset first, so every adapter built below
		// is in normal mode.
		if(selectMode)
		{
			selectMode = false; //change to normal mode
			ArrayList<Data_TB_BGResult_history> selectRecords = new ArrayList<Data_TB_BGResult_history>(); //file one arraylist that is selected mannual
			for(int i=0;i<historyList.size();i++)
			{
				// A flag of 1 marks a record ticked in select mode.
				if(historyList.get(i).getIsSelectedFlag()==1)
					selectRecords.add(historyList.get(i));
			}
			if(selectRecords.size()>0)
			{
				// Deletion stops at the first record that fails. Records before it are already
				// gone from the database, and selectRecords then keeps only those, so the list
				// and layouts are updated either way.
				deleteRecords(selectRecords); //delete multiple records
				{
					selectRel.setVisibility(View.VISIBLE); //show the select btn layout
					doneRel.setVisibility(View.GONE); //hide the done btn layout
					uploadRel.setVisibility(View.VISIBLE); //show the upload all btn layout
					// The selected entries are the same instances taken from historyList, so
					// removeAll matches them even without an equals override.
					historyList.removeAll(selectRecords); //removeall from the main arraylist
					uploadCountText.setText(""+historyList.size()); //update the topbar number of records
					// The adapter receives the mode in its constructor, so switching mode means
					// building a new adapter and setting it on the list.
					listAdapter = new OfflineDataListAdapter(UploadActivity.this, historyList,selectMode,messageHandler); //create the adapter
					listAdapter.notifyDataSetChanged(); //update the list data
					recordListView.setAdapter(listAdapter); //set the list adapter
					if(historyList.size()==0) //all the records in the main arraylist are deleted
					{
						selectRel.setVisibility(View.VISIBLE); //show the select btn layout
						doneRel.setVisibility(View.GONE); //hide the done btn layout
						allReadingsRel.setVisibility(View.GONE); //hide the upload all btn layout
						uploadRel.setVisibility(View.VISIBLE); //show the upload layout
						uploadCountText.setText("0"); //set the topbar number to 0
						listAdapter = new OfflineDataListAdapter(UploadActivity.this, historyList,selectMode,messageHandler); //create the adapter
						listAdapter.notifyDataSetChanged(); //update the list data
						recordListView.setAdapter(listAdapter); //set the list adapter
					}
				}
			}
			else
			{	
				selectRel.setVisibility(View.VISIBLE); //show the select btn layout
				doneRel.setVisibility(View.GONE); //hide the done btn layout
				uploadRel.setVisibility(View.VISIBLE);//show the upload layout
				listAdapter = new OfflineDataListAdapter(UploadActivity.this, historyList,selectMode,messageHandler); //create the adapter
				listAdapter.notifyDataSetChanged(); //update the list data
				recordListView.setAdapter(listAdapter); //set the list adapter
			}
		}
	}
	
	/*upload all readings in the main arraylist*/
	private void onUploadAllClick(View v)
	{
		startUpload(historyList);
	}
	
	/*start the select mode*/
	private void enterSelectMode(PopupWindow popupWindow, View view)
	{
		// The guard stops a second tap from rebuilding the adapter. The popup is dismissed either
		// way.
		if(!selectMode)
		{
			selectMode = true; //select mode
			listAdapter = new OfflineDataListAdapter(UploadActivity.this, historyList,selectMode,messageHandler); //create the adapter
			listAdapter.notifyDataSetChanged(); //update the list data
			recordListView.setAdapter(listAdapter); //set the list adapter
			uploadRel.setVisibility(View.GONE); //hide the upload all btn layout
			selectRel.setVisibility(View.GONE); //hide the select btn layout
			doneRel.setVisibility(View.VISIBLE); //show the done btn layout
		}
		popupWindow.dismiss();
	}
	
	/*upload the records one by one and report the progress, runs on the upload thread*/
	private void uploadRecords(ArrayList records)
	{
		messageHandler.sendEmptyMessage(256); //show the progress bar
		int left = records.size(); //number of records not moved yet
		for(int p=0;p<records.size();p++)
		{
			boolean moved = moveToUploadTable((Data_TB_BGResult_history)records.get(p)); //upload the record
			uploadIndex = p; //the index of the array
			messageHandler.sendEmptyMessage(255); //show the upload progress
			if(!moved)
				break;
			left--;
		}
		messageHandler.sendMessage(messageHandler.obtainMessage(257, left, 0)); //all done, hide the progress bar
	}
	
	/*display the popwindow with the select mode btn*/
	private void showDeletePopup(View selectBtnLayout) 
	{
		// Inflated with no parent. The popup window supplies the container.
		View popupView = ((LayoutInflater) (UploadActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.upload_delete, null); //get the select layout
		deletePopupRel = (RelativeLayout) popupView.findViewById(R.id.del_rel);
		
		final PopupWindow popupWindow =  new PopupWindow(popupView); //popupwindow
		// The popup is built with no size, so its layout mode is set to wrap content or it would
		// have no size to show.
		popupWindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); //set the popwindow layout
        
        // Closes the popup window when touch outside of it - when looses focus
		popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
 
        // Removes default background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
 
        //locate the select btn on screen
        int[] location = new int[2];
        selectBtnLayout.getLocationOnScreen(location);
        
        // The y offset of -100 pixels lifts the popup up over the select layout instead of
        // dropping it below.
        popupWindow.showAsDropDown(selectBtnLayout,0,-100); //show the select popup window
        
	    deletePopupRel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** for enter select mode */
				enterSelectMode(popupWindow,v);
			}
		});
	}
	
	/*upload the given records on a background thread*/
	private void startUpload(final ArrayList<Data_TB_BGResult_history> history)
	{
		// Each call starts a new thread. The list passed in is the same instance the screen and
		// adapter use.
		new Thread(new Runnable()
		{
			public void run()
			{
				uploadRecords(history); //upload the records
			}
		}).start();
	}
		
	
	/*move one offline record into the result and upload tables 
	 * data_tb_bgresult_history 
	 * data_tb_bgresult*/
	private boolean moveToUploadTable(Data_TB_BGResult_history data)
	{
		boolean success = false;
		DataBaseTools dataBaseTools = new DataBaseTools(this);
		// Single quotes are doubled to keep the ID inside the SQL string literal. For example, a'b
		// becomes 'a''b'.
		Cursor recordCursor = dataBaseTools.selectData("TB_BGResult_history", null, "PhoneDataID_history = '" + data.getPhoneDataID_history().replace("'","''")+"'");
		Cursor user = dataBaseTools.selectData("TB_UserInfo", null, "UserName = '" +MyApplication.userName.replace("'", "''")+"'");
		// Stays 0 when no TB_UserInfo row matches the current user name.
		int userId = 0;
		if(user!=null)
		{
			if((user.getCount()>0)&&user.moveToNext())
				userId = user.getInt(user.getColumnIndex("UserId"));
		}
		user.close();
		if (recordCursor != null) 
		{
			if((recordCursor.getCount()>0)&&recordCursor.moveToNext())
			{
				long now = Method.getCurrentTime();
				Data_TB_BGResult_history tb_BGResult_history_up = new Data_TB_BGResult_history();
				Data_TB_BGResult tb_BGResult_up = new Data_TB_BGResult();
				
				tb_BGResult_history_up.setUsedUserid_history(userId);
				
				// The history copy gets change type 2, the same value deleteHistoryRecord writes.
				// The result row gets 1.
				tb_BGResult_history_up.setChangeType_history(2);
				tb_BGResult_up.setChangeType(1);
				
				tb_BGResult_history_up.setLastChangeTime_history(now);
				tb_BGResult_up.setLastChangeTime(now);
				
				String phoneDataIdHistory = recordCursor.getString(recordCursor.getColumnIndex("PhoneDataID_history"));
				tb_BGResult_history_up.setPhoneDataID_history(phoneDataIdHistory);
				long measureTime_history = recordCursor.getLong(recordCursor.getColumnIndex("MeasureTime_history"));
				tb_BGResult_up.setPhoneDataID(phoneDataIdHistory);
				
				long phoneCreateTimetimeHistory = recordCursor.getLong(recordCursor.getColumnIndex("PhoneCreateTime_history"));
				tb_BGResult_history_up.setPhoneCreateTime_history(phoneCreateTimetimeHistory);
				tb_BGResult_up.setPhoneCreateTime(phoneCreateTimetimeHistory);
				
				// Location is always zeroed here rather than copied from the offline row.
				tb_BGResult_history_up.setLat_history(0D);
				tb_BGResult_up.setLat(0D);
				
				tb_BGResult_history_up.setLon_history(0D);
				tb_BGResult_up.setLon(0D);
				
				float timeZone_history = recordCursor.getFloat(recordCursor.getColumnIndex("TimeZone_history"));
				tb_BGResult_history_up.setTimeZone_history(timeZone_history);
				tb_BGResult_up.setTimeZone(timeZone_history);
				
				AndonLogUtils.logError("hss","data.getBGValue_history()=="+data.getBGValue_history());
				tb_BGResult_history_up.setBGValue_history(data.getBGValue_history());
				tb_BGResult_up.setBGValue(data.getBGValue_history());
				//a zero value is stored as 1 in the result table
				if(data.getBGValue_history()==0||data.getBGValue_history()==0)
				{
					tb_BGResult_up.setBGValue(1f);
				}
				
				int medication_history = recordCursor.getInt(recordCursor.getColumnIndex("Medication_history"));
				tb_BGResult_history_up.setMedication_history(medication_history);
				tb_BGResult_up.setMedication(medication_history);
				
				int mTimeType_history = recordCursor.getInt(recordCursor.getColumnIndex("MTimeType_history"));
				tb_BGResult_history_up.setMTimeType_history(mTimeType_history);
				tb_BGResult_up.setMTimeType(mTimeType_history);
				
				int measureType_history = recordCursor.getInt(recordCursor.getColumnIndex("MeasureType_history"));
				tb_BGResult_history_up.setMeasureType_history(measureType_history);
				tb_BGResult_up.setMeasureType(measureType_history);
				
				tb_BGResult_history_up.setMeasureTime_history(measureTime_history);
				tb_BGResult_up.setMeasureTime(measureTime_history);
				
				String note_history = recordCursor.getString(recordCursor.getColumnIndex("Note_history"));
				tb_BGResult_history_up.setNote_history(note_history);
				tb_BGResult_up.setNote(note_history);
				
				String sportTime_history = recordCursor.getString(recordCursor.getColumnIndex("SportTime_history"));
				tb_BGResult_history_up.setSportTime_history(sportTime_history);
				tb_BGResult_up.setSportTime(sportTime_history);
				
				/**Pill_history*/
				String pill_history = recordCursor.getString(recordCursor.getColumnIndex("Pill_history"));
				tb_BGResult_history_up.setPill_history(pill_history);
				tb_BGResult_up.setPill(pill_history);
				
				int random_history = recordCursor.getInt(recordCursor.getColumnIndex("Random_history"));
				tb_BGResult_history_up.setRandom_history(random_history);
				tb_BGResult_up.setRandom(random_history);
				
				int mealPhoto_history = recordCursor.getInt(recordCursor.getColumnIndex("mealPhoto_history"));
				tb_BGResult_history_up.setMealPhoto_history(mealPhoto_history);
				tb_BGResult_up.setMealPhoto(mealPhoto_history);
				
				String mealPhotoPaths_history = recordCursor.getString(recordCursor.getColumnIndex("mealPhotoPaths_history"));
				tb_BGResult_history_up.setMealPhotoPaths_history(mealPhotoPaths_history);
				tb_BGResult_up.setMealPhotoPaths(mealPhotoPaths_history);
				
				int record_history = recordCursor.getInt(recordCursor.getColumnIndex("record_history"));
				tb_BGResult_history_up.setRecord_history(record_history);
				tb_BGResult_up.setRecord(record_history);

				String recordPath_history = recordCursor.getString(recordCursor.getColumnIndex("recordPath_history"));
				tb_BGResult_history_up.setRecordPath_history(recordPath_history);
				tb_BGResult_up.setRecordPath(recordPath_history);
				
				String recordTime_history = recordCursor.getString(recordCursor.getColumnIndex("recordTime_history"));
				tb_BGResult_history_up.setRecordTime_history(recordTime_history);
				tb_BGResult_up.setRecordTime(recordTime_history);
				
				// The machine type is always written as "BG5", whatever the offline row held.
				// deleteHistoryRecord copies the stored column instead.
				tb_BGResult_history_up.setMechineType_history("BG5");
				tb_BGResult_up.setMechineType("BG5");
				
				String bottleId_history = recordCursor.getString(recordCursor.getColumnIndex("BottleId_history"));
				tb_BGResult_history_up.setBottleId_history(bottleId_history);
				tb_BGResult_up.setBottleId(bottleId_history);
				
				int sports_history = recordCursor.getInt(recordCursor.getColumnIndex("Sports_history"));
				tb_BGResult_history_up.setSports_history(sports_history);
				tb_BGResult_up.setSports(sports_history);
				
				int snacks_history = recordCursor.getInt(recordCursor.getColumnIndex("Snacks_history"));
				tb_BGResult_history_up.setSnacks_history(snacks_history);
				tb_BGResult_up.setSnacks(snacks_history);
				
				String mechineDeviceId_history = recordCursor.getString(recordCursor.getColumnIndex("MechineDeviceID_history"));
				tb_BGResult_history_up.setMechineDeviceID_history(mechineDeviceId_history);
				tb_BGResult_up.setMechineDeviceID(mechineDeviceId_history);;
				
				// Both copies are always marked effective, whatever the offline row held.
				tb_BGResult_history_up.setEffective_history(1);
				tb_BGResult_up.setEffective(1);
				
				/**ihealthID*/
				String iHealthID = recordCursor.getString(recordCursor.getColumnIndex("iHealthID_history"));
				tb_BGResult_history_up.setiHealthID(iHealthID);
				tb_BGResult_up.setiHealthID(iHealthID);
				
				// The result row is added first, and the offline row is deleted only when that
				// succeeded, before any upload-table write. A failed delete is only logged and
				// does not change the return value.
				boolean addMain = dataBaseTools.addData("TB_BGResult", tb_BGResult_up);
				if(addMain && dataBaseTools.deleteData("TB_BGResult_history", "PhoneDataID_history = '" + data.getPhoneDataID_history().replace("'","''")+"'") )
				{
					if(MyApplication.isDebug)
						AndonLogUtils.logInfo("UploadActivity", "\u4ece\u79bb\u7ebf\u5e93\u4e2d\u5220\u9664\u6570\u636e --- \u6210\u529f");
				}
				else if(addMain)
				{
					if(MyApplication.isDebug)
						AndonLogUtils.logInfo("UploadActivity", "\u4ece\u79bb\u7ebf\u5e93\u4e2d\u5220\u9664\u6570\u636e --- \u5931\u8d25");
				}
				Cursor cursor =  dataBaseTools.selectData("TB_BGResult_history_up", null, "PhoneDataID_history = '" + data.getPhoneDataID_history().replace("'","''")+"'");
				// If an upload row for this ID already exists, only its change type and change
				// time are updated. Otherwise the full copy is inserted. updateResult only
				// reflects the second update.
				if(cursor.getCount()>0)
				{
					boolean updateResult = true;
					updateResult = dataBaseTools.updateData("TB_BGResult_history_up", "PhoneDataID_history = '" + data.getPhoneDataID_history().replace("'","''")+"'", "ChangeType_history = 2");					
					updateResult = dataBaseTools.updateData("TB_BGResult_history_up", "PhoneDataID_history = '" + data.getPhoneDataID_history().replace("'","''")+"'", "LastChangeTime_history = "+now);	
					if(MyApplication.isDebug)
					{
						if(updateResult)
						{
							AndonLogUtils.logInfo("UploadActivity", "\u66f4\u65b0\u79bb\u7ebfupload\u5e93 --- \u6210\u529f");
						}
						else
						{
							AndonLogUtils.logDebug("zw", "-------712------");
							AndonLogUtils.logError("UploadActivity", "\u66f4\u65b0\u79bb\u7ebfupload\u5e93 --- \u5931\u8d25");
						}
					}
				}
				else
				{
					boolean addupHistory =  dataBaseTools.addData("TB_BGResult_history_up", tb_BGResult_history_up);
					if(MyApplication.isDebug)
					{
						if(addupHistory)
							AndonLogUtils.logInfo("UploadActivity", "\u6dfb\u52a0\u79bb\u7ebfupload\u5e93 --- \u6210\u529f");
						else
							AndonLogUtils.logError("UploadActivity", "\u6dfb\u52a0\u79bb\u7ebfupload\u5e93 --- \u5931\u8d25");
					}
				}
				cursor.close();
				// The same object goes into TB_BGResult_up and TB_BGResult. Only the TB_BGResult
				// insert decides the return value.
				boolean addup =  dataBaseTools.addData("TB_BGResult_up", tb_BGResult_up);
				if(MyApplication.isDebug)
				{
					if(addup)
						AndonLogUtils.logInfo("UploadActivity", "\u6dfb\u52a0\u6b63\u5f0f\u8840\u7cd6upload\u5e93\u6570\u636e --- \u6210\u529f");
					else
						AndonLogUtils.logError("UploadActivity", "\u6dfb\u52a0\u6b63\u5f0f\u8840\u7cd6upload\u5e93\u6570\u636e --- \u5931\u8d25");
				}
				if(addMain)
				{
					if(MyApplication.isDebug)
						AndonLogUtils.logInfo("UploadActivity", "\u6dfb\u52a0\u6b63\u5f0f\u8840\u7cd6\u5e93\u6570\u636e --- \u6210\u529f");
				}
				else
				{
					if(MyApplication.isDebug)
						AndonLogUtils.logError("UploadActivity", "\u6dfb\u52a0\u6b63\u5f0f\u8840\u7cd6\u5e93\u6570\u636e --- \u5931\u8d25");
				}
				success = addMain;
			}
		}
		recordCursor.close();

		return success;
	}

	/*delete all the manual selected records*/
	private boolean deleteRecords(ArrayList<Data_TB_BGResult_history> dataList)
	{
		// Returns false for an empty list. onDoneClick only calls this with at least one record.
		// It stops at the first failure and drops the records not deleted from dataList.
		boolean result = false;
		for(int i=0;i<dataList.size();i++)
		{
			result = deleteHistoryRecord(dataList.get(i).getPhoneDataID_history());
			if(!result)
			{
				dataList.subList(i, dataList.size()).clear(); //keep only the deleted records
				break;
			}
		}
		return result;
	}
	
	/*delete the record from TB_BGResult_history and mark it as deleted in the upload table*/
	public boolean deleteHistoryRecord(String phoneDateId)
	{
		// Only the delete from TB_BGResult_history decides the result. Upload-table writes are
		// only logged.
		boolean success = false;
		
		DataBaseTools dataBaseTools = new DataBaseTools(this);
		Cursor oldcursor = dataBaseTools.selectData("TB_BGResult_history", null, "PhoneDataID_history = '" + phoneDateId.replace("'","''")+"'");
		Data_TB_BGResult_history history = new Data_TB_BGResult_history();
		// The snapshot is taken before the delete so the upload table can still get a full row.
		// Only the first matching row is read.
		if(oldcursor.getCount()>0)
		{
			 oldcursor.moveToFirst();
			 history.setBGValue_history(oldcursor.getFloat(oldcursor.getColumnIndex("BGValue_history")));
			 history.setBottleId_history(oldcursor.getString(oldcursor.getColumnIndex("BottleId_history")));
			 history.setChangeType_history(2);
			 history.setEffective_history(oldcursor.getInt(oldcursor.getColumnIndex("Effective_history")));
			 history.setiHealthID(oldcursor.getString(oldcursor.getColumnIndex("iHealthID_history")));			 
			 history.setLastChangeTime_history(Method.getCurrentTime());
			 history.setLat_history(0d);
			 history.setLon_history(0d);
			 history.setMeasureTime_history(oldcursor.getLong(oldcursor.getColumnIndex("MeasureTime_history")));
			 history.setMeasureType_history(oldcursor.getInt(oldcursor.getColumnIndex("MeasureType_history")));
			 history.setMechineDeviceID_history(oldcursor.getString(oldcursor.getColumnIndex("MechineDeviceID_history")));
			 history.setMechineType_history(oldcursor.getString(oldcursor.getColumnIndex("MechineType_history")));
			 history.setMedication_history(oldcursor.getInt(oldcursor.getColumnIndex("Medication_history")));
			 history.setMTimeType_history(oldcursor.getInt(oldcursor.getColumnIndex("MTimeType_history")));
			 history.setNote_history(oldcursor.getString(oldcursor.getColumnIndex("Note_history")));
			
			 history.setPhoneCreateTime_history(oldcursor.getLong(oldcursor.getColumnIndex("PhoneCreateTime_history")));
			 history.setPhoneDataID_history(oldcursor.getString(oldcursor.getColumnIndex("PhoneDataID_history")));
			 
			 history.setSnacks_history(oldcursor.getInt(oldcursor.getColumnIndex("Snacks_history")));
			 history.setSports_history(oldcursor.getInt(oldcursor.getColumnIndex("Sports_history")));
			 history.setTimeZone_history(oldcursor.getFloat(oldcursor.getColumnIndex("TimeZone_history")));
			 history.setUsedUserid_history(oldcursor.getInt(oldcursor.getColumnIndex("UsedUserid_history")));
		}
		oldcursor.close();
		// The delete runs even when no offline row was found.
		boolean deleteSuccess = dataBaseTools.deleteData("TB_BGResult_history",  "PhoneDataID_history = '" + phoneDateId.replace("'","''")+"'");

		Cursor cursor = dataBaseTools.selectData("TB_BGResult_history_up", null,"PhoneDataID_history = '" + phoneDateId.replace("'","''")+"'");
		// An existing upload row keeps its data and only gets its change type and change time
		// updated. Otherwise the snapshot is inserted.
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			boolean updateHistoryChangeType = true;
			updateHistoryChangeType = dataBaseTools.updateData("TB_BGResult_history_up", "PhoneDataID_history = '" + phoneDateId.replace("'","''")+"'", "ChangeType_history='2'");
			boolean updateChangeTime = true;
			updateChangeTime = dataBaseTools.updateData("TB_BGResult_history_up", "PhoneDataID_history = '" + phoneDateId.replace("'","''")+"'", "LastChangeTime_history="+Method.getCurrentTime());
			if(updateHistoryChangeType)
			{
				if(MyApplication.isDebug)
					AndonLogUtils.logDebug("UploadActivity", "\u66f4\u65b0\u4e86\u5386\u53f2\u6570\u636e\u7684changetype --- \u6210\u529f");
			}
			else
			{
				if(MyApplication.isDebug)
					AndonLogUtils.logError("UploadActivity", "\u66f4\u65b0\u4e86\u5386\u53f2\u6570\u636e\u7684changetype --- \u5931\u8d25");
			}
			if(updateChangeTime)
			{
				if(MyApplication.isDebug)
					AndonLogUtils.logDebug("UploadActivity", "\u66f4\u65b0\u4e86\u5386\u53f2\u6570\u636e\u7684lasttime --- \u6210\u529f");
			}
			else
			{
				if(MyApplication.isDebug)
					AndonLogUtils.logError("UploadActivity", "\u66f4\u65b0\u4e86\u5386\u53f2\u6570\u636e\u7684lasttime --- \u5931\u8d25");
			}
			
		}
		else
		{
			boolean addHistory = dataBaseTools.addData("TB_BGResult_history_up", history);
			if(addHistory)
			{
				if(MyApplication.isDebug)
					AndonLogUtils.logDebug("UploadActivity", "\u6dfb\u52a0\u5386\u53f2\u6570\u636e --- \u6210\u529f");
			}
			else
			{
				if(MyApplication.isDebug)
					AndonLogUtils.logError("UploadActivity", "\u5220\u9664\u5386\u53f2\u6570\u636e --- \u5931\u8d25");
			}
		}
		cursor.close();
		success = deleteSuccess;
		
		return success;
	}
	
	/*remove duplicate from the arraylist*/
	private ArrayList<Data_TB_BGResult_history> removeDuplicates(ArrayList<Data_TB_BGResult_history> history)
	{
		// Keeps the first record for each PhoneDataID_history, in the original order. For example,
		// IDs A, B, A, C become A, B, C. The check is quadratic. IDs must be non-null, because
		// equals is called on them.
		ArrayList<Data_TB_BGResult_history> listHistory = new ArrayList<Data_TB_BGResult_history>();
		for(int j=0;j<history.size();j++)
		{
			if(listHistory.size()==0)
			{
				listHistory.add(history.get(j));
			}
			else 
			{
				boolean valid_success = true; 
				for(int k =0;k<listHistory.size();k++)
				{
					if(history.get(j).getPhoneDataID_history().equals(listHistory.get(k).getPhoneDataID_history()))
					{
						valid_success = false;
						break;
					}
				}
				if(valid_success)
					listHistory.add(history.get(j));
			}
		}
		return listHistory;
	}
	
	/**
	 * Binds the views and wires the click listeners. It must run before onCreate sets the adapter
	 * or the count text.
	 */
	private void initViews()
	{
		uploadTipText = (ScrollForeverTextView) findViewById(R.id.upload_txt); //scrollforever textview
		uploadTipText.setTypeface(MyApplication.regularTypeface);
		// A marquee only scrolls on a single line while the view holds focus. A repeat limit of -1
		// scrolls forever.
		uploadTipText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		uploadTipText.setSingleLine(true);
		uploadTipText.setMarqueeRepeatLimit(-1);
		uploadTipText.setFocusable(true);
		uploadTipText.setFocusableInTouchMode(true);
		uploadTipText.requestFocus();
		uploadTipText.setHorizontallyScrolling(true);
		allReadingsRel = (RelativeLayout) findViewById(R.id.upload_allreadings_rel);  //upload all readings div
		
		bloodImage =(ImageView) findViewById(R.id.blood_img);
		titleText = (TextView) findViewById(R.id.title_txt);//title textview
		countText = (TextView) findViewById(R.id.count_txt);//count textview
		selectText = (TextView) findViewById(R.id.select_txt);//select textview
		
		recordListView = (ListView) findViewById(R.id.offdata_list);
		
		uploadCountText = (TextView) findViewById(R.id.upload_count_txt);//number of records textview
		selectRel = (RelativeLayout) findViewById(R.id.upload_select_rel);//select div
		uploadRel = (RelativeLayout) findViewById(R.id.upload_rel1);//upload div
		doneRel = (RelativeLayout) findViewById(R.id.upload_done_rel);//the div that appears when in the select mode
		
		backRel = (RelativeLayout) findViewById(R.id.back_rel);//back div
		backRel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				onBackClick(v);
			}
		});
		
		selectRel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				onSelectClick(v);
			}
		});
		doneRel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				onDoneClick(v);
			}
		});
		
		allReadingsRel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				onUploadAllClick(v);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploadhistory);
		initViews();
		// The list is deduplicated before the adapter is built, so the counter and the rows agree
		// from the start.
		historyList = MeasureDelegate.getInstance(UploadActivity.this).getBGHistoryOfOtherUsers(UploadActivity.this);
		historyList = removeDuplicates(historyList);//remove duplicate from the arraylist
		listAdapter = new OfflineDataListAdapter(UploadActivity.this, historyList,selectMode,messageHandler); //create the adapter
		uploadCountText.setText(""+historyList.size()); //update the number of records in the main arraylist
		// Must exist before any upload can start, because message 256 shows this dialog.
		progressDialog = new ProgressDialog(UploadActivity.this);
		recordListView.setAdapter(listAdapter); //set the list adapter
		// With nothing to show, the select, done and upload-all layouts start hidden.
		if(historyList.size()==0)
		{
			selectRel.setVisibility(View.GONE); //hide the select btn layout
			doneRel.setVisibility(View.GONE); //hide the done btn layout
			allReadingsRel.setVisibility(View.GONE); //hide the upload all btn layout
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		historyList.clear();
	}
	
}
