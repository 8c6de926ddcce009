/*
 * Checks and requests Android runtime permissions for a context. hasPermissions and
 * getDeniedPermissions read the granted state one permission at a time; requestPermissions uses
 * them to skip the prompt when nothing is missing, and otherwise asks through RxPermissions for
 * only the missing ones, handing each result to dispatchResult, which sorts it into allowed,
 * refused or never-ask-again on an OnGrantResultListener.
 */
package com.ixtavex.kit.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public interface OnGrantResultListener {
        void onAllow(String permission);

        void onRefuse(String permission);

        void onNoAsk(String permission);
    }

    /**
     * 获取没有授权的权限
     */
    public static String[] getDeniedPermissions(Context context, String... permissions) {
        // Returns null for a null context or no input, but an empty array when everything is
        // granted; callers check both through isEmpty.
        if (context == null || isEmpty(permissions)) return null;
        List<String> deniedList = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermissions(context, permission)) {
                deniedList.add(permission);
            }
        }
        String[] deniedPermissions = new String[deniedList.size()];
        deniedList.toArray(deniedPermissions);
        return deniedPermissions;
    }

    /**
     * True only when the context is non-null, at least one permission is given and every one is
     * granted; an empty array gives false, not true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        boolean result = false;
        if (context == null || isEmpty(permissions)) return result;
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) return result;
        }
        result = true;
        return result;
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        // An empty or null name counts as not granted rather than being passed to the system
        // check.
        return !TextUtils.isEmpty(permission) && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Calls exactly one of the three listener methods, passing the permission's name.
     */
    private static void dispatchResult(final OnGrantResultListener listener, Permission result) throws Exception {
        // A denial with shouldShowRequestPermissionRationale true can still be asked again, so it
        // maps to refused; a denial without it maps to never ask again.
        if (result.granted) {
            listener.onAllow(result.name);
        } else if (result.shouldShowRequestPermissionRationale) {
            listener.onRefuse(result.name);
        } else {
            listener.onNoAsk(result.name);
        }
    }

    public static void requestPermissions(Context context, final String[] permissions, final OnGrantResultListener listener) {
        // A null context or empty array returns without calling the listener.
        if (context == null || isEmpty(permissions)) return;
        String[] deniedPermissions = getDeniedPermissions(context, permissions);
        if (isEmpty(deniedPermissions)) {
            if (listener != null) {
                listener.onAllow("all");
            }
        } else {
            // The context must be a FragmentActivity or this cast throws ClassCastException;
            // results arrive later, one per denied permission, and are dropped when the listener
            // is null.
            new RxPermissions((FragmentActivity) context)
                    .requestEach(deniedPermissions)
                    .subscribe(result -> {
                        if (listener != null) {
                            dispatchResult(listener, result);
                        }
                    });
        }
    }
}
