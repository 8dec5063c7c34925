/*
 * Shows a hint dialog that explains a permission request while the com.hjq.permissions library
 * runs it. launchPermissionRequest fills in the hint text if needed, builds a fresh dialog and
 * posts its display to the main looper 300 ms later. The granted and denied callbacks clear
 * mRequestFlag and dismiss the dialog, so a request answered within 300 ms never shows it. That
 * flag is the state shared between the posted task and the result callbacks.
 */
package com.calderio.colorful.permission;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.calderio.colorful.R;
import com.calderio.colorful.constants.Permissions;
import com.calderio.colorful.utils.DialogUtils;
import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.kongzue.dialogx.dialogs.CustomDialog;

import java.util.Arrays;
import java.util.List;

public final class PermissionInterceptor implements IPermissionInterceptor {

    @NonNull
    private String title;

    @NonNull
    private String desc;

    public PermissionInterceptor(@NonNull String title, @NonNull String desc) {
        this.title = title;
        this.desc = desc;
        // Builds a dialog right away so the field is non-null before any launch;
        // launchPermissionRequest replaces it.
        this.dialog = DialogUtils.INSTANCE.showPermissionHintDialog(title, desc);
        this.mRequestFlag = true;
        HANDLER = new Handler(Looper.getMainLooper());
    }

    public PermissionInterceptor() {
        this("", "");
    }

    private final Handler HANDLER;

    private boolean mRequestFlag;

    @NonNull
    private CustomDialog dialog;

    @Override
    public void grantedPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, @NonNull List<String> grantedPermissions, boolean all, @NonNull OnPermissionCallback callback) {
        // Clearing the flag before dismissing makes a still-pending delayed show return without
        // displaying the dialog.
        mRequestFlag = false;

        dialog.dismiss();

        IPermissionInterceptor.super.grantedPermissionRequest(activity, allPermissions, grantedPermissions, all, callback);
    }

    @Override
    public void deniedPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, @NonNull List<String> deniedPermissions, boolean never, @NonNull OnPermissionCallback callback) {
        mRequestFlag = false;

        dialog.dismiss();

        IPermissionInterceptor.super.deniedPermissionRequest(activity, allPermissions, deniedPermissions, never, callback);
    }

    @Override
    public void finishPermissionRequest(Activity activity, List allPermissions, boolean skipRequest, OnPermissionCallback callback) {
        IPermissionInterceptor.super.finishPermissionRequest(activity, allPermissions, skipRequest, callback);
    }

    @Override
    public void launchPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, OnPermissionCallback callback) {
        // Without an explicit hint text, pick one matching the requested permission group
        if (title.isEmpty() || desc.isEmpty()) {
            // Only applies when every permission in BLUETOOTH_MODE is requested, and then shows
            // the location wording.
            if (allPermissions.containsAll(Arrays.asList(Permissions.BLUETOOTH_MODE))) {
                title = activity.getString(R.string.location_permission_title);
                desc = activity.getString(R.string.location_permission_desc);
            } else if (allPermissions.contains(Permission.READ_MEDIA_IMAGES) || allPermissions.contains(Permission.READ_MEDIA_VIDEO) || allPermissions.contains(Permission.READ_MEDIA_AUDIO)) {
                title = activity.getString(R.string.storage_permission_title);
                desc = activity.getString(R.string.storage_permission_desc);
            } else if (allPermissions.containsAll(Arrays.asList(Permissions.RECORDING_MODE))) {
                title = activity.getString(R.string.audio_permission_title);
                desc = activity.getString(R.string.audio_permission_desc);
            }
        }
        // A new dialog is built on each launch so it carries the current title and desc.
        this.dialog = DialogUtils.INSTANCE.showPermissionHintDialog(title, desc);
        mRequestFlag = true;
        // The 300 ms delay keeps fast results from flashing the hint; the flag check drops the
        // show once a result has arrived.
        HANDLER.postDelayed(() -> {
            if (!mRequestFlag) {
                return;
            }
            dialog.show();
        }, 300);
        IPermissionInterceptor.super.launchPermissionRequest(activity, allPermissions, callback);
    }

    /**
     * Text set here before a launch skips the automatic choice only if both title and desc end up
     * non-empty.
     */
    public final void setTitle(@NonNull String title) {
        this.title = title;
    }

    public final void setDesc(@NonNull String desc) {
        this.desc = desc;
    }

    @NonNull
    public final String getTitle() {
        return this.title;
    }

    @NonNull
    public final String getDesc() {
        return this.desc;
    }
}
