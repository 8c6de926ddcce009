/*
 * Lets the user pick a report period from a four-item spinner and a format (PDF, CSV or Excel),
 * builds a report file from the stored glucose history and offers it through a share chooser.
 * onCreate loads the logbook meal groups and collapses them into per-group summaries, then loads
 * the full history, the display unit and the user's profile row. shareReport filters the history
 * by periodType, calls exportPdf, exportCsv or exportExcel according to selectedFormat, shares the
 * file and closes the screen. The PDF path renders inflated layouts off-screen into bitmaps and
 * paints them onto pages, with screenSize, periodType, glucoseUnit and userInfo shaping each page.
 */
package com.ellelor.igluco.ui.settings.management.share;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_UserInfo;
import com.ellelor.igluco.model.progress.SummaryUtils;
import com.ellelor.igluco.model.progress.dao.TrendsDelegate;
import com.ellelor.igluco.model.settings.share.ShareBean;
import com.ellelor.igluco.model.settings.share.ShareJXLUtil;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.ui.history.History_Data;
import com.ellelor.igluco.ui.history.LogBook_Data_Meal;
import com.ellelor.igluco.ui.history.LogBook_Land_Data_Meal;
import com.ellelor.igluco.ui.history.dao.HistoryDelegate;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.LogUtil;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.PdfManager;
import com.ellelor.igluco.utils.TestDate;
import com.ellelor.igluco.utils.manage.FileUtils;
import com.ellelor.igluco.utils.view.SystemBarTintManager;
import com.ellelor.igluco.utils.view.processtrends.ByDatePDFView;
import com.ellelor.igluco.utils.view.processtrends.ByDayPDFView;
import com.ellelor.igluco.utils.view.processtrends.ViewController;
import com.ellelor.igluco.utils.view.summary.SummaryCircleView;
import com.ellelor.igluco.utils.view.summary.SummaryTableView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import brivaza.androidBg.start.R;

/**
 * 分享报表页面
 */
public class ShareReportActivity extends BaseActivityCommon implements View.OnClickListener{

	/**
	 * Static, so every instance shares them; onCreate replaces both, excelHeaders with the 9
	 * titles from buildHeaderRow and csvHeaders with the 10 titles from buildNumberedHeaders, so
	 * the initial sizes 8 and 9 never reach the export code.
	 */
	public static String[] excelHeaders = new String[8];
	public static String[] csvHeaders = new String[9];

	/**
	 * Chart data chosen by periodType in fillTrendsPage and handed to both trend views; for a
	 * periodType outside 1 to 4 it keeps its previous value.
	 */
	private Map<String, Object> trendsData = null;
	/**
	 * Circle percentages written only by fillSummaryPage: A and B come from summaryUtils rates
	 * times 100, C is the remainder used by the US layout, and D and E feed the non-US layout.
	 */
	private float circle1PctA = 0;
	private float circle1PctB = 0;
	private float circle1PctC = 0;
	private float circle1PctD = 0;
	private float circle1PctE = 0;
	private float circle2PctA = 0;
	private float circle2PctB = 0;
	private float circle2PctC = 0;
	private float circle2PctD = 0;
	private float circle2PctE = 0;
	private float circle3PctA = 0;
	private float circle3PctB = 0;
	private float circle3PctC = 0;
	private float circle3PctD = 0;
	private float circle3PctE = 0;
	/**
	 * Per-circle averages already converted to glucoseUnit; a value of 0 is shown as "--" in both
	 * the circle and the table.
	 */
	private float circle1Average = 0;
	private float circle2Average = 0;
	private float circle3Average = 0;
	/**
	 * 0 means no format chosen, 1 PDF, 2 CSV, 3 Excel; onClick toggles it and shareReport switches
	 * on it.
	 */
	private int selectedFormat = 0;
	/*
	 * 分享报表的周期
	 */
	private int periodType = 1;
	/**
	 * Filtered subset of trendHistory for the chosen period; shareReport refills it to test for
	 * emptiness and exportCsv and exportExcel refill it again before use.
	 */
	private ArrayList<History_Data> historyRecords = new ArrayList<History_Data>();
	/**
	 * Today's formatted date with a midnight time appended, set once in onCreate.
	 */
	private String todayStart = "";
	/**
	 * Groups of logbook records as loaded by HistoryDelegate; summarizeMealGroups turns each group
	 * into one entry of mealSummaries.
	 */
	private List<List<LogBook_Data_Meal>> mealLogGroups = new ArrayList<>();
	/**
	 * One summary per group, in group order; exportPdf indexes them by getDate() to fill the
	 * logbook rows.
	 */
	private ArrayList<LogBook_Land_Data_Meal> mealSummaries = new ArrayList<>();
	/** 血糖单位 */
	private String glucoseUnit = "mg/dL";
	/*
	 * 文本格式报表
	 */
	private String reportText = "";
	/**
	 * Full history loaded once in onCreate; every export filters it by period rather than querying
	 * again.
	 */
	private ArrayList<History_Data> trendHistory = new ArrayList<>();
	/**
	 * Four-element arrays passed to the SummaryCircleView instances; the fourth slot is 0 in the
	 * US layout.
	 */
	private float[] circle1Values;
	private float[] circle2Values;
	private float[] circle3Values;

	// 用户信息
	private Data_TB_UserInfo userInfo = null;

	/**
	 * Initial values come from the Method helpers; fillPageHeader overwrites both with MM/dd/yy
	 * strings each time a header is filled.
	 */
	private String periodStart = Method.formatShortDate(Method.getPeriodStartDate(periodType));
	private String periodEnd = Method.formatShortDate(Method.getCurrentDate());

	/**
	 * Filled in loadUserInfo with the display size; measureForCapture chooses the capture size
	 * from its x value, so it must be set before any PDF is built.
	 */
	private Point screenSize = new Point();

	/**
	 * Single-slot array set in fillTrendsPage to the by-date chart view.
	 */
	private ViewController[] viewControllers;
	
	private ArrayAdapter<String> spinnerAdapter;
	private DataBaseTools dbTools;
	private SummaryUtils summaryUtils;
	private TextView selectText;
	private TextView pdfText;
	private TextView trendsTitleText;
	private RelativeLayout backLayout;
	private RelativeLayout periodLayout;
	private RelativeLayout pdfButton;
	private RelativeLayout csvButton;
	private RelativeLayout excelButton;
	private RelativeLayout shareButton;
	private ImageView pdfImage;

	/**
	 * Created while the first PDF page is drawn, receives the logbook pages after it, and is
	 * closed once written to disk.
	 */
	private PdfDocument pdfDocument;
	private ImageView excelImage;
	/**
	 * Time in milliseconds of the last share attempt that passed the 5 second guard; 0 until the
	 * first tap.
	 */
	long lastShareTime;
	private ImageView csvImage;
	private TextView excelText;
	private Spinner periodSpinner;
	private TextView csvText;
	private TextView trendsSubtitleText;

	/**
	 * Category buckets rebuilt for every group inside summarizeMealGroups; being fields, after
	 * that call they hold the buckets of the last group only.
	 */
	private List<LogBook_Data_Meal> preBreakfastList=null;
	private List<LogBook_Data_Meal> postBreakfastList=null;
	private List<LogBook_Data_Meal> preLunchList=null;
	private List<LogBook_Data_Meal> postLunchList=null;
	private List<LogBook_Data_Meal> preDinnerList=null;
	private List<LogBook_Data_Meal> postDinnerList=null;
	private List<LogBook_Data_Meal> snackList=null;
	private List<LogBook_Data_Meal> bedtimeList=null;

	/**
	 * Builds ten localized titles, a number column followed by the nine data columns; the local
	 * array shadows the static csvHeaders, and onCreate stores the result there for exportExcel to
	 * pass to ShareJXLUtil.createWorkbook.
	 */
	private String[] buildNumberedHeaders() {
		String[] csvHeaders = new String[10];
		String number   = getResources().getString(R.string.Number);
		String date   = getResources().getString(R.string.Date);
		String timeStr    = getResources().getString(R.string.Time);
		String glucose    = getResources().getString(R.string.BG);
		String meal       = getResources().getString(R.string.Meal);
		String medicine   = getResources().getString(R.string.Medicine);
		String detail     = getResources().getString(R.string.medicine_detail);
		String sport      = getResources().getString(R.string.exercised);
		String carbs      = getResources().getString(R.string.carbs);
		String note       = getResources().getString(R.string.Note);
		csvHeaders[0] = number;
		csvHeaders[1] = date;
		csvHeaders[2] = timeStr;
		csvHeaders[3] = glucose;
		csvHeaders[4] = meal;
		csvHeaders[5] = medicine;
		csvHeaders[6] = detail;
		csvHeaders[7] = sport;
		csvHeaders[8] = carbs;
		csvHeaders[9] = note;
		return csvHeaders;
	}

