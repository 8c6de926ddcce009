package com.ellelor.igluco.model;

import static org.junit.Assert.assertEquals;

import com.ellelor.igluco.model.settings.share.ShareBean;
import com.ellelor.igluco.model.settings.share.ShareJXLUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import jxl.Sheet;
import jxl.Workbook;

public class ShareJXLUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static ShareBean reading(String date, String bg) {
        ShareBean bean = new ShareBean();
        bean.setDate(date);
        bean.setTime("08:15");
        bean.setBg(bg);
        bean.setMeal("Before breakfast");
        bean.setMedicine("Before medicine");
        bean.setMedicineDetail("Metformin( 500mg )");
        bean.setExercised("0:30");
        bean.setCarbs("45g");
        bean.setNote("after a walk");
        return bean;
    }

    @Test
    public void sharedReadingsBecomeNumberedRowsUnderTheHeader() throws Exception {
        String path = new File(folder.getRoot(), "iGlucoseInfo.xls").getPath();
        String[] header = {"Number", "Date", "Time", "BG", "Meal", "Medicine", "Medicine detail", "Exercised", "Carbs", "Note"};
        ShareJXLUtil.createWorkbook(path, header, 10);
        ShareJXLUtil.appendRecords(new ArrayList<>(Arrays.asList(reading("2024-05-06", "112 mg/dL"),
                reading("2024-05-07", "98 mg/dL"))), path, header, null);
        // a second batch continues the numbering below the first
        ShareJXLUtil.appendRecords(new ArrayList<>(Arrays.asList(reading("2024-05-08", "130 mg/dL"))), path, header, null);

        Sheet sheet = Workbook.getWorkbook(new File(path)).getSheet(0);
        assertEquals("BG", sheet.getCell(3, 1).getContents());
        assertEquals(5, sheet.getRows());
        assertEquals("1", sheet.getCell(0, 2).getContents());
        assertEquals("112 mg/dL", sheet.getCell(3, 2).getContents());
        assertEquals("after a walk", sheet.getCell(9, 3).getContents());
        assertEquals("3", sheet.getCell(0, 4).getContents());
        assertEquals("2024-05-08", sheet.getCell(1, 4).getContents());
    }
}
