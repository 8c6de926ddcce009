/*
 * Hosts three tab fragments in R.id.main_content and a selection bar for the history list. The bar
 * reaches the list only by broadcasts: it sends "clickselect" intents carrying isSelected, isShare
 * or isDelete, limited to this package. It hears back through "isSlectedHistoryTab" (which history
 * page is shown) and "deletesuccess", while the list reports checked readings through
 * onSelectionChanged. The static currentTab and showType let other screens choose what shows on
 * return, and onResume applies them. The upgrade and banner requests both point NetManager at the
 * user's region host before calling RequestApi. Banners reach the progress tab through the handler
 * it hands over, as message 100.
 */
package com.ellelor.igluco.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.net.backgroundtimer.LoopControl;
import com.ellelor.igluco.net.newapi.Advertisement;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.net.newapi.SpCloudUtil;
import com.ellelor.igluco.net.newapi.UpgradeReminderBasicModel;
import com.ellelor.igluco.net.newapi.UpgradeReminderModel;
import com.ellelor.igluco.service.notification.NotificationService;
import com.ellelor.igluco.ui.history.HistoryFragment;
import com.ellelor.igluco.ui.history.HistoryListAdapter;
import com.ellelor.igluco.ui.history.History_Data;
import com.ellelor.igluco.ui.progress.ProgressFragment;
import com.ellelor.igluco.ui.secondVerification.EuropeUserAuthorizedActivity;
import com.ellelor.igluco.ui.secondVerification.SecondVerificationActivity;
import com.ellelor.igluco.ui.settings.SettingsFragment;
import com.ellelor.igluco.utils.AppUpgrade;
import com.ellelor.igluco.utils.EuropeCloudCountrySet;
import com.ellelor.igluco.utils.ExitApplication;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.RatingDialogUtil;
import com.ellelor.igluco.utils.SharedPreferences.UserSPUtil;
import com.ellelor.igluco.utils.view.MaterialDialog;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;
import java.util.Calendar;

import brivaza.androidBg.start.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The main screen: the History, Progress and Settings tabs, the selection bar of the history list
 * (share and delete through the "clickselect" broadcast) and the sync indicator the settings tab
 * drives. On start it runs the background sync and the reminders, loads the banners, offers a newer
 * app version and sends the user through second verification or the European consent when those
 * are due.
 */
public class MainActivity extends BaseActivityCommon implements HistoryListAdapter.OnButtonClickListener {

    private static final String TAG = "MainActivity";
    /**
     * Request code of the European consent screen, matched in onActivityResult.
     */
    private static final int REQUEST_EUROPE_AUTHORIZED = 1;

    /** The tab shown: 0 History, 1 Progress, 2 Settings. Screens that return here may set it. */
    public static int currentTab = 0;
    /** 1 after a reading was entered: the history list is shown on return. */
    public static int showType = 0;
    /**
     * Static so the settings tab can reach the sync indicator; each onCreate overwrites them with
     * the views of the newest MainActivity.
     */
    public static ImageView syncIcon;
    public static TextView lastSyncText;

    /**
     * Indexed by tab number, so tabTexts[i] lines up with currentTab values 0 to 2.
     */
    private final TextView[] tabTexts = new TextView[3];
    private TextView selectText;
    private TextView cancelText;
    private TextView shareText;
    private TextView deleteText;
    /**
     * Set by setHandler; while it is null, loadBanners only stores the banners, and setHandler
     * sends message 100 later.
     */
    private Handler progressHandler;
    /**
     * Readings checked in the history list, as reported by onSelectionChanged; startSelection and
     * endSelection reset it to an empty list, and confirmDelete does nothing while it is empty.
     */
    private ArrayList<History_Data> selectedDatas = new ArrayList<>();
    /** Page of the history tab: 0 the list, 1 the logbook. Only the list can be selected. */
    private int historyPage = 0;
    /**
     * True from startSelection until share, delete or cancel; updateSelectionBar shows cancel,
     * share and delete only while it holds.
     */
    private boolean selecting = false;

