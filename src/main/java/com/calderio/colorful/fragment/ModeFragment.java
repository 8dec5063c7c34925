/*
 * Lets the user pick a lighting mode and adjust mode speed and brightness, sending each choice
 * through BluetoothUtil to the device addresses CommonControl reports as selected at the moment of
 * sending. Both seek bars share this fragment as their listener and are told apart by view id.
 * While a bar is dragged only its label changes, and onStopTrackingTouch sends one command when
 * the finger lifts. The step buttons move a bar by one and send at once, and picker selections are
 * sent from onSelect.
 */
package com.calderio.colorful.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calderio.colorful.R;
import com.calderio.colorful.beans.PickersBean;
import com.calderio.colorful.data.CommonControl;
import com.calderio.colorful.utils.BluetoothUtil;
import com.calderio.colorful.views.PickerScrollView;

public class ModeFragment extends Fragment implements PickerScrollView.onSelectListener, SeekBar.OnSeekBarChangeListener {

    private PickerScrollView pickerScrollView;
    /**
     * Speed bar; the listener methods recognise it by R.id.id_sb_mode_change_speed, not by this
     * field.
     */
    private SeekBar seekBar;
    private SeekBar brightnessSeekBar;
    private TextView brightnessText;
    private TextView speedText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fragment_mode, container, false);
        pickerScrollView = view.findViewById(R.id.id_pickerScrollView);
        // The listener is attached before setSelected(0), so any callback that the initial
        // selection produces reaches onSelect.
        pickerScrollView.setOnSelectListener(this);
        pickerScrollView.setSelected(0);
        seekBar = view.findViewById(R.id.id_sb_mode_change_speed);
        brightnessSeekBar = view.findViewById(R.id.id_sb_brightness_change);
        brightnessText = view.findViewById(R.id.id_tv_brightness);
        speedText = view.findViewById(R.id.id_tv_speed);
        // Labels are filled from the bars' current progress here because onProgressChanged only
        // runs on later changes.
        brightnessText.setText(getString(R.string.string_mode_bright,brightnessSeekBar.getProgress()));
        speedText.setText(getString(R.string.string_mode_speed,seekBar.getProgress()));

        TextView reduceText = view.findViewById(R.id.id_tv_reduce);
        TextView addText = view.findViewById(R.id.id_tv_add);
        // Steps speed down by one and stops at 0, where a tap sends nothing. setProgress makes the
        // bar call onProgressChanged, which rewrites the label. The command is sent here because
        // onStopTrackingTouch only follows touch drags.
        reduceText.setOnClickListener(v -> {
            int progress = seekBar.getProgress();
            if(progress > 0){
                progress--;
                seekBar.setProgress(progress);
                BluetoothUtil.getInstance().sendModeChangeSpeed(
                        getContext(),
                        CommonControl.getInstance().getSelectConnectedAddressList(),
                        progress,
                        true);
            }
        });

        addText.setOnClickListener(v -> {
            int progress = seekBar.getProgress();
            // The upper bound of 100 is fixed here. At 99 a tap sets and sends 100, and at 100
            // further taps are ignored.
            if(progress < 100){
                progress++;
                seekBar.setProgress(progress);
                BluetoothUtil.getInstance().sendModeChangeSpeed(
                        getContext(),
                        CommonControl.getInstance().getSelectConnectedAddressList(),
                        progress,
                        true);
            }
        });

        ImageView reduceBright = view.findViewById(R.id.id_iv_reduce);
        ImageView addBright = view.findViewById(R.id.id_iv_add);
        // Brightness buttons follow the same step-by-one rule, kept within 0 to 100, and send on
        // every accepted tap.
        reduceBright.setOnClickListener(v -> {
            int progress = brightnessSeekBar.getProgress();
            if(progress > 0){
                progress--;
                brightnessSeekBar.setProgress(progress);
                BluetoothUtil.getInstance().sendBrightnessChange(
                        getContext(),
                        CommonControl.getInstance().getSelectConnectedAddressList(),
                        progress,
                        true);
            }
        });
        addBright.setOnClickListener(v -> {
            int progress = brightnessSeekBar.getProgress();
            if(progress < 100){
                progress++;
                brightnessSeekBar.setProgress(progress);
                BluetoothUtil.getInstance().sendBrightnessChange(
                        getContext(),
                        CommonControl.getInstance().getSelectConnectedAddressList(),
                        progress,
                        true);
            }
        });

        // Both bars share one listener, which is attached only after the labels have been seeded.
        seekBar.setOnSeekBarChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void onSelect(PickersBean pickersBean, boolean isSelect) {
        // Only an actual selection with a bean sends the mode. The value sent comes from the
        // bean's showId.
        if(isSelect && pickersBean != null){
            BluetoothUtil.getInstance().sendMode(
                    getContext(),
                    CommonControl.getInstance().getSelectConnectedAddressList(),
                    Integer.valueOf(pickersBean.getShowId()),
                    true
            );
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This runs for every change, including setProgress from the buttons, but it only updates
        // text, so a drag does not send a command for each step.
        if(seekBar.getId() == R.id.id_sb_mode_change_speed){
            speedText.setText(getString(R.string.string_mode_speed,progress));
        }else if(seekBar.getId() == R.id.id_sb_brightness_change){
            brightnessText.setText(getString(R.string.string_mode_bright,progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends only the final position of a drag: dragging speed from 20 to 60 sends 60 once.
        int progress = seekBar.getProgress();
        if(seekBar.getId() == R.id.id_sb_mode_change_speed){
            BluetoothUtil.getInstance().sendModeChangeSpeed(
                    getContext(),
                    CommonControl.getInstance().getSelectConnectedAddressList(),
                    progress,
                    true);
        } else if(seekBar.getId() == R.id.id_sb_brightness_change){
            BluetoothUtil.getInstance().sendBrightnessChange(
                    getContext(),
                    CommonControl.getInstance().getSelectConnectedAddressList(),
                    progress,
                    true);
        }
    }
}
