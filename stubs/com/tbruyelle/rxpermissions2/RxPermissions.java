/*
 * Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions): the library is not served by
 * Maven Central here. It asks the Activity for the permissions through its ActivityResultRegistry
 * and emits one Permission per name, in the order asked.
 */
package com.tbruyelle.rxpermissions2;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

public class RxPermissions {

    private static final AtomicInteger nextKey = new AtomicInteger();

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(String... permissions) {
        return Observable.create(emitter -> {
            ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
            // Each subscription registers a fresh launcher and asks the system again, even for
            // permissions already granted, which RxPermissions reports as granted at once without
            // asking.
            launcher[0] = activity.getActivityResultRegistry().register(
                    "rx_permissions_" + nextKey.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> results) -> {
                        launcher[0].unregister();
                        for (String name : permissions) {
                            boolean granted = Boolean.TRUE.equals(results.get(name));
                            emitter.onNext(new Permission(name, granted,
                                    !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
                        }
                        emitter.onComplete();
                    });
            ((ActivityResultLauncher<String[]>) launcher[0]).launch(permissions);
        });
    }
}
