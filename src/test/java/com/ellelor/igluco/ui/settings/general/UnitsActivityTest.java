package com.ellelor.igluco.ui.settings.general;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.Spinner;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.net.CommCloudUserV5;
import com.ellelor.igluco.ui.Screens;
import com.ellelor.igluco.ui.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class UnitsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the units screen once it shows the user's units. */
    private UnitsActivity openUnits() throws Exception {
        UnitsActivity units = Robolectric.buildActivity(UnitsActivity.class).setup().get();
        // The spinner's adapter is set only later, so a setSelection before this wait would have
        // no items to pick from.
        SignedIn.await(() -> ((Spinner) units.findViewById(R.id.bgunit_list)).getAdapter() != null);
        return units;
    }

    private static int storedUnit(String column) {
        // Integer.parseInt throws NumberFormatException on null, so a missing TB_Unit row fails
        // the test instead of reading as zero.
        return Integer.parseInt(SignedIn.stored("TB_Unit", column, null));
    }

    @Test
    public void aNewGlucoseUnitIsStoredAndSentToTheCloud() throws Exception {
        Screens.startCloud();
        String account = SignedIn.user("amy", "US");
        UnitsActivity units = openUnits();
        ((Spinner) units.findViewById(R.id.bgunit_list)).setSelection(1);
        units.findViewById(R.id.update_rel).performClick();
        // Confirms with its first button the dialog that follows the update; the weight-unit test
        // below taps no dialog.
        SignedIn.tapDialogButton(0);
        SignedIn.await(units::isFinishing);
        assertEquals(1, storedUnit("BGUnit"));

        // The cloud's units come back over a phone that has forgotten them.
        new DataBaseTools(context).updateData("TB_Unit", null, "BGUnit=0");
        // BGUnit was reset to 0 just before, so the 1 read afterwards can only have been written
        // by syncUnit from the cloud; the test expects syncUnit to return 100.
        assertEquals(100, new CommCloudUserV5(context).syncUnit(account, MyApplication.accessToken, new ArrayList<>()));
        assertEquals(1, storedUnit("BGUnit"));
    }

    /** Users in Canada, Croatia and Australia measure in mmol/L only, whatever else they change. */
    @Test
    public void aCanadianUserKeepsMmolWhenChangingTheWeightUnit() throws Exception {
        Screens.startCloud();
        SignedIn.user("amy", "CA");
        // The glucose unit starts at 1, and the last assertion checks it is still 1 after only the
        // weight unit, selection 1, was changed.
        new DataBaseTools(context).updateData("TB_Unit", null, "BGUnit=1");
        UnitsActivity units = openUnits();
        ((Spinner) units.findViewById(R.id.weightunit_list)).setSelection(1);
        units.findViewById(R.id.update_rel).performClick();
        SignedIn.await(units::isFinishing);

        assertEquals(1, storedUnit("WeightUnit"));
        assertEquals(1, storedUnit("BGUnit"));
    }
}
