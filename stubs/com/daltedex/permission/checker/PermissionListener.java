/* Replacement for outside code (the host's permission library, served by no registry): the answer to a permission request. */
package com.daltedex.permission.checker;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted(String permission);

    void onPermissionDenied(String permission);

    void onRequestComplete(List<String> granted, List<String> denied);
}
