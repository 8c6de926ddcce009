/*
 * Shows the saved reminders in a list, opens a tapped reminder for editing, starts the add screen,
 * and offers a multi-select mode for deleting several reminders at once. Switching into and out of
 * that mode goes through "clickRecover" and "clickselect" broadcasts, which this activity sends
 * and also handles in its own receiver; the receiver then rebuilds the adapter with the matching
 * edit flag. Every adapter shares the one `reminders` list, and the adapter reports the current
 * selection through onSelectionChanged. Each onResume reloads that list from
 * SettingFragmentDelegate and checks notification permission; the receiver lives from onCreate to
 * onDestroy.
 */
package com.ellelor.igluco.ui.settings.management.reminders;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.ReminderDataClass;
import com.ellelor.igluco.model.settings.dao.SettingFragmentDelegate;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.view.SystemBarTintManager;
import com.ixtavex.kit.permission.PermissionHelper;
import com.ixtavex.kit.permission.PermissionUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

import brivaza.androidBg.start.R;

public class RemindersListActivity extends BaseActivityCommon implements View.OnClickListener,
        SettingsReminderAdapter.OnButtonClickListener {
    private ListView reminderListView;
    private TextView noRemindersText;
    private RelativeLayout deleteLayout;
    private RelativeLayout addLayout;
    private RelativeLayout backLayout;
    private TextView titleText;
    private ImageView titleImage;
    private SettingsReminderAdapter adapter;
    private ArrayList<ReminderDataClass> reminders;
    /**
     * Filled only by onSelectionChanged, and read by the delete button added in the receiver. It
     * starts empty, so pressing delete before any selection just sends the "leave selection"
     * broadcast.
     */
    private ArrayList<ReminderDataClass> selectedReminders = new ArrayList<>();
    /**
     * Passed to each new adapter. While true, tapping a row does not open the editor.
     */
    private boolean isEditMode = false;
    private RelativeLayout deleteButton;
    /**
     * Holds the last "clickRecover" extra: 1 enters delete mode; 0, or a missing extra, returns to
     * normal mode.
     */
    private int recoverState = 0;
    /**
     * Holds the last "isSelected" extra: 1 shows the "0 selected" header, any other value restores
     * the normal title.
     */
    private int selectedState = 0;
    private RelativeLayout popupDeleteLayout;
    /**
     * Given only to the adapters built in initViews and loadReminders; the adapters the receiver
     * builds get null. Whatever message arrives, it switches the screen to the empty state and
     * leaves edit mode.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            reminderListView.setVisibility(View.GONE);
            noRemindersText.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            isEditMode = false;
        }
    };

    /**
     * Runs on every resume. It does nothing once notifications are enabled. On Android 13 and
     * later it asks for the runtime permission and falls back to the settings screen only when the
     * system will no longer show the prompt. On older versions, where there is no runtime
     * notification permission, it opens the settings screen straight away.
     */
    private void requestNotificationPermission() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();

        if (!areNotificationsEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PermissionHelper.requestNotificationPermission(this, new PermissionUtil.OnGrantResultListener() {
                    @Override
                    public void onNoAsk(String s) {
                        AndonLogUtils.log("RemindersListActivity", "onRequestNoAsk" + s);
                        openNotificationSettings(RemindersListActivity.this);
                    }

                    @Override
                    public void onRefuse(String s) {
                        AndonLogUtils.log("RemindersListActivity", "onRequestRefuse" + s);
                    }

                    @Override
                    public void onAllow(String s) {
                        AndonLogUtils.log("RemindersListActivity", "onRequestAllow" + s);
                    }
                });
            } else {
                openNotificationSettings(this);
            }
        }
    }

    /**
     * A "clickRecover" broadcast carries no "isSelected" extra, so it first runs the else branch
     * below with selectedState 0 and then the recoverState 1 branch. A "clickselect" broadcast
     * with isSelected 0 carries no "clickRecover" extra, so recoverState becomes 0 and the screen
     * leaves edit mode.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            selectedState = intent.getIntExtra("isSelected", 0);
            if (selectedState == 1) {
                titleText.setText("0 " + getResources().getString(R.string.numberselected));
                titleImage.setImageResource(R.drawable.list_check_1);
                addLayout.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.GONE);
                titleText.setText(getResources().getString(R.string.reminders));
                titleImage.setImageResource(R.drawable.actionbar_blood);
                addLayout.setVisibility(View.VISIBLE);
                // The delete entry is shown only when there is something to delete; an empty list
                // keeps it in whatever state it already has.
                if (reminders.size() != 0) {
                    deleteLayout.setVisibility(View.VISIBLE);
                }
            }
            recoverState = intent.getIntExtra("clickRecover", 0);
            if (recoverState == 0) {
                deleteButton.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
                if (reminders.size() != 0) {
                    deleteLayout.setVisibility(View.VISIBLE);
                }
                isEditMode = false;
                // A fresh adapter is needed because the edit flag is passed only through the
                // constructor.
                adapter = new SettingsReminderAdapter(RemindersListActivity.this, reminders, isEditMode, null);
                adapter.notifyDataSetChanged();
                reminderListView.setAdapter(adapter);
            } else if (recoverState == 1) {
                titleText.setText("0 " + getResources().getString(R.string.numberselected));
                titleImage.setImageResource(R.drawable.list_check_1);
                isEditMode = true;
                adapter = new SettingsReminderAdapter(RemindersListActivity.this, reminders, isEditMode, null);
                adapter.notifyDataSetChanged();
                reminderListView.setAdapter(adapter);
                deleteLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                // This listener is set again each time delete mode is entered, and each time it
                // replaces the previous one.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedReminders.size() > 0) {
                            // The in-memory list is trimmed only when every delete succeeded. On a
                            // failure the list and delete mode stay as they are.
                            if (deleteReminders(selectedReminders)) {
                                reminders.removeAll(selectedReminders);
                                adapter = new SettingsReminderAdapter(RemindersListActivity.this, reminders, true, null);
                                adapter.notifyDataSetChanged();
                                reminderListView.setAdapter(adapter);
                                if (reminders.size() == 0) {
                                    reminderListView.setVisibility(View.GONE);
                                    noRemindersText.setVisibility(View.VISIBLE);
                                    deleteLayout.setVisibility(View.GONE);
                                    addLayout.setVisibility(View.VISIBLE);
                                }
                                // Sending "clickselect" with 0 makes the receiver above drop out
                                // of delete mode and restore the title, so the screen leaves
                                // selection whether or not anything was deleted.
                                Intent intent = new Intent("clickselect");
                                intent.putExtra("isSelected", 0);
                                sendBroadcast(intent);
                            }
                        } else {
                            Intent intent = new Intent("clickselect");
                            intent.putExtra("isSelected", 0);
                            sendBroadcast(intent);
                        }
                    }
                });
            }
        }
    };

    /**
     * Disable permanent key menu.
     */
    private void disablePermanentMenuKey() {
        // Sets the private sHasPermanentMenuKey flag through reflection. Any failure, such as the
        // field being absent, is printed and ignored, and the activity carries on unchanged.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews() {
        deleteButton = (RelativeLayout) findViewById(R.id.delete);
        reminderListView = (ListView) findViewById(R.id.reminderslist);
        noRemindersText = (TextView) findViewById(R.id.noreminders_txt);
        deleteLayout = (RelativeLayout) findViewById(R.id.delete_rel);
        addLayout = (RelativeLayout) findViewById(R.id.add_rel);
        backLayout = (RelativeLayout) findViewById(R.id.back_rel);
        titleText = (TextView) findViewById(R.id.title_txt);
        titleImage = (ImageView) findViewById(R.id.blood_img);
        noRemindersText.setTypeface(MyApplication.regularTypeface);
        // The delete entry's listener set here is replaced further down by the one that opens the
        // popup, so onClick never sees delete_rel.
        deleteLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        // Starts empty; loadReminders fills it on the first onResume.
        reminders = new ArrayList<ReminderDataClass>();
        adapter = new SettingsReminderAdapter(RemindersListActivity.this, reminders, isEditMode, handler);
        reminderListView.setAdapter(adapter);

        reminderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalysisUtils.getInstance().logEvent("Settings_Reminder_EditButton"); //添加编辑的点击事件
                // In edit mode a row tap is left to the adapter for selection. Otherwise the
                // tapped reminder is passed to EditRemindersActivity as a Serializable under
                // "dataclass".
                if (!isEditMode) {
                    Bundle bd = new Bundle();
                    bd.putSerializable("dataclass", (Serializable) reminders.get(position));
                    Intent intent = new Intent();
                    intent.setClass(RemindersListActivity.this, EditRemindersActivity.class);
                    intent.putExtras(bd);
                    startActivity(intent);
                }
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisUtils.getInstance().logEvent("Settings_Reminder_DeleteButton"); //添加删除的点击事件
                showDeletePopup(deleteLayout);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTranslucent(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status-bar bit, so the other window flags are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Shows a small menu just below the delete entry, moved up 100 pixels so it overlaps it. The
     * empty background drawable together with outside-touchable lets a tap outside dismiss the
     * popup.
     */
    private void showDeletePopup(View text) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.upload_delete, null);
        popupDeleteLayout = (RelativeLayout) popupView.findViewById(R.id.del_rel);
        final PopupWindow popupWindow = new PopupWindow(popupView);
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        text.getLocationOnScreen(location);
        popupWindow.showAsDropDown(text, 0, -100);
        popupDeleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picking the menu item enters delete mode through the receiver instead of
                // directly, so the same code handles both ways into the mode.
                Intent intent = new Intent("clickRecover");
                intent.putExtra("clickRecover", 1);
                sendBroadcast(intent);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Sends both the older "app_package"/"app_uid" extras and the EXTRA_APP_PACKAGE key, so the
     * settings screen can find the app on old and new Android versions.
     */
    public void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * Deletes in order and stops at the first failure. For example, with three items where the
     * second fails, the first stays deleted, the third is not tried, and false comes back. An
     * empty list returns false.
     */
    private boolean deleteReminders(ArrayList<ReminderDataClass> list) {
        boolean isSuccess = false;
        for (int i = 0; i < list.size(); i++) {
            isSuccess = SettingFragmentDelegate.getInstance(this).deleteReminder(list.get(i));
            if (!isSuccess) {
                break;
            }
        }
        return isSuccess;

    }

    private void loadReminders() {
        // The list is cleared and refilled in place, since adapters already built hold a reference
        // to this same object.
        reminders.clear();
        reminders.addAll(SettingFragmentDelegate.getInstance(this).getReminders());
        // Rebuilt with the handler and the current edit flag, so the adapter matches the mode the
        // screen is in.
        adapter = new SettingsReminderAdapter(RemindersListActivity.this, reminders, isEditMode, handler);
        reminderListView.setAdapter(adapter);
        if (reminders.size() == 0) {
            reminderListView.setVisibility(View.GONE);
            noRemindersText.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        } else {
            reminderListView.setVisibility(View.VISIBLE);
            noRemindersText.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSelectionChanged(ArrayList<ReminderDataClass> mdataclass) {
        titleText.setText(mdataclass.size() + " " + getResources().getString(R.string.numberselected));
        selectedReminders = mdataclass;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_rel) {
            finish();
        } else if (id == R.id.add_rel) {
            AnalysisUtils.getInstance().logEvent("Settings_Reminder_AddButton"); //添加的点击事件

            Intent intent = new Intent();
            intent.setClass(RemindersListActivity.this, NewRemindersActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int currentVersion = Build.VERSION.SDK_INT;
        // The translucent flag has to be set before the tint manager is created and before the
        // content view is set, so the tint can draw the coloured bar under the status bar.
        setStatusBarTranslucent(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.top_bg_color);
        setContentView(R.layout.activity_reminderslist);
        disablePermanentMenuKey();
        initViews();
        AnalysisUtils.getInstance().logEvent("Settings_ReminderPage"); //添加界面
        IntentFilter filter = new IntentFilter("clickRecover");
        filter.addAction("clickselect");
        // Not exported, so only this app's broadcasts reach the receiver. It is registered after
        // initViews because its handlers touch the views found there.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up reminders that were added or edited in the screens
        // this activity starts.
        loadReminders();
        if (reminders.size() != 0) {
            deleteLayout.setVisibility(View.VISIBLE);
        }
        requestNotificationPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would keep a reference
        // to the destroyed activity.
        unregisterReceiver(receiver);
    }
}
