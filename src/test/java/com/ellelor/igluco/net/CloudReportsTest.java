/*
 * Drives app code against a local CloudServer and checks the reports it keeps in its cloud.json.
 * These are the push token sent when the app starts, a meter error logged with the account, and
 * the review score of a rating, where five stars lead on to the store; a refused rating must not
 * crash the app. Setup calls CloudStandIn.start() for its resets, then starts a second server on a
 * fresh folder and points the hosts and NetManager at it before signing in. report() rereads the
 * file on each call, which lets awaitReport poll until a report of a kind appears.
 */
package com.ellelor.igluco.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.RatingBar;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.fcm.MyFirebaseInstanceIDService;
import com.ellelor.igluco.net.backgroundtimer.LoopControl;
import com.ellelor.igluco.net.newapi.NetManager;
import com.ellelor.igluco.net.newapi.SpManager;
import com.ellelor.igluco.ui.MainActivity;
import com.ellelor.igluco.ui.SignedIn;
import com.ellelor.igluco.ui.SplashActivity;
import com.ellelor.igluco.ui.afterRegister.SetUpDeviceActivity;
import com.ellelor.igluco.utils.bgManager.BG1BroadcastReceiver;
import com.ellelor.igluco.utils.view.RatingDialog;
import com.ellelor.igluco.utils.view.ShareRatingDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtavex.kit.model.feedback.request.AndonKitFeedbackAddress;
import com.ixtavex.kit.utils.AndonSharedPrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import brivaza.androidBg.start.R;
import cloud.CloudServer;

