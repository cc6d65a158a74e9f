package com.common.common.permission;

/** A runtime-permission request and its outcome. */
public interface PermissionCallback {
    String[] getPermissions();

    void onGranted(String[] permissions);

    /** Text shown before asking again after a refusal (title, message); null for none. */
    String[] getRationaleMessage();
}
