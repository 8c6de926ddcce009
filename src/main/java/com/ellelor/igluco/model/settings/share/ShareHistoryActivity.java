/*
 * Lets the user export a list of glucose history records as a CSV file or an Excel workbook and
 * hand the file to another app through the system share chooser. onCreate reads the records from
 * the launching intent, sorts them by measure time, fills the localized header arrays and wires
 * the buttons. The two format buttons only switch the type field and the highlighting; the confirm
 * button calls the matching export method, which resolves the user's display name, turns each
 * record into localized labels and values, and writes a file under FileUtils.rootPath. shareFile
 * then wraps that file in a content URI and opens the chooser. The static header arrays are filled
 * in onCreate, so they are ready before any export runs.
 */
package com.ellelor.igluco.model.settings.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.ui.history.History_Data;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.manage.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import brivaza.androidBg.start.R;

public class ShareHistoryActivity extends Activity
{
	/**
	 * Records to export, replaced in onCreate by the intent's list and sorted oldest first.
	 */
	private ArrayList<History_Data> shareData = new ArrayList();
	/**
	 * Nine localized column titles, filled by setCSVHeader and passed to
	 * ShareJXLUtil.appendRecords during the Excel export.
	 */
	public static String[] csvHeader = new String[9];
	/**
	 * Ten localized column titles with a leading number column, filled by setExcelHeader and used
	 * to create the workbook.
	 */
	public static String[] excelHeader = new String[10];
	/**
	 * Selected export format: 1 picks CSV and 2 picks Excel in the confirm button's switch; it
	 * starts at 1.
	 */
	private int type = 1;
	private TextView selectFormatTxt = null;
	private RelativeLayout btn_csv = null;
	private RelativeLayout btn_excel = null;
	private ImageView img_csv = null;
	private ImageView img_excel = null;
	private TextView txt_csv = null;
	private TextView txt_excel = null;
	private RelativeLayout btn_set = null;
	private RelativeLayout btn_cancel = null;
	/**
	 * Plain-text summary of the exported records, rebuilt by each export method.
	 */
	private String typeString = "";

