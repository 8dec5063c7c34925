/*
 * Parses the effect entries once at construction, then keeps the selected index, a pixel offset
 * for the drag in progress and the touch history of the current gesture. onDraw lays the entries
 * one item height apart around the vertical centre, shifted by the offset. onTouchEvent grows the
 * offset while the finger moves. On release it turns either the offset or the tap position into a
 * new index, clamps it into the list and commits it through setSelected, which resets the offset
 * to zero.
 */
package com.calderio.colorful.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.calderio.colorful.R;
import com.calderio.colorful.beans.PickersBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker of the built-in effects (R.array.effects, each item "mode number:name"). The
 * selected effect sits in the middle. A drag scrolls the list and, on release, selects the effect
 * that ends up in the middle; a tap selects the effect tapped. Either tells the listener.
 */
public class PickerScrollView extends View {
    private static final int COLOR_TEXT = 0xFF9E9E9E;
    private static final int COLOR_SELECTED = 0xFFFFFFFF;

    public interface onSelectListener {
        void onSelect(PickersBean pickersBean, boolean isSelect);
    }

    private final List<PickersBean> list = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private final int touchSlop;
    private int selected;
    private float offset;
    private float downY;
    private float lastY;
    private boolean moved;
    private onSelectListener listener;

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (String item : getResources().getStringArray(R.array.effects)) {
            int split = item.indexOf(':');
            // Each item needs a colon: the text before the first one and the text after it go to
            // PickersBean in that order, so later colons stay in the second part. Without a colon,
            // indexOf gives -1 and substring throws during inflation.
            list.add(new PickersBean(item.substring(0, split), item.substring(split + 1)));
        }
        float density = getResources().getDisplayMetrics().density;
        // Rows are 40 dp apart. At density 2 that is 80 px, so an 80 px drag moves the list by
        // exactly one effect.
        itemHeight = 40 * density;
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // A finger that stays within this distance of the down point still counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Puts an effect in the middle without telling the listener.
     */
    public void setSelected(int index) {
        selected = index;
        // Clearing the offset re-centres the chosen row. The index is used as given: if it is out
        // of range, onDraw simply highlights no row.
        offset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Moves the text so its vertical centre, not its baseline, sits on y. Ascent is negative,
        // so with ascent -17 and descent 5 the baseline lands 6 px below y.
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        for (int i = 0; i < list.size(); i++) {
            // Worked example: with selected 3, item 5, itemHeight 80, offset -30 and a height of
            // 400, the row is drawn at 200 + 160 - 30 = 330.
            float y = cy + (i - selected) * itemHeight + offset;
            // Rows lying more than one item height outside the view are skipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == selected ? COLOR_SELECTED : COLOR_TEXT);
            canvas.drawText(list.get(i).getName(), cx, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the change since the previous event is added, so the offset always equals
                // the total drag since the down event.
                offset += y - lastY;
                lastY = y;
                // Once the finger passes the slop, the gesture stays a drag even if the finger
                // comes back near downY.
                if (Math.abs(y - downY) > touchSlop) {
                    moved = true;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A drag moves the selection against the offset: dragging down 130 px with 80 px
                // rows gives round(1.625) = 2, so selected 5 becomes 3. A tap counts rows from the
                // centre: with a height of 400, a tap at y 330 gives round(130 / 80) = 2, so 5
                // becomes 7.
                int index = moved ? selected - Math.round(offset / itemHeight)
                        : selected + Math.round((y - getHeight() / 2f) / itemHeight);
                // The clamp keeps the index inside the list. The listener is told on every
                // release, even when the index has not changed, and always with isSelect true.
                setSelected(Math.max(0, Math.min(list.size() - 1, index)));
                if (listener != null) {
                    listener.onSelect(list.get(selected), true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps back to the current selection without calling the
                // listener.
                setSelected(selected);
                break;
        }
        // Consuming every event, DOWN included, is what lets this view receive the MOVE and UP
        // events that follow.
        return true;
    }
}
