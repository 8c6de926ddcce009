/*
 * Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions): the library is not served by
 * Maven Central here. One permission's result as the kit reads it.
 */
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    public final boolean granted;
    /**
     * True when the user refused but may still be asked again; false after a refusal with
     * "don't ask again".
     */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