	/**
	 * Builds the CSV text row by row and returns the written file, or null when the list is empty
	 * because the loop never assigns it.
	 */
	private File echangeUserRecordToCSV(ArrayList<History_Data> measureOwnerRecord)
	{
		String username = "";

		DataBaseTools Db = new DataBaseTools(this);
		// Single quotes in the user name are doubled so the name stays inside the quoted SQL
		// literal.
		Cursor c = Db.selectData("TB_UserInfo", null, "UserName = '" + MyApplication.userName.replace("'", "''") + "'");

		// With no matching row the name stays empty, so the summary starts with a blank line.
		if ((c != null) && (c.getCount() > 0))
		{
			c.moveToFirst();
			username = c.getString(c.getColumnIndex("Name"));
			c.getString(c.getColumnIndex("Email"));

		}
		if (c != null) {
			c.close();
		}
		String offset = new String();
		String tempString = new String();

		String contents = username + "\n";

		// The header's column order matches the field order of the rows appended below: date,
		// clock, glucose, meal, medicine, detail, exercise, carbs, note.
		String csvContents = getString(R.string.Date) + ", " + getString(R.string.Time) + ", " + getString(R.string.BG) + ", " + getString(R.string.Meal) + ", " + getString(R.string.Medicine) + ", " + getString(R.string.medicine_detail) + "," + getString(R.string.exercised) + "," + getString(R.string.carbs) + "," + getString(R.string.Note) + ", \n";
		File file = null;
		for (int j = 0; j < measureOwnerRecord.size(); j++)
		{
			String measureTime = measureOwnerRecord.get(j).getMeasureTimeText();
			String time = Method.formatMeasureTime(this, measureTime, 3);
			// A comma in the formatted date becomes a space so the date stays in one CSV column.
			String date = Method.formatMeasureTime(this, measureTime, 1).replace(',', ' ');
			String clock = Method.formatMeasureTime(this, measureTime, 2);
			String note = measureOwnerRecord.get(j).getNote();

			float bg = 0.0F;
			int mealType = 0;
			int medicationType = 0;

			int carbsFlag = 0;
			String mealString = "";
			String medString = "";
			String pid = "";
			String exercised = "";

			mealType = measureOwnerRecord.get(j).getMealType();
			medicationType = measureOwnerRecord.get(j).getMedicationType();

			// Carriage returns and line feeds in the medicine text become spaces so a record stays
			// on one line.
			String medicine = measureOwnerRecord.get(j).getMedicineText().replaceAll("\\r|\\n", " ");
			// Meal codes 1 to 10 map to localized labels; any other code leaves the meal column
			// empty.
			if (mealType == 1) {
				mealString = getResources().getString(R.string.pre_breakfast).toString();
			} else if (mealType == 2) {
				mealString = getResources().getString(R.string.post_breakfast).toString();
			} else if (mealType == 3) {
				mealString = getResources().getString(R.string.pre_lunch).toString();
			} else if (mealType == 4) {
				mealString = getResources().getString(R.string.post_lunch).toString();
			} else if (mealType == 5) {
				mealString = getResources().getString(R.string.pre_dinner).toString();
			} else if (mealType == 6) {
				mealString = getResources().getString(R.string.post_dinner).toString();
			} else if (mealType == 7) {
				mealString = getResources().getString(R.string.bedtime).toString();
			} else if (mealType == 8) {
				mealString = getResources().getString(R.string.after_snacks).toString();
			} else if (mealType == 9) {
				mealString = getResources().getString(R.string.random).toString();
			} else if (mealType == 10) {
				mealString = getResources().getString(R.string.fasting).toString();
			}
			// Medication code 0 gives the pre-medicine label and any other value gives the
			// post-medicine label.
			if (medicationType == 0) {
				medString = getResources().getString(R.string.pre_medicine).toString();
			} else {
				medString = getResources().getString(R.string.post_medicine).toString();
			}

			pid = measureOwnerRecord.get(j).getPhoneDataId();
			// A sport time of "0:0" is written as an empty field.
			if (measureOwnerRecord.get(j).getSportTime().equals("0:0")) {
				exercised = "";
			} else {
				exercised = measureOwnerRecord.get(j).getSportTime();
			}
			String carbohydrates = " ";

			carbsFlag = measureOwnerRecord.get(j).getCarbsFlag();

			// Carbs appear only when the flag is 1, for example 30 becomes "30g"; otherwise the
			// field is a single space.
			if (carbsFlag == 1) {
				carbohydrates = measureOwnerRecord.get(j).getCarbs() + "g";
			}
			bg = measureOwnerRecord.get(j).getBgValue();
			// A record whose glucose value is exactly zero adds neither a CSV row nor a summary
			// entry, though the file is still rewritten for it.
			if (bg != 0.0F) {
				// 1 means the value is stored in mmol/L, otherwise mg/dL
				int bgUnit = measureOwnerRecord.get(j).getBgUnit();
				// Unit 1 prints the value through Method.formatMmol with " mmol/L"; any other unit
				// prints it as mg/dL.
				if (bgUnit == 1)
				{
					if (note.equals("")) {
						contents = contents + getString(R.string.Time) + ": " + time + "\n" + getString(R.string.BG) + ": " + Method.formatMmol(bg) + " mmol/L\n" + getString(R.string.Meal) + ": " + mealString + "\n" + getString(R.string.Medicine) + ":  " + medString + "\n" + getString(R.string.medicine_detail) + ":  " + medicine + "\n" + getString(R.string.exercised) + ":  " + exercised + "\n" + getString(R.string.carbs) + ":  " + carbohydrates + "\n\n";
					} else {
						contents = contents + getString(R.string.Time) + ": " + time + "\n" + getString(R.string.BG) + ": " + Method.formatMmol(bg) + " mmol/L\n" + getString(R.string.Meal) + ": " + mealString + "\n" + getString(R.string.Medicine) + ":  " + medString + "\n" + getString(R.string.medicine_detail) + ":  " + medicine + "\n" + getString(R.string.exercised) + ":  " + exercised + "\n" + getString(R.string.carbs) + ":  " + carbohydrates + "\n" + getString(R.string.Note) + ":  " + note + "\n\n";
					}
					// Medicine detail and note are free text, so they pass through csvField; the
					// other fields are written as they are.
					csvContents = csvContents + date + "," + clock + "," + Method.formatMmol(bg) + " mmol/L," + mealString + "," + medString + "," + csvField(medicine) + "," + exercised + "," + carbohydrates + "," + csvField(note) + "\n";
				}
				else
				{
					if (note.equals("")) {
						// The int cast truncates toward zero, so 123.7 is written as "123 mg/dL".
						contents = contents + getString(R.string.Time) + ": " + time + "\n" + getString(R.string.BG) + ": " + (int)bg + " mg/dL\n" + getString(R.string.Meal) + ": " + mealString + "\n" + getString(R.string.Medicine) + ":  " + medString + "\n" + getString(R.string.medicine_detail) + ":  " + medicine + "\n" + getString(R.string.exercised) + ":  " + exercised + "\n" + getString(R.string.carbs) + ":  " + carbohydrates + "\n\n";
					} else {
						contents = contents + getString(R.string.Time) + ": " + time + "\n" + getString(R.string.BG) + ": " + (int)bg + " mg/dL\n" + getString(R.string.Meal) + ": " + mealString + "\n" + getString(R.string.Medicine) + ":  " + medString + "\n" + getString(R.string.medicine_detail) + ":  " + medicine + "\n" + getString(R.string.exercised) + ":  " + exercised + "\n" + getString(R.string.carbs) + ":  " + carbohydrates + "\n" + getString(R.string.Note) + ":  " + note + "\n\n";
					}
					csvContents = csvContents + date + "," + clock + "," + (int)bg + " mg/dL," + mealString + "," + medString + "," + csvField(medicine) + "," + exercised + "," + carbohydrates + "," + csvField(note) + "\n";
				}
			}
			// The folder and file are handled inside the loop, so each pass writes a new
			// timestamp-named file holding every row built so far, and the last one is returned.
			File filePath = new File(FileUtils.rootPath + "/iGlucose");

			ensureDirectory(filePath);

			String path = FileUtils.rootPath + "/iGlucose/BG_" + getResources().getString(R.string.Data) + "_";
			File receiveFile = new File(path + String.valueOf(System.currentTimeMillis()) + ".csv");

			file = receiveFile;
			try
			{
				// false truncates rather than appends, and UTF-8 keeps localized labels intact.
				OutputStreamWriter writerStream = new OutputStreamWriter(new FileOutputStream(receiveFile, false), "UTF-8");

				writerStream.write(csvContents);

				writerStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			typeString = contents;
		}
		return file;
	}

	/**
	 * Builds a ShareBean per record, writes the beans to a fixed-name workbook through
	 * ShareJXLUtil and returns that file, even when the list is empty.
	 */
	private File EchangeUserRecordToExcel(ArrayList<History_Data> measureOwnerRecord)
	{
		String username = "";

		DataBaseTools Db = new DataBaseTools(this);
		Cursor c = Db.selectData("TB_UserInfo", null, "UserName = '" + MyApplication.userName.replace("'", "''") + "'");

		if ((c != null) && (c.getCount() > 0))
		{
			c.moveToFirst();
			username = c.getString(c.getColumnIndex("Name"));
			c.getString(c.getColumnIndex("Email"));

		}
		if (c != null) {
			c.close();
		}
		String offset = new String();
		String contents = username + "\n";

		ArrayList list = new ArrayList();
		for (int j = 0; j < measureOwnerRecord.size(); j++)
		{
			String time = "";
			String date = "";
			String clock = "";
			String note = "";
			float bg = 0.0F;
			int mealType = 0;
			int medicationType = 0;

			int carbsFlag = 0;

			// An effective flag of 1 keeps the record out of the workbook, though it still appears
			// in the text summary.
			int deleteSign = measureOwnerRecord.get(j).getEffectiveFlag();

			ShareBean bean = new ShareBean();

			String measureTime = measureOwnerRecord.get(j).getMeasureTimeText();
			time = Method.formatMeasureTime(this, measureTime, 3);
			date = Method.formatMeasureTime(this, measureTime, 1).replace(',', ' ');
			clock = Method.formatMeasureTime(this, measureTime, 2);
			note = measureOwnerRecord.get(j).getNote();

			mealType = measureOwnerRecord.get(j).getMealType();
			medicationType = measureOwnerRecord.get(j).getMedicationType();
			String medicine = measureOwnerRecord.get(j).getMedicineText().replaceAll("\\r|\\n", " ");

			bean.setMedicineDetail(medicine);
			String mealString = "";
			String medString = "";
			if (mealType == 1) {
				mealString = getResources().getString(R.string.pre_breakfast);
			} else if (mealType == 2) {
				mealString = getResources().getString(R.string.post_breakfast);
			} else if (mealType == 3) {
				mealString = getResources().getString(R.string.pre_lunch);
			} else if (mealType == 4) {
				mealString = getResources().getString(R.string.post_lunch);
			} else if (mealType == 5) {
				mealString = getResources().getString(R.string.pre_dinner);
			} else if (mealType == 6) {
				mealString = getResources().getString(R.string.post_dinner);
			} else if (mealType == 7) {
				mealString = getResources().getString(R.string.bedtime);
			} else if (mealType == 8) {
				mealString = getResources().getString(R.string.after_snacks);
			} else if (mealType == 9) {
				mealString = getResources().getString(R.string.random);
			} else if (mealType == 10) {
				mealString = getResources().getString(R.string.fasting);
			}
			if (medicationType == 0) {
				medString = getResources().getString(R.string.pre_medicine);
			} else {
				medString = getResources().getString(R.string.post_medicine);
			}
			String exercised = "";
			if (measureOwnerRecord.get(j).getSportTime().equals("0:0")) {
				exercised = "";
			} else {
				exercised = measureOwnerRecord.get(j).getSportTime();
			}
			String carbohydrates = " ";

			carbsFlag = measureOwnerRecord.get(j).getCarbsFlag();

			if (carbsFlag == 1) {
				carbohydrates = measureOwnerRecord.get(j).getCarbs() + "g";
			}
			bean.setDate(date);
			bean.setTime(clock);

			bg = measureOwnerRecord.get(j).getBgValue();
			// When the glucose value is zero the bean's glucose is never set, but the bean is
			// still added unless the record is flagged.
			if (bg != 0.0F) {
				// 1 means the value is stored in mmol/L, otherwise mg/dL
				int bgUnit = measureOwnerRecord.get(j).getBgUnit();
				if (bgUnit == 1)
				{
					if (note.equals("")) {
						contents = contents + getString(R.string.Time) + ": " + time + "\n" + getString(R.string.BG) + ": " + Method.formatMmol(bg) + " mmol/L\n" + getString(R.string.Meal) + ": " + mealString + "\n" + getString(R.string.Medicine) + ":  " + medString + "\n" + getString(R.string.medicine_detail) + ":  " + medicine + "\n" + getString(R.string.exercised) + ":  " + exercised + "\n" + getString(R.string.carbs) + ":  " + carbohydrates + "\n\n";
					} else {
						contents = contents + getString(R.string.Time) + ": " + time + "\n" + getString(R.string.BG) + ": " + Method.formatMmol(bg) + " mmol/L\n" + getString(R.string.Meal) + ": " + mealString + "\n" + getString(R.string.Medicine) + ":  " + medString + "\n" + getString(R.string.medicine_detail) + ":  " + medicine + "\n" + getString(R.string.exercised) + ":  " + exercised + "\n" + getString(R.string.carbs) + ":  " + carbohydrates + "\n" + getString(R.string.Note) + ":  " + note + "\n\n";
					}
					// Same formatting as the CSV path: mmol/L through formatMmol, mg/dL as a
					// truncated integer.
					bean.setBg(Method.formatMmol(bg) + " mmol/L");
				}
				else
				{
					if (note.equals("")) {
						contents = contents + getString(R.string.Time) + ": " + time + "\n" + getString(R.string.BG) + ": " + (int)bg + " mg/dL\n" + getString(R.string.Meal) + ": " + mealString + "\n" + getString(R.string.Medicine) + ":  " + medString + "\n" + getString(R.string.medicine_detail) + ":  " + medicine + "\n" + getString(R.string.exercised) + ":  " + exercised + "\n" + getString(R.string.carbs) + ":  " + carbohydrates + "\n\n";
					} else {
						contents = contents + getString(R.string.Time) + ": " + time + "\n" + getString(R.string.BG) + ": " + (int)bg + " mg/dL\n" + getString(R.string.Meal) + ": " + mealString + "\n" + getString(R.string.Medicine) + ":  " + medString + "\n" + getString(R.string.medicine_detail) + ":  " + medicine + "\n" + getString(R.string.exercised) + ":  " + exercised + "\n" + getString(R.string.carbs) + ":  " + carbohydrates + "\n" + getString(R.string.Note) + ":  " + note + "\n\n";
					}
					bean.setBg((int)bg + " mg/dL");
				}
			}
			bean.setMeal(mealString);
			bean.setMedicine(medString);
			bean.setExercised(exercised);
			bean.setCarbs(carbohydrates);
			bean.setNote(note);

			// Only records whose effective flag is not 1 reach the workbook.
			if (deleteSign != 1) {
				list.add(bean);
			}
		}
		typeString = contents;

		File exportpath = new File(FileUtils.rootPath + "/iGlucoseExcel");

		ensureDirectory(exportpath);
		// path and filePath name the same file, so the workbook created below is the one the
		// records are appended to.
		String path = FileUtils.rootPath + "/iGlucoseExcel/iGlucoseInfo.xls";
		String filePath = exportpath.toString() + "/iGlucoseInfo.xls";
		// The workbook must be created with its ten-column header before appendRecords writes rows
		// into it.
		ShareJXLUtil.createWorkbook(filePath, excelHeader, 10);

		ShareJXLUtil.appendRecords(list, path, csvHeader, this);

		return new File(exportpath.toString() + "/iGlucoseInfo.xls");
	}

	/**
	 * Sets the read-grant flag on the outgoing intent so the receiving app may open the content
	 * URI, then maps the file to a URI under the package name plus ".fileProvider" authority.
	 */
	private static Uri getShareUri(Context context, File myfile, Intent intent)
	{
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// FileProvider.getUriForFile throws IllegalArgumentException when no provider with that
		// authority covers the file's directory.
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", myfile);
	}

	// Wraps free text in quotes, doubling inner quotes, so it stays in one CSV column.
	private static String csvField(String s)
	{
		// For example He said "hi" becomes "He said ""hi""".
		return "\"" + s.replace("\"", "\"\"") + "\"";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharehistory);

		// The caller must supply the records as a parcelable list under the key "shareDatas".
		this.shareData = getIntent().getParcelableArrayListExtra("shareDatas");

		// Ascending measure time makes both exports list the oldest record first.
		Collections.sort(this.shareData, this.measureTimeComparator);

		bindViews();
		// Headers are set after the views are bound but before any button can be pressed, so the
		// exports always see them.
		csvHeader = setCSVHeader();
		excelHeader = setExcelHeader();
	}

