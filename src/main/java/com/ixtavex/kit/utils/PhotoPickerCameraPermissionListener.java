/*
 * Opens the linked picker's camera once the permission is granted; refusals do nothing, and picker
 * must be set beforehand.
 */
package com.ixtavex.kit.utils;

import com.ixtavex.kit.permission.PermissionUtil;

class PhotoPickerCameraPermissionListener implements PermissionUtil.OnGrantResultListener {
    PhotoPicker picker;
    @Override
    public void onAllow(String permission){picker.openCamera();}
    @Override
    public void onRefuse(String permission) { }
    @Override
    public void onNoAsk(String permission) { }
}
