/*
 * Shows the stored glucose history as a list and carries out the actions that the list screen
 * broadcasts. onCreateView inflates the layout and binds views through initViews. onResume then
 * reloads rows from HistoryDelegate into the static historyDataList, sets a HistoryListAdapter
 * over it and registers clickSelectReceiver, which onPause unregisters. A received broadcast may
 * start sharing, delete rows, and switch the adapter between plain and checkable modes. Deleting
 * copies a row into TB_BGResult_up with change type 2, and only after that insert succeeds removes
 * it from TB_BGResult and from historyDataList, then broadcasts deletesuccess.
 */
package com.ellelor.igluco.ui.history;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.model.settings.share.ShareHistoryActivity;
import com.ellelor.igluco.ui.history.dao.HistoryDelegate;
import com.ellelor.igluco.ui.measure.BG5sMeasureActivity;
import com.ellelor.igluco.ui.measure.MeasureActivity;
import com.ellelor.igluco.ui.measure.NoDeviceMeasureActivity;
import com.ellelor.igluco.ui.measure.dao.MeasureDelegate;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.LogUtil;
import com.ellelor.igluco.utils.Method;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import brivaza.androidBg.start.R;

public class HistoryListFragment extends Fragment{
	private ListView historyListView;
	private TextView noDataText;
	/**
	 * Gathers the rows whose change type is 1 each time loadHistory runs. A new list is created
	 * only in onCreateView, and this class only appends to it.
	 */
	private ArrayList<History_Data> headerRows;
	/**
	 * Static, so every instance of this fragment shares it and it outlives the view. loadHistory
	 * replaces it, while the receiver and deleteHistoryData change its entries and length in
	 * place.
	 */
	public static ArrayList<History_Data> historyDataList = new ArrayList<History_Data>();
	public HistoryListAdapter listAdapter = null;
	private DataBaseTools dbTools;
	private View rootView;
	private Context hostActivity;
	private TextView headerText;
	private RelativeLayout listLayout, noListLayout,getStartLayout;
	/**
	 * Holds the last list received for sharing or deletion, and is replaced by each broadcast that
	 * sets one of those flags.
	 */
	private ArrayList<History_Data> pendingDataList = new ArrayList<History_Data>();
	/**
	 * shareFlag and deleteFlag keep the isShare and isDelete extras of the last broadcast, and a
	 * value of 1 triggers that action.
	 */
	int shareFlag = 0;
	int deleteFlag = 0;
	
