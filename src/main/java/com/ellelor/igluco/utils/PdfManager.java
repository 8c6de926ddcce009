/*
 * Fills one row of a logbook table drawn for a PDF. createTableHolder looks up the row's text
 * views by ID and returns them in a TableHolder. fillTableHolder then copies the numbers of one
 * LogBook_Land_Data_Meal into eight slots, each pairing a glucose reading with a second number
 * shown with g. Reading setters convert to the chosen unit and colour the text using limits held
 * as strings in MyApplication, which the two threshold methods read again on each call. A value of
 * exactly zero blanks both views of its cell.
 */
package com.ellelor.igluco.utils;

import android.view.View;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.history.LogBook_Land_Data_Meal;
import com.ellelor.igluco.utils.manage.FileUtils;

import java.io.File;

import brivaza.androidBg.start.R;

public class PdfManager {
    /**
     * Plain holder of view references for one table row. Each slot has four views: a reading and
     * its time, and a gram value whose companion view holds the letter g. Every field must be set,
     * as createTableHolder does, before any setter runs, since no setter checks for null.
     */
    public static class TableHolder {
        public View background;

        public TextView date;

        public TextView abbValue;
        public TextView abcValue;
        public TextView abbTime;
        public TextView abcTime;

        public TextView alcValue;
        public TextView albValue;
        public TextView alcTime;
        public TextView albTime;

        public TextView adbValue;
        public TextView adcValue;
        public TextView adbTime;
        public TextView adcTime;

        public TextView bdbValue;
        public TextView bdcValue;
        public TextView bdbTime;
        public TextView bdcTime;

        public TextView sbValue;
        public TextView scValue;
        public TextView sbTime;
        public TextView scTime;

        public TextView bbValue;
        public TextView bcValue;
        public TextView bbTime;
        public TextView bcTime;

        public TextView bbgValue;
        public TextView bbcValue;
        public TextView bbgTime;
        public TextView bbcTime;

        public TextView blbValue;
        public TextView blcValue;
        public TextView blbTime;
        public TextView blcTime;

        /**
         * Writes the date and blanks all thirty-two slot views. Text colours and the background
         * are left as they are, which shows nothing on empty text, and the next nonzero reading
         * setter sets a fresh colour anyway.
         */
        public void clearAll(String dateValue) {
            date.setText(dateValue);

            bbgValue.setText("");
            bbcValue.setText("");
            bbgTime.setText("");
            bbcTime.setText("");

            abbValue.setText("");
            abcValue.setText("");
            abbTime.setText("");
            abcTime.setText("");

            blbValue.setText("");
            blcValue.setText("");
            blbTime.setText("");
            blcTime.setText("");

            albValue.setText("");
            alcValue.setText("");
            albTime.setText("");
            alcTime.setText("");

            bdbValue.setText("");
            bdcValue.setText("");
            bdbTime.setText("");
            bdcTime.setText("");

            adbValue.setText("");
            adcValue.setText("");
            adbTime.setText("");
            adcTime.setText("");

            sbValue.setText("");
            scValue.setText("");
            sbTime.setText("");
            scTime.setText("");

            bbValue.setText("");
            bcValue.setText("");
            bbTime.setText("");
            bcTime.setText("");
        }

        /**
         * Exactly zero means no reading and blanks the cell. Otherwise, when unit equals mmol/L
         * the text is Method.mgToMmol(value); any other unit shows the value truncated, so 126.7
         * becomes 126. The colour comes from the raw value through set 2, whatever unit is shown.
         * unit must not be null because equals is called on it, and a null time shows as empty.
         */
        public void setBbgValue(float value, String time, String unit) {
            if(value == 0) {
                bbgValue.setText("");
                bbgTime.setText("");
            } else {
                bbgValue.setText((unit.equals("mmol/L") ? Method.mgToMmol(value) : (int)value) + "");
                bbgValue.setTextColor(getColorByThresholdSet2(value));
                bbgTime.setText(time == null ? "" : time);
            }
        }

        /**
         * Zero blanks both views. Otherwise the value is truncated to a whole number, so 45.8
         * shows 45, and the time view holds g.
         */
        public void setBbcGrams(float value) {
            if(value == 0) {
                bbcValue.setText("");
                bbcTime.setText("");
            } else {
                bbcValue.setText("" + (int)value);
                bbcTime.setText("g");
            }
        }

