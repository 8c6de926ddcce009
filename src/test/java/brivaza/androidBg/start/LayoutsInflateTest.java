package brivaza.androidBg.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every layout of src/main/res inflates under the app theme, so no screen fails on a broken layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // layouts only: the app's own start is not needed here
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        String[] files = new File("src/main/res/layout").list();
        assertTrue(files != null && files.length > 0);
        StringBuilder broken = new StringBuilder();
        for (String file : files) {
            String name = file.substring(0, file.lastIndexOf('.'));
            int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            try {
                // Attached to a parent, so layouts with a <merge> root inflate too.
                inflater.inflate(id, new FrameLayout(context), true);
            } catch (RuntimeException e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                broken.append(name).append(": ").append(cause).append('\n');
            }
        }
        assertEquals("", broken.toString());
    }
}