	private int selectedFlag = 0;
	/**
	 * Adapter mode used whenever the list is not in selection mode; selection mode passes 0
	 * instead.
	 */
	private final int defaultMode = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Taken before any view exists because onCreateView passes it to DataBaseTools, and later
		// steps use it as their Context.
		hostActivity = getActivity();
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.history_list,container,false);
		headerRows = new ArrayList<History_Data>();
		dbTools = new DataBaseTools(hostActivity);
		AnalysisUtils.getInstance().logEvent("History_HistoryPage");
		initViews();
		return rootView;
	}
	@SuppressLint("NewApi")
	private void loadHistory() {
		historyDataList = HistoryDelegate.getInstance(hostActivity).getHistoryList(hostActivity);
		if (!historyDataList.isEmpty()) {
			noDataText.setVisibility(View.GONE);
			historyListView.setVisibility(View.VISIBLE);
			for (int i = 0; i < historyDataList.size(); i++) {
				if (historyDataList.get(i).getChangeType() == 1) {
					headerRows.add(historyDataList.get(i));
				}
			}
			// false together with defaultMode gives the plain list, where rows cannot be checked.
			listAdapter = new HistoryListAdapter(hostActivity, historyDataList, false,defaultMode);
			historyListView.setAdapter(listAdapter);
		} else {
			historyListView.setVisibility(View.GONE);
			noDataText.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onPause() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so the
		// call is wrapped and the error is only logged.
		if (clickSelectReceiver != null) {
			try {
				getActivity().unregisterReceiver(clickSelectReceiver);
			} catch (Exception e) {
				Logger.d(e.toString());
			}
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		loadHistory();
		// This repeats the hasNoReadings check from initViews, so a change to the flag while paused is
		// picked up on return.
		if(MyApplication.hasNoReadings){
			listLayout.setVisibility(View.GONE);
			noListLayout.setVisibility(View.VISIBLE);
		} else {
			listLayout.setVisibility(View.VISIBLE);
			noListLayout.setVisibility(View.GONE);
		}
		// Registered on every resume and paired with the unregister in onPause.
		// RECEIVER_NOT_EXPORTED means only broadcasts sent from inside this app reach it.
		IntentFilter intentFilter = new IntentFilter("clickselect");
		ContextCompat.registerReceiver(hostActivity, clickSelectReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		super.onResume();
	}

	/**
	 * Handles one clickselect broadcast in a fixed order: share, then delete, then selection mode.
	 * The adapter is rebuilt in both selection branches, so after a delete the list shows the
	 * trimmed historyDataList.
	 */
	BroadcastReceiver clickSelectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			deleteFlag=intent.getExtras().getInt("isDelete");
			shareFlag=intent.getExtras().getInt("isShare");
			if(shareFlag==1){
				// Sharing only opens ShareHistoryActivity with the same list and removes nothing
				// here.
				pendingDataList = intent.getParcelableArrayListExtra("shareDatas");
				if(pendingDataList.size()>0){
					Intent sharedintent= new Intent(hostActivity, ShareHistoryActivity.class);
					sharedintent.putParcelableArrayListExtra("shareDatas", pendingDataList);
					hostActivity.startActivity(sharedintent);
				}
			}
			if(deleteFlag==1){
				pendingDataList = intent.getParcelableArrayListExtra("deleteDatas");
				if(pendingDataList.size()>0){
					deleteHistoryData(pendingDataList);			
				} 
			}
			selectedFlag = intent.getExtras().getInt("isSelected");
			// Entering selection mode resets effectiveFlag to 0 on every row before setting a
			// checkable adapter with mode 0. Any other value restores the plain adapter with
			// defaultMode.
			if(selectedFlag==1){
				for(int i = 0; i<historyDataList.size();i++){
					historyDataList.get(i).setEffectiveFlag(0);
				}
				listAdapter = new HistoryListAdapter(hostActivity, historyDataList, true,0);
				listAdapter.notifyDataSetChanged();
				historyListView.setAdapter(listAdapter);
			}else{
				listAdapter = new HistoryListAdapter(hostActivity, historyDataList, false,defaultMode);
				listAdapter.notifyDataSetChanged();
				historyListView.setAdapter(listAdapter);
			}
		}
	};

	/**
	 * Leaves selection mode by switching a checkable adapter to non-checkable mode 0 in place
	 * instead of building a new one. It does nothing when there is no adapter or the adapter is
	 * not checkable, and it logs any exception.
	 */
	public void resetSelection() {
		try {
			if (listAdapter!=null && listAdapter.getCheckable()){
				listAdapter.updateMode(false, 0);
				historyListView.invalidate();
			}
		} catch (Exception e) {
			LogUtil.logDefault(e.getMessage());
		}
	}
	
	
/**
 * Binds the views that loadHistory and the receiver use, shows either the list panel or the
 * no-readings panel according to MyApplication.hasNoReadings, and wires the get-start button.
 */
public void initViews() {
	listLayout = (RelativeLayout) rootView.findViewById(R.id.list_rel);
	noListLayout = (RelativeLayout) rootView.findViewById(R.id.nolist_rel);
	getStartLayout = (RelativeLayout) rootView.findViewById(R.id.get_start_rel);
	if(MyApplication.hasNoReadings){
		listLayout.setVisibility(View.GONE);
		noListLayout.setVisibility(View.VISIBLE);
	} else {
		listLayout.setVisibility(View.VISIBLE);
		noListLayout.setVisibility(View.GONE);
	}
	historyListView = (ListView) rootView.findViewById(R.id.history_list);
	noDataText = (TextView) rootView.findViewById(R.id.nodata_txt);
	
	headerText = (TextView) rootView.findViewById(R.id.txt);
	headerText.setTypeface(MyApplication.regularTypeface);
	noDataText.setTypeface(MyApplication.regularTypeface);
	getStartLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The last used device type chooses the measure screen: BG5S opens
					// BG5sMeasureActivity, BG1 or BG5 open MeasureActivity, and any other string
					// opens NoDeviceMeasureActivity.
					String deviceType = MeasureDelegate.getInstance(getActivity()).getLastUsedDeviceType(getActivity());
					AndonLogUtils.logDebug("zw", "读取到的设备 = "+deviceType);
					Intent intent =new Intent();
					switch (deviceType) {
						case "BG5S":
							intent.setClass(getActivity(), BG5sMeasureActivity.class);
							getActivity().startActivity(intent);
							break;
						case "BG1":
						case "BG5":
							intent.setClass(getActivity(), MeasureActivity.class);
							getActivity().startActivity(intent);
							break;
						default:
							intent.setClass(getActivity(), NoDeviceMeasureActivity.class);
							getActivity().startActivity(intent);
							break;
					}
			}
		});
		}




    /**
     * Reads the first TB_BGResult row with the given PhoneDataID into a new Data_TB_BGResult. An
     * empty id returns the blank object without a query, and so does an id with no matching row.
     * sqlEscapeString quotes the id so that it is matched as one string literal. iHealthID comes
     * from MyApplication.userName, not from the row. A database error is logged, and whatever
     * fields were filled by then are returned.
     */
    public Data_TB_BGResult queryBgResult(String phoneId) {
		DataBaseTools dataBaseTools = new DataBaseTools(hostActivity);
		Cursor cursor = null;
		Data_TB_BGResult bgResultData = new Data_TB_BGResult();
		if (phoneId.equals("")) {
			return bgResultData;
		}
		cursor = dataBaseTools.selectData("TB_BGResult", null, "PhoneDataID = " + DatabaseUtils.sqlEscapeString(phoneId), true);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				bgResultData.setChangeType(cursor.getInt(cursor.getColumnIndex("ChangeType")));
				bgResultData.setPhoneDataID(cursor.getString(cursor.getColumnIndex("PhoneDataID")));
				bgResultData.setPhoneCreateTime(cursor.getLong(cursor.getColumnIndex("PhoneCreateTime")));
				bgResultData.setLat(cursor.getDouble(cursor.getColumnIndex("Lat")));
				bgResultData.setLon(cursor.getDouble(cursor.getColumnIndex("Lon")));
				bgResultData.setTimeZone(cursor.getFloat(cursor.getColumnIndex("TimeZone")));
				bgResultData.setBGValue(cursor.getFloat(cursor.getColumnIndex("BGValue")));
				bgResultData.setMeasureType(cursor.getInt(cursor.getColumnIndex("MeasureType")));
				bgResultData.setMeasureTime(cursor.getLong(cursor.getColumnIndex("MeasureTime")));
				bgResultData.setMechineType(cursor.getString(cursor.getColumnIndex("MechineType")));
				bgResultData.setMechineDeviceID(cursor.getString(cursor.getColumnIndex("MechineDeviceID")));
				bgResultData.setBottleId(cursor.getString(cursor.getColumnIndex("BottleId")));
				bgResultData.setEffective(cursor.getInt(cursor.getColumnIndex("Effective")));
				bgResultData.setiHealthID(MyApplication.userName);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.d("DB exception");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bgResultData;
	}
	
	@SuppressWarnings("deprecation")
	Handler emptyHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				historyListView.setVisibility(View.GONE);
				noDataText.setVisibility(View.VISIBLE);
			}
		};
	};

	/**
	 * Soft-deletes each row that has a non-empty id. The full record is copied into TB_BGResult_up
	 * with change type 2 and the current time in seconds, and only if that insert succeeds is the
	 * row deleted from TB_BGResult and from the list.
	 */
	private void deleteHistoryData(ArrayList<History_Data> datas) {
		for(int i=0;i<datas.size();i++){
			Data_TB_BGResult bgResultData = new Data_TB_BGResult();
			History_Data historyData  = datas.get(i);
			if(!historyData.getPhoneDataId().equals("")){
				bgResultData = queryBgResult(historyData.getPhoneDataId());
				bgResultData.setChangeType(2);
				bgResultData.setLastChangeTime(System.currentTimeMillis() / 1000);
				if (dbTools.addData("TB_BGResult_up", bgResultData)) {
					String whereClause = "PhoneDataID = " + DatabaseUtils.sqlEscapeString(historyData.getPhoneDataId());
					if (dbTools.deleteData("TB_BGResult", whereClause)) {
						int position = 0;
						// position ends on the last entry with change type 2 and the deleted id.
						for (int j = 0; j < historyDataList.size(); j++) {
							if (historyDataList.get(j).getChangeType() == 2
									&& historyDataList.get(j).getPhoneDataId().equals(historyData.getPhoneDataId())) {
								position = j;
							}
						}
						History_Data curData = new History_Data();
						if (historyDataList.size() > 0) {
							curData = historyDataList.get(position);
						}
						// index ends on the last entry whose measure time formats to the same date as
						// curData's. Because curData itself matches, index is always at least
						// position.
						int sameDataCount = 0;
						int index = 0;
						for (int j = 0; j < historyDataList.size(); j++) {
							String entryDay = Method.formatTime(hostActivity,historyDataList.get(j).getMeasureTimeText(),1);
							String deletedDay = Method.formatTime(hostActivity,curData.getMeasureTimeText(),1);
							if (entryDay.equals(deletedDay)) {
								sameDataCount++;
								index = j;
							}
						}
						// Exactly two entries share the formatted key: remove the last of them and the entry before the deleted one
						if (sameDataCount == 2) {
							// Example: a change type 1 row followed by the day's only reading at
							// position 1 gives sameDataCount 2 and index 1. Removing index 1 and
							// then index 0 drops both entries, leaving the list empty. Removing
							// index first keeps position - 1 pointing at the same entry.
							if (position > 0) {
								historyDataList.remove(index);
								listAdapter.notifyDataSetChanged();
								historyDataList.remove(position - 1);
								listAdapter.notifyDataSetChanged();
							}
						} else {
							// Any other count removes only the deleted entry itself.
							historyDataList.remove(position);
							listAdapter.notifyDataSetChanged();
						}
						if (historyDataList.size() == 0) {
							emptyHandler.sendEmptyMessage(1);
						}
							// Sent once for each row removed, with isDeleteSucess set to 1.
							Intent deletesuccess = new Intent("deletesuccess");
							deletesuccess.putExtra("isDeleteSucess",1);
							hostActivity.sendBroadcast(deletesuccess);
					} 
				} 
			}

		}

	}
}