        /**
         * Same zero and unit handling as setBbgValue, coloured by set 2.
         */
        public void setBlbValue(float value, String time, String unit) {
            if(value == 0) {
                blbValue.setText("");
                blbTime.setText("");
            } else {
                blbValue.setText((unit.equals("mmol/L") ? Method.mgToMmol(value) : (int)value) + "");
                blbValue.setTextColor(getColorByThresholdSet2(value));
                blbTime.setText(time == null ? "" : time);
            }
        }

        /**
         * A value between 0 and 1, such as 0.4, passes the zero check but is truncated and shows
         * 0.
         */
        public void setBlcGrams(float value) {
            if(value == 0) {
                blcValue.setText("");
                blcTime.setText("");
            } else {
                blcValue.setText("" + (int)value);
                blcTime.setText("g");
            }
        }

        /**
         * Coloured by set 1, which compares against the postMeal limits.
         */
        public void setAbbValue(float value, String time, String unit) {
            if(value == 0) {
                abbValue.setText("");
                abbTime.setText("");
            } else {
                abbValue.setText((unit.equals("mmol/L") ? Method.mgToMmol(value) : (int)value) + "");
                abbValue.setTextColor(getColorByThresholdSet1(value));
                abbTime.setText(time == null ? "" : time);
            }
        }

        public void setAbcGrams(float value) {
            if(value == 0) {
                abcValue.setText("");
                abcTime.setText("");
            } else {
                abcValue.setText("" + (int)value);
                abcTime.setText("g");
            }
        }

        /**
         * Same handling as setAbbValue, coloured by set 1.
         */
        public void setAlbValue(float value, String time, String unit) {
            if(value == 0) {
                albValue.setText("");
                albTime.setText("");
            } else {
                albValue.setText((unit.equals("mmol/L") ? Method.mgToMmol(value) : (int)value) + "");
                albValue.setTextColor(getColorByThresholdSet1(value));
                albTime.setText(time == null ? "" : time);
            }
        }

        public void setAlcGrams(float value) {
            if(value == 0) {
                alcValue.setText("");
                alcTime.setText("");
            } else {
                alcValue.setText("" + (int)value);
                alcTime.setText("g");
            }
        }

        /**
         * Coloured by set 2, which compares against the preMeal limits.
         */
        public void setBdbValue(float value, String time, String unit) {
            if(value == 0) {
                bdbValue.setText("");
                bdbTime.setText("");
            } else {
                bdbValue.setText((unit.equals("mmol/L") ? Method.mgToMmol(value) : (int)value) + "");
                bdbValue.setTextColor(getColorByThresholdSet2(value));
                bdbTime.setText(time == null ? "" : time);
            }
        }

        public void setBdcGrams(float value) {
            if(value == 0) {
                bdcValue.setText("");
                bdcTime.setText("");
            } else {
                bdcValue.setText("" + (int)value);
                bdcTime.setText("g");
            }
        }

        /**
         * Coloured by set 1.
         */
        public void setAdbValue(float value, String time, String unit) {
            if(value == 0) {
                adbValue.setText("");
                adbTime.setText("");
            } else {
                adbValue.setText((unit.equals("mmol/L") ? Method.mgToMmol(value) : (int)value) + "");
                adbValue.setTextColor(getColorByThresholdSet1(value));
                adbTime.setText(time == null ? "" : time);
            }
        }

        public void setAdcGrams(float value) {
            if(value == 0) {
                adcValue.setText("");
                adcTime.setText("");
            } else {
                adcValue.setText("" + (int)value);
                adcTime.setText("g");
            }
        }

        /**
         * Coloured by set 1.
         */
        public void setSbValue(float value, String time, String unit) {
            if(value == 0) {
                sbValue.setText("");
                sbTime.setText("");
            } else {
                sbValue.setText((unit.equals("mmol/L") ? Method.mgToMmol(value) : (int)value) + "");
                sbValue.setTextColor(getColorByThresholdSet1(value));
                sbTime.setText(time == null ? "" : time);
            }
        }

        public void setScGrams(float value) {
            if(value == 0) {
                scValue.setText("");
                scTime.setText("");
            } else {
                scValue.setText("" + value);
                scTime.setText("g");
            }
        }

        /**
         * Coloured by set 2.
         */
        public void setBbValue(float value, String time, String unit) {
            if(value == 0) {
                bbValue.setText("");
                bbTime.setText("");
            } else {
                bbValue.setText((unit.equals("mmol/L") ? Method.mgToMmol(value) : (int)value) + "");
                bbValue.setTextColor(getColorByThresholdSet2(value));
                bbTime.setText(time == null ? "" : time);
            }
        }