/**
 * What the app reports to the cloud: the push token, meter errors, the rating. The stand-in here
 * keeps its data in a folder, where its reports are read and the ReviewScoreIG feature flag is
 * given.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudReportsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private File folder;
    private CloudServer cloud;
    /**
     * The signed-in account, which the push and error reports must carry.
     */
    private String account;

    @Before
    public void startACloudWithAFolder() throws Exception {
        // Resets the shared host settings and the app's database; the hosts it sets are replaced
        // below by this test's own server.
        CloudStandIn.start();
        folder = Files.createTempDirectory("cloud").toFile();
        // The feature flag config must be in the folder before the server starts on it; its
        // Resource is itself JSON held in a string, hence the escaped inner quotes.
        Files.write(new File(folder, "cloud.json").toPath(), ("{'featureFlags': [{'FeatureName': 'ReviewScoreIG', 'Resource':"
                + " '[{\"device\": \"BG5S\", \"online\": 2, \"manual\": 2, \"anonymous\": 2}]'}]}").getBytes());
        cloud = CloudServer.start(folder, 0);
        MyApplication.apiHost = MyApplication.backupApiHost = AndonKitFeedbackAddress.baseUrl = cloud.baseUrl();
        NetManager.hostSettings.put("region-api.example", cloud.baseUrl());
        NetManager.getInstance().setHost(cloud.baseUrl());
        account = SignedIn.user("amy", "US");
    }

    @After
    public void stopIt() throws Exception {
        // Stops the sync loop the screens may have started before its server goes away; calling
        // CloudStandIn.start() afterwards resets the hosts and database again for the next test.
        LoopControl.getInstance().cancelTimerLoop();
        cloud.stop();
        CloudStandIn.start();
    }

    /** The last report of the kind the cloud got, or null. */
    private JsonObject report(String kind) throws Exception {
        JsonObject found = null;
        // Walks all reports in file order and keeps the last one of the kind, so a later report of
        // the same kind wins; null if none matches. Until something is reported the file may lack
        // the array, and the loop then throws, which awaitReport counts as not yet.
        for (JsonElement report : JsonParser.parseString(new String(Files.readAllBytes(new File(folder, "cloud.json").toPath())))
                .getAsJsonObject().getAsJsonArray("reports")) {
            found = report.getAsJsonObject().get("Kind").getAsString().equals(kind) ? report.getAsJsonObject() : found;
        }
        return found;
    }

    private JsonObject awaitReport(String kind) throws Exception {
        // SignedIn.await repeats the check until report(kind) finds one; the file is then read
        // once more to return it.
        SignedIn.await(() -> {
            try {
                return report(kind) != null;
            } catch (Exception e) {
                return false;
            }
        });
        return report(kind);
    }

    @Test
    public void theNewPushTokenIsReportedOnlineWhenTheAppStarts() throws Exception {
        // onNewToken keeps the token in the kit's shared preferences, as the assert shows, before
        // any screen starts.
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onNewToken("push-token-1");
        assertEquals("push-token-1", AndonSharedPrefsUtils.getString("device_token"));
        // Puts this server's address in SpManager for the account, under the
        // _user_strip_region_host1 key.
        SpManager.getInstance().put(account, "_user_strip_region_host1", cloud.baseUrl());
        Robolectric.buildActivity(SplashActivity.class).setup();

        // Starting the splash screen must be followed by a pushinfo_collection report with the
        // account, the Online status and the stored token.
        JsonObject push = awaitReport("pushinfo_collection");
        assertEquals(account, push.get("Account").getAsString());
        assertEquals("Online", push.get("StatusAction").getAsString());
        assertEquals("push-token-1", push.get("GoogleToken").getAsString());
    }

    @Test
    public void aMeterErrorIsLoggedWithTheUser() throws Exception {
        BG1BroadcastReceiver receiver = BG1BroadcastReceiver.getInstance(context, new Handler(Looper.getMainLooper()));
        // An error intent with number 5; the device_logs report must carry it as ErrorCode, with
        // BG1 as DeviceType.
        receiver.onReceive(context, new Intent("action_measure_error_for_bg1").putExtra("error_num_for_bg1", 5));
        // The shared receiver goes, as a leaving screen's BG1Manager.destroy() clears it.
        receiver.closeBG1();

        JsonObject logs = awaitReport("device_logs");
        assertEquals(account, logs.get("Account").getAsString());
        // Datas holds a JSON array as a string, so it is parsed again; its first entry is this
        // error.
        JsonObject log = JsonParser.parseString(logs.get("Datas").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("5", log.get("ErrorCode").getAsString());
        assertEquals("BG1", log.get("DeviceType").getAsString());
    }

    /** The cloud's ReviewScoreIG flag asks for the app's own rating dialog; five stars lead to the store. */
    @Test
    public void aFiveStarRatingReachesTheCloudAndOpensTheStore() throws Exception {
        // Empties the review scores, so the wait below ends only once they are filled again after
        // the device setup screen starts.
        MyApplication.setReviewScores(new ArrayList<>());
        Robolectric.buildActivity(SetUpDeviceActivity.class).setup();
        SignedIn.await(() -> !MyApplication.getReviewScores().isEmpty());

        // With showRating set, MainActivity shows RatingDialog, tagged with its canonical class
        // name.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("showRating", true)).setup().get();
        DialogFragment rating = (DialogFragment) main.getFragmentManager().findFragmentByTag(RatingDialog.class.getCanonicalName());
        ((RatingBar) rating.getDialog().findViewById(R.id.rating_bar)).setRating(5);
        rating.getDialog().findViewById(R.id.btn_submit).performClick();
        JsonObject score = awaitReport("feedback/reviewscore");
        assertEquals("5", score.get("Rating").getAsString());

        // Registers a Play Store activity for the market details intent, so that this intent
        // resolves in Robolectric's package manager when the share button starts it.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=brivaza.androidBg.start")).setPackage("com.android.vending");
        ResolveInfo playStore = new ResolveInfo();
        playStore.activityInfo = new ActivityInfo();
        playStore.activityInfo.packageName = "com.android.vending";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(store, playStore);
        // The share dialog may come later than the submit, so the test waits for it.
        SignedIn.await(() -> main.getFragmentManager().findFragmentByTag(ShareRatingDialog.class.getCanonicalName()) != null);
        ((DialogFragment) main.getFragmentManager().findFragmentByTag(ShareRatingDialog.class.getCanonicalName()))
                .getDialog().findViewById(R.id.btn_share).performClick();
        // The next activity started must open the same market URI in the Play Store package.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(store.getData(), opened.getData());
        assertEquals("com.android.vending", opened.getPackage());
    }

    /** A rating the cloud refuses leaves the app running: the error is shown, the rating dialog stays. */
    @Test
    public void aRefusedRatingShowsTheErrorAndTheAppGoesOn() throws Exception {
        MyApplication.setReviewScores(new ArrayList<>());
        Robolectric.buildActivity(SetUpDeviceActivity.class).setup();
        SignedIn.await(() -> !MyApplication.getReviewScores().isEmpty());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("showRating", true)).setup().get();
        DialogFragment rating = (DialogFragment) main.getFragmentManager().findFragmentByTag(RatingDialog.class.getCanonicalName());
        ((RatingBar) rating.getDialog().findViewById(R.id.rating_bar)).setRating(3);
        // A token the cloud refuses, so the submit fails after the rating is chosen.
        MyApplication.accessToken = "not-a-token";
        // Errors thrown uncaught on this thread are collected instead of ending the run; the old
        // handler saved here is put back in finally.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // as on a phone, where an uncaught error ends the app
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        try {
            rating.getDialog().findViewById(R.id.btn_submit).performClick();
            // The wait ends once a dialog other than the rating dialog is the latest one shown.
            SignedIn.await(() -> ShadowDialog.getLatestDialog() != rating.getDialog());
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
        // That newer dialog is showing and the rating dialog is still open.
        assertTrue(ShadowDialog.getLatestDialog() != rating.getDialog() && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(rating.getDialog().isShowing());
    }
}