	/**
	 * Nine localized titles in the same order as the CSV row fields.
	 */
	private String[] setCSVHeader()
	{
		String[] header = new String[9];

		String date = getResources().getString(R.string.Date);
		String time = getResources().getString(R.string.Time);
		String bg = getResources().getString(R.string.BG);
		String meal = getResources().getString(R.string.Meal);
		String medicine = getResources().getString(R.string.Medicine);
		String medicine_detail = getResources().getString(R.string.medicine_detail);
		String exercised = getResources().getString(R.string.exercised);
		String carbs = getResources().getString(R.string.carbs);
		String note = getResources().getString(R.string.Note);

		header[0] = date;
		header[1] = time;
		header[2] = bg;
		header[3] = meal;
		header[4] = medicine;
		header[5] = medicine_detail;
		header[6] = exercised;
		header[7] = carbs;
		header[8] = note;
		return header;
	}

	/**
	 * Ten titles with a number column first, matching the column count passed to
	 * ShareJXLUtil.createWorkbook.
	 */
	private String[] setExcelHeader()
	{
		String[] header = new String[10];

		String no = getResources().getString(R.string.Number);
		String date = getResources().getString(R.string.Date);
		String time = getResources().getString(R.string.Time);
		String bg = getResources().getString(R.string.BG);
		String meal = getResources().getString(R.string.Meal);
		String medicine = getResources().getString(R.string.Medicine);
		String medicine_detail = getResources().getString(R.string.medicine_detail);
		String exercised = getResources().getString(R.string.exercised);
		String carbs = getResources().getString(R.string.carbs);
		String note = getResources().getString(R.string.Note);

		header[0] = no;
		header[1] = date;
		header[2] = time;
		header[3] = bg;
		header[4] = meal;
		header[5] = medicine;
		header[6] = medicine_detail;
		header[7] = exercised;
		header[8] = carbs;
		header[9] = note;

		return header;
	}

