/*
 * Declares the storage calls the history screens rely on: adding and updating blood-glucose
 * results, with a flag on update for replacing medicines, and fetching a glucose or insulin result
 * by its PhoneDataId. It also narrows a history list by a selection index and returns meal logbook
 * entries as a list of lists.
 */
package com.ellelor.igluco.ui.history.dao;

import android.content.Context;

import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.db.Data_TB_InsulinResult;
import com.ellelor.igluco.ui.history.History_Data;
import com.ellelor.igluco.ui.history.LogBook_Data_Meal;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the readings behind the history screens.
 */
public interface HistoryDao {

	boolean addBGResult(Data_TB_BGResult bgresult);

	boolean addBGResultUpdate(Data_TB_BGResult bgresult);

	boolean updateBGResult(Data_TB_BGResult bgresult, boolean replaceMedicines);

	Data_TB_BGResult getBGResult(String PhoneDataId);

	ArrayList<History_Data> filterHistoryByRange(int selIndex, ArrayList<History_Data> list, Context context);

	List<List<LogBook_Data_Meal>> getLogBookMeals();

	Data_TB_InsulinResult getInsulinResult(String PhoneDataId);
}
