/*
 * Drives the app under Robolectric as a user would and records each screen it reaches. Each test
 * calls begin first, which sets the picture folder and the display, then follow, which launches or
 * resumes a screen, runs the main looper through idle and moves on to any activity the app starts;
 * show prints the visible texts and dialogs and saves a PNG. click, type and follow return false
 * once a step cannot go on, so the tests chain them with && and return early. The controller in
 * screen, the picture counter and the shown flag carry state from one call to the next.
 */
package brivaza.androidBg.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.igluco.net.CloudStandIn;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.net.data.UserNetData;
import com.ellelor.igluco.ui.SignedIn;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The start (mvn -B -Pstart test): launches the app as the launcher would, follows each screen the
 * app opens, prints each screen's class and the texts it shows and saves its picture under
 * target/start/. An example of the host's part, kept out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppStart {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder of the current run, set by begin; show writes into it, so begin must run before
     * the first follow.
     */
    private File pictures;
    /**
     * Numbers the pictures in order. JUnit 4 makes a new instance for each test method, so each
     * run starts again at 01.
     */
    private int count;
    /**
     * True once the current screen has been pictured; follow resets it for each new screen.
     */
    private boolean shown;
    /**
     * The current screen's controller, null until the first follow; find and show work on it.
     */
    private ActivityController<? extends Activity> screen;

    @Test
    public void run1WithoutAStoredUser() {
        begin("1-no-user", "no stored user");
        follow(launcherIntent());
    }

    /** The user has an account on the cloud stand-in and logs in on the login screen, then starts the app again. */
    @Test
    public void run2WithALoggedInUser() throws Exception {
        begin("2-logged-in", "a user logs in, then starts the app again");
        CloudStandIn.start();
        // The time in the address gives each run a new account, so the sign-up does not meet one
        // left by an earlier run.
        String account = "start" + System.currentTimeMillis() + "@mail.test";
        CommCloudUserV5 cloud = new CommCloudUserV5(app);
        System.out.println("Account " + account + " signed up on the cloud stand-in: "
                + cloud.registerUser(account, "secret-1", profile()));
        // On false, follow, click, type or find has already printed why it stopped.
        if (!logIn(account)) {
            return;
        }
        // Only when login lands on the strip selection screen: the user picks "god" and saves. Any
        // step that fails short-circuits the chain and ends the test.
        if (screen.get().getClass().getSimpleName().equals("NewSelectStripActivity") && (!click("god") || !click("save_btn") || !follow(null))) {
            return;
        }
        System.out.println("The user closes the app and starts it again.");
        // Takes the screen through to destroyed, as closing the app would, before the launcher
        // starts it again.
        screen.pause().stop().destroy();
        if (follow(launcherIntent())) {
            // Each tab is tapped in turn and follow(null) pictures what the tap shows or opens.
            for (String tab : new String[]{"main_tab_history", "main_tab_progress", "main_tab_settings"}) {
                if (!click(tab) || !follow(null)) {
                    return;
                }
            }
        }
    }

    /** An account the cloud keeps as one to link with a legacy user logs in; the app asks to link it and opens the link screen. */
    @Test
    public void run3WithAnAccountToLink() throws Exception {
        begin("3-link", "an account that must be linked logs in");
        String account = "link" + System.currentTimeMillis() + "@mail.test";
        CloudStandIn.start("{'legacyUsers': {'" + account + "': 'legacy'}}");
        System.out.println("Account " + account + " signed up on the cloud stand-in, to be linked: "
                + new CommCloudUserV5(app).registerUser(account, "secret-1", profile()));
        if (logIn(account)) {
            System.out.println("The user taps the dialog's first button.");
            SignedIn.tapDialogButton(0);
            // Pictures whatever the dialog tap opens, or the screen it leaves in place.
            follow(null);
        }
    }

    /** On the welcome screen the user taps "Log in", types the account and its password and taps the button. */
    private boolean logIn(String account) {
        // Each follow(null) after a tap runs the main thread so the screen the tap opens is
        // followed and pictured; the && stops at the first false step.
        return follow(launcherIntent()) && click("login") && follow(null)
                && type("useremail_txt", account) && type("userpassword_txt", "secret-1") && click("login_rel") && follow(null);
    }

    private UserNetData profile() {
        UserNetData profile = new UserNetData();
        profile.setNickname("Ann");
        profile.setBirthday(315532800000L);
        profile.setAge(168);
        profile.setWeightKg(64f);
        profile.setEmail("US");
        profile.setPhone("en");
        profile.setRemark("US");
        profile.setUnitType(1);
        profile.setStatus(1);
        return profile;
    }

    private void begin(String name, String what) {
        // The start.dir system property replaces target/start; each run gets its own subfolder
        // under it.
        pictures = new File(System.getProperty("start.dir", "target/start"), name);
        pictures.mkdirs();
        // Old pictures are removed so the folder holds only this run's numbered files.
        for (File old : pictures.listFiles()) {
            old.delete();
        }
        // Frames come as the clock advances, as on a 60 Hz display; endless animations can't hold the main thread.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // The display gets a phone's status bar (Robolectric's has none unless its SystemUi is asked), so the
        // pictures show what a screen draws under it.
        try {
            Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
            Method display = systemUi.getMethod("systemUiForDefaultDisplay");
            Method behavior = systemUi.getMethod("setStatusBarBehavior", Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior"));
            Field standard = systemUi.getField("STANDARD_STATUS_BAR");
            display.setAccessible(true);
            behavior.setAccessible(true);
            standard.setAccessible(true);
            behavior.invoke(display.invoke(null), standard.get(null));
        } catch (ReflectiveOperationException e) {
            // A Robolectric without this SystemUi API ends the run here rather than taking
            // pictures without a status bar.
            throw new IllegalStateException(e);
        }
        System.out.println("\n== Start " + name + ": " + what + "; application " + app.getClass().getName());
    }

    private Intent launcherIntent() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolves the activity the launcher would start for this package.
        ActivityInfo info = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        // The package is cleared and the component set, so follow can check the component's
        // package, as the launcher starts it in a new task.
        return launch.setPackage(null).setComponent(new ComponentName(info.packageName, info.name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    /**
     * Starts the given screen (or, given null, shows the current one), then shows each screen the app
     * opens next. Returns false when it stopped by an error.
     */
    @SuppressWarnings("unchecked")
    private boolean follow(Intent next) {
        // Used only in the error message; empty before the first screen.
        String name = screen == null ? "" : screen.get().getClass().getSimpleName();
        try {
            while (true) {
                if (next != null) {
                    // An implicit intent, or one for another package, ends the walk normally: it
                    // returns true, not an error.
                    if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                        System.out.println("Stopped: the app opens " + next + " outside itself.");
                        return true;
                    }
                    // The old screen is paused and stopped, and destroyed only when it is
                    // finishing, so a screen still on the back stack stays alive as it would on
                    // Android.
                    if (screen != null && !screen.get().isDestroyed()) {
                        screen.pause().stop();
                        if (screen.get().isFinishing()) {
                            screen.destroy();
                        }
                    }
                    name = next.getComponent().getShortClassName();
                    // setup takes the new activity through create, start and resume with the
                    // intent it was started by.
                    screen = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
                    shown = false;
                }
                next = idle();
                // A new screen is pictured once; a screen that opened nothing is pictured again,
                // so after a tap its final state is saved. For example, follow(null) after a tap,
                // with shown true and idle returning null, still takes a picture.
                if (!shown || next == null) {
                    show(screen.get());
                }
                // Otherwise the loop goes round with the started intent as next.
                if (next == null) {
                    System.out.println("Stopped at " + screen.get().getClass().getSimpleName()
                            + (screen.get().isFinishing() ? ": it finished without opening another screen." : ": it waits for the user."));
                    return true;
                }
            }
        } catch (ClassNotFoundException e) {
            System.out.println("Stopped: the next screen, " + e.getMessage() + ", is not in the build.");
        } catch (Throwable e) {
            System.out.println("Stopped at " + name + " by an error:");
            e.printStackTrace(System.out);
        }
        return false;
    }

    /** Runs the app's main thread, its delayed messages and its background work; returns the screen it opened, or null. */
    private Intent idle() throws InterruptedException {
        // Up to 40 rounds of 250 ms of app time, 10 s in all, with 50 ms of real sleep between
        // them so background threads can post their results. The first started activity ends the
        // wait early.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // Each call takes the intent off Robolectric's queue of started activities, so a
            // screen is followed once.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The counter goes up before printing, so the first screen is 01 and file names match the
        // printed numbers.
        System.out.println(String.format("Screen %02d: %s", ++count, activity.getClass().getName()));
        texts(root);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            // A dialog's context may wrap its activity; unwrapping to the Activity lets only
            // dialogs owned by this screen be listed.
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == activity) {
                System.out.println("  with a dialog:");
                texts(dialog.getWindow().getDecorView());
            }
        }
        // The root must already be laid out: createBitmap rejects a zero width or height, and that
        // error ends follow through its error path.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File(pictures, String.format("%02d-%s.png", count, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the file.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file);
        shown = true;
    }

    private void texts(View view) {
        // Hidden views and views wholly off screen are skipped with their whole subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // EditText is tested before TextView because it is a TextView. It prints its text in
        // brackets, else its hint, else empty brackets.
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println("    [" + (field.length() > 0 ? field.getText() : field.getHint() == null ? "" : field.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("    " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A user's tap on the view of that id on the current screen. */
    private boolean click(String id) {
        View view = find(id);
        if (view != null) {
            System.out.println("The user taps " + id + ".");
            view.performClick();
        }
        // False when the id is missing; find has already printed the stop.
        return view != null;
    }

    private boolean type(String id, String text) {
        View view = find(id);
        if (view instanceof EditText) {
            System.out.println("The user types \"" + text + "\" into " + id + ".");
            ((EditText) view).setText(text);
        }
        // False when the view is missing or is not an EditText; only the missing case prints a
        // message, through find.
        return view instanceof EditText;
    }

    private View find(String id) {
        Activity activity = screen.get();
        // The id is looked up by its resource name at run time, so a name absent from the app's
        // resources finds no view.
        View view = activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
        if (view == null) {
            System.out.println("Stopped: " + activity.getClass().getSimpleName() + " has no " + id + " for the user to use.");
        }
        return view;
    }
}
