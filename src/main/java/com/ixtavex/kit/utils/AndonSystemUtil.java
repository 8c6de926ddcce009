package com.ixtavex.kit.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ixtavex.kit.base.AndonKitBaseApplication;

import java.util.Locale;

/**
 * System information helpers.
 */
public class AndonSystemUtil {

    private AndonSystemUtil() {
    }

    /**
     * Language of the default locale, e.g. "en".
     */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The app's versionCode; 0 when the package can't be read.
     */
    public static int getVersionCode() {
        Context context = AndonKitBaseApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AndonLogUtils.logError("AndonSystemUtil", "getVersionCode error: " + e);
            return 0;
        }
    }
}
