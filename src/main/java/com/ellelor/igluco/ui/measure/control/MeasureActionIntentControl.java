/*
 * Static helpers for the measure flow that share no state and can be called in any order. One
 * opens AutomaticResultActivity for a reading id and closes the caller. The other packs
 * strip-bottle and sample details into a Bundle under fixed string keys.
 */
package com.ellelor.igluco.ui.measure.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ellelor.igluco.ui.history.AutomaticResultActivity;

public class MeasureActionIntentControl {

    /**
     * Opens AutomaticResultActivity and finishes the calling activity.
     *
     * @param activity
     *            the activity
     * @param dataId
     *            the dataId to AutomaticResultActivity
     * @param stripCode
     *            not used
     * @param fromWhichActivity
     *            the fromWhichActivity to AutomaticResultActivity
     */
    public static void openAutomaticResult(Activity activity, String dataId,
                                           String stripCode, int fromWhichActivity) {

        Intent intent = new Intent(activity, AutomaticResultActivity.class);
        // With SINGLE_TOP, an AutomaticResultActivity already at the top of the task is reused
        // rather than stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("dataId_bg", dataId);
        // The insulin id is always sent as an empty string, and stripCode is not put in the
        // intent.
        intent.putExtra("dataId_insulin", "");
        intent.putExtra("fromWhichActivity", fromWhichActivity);
        activity.startActivity(intent);
        // The caller is finished right after the start request, so going back from the result
        // screen skips it.
        activity.finish();
    }

    public static Bundle createResultBundle(String bottleId, String date,
                                            String time, int seq, boolean isOverDate, boolean isTenseq,
                                            String stripCode, boolean isFrom) {
        Bundle bundle = new Bundle();
        // A null, empty or literal "null" bottle id becomes "0", so the bundle never carries a
        // null bottleId.
        if (TextUtils.isEmpty(bottleId) || "null".equals(bottleId)) {
            bottleId = "0";
        }
        bundle.putString("bottleId", bottleId);
        bundle.putString("sampleDate", date);
        // The time argument is stored under overTimeDate and isFrom under isNew, so readers must
        // use these keys, not the parameter names.
        bundle.putString("overTimeDate", time);
        bundle.putInt("stripsNum", seq);
        bundle.putBoolean("isOver", isOverDate);
        bundle.putBoolean("isTen", isTenseq);
        bundle.putBoolean("isNew", isFrom);
        bundle.putString("stripCodeOFScan", stripCode);
        return bundle;
    }

}
