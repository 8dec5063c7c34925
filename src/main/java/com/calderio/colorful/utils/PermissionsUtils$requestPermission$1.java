package com.calderio.colorful.utils;

import com.hjq.permissions.OnPermissionCallback;
import com.kongzue.dialogx.dialogs.CustomDialog;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Callback for requestPermission. On either outcome it dismisses whatever dialog dialogRef holds
 * at that moment.
 */
public final class PermissionsUtils$requestPermission$1 implements OnPermissionCallback {
    Function0<Unit> onDenied;
    Function0<Unit> onGranted;
    final Ref.ObjectRef<CustomDialog> dialogRef;

    PermissionsUtils$requestPermission$1(Function0<Unit> onGranted, Ref.ObjectRef<CustomDialog> dialogRef, Function0<Unit> onDenied) {
        this.onGranted = onGranted;
        this.dialogRef = dialogRef;
        this.onDenied = onDenied;
    }

    @Override // com.hjq.permissions.OnPermissionCallback
    public void onDenied(List<String> permissions, boolean z) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        // The interface's default denial handling runs before the dialog is dismissed.
        OnPermissionCallback.super.onDenied(permissions, z);
        if (z) {
            this.onDenied.invoke();
        }
        // dialogRef is shared with the caller, so this reads the current holder value, which may
        // be null.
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
        CustomDialog customDialog = this.dialogRef.element;
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }
}
