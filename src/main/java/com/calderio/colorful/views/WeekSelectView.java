package com.calderio.colorful.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calderio.colorful.R;

/**
 * The row of seven day cells of R.layout.week_select. A tap toggles a cell's selected state.
 */
public class WeekSelectView extends LinearLayout implements View.OnClickListener {
    /**
     * Cell ids in day order, Monday (day 1) to Sunday (day 7).
     */
    private static final int[] DAY_IDS = {R.id.id_fl_week_mo, R.id.id_fl_week_tu, R.id.id_fl_week_we,
            R.id.id_fl_week_th, R.id.id_fl_week_fr, R.id.id_fl_week_sa, R.id.id_fl_week_su};

    public WeekSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int id : DAY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
    }

    /**
     * Bit (day - 1) is set for each selected day, day 1 Monday to day 7 Sunday. No day gives 0.
     */
    public int getSelectedDays() {
        int days = 0;
        for (int i = 0; i < DAY_IDS.length; i++) {
            if (findViewById(DAY_IDS[i]).isSelected()) {
                days |= 1 << i;
            }
        }
        return days;
    }
}
