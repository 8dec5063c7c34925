/*
 * Requests runtime permissions through XXPermissions and reports the outcome through two Kotlin
 * lambdas. A Permission bundles the permission names with a title and a description for a hint
 * dialog. requestPermission always adds BLUETOOTH_SCAN and a PermissionInterceptor to the request.
 * requestPermissions may first show a hint dialog, unless the permissions are already granted or a
 * stored flag is true. In both paths the dialog sits in a shared Ref.ObjectRef that the callback
 * dismisses when the library answers. onGranted runs only when every permission was granted, and
 * onDenied only when a denial is permanent.
 */
package com.calderio.colorful.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calderio.colorful.permission.PermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.dialogs.CustomDialog;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PermissionsUtils {

    /**
     * Single shared instance; the private constructor stops other instances from being made.
     */
    public static final PermissionsUtils INSTANCE = new PermissionsUtils();

    private PermissionsUtils() {
    }

    public final static class Permission {

        private final List<String> permission;
        private final String title;
        private final String desc;

        public Permission(List<String> permission, String title, String desc) {
            // Each argument is checked up front, and a null throws before any field is set.
            Intrinsics.checkNotNullParameter(permission, "permission");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(desc, "desc");
            this.permission = permission;
            this.title = title;
            this.desc = desc;
        }

        /**
         * Defaulting constructor. Bit 2 of defaults replaces title with "" and bit 4 replaces desc
         * with "". For example, defaults = 6 gives both empty.
         */
        public Permission(List permission, String title, String desc, int defaults, DefaultConstructorMarker marker) {
            this(permission, (defaults & 2) != 0 ? "" : title, (defaults & 4) != 0 ? "" : desc);
        }

        public final String getDesc() {
            return this.desc;
        }

        public final List<String> getPermission() {
            return this.permission;
        }

        public final String getTitle() {
            return this.title;
        }
    }

    public final void requestPermission(Context context, Permission permission, Function0<Unit> onGranted, Function0<Unit> onDenied) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(permission, "permission");
        Intrinsics.checkNotNullParameter(onGranted, "onGranted");
        Intrinsics.checkNotNullParameter(onDenied, "onDenied");
        // Nothing in this method assigns the ref, so element stays null and the callback skips the
        // dismiss.
        final Ref.ObjectRef<CustomDialog> dialogRef = new Ref.ObjectRef<>();
        XXPermissions.with(context)
                .permission(permission.getPermission())
                .permission(android.Manifest.permission.BLUETOOTH_SCAN)
                .interceptor(new PermissionInterceptor())
                .request(new RequestPermissionCallback(onGranted, dialogRef, onDenied));
    }

    public final void requestPermissions(final Context context, final Permission permission, Function0<Unit> onGranted, Function0<Unit> onDenied) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(permission, "permission");
        Intrinsics.checkNotNullParameter(onGranted, "onGranted");
        Intrinsics.checkNotNullParameter(onDenied, "onDenied");
        final Ref.ObjectRef<CustomDialog> dialogRef = new Ref.ObjectRef<>();
        // The flag is only read here; the callback receives these preferences but its methods do
        // not write to them.
        SharedPreferences sharedPreferences = context.getSharedPreferences("permission", Context.MODE_PRIVATE);
        // The flag is keyed by the first permission name, so an empty permission list throws
        // IndexOutOfBoundsException here.
        boolean storedFlag = sharedPreferences.getBoolean(permission.getPermission().get(0), false);
        // The dialog appears only when the permissions are not all granted and the flag is false;
        // if they are already granted, no dialog is shown.
        if (!XXPermissions.isGranted(context, permission.getPermission()) && !storedFlag) {
            dialogRef.element = DialogUtils.INSTANCE.showPermissionHintDialog(permission.getTitle(), permission.getDesc());
        }
        // The dialog is shown before the request, so it stays on screen during the system prompt
        // until the callback dismisses it.
        XXPermissions.with(context).permission(permission.getPermission()).request(new RequestPermissionsCallback(onGranted, dialogRef, onDenied, sharedPreferences, permission));
    }

    /**
     * Turns the library's result into the two lambdas, and dismisses the hint dialog if one is
     * held.
     */
    static final class RequestPermissionCallback implements OnPermissionCallback {
        Function0<Unit> onDenied;
        Function0<Unit> onGranted;
        final Ref.ObjectRef<CustomDialog> dialogRef;

        RequestPermissionCallback(Function0<Unit> onGranted, Ref.ObjectRef<CustomDialog> dialogRef, Function0<Unit> onDenied) {
            this.onGranted = onGranted;
            this.dialogRef = dialogRef;
            this.onDenied = onDenied;
        }

        @Override
        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
            Intrinsics.checkNotNullParameter(permissions, "permissions");
            OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
            // A denial the user can still be asked about again does not invoke onDenied; only the
            // dialog is dismissed.
            if (doNotAskAgain) {
                this.onDenied.invoke();
            }
            CustomDialog customDialog = this.dialogRef.element;
            if (customDialog != null) {
                customDialog.dismiss();
            }
        }

        @Override
        public void onGranted(List<String> permissions, boolean allGranted) {
            Intrinsics.checkNotNullParameter(permissions, "permissions");
            // If only some permissions were granted, allGranted is false and onGranted is not
            // invoked.
            if (allGranted) {
                this.onGranted.invoke();
            }
            // The dialog is dismissed whether or not every permission was granted.
            CustomDialog customDialog = this.dialogRef.element;
            if (customDialog != null) {
                customDialog.dismiss();
            }
        }
    }

    /**
     * Behaves like RequestPermissionCallback; in addition it holds the preferences and the
     * Permission passed to requestPermissions.
     */
    static final class RequestPermissionsCallback implements OnPermissionCallback {
        Function0<Unit> onDenied;
        Function0<Unit> onGranted;
        final PermissionsUtils.Permission permission;
        final Ref.ObjectRef<CustomDialog> dialogRef;
        final SharedPreferences sharedPreferences;

        RequestPermissionsCallback(Function0<Unit> onGranted, Ref.ObjectRef<CustomDialog> dialogRef, Function0<Unit> onDenied, SharedPreferences sharedPreferences, PermissionsUtils.Permission permission) {
            this.onGranted = onGranted;
            this.dialogRef = dialogRef;
            this.onDenied = onDenied;
            this.sharedPreferences = sharedPreferences;
            this.permission = permission;
        }

        @Override
        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
            Intrinsics.checkNotNullParameter(permissions, "permissions");
            OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
            // Only a permanent denial invokes onDenied; a temporary one just dismisses the dialog.
            if (doNotAskAgain) {
                this.onDenied.invoke();
            }
            CustomDialog customDialog = this.dialogRef.element;
            if (customDialog != null) {
                customDialog.dismiss();
            }
        }

        @Override
        public void onGranted(List<String> permissions, boolean allGranted) {
            Intrinsics.checkNotNullParameter(permissions, "permissions");
            // onGranted runs only on a full grant; a partial grant just dismisses the dialog.
            if (allGranted) {
                this.onGranted.invoke();
            }
            CustomDialog customDialog = this.dialogRef.element;
            if (customDialog != null) {
                customDialog.dismiss();
            }
        }
    }
}
