package com.calderio.colorful.utils;

import android.content.SharedPreferences;

import com.hjq.permissions.OnPermissionCallback;
import com.kongzue.dialogx.dialogs.CustomDialog;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Callback for requestPermissions. It carries the preferences and group with it, plus the dialog
 * holder it shares with the caller.
 */
public final class PermissionsUtils$requestPermissions$1 implements OnPermissionCallback {
    Function0<Unit> onDenied;
    Function0<Unit> onGranted;
    final PermissionsUtils.Permission permission;
    final Ref.ObjectRef<CustomDialog> dialogRef;
    final SharedPreferences sharedPreferences;

    PermissionsUtils$requestPermissions$1(Function0<Unit> onGranted, Ref.ObjectRef<CustomDialog> dialogRef, Function0<Unit> onDenied, SharedPreferences sharedPreferences, PermissionsUtils.Permission permission) {
        this.onGranted = onGranted;
        this.dialogRef = dialogRef;
        this.onDenied = onDenied;
        this.sharedPreferences = sharedPreferences;
        this.permission = permission;
    }

    @Override // com.hjq.permissions.OnPermissionCallback
    public void onDenied(List<String> permissions, boolean z) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        // The interface's default denial handling runs first.
        OnPermissionCallback.super.onDenied(permissions, z);
        if (z) {
            this.onDenied.invoke();
        }
        // This is null when requestPermissions skipped the hint dialog. Otherwise it is the dialog
        // shown before the request began.
        CustomDialog customDialog = this.dialogRef.element;
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    @Override // com.hjq.permissions.OnPermissionCallback
    public void onGranted(List<String> permissions, boolean z) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        if (z) {
            this.onGranted.invoke();
        }
        // The hint dialog closes once the request resolves, and is skipped when none was shown.
        CustomDialog customDialog = this.dialogRef.element;
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }
}
