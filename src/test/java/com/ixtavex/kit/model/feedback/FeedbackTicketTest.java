/*
 * Drives the kit's feedback submit screen under Robolectric and checks what a submit leads to.
 * setUp fills FeedbackCenter's static state with the ticket's identity and both category levels,
 * so every screen built afterwards reads those values. The submit helper types a description,
 * clicks submit and drains the main looper so that work posted by the click runs before anything
 * is asserted. openHistory builds the history screen and lays its list out by hand. The other
 * tests cut the network, attach a gallery image when there are no logs to zip, or list a network
 * that has no info.
 */
package com.ixtavex.kit.model.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtavex.kit.R;
import com.ixtavex.kit.base.AndonKitBaseApplication;
import com.ixtavex.kit.model.feedback.history.AndonKitLogHistoryActivity;
import com.ixtavex.kit.model.feedback.submitLog.AndonKitSubmitUpDataActivity;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

import zendesk.support.Request;
import zendesk.support.Support;

/**
 * Contact support: a ticket sent from the kit's submit screen is listed by its history screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndonKitBaseApplication.class)
public class FeedbackTicketTest {

    /**
     * Runs before every test, so the levels are set again even if an earlier test in the same
     * process changed them.
     */
    @Before
    public void setUp() {
        FeedbackCenter.init("1001", "4.10.1", "user@example.com", "Ann", "brivaza.androidBg.start", "test",
                "platform", "us", "Pixel", "14", "iGluco");
        // The history row is expected to show these two levels run together with no separator,
        // "iGlucoFound a Bug", as the first test checks.
        FeedbackCenter.setLevel1("iGluco");
        FeedbackCenter.setLevel2("Found a Bug");
    }

    /**
     * Sets the description field, clicks submit, then idles the main looper so that anything the
     * click posted to the main thread has run before the caller asserts.
     */
    private static void submit(AndonKitSubmitUpDataActivity screen, String description) {
        ((EditText) screen.findViewById(R.id.et_data)).setText(description);
        screen.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView openHistory() {
        // Builds the history activity through its lifecycle, then idles the looper so the list's
        // adapter can be filled before the list is used.
        AndonKitLogHistoryActivity history = Robolectric.buildActivity(AndonKitLogHistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = history.findViewById(R.id.rv_list);
        // The list is measured at exactly 1080x1920 and laid out by hand so that its adapter's
        // rows are bound to child views and getChildAt(0) returns the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void submittedTicketShowsInHistory() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist before the helper looks them up.
        AndonKitSubmitUpDataActivity screen = Robolectric.buildActivity(AndonKitSubmitUpDataActivity.class).setup().get();
        submit(screen, "The meter shows E4 after each strip");

        // The log zip (logs are on by default) was uploaded, then the request created.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_show_success).getVisibility());

        RecyclerView list = openHistory();
        assertEquals(View.VISIBLE, list.getVisibility());
        // A single row is expected: the request that the submit above created.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView row = list.getChildAt(0).findViewById(R.id.tv_device_type);
        assertTrue(row.getText().toString().contains("The meter shows E4 after each strip"));
        // The row text holds level1 and level2 from setUp joined with no space.
        assertTrue(row.getText().toString().contains("iGlucoFound a Bug"));
    }

    private static int requestCount() {
        // The count is kept in a one-element array because the anonymous callback can capture only
        // effectively final locals, though it may still change the array's content.
        int[] count = new int[1];
        Support.INSTANCE.provider().requestProvider().getAllRequests(new ZendeskCallback<List<Request>>() {
            @Override
            public void onSuccess(List<Request> requests) {
                count[0] = requests.size();
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        });
        // Idling lets a callback posted to the main thread run before count[0] is read; on error,
        // or if the callback has not run, 0 is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return count[0];
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        AndonKitSubmitUpDataActivity screen = Robolectric.buildActivity(AndonKitSubmitUpDataActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The baseline count is read before the network is cut, and the last assertion compares
        // against it.
        int before = requestCount();
        // With no active network info, code that reads getActiveNetworkInfo sees the device as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(screen, "No network here");

        // GONE means the success panel never appeared, so nothing was reported as sent.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_show_success).getVisibility());
        // The same count as before means submitting offline created no request.
        assertEquals(before, requestCount());
    }

    @Test
    public void withAnImageAndNoLogToZipTheImageIsUploaded() throws IOException {
        AndonKitSubmitUpDataActivity screen = Robolectric.buildActivity(AndonKitSubmitUpDataActivity.class).setup().get();
        // Logs stay on, but there is no log of the last days to zip.
        com.tencent.mars.xlog.Log.appenderClose();
        // Config is written in full here because the simple name refers to Robolectric's @Config
        // annotation that this class imports.
        File[] logs = new File(com.ixtavex.kit.config.Config.xlogDir).listFiles();
        // listFiles gives null when the folder does not exist, and that case is treated as having
        // no files to delete.
        for (File log : logs == null ? new File[0] : logs) {
            log.delete();
        }
        // A tiny 8x8 JPEG in the app cache is enough, since only its file Uri is handed back as
        // the picker result.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "strip.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        screen.findViewById(R.id.btn_add_img).performClick();
        // Choosing the gallery starts an activity for result, which Robolectric records instead of
        // launching.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_from_gallery).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The recorded pick intent is passed back so that the result matches its request code,
        // with RESULT_OK and the photo's Uri as the returned data.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        // The first slot of the image strip shows once the picked image has been added.
        assertEquals(View.VISIBLE, ((ViewGroup) screen.findViewById(R.id.ll_iv_list)).getChildAt(0).getVisibility());

        ((EditText) screen.findViewById(R.id.et_data)).setText("Photo of the strip attached");
        // Unlike submit(), this click is not followed by idling the main looper, which is why the
        // loading dialog can still be seen.
        screen.findViewById(R.id.btn_submit).performClick();

        // The image is being uploaded (its reply is left queued, so no ticket is made here).
        assertTrue(screen.isLoadingDialogShowing());
    }

    @Test
    public void aNetworkGoneBeforeItsInfoIsReadLeavesTheScreenWorking() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager connectivity = shadowOf(cm);
        connectivity.clearAllNetworks();
        // Network 1 is added with null info, so anything that reads this network's info gets null.
        connectivity.addNetwork(ShadowNetwork.newInstance(1), null);
        // Network 2 is given whatever getActiveNetworkInfo returns at this point, after the
        // networks were cleared.
        connectivity.addNetwork(ShadowNetwork.newInstance(2), cm.getActiveNetworkInfo());

        AndonKitSubmitUpDataActivity screen = Robolectric.buildActivity(AndonKitSubmitUpDataActivity.class).setup().get();

        // The screen is expected to report connected even though one of the listed networks has
        // null info.
        assertTrue(screen.isNetworkConnected());
    }
}
