package com.calderio.colorful.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calderio.colorful.R;
import com.calderio.colorful.databinding.ColorRowBinding;
import com.calderio.colorful.views.ColorSelector;

/**
 * A row of colour swatches (one color_row each). app:selectorType 1 holds the fixed presets,
 * 2 the customisable slots, whose slots 4 and 5 keep the palette's MODE3 (warm to cold) and
 * MODE4 (white intensity) colours. A tap on a swatch selects it and tells the listener; the
 * selected swatch shows its hint mark.
 */
public class ColorSelectorAdapter extends LinearLayout {
    private static final int[] PRESET_COLORS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00,
            0xFF00FFFF, 0xFFFF00FF};
    // Slot 4 starts at the warm end (degree 0.01) of MODE3, slot 5 at full white (6.26) of MODE4.
    private static final int[] CUSTOM_COLORS = {0xFFFF8000, 0xFF80FF00, 0xFF0080FF, 0xFFFFFFFF,
            0xFFFFB060, 0xFFFFFFFF};
    private static final double[] CUSTOM_DEGREES = {0.01, 0.01, 0.01, 0.01, 0.01, 6.26};

    private final int type;
    private final int[] colors;
    private final double[] degrees;
    private final ColorRowBinding[] rows;
    private int selected;
    private ColorSelector.OnSelectListener onSelectListener;

    public ColorSelectorAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorSelectorAdapter);
        type = a.getInt(R.styleable.ColorSelectorAdapter_selectorType, 1);
        a.recycle();
        colors = (type == 2 ? CUSTOM_COLORS : PRESET_COLORS).clone();
        degrees = type == 2 ? CUSTOM_DEGREES.clone() : new double[colors.length];
        rows = new ColorRowBinding[colors.length];
        setOrientation(HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < colors.length; i++) {
            rows[i] = ColorRowBinding.inflate(inflater, this, true);
            LayoutParams lp = (LayoutParams) rows[i].getRoot().getLayoutParams();
            lp.width = 0;
            lp.weight = 1;
            rows[i].idSelectColor.setBackgroundColor(colors[i]);
            final int position = i;
            rows[i].getRoot().setOnClickListener(v -> setSelect(position));
        }
        setSelectWithoutHint(0);
    }

    /**
     * The default colour of a swatch: type 1 the presets, type 2 the customisable slots.
     */
    public static int getColor(int type, int index) {
        return (type == 2 ? CUSTOM_COLORS : PRESET_COLORS)[index];
    }

    public int getColorType() {
        return type;
    }

    public int getSelectColor() {
        return colors[selected];
    }

    public double getCustomizedDegree(int position) {
        return degrees[position];
    }

    public void setOnSelectListener(ColorSelector.OnSelectListener listener) {
        onSelectListener = listener;
    }

    /**
     * Selects a swatch and tells the listener, as a tap does.
     */
    public void setSelect(int position) {
        setSelectWithoutHint(position);
        if (onSelectListener != null) {
            onSelectListener.onSelect(this, position);
        }
    }

    /**
     * Moves the selection without telling the listener.
     */
    public void setSelectWithoutHint(int position) {
        selected = position;
        for (int i = 0; i < rows.length; i++) {
            rows[i].idHintText.setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setSelectColor(int color) {
        setColor(selected, color);
    }

    public void setSelectColor(int color, double degree, Point point) {
        setColor(selected, color, degree, point);
    }

    /**
     * Stores a swatch's colour with the palette angle it was picked at; the point is where the
     * palette was touched.
     */
    public void setColor(int index, int color, double degree, Point point) {
        degrees[index] = degree;
        setColor(index, color);
    }

    private void setColor(int index, int color) {
        colors[index] = color;
        rows[index].idSelectColor.setBackgroundColor(color);
    }
}
