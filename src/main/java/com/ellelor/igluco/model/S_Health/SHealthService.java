/*
 * Started Android service that connects to Samsung Health and secures read and write permission
 * for blood glucose data. onCreate fills the permission set, initializes the health data service
 * and opens the store connection. The connection listener then checks the permissions and either
 * requests the missing ones or, when all are held, publishes the store and an authorized flag
 * through static fields on MyApplication. onBind returns null, so the service cannot be bound.
 */
package com.ellelor.igluco.model.S_Health;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.ellelor.igluco.application.MyApplication;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SHealth Service 事件啟動實例化類
 */
public class SHealthService extends Service {

    private  HealthDataStore healthDataStore;
    /**
     * Filled in onCreate before connectService, because onConnected reads it.
     */
    private Set<HealthPermissionManager.PermissionKey> permissionKeys;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }




    /**
     * Receives the result of the permission request; it does not set
     * MyApplication.isSHealthAuthorized, which is set only in the connected branch where every
     * permission is already held.
     */
    private final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> permissionListener = new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {
        @Override
        public void onResult(HealthPermissionManager.PermissionResult result) {
            int activeUserId = MyApplication.activeUserId;
            result.getResultMap().containsValue(Boolean.FALSE);
        }
    };

    private final HealthDataStore.ConnectionListener connectionListener = new HealthDataStore.ConnectionListener() {
        @Override
        public void onConnected() {
            int activeUserId = MyApplication.activeUserId;
            HealthPermissionManager mPermissionManager = new HealthPermissionManager(healthDataStore);
            try {
                // Check whether the permissions that this application needs are acquired
                Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = mPermissionManager.isPermissionAcquired(permissionKeys);

                // One missing permission is enough to request the whole set again.
                if (resultMap.containsValue(Boolean.FALSE)) {
                    // Request the blood glucose permissions if they are not acquired
                    mPermissionManager.requestPermissions(permissionKeys).setResultListener(permissionListener);

                } else {
                    // The store and the flag are shared through static fields of MyApplication.
                    MyApplication.isSHealthAuthorized = true;
                    MyApplication.samsungHealthStore = healthDataStore;
                    AndonLogUtils.debug("zw","连接成功 ");
                }
            } catch (Exception e) {
                // A failure in the check or the request is printed and leaves the flag unchanged.
                int currentUserId = MyApplication.activeUserId;
                AndonLogUtils.debug("zw", "Permission check failed: " + e);
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) {
            int activeUserId = MyApplication.activeUserId;
        }

        @Override
        public void onDisconnected() {
            int activeUserId = MyApplication.activeUserId;
        }
    };

    @Override
    public void onCreate() {
        AndonLogUtils.debug("zw", "服务启动");
        super.onCreate();

        permissionKeys = new HashSet<>();
        // Add the user's permission to write blood glucose data.
        // Add user's read permission for reading blood glucose data.
        permissionKeys.add(new HealthPermissionManager.PermissionKey("com.samsung.health.blood_glucose", HealthPermissionManager.PermissionType.READ));
        permissionKeys.add(new HealthPermissionManager.PermissionKey("com.samsung.health.blood_glucose", HealthPermissionManager.PermissionType.WRITE));


        HealthDataService healthDataService = new HealthDataService();
        //init myHealthDataService;
        try {
            // If initialization throws, the error is printed and the store is still created and
            // connected below.
            healthDataService.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is attached before connectService so that the connection callbacks reach
        // it.
        healthDataStore = new HealthDataStore(this, connectionListener);
        healthDataStore.connectService();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
