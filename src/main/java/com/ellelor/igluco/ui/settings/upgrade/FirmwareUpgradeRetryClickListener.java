/*
 * Logs a fixed retry-click message through AndonLogUtils.logError each time the attached view is
 * clicked.
 */
package com.ellelor.igluco.ui.settings.upgrade;

import android.view.View;

import com.ixtavex.kit.utils.AndonLogUtils;

class FirmwareUpgradeRetryClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        AndonLogUtils.logError("HSS", "click retry");
    }
}
