/*
 * Tests the report sharing screen with one stored reading of 126 taken three days before the test
 * runs. The share helper picks a format button and taps share. It then follows the chooser intent
 * to the ACTION_SEND intent inside it and returns the file URI that intent streams. The tests open
 * that file through the content resolver and read it as a spreadsheet or as CSV text. The last
 * test covers the toasts shown when no format is picked or no readings exist.
 */
package com.ellelor.igluco.ui.settings.management.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_BGResult;

import com.ellelor.igluco.ui.Screens;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import brivaza.androidBg.start.R;
import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class ShareReportActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void aUserWithAReadingThreeDaysAgo() throws Exception {
        // Everything is cleared first so the reading added below is the only one in the report.
        new DataBaseTools(app).deleteAllTableData();
        Screens.freshStorage();
        new DataBaseTools(app).deleteData("TB_Unit"); // no unit set: mg/dL
        MyApplication.userName = "ann@example.com";
        Data_TB_BGResult bg = new Data_TB_BGResult();
        bg.setChangeType(1);
        bg.setPhoneDataID("r1");
        bg.setBGValue(126);
        bg.setMTimeType(1);
        // Measure time is in seconds since the epoch; 3 * 86400 places it three days back, inside
        // a week's report.
        bg.setMeasureTime(System.currentTimeMillis() / 1000 - 3 * 86400);
        // Tied to the user name set above, so the reading belongs to that user.
        bg.setiHealthID(MyApplication.userName);
        new DataBaseTools(app).addData("TB_BGResult", bg);
    }

    /** Picks the format, taps share, and gives the file the chooser offers. */
    private Uri share(int format) {
        ShareReportActivity report = Robolectric.buildActivity(ShareReportActivity.class).setup().get();
        report.findViewById(format).performClick();
        report.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The screen finishes once it has handed the file to the chooser.
        assertTrue(report.isFinishing());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** The PDF form needs the platform's native PdfDocument, which the host runtime lacks. */
    @Test
    public void theWeeksReportIsSentAsASpreadsheet() throws Exception {
        Uri xls = share(R.id.excel_btn);
        // The file is served through the app's file provider, whose authority is the package name
        // plus .fileProvider.
        assertEquals(app.getPackageName() + ".fileProvider", xls.getAuthority());
        assertTrue(xls.getPath().endsWith("iGlucoseInfo.xls"));
        Sheet sheet = Workbook.getWorkbook(app.getContentResolver().openInputStream(xls)).getSheet(0);
        // jxl counts columns and rows from zero, so this is the fourth column of the third row;
        // the cell text is the failure message, and startsWith lets text follow 126.
        assertTrue(sheet.getCell(3, 2).getContents(), sheet.getCell(3, 2).getContents().startsWith("126"));
    }

    /** A note with a comma stays one cell, the last of its CSV row. */
    @Test
    public void aNoteWithACommaStaysInTheNoteColumnOfTheCsv() throws Exception {
        // The note is written straight to the table with a comma inside it.
        new DataBaseTools(app).updateData("TB_BGResult", "PhoneDataID = 'r1'", "Note='after a run, tired'");
        Uri csv = share(R.id.csv_btn);
        // Index 1 is taken as the reading's row, the line after the first.
        String[] lines = new String(app.getContentResolver().openInputStream(csv).readAllBytes(), StandardCharsets.UTF_8).split("\n");
        // Splits only on commas followed by an even number of quote marks, that is, commas outside
        // quoted fields. The comma inside the quoted note is kept, which gives 9 cells with the
        // note last, at index 8.
        String[] cells = lines[1].split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
        assertEquals(9, cells.length);
        assertEquals("\"after a run, tired\"", cells[8]);
    }

    @Test
    public void withoutAFormatOrWithoutReadingsNothingIsSent() {
        ShareReportActivity report = Robolectric.buildActivity(ShareReportActivity.class).setup().get();
        report.findViewById(R.id.share_btn).performClick();
        assertEquals(report.getString(R.string.please_select_report_format), ShadowToast.getTextOfLatestToast());

        // With the tables emptied, choosing PDF stops at the no-data toast, so no PDF is built.
        new DataBaseTools(app).deleteAllTableData();
        report = Robolectric.buildActivity(ShareReportActivity.class).setup().get();
        report.findViewById(R.id.pdf_btn).performClick();
        report.findViewById(R.id.share_btn).performClick();
        assertEquals(report.getString(R.string.share_nodata), ShadowToast.getTextOfLatestToast());
        // No chooser is started when there is nothing to share.
        assertNull(shadowOf(report).getNextStartedActivity());
    }
}
