/*
 * Shows a short toast from a literal message or from a string resource; the resource overload
 * resolves the text with the context and hands it to the string overload.
 */
package com.calderio.colorful.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }
}
