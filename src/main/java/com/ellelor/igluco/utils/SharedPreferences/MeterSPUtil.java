/*
 * Keeps the meter type as an int in the SP_NAME_METER file through BaseSPUtil's app-context
 * helpers. Also defines a small timestamp holder and a comparator that orders such holders newest
 * first.
 */
package com.ellelor.igluco.utils.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Comparator;

public class MeterSPUtil extends BaseSPUtil {

    public static class BLEObject {
        public long timestamp;
    }
    /**
     * Returns 1 when o1 is older, so a sort puts larger timestamps first: timestamps 5, 9 and 7
     * sort as 9, 7, 5, and equal timestamps compare as 0.
     */
    static Comparator<BLEObject> descendingComparator = new Comparator<BLEObject>() {
        @Override
        public int compare(BLEObject o1, BLEObject o2) {
            if (o1.timestamp < o2.timestamp) {
                return 1;
            } else if (o1.timestamp == o2.timestamp) {
                return 0;
            } else {
                return -1;
            }
        }
    };

    public static int getMeterType(Context context) {
        // Returns 1 when no type was ever written, and again after clearMeterAndUserInfo empties
        // SP_NAME_METER.
        return getInt("SP_NAME_METER", context, "METER_TYPE", 1);
    }

    public static void setMeterType(Context context, int value) {
        SharedPreferences settings = getPrefs("SP_NAME_METER", context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("METER_TYPE", value);
        editor.apply();
        // commit writes to disk on the calling thread, so this call blocks until the write
        // finishes.
        editor.commit();
    }
}
