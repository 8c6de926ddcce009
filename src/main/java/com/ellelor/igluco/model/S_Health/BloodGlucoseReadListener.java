/*
 * Sums the glucose column over every row of a health-data read result and logs the row count and
 * the total. Nothing is returned or stored, so the result is only visible in the log.
 */
package com.ellelor.igluco.model.S_Health;

import android.database.Cursor;

import com.ixtavex.kit.utils.AndonLogUtils;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

class BloodGlucoseReadListener implements HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> {
         @Override
         public void onResult(HealthDataResolver.ReadResult result) {
             Cursor c = null;
             float sum;
             try {
                 c = result.getResultCursor();
                 AndonLogUtils.info("aa", "BG c.getCount() = " + c.getCount());
                 // sum starts at 0, so an empty result logs 0.
                 sum = 0;
                 while (c.moveToNext()) {
                     sum += c.getFloat(c.getColumnIndex("glucose"));
                 }
             } finally {
                 // Closing in finally releases the cursor even when reading a row throws. c stays
                 // null if getResultCursor itself throws, and this check skips close in that case.
                 if (c != null) {
                     c.close();
                 }
             }
             AndonLogUtils.info("aa", " sum(BG) = " + sum);
         }
     }
