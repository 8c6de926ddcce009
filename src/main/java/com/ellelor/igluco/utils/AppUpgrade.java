package com.ellelor.igluco.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;

import java.util.List;
import java.util.Locale;

public class AppUpgrade {

	public static boolean isAppFlagEnabled() {
		return MyApplication.isSHealthOffered;
	}

	/**
	 * Maps the default locale's language to the code the app uses; an empty or unlisted language
	 * gives "en".
	 */
	public static String getLanguageCode() {
		String language = Locale.getDefault().getLanguage();
		if (TextUtils.isEmpty(language)) {
			return  "en";
		}
		Locale frAppLocale = new Locale("fr");
		Locale deAppLocale = new Locale("de");
		Locale itAppLocale = new Locale("it");
		Locale esAppLocale = new Locale("es");
		Locale ptAppLocale = new Locale("pt");
		Locale arAppLocale = new Locale("ar");
		Locale faAppLocale = new Locale("fa");
		Locale czAppLocale = new Locale("cs");
		Locale skAppLocale = new Locale("sk");
		Locale roAppLocale = new Locale("ro");
		Locale elAppLocale = new Locale("el");
		Locale jaAppLocale = new Locale("ja");
		Locale ruAppLocale = new Locale("ru");
		Locale huAppLocale = new Locale("hu");
		Locale heAppLocale = new Locale("he");
		Locale iwAppLocale = new Locale("iw");
		Locale nlAppLocale = new Locale("nl");
		// Hebrew has two codes and Locale may report either, depending on the Java version, so
		// both "he" and "iw" map to "he". Chinese splits on country: zh with CN gives "zh-Hans",
		// any other country "zh-Hant".
		Locale zhAppLocale = new Locale("zh");

		if (frAppLocale.getLanguage().equalsIgnoreCase(language))
			return "fr";
		else if (deAppLocale.getLanguage().equalsIgnoreCase(language))
			return "de";
		else if (itAppLocale.getLanguage().equalsIgnoreCase(language))
			return "it";
		else if (esAppLocale.getLanguage().equalsIgnoreCase(language))
			return "es";
		else if (ptAppLocale.getLanguage().equalsIgnoreCase(language))
			return "pt";
		else if (arAppLocale.getLanguage().equalsIgnoreCase(language))
			return "ar";
		else if (faAppLocale.getLanguage().equalsIgnoreCase(language))
			return "fa";
		else if (czAppLocale.getLanguage().equalsIgnoreCase(language))
			return "cs";
		else if (skAppLocale.getLanguage().equalsIgnoreCase(language))
			return "sk";
		else if (roAppLocale.getLanguage().equalsIgnoreCase(language))
			return "ro";
		else if (elAppLocale.getLanguage().equalsIgnoreCase(language))
			return "el";
		else if (jaAppLocale.getLanguage().equalsIgnoreCase(language))
			return "ja";
		else if (ruAppLocale.getLanguage().equalsIgnoreCase(language))
			return "ru";
		else if (huAppLocale.getLanguage().equalsIgnoreCase(language))
			return "hu";
		else if (heAppLocale.getLanguage().equalsIgnoreCase(language)
				|| iwAppLocale.getLanguage().equalsIgnoreCase(language))
			return "he";
		else if (nlAppLocale.getLanguage().equalsIgnoreCase(language))
			return "nl";
		else if (zhAppLocale.getLanguage().equalsIgnoreCase(language))
			return "CN".equalsIgnoreCase(Locale.getDefault().getCountry())
					? "zh-Hans"
					: "zh-Hant";
		else
			return "en";
	}

	/**
	 * Returns true only when neither the result table nor the history table has rows for the value
	 * in MyApplication.userName with a change time of 0 or more. Single quotes are doubled so
	 * the value stays one SQL string literal, e.g. a'b becomes 'a''b'.
	 */
	public static boolean isDataEmpty(DataBaseTools tools) {
		Cursor cursor_1 = tools.selectDataOrderBy("TB_BGResult_up", null,
				"(iHealthID" + " = " + "'"
						+ MyApplication.userName.replace("'", "''") + "')"
						+ " and LastChangeTime >= 0",
				"LastChangeTime ASC");
		// Any matching row means data is pending, so the cursor is closed and false returned at
		// once.
		if (cursor_1 != null && cursor_1.getCount() > 0) {
			if (cursor_1 != null) {
				cursor_1.close();
				cursor_1 = null;
				return false;
			}
		}
		cursor_1.close();
		cursor_1 = null;

		// The same check is repeated for the history table, with its own column names.
		cursor_1 = tools.selectDataOrderBy("TB_BGResult_history_up", null,
				"(iHealthID_history" + " = " + "'"
						+ MyApplication.userName.replace("'", "''") + "')"
						+ " and LastChangeTime_history >= 0",
				"LastChangeTime_history ASC");
		if (cursor_1 != null && cursor_1.getCount() != 0) {
			if (cursor_1 != null) {
				cursor_1.close();
				cursor_1 = null;
				return false;
			}
		}
		cursor_1.close();
		cursor_1 = null;
		return true;
	}

	/**
	 * Open app on the store
	 *
	 * @param context context used to start the activity
	 * @param appId   package name of the app
	 */
	public static void openAppStore(Context context, String appId) {
		// A market URL for the Play Store and a web URL as fallback
		String marketUrl = "market://details?id=" + appId;
		String webUrl = "https://play.google.com/store/apps/details?id=" + appId;

		openStoreUrl(context, marketUrl, webUrl);
	}

	/**
	 * Opens the market URL in the Play Store, otherwise the web URL
	 *
	 * @param context   context used to start the activity
	 * @param marketUrl market URL for the Play Store
	 * @param webUrl    web URL used when the Play Store is not available
	 */
	public static void openStoreUrl(Context context, String marketUrl, String webUrl) {
		// The market URL is tried first and the web URL second. If no activity resolves either
		// one, nothing opens, and an ActivityNotFoundException is swallowed.
		try {
			Intent appStoreIntent = new Intent(Intent.ACTION_VIEW);
			appStoreIntent.setData(Uri.parse(marketUrl));
			appStoreIntent.setPackage("com.android.vending");

			// Use the Play Store when it can handle the intent
			if (hasPlayStore(context, appStoreIntent)) {
				context.startActivity(appStoreIntent);
			} else {
				appStoreIntent = new Intent(Intent.ACTION_VIEW);
				appStoreIntent.setData(Uri.parse(webUrl));
				// Starting only a resolved intent keeps startActivity from throwing when nothing
				// can view the web URL.
				if (appStoreIntent.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(appStoreIntent);
				}
			}
		} catch (ActivityNotFoundException exp) {
		}
	}

	/**
	 * Checks whether the Play Store is among the activities that can handle the intent
	 */
	private static boolean hasPlayStore(Context context, Intent intent) {

		//Get all activities that can handle the intent
		List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
		// Flags 0 list every matching activity, and the package name is compared
		// case-insensitively.
		boolean playStoreExists = false;

		//Go through the list of activities to find if one such activity is the play store
		for (ResolveInfo resolveInfo : resolveInfos) {
			if (resolveInfo.activityInfo.packageName.equalsIgnoreCase("com.android.vending")) {
				playStoreExists = true;
				break;
			}
		}

		return playStoreExists;
	}

}