        /**
         * Same truncation as the other gram setters, so 30.9 shows 30.
         */
        public void setBcGrams(float value) {
            if(value == 0) {
                bcValue.setText("");
                bcTime.setText("");
            } else {
                bcValue.setText("" + (int)value);
                bcTime.setText("g");
            }
        }
    }

    /**
     * Built once per instance from FileUtils.rootPath at construction, so a later change to
     * rootPath does not reach an existing instance. The path ends with a slash.
     */
    private final String pdfDirectory = FileUtils.rootPath + "/iGlucosePDF" + "/";

    private String pdfFilePath = null;

    private File pdfFile = null;

    /**
     * Picks a colour for a reading from limits held as strings in MyApplication. The limits are
     * parsed on every call, and Integer.valueOf throws if one is not a whole number. A value equal
     * to a limit falls into the higher band. In debug mode there are three bands. Otherwise there
     * are four, and the third band is empty unless postMealHigh is above postMealTargetHigh.
     * For example, with limits "70" and "140", a value of 69 gets the first colour and 70 gets the
     * second.
     */
    public static int getColorByThresholdSet1(float value) {
        // With isCountryUS true there are three bands: below postMealTargetLow, from there up to
        // but not including postMealTargetHigh, and everything above. Otherwise a band is split
        // off above the target: values from postMealTargetHigh up to postMealHigh get the third
        // colour, and only values at or above postMealHigh get the last. With limits 80, 180 and
        // 250, a non-US reading of 200 takes the third colour and 250 the last. The US low band
        // reuses the non-US third colour.
        if(MyApplication.isCountryUS) {
            return value < Integer.valueOf(MyApplication.postMealTargetLow) ? 0xFFF7B551 :
                    (value < Integer.valueOf(MyApplication.postMealTargetHigh) ? 0xFF57C09E : 0xFFF15252);
        } else {
            return value < Integer.valueOf(MyApplication.postMealTargetLow) ? 0xFFFF00FF :
                    (value < Integer.valueOf(MyApplication.postMealTargetHigh) ? 0xFF57C09E :
                            (value < Integer.valueOf(MyApplication.postMealHigh) ? 0xFFF7B551 : 0xFFF15252));
        }
    }

    /**
     * Same band scheme as set 1, but it uses the stage limits. Outside debug mode, the third band
     * exists only when preMealHigh is above preMealTargetHigh.
     */
    public static int getColorByThresholdSet2(float value) {
        // Here the limits are preMealTargetLow, preMealTargetHigh and preMealHigh, with the same
        // US and non-US split as set 1. With preMealTargetLow 70, a US reading of 69.9 gets the
        // low colour and 70 the target colour.
        if(MyApplication.isCountryUS) {
            return value < Integer.valueOf(MyApplication.preMealTargetLow) ? 0xFFF7B551 :
                    (value < Integer.valueOf(MyApplication.preMealTargetHigh) ? 0xFF57C09E : 0xFFF15252);
        } else {
            return value < Integer.valueOf(MyApplication.preMealTargetLow) ? 0xFFFF00FF :
                    (value < Integer.valueOf(MyApplication.preMealTargetHigh) ? 0xFF57C09E :
                            (value < Integer.valueOf(MyApplication.preMealHigh) ? 0xFFF7B551 : 0xFFF15252));
        }
    }