    /** The history tab tells which of its pages is shown. */
    private final BroadcastReceiver historyTabReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, the list page.
            historyPage = intent.getIntExtra("historyTab", 0);
            updateSelectionBar();
        }
    };

    /** The history list reports deleted readings: the selection ends. */
    private final BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a value of 1 ends the selection; a missing extra reads as 0 and is ignored.
            if (intent.getIntExtra("isDeleteSucess", 0) == 1) {
                endSelection();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ExitApplication.getInstance().registerActivity(this);

        syncIcon = (ImageView) findViewById(R.id.main_sync_icon);
        lastSyncText = (TextView) findViewById(R.id.main_last_sync_txt);
        selectText = (TextView) findViewById(R.id.main_select_txt);
        cancelText = (TextView) findViewById(R.id.main_cancel_txt);
        shareText = (TextView) findViewById(R.id.main_share_txt);
        deleteText = (TextView) findViewById(R.id.main_delete_txt);
        tabTexts[0] = (TextView) findViewById(R.id.main_tab_history);
        tabTexts[1] = (TextView) findViewById(R.id.main_tab_progress);
        tabTexts[2] = (TextView) findViewById(R.id.main_tab_settings);
        // String ids in the same order as tabTexts.
        int[] tabNames = {R.string.main_tab_history, R.string.main_tab_progress, R.string.main_tab_settings};
        for (int i = 0; i < tabTexts.length; i++) {
            // A lambda needs an effectively final copy of i, so each listener keeps its own tab
            // number.
            final int tab = i;
            tabTexts[i].setText(tabNames[i]);
            tabTexts[i].setTypeface(MyApplication.regularTypeface);
            tabTexts[i].setOnClickListener(v -> selectTab(tab));
        }
        selectText.setOnClickListener(v -> startSelection());
        cancelText.setOnClickListener(v -> endSelection());
        shareText.setOnClickListener(v -> shareSelection());
        deleteText.setOnClickListener(v -> confirmDelete());

        // The last sync time is shown only when one was stored; otherwise the label keeps its
        // layout text.
        SharedPreferences syncPrefs = getSharedPreferences("sp_last_update_TS", Context.MODE_PRIVATE);
        if (syncPrefs.contains("last_update_TS")) {
            long lastUpdate = syncPrefs.getLong("last_update_TS", 0);
            lastSyncText.setText(Method.formatDate(lastUpdate) + " " + Method.formatTime(lastUpdate));
        }

        // Both receivers take only broadcasts from this app, since they are not exported, and stay
        // registered until onDestroy.
        ContextCompat.registerReceiver(this, historyTabReceiver, new IntentFilter("isSlectedHistoryTab"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, deleteReceiver, new IntentFilter("deletesuccess"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

        // LoopControl is given the application context rather than this activity.
        LoopControl.getInstance().setContext(getApplicationContext());
        LoopControl.getInstance().startTimerLoop();
        startService(new Intent(this, NotificationService.class));
        // loadBanners and checkUpgradeReminder each set the region host on NetManager before their
        // request; when no host is stored, both return at once.
        loadBanners();
        checkUpgradeReminder();
        checkVerification();
        // Only the intent that created the screen is handled here; later ones arrive through
        // onNewIntent.
        handleExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent returns the newest intent.
        setIntent(intent);
        handleExtras(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // showType 1 resets MyApplication.historyTab to 0 once and then clears itself, so later
        // resumes keep whichever history page was chosen.
        if (showType == 1) {
            showType = 0;
            MyApplication.historyTab = 0;
        }
        // Run on every resume because other screens may change currentTab while this one is
        // paused; selectTab replaces the fragment only when needed.
        selectTab(currentTab);
    }

    @Override
    protected void onDestroy() {
        // Undoes the two registrations made in onCreate.
        unregisterReceiver(historyTabReceiver);
        unregisterReceiver(deleteReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The consent screen only returns once the consent is stored; without it the app can't go on.
        if (requestCode == REQUEST_EUROPE_AUTHORIZED && resultCode != RESULT_OK) {
            finish();
        }
    }

    /** The progress summary hands over its handler; message 100 shows the banners. */
    public void setHandler(Handler handler) {
        this.progressHandler = handler;
        // If the banners loaded before the handler arrived, message 100 goes out now; otherwise
        // loadBanners sends it when they arrive, so either order reaches the progress tab.
        if (!MyApplication.banners.isEmpty()) {
            handler.sendEmptyMessage(100);
        }
    }

    /** The history list reports its checked readings. */
    @Override
    public void onSelectionChanged(ArrayList<History_Data> selectedPointArray) {
        // The reference is kept as given, so share and delete send whatever the list holds at that
        // moment.
        selectedDatas = selectedPointArray;
    }

    private void handleExtras(Intent intent) {
        // With showRating true the feedback dialog opens with argument 0; when the extra is
        // absent, nothing happens.
        if (intent.getBooleanExtra("showRating", false)) {
            RatingDialogUtil.showFeedback(this, 0);
        }
    }

    private void selectTab(int tab) {
        // An out-of-range tab, e.g. 5 left in currentTab by another screen, falls back to History.
        if (tab < 0 || tab >= tabTexts.length) {
            tab = 0;
        }
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_content);
        // The fragment is replaced only when nothing is shown, the tab changes, or the fragment
        // shown is of another type. For example, currentTab 2 with a SettingsFragment shown keeps
        // that fragment and its state on resume.
        if (shown == null || currentTab != tab || !isTabFragment(shown, tab)) {
            // Leaving the history list in the middle of a selection ends the selection first, so
            // the list is told that selection is off.
            if (selecting) {
                endSelection();
            }
            Fragment fragment;
            switch (tab) {
                case 1:
                    fragment = new ProgressFragment();
                    break;
                case 2:
                    fragment = new SettingsFragment();
                    break;
                default:
                    fragment = new HistoryFragment();
                    break;
            }
            // commitAllowingStateLoss lets the switch go ahead even after state has been saved; if
            // the change is lost, the next selectTab finds a mismatched fragment and replaces it
            // again.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commitAllowingStateLoss();
        }
        // Updated only after the check above, which compares against the old value.
        currentTab = tab;
        for (int i = 0; i < tabTexts.length; i++) {
            tabTexts[i].setSelected(i == tab);
            tabTexts[i].setTextColor(i == tab ? ContextCompat.getColor(this, R.color.top_bg_color) : Color.GRAY);
        }
        updateSelectionBar();
    }

    private static boolean isTabFragment(Fragment fragment, int tab) {
        switch (tab) {
            case 1:
                return fragment instanceof ProgressFragment;
            case 2:
                return fragment instanceof SettingsFragment;
            default:
                return fragment instanceof HistoryFragment;
        }
    }

    private void updateSelectionBar() {
        // Select shows only on the History tab's list page and only before selecting; selectTab
        // ends any selection when the tab changes, so the other three buttons appear only there as
        // well.
        boolean canSelect = currentTab == 0 && historyPage == 0;
        selectText.setVisibility(canSelect && !selecting ? View.VISIBLE : View.GONE);
        cancelText.setVisibility(selecting ? View.VISIBLE : View.GONE);
        shareText.setVisibility(selecting ? View.VISIBLE : View.GONE);
        deleteText.setVisibility(selecting ? View.VISIBLE : View.GONE);
    }

    private void sendClickSelect(Intent intent) {
        // Restricts delivery to this app's own components.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void startSelection() {
        selecting = true;
        // Starts from an empty selection; isSelected 1 tells the list that selection is on.
        selectedDatas = new ArrayList<>();
        Intent intent = new Intent("clickselect");
        intent.putExtra("isSelected", 1);
        sendClickSelect(intent);
        updateSelectionBar();
    }

    private void endSelection() {
        selecting = false;
        selectedDatas = new ArrayList<>();
        Intent intent = new Intent("clickselect");
        intent.putExtra("isSelected", 0);
        sendClickSelect(intent);
        updateSelectionBar();
    }

    private void shareSelection() {
        Intent intent = new Intent("clickselect");
        intent.putExtra("isShare", 1);
        // Unlike delete, share goes ahead even with an empty list; isSelected 0 in the same intent
        // also ends selection on the list side.
        intent.putParcelableArrayListExtra("shareDatas", selectedDatas);
        intent.putExtra("isSelected", 0);
        sendClickSelect(intent);
        // selectedDatas is left as it is; startSelection resets it next time.
        selecting = false;
        updateSelectionBar();
    }

    private void confirmDelete() {
        // With nothing selected, no dialog opens.
        if (selectedDatas.isEmpty()) {
            return;
        }
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setMessageText(getString(R.string.delete_this_result));
        dialog.addFirstButtonText(getString(R.string.delete), v -> {
            dialog.dismiss();
            Intent intent = new Intent("clickselect");
            intent.putExtra("isDelete", 1);
            intent.putParcelableArrayListExtra("deleteDatas", selectedDatas);
            intent.putExtra("isSelected", 0);
            sendClickSelect(intent);
            // Selection ends here at once; a later deletesuccess broadcast with isDeleteSucess 1
            // calls endSelection, which sends isSelected 0 again.
            selecting = false;
            updateSelectionBar();
        });
        dialog.addSecondButton(getString(R.string.cancel), v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Second verification (set at login for the countries that need it) comes first; otherwise a
     * user of the European cloud gives consent once.
     */
    private void checkVerification() {
        String nation = Method.getUserNation(this);
        // Status 1 means second verification is pending; that branch wins, and consent is not
        // asked for on the same start.
        if (UserSPUtil.getSecondVerifyStatus(this) == 1) {
            Intent intent = new Intent(this, SecondVerificationActivity.class);
            intent.putExtra("nation", nation);
            startActivity(intent);
        } else if (!nation.equals("") && new EuropeCloudCountrySet().isCloudCountry(nation)
                && UserSPUtil.getEuropeUserAuthorized(this) != 1) {
            // Started for a result so that onActivityResult can close this screen when consent is
            // not given.
            startActivityForResult(new Intent(this, EuropeUserAuthorizedActivity.class), REQUEST_EUROPE_AUTHORIZED);
        }
    }

    /** Offers a newer app version, at most once a day. */
    private void checkUpgradeReminder() {
        // An empty host means no region host is stored for this user, so the check is skipped.
        String host = SpCloudUtil.getStripRegionHost(MyApplication.userName);
        if (host.equals("")) {
            return;
        }
        // setHost rebuilds RequestApi, so getRequestApi has to be called after it.
        NetManager.getInstance().setHost(host);
        NetManager.getInstance().getRequestApi().getUpgradeReminderStatus(MyApplication.accessToken, MyApplication.userName,
                Method.getUserNation(this), MyApplication.abgVersion, AppUpgrade.getLanguageCode())
                .enqueue(new Callback<UpgradeReminderBasicModel>() {
                    @Override
                    public void onResponse(Call<UpgradeReminderBasicModel> call, Response<UpgradeReminderBasicModel> response) {
                        UpgradeReminderBasicModel body = response.body();
                        // Only HTTP 200 with ResultMessage "100" and a ReturnValue counts; any
                        // other answer leaves the stored status untouched.
                        if (response.code() != 200 || body == null || !"100".equals(body.getResultMessage())
                                || body.getReturnValue() == null) {
                            return;
                        }
                        UpgradeReminderModel reminder = body.getReturnValue();
                        // The status is stored whatever its value, before the daily check.
                        UserSPUtil.setUpgradeReminderStatus(MainActivity.this, reminder.getStatus());
                        // Compares days of the year. With 45 stored and today 46, the dialog shows
                        // and 46 is stored, and a second start on day 46 skips it. Day 45 of the
                        // next year also skips it when 45 is still stored.
                        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                        // The answer arrives later, so isFinishing keeps the dialog off a screen
                        // that is closing.
                        if (reminder.getStatus() == 1 && UserSPUtil.getUpgradeReminderDay(MainActivity.this) != today
                                && !isFinishing()) {
                            UserSPUtil.setUpgradeReminderDay(MainActivity.this, today);
                            final MaterialDialog dialog = new MaterialDialog(MainActivity.this);
                            dialog.setTitleText(reminder.getTitle());
                            dialog.setMessageText(reminder.getContent());
                            dialog.addFirstButtonText(getString(R.string.ok), v -> {
                                dialog.dismiss();
                                // OK opens the store page for this app's own package.
                                AppUpgrade.openAppStore(MainActivity.this, getPackageName());
                            });
                            dialog.addSecondButton(getString(R.string.cancel), v -> dialog.dismiss());
                            dialog.show();
                        }
                    }

                    @Override
                    public void onFailure(Call<UpgradeReminderBasicModel> call, Throwable t) {
                        AndonLogUtils.logError(TAG, "upgrade reminder: " + t);
                    }
                });
    }

    /** Loads the banners of the user's nation for the progress summary. */
    private void loadBanners() {
        String host = SpCloudUtil.getStripRegionHost(MyApplication.userName);
        if (host.equals("")) {
            return;
        }
        NetManager.getInstance().setHost(host);
        NetManager.getInstance().getRequestApi().getBanner(MyApplication.accessToken, MyApplication.userName,
                Method.getUserNation(this)).enqueue(new Callback<Advertisement>() {
            @Override
            public void onResponse(Call<Advertisement> call, Response<Advertisement> response) {
                Advertisement advertisement = response.body();
                if (response.code() == 200 && advertisement != null && advertisement.isSwitchState()
                        && advertisement.getAdsList() != null) {
                    // The banners are replaced only on full success (200, a body, switch on and a
                    // list); otherwise the previous ones stay.
                    MyApplication.banners.clear();
                    MyApplication.banners.addAll(advertisement.getAdsList());
                    if (progressHandler != null) {
                        progressHandler.sendEmptyMessage(100);
                    }
                }
            }

            @Override
            public void onFailure(Call<Advertisement> call, Throwable t) {
                AndonLogUtils.logError(TAG, "banner: " + t);
            }
        });
    }
}
