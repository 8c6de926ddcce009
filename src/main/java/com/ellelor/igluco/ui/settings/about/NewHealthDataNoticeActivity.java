package com.ellelor.igluco.ui.settings.about;

/**
 * The health data notice opened from Settings and from registration. The "mNationCode" extra, when
 * given, picks the notice's language as in HealthDataNoticeActivity.
 */
public class NewHealthDataNoticeActivity extends HealthDataNoticeActivity {
}