	private void bindViews()
	{
		this.selectFormatTxt = ((TextView)findViewById(R.id.select_format_txt));
		this.btn_csv = ((RelativeLayout)findViewById(R.id.csv_btn));
		this.btn_excel = ((RelativeLayout)findViewById(R.id.excel_btn));
		this.img_csv = ((ImageView)findViewById(R.id.csv_img));
		this.img_excel = ((ImageView)findViewById(R.id.excel_img));
		this.txt_csv = ((TextView)findViewById(R.id.csv_txt));
		this.txt_excel = ((TextView)findViewById(R.id.excel_txt));
		this.btn_set = ((RelativeLayout)findViewById(R.id.set_rel));
		this.btn_cancel = ((RelativeLayout)findViewById(R.id.cancel_rel));
		// Initial highlighting follows type, which is 1 here, so the CSV button starts selected;
		// the two branches set the same four views the opposite way.
		if (this.type == 1)
		{
			this.img_csv.setImageResource(R.drawable.share_csv_1);
			this.txt_csv.setTextColor(Color.parseColor("#66bb6a"));
			this.img_excel.setImageResource(R.drawable.share_excel_0);
			this.txt_excel.setTextColor(Color.parseColor("#999999"));
		}
		else
		{
			this.img_csv.setImageResource(R.drawable.share_csv_0);
			this.txt_csv.setTextColor(Color.parseColor("#999999"));
			this.img_excel.setImageResource(R.drawable.share_excel_1);
			this.txt_excel.setTextColor(Color.parseColor("#66bb6a"));
		}

		// Only the prompt and the two format labels get the app's regular typeface.
		this.selectFormatTxt.setTypeface(MyApplication.regularTypeface);
		this.txt_csv.setTypeface(MyApplication.regularTypeface);
		this.txt_excel.setTypeface(MyApplication.regularTypeface);

		this.btn_csv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The event is logged on every press, even when CSV is already selected.
				AnalysisUtils.getInstance().logEvent("History_Share_CSVButton");
				// Views are updated only when the format actually changes.
				if (ShareHistoryActivity.this.type != 1)
				{
					ShareHistoryActivity.this.type = 1;
					ShareHistoryActivity.this.img_csv.setImageResource(R.drawable.share_csv_1);
					ShareHistoryActivity.this.txt_csv.setTextColor(Color.parseColor("#66bb6a"));
					ShareHistoryActivity.this.img_excel.setImageResource(R.drawable.share_excel_0);
					ShareHistoryActivity.this.txt_excel.setTextColor(Color.parseColor("#999999"));
				}
			}
		});
		this.btn_excel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AnalysisUtils.getInstance().logEvent("History_Share_EXCELButton");
				if (ShareHistoryActivity.this.type != 2)
				{
					ShareHistoryActivity.this.type = 2;
					ShareHistoryActivity.this.img_csv.setImageResource(R.drawable.share_csv_0);
					ShareHistoryActivity.this.txt_csv.setTextColor(Color.parseColor("#999999"));
					ShareHistoryActivity.this.img_excel.setImageResource(R.drawable.share_excel_1);
					ShareHistoryActivity.this.txt_excel.setTextColor(Color.parseColor("#66bb6a"));
				}
			}
		});
		this.btn_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ShareHistoryActivity.this.finish();
			}
		});
		// Exports in the selected format, shares the file if one was produced, and closes the
		// screen either way.
		this.btn_set.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				File receive_file = null;
				switch (ShareHistoryActivity.this.type)
				{
					case 1:
						receive_file = ShareHistoryActivity.this.echangeUserRecordToCSV(ShareHistoryActivity.this.shareData);
						break;
					case 2:
						receive_file = ShareHistoryActivity.this.EchangeUserRecordToExcel(ShareHistoryActivity.this.shareData);

						break;
				}

				// A null file, as with an empty CSV export, skips sharing and just closes.
				if (receive_file != null) {
					ShareHistoryActivity.this.shareFile(receive_file);
				}
				// The chooser has already been started, so finishing only closes this screen.
				ShareHistoryActivity.this.finish();
			}
		});
	}

	/**
	 * Orders records by measure time using explicit comparisons rather than subtraction, so large
	 * time values cannot overflow the result.
	 */
	Comparator<History_Data> measureTimeComparator = new Comparator<History_Data>()
	{
		@Override
		public int compare(History_Data o, History_Data t1)
		{
			if (o.getMeasureTime() > t1.getMeasureTime()) {
				return 1;
			}
			if (o.getMeasureTime() < t1.getMeasureTime()) {
				return -1;
			}
			return 0;
		}
	};

	// Creates the directory together with any missing parent directories.
	public static void ensureDirectory(File file)
	{
		// Parents are created first because File.mkdir makes only one directory level.
		if (!file.getParentFile().exists()) {
			ensureDirectory(file.getParentFile());
		}
		// The mkdir result is ignored, so an existing directory is simply left as it is.
		file.mkdir();
	}

	private void shareFile(File myfile)
	{
		// The wildcard MIME type lets any app that accepts a send offer to take the file.
		String msgType = "*/*";
		Intent share = new Intent("android.intent.action.SEND");
		share.setType(msgType);

		share.putExtra("android.intent.extra.STREAM", getShareUri(getApplicationContext(), myfile, share));

		// The chooser makes the user pick a target every time instead of using a default app.
		Intent chooserIntent = Intent.createChooser(share, "Select app to share");
		startActivity(chooserIntent);
	}
}
