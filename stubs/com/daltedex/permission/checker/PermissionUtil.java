/* Replacement for outside code (the host's permission library, served by no registry): reports whether the app holds a permission. */
package com.daltedex.permission.checker;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * Reads the permission's current state and reports it at once. It shows no system prompt: a
     * permission the app does not hold is reported denied.
     */
    public static void requestPermission(String permission, PermissionListener listener) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(BaseUtil.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            granted.add(permission);
            listener.onPermissionGranted(permission);
        } else {
            denied.add(permission);
            listener.onPermissionDenied(permission);
        }
        listener.onRequestComplete(granted, denied);
    }
}
