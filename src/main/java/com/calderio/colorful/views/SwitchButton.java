/*
 * Keeps a single on/off flag. performClick flips it and then reports it, while openButton and
 * closeButton set it without a callback. Every change only invalidates the view, and onDraw reads
 * the flag to colour the track and place the thumb. The constructor reads the starting value from
 * the android checked attribute.
 */
package com.calderio.colorful.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap flips it and tells the
 * OnSwitchListener; openButton and closeButton set it quietly. android:checked gives the state
 * it starts in (off by default).
 */
public class SwitchButton extends View {
    private static final int COLOR_ON = 0xFF4CAF50;
    private static final int COLOR_OFF = 0xFFBDBDBD;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    public interface OnSwitchListener {
        void onSwitchChange(View view, boolean isOn);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isOn;
    private OnSwitchListener onSwitchListener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute array has one entry, so its value is read at index 0.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.checked});
        isOn = a.getBoolean(0, false);
        // The TypedArray is recycled once the value has been read.
        a.recycle();
        // Being clickable is what lets a tap reach performClick.
        setClickable(true);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        onSwitchListener = listener;
    }

    public void openButton() {
        isOn = true;
        invalidate();
    }

    public void closeButton() {
        isOn = false;
        invalidate();
    }

    @Override
    public boolean performClick() {
        isOn = !isOn;
        invalidate();
        if (onSwitchListener != null) {
            onSwitchListener.onSwitchChange(this, isOn);
        }
        // The state change and the listener call both come before super, which runs any
        // OnClickListener. Its result says whether such a listener was set.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52 by 28 dp. resolveSize gives way to an exact size, or to an AT_MOST limit
        // from the parent that is smaller.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // A corner radius of half the height makes both ends of the track semicircles.
        float r = h / 2;
        paint.setColor(isOn ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(COLOR_THUMB);
        // The thumb's centre sits one radius in from the left or right end, and its radius is 80%
        // of that, leaving a 0.2 r margin. At 28 px high, the centre is 14 px in and the thumb
        // radius is 11.2 px.
        canvas.drawCircle(isOn ? w - r : r, r, r * 0.8f, paint);
    }
}
