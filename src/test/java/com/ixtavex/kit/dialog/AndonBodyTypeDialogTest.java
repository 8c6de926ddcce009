/*
 * Shows AndonBodyTypeDialog over a bare activity, taps the male image and checks that the listener
 * received 1 and that the dialog no longer shows.
 */
package com.ixtavex.kit.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.ixtavex.kit.R;
import com.ixtavex.kit.base.AndonKitBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AndonKitBaseApplication.class)
public class AndonBodyTypeDialogTest {

    @Test
    public void pickingMaleReportsOneAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        AndonBodyTypeDialog dialog = new AndonBodyTypeDialog(activity);
        // picked::add records every value the dialog reports, so the list shows both what was
        // reported and how often.
        dialog.setItemListener(picked::add);
        dialog.show();

        dialog.findViewById(R.id.img_male).performClick();

        // Exactly one report, with value 1.
        assertEquals(List.of(1), picked);
        assertFalse(dialog.isShowing());
    }
}
