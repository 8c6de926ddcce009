/*
 * Robolectric tests for the result screen shown after a meter reading. Each test saves a reading
 * through SyncDataUtil and opens AutomaticResultActivity on its id with openResult. It then drives
 * views and answers started activities with fake results, and checks the rows left in TB_BGResult,
 * its TB_BGResult_up queue, TB_Medicine and TB_Media through row. The fields db and reading are
 * shared state: aMeasuredReading clears every table and stores a 130 reading, and tests that save
 * another reading reassign reading so openResult and row follow the newest one.
 */
package com.ellelor.igluco.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.db.Data_TB_Media;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.ui.measure.ChangeMealPeriodActivity;
import com.ellelor.igluco.ui.measure.MedicationListActivity;
import com.ellelor.igluco.ui.measure.SyncDataUtil;
import com.ellelor.igluco.utils.manage.FileUtils;
import com.ellelor.igluco.utils.view.PhotoDialog;
import com.samsung.android.sdk.healthdata.HealthDataResolver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class AutomaticResultActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private DataBaseTools db;
    /**
     * PhoneDataID returned by saveBGResult; both openResult and row read it, so reassigning it
     * retargets the screen and every row lookup at once.
     */
    private String reading;

    /** A meter has just measured 130. */
    @Before
    public void aMeasuredReading() {
        db = new DataBaseTools(app);
        // Starts each test from empty tables, which the zero and one row counts in the tests rely
        // on.
        db.deleteAllTableData();
        // Set before the reading is saved and before any screen opens.
        MyApplication.userName = "ann@example.com";
        reading = new SyncDataUtil(db).saveBGResult(130, "BG5S", app);
    }

    private AutomaticResultActivity openResult() {
        // The insulin id is empty and fromWhichActivity is 10, the same value
        // BG5sMeasureActivityTest requires the measure screen to pass when it opens this screen.
        Intent intent = new Intent(app, AutomaticResultActivity.class).putExtra("dataId_bg", reading)
                .putExtra("dataId_insulin", "").putExtra("fromWhichActivity", 10);
        // setup runs the create, start and resume steps, so the views exist before any
        // findViewById.
        return Robolectric.buildActivity(AutomaticResultActivity.class, intent).setup().get();
    }

    private Cursor row(String table, String where) {
        // The where clause is built by concatenation, so an extra condition passed in must start
        // with " AND". The caller closes the cursor; when nothing matches, getCount is 0, which
        // the delete test checks.
        Cursor c = db.selectData(table, null, "PhoneDataID = '" + reading + "'" + where);
        c.moveToFirst();
        return c;
    }

    @Test
    public void theMealCarbsAndNoteAddedToAReadingAreSavedForSyncing() {
        AutomaticResultActivity result = openResult();
        // Tapping the meal row must start ChangeMealPeriodActivity for a result, which the next
        // lines take and answer.
        result.findViewById(R.id.mealperiod_rel).performClick();
        ShadowActivity screen = shadowOf(result);
        ShadowActivity.IntentForResult picker = screen.getNextStartedActivityForResult();
        assertEquals(ChangeMealPeriodActivity.class.getName(), picker.intent.getComponent().getClassName());
        // receiveResult delivers the reply to the screen's onActivityResult as if the picker had
        // returned meal type 3 with isClick set.
        screen.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("mealtype", 3).putExtra("isClick", true));
        ((EditText) result.findViewById(R.id.carbs_edit)).setText("45");
        ((EditText) result.findViewById(R.id.input_result_note_edit)).setText("after a walk");
        result.findViewById(R.id.save_rel).performClick();

        // The same three values must reach both the logbook table and its upload queue, so edits
        // are kept locally and sent on the next sync.
        for (String table : new String[]{"TB_BGResult", "TB_BGResult_up"}) {
            Cursor c = row(table, "");
            assertEquals(table, 3, c.getInt(c.getColumnIndex("MTimeType")));
            assertEquals(table, "45", c.getString(c.getColumnIndex("meal")));
            assertEquals(table, "after a walk", c.getString(c.getColumnIndex("Note")));
            c.close();
        }
        // Saving ends by starting MainActivity, and the showRating extra must be true.
        Intent home = screen.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("showRating", false));
    }

    @Test
    public void aDeletedReadingLeavesTheLogbookAndIsQueuedAsDeleted() {
        AutomaticResultActivity result = openResult();
        result.findViewById(R.id.delete_rel).performClick();
        // The assertion fails unless Screens.tap reports tapping the button labelled with the
        // delete string in the confirmation dialog.
        assertTrue(Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), result.getString(R.string.delete)));

        assertEquals(0, row("TB_BGResult", "").getCount());
        // The reading leaves the logbook but its queue row remains, marked with ChangeType 2.
        assertEquals(1, row("TB_BGResult_up", " AND ChangeType = 2").getCount());
        assertTrue(result.isFinishing());
    }

    @Test
    public void readingsBeyondTheMetersRangeShowHighOrLowWithAWarning() {
        // Both values are past the limits used here: 700 is above 600, so it expects the high text
        // and warning; 15 is not, so it expects the low ones.
        for (int value : new int[]{700, 15}) {
            // Each pass saves and opens a new reading, because reading moves to it.
            reading = new SyncDataUtil(db).saveBGResult(value, "BG5S", app);
            AutomaticResultActivity result = openResult();
            String expected = result.getString(value > 600 ? R.string.high : R.string.low);
            assertEquals(expected, ((TextView) result.findViewById(R.id.bgvalue_txt)).getText().toString());
            assertEquals(result.getString(value > 600 ? R.string.warning_high : R.string.warning_low),
                    ((TextView) result.findViewById(R.id.txt_warning_highorlow)).getText().toString());
        }
    }

    @Test
    public void aMeasuredReadingIsMirroredToSamsungHealthOnceTheSettingsConnectedIt() {
        // Opening MainActivity on tab 2 puts shealth_layout on screen; tapping it connects the
        // health store before the result screen opens.
        MainActivity.currentTab = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work the activity posted to the main looper before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.shealth_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        openResult();
        // A one-element array lets the listener lambda write the value it reads.
        float[] mirrored = new float[1];
        new HealthDataResolver(null, null).read(new HealthDataResolver.ReadRequest.Builder()
                .setDataType("com.samsung.health.blood_glucose").setProperties(new String[]{"glucose"}).build())
                .setResultListener(read -> {
                    Cursor health = read.getResultCursor();
                    // moveToLast takes the newest stored glucose; with no rows the value stays 0
                    // and the assertion fails.
                    mirrored[0] = health.moveToLast() ? health.getFloat(0) : 0;
                });
        // The read result is delivered through the main looper, so idling runs the listener before
        // the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // the result screen hands the store mmol/L until it has read the user's unit
        assertEquals(130 / 18f, mirrored[0], 0.1f);
    }

    /** Picks a medicine in the medicine list screen, as the "add" row does. */
    private static void pickMedicine(AutomaticResultActivity result, String name, int type) {
        // Tapping the first medicine row must start MedicationListActivity for a result; the reply
        // carries name, nickname and type.
        result.findViewById(R.id.medsname1_rel).performClick();
        ShadowActivity screen = shadowOf(result);
        ShadowActivity.IntentForResult picker = screen.getNextStartedActivityForResult();
        assertEquals(MedicationListActivity.class.getName(), picker.intent.getComponent().getClassName());
        screen.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("MedicineName", name)
                .putExtra("MedicineNickName", name).putExtra("MedicineType", type));
    }

    private static View medicineRow(AutomaticResultActivity result, int position) {
        ListView list = result.findViewById(R.id.meds_list);
        // Builds the row through the adapter's getView with no recycled view, so clicks go through
        // whatever listeners getView attaches.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void aRemovedMedicineIsQueuedForItsOwnRecordOnly() {
        // On the first reading a medicine is picked, removed and the screen left by back without
        // saving.
        AutomaticResultActivity first = openResult();
        pickMedicine(first, "Metformin", 1);
        medicineRow(first, 0).findViewById(R.id.delmeds1_rel).performClick();
        first.findViewById(R.id.back_rel).performClick();

        // A second reading at 131 gives a separate record; saving it unchanged must leave
        // TB_Medicine empty, so the removal on the first record queued nothing for this one.
        reading = new SyncDataUtil(db).saveBGResult(131, "BG5S", app);
        openResult().findViewById(R.id.save_rel).performClick();
        assertEquals(0, row("TB_Medicine", "").getCount());
    }

    @Test
    public void aTookToggleSetByHandOnOneRecordDoesNotHoldItOnAnother() {
        // The took toggle is set on the first reading's screen, which is never saved.
        openResult().findViewById(R.id.took_oral_img_rel).performClick();

        reading = new SyncDataUtil(db).saveBGResult(131, "BG5S", app);
        AutomaticResultActivity result = openResult();
        pickMedicine(result, "Metformin", 1);
        medicineRow(result, 0).findViewById(R.id.delmeds1_rel).performClick();
        // On the second reading the only medicine is removed before saving, and Medication must
        // read 0 rather than the state toggled on the other record.
        result.findViewById(R.id.save_rel).performClick();
        Cursor c = row("TB_BGResult", "");
        assertEquals(0, c.getInt(c.getColumnIndex("Medication")));
    }

    @Test
    public void anOralDoseStartedWithAPointIsTakenAsTyped() {
        AutomaticResultActivity result = openResult();
        pickMedicine(result, "Metformin", 1);
        EditText dose = medicineRow(result, 0).findViewById(R.id.medsdose1_edit);
        // The text passes through ".", a lone point, before ".5"; the saved dose must be 0.5.
        dose.setText(".");
        dose.setText(".5");
        result.findViewById(R.id.save_rel).performClick();
        Cursor c = row("TB_Medicine", "");
        assertEquals(0.5f, c.getFloat(c.getColumnIndex("medicineValue")), 0.001f);
    }

    @Test
    public void aNewVoiceNoteIsSavedWithItsLengthAndReopens() {
        // The microphone permission is granted before opening, since the first tap starts
        // recording.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AutomaticResultActivity result = openResult();
        result.findViewById(R.id.image_voice_state).performClick();
        // Advances the main looper clock by three seconds between the start and stop taps, so the
        // recording lasts three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        result.findViewById(R.id.image_voice_state).performClick();
        result.findViewById(R.id.save_rel).performClick();

        Cursor c = row("TB_BGResult", "");
        // The length is stored in seconds as text, "3", and the reopened screen must show it as
        // "0:03".
        assertEquals("3", c.getString(c.getColumnIndex("recordTime")));
        // Lets pending work from the save finish before the screen is opened again.
        shadowOf(Looper.getMainLooper()).idle();
        AutomaticResultActivity reopened = openResult();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0:03", ((TextView) reopened.findViewById(R.id.record_time)).getText().toString());
    }

    /** Takes a photo with a camera app that hands back only its thumbnail. */
    private void takePhoto(AutomaticResultActivity result) {
        // Storage is set as mounted and the camera permission granted before the camera button is
        // tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        result.findViewById(R.id.input_result_camera_bg).performClick();
        ((PhotoDialog) ShadowDialog.getLatestDialog()).getChooseView().performClick();
        ShadowActivity screen = shadowOf(result);
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The reply has only the "data" extra holding a 200 by 200 bitmap, the thumbnail path,
        // with no output file.
        screen.receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aPhotoFromTheCameraIsListedOnTheSavedReading() {
        AutomaticResultActivity result = openResult();
        takePhoto(result);
        result.findViewById(R.id.save_rel).performClick();
        // Only photo rows, FileType 1, are read; the first row's path must equal the whole set of
        // paths the reading lists.
        Cursor c = row("TB_Media", " AND FileType = 1");
        assertTrue(c.moveToFirst());
        assertEquals(new HashSet<>(Arrays.asList(c.getString(c.getColumnIndex("FilePath")))), shownPhotos());
    }

    /** Gives the reading one stored photo, adds photos, removes one, saves and returns the paths of its photo rows. */
    private Set<String> photosAfter(int added, int removedPosition) throws Exception {
        // A real 8 by 8 PNG is written under FileUtils.SDPATH so the screen has a stored photo
        // file to load; the parent folder is created first.
        File stored = new File(FileUtils.SDPATH, "stored.png");
        stored.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(stored)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A media row for the stored photo, tied to the reading by PhoneDataID.
        Data_TB_Media media = new Data_TB_Media();
        media.setChangeType(1);
        media.setFileID("stored");
        media.setFilePath(stored.getPath());
        media.setFileType(1);
        media.setiHealthID(MyApplication.userName);
        media.setPhoneDataID(reading);
        db.addData("TB_Media", media);
        // The reading itself lists the stored photo by setting mealPhoto and mealPhotoPaths.
        db.updateData("TB_BGResult", "PhoneDataID = '" + reading + "'",
                "mealPhoto=1,mealPhotoPaths='" + stored.getPath() + "'");

        AutomaticResultActivity result = openResult();
        for (int i = 0; i < added; i++) {
            takePhoto(result);
        }
        GridView grid = result.findViewById(R.id.noScrollgridview);
        // Taps the delete button of the grid item at removedPosition; the tests use 0 for the
        // stored photo and 1 for the first new one.
        grid.getAdapter().getView(removedPosition, null, grid).findViewById(R.id.item_grida_bt).performClick();
        result.findViewById(R.id.save_rel).performClick();

        Set<String> paths = new HashSet<>();
        // Collects the paths of every photo row left for the reading after saving.
        Cursor c = db.selectData("TB_Media", null, "PhoneDataID = '" + reading + "' AND FileType = 1");
        while (c.moveToNext()) {
            paths.add(c.getString(c.getColumnIndex("FilePath")));
        }
        c.close();
        return paths;
    }

    /** The photos the saved reading lists, each of which must keep its media row. */
    private Set<String> shownPhotos() {
        Cursor c = row("TB_BGResult", "");
        // mealPhotoPaths is comma separated; splitting an empty string yields one empty entry,
        // which the next line drops.
        Set<String> paths = new HashSet<>(Arrays.asList(c.getString(c.getColumnIndex("mealPhotoPaths")).split(",")));
        paths.remove("");
        return paths;
    }

    @Test
    public void photosKeptNextToARemovedOneKeepTheirMedia() throws Exception {
        // a stored photo and two new ones; the first new one is removed
        Set<String> media = photosAfter(2, 1);
        assertEquals(2, shownPhotos().size());
        assertEquals(shownPhotos(), media);

        // a stored photo and a new one; the stored one is removed
        db.deleteAllTableData();
        reading = new SyncDataUtil(db).saveBGResult(131, "BG5S", app);
        // Stored photo plus one new one, the stored one removed: one photo remains, with only its
        // media row.
        media = photosAfter(1, 0);
        assertEquals(1, shownPhotos().size());
        assertEquals(shownPhotos(), media);
    }
}
