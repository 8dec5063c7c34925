/*
 * Sets up two identical timer panels, on and off, from one layout; initTimer gets each panel's
 * view ids and the onTimer flag that tells the device which timer a command is for. The fragment
 * stores no state: the picker time and the week bitmask are read when Set is pressed, and
 * getCountdown turns them into the countdown sent with them. Each button sends to the connected
 * addresses selected in CommonControl at the moment of the click.
 */
package com.calderio.colorful.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calderio.colorful.R;
import com.calderio.colorful.data.CommonControl;
import com.calderio.colorful.databinding.WeekSelectBinding;
import com.calderio.colorful.utils.BluetoothUtil;
import com.calderio.colorful.utils.Utils;

/**
 * An on-timer and an off-timer, each a time and week days. Set sends the timer with its countdown
 * to every selected connected device; clear sends the timer cleared.
 */
public class TimingFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timing, container, false);
        initTimer(view, true, R.id.id_tp_timing_on, R.id.id_week_timing_on,
                R.id.id_btn_timing_on_set, R.id.id_btn_timing_on_clear);
        initTimer(view, false, R.id.id_tp_timing_off, R.id.id_week_timing_off,
                R.id.id_btn_timing_off_set, R.id.id_btn_timing_off_clear);
        return view;
    }

    private void initTimer(View view, boolean onTimer, int pickerId, int weekId, int setId, int clearId) {
        TimePicker picker = view.findViewById(pickerId);
        // Shows 24-hour time; getHour returns 0..23 in either mode.
        picker.setIs24HourView(true);
        // The week selector is an included layout bound through its root view, and that root's
        // getSelectedDays gives the day bitmask.
        WeekSelectBinding week = WeekSelectBinding.bind(view.findViewById(weekId));
        view.findViewById(setId).setOnClickListener(v -> {
            int hour = picker.getHour();
            int minute = picker.getMinute();
            int days = week.getRoot().getSelectedDays();
            BluetoothUtil.getInstance().sendTiming(
                    getContext(),
                    CommonControl.getInstance().getSelectConnectedAddressList(),
                    onTimer, true, hour, minute, days,
                    getCountdown(hour, minute, days),
                    true);
        });
        // Clearing sends the enabled flag as false, with time, days and countdown all zero.
        view.findViewById(clearId).setOnClickListener(v -> BluetoothUtil.getInstance().sendTiming(
                getContext(),
                CommonControl.getInstance().getSelectConnectedAddressList(),
                onTimer, false, 0, 0, 0, 0,
                true));
    }

    /**
     * No day or all seven: every day (day 0). Otherwise the soonest of the chosen days, bit
     * (day - 1) of days standing for day 1 Monday to day 7 Sunday.
     */
    private static int getCountdown(int hour, int minute, int days) {
        // 0x7F has all seven day bits set.
        if (days == 0 || days == 0x7F) {
            return Utils.getTimeStamp(hour, minute, 0);
        }
        // Starts at the largest int so that the first chosen day always replaces it.
        int countdown = Integer.MAX_VALUE;
        for (int day = 1; day <= 7; day++) {
            // For days 0x05, bits 0 and 2 are set, so days 1 and 3 are tried and the smaller
            // timestamp is kept.
            if ((days & (1 << (day - 1))) != 0) {
                countdown = Math.min(countdown, Utils.getTimeStamp(hour, minute, day));
            }
        }
        return countdown;
    }
}
