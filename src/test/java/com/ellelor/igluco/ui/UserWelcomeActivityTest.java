/*
 * Checks the two buttons of UserWelcomeActivity: signup starts UserRegisterActivity and finishes
 * the welcome screen, while login starts UserLoginActivity.
 */
package com.ellelor.igluco.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ellelor.igluco.ui.signup.UserLoginActivity;
import com.ellelor.igluco.ui.signup.UserRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import brivaza.androidBg.start.R;

@RunWith(RobolectricTestRunner.class)
public class UserWelcomeActivityTest {

    @Test
    public void welcomeLeadsToSignUpOrLogIn() {
        UserWelcomeActivity welcome = Robolectric.buildActivity(UserWelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.signup).performClick();
        assertEquals(UserRegisterActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // A new activity is built for the login tap, because the first one is already finishing
        // after signup.
        welcome = Robolectric.buildActivity(UserWelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.login).performClick();
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