	/**
	 * Looks up the controls, applies the regular typeface, and registers this activity for the
	 * five clickable areas plus the period spinner. onCreate calls it twice; the setters replace
	 * the previous listener, so the second call leaves one listener per view.
	 */
	private void bindViews() {
		periodSpinner = findViewById(R.id.sharelist);
		backLayout       = findViewById(R.id.back_rel);
		periodLayout = findViewById(R.id.pdf_rel);
		pdfButton    = findViewById(R.id.pdf_btn);
		csvButton    = findViewById(R.id.csv_btn);
		excelButton  = findViewById(R.id.excel_btn);
		shareButton  = findViewById(R.id.share_btn);
		pdfImage     = findViewById(R.id.pdf_img);
		csvImage     = findViewById(R.id.csv_img);
		excelImage   = findViewById(R.id.excel_img);
		pdfText      = findViewById(R.id.pdf_txt);
		csvText      = findViewById(R.id.csv_txt);
		excelText    = findViewById(R.id.excel_txt);
		selectText   = findViewById(R.id.seletc_txt);

		pdfText.setTypeface(MyApplication.regularTypeface);
		csvText.setTypeface(MyApplication.regularTypeface);
		excelText.setTypeface(MyApplication.regularTypeface);
		selectText.setTypeface(MyApplication.regularTypeface);

		pdfButton.setOnClickListener(this);
		csvButton.setOnClickListener(this);
		excelButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Maps the spinner position to periodType: 0 gives 1 (seven days), 1 gives 2 (two
				// weeks), 2 gives 3 (one month), 3 gives 4 (three months); each case logs the same
				// analytics event and shows periodLayout, and any other position leaves periodType
				// as it was.
				switch (position) {
					case 0:
						// 7天
						AnalysisUtils.getInstance().logEvent("Settings_Share_TimePeriod");
						periodLayout.setVisibility(View.VISIBLE);
						periodType = 1;
						break;
					case 1:
						// 2周
						AnalysisUtils.getInstance().logEvent("Settings_Share_TimePeriod");
						periodLayout.setVisibility(View.VISIBLE);
						periodType = 2;
						break;
					case 2:
						// 1月
						AnalysisUtils.getInstance().logEvent("Settings_Share_TimePeriod");
						periodLayout.setVisibility(View.VISIBLE);
						periodType = 3;
						break;
					case 3:
						// 3月
						AnalysisUtils.getInstance().logEvent("Settings_Share_TimePeriod");
						periodLayout.setVisibility(View.VISIBLE);
						periodType = 4;
						break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window flag and tint are set before setContentView so the status bar styling applies
		// from the first frame.
		super.onCreate(savedInstanceState);
		setTranslucentStatus(true);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.top_bg_color);
		setContentView(R.layout.activity_sharereport);
		// The order of these four labels must match the position cases in the spinner listener,
		// since position alone decides periodType.
		String[] times={getResources().getString(R.string.summary_Week),getResources().getString(R.string.summary_2Weeks),getResources().getString(R.string.summary_Month),getResources().getString(R.string.summary_3Months)};
		spinnerAdapter = new ArrayAdapter<>(ShareReportActivity.this,	android.R.layout.simple_spinner_item,	times);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


 		// Must precede setAdapter so that periodSpinner is already found.
 		bindViews();
		periodSpinner.setAdapter(spinnerAdapter);
		// 设置成当天的00：00：00
		Date curDate = new Date();
		String today = TestDate.formatDate(curDate) + " 00:00:00";
		todayStart = today;
		// The parsed result is not kept; todayStart keeps only the string.
		Method.parseDateTime(todayStart);
		excelHeaders = buildHeaderRow();
		csvHeaders = buildNumberedHeaders();
		// Needed before loadUserInfo at the end of onCreate, which queries through dbTools.
		dbTools = new DataBaseTools(this);
		// 1.获取LogBook表中的每天的记录
		mealLogGroups = HistoryDelegate.getInstance(this).getLogBookMeals();
		// Besides building the summaries this overwrites glucoseUnit from each record's unit; the
		// summaryUtils call below runs afterwards, so its unit is the one the report uses.
		mealSummaries = summarizeMealGroups(mealLogGroups);
		trendHistory = HistoryDelegate.getInstance(ShareReportActivity.this).getHistoryList(ShareReportActivity.this);
		summaryUtils = new SummaryUtils(this);
		glucoseUnit = summaryUtils.getUnit();

		// Second lookup of the same views; the spinner adapter set earlier stays attached because
		// the same Spinner instance is found again.
		bindViews();
		loadUserInfo();
	}
	
	
	/**
	 * 设置状态栏为透明色
	 * 
	 * @param on
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		// Reads a copy of the window attributes, sets or clears FLAG_TRANSLUCENT_STATUS, and
		// writes it back; without setAttributes the change would not reach the window.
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

	@Override
	public void onClick(View v) {
		// Each format button acts as a toggle: tapping a different format selects it, highlights
		// its icon and text in green and greys the other two; tapping the already selected one
		// sets selectedFormat back to 0 and greys all three. Example: selectedFormat 1, tap CSV
		// gives 2, tap CSV again gives 0.
		switch (v.getId()) {
		case R.id.back_rel:
			finish();
			break;
		case R.id.share_btn:
			shareReport();
			break;
		case R.id.pdf_btn:
			if (selectedFormat != 1) {
				selectedFormat = 1;
				pdfImage.setImageResource(R.drawable.share_pdf_1);
				pdfText.setTextColor(Color.parseColor("#66bb6a"));
				csvImage.setImageResource(R.drawable.share_csv_0);
				csvText.setTextColor(Color.parseColor("#999999"));
				excelImage.setImageResource(R.drawable.share_excel_0);
				excelText.setTextColor(Color.parseColor("#999999"));
			}else {
				selectedFormat=0;
				pdfImage.setImageResource(R.drawable.share_pdf_0);
				pdfText.setTextColor(Color.parseColor("#999999"));
				csvImage.setImageResource(R.drawable.share_csv_0);
				csvText.setTextColor(Color.parseColor("#999999"));
				excelImage.setImageResource(R.drawable.share_excel_0);
				excelText.setTextColor(Color.parseColor("#999999"));
			}

			break;
		case R.id.csv_btn:
			if (selectedFormat != 2) {
				selectedFormat = 2;
				pdfImage.setImageResource(R.drawable.share_pdf_0);
				pdfText.setTextColor(Color.parseColor("#999999"));
				csvImage.setImageResource(R.drawable.share_csv_1);
				csvText.setTextColor(Color.parseColor("#66bb6a"));
				excelImage.setImageResource(R.drawable.share_excel_0);
				excelText.setTextColor(Color.parseColor("#999999"));
			}else {
				selectedFormat=0;
				pdfImage.setImageResource(R.drawable.share_pdf_0);
				pdfText.setTextColor(Color.parseColor("#999999"));
				csvImage.setImageResource(R.drawable.share_csv_0);
				csvText.setTextColor(Color.parseColor("#999999"));
				excelImage.setImageResource(R.drawable.share_excel_0);
				excelText.setTextColor(Color.parseColor("#999999"));
			}

			break;
		case R.id.excel_btn:
			if (selectedFormat != 3) {
				selectedFormat = 3;
				pdfImage.setImageResource(R.drawable.share_pdf_0);
				pdfText.setTextColor(Color.parseColor("#999999"));
				csvImage.setImageResource(R.drawable.share_csv_0);
				csvText.setTextColor(Color.parseColor("#999999"));
				excelImage.setImageResource(R.drawable.share_excel_1);
				excelText.setTextColor(Color.parseColor("#66bb6a"));
			}else {
				selectedFormat=0;
				pdfImage.setImageResource(R.drawable.share_pdf_0);
				pdfText.setTextColor(Color.parseColor("#999999"));
				csvImage.setImageResource(R.drawable.share_csv_0);
				csvText.setTextColor(Color.parseColor("#999999"));
				excelImage.setImageResource(R.drawable.share_excel_0);
				excelText.setTextColor(Color.parseColor("#999999"));
			}

			break;
		}
	}
	/**
	 * Stamps lastShareTime before any other check, so a tap that ends in the "no data" or "select
	 * a format" toast still blocks the next 5 seconds. Example: accepted tap at 10000 ms, next at
	 * 14000 ms, difference 4000 is at most 5000, so it returns at once.
	 */
	private void shareReport() {
		long shareTime = System.currentTimeMillis();
		if (shareTime - lastShareTime <= 5000) {
			return;
		}
		lastShareTime = shareTime;
		// This filtered list is only tested for emptiness here; the CSV and Excel exporters filter
		// again with the same period, and the PDF path reads the summaries and summaryUtils
		// instead.
		historyRecords =  HistoryDelegate.getInstance(ShareReportActivity.this).filterHistoryByRange(periodType, trendHistory, ShareReportActivity.this);
		if (historyRecords.size() == 0) {
			Toast.makeText(this, getResources().getString(R.string.share_nodata), Toast.LENGTH_SHORT).show();
			return;
		}
		File file = null;
		// With no format chosen only a toast appears and the screen stays open; the three export
		// cases share the file and then finish the activity.
		switch (selectedFormat) {
			case 0:// 单独用来弹出选择格式的toast
				Toast.makeText(this, getResources().getString(R.string.please_select_report_format), Toast.LENGTH_SHORT).show();
				break;
			case 1://PDF
				file = exportPdf();
				shareFile(file);
				finish();
				break;
			case 2://CSV
				file = exportCsv(periodType);
				shareFile(file);
				finish();
				break;
			case 3://EXCEL
				file = exportExcel(periodType);
				shareFile(file);
				finish();
				break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the file with ACTION_SEND and a wildcard MIME type, letting the user choose the
	 * receiving app from a chooser.
	 */
	private void shareFile(File file) {

		Intent localIntent = new Intent(Intent.ACTION_SEND);
		localIntent.setType("*/*");
		// The content URI comes from FileProvider, so the receiving app reads the file through the
		// granted URI permission rather than a file path.
		Uri uri = fileUriFor(getApplicationContext(), file,localIntent);
		localIntent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(localIntent, "Select app to share"));

	}
	
	/**
	 * The authority is the package name plus ".fileProvider", which has to match the FileProvider
	 * declared for this app or getUriForFile throws. setFlags replaces any flags already on the
	 * intent with the read grant.
	 */
	private static Uri fileUriFor(Context context, File file,Intent localIntent) {
		localIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
    }

	/**
	 * 测量生成图片
	 */
	private void measureForCapture(View v) {
		// Forces an exact capture size chosen from the screen width: 480 gives 800x1800, 720 gives
		// 1000x1450, 768 gives 1000x1500, 1080 gives 1300x1900, 1440 gives 1700x3300, any other
		// width 1000x1450.
		v.setDrawingCacheEnabled(false);

		v.setDrawingCacheBackgroundColor(0x00000000);
		// 设置绘图缓存的位图的背景颜色

		v.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		

		// Because the size depends only on screenSize.x, every page of one document is captured at
		// the same dimensions, which keeps later pages the size of the first.
		if (screenSize.x == 480) {
			v.measure(
					View.MeasureSpec.makeMeasureSpec(800,
							View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1800,
							View.MeasureSpec.EXACTLY)); // 测量View的布局
		} else if (screenSize.x == 720) {
			v.measure(
					View.MeasureSpec.makeMeasureSpec(1000,
							View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1450,
							View.MeasureSpec.EXACTLY)); // 测量View的布局
		} else if (screenSize.x == 768) {
			v.measure(
					View.MeasureSpec.makeMeasureSpec(1000,
							View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1500,
							View.MeasureSpec.EXACTLY)); // 测量View的布局
		} else if (screenSize.x == 1080) {
			v.measure(
					View.MeasureSpec.makeMeasureSpec(1300,
							View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1900,
							View.MeasureSpec.EXACTLY)); // 测量View的布局
		}else if (screenSize.x == 1440) {
			v.measure(
					View.MeasureSpec.makeMeasureSpec(1700,
							View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(3300,
							View.MeasureSpec.EXACTLY)); // 测量View的布局
		} else {
			v.measure(
					View.MeasureSpec.makeMeasureSpec(1000,
							View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1450,
							View.MeasureSpec.EXACTLY)); // 测量View的布局
		}
		// Laying out at the origin with the measured size is what renderViewToBitmap relies on; a
		// view that never passed through here has measured size 0 and Bitmap.createBitmap rejects
		// zero dimensions.
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight()); // 确定View的布局
		v.buildDrawingCache(true);
	}
	
    /**
     * Creates the parent chain first, recursing up until a parent exists, then this directory;
     * mkdir's result is ignored, so an existing directory is fine. The path needs an existing
     * ancestor, as absolute paths have.
     */
    public static void ensureDirectory(File path)
    {
        if(!path.getParentFile().exists())
        {
            ensureDirectory(path.getParentFile());
        }
		path.mkdir();

    }

	/**
	 * 生成View为Bitmap 对象
	 */
	private Bitmap renderViewToBitmap(View v) {
		// Draws the view onto an ARGB_8888 bitmap of its measured size; call measureForCapture on
		// the view first.
		Bitmap bitmap = Bitmap.createBitmap(v.getMeasuredWidth(),
				v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		v.draw(c);
		return bitmap;

	}
	/**
	 * Quotes a CSV field per RFC 4180 when it holds a comma, double quote, CR or LF, doubling
	 * inner quotes. Example: 5mg, "am" becomes "5mg, ""am""" in quotes, while plain text is
	 * returned unchanged. The value must not be null.
	 */
	private static String csvField(String value) {
		if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}
	/**
	 * Filters history by the given period, reads the user's Name, then builds two strings side by
	 * side: strFile, the CSV content, and a local reportText in labelled-line form that is copied
	 * to the field. The write step sits inside the record loop, so every record writes a new
	 * timestamped file holding the rows so far and the last one, with all rows, is returned; an
	 * empty list returns null.
	 */
	private File exportCsv(int period) {
		historyRecords = HistoryDelegate.getInstance(ShareReportActivity.this).filterHistoryByRange(period, trendHistory, this);
        DataBaseTools dbTools = new DataBaseTools(ShareReportActivity.this);
        File file = null;
        String strName = "";
        // Quotes in the user name are doubled so the value stays inside the SQL literal; the Email
        // value is read and dropped.
        Cursor dbCursor = dbTools.selectData("TB_UserInfo", null, "UserName = '" + MyApplication.userName.replace("'", "''")+"'");
        if(dbCursor!=null && dbCursor.getCount()>0){
        	dbCursor.moveToFirst();
        	strName= dbCursor.getString(dbCursor.getColumnIndex("Name"));
        	dbCursor.getString(dbCursor.getColumnIndex("Email"));
        }
        if(dbCursor!=null){
        	dbCursor.close();
        }
		// The text report starts with the stored name, or an empty line when no profile row
		// matched.
		String reportText = strName+"\n";
  		String dateTimeText = "";
        String dateText = "";
        String meal = "";
        String medicineTiming = "";
        String exercise = "";
        String carbs="";
        String strNote = "";
        // Header row: the nine localized titles joined by commas and ended with a newline,
        // matching the nine fields written per record.
        String dataStr = getString(R.string.Date) + ", ";
        String timeStr = getString(R.string.Time) + ", ";
		String glucoseStr = getString(R.string.BG) + ", ";
		String mealStr = getString(R.string.Meal) + ", ";
		String medicineStr = getString(R.string.Medicine) + ", ";
		String detailStr = getString(R.string.medicine_detail) + ", ";
		String exercisedStr = getString(R.string.exercised) + ",";
		String carbsStr = getString(R.string.carbs) + ",";
		String noteStr = getString(R.string.Note) + ", " + "\n";
        String strFile = dataStr + timeStr + glucoseStr + mealStr + medicineStr + detailStr + exercisedStr+carbsStr+noteStr;
        String timeText = "";

        for (int i = 0; i < historyRecords.size(); i++) {
            // meal is reset per record because the mapping below leaves it untouched for a meal
            // type outside 1 to 10, giving an empty Meal column.
            meal = "";
            // Format codes 3, 1 and 2 give the combined, date-only and time-only strings; commas
            // in the date are replaced by spaces so the date stays in a single CSV column.
            dateTimeText = Method.formatDateTime(ShareReportActivity.this,historyRecords.get(i).getMeasureTime(), 3);
            dateText = Method.formatDateTime(ShareReportActivity.this,historyRecords.get(i).getMeasureTime(), 1);
            dateText = dateText.replace(',', ' ');
            timeText = Method.formatDateTime(ShareReportActivity.this,historyRecords.get(i).getMeasureTime(), 2);
            strNote = historyRecords.get(i).getNote();
            // Meal type 1 to 10 picks a localized label; medication type 0 gives the pre-medicine
            // label and any other value the post-medicine label.
            int mealtimeSwitch = historyRecords.get(i).getMealType();
            int medicationtimeSwitch = historyRecords.get(i).getMedicationType();
			// CR and LF in the medicine text become spaces so the text report and CSV row stay on
			// one line each; getMedicineText must not return null.
			String medicinenName=historyRecords.get(i).getMedicineText().replaceAll("\\r|\\n", " ");
			if (mealtimeSwitch == 1) {
				meal = getResources().getString(R.string.pre_breakfast);
			} else if (mealtimeSwitch == 2) {
				meal = getResources().getString(R.string.post_breakfast);
			} else if (mealtimeSwitch == 3) {
				meal = getResources().getString(R.string.pre_lunch);
			} else if (mealtimeSwitch == 4) {
				meal = getResources().getString(R.string.post_lunch);
			} else if (mealtimeSwitch == 5) {
				meal = getResources().getString(R.string.pre_dinner);
			} else if (mealtimeSwitch == 6) {
				meal = getResources().getString(R.string.post_dinner);
			} else if (mealtimeSwitch == 7) {
				meal = getResources().getString(R.string.bedtime);
			} else if (mealtimeSwitch==8) {
				meal = getResources().getString(R.string.after_snacks);
			}else if (mealtimeSwitch==9) {
				meal = getResources().getString(R.string.random);
			} else if (mealtimeSwitch==10) {
				meal = getResources().getString(R.string.fasting);
			}
			if (medicationtimeSwitch == 0) {
				medicineTiming = getResources().getString(R.string.pre_medicine);
			} else {
				medicineTiming = getResources().getString(R.string.post_medicine);
			}
			historyRecords.get(i).getMedicationType();
			exercise = historyRecords.get(i).getSportTime();
			int carbFlag = historyRecords.get(i).getCarbsFlag();
			// Carbs flag 1 writes the amount with a "g" suffix; anything else writes a single
			// space so the column is still present.
			if (carbFlag == 1) {
				carbs = historyRecords.get(i).getCarbs() + "g";
			} else {
				carbs = " ";
			}
			// Records with a glucose value of 0 are left out of both outputs. Unit 1 is converted
			// with Method.toMmol and labelled mmol/L; any other unit is labelled mg/dL, with the
			// text report casting to int and the CSV appending getBgValue() as returned.
			if (historyRecords.get(i).getBgValue() != 0) {
				if (historyRecords.get(i).getBgUnit() == 1) {
					// In the mmol/L branch the Note line is only added when a note exists; both
					// mg/dL branches always print the Note line.
					if (strNote.equals("")) {
						reportText = reportText
								+ getString(R.string.Time)
								+ ": "
								+ dateTimeText
								+ "\n"
								+ getString(R.string.BG)
								+ ": "
								+ Method.toMmol(historyRecords.get(i).getBgValue())
								+ " " + "mmol/L\n"
								+ getString(R.string.Meal)
								+ ": "
								+ meal
								+ "\n"+getString(R.string.Medicine)+"\n"
								+ medicineTiming +"\n"+getString(R.string.medicine_detail)
								+ ":  "
								+ medicinenName +"\n"+getString(R.string.exercised)+ ":  " + exercise + "\n"+getString(R.string.carbs)+":  "+carbs+"\n\n";
					} else {
						reportText = reportText
								+ getString(R.string.Time)
								+ ": "
								+ dateTimeText
								+ "\n"
								+ getString(R.string.BG)
								+ ": "
								+ Method.toMmol(historyRecords.get(i).getBgValue())
								+ " " + "mmol/L\n"
								+ getString(R.string.Meal)
								+ ": "
								+ meal
								+ "\n"+getString(R.string.Medicine)+":  "
								+ medicineTiming +"\n"+getString(R.string.medicine_detail)
								+ ":  " + medicinenName +"\n"+getString(R.string.exercised)+ ":  " + exercise + "\n"+getString(R.string.carbs)+":  "+carbs+"\n"
								+ getString(R.string.Note) + ":  "
								+ strNote + "\n\n";
					}
					// Nine comma-separated fields in header order; only the medicine detail and
					// note go through csvField, so the other fields are written as they are.
					strFile += (dateText + "," + timeText + ","
							+ Method.toMmol(historyRecords.get(i).getBgValue())
							+ " mmol/L," + meal + "," + medicineTiming + "," + csvField(medicinenName) +","+ exercise +","+carbs+","
							 + csvField(strNote) +"\n");

				} else {
					if (strNote.equals("")) {
						reportText = reportText
								+ getString(R.string.Time)
								+ ": "
								+ dateTimeText
								+ "\n"
								+ getString(R.string.BG)
								+ ": "
								+ (int) historyRecords
										.get(i)
										.getBgValue()
								+ " " + "mg/dL\n"
								+ getString(R.string.Meal)
								+ ": "
								+ meal
								+ "\n"+getString(R.string.Medicine)+":  "
								+ medicineTiming +"\n"+getString(R.string.medicine_detail)
								+ ":  " + medicinenName +"\n"+getString(R.string.exercised)+ ":  " + exercise + "\n"+getString(R.string.carbs)+":  "+carbs+"\n"
								+ getString(R.string.Note) + ":  "
								+ strNote
								+ "\n\n";
					} else {
						reportText = reportText
								+ getString(R.string.Time)
								+ ": "
								+ dateTimeText
								+ "\n"
								+ getString(R.string.BG)
								+ ": "
								+ (int) historyRecords
										.get(i)
										.getBgValue()
								+ " " + "mg/dL\n"
								+ getString(R.string.Meal)
								+ ": "
								+ meal
								+ "\n"+getString(R.string.Medicine)+":  "
								+ medicineTiming +"\n"+getString(R.string.medicine_detail)
								+ ":  " + medicinenName +"\n"+getString(R.string.exercised)+ ":  " + exercise + "\n"+getString(R.string.carbs)+":  "+carbs+"\n"
								+ getString(R.string.Note) + ":  "
								+ strNote + "\n\n";
					}

					strFile += (dateText + "," + timeText + ","
							+ historyRecords.get(i).getBgValue()
							+ " mg/dL," + meal + "," + medicineTiming + "," + csvField(medicinenName) +","+ exercise +","+carbs+","
							+ csvField(strNote) + "\n");
				}
	        }
			// Output goes to an iGlucose folder under FileUtils.baseDir, created on demand.
			String path = FileUtils.baseDir + "/iGlucose";
	        File dir = new File(path);
	        ensureDirectory(dir);
			// The name combines the localized Data label and the current time in milliseconds, for
			// example BG_<label>_<millis>.csv; two writes in the same millisecond share a name and
			// the second overwrites the first.
			String csvName = FileUtils.baseDir + "/iGlucose/BG_"+getResources().getString(R.string.Data)+"_"+String.valueOf(System.currentTimeMillis())+".csv";
			file = new File(csvName);
	        try{ 
	        	// Opened with append false, so an existing file of the same name is truncated;
	        	// UTF-8 is set explicitly. I/O errors are only printed and the File is still
	        	// returned.
	        	OutputStreamWriter ow=new OutputStreamWriter(new FileOutputStream(file,false),"UTF-8");//封闭输出流
	        	ow.write(strFile);//写入数据
			     ow.close();//关闭文件,输出缓冲区的最后的内容刷入文件
	        } catch (FileNotFoundException e) { 
	            e.printStackTrace(); 
	        }catch (IOException e){ 
	            e.printStackTrace(); 
	        }
			// Publishes the text form to the reportText field, replacing any earlier export's
			// text.
			this.reportText = reportText;
		}
		return file;
	}
	/**
	 * Filters history by period, builds one ShareBean per record with the same labels as
	 * exportCsv, and writes them to a fixed iGlucoseInfo.xls under an iGlucoseExcel folder, so
	 * each export overwrites the previous workbook. The text form is stored in reportText as in
	 * exportCsv.
	 */
	private File exportExcel(int period) {
		historyRecords =  HistoryDelegate.getInstance(this).filterHistoryByRange(period, trendHistory, this);
        DataBaseTools dbTools = new DataBaseTools(this);
        Cursor dbCursor = dbTools.selectData("TB_UserInfo", null, "UserName = '" + MyApplication.userName.replace("'", "''")+"'");
        String strName="";
        if(dbCursor!=null && dbCursor.getCount()>0){
        	dbCursor.moveToFirst();
        	strName= dbCursor.getString(dbCursor.getColumnIndex("Name"));
        	dbCursor.getString(dbCursor.getColumnIndex("Email"));
        }
        if(dbCursor!=null){
        	dbCursor.close();
        }
		String reportText = strName+"\n";
  		String dateTimeText = "";
        String dateText = "";
        String meal = "";
        String medicineTiming = "";
        String exercise = "";
        String carbs="";
        String timeText = "";
        String strNote = "";
        // Collects the rows handed to ShareJXLUtil; rows are added after all fields are set.
        ArrayList<ShareBean> list = new ArrayList<ShareBean>();
        for (int i = 0; i < historyRecords.size(); i++)
        {
        	// Records whose change type is 1 are skipped when rows are added below.
        	int changeFlag=historyRecords.get(i).getChangeType();
        	ShareBean shareBean = new ShareBean();
            meal = "";
            dateTimeText = Method.formatDateTime(ShareReportActivity.this,historyRecords.get(i).getMeasureTime(), 3);
            dateText = Method.formatDateTime(ShareReportActivity.this,historyRecords.get(i).getMeasureTime(), 1);
            dateText = dateText.replace(',', ' ');
            timeText = Method.formatDateTime(ShareReportActivity.this,historyRecords.get(i).getMeasureTime(), 2);
            strNote = historyRecords.get(i).getNote();
            int mealtimeSwitch = historyRecords.get(i).getMealType();
            int medicationtimeSwitch = historyRecords.get(i).getMedicationType();
            LogUtil.logTagged("hss", "datas.get(i).getBgType()="+historyRecords.get(i).getMedicationType());
            // Line breaks in the medicine text become spaces before it is stored in the bean and
            // the text report.
            String medicinenName=historyRecords.get(i).getMedicineText().replaceAll("\\r|\\n", " ");
            shareBean.setMedicineDetail(medicinenName);
            if (mealtimeSwitch == 1) {
				meal = getResources().getString(R.string.pre_breakfast);
			} else if (mealtimeSwitch == 2) {
				meal = getResources().getString(R.string.post_breakfast);
			} else if (mealtimeSwitch == 3) {
				meal = getResources().getString(R.string.pre_lunch);
			} else if (mealtimeSwitch == 4) {
				meal = getResources().getString(R.string.post_lunch);
			} else if (mealtimeSwitch == 5) {
				meal = getResources().getString(R.string.pre_dinner);
			} else if (mealtimeSwitch == 6) {
				meal = getResources().getString(R.string.post_dinner);
			} else if (mealtimeSwitch == 7) {
				meal = getResources().getString(R.string.bedtime);
			} else if (mealtimeSwitch==8) {
				meal = getResources().getString(R.string.after_snacks);
			}else if (mealtimeSwitch==9) {
				meal = getResources().getString(R.string.random);
			} else if (mealtimeSwitch==10) {
				meal = getResources().getString(R.string.fasting);
			}
			if (medicationtimeSwitch == 0) {
				medicineTiming = getResources().getString(R.string.pre_medicine);
			} else {
				medicineTiming = getResources().getString(R.string.post_medicine);
			}
			exercise = historyRecords.get(i).getSportTime();
			int carbFlag = historyRecords.get(i).getCarbsFlag();
			if (carbFlag == 1) {
				carbs = historyRecords.get(i).getCarbs() + "g";
			} else {
				carbs = " ";
			}
            shareBean.setDate(dateText);
            shareBean.setTime(timeText);
			// Only a nonzero glucose value sets the BG text; a zero-value record is still added to
			// the list with the other fields filled and no BG set.
			if (historyRecords.get(i).getBgValue() != 0) {
				if (historyRecords.get(i).getBgUnit() == 1) {
					if (strNote.equals("")) {
						reportText = reportText
								+ getString(R.string.Time)
								+ ": "
								+ dateTimeText
								+ "\n"
								+ getString(R.string.BG)
								+ ": "
								+ Method.toMmol(historyRecords.get(i).getBgValue())
								+ " " + "mmol/L\n"
								+ getString(R.string.Meal)
								+ ": "
								+ meal
								+ "\n"
								+ getString(R.string.Medicine)
								+ "\n"
								+ medicineTiming
								+"\n"
								+ getString(R.string.medicine_detail)
								+ ":  "
								+ medicinenName
								+ "\n"
								+ getString(R.string.exercised)
								+ ":  "
								+ exercise
								+"\n"
								+ getString(R.string.carbs)
								+ ":  "
								+ carbs
								+"\n\n";
					} else {
						reportText = reportText
								+ getString(R.string.Time)
								+ ": "
								+ dateTimeText
								+ "\n"
								+ getString(R.string.BG)
								+ ": "
								+ Method.toMmol(historyRecords.get(i).getBgValue())
								+ " " + "mmol/L\n"
								+ getString(R.string.Meal)
								+ ": "
								+ meal
								+ "\n"
								+ getString(R.string.Medicine)
								+ "\n"
								+ medicineTiming
								+"\n"
								+ getString(R.string.medicine_detail)
								+ ":  "
								+ medicinenName
								+ "\n"
								+ getString(R.string.exercised)
								+ ":  "
								+ exercise
								+"\n"
								+ getString(R.string.carbs)
								+ ":  "
								+ carbs
								+"\n"
								+ getString(R.string.Note)
								+ ":  "
								+ strNote
								+ "\n\n";
					}

	            	// mmol/L value from Method.toMmol with its unit suffix.
	            	shareBean.setBg(Method.toMmol(historyRecords.get(i).getBgValue())+" mmol/L");
				} else {
					if (strNote.equals("")) {
						reportText = reportText
								+ getString(R.string.Time)
								+ ": "
								+ dateTimeText
								+ "\n"
								+ getString(R.string.BG)
								+ ": "
								+ (int) historyRecords
										.get(i)
										.getBgValue()
								+ " " + "mg/dL\n"
								+ getString(R.string.Meal)
								+ ": "
								+ meal
								+ "\n"
								+ getString(R.string.Medicine)+"\n"
								+ medicineTiming
								+"\n"
								+ getString(R.string.medicine_detail)
								+ ":  "
								+ medicinenName
								+ "\n"
								+ getString(R.string.exercised)
								+ ":  "
								+ exercise
								+"\n"
								+ getString(R.string.carbs)
								+ ":  "
								+ carbs
								+"\n\n";
					} else {
						reportText = reportText
								+ getString(R.string.Time)
								+ ": "
								+ dateTimeText
								+ "\n"
								+ getString(R.string.BG)
								+ ": "
								+ (int) historyRecords
										.get(i)
										.getBgValue()
								+ " " + "mg/dL\n"
								+ getString(R.string.Meal)
								+ ": "
								+ meal
								+ "\n"
								+ getString(R.string.Medicine)+"\n"
								+ medicineTiming
								+"\n"
								+ getString(R.string.medicine_detail)
								+ ":  "
								+ medicinenName
								+ "\n"
								+ getString(R.string.exercised)
								+ ":  "
								+ exercise
								+"\n"
								+ getString(R.string.carbs)
								+ ":  "
								+ carbs
								+"\n"
								+ getString(R.string.Note)
								+ ":  "
								+ strNote
								+ "\n\n";
					}

					// Other units append getBgValue() unchanged with an mg/dL suffix, without the
					// int cast used in the text report.
					shareBean.setBg(historyRecords.get(i).getBgValue()+" mg/dL");
				}
			}
            shareBean.setMeal(meal);
            shareBean.setMedicine(medicineTiming);
            shareBean.setExercised(exercise);
            shareBean.setCarbs(carbs);
            shareBean.setNote(strNote);
			// Change type 1 keeps a record out of the workbook while its text form has already
			// been appended to reportText.
			if (changeFlag!=1) {
				list.add(shareBean);
			}
		}
		this.reportText = reportText;
		// Workbook folder under FileUtils.baseDir, created with its parents if absent.
		File file = new File(FileUtils.baseDir + "/iGlucoseExcel");
		ensureDirectory(file);
		String path=file.toString()+"/iGlucoseInfo.xls";
		// The workbook is created with the ten numbered titles in csvHeaders and a count of 9,
		// then the beans are appended with the nine titles in excelHeaders.
		ShareJXLUtil.createWorkbook(path, csvHeaders, 9);
		ShareJXLUtil.appendRecords(list, FileUtils.baseDir + "/iGlucoseExcel/iGlucoseInfo.xls", excelHeaders, ShareReportActivity.this);
		// Returns a File for the same fixed path that was just written.
		return new File(file.toString()+"/iGlucoseInfo.xls");
	}

	/**
	 * Builds page one as a vertical stack of header, trends, summary and footer, renders it to a
	 * bitmap and copies it at 1:1 onto a page of the bitmap's size; that size is reused for every
	 * logbook page. Then one table row per day from today backwards, at most 30 rows per page,
	 * each page headed by a logbook header, and writes the document to app-private storage.
	 */
	private File exportPdf() {
		View rootView = getLayoutInflater().inflate(
				R.layout.view_pdf_pageheader, null, true);
		fillPageHeader(rootView);
		LinearLayout pdfInfoLayout1 = new LinearLayout(this);
		pdfInfoLayout1.setOrientation(LinearLayout.VERTICAL);
		pdfInfoLayout1.addView(rootView);
		LogUtil.logInfoDefault("创建页眉");

		// The US setting picks the trends layout; the same setting later picks the summary circle
		// values and the logbook title strip.
		View trendsView = null;
		if (MyApplication.isCountryUS) {
			trendsView = getLayoutInflater().inflate(R.layout.share_trends, null, true);
		} else {
			trendsView = getLayoutInflater().inflate(R.layout.share_trends_who, null, true);
		}
		fillTrendsPage(trendsView);
		pdfInfoLayout1.addView(trendsView);
		LogUtil.logInfoDefault("创建趋势图");

		View summaryView = getLayoutInflater().inflate(R.layout.share_pdf_summary, null, true);
		fillSummaryPage(summaryView);
		pdfInfoLayout1.addView(summaryView);
		LogUtil.logInfoDefault("创建Summary");
		
		View footerView=getLayoutInflater().inflate(R.layout.view_pdf_footer, null, true);
		setFirstPageNumber(footerView);
		LogUtil.logInfoDefault("创建页脚");
		
		pdfInfoLayout1.addView(footerView);
		// Measuring must follow the last addView so the footer is included in the captured height.
		measureForCapture(pdfInfoLayout1);
		// width and height start at 0 and are set from the first-page bitmap; the logbook pages
		// below use these values for their page size.
		int width = 0, height=0;
		try {
	        Bitmap bitmap = renderViewToBitmap(pdfInfoLayout1);
			// Exceptions in this block are only logged, and the code below continues with whatever
			// width, height and pdfDocument hold.
			pdfDocument = new PdfDocument();
	        width = bitmap.getWidth();
	        height = bitmap.getHeight();
	        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();
	        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
	        Canvas c = page.getCanvas();
	        Paint mPaint = new Paint();
	        mPaint.setColor(Color.BLACK);
	        // Source and destination rectangles are equal, so the bitmap is copied at its pixel
	        // size with no scaling.
	        c.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight()), mPaint);
	        pdfDocument.finishPage(page);
			
	        footerView.destroyDrawingCache();
	      } catch (Exception e) {
	      LogUtil.logInfoDefault(e.getMessage());
	    }
		LogUtil.logInfoDefault("画第二页");
		LinearLayout pdfInfoLayout=null;
		View pdfView;

		// Indexes summaries by their date string; a later summary with the same date replaces the
		// earlier one, and exceptions from getDate() are skipped.
		HashMap<String, LogBook_Land_Data_Meal> dataMeal2Map = new HashMap<String, LogBook_Land_Data_Meal>();
		for (LogBook_Land_Data_Meal data_Meal2 : mealSummaries) {
			try {
				dataMeal2Map.put(data_Meal2.getDate(), data_Meal2);
			} catch (Exception e) {}
		}

		Date curDate = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(curDate);
		int length = 0;
		
		// Number of logbook rows: 7, 14, 28 or 84 days; any other periodType leaves 0, so no
		// logbook pages are added.
		switch (periodType) {
		case 1:
			length=7;
			break;
		case 2:
			length=14;
			break;
		case 3:
			length=28;
			break;
		case 4:
			length=84;
			break;
		}	
		// Lookup key format; it has to match the form of getDate() on the summaries, otherwise
		// every row is drawn empty.
		String strdate = "MM/dd/yy";
		SimpleDateFormat sdf1 = new SimpleDateFormat(strdate);
		
		// pageCount counts logbook pages; the PDF page number is pageCount plus one because page
		// one is the summary page.
		int pageCount = 1;
		pdfInfoLayout = new LinearLayout(this);
		pdfInfoLayout.setOrientation(LinearLayout.VERTICAL);

		calendar.setTime(curDate);
		PdfDocument.Page page = null;
		
		// i is the day offset back from today. For 84 days the rows split 30, 30 and 24 over PDF
		// pages 2, 3 and 4; for 7, 14 or 28 days they all sit on page 2.
		for (int i = 0; i< length; i++) {
			pdfView = getLayoutInflater().inflate(R.layout.view_pdf_tableview, null, true);
			PdfManager.TableHolder tableHolder = PdfManager.createTableHolder(pdfView);
		    	pdfView.setTag(tableHolder);
			// Every 30th row starts a fresh layout and page, so earlier rows are not drawn again,
			// and puts a logbook header on top.
			if (i % 30 == 0) {
				if(i!=0){
					pageCount++;
				}
				pdfInfoLayout = new LinearLayout(this);
				pdfInfoLayout.setOrientation(LinearLayout.VERTICAL);

	    		PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, pageCount+1).create();
	            page = pdfDocument.startPage(pageInfo);

				addLogbookHeader(pdfInfoLayout);
			}
			// Alternating white and light grey rows; even offsets are white.
			if(i % 2 == 0){
				tableHolder.background.setBackgroundResource(android.R.color.white);
			}else{
				tableHolder.background.setBackgroundColor(Color.rgb(247, 246, 248));
			}
			// The MM/dd/yy string is the map key; the yyyy-MM-dd weekday string is what the row
			// shows.
			String time = sdf1.format(calendar.getTime());
			String labelTime = new SimpleDateFormat("yyyy-MM-dd E").format(calendar.getTime());
			LogBook_Land_Data_Meal _meal2 =  dataMeal2Map.get(time);
			LogUtil.logInfoDefault("time = " + time);
			// A day without a summary still gets a row: clearAll empties the cells and shows only
			// the date label.
			if (_meal2 == null) {
				tableHolder.clearAll(labelTime);
			} else {
				tableHolder.date.setText(labelTime);
				PdfManager.fillTableHolder(_meal2, tableHolder, glucoseUnit);
			}
			
			pdfInfoLayout.addView(pdfView);
			// The day is stepped back after formatting, so the first row is today.
			calendar.add(Calendar.DAY_OF_YEAR, -1);
			// Footers are added before the page is captured so they appear in its bitmap.
			addPageFooters(i,pdfInfoLayout);
		    // The page is captured and finished on the last row or when i+1 equals pageCount*30,
		    // i.e. at offsets 29, 59 and the final one; the i!=0 test needs length of at least 2,
		    // which all four periods give.
		    if(i!=0&&(i==length-1||(i+1)==pageCount*30)){
	    		Canvas c = page.getCanvas();
	    		Paint mPaint = new Paint();
	    		mPaint.setColor(Color.BLACK);
	    		// Uses the same screen-based size as page one, so the bitmap matches the page size
	    		// taken from it.
	    		measureForCapture(pdfInfoLayout);
	    		Bitmap bitmap = renderViewToBitmap(pdfInfoLayout);	
	    		c.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight()), mPaint);
	    		pdfDocument.finishPage(page);
			}
		}
		
      // Written under the app's internal files directory, so it has to be exposed through the
      // FileProvider path set before shareFile can hand it out.
      File dir = new File(MyApplication.getAppContext().getFilesDir().getPath().concat("/iGlucosePDF/"));
      if (!dir.exists()) {
          dir.mkdirs();
      }
	      // The name is periodType followed by "iHealth.pdf", e.g. period 2 gives 2iHealth.pdf, so
	      // a new report for the same period overwrites the last one.
	      File file = new File(dir.getPath() + "/".concat((periodType+"") + "iHealth.pdf"));
	      try {
	        FileOutputStream out = new FileOutputStream(file);
	        pdfDocument.writeTo(out);
	        out.close();
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
	      // Closed after writeTo, which needs the open document; closing releases its resources
	      // and the object cannot be used again.
	      pdfDocument.close();  
		return file;
	}
	/**
	 * Linear scan for the smallest element; an empty list yields Long.MAX_VALUE and a null element
	 * throws on unboxing. Example: [1700, 1200, 1500] gives 1200.
	 */
	public static Long minLong(ArrayList<Long> arr) {
		Long x = Long.MAX_VALUE;
		for (int i = 0; i < arr.size(); i++) {
			if (arr.get(i) < x) {
				x = arr.get(i);
			}
		}
		return x;
	}
	/**
	 * 汇总所有血糖数据
	 * 
	 * @param mealGroups
	 * @return
	 */
	private ArrayList<LogBook_Land_Data_Meal> summarizeMealGroups(
			List<List<LogBook_Data_Meal>> mealGroups) {
		// For each group, sorts records into eight buckets and stores per bucket the average
		// glucose (sum of getBefore_value divided by count), the average carbs and a time, in one
		// LogBook_Land_Data_Meal per group. Example: two pre-breakfast values 100 and 120 give
		// 110.
		float preBreakfastSum = 0, postBreakfastSum = 0, preLunchSum = 0, postLunchSum = 0, preDinnerSum = 0, postDinnerSum = 0;
		float snackSum = 0, bedtimeSum = 0;
		float preBreakfastCarbs = 0, postBreakfastCarbs = 0, preLunchCarbs = 0, postLunchCarbs = 0, preDinnerCarbs = 0, postDinnerCarbs = 0;
		float snackCarbs = 0, bedtimeCarbs = 0;
		ArrayList<LogBook_Land_Data_Meal> landDatas = new ArrayList<>();
		for (List<LogBook_Data_Meal> dataMeal : mealGroups) {
			preBreakfastList=new ArrayList<>();
			postBreakfastList=new ArrayList<>();
			preLunchList=new ArrayList<>();
			postLunchList=new ArrayList<>();
			preDinnerList=new ArrayList<>();
			postDinnerList=new ArrayList<>();
			snackList=new ArrayList<>();
			bedtimeList=new ArrayList<>();

			preBreakfastSum = postBreakfastSum = preLunchSum = postLunchSum = preDinnerSum = postDinnerSum = 0;
			snackSum = bedtimeSum = 0;
			snackCarbs = bedtimeCarbs = 0;
			preBreakfastCarbs = postBreakfastCarbs = preLunchCarbs = postLunchCarbs = preDinnerCarbs = postDinnerCarbs = 0;
			// Odd types: 7 goes to bedtime, any other odd type with isHasSnack to snack, then 1,
			// 3, 5 to the pre-meal buckets; even types 2, 4, 6 go to the post-meal buckets and 8
			// to snack. Other types, such as 9 or 10 without the snack flag, are ignored.
			for (int i = 0; i < dataMeal.size(); i++) {
				int mealType = dataMeal.get(i).getmMineType();
				// Overwritten by every record, so after the call glucoseUnit holds the last
				// record's unit; onCreate resets it from summaryUtils afterwards.
				glucoseUnit = dataMeal.get(i).getUnit();
				if (mealType % 2 == 1) {
					if (mealType == 7) {
						bedtimeSum += dataMeal.get(i).getBefore_value();
						bedtimeList.add(dataMeal.get(i));
						bedtimeCarbs += dataMeal.get(i).getCarbs();

					} else if (dataMeal.get(i).isHasSnack()) {
						snackSum += dataMeal.get(i).getBefore_value();
						snackList.add(dataMeal.get(i));
						snackCarbs += dataMeal.get(i).getCarbs();
					} else {
						if (mealType == 1) {
							preBreakfastSum += dataMeal.get(i).getBefore_value();
							preBreakfastList.add(dataMeal.get(i));
							preBreakfastCarbs += dataMeal.get(i).getCarbs();

						} else if (mealType == 3) {
							preLunchSum += dataMeal.get(i).getBefore_value();
							preLunchList.add(dataMeal.get(i));
							preLunchCarbs += dataMeal.get(i).getCarbs();
						} else if (mealType == 5) {
							preDinnerSum += dataMeal.get(i).getBefore_value();
							preDinnerList.add(dataMeal.get(i));
							preDinnerCarbs += dataMeal.get(i).getCarbs();
						}
					}
				} else {
					if (mealType == 2) {
						postBreakfastSum += dataMeal.get(i).getBefore_value();
						postBreakfastList.add(dataMeal.get(i));
						postBreakfastCarbs += dataMeal.get(i).getCarbs();
					} else if (mealType == 4) {
						postLunchSum += dataMeal.get(i).getBefore_value();
						postLunchList.add(dataMeal.get(i));
						postLunchCarbs += dataMeal.get(i).getCarbs();
					} else if (mealType == 6) {
						postDinnerSum += dataMeal.get(i).getBefore_value();
						postDinnerList.add(dataMeal.get(i));
						postDinnerCarbs += dataMeal.get(i).getCarbs();
					} else if (mealType==8) {
						snackSum += dataMeal.get(i).getBefore_value();
						snackList.add(dataMeal.get(i));
						snackCarbs += dataMeal.get(i).getCarbs();
					}
				}
			}

			ArrayList<Long> preBreakfastTimes = new ArrayList<Long>();
			ArrayList<Long> postBreakfastTimes = new ArrayList<Long>();
			ArrayList<Long> preLunchTimes = new ArrayList<Long>();
			ArrayList<Long> postLunchTimes = new ArrayList<Long>();
			ArrayList<Long> preDinnerTimes = new ArrayList<Long>();
			ArrayList<Long> postDinnerTimes = new ArrayList<Long>();
			ArrayList<Long> snackTimes = new ArrayList<Long>();
			ArrayList<Long> bedtimeTimes = new ArrayList<Long>();

			// The bucket to setter mapping is fixed by these calls, e.g. pre-lunch average into
			// setSugarValue, its carbs into setDuration and its time into setUnit; any reader of
			// the summary must use the same fields.
			LogBook_Land_Data_Meal d = new LogBook_Land_Data_Meal();
			boolean hasPre = false;
			// Date and day come from the first pre-meal record when there is one, else from the
			// first post-meal record. The pre-meal time is the earliest time in the bucket; the
			// post-meal time is the earliest only when no pre-meal exists, otherwise the first
			// record in list order.
			if (preBreakfastList.size() > 0||postBreakfastList.size()>0) {
				if (preBreakfastList.size() > 0) {
					hasPre = true;
					LogBook_Data_Meal dd=preBreakfastList.get(0);
					d.setDate(dd.getDate());
					d.setDay(dd.getDay());
					d.setBeforeValue(preBreakfastSum / preBreakfastList.size());
					for (int i = 0; i < preBreakfastList.size(); i++) {
						// Times are stored as numeric strings; a non-numeric value throws
						// NumberFormatException and aborts the whole summary.
						preBreakfastTimes.add(Long.parseLong(preBreakfastList.get(i)
								.getBefore_time()));
					}
					d.setWeight(preBreakfastCarbs / preBreakfastList.size());
					d.setBeforeTime(Method.formatTime(minLong(preBreakfastTimes)));
				}
				if (postBreakfastList.size() > 0) {
					if (!hasPre) {
						LogBook_Data_Meal dd=postBreakfastList.get(0);
						d.setDate(dd.getDate());
						d.setDay(dd.getDay());
						d.setAfterValue(postBreakfastSum / postBreakfastList.size());
						for (int i = 0; i < postBreakfastList.size(); i++) {
							postBreakfastTimes.add(Long.parseLong(postBreakfastList.get(i)
									.getBefore_time()));
						}
						d.setPostMealLevel(postBreakfastCarbs / postBreakfastList.size());
						d.setAfterTime(Method.formatTime(minLong(postBreakfastTimes)));
					} else {
						d.setAfterTime(Method.formatTime(Long.parseLong(postBreakfastList.get(0)
								.getBefore_time())));
						d.setAfterValue(postBreakfastSum / postBreakfastList.size());
						d.setPostMealLevel(postBreakfastCarbs / postBreakfastList.size());
					}
				}
			}
			hasPre = false;
			// Same rule as breakfast: pre-lunch sets date, average, carbs and earliest time, and
			// post-lunch takes the earliest time only when there is no pre-lunch record.
			if (preLunchList.size() > 0||postLunchList.size()>0) {

				if (preLunchList.size() > 0) {
					hasPre = true;
					LogBook_Data_Meal dd=preLunchList.get(0);
					d.setDate(dd.getDate());
					d.setDay(dd.getDay());
					d.setSugarValue(preLunchSum / preLunchList.size());
					for (int i = 0; i < preLunchList.size(); i++) {
						preLunchTimes.add(Long.parseLong(preLunchList.get(i)
								.getBefore_time()));
					}
					d.setDuration(preLunchCarbs / preLunchList.size());
					d.setUnit(Method.formatTime(minLong(preLunchTimes)));
				}
				if (postLunchList.size() > 0) {
					if (!hasPre) {
						LogBook_Data_Meal dd=postLunchList.get(0);
						d.setDate(dd.getDate());
						d.setDay(dd.getDay());
						d.setGlucoseLevel(postLunchSum / postLunchList.size());
						for (int i = 0; i < postLunchList.size(); i++) {
							postLunchTimes.add(Long.parseLong(postLunchList.get(i)
									.getBefore_time()));
						}
						d.setRatio(postLunchCarbs / postLunchList.size());
						d.setMealTime(Method.formatTime(minLong(postLunchTimes)));
					} else {
						d.setMealTime(Method.formatTime(Long.parseLong(postLunchList.get(0)
								.getBefore_time())));
						d.setGlucoseLevel(postLunchSum / postLunchList.size());
						d.setRatio(postLunchCarbs / postLunchList.size());
					}
				}
			}
			hasPre = false;
			// Dinner follows the same rule, storing the pre-dinner time through setNote and its
			// carbs through setBeforeAvg.
			if (preDinnerList.size() > 0||postDinnerList.size()>0) {
				if (preDinnerList.size() > 0) {
					hasPre = true;
					LogBook_Data_Meal dd=preDinnerList.get(0);
					d.setDate(dd.getDate());
					d.setDay(dd.getDay());
					d.setPortion(preDinnerSum / preDinnerList.size());
					for (int i = 0; i < preDinnerList.size(); i++) {
						preDinnerTimes.add(Long.parseLong(preDinnerList.get(i)
								.getBefore_time()));
					}
					d.setNote(Method.formatTime(minLong(preDinnerTimes)));
					d.setBeforeAvg(preDinnerCarbs / preDinnerList.size());
				}
				if (postDinnerList.size() > 0) {
					if (!hasPre) {
						LogBook_Data_Meal dd=postDinnerList.get(0);
						d.setDate(dd.getDate());
						d.setDay(dd.getDay());
						d.setInsulin(postDinnerSum / postDinnerList.size());
						for (int i = 0; i < postDinnerList.size(); i++) {
							postDinnerTimes.add(Long.parseLong(postDinnerList.get(i)
									.getBefore_time()));
						}
						d.setMealName(Method.formatTime(minLong(postDinnerTimes)));
						d.setAfterAvg(postDinnerCarbs / postDinnerList.size());
					} else {
						d.setMealName(Method.formatTime(Long.parseLong(postDinnerList.get(0)
								.getBefore_time())));
						d.setInsulin(postDinnerSum / postDinnerList.size());
						d.setAfterAvg(postDinnerCarbs / postDinnerList.size());
					}
				}
			}
			// Snack and bedtime have no pre or post pair: average, earliest time and average carbs
			// are stored directly, and each also resets date and day from its first record.
			if (snackList.size() > 0) {
				LogBook_Data_Meal dd=snackList.get(0);
				d.setDate(dd.getDate());
				d.setDay(dd.getDay());
				d.setFat(snackSum / snackList.size());
				for (int i = 0; i < snackList.size(); i++) {
					snackTimes.add(Long.parseLong(snackList.get(i).getBefore_time()));
				}
				d.setRemark(Method.formatTime(minLong(snackTimes)));
				d.setTargetValue(snackCarbs / snackList.size());
			}
			if (bedtimeList.size() > 0) {
				LogBook_Data_Meal dd=bedtimeList.get(0);
				d.setDate(dd.getDate());
				d.setDay(dd.getDay());
				d.setProtein(bedtimeSum / bedtimeList.size());
				for (int i = 0; i < bedtimeList.size(); i++) {
					bedtimeTimes.add(Long.parseLong(bedtimeList.get(i).getBefore_time()));
				}
				d.setMealType(Method.formatTime(minLong(bedtimeTimes)));
				d.setTargetLimit(bedtimeCarbs / bedtimeList.size());
			}
			// A summary is added for every group, even one with no matched records, in which case
			// none of its setters ran.
			landDatas.add(d);
		}
		return landDatas;
	}
	
	
	/**
	 * Fills the three summary circles and the 7x4 table from summaryUtils for the current
	 * periodType; averages and extremes are converted to mmol/L or cut to whole mg/dL, and zero is
	 * shown as "--".
	 */
	private void fillSummaryPage(View summaryView) {
		SummaryCircleView view1 = (SummaryCircleView) summaryView.findViewById(R.id.summary_circle1);
		SummaryCircleView view2 = (SummaryCircleView) summaryView.findViewById(R.id.summary_circle2);
		SummaryCircleView view3 = (SummaryCircleView) summaryView.findViewById(R.id.summary_circle3);

		// mmol/L values go through Method.toMmol; other units are cast to int, so e.g. 123.8 is
		// shown as 123.
		if (glucoseUnit.equals("mmol/L")) {
			circle1Average = Method.toMmol(summaryUtils.getAverageValueByPeriod(periodType));
			circle2Average = Method.toMmol(summaryUtils.getAverageNonSnackValue(periodType));
			circle3Average = Method.toMmol(summaryUtils.getAverageValueByPeriod2(periodType));
		} else {
			circle1Average = (int) summaryUtils.getAverageValueByPeriod(periodType);
			circle2Average = (int) summaryUtils.getAverageNonSnackValue(periodType);
			circle3Average = (int) summaryUtils.getAverageValueByPeriod2(periodType);
		}
		if (circle1Average == 0||circle1Average==0.0) {
			view1.setValueAndUnit("--", glucoseUnit);
		} else {
			if (glucoseUnit.equals("mmol/L")) {
				view1.setValueAndUnit(circle1Average + "", glucoseUnit);
			} else {
				view1.setValueAndUnit((int) circle1Average + "", glucoseUnit);
			}
		}
		if (circle2Average == 0 || circle2Average == 0.0) {
			view2.setValueAndUnit("--", glucoseUnit);
		} else {
			if (glucoseUnit.equals("mmol/L")) {
				view2.setValueAndUnit(circle2Average + "", glucoseUnit);
			} else {
				view2.setValueAndUnit((int) circle2Average + "", glucoseUnit);
			}
		}
		if (circle3Average == 0 || circle3Average == 0.0) {
			view3.setValueAndUnit("--", glucoseUnit);
		} else {
			if (glucoseUnit.equals("mmol/L")) {
				view3.setValueAndUnit(circle3Average + "", glucoseUnit);
			} else {
				view3.setValueAndUnit((int) circle3Average + "", glucoseUnit);
			}
		}


		/***************************************************************** circle 1 ******************************************************************/
		circle1PctA=Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getLowRateByPeriod(periodType)*100)));
		// Each rate is multiplied by 100, passed through Method.formatDecimal and parseDecimal,
		// then rounded; e.g. 0.436 becomes 43.6 and then 44.
		circle1PctB=Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getBelowLowerRate(periodType)*100)));
		// 如果circle1PctA和circle1PctB相加大于100,circle1PctC = 100 - circle1PctA - circle1PctB;为负数,因此如果相加大于100,则需要重新赋值
		if (circle1PctA + circle1PctB > 100) {
			circle1PctA = 100 - circle1PctB;
		}
		// Example: A 30, B 50 gives C 20; with A 60 and B 50 the clamp above sets A to 50, so C is
		// 0.
		circle1PctC = 100 - circle1PctA - circle1PctB;
		circle1PctD=Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getRangeRatio(periodType)*100)));
		// E is what is left after A, B and D; e.g. A 10, B 20, D 60 gives E 10.
		circle1PctE = 100 - circle1PctA - circle1PctB - circle1PctD;

		// The US layout shows A, B and the remainder C with an empty fourth slot; the other layout
		// shows A, B, D and E.
		if (MyApplication.isCountryUS) {
			circle1Values = new float[]{circle1PctA, circle1PctB, circle1PctC, 0};
		} else {
			circle1Values = new float[]{circle1PctA, circle1PctB, circle1PctD, circle1PctE};

		}

		/***************************************************************** circle 2 ******************************************************************/
		circle2PctA=Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getHighBandRate(periodType)*100)));
		circle2PctB=Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getBelowLowRatio(periodType)*100)));
		// Circle two and circle three compute C without the clamp used for circle one.
		circle2PctC = 100 - circle2PctA - circle2PctB;
		circle2PctD=Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getMidRangeRate(periodType)*100)));
		circle2PctE = 100 - circle2PctA - circle2PctB - circle2PctD;

		if (MyApplication.isCountryUS) {
			circle2Values = new float[]{circle2PctA, circle2PctB, circle2PctC, 0};
		} else {
			circle2Values = new float[]{circle2PctA, circle2PctB, circle2PctD, circle2PctE};
		}

		/***************************************************************** circle 3 ******************************************************************/
		circle3PctA=Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getMidRateByPeriod(periodType)*100)));
		// Circle three follows the same pattern with mid, high and in-range rates.
		circle3PctB=Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getHighRateByPeriod(periodType)*100)));
		circle3PctC = 100 - circle3PctA - circle3PctB;
		circle3PctD=Math.round(Method.parseDecimal(Method.formatDecimal(summaryUtils.getInRangeRateByPeriod(periodType)*100)));
		circle3PctE = 100 - circle3PctA - circle3PctB - circle3PctD;

		if (MyApplication.isCountryUS) {
			circle3Values = new float[]{circle3PctA, circle3PctB, circle3PctC, 0};
		} else {
			circle3Values = new float[]{circle3PctA, circle3PctB, circle3PctD, circle3PctE};
		}

		view1.setValue(circle1Values);
		view2.setValue(circle2Values);
		view3.setValue(circle3Values);

		// In tableRC names the first digit is the row and the second the column: column 0 holds
		// the row label, columns 1, 2 and 3 the overall, before-meal and after-meal values.
		SummaryTableView table01 = (SummaryTableView) summaryView.findViewById(R.id.summary_table01);
		SummaryTableView table02 = (SummaryTableView) summaryView.findViewById(R.id.summary_table02);
		SummaryTableView table03 = (SummaryTableView) summaryView.findViewById(R.id.summary_table03);
		SummaryTableView table10 = (SummaryTableView) summaryView.findViewById(R.id.summary_table10);
		SummaryTableView table11 = (SummaryTableView) summaryView.findViewById(R.id.summary_table11);
		SummaryTableView table12 = (SummaryTableView) summaryView.findViewById(R.id.summary_table12);
		SummaryTableView table13 = (SummaryTableView) summaryView.findViewById(R.id.summary_table13);
		SummaryTableView table20 = (SummaryTableView) summaryView.findViewById(R.id.summary_table20);
		SummaryTableView table21 = (SummaryTableView) summaryView.findViewById(R.id.summary_table21);
		SummaryTableView table22 = (SummaryTableView) summaryView.findViewById(R.id.summary_table22);
		SummaryTableView table23 = (SummaryTableView) summaryView.findViewById(R.id.summary_table23);
		SummaryTableView table30 = (SummaryTableView) summaryView.findViewById(R.id.summary_table30);
		SummaryTableView table31 = (SummaryTableView) summaryView.findViewById(R.id.summary_table31);
		SummaryTableView table32 = (SummaryTableView) summaryView.findViewById(R.id.summary_table32);
		SummaryTableView table33 = (SummaryTableView) summaryView.findViewById(R.id.summary_table33);
		SummaryTableView table40 = (SummaryTableView) summaryView.findViewById(R.id.summary_table40);
		SummaryTableView table41 = (SummaryTableView) summaryView.findViewById(R.id.summary_table41);
		SummaryTableView table42 = (SummaryTableView) summaryView.findViewById(R.id.summary_table42);
		SummaryTableView table43 = (SummaryTableView) summaryView.findViewById(R.id.summary_table43);
		SummaryTableView table50 = (SummaryTableView) summaryView.findViewById(R.id.summary_table50);
		SummaryTableView table51 = (SummaryTableView) summaryView.findViewById(R.id.summary_table51);
		SummaryTableView table52 = (SummaryTableView) summaryView.findViewById(R.id.summary_table52);
		SummaryTableView table53 = (SummaryTableView) summaryView.findViewById(R.id.summary_table53);
		SummaryTableView table60 = (SummaryTableView) summaryView.findViewById(R.id.summary_table60);
		SummaryTableView table61 = (SummaryTableView) summaryView.findViewById(R.id.summary_table61);
		SummaryTableView table62 = (SummaryTableView) summaryView.findViewById(R.id.summary_table62);
		SummaryTableView table63 = (SummaryTableView) summaryView.findViewById(R.id.summary_table63);

		table01.setValue(getResources().getString(R.string.overall));
		table02.setValue(getResources().getString(R.string.summary_before_meal));
		table03.setValue(getResources().getString(R.string.summary_after_meal));
		table10.setValue(getResources().getString(R.string.summary_average));
		// Row 1 repeats the three circle averages with the unit appended.
		if (circle1Average == 0||circle1Average==0.0) {
			table11.setValue("--");
		} else {
			if (glucoseUnit.equals("mmol/L")) {
				table11.setValue(circle1Average + " " + glucoseUnit);
			} else {
				table11.setValue((int) circle1Average + " " + glucoseUnit);
			}
		}

		if (circle2Average == 0||circle2Average==0.0) {
			table12.setValue("--");
		} else {
			if (glucoseUnit.equals("mmol/L")) {
				table12.setValue(circle2Average + " " + glucoseUnit);
			} else {
				table12.setValue((int) circle2Average + " " + glucoseUnit);
			}
		}

		if (circle3Average == 0||circle3Average==0.0) {
			table13.setValue("--");
		} else {
			if (glucoseUnit.equals("mmol/L")) {
				table13.setValue(circle3Average + " " + glucoseUnit);
			} else {
				table13.setValue((int) circle3Average + " " + glucoseUnit);
			}
		}

		// Row 0 of the array is treated as highest and row 1 as lowest; columns 0, 2 and 3 feed
		// the table's overall, before-meal and after-meal cells, and column 1 is converted but not
		// shown. The array must be at least 2x4.
		float[][] minMaxValues = summaryUtils.getBgMinMaxByTimeSlot(periodType);
		if (glucoseUnit.equals("mmol/L")) {
			for (int i=0; i<2; i++) {
				for (int j=0; j<4; j++) {
					minMaxValues[i][j] = Method.toMmol(minMaxValues[i][j]);
				}
			}
		} else {
			for (int i=0; i<2; i++) {
				for (int j=0; j<4; j++) {
					minMaxValues[i][j] = (int)minMaxValues[i][j];
				}
			}
		}

		// A converted value of 0 still shows "--", so an mg/dL value below 1 truncates to 0 and
		// displays as missing.
		table20.setValue(getResources().getString(R.string.summary_highest));
		if (minMaxValues[0][0] == 0||minMaxValues[0][0]==0.0) {
			table21.setValue("--");
		} else {
			if (glucoseUnit.equals("mmol/L")) {
				table21.setValue(minMaxValues[0][0] + " " + glucoseUnit);
			} else {
				table21.setValue((int) minMaxValues[0][0] + " " + glucoseUnit);
			}
		}

		if (minMaxValues[0][2] == 0||minMaxValues[0][2]==0.0) {
			table22.setValue("--");
		} else {
			if (glucoseUnit.equals("mmol/L")) {
				table22.setValue(minMaxValues[0][2] + " " + glucoseUnit);
			} else {
				table22.setValue((int) minMaxValues[0][2] + " " + glucoseUnit);
			}
		}

		if (minMaxValues[0][3] == 0||minMaxValues[0][3]==0.0) {
			table23.setValue("--");
		} else {
			if (glucoseUnit.equals("mmol/L")) {
				table23.setValue(minMaxValues[0][3] + " " + glucoseUnit);
			} else {
				table23.setValue((int) minMaxValues[0][3] + " " + glucoseUnit);
			}
		}

		table30.setValue(getResources().getString(R.string.summary_lowest));
		if (minMaxValues[1][0] == 0||minMaxValues[1][0]==0.0) {
			table31.setValue("--");
		} else {
			if (glucoseUnit.equals("mmol/L")) {
				table31.setValue(minMaxValues[1][0] + " " + glucoseUnit);
			} else {
				table31.setValue((int) minMaxValues[1][0] + " " + glucoseUnit);
			}
		}

		if (minMaxValues[1][2] == 0||minMaxValues[1][2]==0.0) {
			table32.setValue("--");
		} else {
			if (glucoseUnit.equals("mmol/L")) {
				table32.setValue(minMaxValues[1][2] + " " + glucoseUnit);
			} else {
				table32.setValue((int) minMaxValues[1][2] + " " + glucoseUnit);
			}
		}

		if (minMaxValues[1][3] == 0||minMaxValues[1][3]==0.0) {
			table33.setValue("--");
		} else {
			if (glucoseUnit.equals("mmol/L")) {
				table33.setValue(minMaxValues[1][3] + " " + glucoseUnit);
			} else {
				table33.setValue((int) minMaxValues[1][3] + " " + glucoseUnit);
			}
		}

		// Counts rows read elements 0, 2 and 3 of each array; each getter runs once per cell.
		table40.setValue("# " + getResources().getString(R.string.tests));
		table41.setValue(summaryUtils.getMeasureCounts(periodType)[0] + "");
		table42.setValue(summaryUtils.getMeasureCounts(periodType)[2] + "");
		table43.setValue(summaryUtils.getMeasureCounts(periodType)[3] + "");

		table50.setValue("# " + getResources().getString(R.string.summary_highs));
		table51.setValue(summaryUtils.getCountsByCategory(periodType)[0] + "");
		table52.setValue(summaryUtils.getCountsByCategory(periodType)[2] + "");
		table53.setValue(summaryUtils.getCountsByCategory(periodType)[3] + "");

		table60.setValue("# " + getResources().getString(R.string.summary_lows));
		table61.setValue(summaryUtils.getCountsByTimeSlot(periodType)[0] + "");
		table62.setValue(summaryUtils.getCountsByTimeSlot(periodType)[2] + "");
		table63.setValue(summaryUtils.getCountsByTimeSlot(periodType)[3] + "");
	}


	/**
	 * Titles the chart page, picks the statistics method by periodType (1 daily, 2 recent, 3 last
	 * period, 4 monthly) and feeds the same data and period to both the by-date and by-day charts.
	 */
	private void fillTrendsPage(View trendsView) {
		trendsTitleText=(TextView) trendsView.findViewById(R.id.share_trends_title_txt);
		trendsSubtitleText=(TextView) trendsView.findViewById(R.id.trends_title);
		ByDatePDFView byDateView =  (ByDatePDFView) trendsView.findViewById(R.id.bydateView1);
		byDateView.setDrawingCacheEnabled(true);
		byDateView.buildDrawingCache(true);
		byDateView.setWillNotCacheDrawing(false);
		byDateView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		trendsTitleText.setText(getResources().getString(R.string.glucose_by_date));
		trendsSubtitleText.setText(getResources().getString(R.string.glucose_by_day));
		// For a periodType outside 1 to 4 no branch runs and the charts receive whatever
		// trendsData held before.
		switch (periodType) {
			case 1:
				trendsData = TrendsDelegate.getInstance(ShareReportActivity.this).getDailyStats(true);
				break;
			case 2:
				trendsData = TrendsDelegate.getInstance(ShareReportActivity.this).getRecentStats();
				break;
			case 3:
				trendsData = TrendsDelegate.getInstance(ShareReportActivity.this).getLastPeriodStats();
				break;
			case 4:
				trendsData = TrendsDelegate.getInstance(ShareReportActivity.this).getMonthlyStats(true);
				break;
			default :
				break;
		}

		// The array holds the by-date chart itself, which therefore has to be a ViewController.
		viewControllers = new ViewController[1];
		viewControllers[0] = (ByDatePDFView) trendsView.findViewById(R.id.bydateView1);
			byDateView.setData(trendsData, periodType);
			ByDayPDFView byDayView = (ByDayPDFView) trendsView	.findViewById(R.id.bydateView11);
			byDayView.setData(trendsData, periodType);
	}

	/**
	 * Sets the first-page footer to "1/2" for periods 1 to 3 and "1/4" for period 4, matching the
	 * logbook page count that exportPdf produces: one logbook page for up to 28 days, three for
	 * 84.
	 */
	private void setFirstPageNumber(View rootView) {
		TextView pageNumberText=(TextView) rootView.findViewById(R.id.pagenumber);
		switch (periodType) {
			case 1:
				pageNumberText.setText("1/2");
				break;
			case 2:
				pageNumberText.setText("1/2");
			break;
			case 3:
				pageNumberText.setText("1/2");
				break;
			case 4:
				pageNumberText.setText("1/4");
			break;
		}
	}
	/**
	 * Adds a page footer to the logbook layout when row i closes a page. Periods 1, 2 and 3 get
	 * "2/2" at their last offsets 6, 13 and 27, which never satisfy the general test below, so no
	 * page gets two footers.
	 */
	private void addPageFooters(int i,LinearLayout pdfInfoLayout){
			if (periodType==1){
				if(i==6){
					View footerView=getLayoutInflater().inflate(R.layout.view_pdf_footer, null, true);
					TextView pageNumberText=(TextView) footerView.findViewById(R.id.pagenumber);
					pageNumberText.setText("2/2");
					pdfInfoLayout.addView(footerView);
				}
			}
			if (periodType==2){
				if(i==13){
					View footerView=getLayoutInflater().inflate(R.layout.view_pdf_footer, null, true);
					TextView pageNumberText=(TextView) footerView.findViewById(R.id.pagenumber);
					pageNumberText.setText("2/2");
					pdfInfoLayout.addView(footerView);
				}
			}
			if (periodType==3){
				if(i==27){
					View footerView=getLayoutInflater().inflate(R.layout.view_pdf_footer, null, true);
					TextView pageNumberText=(TextView) footerView.findViewById(R.id.pagenumber);
					pageNumberText.setText("2/2");
					pdfInfoLayout.addView(footerView);
				}
			}
		// Only period 4 reaches this test: offsets 29 and 59 match i%30, and the last offset 83
		// matches i%84. (i/30)+2 gives 2/4, 3/4 and 4/4 for them.
		if((i%30==29)||(i%84==83)){
			View footerView=getLayoutInflater().inflate(R.layout.view_pdf_footer, null, true);
			TextView pageNumberText=(TextView) footerView.findViewById(R.id.pagenumber);
			switch (periodType) {
			case 1:
				pageNumberText.setText(((i/30)+2)+"/2");
				break;
			case 2:
				pageNumberText.setText(((i/30)+2)+"/2");
			break;
			case 3:
				pageNumberText.setText(((i/30)+2)+"/2");
				break;
			case 4:
				pageNumberText.setText(((i/30)+2)+"/4");
			break;
		}
			LogUtil.logInfoDefault("创建页脚");
			pdfInfoLayout.addView(footerView);
		}
	}
	/**
	 * 填充页眉信息
	 * 
	 * @param rootView
	 */
	private void fillPageHeader(View rootView) {
		// Leaves the inflated header untouched when no profile row was loaded.
		if(userInfo!=null){
			
			try {
				// Logo failures are swallowed, leaving the layout's default image.
				Bitmap bm = Method.loadBitmap(userInfo.getLogo());
				((ImageView) rootView.findViewById(R.id.img_view_pdf_pageheader_head)).setImageBitmap(bm);
			} catch (Exception e) {
			}
			
			
			// Null name and user name become empty strings; the email field shows the user name
			// column.
			String name = userInfo.getName();
			if (name == null) {
				name = "";
			}
			((TextView) rootView.findViewById(R.id.txt_view_pdf_pageheader_username)).setText(name.trim());
			
			
			String email = userInfo.getUserName();
			if (email == null) {
				email = "";
			}
			((TextView) rootView.findViewById(R.id.txt_view_pdf_pageheader_email)).setText(email.trim());
			((TextView) rootView.findViewById(R.id.txt_view_pdf_pageheader_age)).setText(calculateAge(userInfo.getBirthDay()));
			((TextView) rootView.findViewById(R.id.txt_view_pdf_pageheader_before_meal_target_unit)).setText(glucoseUnit);
			((TextView) rootView.findViewById(R.id.txt_view_pdf_pageheader_after_meal_target_unit)).setText(glucoseUnit);
			// Target ranges are kept as strings; with mmol/L they are parsed and converted, and a
			// non-numeric value throws out of this method.
			String preMealLow = MyApplication.preMealTargetLow;// 前
			String preMealHigh = MyApplication.preMealTargetHigh;// 前
			String postMealLow = MyApplication.postMealTargetLow;// 后
			String postMealHigh = MyApplication.postMealTargetHigh;// 后
			if (glucoseUnit.equals("mmol/L")) {
				preMealLow = Method.toMmol(Float.parseFloat(preMealLow)) + "";
				preMealHigh = Method.toMmol(Float.parseFloat(preMealHigh)) + "";
				postMealLow = Method.toMmol(Float.parseFloat(postMealLow)) + "";
				postMealHigh = Method.toMmol(Float.parseFloat(postMealHigh)) + "";
			}
			((TextView) rootView.findViewById(R.id.txt_view_pdf_pageheader_before_meal_target)).setText(preMealLow + " - " + preMealHigh);
			((TextView) rootView.findViewById(R.id.txt_view_pdf_pageheader_after_meal_target)).setText(postMealLow + " - " + postMealHigh);
			// 当前时间
			Date curDate = new Date();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(curDate);
			
			

			String strdate = "MM/dd/yy";
			SimpleDateFormat sdf = new SimpleDateFormat(strdate);

			// The range ends today and starts days-1 earlier, so a 7-day report covers today plus
			// the six days before, matching the logbook rows in exportPdf.
			periodEnd = sdf.format(calendar.getTime());
			switch(periodType){
			case 1:
				((TextView)rootView.findViewById(R.id.txt_view_pdf_pageheader_title)).setText(getResources().getString(R.string.glucose_smart_7_report));
				calendar.add(Calendar.DAY_OF_YEAR, -6);	
				break;
			case 2:
				((TextView)rootView.findViewById(R.id.txt_view_pdf_pageheader_title)).setText(getResources().getString(R.string.glucose_smart_14_report));
				calendar.add(Calendar.DAY_OF_YEAR, -13);
				break;
			case 3:
				((TextView)rootView.findViewById(R.id.txt_view_pdf_pageheader_title)).setText(getResources().getString(R.string.glucose_smart_1_month_report));
				calendar.add(Calendar.DAY_OF_YEAR, -27);	
				break;
			case 4:
				((TextView)rootView.findViewById(R.id.txt_view_pdf_pageheader_title)).setText(getResources().getString(R.string.glucose_smart_3_month_report));
				calendar.add(Calendar.DAY_OF_YEAR, -83);
				break;	
			}
			
			// Stores both ends in the fields as well as in the header text; an unknown periodType
			// leaves the start equal to today.
			periodStart = sdf.format(calendar.getTime());
				((TextView) rootView.findViewById(R.id.txt_view_pdf_pageheader_time)).setText(periodStart + " - " + periodEnd);
		}
	}

	/**
	 * Builds the top of a logbook page: a filled page header retitled for the logbook, the US or
	 * WHO title strip, and the column header. Errors while building the column header are logged
	 * and the header is omitted.
	 */
	private void addLogbookHeader(LinearLayout pdfInfoLayout) {
		View rootView = getLayoutInflater().inflate(R.layout.view_pdf_pageheader, null, true);
		fillPageHeader(rootView);
		((TextView)rootView.findViewById(R.id.txt_view_pdf_pageheader_title)).setText(getResources().getString(R.string.glucose_smart_logbook));
		pdfInfoLayout.addView(rootView);

		if (MyApplication.isCountryUS) {
			pdfInfoLayout.addView(getLayoutInflater().inflate(R.layout.titlelogo, null, true));
		} else {
			pdfInfoLayout.addView(getLayoutInflater().inflate(R.layout.titlelogo_who, null, true));

		}
		try {
			View view7 = getLayoutInflater().inflate(R.layout.view_pdf_tableheader, null, false);
			TextView carbs = (TextView) view7.findViewById(R.id.pdf_carbs);
			TextView carbs1 = (TextView) view7.findViewById(R.id.pdf_carbs1);
			TextView carbs2 = (TextView) view7.findViewById(R.id.pdf_carbs2);
			TextView carbs3 = (TextView) view7.findViewById(R.id.pdf_carbs3);
			TextView carbs4= (TextView) view7.findViewById(R.id.pdf_carbs4);
			TextView carbs5 = (TextView) view7.findViewById(R.id.pdf_carbs5);
			TextView carbs6 = (TextView) view7.findViewById(R.id.pdf_carbs6);
			TextView carbs7= (TextView) view7.findViewById(R.id.pdf_carbs7);
			// For these language codes the carbs column titles are set to size 4 (scaled pixels),
			// so the longer translated labels fit the column.
			if(Locale.getDefault().getLanguage().equals("cs")||Locale.getDefault().getLanguage().equals("sk")||Locale.getDefault().getLanguage().equals("de")||Locale.getDefault().getLanguage().equals("fr")||Locale.getDefault().getLanguage().equals("it")||Locale.getDefault().getLanguage().equals("es")||Locale.getDefault().getLanguage().equals("tr")||Locale.getDefault().getLanguage().equals("zh")){
				carbs.setTextSize(4);
				carbs1.setTextSize(4);
				carbs2.setTextSize(4);
				carbs3.setTextSize(4);
				carbs4.setTextSize(4);
				carbs5.setTextSize(4);
				carbs6.setTextSize(4);
				carbs7.setTextSize(4);
			}
		
		pdfInfoLayout.addView(view7);
		}catch(Exception e){
			LogUtil.logInfoDefault(e.getMessage());
		}
	}
	/**
	 * Captures the display size for measureForCapture, then reads the signed-in user's profile row
	 * into userInfo. Any failure is swallowed and userInfo stays null, which makes fillPageHeader
	 * skip filling the header.
	 */
	private void loadUserInfo() {
		
		getWindowManager().getDefaultDisplay().getSize(screenSize);
		
		Cursor cursor = null;
		try {
			// Selects the user row whose UserName equals MyApplication.userName. Single quotes
			// are doubled so the value stays inside the SQL string literal.
			String where = "UserName = '" + MyApplication.userName.replace("'", "''")+"'";
			String[] columesIgnor = { "Name", "UserName", "Gender", "Logo", "BirthDay" };
			cursor = dbTools.selectData("TB_UserInfo", columesIgnor, where);
			// Only the first matching row is used; with no match userInfo stays null.
			if ( cursor.moveToFirst()) {
				userInfo	= new Data_TB_UserInfo();
				userInfo.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
				userInfo.setName(cursor.getString(cursor.getColumnIndex("Name")));
				userInfo.setLogo(cursor.getString(cursor.getColumnIndex("Logo")));
				userInfo.setGender(cursor.getInt(cursor.getColumnIndex("Gender")));
				// BirthDay is read as an int and later turned into a date string by calculateAge.
				userInfo.setBirthDay(cursor.getInt(cursor.getColumnIndex("BirthDay")));
			}
		} catch (Exception e) {
		} finally {
			// Closed in finally so the cursor is released even when reading a column throws.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
	}
	/**
	 * 构建 CSV 文件头
	 * 
	 * @return
	 */
	private String[] buildHeaderRow() {
		// Nine localized titles without the number column, in the same order as the CSV fields;
		// onCreate stores them as excelHeaders.
		String[] headers = new String[9];
		String date   = getResources().getString(R.string.Date);
		String timeStr    = getResources().getString(R.string.Time);
		String glucose    = getResources().getString(R.string.BG);
		String meal       = getResources().getString(R.string.Meal);
		String medicine   = getResources().getString(R.string.Medicine);
		String detail     = getResources().getString(R.string.medicine_detail);
		String sport      = getResources().getString(R.string.exercised);
		String carbs      = getResources().getString(R.string.carbs);
		String note       = getResources().getString(R.string.Note);
		headers[0] = date;
		headers[1] = timeStr;
		headers[2] = glucose;
		headers[3] = meal;
		headers[4] = medicine;
		headers[5] = detail;
		headers[6] = sport;
		headers[7] = carbs;
		headers[8] = note;
		return headers;
	}

	/**
	 * 
	 * @param birth
	 * @return
	 */
	public String calculateAge(long birth) {
		// Takes year, month and day from fixed positions 0-4, 5-7 and 8-10 of both the birth
		// string and today's string, so both must use that layout. Age is the year difference,
		// less one if this year's birthday is still ahead.
		String strBirthday = Method.longToDateString(birth);
		try {
			Date curDate = new Date();
			String strYear = strBirthday.substring(0, 4);
			String strMonth = strBirthday.substring(5, 7);
			String strDay = strBirthday.substring(8, 10);
			String cuDate = TestDate.formatDate(curDate);
			String curYear = cuDate.substring(0, 4);
			String curMonth = cuDate.substring(5, 7);
			String curDay = cuDate.substring(8, 10);
			int age1 = Integer.parseInt(curYear) - Integer.parseInt(strYear);
			int age = age1;
			// Example: year difference 30, current month equal to the birth month and current day
			// 15 before birth day 20 gives 29; a year difference of 0 skips the adjustment.
			if (age1 != 0) {
				if (Integer.parseInt(curMonth) < Integer.parseInt(strMonth)) {
					age = age1 - 1;
				} else if (Integer.parseInt(curMonth) == Integer
						.parseInt(strMonth)) {
					if (Integer.parseInt(curDay) < Integer.parseInt(strDay)) {
						age = age1 - 1;
					}
				}
			}
			return age + "";
		} catch (Exception e) {
			// A string too short to slice or not numeric returns null instead of an age.
			return null;
		}
	}
}
