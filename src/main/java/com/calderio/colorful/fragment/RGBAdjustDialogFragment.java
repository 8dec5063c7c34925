/*
 * Builds a dialog without a layout file: three number boxes for red, green and blue, filled from
 * the arguments that newInstance stores under the keys r, g and b. The boxes are read and clamped
 * only when OK is pressed, and the three values go to the listener given to setOnExitListener.
 * That listener is called without a null check, so it must be set before the dialog can be
 * answered.
 */
package com.calderio.colorful.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calderio.colorful.R;

/**
 * Lets the user type the red, green and blue values (0..255) of the colour. OK hands the three
 * numbers to the OnExitListener; Cancel, back or a touch outside calls onCancel.
 */
public class RGBAdjustDialogFragment extends DialogFragment {
    /**
     * Serves as both the argument keys and, upper-cased, the box hints; its order fixes the order
     * of the boxes and of onOK's parameters.
     */
    private static final String[] KEYS = {"r", "g", "b"};

    public interface OnExitListener {
        void onOK(int r, int g, int b);

        void onCancel();
    }

    private OnExitListener onExitListener;

    public static RGBAdjustDialogFragment newInstance(int r, int g, int b) {
        Bundle args = new Bundle();
        args.putInt(KEYS[0], r);
        args.putInt(KEYS[1], g);
        args.putInt(KEYS[2], b);
        RGBAdjustDialogFragment fragment = new RGBAdjustDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnExitListener(OnExitListener listener) {
        onExitListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        EditText[] inputs = new EditText[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            inputs[i] = new EditText(requireContext());
            inputs[i].setInputType(InputType.TYPE_CLASS_NUMBER);
            // At most three digits, so the largest value that can be typed is 999, which value
            // caps to 255.
            inputs[i].setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            inputs[i].setHint(KEYS[i].toUpperCase());
            // requireArguments throws unless arguments were set, as newInstance does.
            inputs[i].setText(String.valueOf(requireArguments().getInt(KEYS[i])));
            // A zero width with weight 1 splits the row into three equal columns.
            layout.addView(inputs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.string_rgb_adjust)
                .setView(layout)
                .setPositiveButton(R.string.string_confirm, (dialog, which) ->
                        onExitListener.onOK(value(inputs[0]), value(inputs[1]), value(inputs[2])))
                .setNegativeButton(R.string.string_dialog_cancel, (dialog, which) -> onExitListener.onCancel())
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // The negative button calls onCancel itself, so this path covers cancelling by back or by
        // a touch outside.
        onExitListener.onCancel();
    }

    /**
     * An empty box counts as 0, anything above 255 as 255.
     */
    private static int value(EditText input) {
        String text = input.getText().toString();
        // For "042" this gives 42, and for "300" it gives 255.
        return text.isEmpty() ? 0 : Math.min(255, Integer.parseInt(text));
    }
}