    /**
     * Every field is looked up inside tableView, so it must be a row inflated from the layout that
     * holds these IDs. An ID that is not found gives null and fails later in a setter, and a view
     * that is not a TextView fails the cast here. Only background is kept as a plain View.
     */
    public static TableHolder createTableHolder(View tableView) {
        TableHolder tableHolder = new TableHolder();

        tableHolder.date        = (TextView) tableView.findViewById(R.id.view_pdf_tableview_date);
        tableHolder.background  = tableView.findViewById(R.id.view_pdf_tableview_background);
        tableHolder.bbgValue    = (TextView)tableView.findViewById(R.id.view_pdf_tableview_bbgdata);
        tableHolder.bbcValue    = (TextView)tableView.findViewById(R.id.view_pdf_tableview_bbcdata);
        tableHolder.bbgTime     = (TextView)tableView.findViewById(R.id.view_pdf_tableview_bbgtime);
        tableHolder.bbcTime     = (TextView)tableView.findViewById(R.id.view_pdf_tableview_bbctime);

        tableHolder.abbValue    = (TextView)tableView.findViewById(R.id.view_pdf_tableview_abbdata);
        tableHolder.abcValue    = (TextView)tableView.findViewById(R.id.view_pdf_tableview_abcdata);
        tableHolder.abbTime     = (TextView)tableView.findViewById(R.id.view_pdf_tableview_abbtime);
        tableHolder.abcTime     = (TextView)tableView.findViewById(R.id.view_pdf_tableview_abctime);

        tableHolder.blbValue    = (TextView)tableView.findViewById(R.id.view_pdf_tableview_blbdata);
        tableHolder.blcValue    = (TextView)tableView.findViewById(R.id.view_pdf_tableview_blcdata);
        tableHolder.blbTime     = (TextView)tableView.findViewById(R.id.view_pdf_tableview_blbtime);
        tableHolder.blcTime     = (TextView)tableView.findViewById(R.id.view_pdf_tableview_blctime);

        tableHolder.albValue    = (TextView)tableView.findViewById(R.id.view_pdf_tableview_albdata);
        tableHolder.alcValue    = (TextView)tableView.findViewById(R.id.view_pdf_tableview_alcdata);
        tableHolder.albTime     = (TextView)tableView.findViewById(R.id.view_pdf_tableview_albtime);
        tableHolder.alcTime     = (TextView)tableView.findViewById(R.id.view_pdf_tableview_alctime);

        tableHolder.bdbValue    = (TextView)tableView.findViewById(R.id.view_pdf_tableview_bdbdata);
        tableHolder.bdcValue    = (TextView)tableView.findViewById(R.id.view_pdf_tableview_bdcdata);
        tableHolder.bdbTime     = (TextView)tableView.findViewById(R.id.view_pdf_tableview_bdbtime);
        tableHolder.bdcTime     = (TextView)tableView.findViewById(R.id.view_pdf_tableview_bdctime);

        tableHolder.adbValue    = (TextView)tableView.findViewById(R.id.view_pdf_tableview_adbdata);
        tableHolder.adcValue    = (TextView)tableView.findViewById(R.id.view_pdf_tableview_adcdata);
        tableHolder.adbTime     = (TextView)tableView.findViewById(R.id.view_pdf_tableview_adbtime);
        tableHolder.adcTime     = (TextView)tableView.findViewById(R.id.view_pdf_tableview_adctime);

        tableHolder.sbValue     = (TextView)tableView.findViewById(R.id.view_pdf_tableview_sbdata);
        tableHolder.scValue     = (TextView)tableView.findViewById(R.id.view_pdf_tableview_scdata);
        tableHolder.sbTime      = (TextView)tableView.findViewById(R.id.view_pdf_tableview_sbtime);
        tableHolder.scTime      = (TextView)tableView.findViewById(R.id.view_pdf_tableview_sctime);

        tableHolder.bbValue     = (TextView)tableView.findViewById(R.id.view_pdf_tableview_bbdata);
        tableHolder.bcValue     = (TextView)tableView.findViewById(R.id.view_pdf_tableview_bcdata);
        tableHolder.bbTime      = (TextView)tableView.findViewById(R.id.view_pdf_tableview_bbtime);
        tableHolder.bcTime      = (TextView)tableView.findViewById(R.id.view_pdf_tableview_bctime);

        return tableHolder;
    }

    private String unit = "mg/dL";

    /**
     * Calls each slot's reading setter and then its gram setter, in table order. The unit is
     * passed through unchanged, so only the exact string mmol/L switches readings to mmol. Neither
     * the date nor the background is written here; clearAll is what writes the date. Any getter
     * returning zero leaves that cell blank.
     */
    public static void fillTableHolder(LogBook_Land_Data_Meal logData, TableHolder holder, String unit) {
        holder.setBbgValue(logData.getBeforeValue(),  logData.getBeforeTime(),     unit);
        holder.setBbcGrams(logData.getWeight());
        holder.setAbbValue(logData.getAfterValue(),   logData.getAfterTime(),      unit);
        holder.setAbcGrams(logData.getPostMealLevel());

        holder.setBlbValue(logData.getSugarValue(),logData.getUnit(),    unit);
        holder.setBlcGrams(logData.getDuration());
        holder.setAlbValue(logData.getGlucoseLevel(),   logData.getMealTime(),     unit);
        holder.setAlcGrams(logData.getRatio());

        holder.setBdbValue(logData.getPortion(),      logData.getNote(),      unit);
        holder.setBdcGrams(logData.getBeforeAvg());
        holder.setAdbValue(logData.getInsulin(),      logData.getMealName(),  unit);
        holder.setAdcGrams(logData.getAfterAvg());

        holder.setSbValue(logData.getFat(),          logData.getRemark(),    unit);
        holder.setScGrams(logData.getTargetValue());
        holder.setBbValue(logData.getProtein(),       logData.getMealType(),  unit);
        holder.setBcGrams(logData.getTargetLimit());
    }
}
