package com.calderio.colorful.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calderio.colorful.permission.PermissionInterceptor;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.dialogs.CustomDialog;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Stateless singleton reached through INSTANCE. The private constructor blocks other instances.
 */
public final class PermissionsUtils {

    public static final PermissionsUtils INSTANCE = new PermissionsUtils();

    private PermissionsUtils() {
    }

    /**
     * A permission group plus the title and text shown in its hint dialog.
     */
    public final static class Permission {

        private final List<String> permission;
        private final String title;
        private final String desc;

        public Permission(List<String> permission, String title, String desc) {
            Intrinsics.checkNotNullParameter(permission, "permission");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(desc, "desc");
            this.permission = permission;
            this.title = title;
            this.desc = desc;
        }

        /**
         * Defaulting constructor. Bit 2 of i replaces title with "" and bit 4 replaces desc with
         * "". For example, i = 6 gives both empty.
         */
        public Permission(List list, String str, String str2, int i, DefaultConstructorMarker marker) {
            this(list, (i & 2) != 0 ? "" : str, (i & 4) != 0 ? "" : str2);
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

    /**
     * BLUETOOTH_SCAN is always requested along with the given group. No hint dialog is shown here,
     * so dialogRef stays null and the callback's dismiss does nothing.
     */
    public final void requestPermission(Context context, Permission permission, Function0<Unit> onGranted, Function0<Unit> onDenied) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(permission, "permission");
        Intrinsics.checkNotNullParameter(onGranted, "onGranted");
        Intrinsics.checkNotNullParameter(onDenied, "onDenied");
        final Ref.ObjectRef<CustomDialog> dialogRef = new Ref.ObjectRef<>();
        XXPermissions.with(context)
                .permission(permission.getPermission())
                .permission(android.Manifest.permission.BLUETOOTH_SCAN)
                .interceptor(new PermissionInterceptor())
                .request(new PermissionsUtils$requestPermission$1(onGranted, dialogRef, onDenied));
    }

    public final void requestPermissions(final Context context, final Permission permission, Function0<Unit> onGranted, Function0<Unit> onDenied) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(permission, "permission");
        Intrinsics.checkNotNullParameter(onGranted, "onGranted");
        Intrinsics.checkNotNullParameter(onDenied, "onDenied");
        final Ref.ObjectRef dialogRef = new Ref.ObjectRef();
        // The private preference file "permission" holds one boolean flag per group.
        SharedPreferences sharedPreferences = context.getSharedPreferences("permission", 0);
        // Only the first permission names the flag. An empty list throws IndexOutOfBoundsException
        // here.
        boolean b = sharedPreferences.getBoolean(permission.getPermission().get(0), false);
        // The hint shows only when the group is not fully granted and the stored flag is still
        // false.
        if (!XXPermissions.isGranted(context, permission.getPermission()) && !b) {
            dialogRef.element = DialogUtils.INSTANCE.showPermissionHintDialog(permission.getTitle(), permission.getDesc());
        }
        // The request runs whether or not the hint was shown. The callback dismisses the hint
        // through dialogRef.
        XXPermissions.with(context).permission(permission.getPermission()).request(new PermissionsUtils$requestPermissions$1(onGranted, dialogRef, onDenied, sharedPreferences, permission));
    }


}
