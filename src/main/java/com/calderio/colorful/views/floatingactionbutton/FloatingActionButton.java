/*
 * Gives an ImageButton a round background drawable and a centred icon. The one-argument
 * constructor passes null attributes to the two-argument one, so both get the same setup.
 */
package com.calderio.colorful.views.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.calderio.colorful.R;

/**
 * A small round button showing its icon (android:src) in the middle.
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.fab_round_bg);
        // CENTER draws the icon at its own size, with no scaling.
        setScaleType(ScaleType.CENTER);
    }
}
