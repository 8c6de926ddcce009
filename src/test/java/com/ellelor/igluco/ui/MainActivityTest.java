/*
 * Drives MainActivity under Robolectric to check two parts of its selection mode: a confirmed
 * delete broadcasts the checked readings, and a switch of the history to another tab hides the
 * select control. Before each test the activity opens on tab 0. A not-exported receiver for
 * "clickselect" then records every such intent in clickSelect, so the tests read what the activity
 * broadcast rather than the state of any list.
 */
package com.ellelor.igluco.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.ellelor.igluco.ui.history.History_Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;
    private final List<Intent> clickSelect = new ArrayList<>();

    @Before
    public void openMain() throws Exception {
        Screens.startCloud();
        // currentTab is static, so it is reset before each build; a value left by an earlier test
        // would make the activity open on another tab.
        MainActivity.currentTab = 0;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The receiver is registered only after setup(), so it records just the broadcasts sent
        // after the activity exists. RECEIVER_NOT_EXPORTED limits it to the app's own broadcasts.
        ContextCompat.registerReceiver(main, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clickSelect.add(intent);
            }
        }, new IntentFilter("clickselect"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Enters selection mode through the select control, then reports two empty readings as checked
     * and returns that list.
     */
    private ArrayList<History_Data> checkTwoReadings() {
        main.findViewById(R.id.main_select_txt).performClick();
        ArrayList<History_Data> checked = new ArrayList<>();
        checked.add(new History_Data());
        checked.add(new History_Data());
        main.onSelectionChanged(checked);
        return checked;
    }

    @Test
    public void checkedReadingsAreHandedToTheHistoryListForDeleting() {
        checkTwoReadings();
        main.findViewById(R.id.main_delete_txt).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        ((LinearLayout) confirm.getWindow().findViewById(R.id.buttonLayout)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The newest recorded intent is the delete request. isDelete is read with a default of 0,
        // so a missing extra fails the check, and deleteDatas must carry both checked readings.
        Intent delete = clickSelect.get(clickSelect.size() - 1);
        assertEquals(1, delete.getIntExtra("isDelete", 0));
        assertEquals(2, delete.getParcelableArrayListExtra("deleteDatas").size());
    }

    @Test
    public void onlyTheHistoryListCanBeSelected() {
        // historyTab 1 is a tab on which the select control must end up GONE. setPackage keeps the
        // broadcast inside this app.
        Intent logbook = new Intent("isSlectedHistoryTab");
        logbook.putExtra("historyTab", 1);
        logbook.setPackage(main.getPackageName());
        main.sendBroadcast(logbook);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.findViewById(R.id.main_select_txt).getVisibility());
    }
}
