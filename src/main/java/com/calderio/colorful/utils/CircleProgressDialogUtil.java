/*
 * Inflates the circle dialog layout into a title-less Dialog on the given activity and keeps it in
 * a field, so a later hideDialog call can dismiss it.
 */
package com.calderio.colorful.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.calderio.colorful.databinding.CircleDialogBinding;

/**
 * The progress dialog shown while connections are pending: show opens it, hideDialog closes it.
 */
public class CircleProgressDialogUtil {
    private Dialog dialog;

    public void show(Activity activity) {
        CircleDialogBinding binding = CircleDialogBinding.inflate(activity.getLayoutInflater());
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(binding.getRoot());
        // The back key cannot close it, so only hideDialog does.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Dismisses the dialog from the latest show only; show must have run first.
     */
    public void hideDialog() {
        dialog.dismiss();
    }
}
