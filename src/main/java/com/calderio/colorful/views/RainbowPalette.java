/*
 * Draws a thick ring whose sweep gradient comes from one of four colour tables chosen by setMode.
 * A touch becomes an angle, and a colour is read at that angle from the same table. The shader is
 * built lazily in onDraw from the current view centre. Both a table change and a size change drop
 * it, so the next draw rebuilds it. colorAt interpolates the table linearly, so the reported
 * colour follows what SweepGradient paints at that angle.
 */
package com.calderio.colorful.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The colour ring. Its gradient runs clockwise from the 3 o'clock position; a touch or drag
 * reports the ring's colour at the finger's angle, the touch point and the angle in radians,
 * clamped to 0.01..6.26. MODE1 is the hue ring, MODE2 a pastel hue ring, MODE3 warm to cold
 * white, MODE4 white intensity (off to full).
 */
public class RainbowPalette extends View {
    public static final int MODE1 = 1;
    public static final int MODE2 = 2;
    public static final int MODE3 = 3;
    public static final int MODE4 = 4;

    /**
     * Clamping keeps the reported angle just inside 0 and 2π (about 6.283), so it never lands
     * exactly on the seam where the first and last colours meet.
     */
    private static final double MIN_DEGREE = 0.01;
    private static final double MAX_DEGREE = 6.26;

    /**
     * The first and last entries are equal, so the hue wraps without a jump at the seam. Seven
     * entries put a colour stop every 60 degrees.
     */
    private static final int[] HUE = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF,
            0xFFFF00FF, 0xFFFF0000};
    private static final int[] PASTEL = {0xFFFF9999, 0xFFFFFF99, 0xFF99FF99, 0xFF99FFFF, 0xFF9999FF,
            0xFFFF99FF, 0xFFFF9999};
    /**
     * A two-entry table runs from the first colour at the seam to the second just before the full
     * turn, so this ring has a visible edge at 3 o'clock.
     */
    private static final int[] WARM_COLD = {0xFFFFB060, 0xFFC8DCFF};
    /**
     * Runs from black, meaning off, at the seam up to full white just before a whole turn.
     */
    private static final int[] WHITE = {0xFF000000, 0xFFFFFFFF};

    public interface OnColorChangedListener {
        void onColorChanged(int color, Point point, double degree);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = MODE1;
    private int[] colors = HUE;
    private OnColorChangedListener listener;

    public RainbowPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public void setOnChangeListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Any mode other than 2, 3 or 4 falls back to the hue table, while the mode field keeps
        // the value as given.
        colors = mode == MODE2 ? PASTEL : mode == MODE3 ? WARM_COLD : mode == MODE4 ? WHITE : HUE;
        // Dropping the shader makes the next onDraw build a gradient with the new table.
        ringPaint.setShader(null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is a quarter of the smaller half-size. The radius is pulled in by half a
        // stroke so the ring's outer edge meets the view edge: on 400 by 300 px, the stroke is
        // 37.5 and the radius 131.25.
        float stroke = Math.min(cx, cy) / 4;
        // Built only when missing, because the gradient depends on the centre and the table and
        // neither changes between ordinary redraws.
        if (ringPaint.getShader() == null) {
            ringPaint.setShader(new SweepGradient(cx, cy, colors, null));
        }
        ringPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, Math.min(cx, cy) - stroke / 2, ringPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The gradient was centred on the old size's middle, so it is dropped and rebuilt at the
        // next draw.
        ringPaint.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Screen y grows downward, so atan2 already counts clockwise from 3 o'clock, matching
            // the sweep. A touch straight below the centre gives π/2.
            double angle = Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f);
            if (angle < 0) {
                // atan2 returns -π..π, and adding a full turn maps the upper half into π..2π.
                angle += 2 * Math.PI;
            }
            double degree = Math.max(MIN_DEGREE, Math.min(MAX_DEGREE, angle));
            if (listener != null) {
                // Only DOWN and MOVE report a colour; UP and CANCEL report nothing. A new Point is
                // made for each report.
                listener.onColorChanged(colorAt(degree / (2 * Math.PI)), new Point((int) event.getX(), (int) event.getY()), degree);
            }
        }
        return true;
    }

    /**
     * The gradient's colour at a fraction (0..1) of the turn, interpolated as SweepGradient draws
     * it between evenly spaced colours.
     */
    private int colorAt(double fraction) {
        // Worked example with the hue table: fraction 0.25 gives pos 1.5, i 1 and t 0.5, halfway
        // from yellow to green, which is rgb(128, 255, 0).
        double pos = fraction * (colors.length - 1);
        // The cap keeps i + 1 inside the table when fraction is 1 and pos equals length - 1.
        int i = Math.min((int) pos, colors.length - 2);
        double t = pos - i;
        int c0 = colors[i];
        int c1 = colors[i + 1];
        return Color.rgb(mix(Color.red(c0), Color.red(c1), t), mix(Color.green(c0), Color.green(c1), t),
                mix(Color.blue(c0), Color.blue(c1), t));
    }

    private static int mix(int a, int b, double t) {
        // Rounds to the nearest channel value: a = 255, b = 0 and t = 0.5 give 127.5, which rounds
        // to 128.
        return (int) Math.round(a + (b - a) * t);
    }
}
