/*
 * Checks PermissionUtil.requestPermissions against a bare FragmentActivity. Each callback appends
 * a line to one shared list, so the final assertion checks both which callbacks ran and their
 * order. A first request for a permission that is already granted must ask nothing. A second
 * request must ask only for the three missing permissions, then route the granted one to onAllow,
 * the denied one with a rationale to onRefuse, and the denied one without a rationale to onNoAsk.
 */
package com.ixtavex.kit.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.ixtavex.kit.base.AndonKitBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The permission helper the setup screens and the feedback camera rest on: each answer reaches
 * its own callback, and nothing is asked when all is granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndonKitBaseApplication.class)
public class PermissionUtilTest {

    /**
     * Shared by all three callbacks and read once, at the end of the test.
     */
    private final List<String> calls = new ArrayList<>();

    private final PermissionUtil.OnGrantResultListener listener = new PermissionUtil.OnGrantResultListener() {
        @Override
        public void onAllow(String permission) {
            calls.add("allow " + permission);
        }

        @Override
        public void onRefuse(String permission) {
            calls.add("refuse " + permission);
        }

        @Override
        public void onNoAsk(String permission) {
            calls.add("noAsk " + permission);
        }
    };

    @Test
    public void eachAnswerReachesItsCallback() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A denial of RECORD_AUDIO counts as a refusal because a rationale is to be shown;
        // READ_CONTACTS keeps the default of false, so its denial counts as no-ask.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        // BLUETOOTH is granted up front so that it is the permission filtered out of the asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);

        PermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH}, listener);
        // Nothing is requested when all are granted; instead onAllow gets "all", the first entry
        // of the expected list.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        PermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS}, listener);
        // The expected calls show the asked order as CAMERA, RECORD_AUDIO, READ_CONTACTS, which
        // matches the GRANTED, DENIED, DENIED results fed in below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the missing ones are asked.
        assertEquals(3, request.requestedPermissions.length);
        // The result goes straight to the activity, which has to pass it on to the helper; the
        // request code ties it to the recorded request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals(Arrays.asList("allow all", "allow " + Manifest.permission.CAMERA,
                "refuse " + Manifest.permission.RECORD_AUDIO, "noAsk " + Manifest.permission.READ_CONTACTS), calls);
    }
}
