/*
 * Receives each new Firebase messaging token and stores it in shared preferences under the key
 * device_token, replacing any earlier value.
 */
package com.ellelor.igluco.fcm;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.ixtavex.kit.utils.AndonSharedPrefsUtils;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        AndonSharedPrefsUtils.putString("device_token", token);
    }
}
