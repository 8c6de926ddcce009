package com.ellelor.igluco.ui.progress;

import android.content.Context;

/**
 * A progress page that reloads its figures when asked, e.g. after the period was changed.
 */
public interface ChangeProgressCallback {

    void refreshProgress(Context context);
}
