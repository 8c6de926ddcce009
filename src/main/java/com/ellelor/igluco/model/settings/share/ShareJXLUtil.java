/*
 * Builds an Excel sheet with JXL in two stages over one file path. createWorkbook recreates the
 * file with an empty merged first row and a bold header row of field names. appendRecords then
 * reopens that file and adds one bordered row per ShareBean below the rows already there. Both
 * methods share the static counters and cell formats, so createWorkbook must run first to build
 * the formats and reset numbering; after that appendRecords can be called repeatedly and keeps
 * counting across calls. Every error is printed and swallowed, so callers get no signal of
 * failure.
 */
package com.ellelor.igluco.model.settings.share;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ShareJXLUtil {
    /**
     * Last serial number written into column 0. createWorkbook sets it to 0 and appendRecords
     * pre-increments it, so the first record is numbered 1.
     */
    public static int serialNumber = 1;
    /**
     * Next sheet row to fill. It starts at 2 because row 0 is the merged title row and row 1 holds
     * the field names.
     */
    public static int rowIndex = 2;
    public static WritableFont titleFont;
    public static WritableCellFormat titleFormat;
    
    public static WritableFont smallFont;
    public static WritableCellFormat smallFormat;
    public static WritableFont cellFont;
    public static WritableCellFormat cellFormat;

    /**
     * Rebuilds the three font and format pairs each time createWorkbook runs. If a JXL setter
     * throws WriteException, the formats assigned after it keep their previous value, which is
     * null before the first successful call.
     */
    public static void initStyles() {
        try {
            /**标题*/
            titleFont = new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD);
            titleFont.setColour(Colour.LIGHT_BLUE);
            titleFormat = new WritableCellFormat(titleFont);
            titleFormat.setAlignment(Alignment.CENTRE);
            titleFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
            titleFormat.setBackground(Colour.VERY_LIGHT_YELLOW);
        /**字段名称*/
        smallFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
        smallFormat = new WritableCellFormat(smallFont);
        smallFormat.setAlignment(Alignment.CENTRE);
        smallFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
        smallFormat.setBackground(Colour.VERY_LIGHT_YELLOW);
            /**单元格*/
            cellFont = new WritableFont(WritableFont.ARIAL, 12);
            cellFormat = new WritableCellFormat(cellFont);
            cellFormat.setAlignment(Alignment.CENTRE);//设置单元格内容的水平对齐方式
          cellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);//设置单元格的垂直对齐方式
          cellFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the shared counters and styles, then writes a fresh workbook that holds only the
     * header. For example, with four record names, cells A1 to D1 are merged and A2 to D2 hold the
     * names in smallFormat.
     */
    public static void createWorkbook(String exportFilePath, String[] recordNames, int columnSize) {
        serialNumber = 0;
        rowIndex = 2;
        initStyles();
        WritableWorkbook workbook = null;
        try {
            File file = new File(exportFilePath);
            // Deleting and recreating the file means no rows from an earlier export survive. If
            // createNewFile fails, for instance because the folder is missing, control goes to the
            // IOException branch and nothing is written.
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            } else {
                file.createNewFile();
            }
            workbook = Workbook.createWorkbook(file);

            WritableSheet sheet0 = workbook.createSheet("Sheet 1", 0);//Sheet 1 为sheet名称
            // The merged width follows recordNames.length, while the data rows that appendRecords
            // writes always fill columns 0 to 9.
            sheet0.mergeCells(0, 0, recordNames.length - 1, 0);//标题合并单元格
            // Widths are in JXL character units. Column 0 keeps the default width because it only
            // holds the serial number.
            sheet0.setColumnView(1, 17);
            sheet0.setColumnView(2, 12);
            sheet0.setColumnView(3, 15);
            sheet0.setColumnView(4, 15);
            sheet0.setColumnView(5, 15);
            sheet0.setColumnView(6, 60);
            sheet0.setColumnView(7, 20);
            sheet0.setColumnView(8, 17);
            sheet0.setColumnView(9, 30);
            sheet0.setColumnView(10, 30);
            //写入第2行记录名称（）
            for (int j = 0; j < recordNames.length; j++) {
                sheet0.addCell(new Label(j, 1, recordNames[j], smallFormat));
            }
            // The close in finally runs whether or not this write was reached.
            workbook.write();
        } catch (RowsExceededException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (WriteException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Appends records below the existing rows, continuing from the shared rowIndex and
     * serialNumber. A null or empty list returns before the file is opened and leaves the counters
     * unchanged. For example, after createWorkbook, appending three records fills rows 2 to 4,
     * numbered 1 to 3. A second call with two records then fills rows 5 and 6, numbered 4 and 5.
     */
    public static <T> void appendRecords(ArrayList<ShareBean> records, String exportFilePath, String[] recordNames, Context context) {
        if (records == null || records.size() <= 0) {
            return;
        }

        WritableWorkbook workbook = null;
        InputStream is = null;
        Workbook oldWorkbook = null;
        // An IOException, such as a missing file, is printed like the other errors, and nothing
        // is written.
        try {
            is = new FileInputStream(new File(exportFilePath));
            oldWorkbook = Workbook.getWorkbook(is); //从输入流创建一个工作簿对象

            // The existing workbook is read first and then copied into a writable workbook aimed
            // at the same path, so write replaces the file with the old sheet plus the new rows.
            workbook = Workbook.createWorkbook(new File(exportFilePath), oldWorkbook);
            WritableSheet sheet0 = workbook.getSheet(0);
            for (int i = 0; i < records.size(); i++) {
                records.get(i).getClass();
                // Each row has the number in column 0 and the bean's nine text getters in columns
                // 1 to 9, all in cellFormat.
                String number = String.valueOf(++serialNumber);
                sheet0.addCell(new Label(0, rowIndex, number, cellFormat));
                sheet0.addCell(new Label(1, rowIndex, records.get(i).getColumn1Text(), cellFormat));
                sheet0.addCell(new Label(2, rowIndex, records.get(i).getColumn2Text(), cellFormat));
                sheet0.addCell(new Label(3, rowIndex, records.get(i).getColumn3Text(), cellFormat));
                sheet0.addCell(new Label(4, rowIndex, records.get(i).getColumn4Text(), cellFormat));
                sheet0.addCell(new Label(5, rowIndex, records.get(i).getColumn5Text(), cellFormat));
                sheet0.addCell(new Label(6, rowIndex, records.get(i).getColumn6Text(), cellFormat));
                sheet0.addCell(new Label(7, rowIndex, records.get(i).getColumn7Text(), cellFormat));
                sheet0.addCell(new Label(8, rowIndex, records.get(i).getColumn8Text(), cellFormat));
                sheet0.addCell(new Label(9, rowIndex, records.get(i).getColumn9Text(), cellFormat));
                // rowIndex advances only after all ten cells of a row are added, while
                // serialNumber advances before them.
                rowIndex++;
            }
            workbook.write();
        } catch (BiffException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The writable copy is closed first, then the source workbook, then its input stream.
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (WriteException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (oldWorkbook != null) {
                oldWorkbook.close();
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
