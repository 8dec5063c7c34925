/*
 * Builds DialogX dialogs: a message dialog that is shown at once, and a top-aligned custom dialog
 * that is filled from a layout and returned to the caller. Both methods reject null arguments with
 * Kotlin's Intrinsics checks before building anything.
 */
package com.calderio.colorful.utils;

import android.view.View;
import android.widget.TextView;

import com.calderio.colorful.R;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import kotlin.jvm.internal.Intrinsics;

public final class DialogUtils {

    /**
     * This is the only instance, because the constructor is private.
     */
    public static final DialogUtils INSTANCE = new DialogUtils();

    private DialogUtils(){}

    public final void showIllegalDeviceDialog(String title, String message, String okText) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(okText, "okText");
        new MessageDialog(title, message, okText).show();
    }

    public final CustomDialog showPermissionHintDialog(String text, String desc) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(desc, "desc");
        // onBind runs when the dialog's view is bound, and writes the captured text into tv_con
        // and desc into tv_con2.
        CustomDialog customDialog = new CustomDialog(new OnBindView<CustomDialog>(R.layout.dialog_permission_top_hint) {
            @Override
            public void onBind(CustomDialog customDialog, View view) {
                Intrinsics.checkNotNullParameter(customDialog, "dialog");
                Intrinsics.checkNotNullParameter(view, "v");
                TextView textView = view.findViewById(R.id.tv_con);
                TextView descView = view.findViewById(R.id.tv_con2);
                textView.setText(text);
                descView.setText(desc);
            }
        });
        customDialog.setAlign(CustomDialog.ALIGN.TOP);
        // show() is not called here, so the caller decides when the dialog appears.
        return customDialog;
    }
}
