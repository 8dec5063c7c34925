/*
 * Drives a lighting control screen that turns color wheel picks, swatch taps, brightness and speed
 * sliders and on/off switches into Bluetooth commands for the selected connected devices. The
 * palette's mode is the central shared state: it decides which command a picked color becomes,
 * which swatch slot is highlighted, which type code goes with brightness and power commands, and
 * which side panels are shown. The mode button cycles the wheel through four modes, and swatch
 * taps can jump straight to the third or fourth mode. Wheel drags are throttled to one immediate
 * send per interval, plus a delayed send so the last color still goes out. Some behavior and
 * panels differ by build flavor, checked against BuildConfig.FLAVOR at each use.
 */
package com.calderio.colorful.fragment;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.calderio.colorful.BuildConfig;
import com.calderio.colorful.R;
import com.calderio.colorful.adapter.ColorSelectorAdapter;
import com.calderio.colorful.beans.CurrentModeBean;
import com.calderio.colorful.constants.Permissions;
import com.calderio.colorful.data.CommonControl;
import com.calderio.colorful.data.RGBWControl;
import com.calderio.colorful.utils.BluetoothUtil;
import com.calderio.colorful.utils.ListUtil;
import com.calderio.colorful.utils.PermissionsBroadcastUtils;
import com.calderio.colorful.views.ColorSelector;
import com.calderio.colorful.views.RainbowPalette;
import com.calderio.colorful.views.SwitchButton;
import com.hjq.permissions.XXPermissions;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself in onCreateView as the listener for the palette, both swatch rows, both seek
 * bars, the buttons and the RGBW switch, so every user action lands in one of the callbacks below.
 */
public class ColorChangeFragment extends Fragment implements RainbowPalette.OnColorChangedListener, ColorSelector.OnSelectListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, SwitchButton.OnSwitchListener, RGBAdjustDialogFragment.OnExitListener {
    private static final String TAG = "ColorChangeFragment";
    private ColorSelectorAdapter colorDefault;
    private ColorSelectorAdapter colorCustomized;
    private RainbowPalette palette;
    private TextView rView, gView, bView;
    private ImageView ivAdd, ivReduce;
    private ImageButton changeMode;
    /**
     * Time in milliseconds of the last immediate send from onColorChanged; the throttle compares
     * new events against it.
     */
    private long sendT;
    private final long sendInterval = 100;
    private Timer timer = new Timer();
    private TimerTask timerTask;
    private SeekBar colorChangeSeekBar;
    /**
     * lastSelect is the swatch position to restore when returning to the first two modes;
     * lastPalette is whichever of MODE1 or MODE2 was last entered through the mode button.
     */
    private int lastSelect, lastPalette;
    /**
     * Non-null while the RGB adjust dialog is open, so a second tap does not open another; onOK
     * and onCancel reset it.
     */
    RGBAdjustDialogFragment dialogFragment;
    /**
     * On/off state for the image button shown in the winunite flavor; starts on and flips with
     * each tap.
     */
    private boolean isSwitchOnOff = true;
    private ImageView rgbwOnOff;
    private SwitchButton rgbwSwitchButton;
    private LinearLayout llSpeedView, llLightnessView;
    private View rgbAdjustView, lineView;
    private RadioGroup rgLaserMode;
    private final String[] permissions = Permissions.BLUETOOTH_MODE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout mainView = (LinearLayout) inflater.inflate(R.layout.fragment_color_change, container, false);
        colorDefault = mainView.findViewById(R.id.id_color_default_select);
        colorCustomized = mainView.findViewById(R.id.id_color_customized_select);
        // Index 0 matches the swatch whose color fills the R, G and B labels a few lines below.
        lastSelect = 0;
        lastPalette = RainbowPalette.MODE1;
        palette = mainView.findViewById(R.id.id_palette);
        palette.setOnChangeListener(this);
        changeMode = mainView.findViewById(R.id.id_change_mode);
        changeMode.setOnClickListener(this);
        rgbAdjustView = mainView.findViewById(R.id.id_ll_rgb_adjust);
        rgbAdjustView.setOnClickListener(this);
        llSpeedView = mainView.findViewById(R.id.id_ll_speed_view);
        llLightnessView = mainView.findViewById(R.id.id_ll_lightness_view);
        SeekBar sbSpeedChange = mainView.findViewById(R.id.id_sb_speed_change);
        sbSpeedChange.setOnSeekBarChangeListener(this);
        lineView = mainView.findViewById(R.id.line_view);
        // The separator line is hidden only in the astronautLamp flavor.
        lineView.setVisibility(TextUtils.equals(BuildConfig.FLAVOR, "astronautLamp") ? View.GONE : View.VISIBLE);
        rgLaserMode = mainView.findViewById(R.id.id_rg_laser_mode);
        rgLaserMode.setOnCheckedChangeListener((RadioGroup rg, int checkedId) -> {
            // Any checked id other than the first laser radio button maps to laser mode 2.
            int mode = checkedId == R.id.id_rb_laser_mode1 ? 1 : 2;
            BluetoothUtil.getInstance().sendLaserMode(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), mode, false);
        });
        ivReduce = mainView.findViewById(R.id.id_iv_reduce);
        ivAdd = mainView.findViewById(R.id.id_iv_add);
        ivReduce.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        colorDefault.setOnSelectListener(this);
        colorCustomized.setOnSelectListener(this);
        rView = mainView.findViewById(R.id.id_tv_r);
        gView = mainView.findViewById(R.id.id_tv_g);
        bView = mainView.findViewById(R.id.id_tv_b);
        // The labels start with the color of entry 0 of color type 2, so the RGB dialog can parse
        // numbers from them before any color has been picked.
        int c = ColorSelectorAdapter.getColor(2, 0);
        rView.setText(String.valueOf(Color.red(c)));
        gView.setText(String.valueOf(Color.green(c)));
        bView.setText(String.valueOf(Color.blue(c)));

        rgbwSwitchButton = mainView.findViewById(R.id.id_sb_rgbw_onoff);
        rgbwSwitchButton.setOnSwitchListener(this);
        rgbwOnOff = mainView.findViewById(R.id.id_ib_rgbw_onoff);
        rgbwOnOff.setOnClickListener(this);
        // The winunite flavor shows the image on/off button in place of the sliding switch; both
        // end up in switchOnOff.
        rgbwSwitchButton.setVisibility(TextUtils.equals(BuildConfig.FLAVOR, "winunite") ? View.GONE : View.VISIBLE);
        rgbwOnOff.setVisibility(TextUtils.equals(BuildConfig.FLAVOR, "winunite") ? View.VISIBLE : View.GONE);
        colorChangeSeekBar = mainView.findViewById(R.id.id_sb_brightness_change);
        colorChangeSeekBar.setOnSeekBarChangeListener(this);
        palette.setMode(RainbowPalette.MODE1);
        // Sends the starting brightness from the seek bar's initial progress with the type for
        // MODE1, without resend.
        BluetoothUtil.getInstance().sendBrightnessChange(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), colorChangeSeekBar.getProgress(), getPaletteMode(), false);
        return mainView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The permission check only raises a broadcast when permissions are denied; the send below
        // goes ahead either way.
        checkPermission();
        if (seekBar.getId() == R.id.id_sb_speed_change) {
            BluetoothUtil.getInstance().sendLaserSpeed(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(),
                    seekBar.getProgress(), true);
        } else {
            // Maps the mode to a brightness type code: MODE1 and MODE2 give 1, MODE3 gives 4,
            // MODE4 gives 2, and anything else gives 1.
            int mode = palette.getMode();
            int type;
            if (mode == RainbowPalette.MODE1 || mode == RainbowPalette.MODE2) {
                type = 1;
            } else if (mode == RainbowPalette.MODE3) {
                type = 4;
            } else if (mode == RainbowPalette.MODE4) {
                type = 2;
            } else type = 1;
            // Outside astronautLamp the type comes from getPaletteMode instead, so MODE3 sends 3
            // rather than 4.
            if (!TextUtils.equals(BuildConfig.FLAVOR, "astronautLamp")) {
                type = getPaletteMode();
            }
            BluetoothUtil.getInstance().sendBrightnessChange(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), seekBar.getProgress(), type, true);
        }
    }

    @Override
    public void onColorChanged(int color, Point point, double degree) {
        checkPermission();
        changeAdjustIndicator(color);
        changeColorSelector(color, palette.getMode(), degree, point);

        // Cancels any trailing send still pending from an earlier drag event; purge drops
        // cancelled tasks from the timer queue.
        if (timerTask != null) {
            timerTask.cancel();
            timer.purge();
        }
        // Delayed send so the final color is delivered even when throttled below, in the mode it
        // was picked in
        int mode = palette.getMode();
        // The task runs on the Timer's background thread 100 ms later unless a newer event cancels
        // it first.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                sendColor(color, degree, mode, true);
            }
        };
        timer.schedule(timerTask, sendInterval);

        // Throttle example: with sendT at 1000, an event at 1050 returns here and relies on the
        // task scheduled for 1150, while an event at 1100 or later sends at once and becomes the
        // new sendT.
        long t = System.currentTimeMillis();
        if (t < sendT + sendInterval) {
            return;
        }
        sendT = t;
        sendColor(color, degree, palette.getMode(), true);
    }

    /**
     * Puts the switch in line with the stored on state of the channel for the current mode: W for
     * MODE4, CCT for MODE3, RGB otherwise.
     */
    private void changeRGBWSwitchButtonStatus() {
        boolean on;
        int mode = palette.getMode();
        if (mode == RainbowPalette.MODE4) {
            on = RGBWControl.getsInstance().isWOn();
        } else if (mode == RainbowPalette.MODE3) {
            on = RGBWControl.getsInstance().isCCTOn();
        } else {
            on = RGBWControl.getsInstance().isRGBOn();
        }
        if (on) {
            rgbwSwitchButton.openButton();
        } else {
            rgbwSwitchButton.closeButton();
        }
    }

    /**
     * Chooses the command from the mode, the flavor and the connected device names; degree is
     * first mapped to a 0 to 100 percent for the non-RGB commands. A mode other than the four
     * known ones sends nothing.
     */
    private void sendColor(int color, double degree, int mode, boolean resend) {
        int percent = (int) Degree2Percent(degree);
        if (mode == RainbowPalette.MODE1 || mode == RainbowPalette.MODE2) {
            BluetoothUtil.getInstance().sendColor(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), color, resend);
        } else if (mode == RainbowPalette.MODE3) {
            // In astronautLamp, MODE3 sends the wheel position as brightness with type 4, not as a
            // color.
            if (TextUtils.equals(BuildConfig.FLAVOR, "astronautLamp")) {
                BluetoothUtil.getInstance().sendBrightnessChange(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(),
                        percent, getPaletteMode(), true);
            } else if (ListUtil.isContainsCCTDevice(CommonControl.getInstance().getConnectedDeviceNameList())) {
                // The pair is warm and cool split of 100: a percent of 30 sends 70 and 30.
                BluetoothUtil.getInstance().sendColorTemperature(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(),
                        100 - percent, percent, resend);
            } else {
                BluetoothUtil.getInstance().sendColor(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), color, resend);
            }
        } else if (mode == RainbowPalette.MODE4) {
            if (TextUtils.equals(BuildConfig.FLAVOR, "astronautLamp")) {
                // In astronautLamp, MODE4 controls the laser level with the percent.
                BluetoothUtil.getInstance().sendLaser(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), percent, resend);
            } else if (ListUtil.isContainsWDevice(CommonControl.getInstance().getConnectedDeviceNameList())) {
                BluetoothUtil.getInstance().sendSingleColor(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), percent, resend);
            } else
                BluetoothUtil.getInstance().sendColor(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), color, resend);
        }
    }

    /**
     * Brightness type code for the current mode: 1 for MODE1 and MODE2, 3 for MODE3 (4 in
     * astronautLamp), 2 for MODE4, and 1 for any other value.
     */
    private int getPaletteMode() {
        int type;
        if (palette.getMode() == RainbowPalette.MODE1 || palette.getMode() == RainbowPalette.MODE2) {
            type = 1;
        } else if (palette.getMode() == RainbowPalette.MODE3) {
            type = TextUtils.equals(BuildConfig.FLAVOR, "astronautLamp") ? 4 : 3;
        } else if (palette.getMode() == RainbowPalette.MODE4) {
            type = 2;
        } else type = 1;
        return type;
    }

    /**
     * @param degree [0.01, 6.26]
     * @return 0~100
     */
    private double Degree2Percent(double degree) {
        // Clamps to the ends and scales the range linearly: 0.01 gives 0, 6.26 gives 100, and
        // 3.135 gives (3.125 × 100) / 6.25 = 50.
        return degree > 6.26 ? 100 : degree < 0.01 ? 0 : (degree - 0.01) * 100 / 6.25;
    }

    /**
     * Slots 4 and 5 of the customized row hold the MODE3 and MODE4 colors; the first two modes
     * update the currently selected slot.
     */
    private void changeColorSelector(int color, int mode, double degree, Point point) {
        if (mode == RainbowPalette.MODE1 || mode == RainbowPalette.MODE2) {
            colorCustomized.setSelectColor(color, degree, point);
        } else if (mode == RainbowPalette.MODE3) {
            colorCustomized.setColor(4, color, degree, point);
        } else if (mode == RainbowPalette.MODE4) {
            colorCustomized.setColor(5, color, degree, point);
        }
    }

    @Override
    public boolean onSelect(View view, int position) {
        checkPermission();
        int mode = palette.getMode();
        // Color type 2 is the row whose positions 4 and 5 switch the wheel into MODE3 and MODE4;
        // taps on the other row only leave those two modes.
        int type = ((ColorSelectorAdapter) view).getColorType();

        // -1 means the palette mode stays as it is.
        int changeTo = -1;
        if (type == 2) {
            if (position == 4) {
                // Tapping slot 4 while already in MODE3 leaves the mode unchanged; slot 5 and
                // MODE4 work the same way.
                changeTo = mode == RainbowPalette.MODE3 ? -1 : RainbowPalette.MODE3;
            } else if (position == 5) {
                changeTo = mode == RainbowPalette.MODE4 ? -1 : RainbowPalette.MODE4;
            } else {
                // Any other slot in MODE3 or MODE4 returns to whichever of MODE1 and MODE2 the
                // mode button last set.
                if (mode == RainbowPalette.MODE3 || mode == RainbowPalette.MODE4) {
                    if (lastPalette == RainbowPalette.MODE1) {
                        changeTo = RainbowPalette.MODE1;
                    } else if (lastPalette == RainbowPalette.MODE2) {
                        changeTo = RainbowPalette.MODE2;
                    } else Log.e(TAG, "onSelect: Unknown mode.");
                } else {
                    changeTo = -1;
                }
                // Kept so the mode button and taps on the other row can restore this highlight
                // later.
                lastSelect = position;
            }
        } else {
            if (mode == RainbowPalette.MODE3 || mode == RainbowPalette.MODE4) {
                if (lastPalette == RainbowPalette.MODE1) {
                    changeTo = RainbowPalette.MODE1;
                } else if (lastPalette == RainbowPalette.MODE2) {
                    changeTo = RainbowPalette.MODE2;
                } else Log.e(TAG, "onSelect: Unknown mode.");
            } else {
                changeTo = -1;
            }
            // After a tap on the other row, the customized row's highlight goes back to
            // lastSelect.
            colorCustomized.setSelectWithoutHint(lastSelect);
        }
        if (changeTo != -1) {
            changePaletteMode(changeTo);
            // The send below uses the new mode, so a tap on slot 4 is sent as a MODE3 command
            // straight away.
            mode = changeTo;
        }
        int selectColor = ((ColorSelectorAdapter) view).getSelectColor();
        // The slot's stored wheel degree goes along so MODE3 and MODE4 sends can turn it into a
        // percent.
        sendColor(selectColor, ((ColorSelectorAdapter)view).getCustomizedDegree(position), mode, true);

        if (mode == RainbowPalette.MODE1 || mode == RainbowPalette.MODE2) {
            changeAdjustIndicator(selectColor);
            // Other flavors stop here; the panel layout that follows applies only to
            // astronautLamp.
            if (!TextUtils.equals(BuildConfig.FLAVOR, "astronautLamp")) return true;
            rgbAdjustView.setVisibility(View.VISIBLE);
            rgLaserMode.setVisibility(View.INVISIBLE);
            llSpeedView.setVisibility(View.INVISIBLE);
            llLightnessView.setVisibility(View.VISIBLE);
        } else {
            rgbAdjustView.setVisibility(View.INVISIBLE);
            // The RGB adjust panel is hidden in every flavor; only astronautLamp goes on to
            // rearrange the laser panels.
            if (!TextUtils.equals(BuildConfig.FLAVOR, "astronautLamp")) return true;
            if (mode == RainbowPalette.MODE3) {
                rgLaserMode.setVisibility(View.VISIBLE);
                llSpeedView.setVisibility(View.VISIBLE);
            } else {
                rgLaserMode.setVisibility(View.INVISIBLE);
                llSpeedView.setVisibility(View.INVISIBLE);
            }
            llLightnessView.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    /**
     * Sets the wheel mode and the mode button's icon, then syncs the on/off switch to that mode's
     * channel. Values other than the four modes still resync the switch but change nothing else.
     */
    private void changePaletteMode(int mode) {
        if (mode == RainbowPalette.MODE1) {
            palette.setMode(RainbowPalette.MODE1);
            // MODE2 uses a different icon in astronautLamp than in the other flavors.
            changeMode.setBackgroundResource(R.drawable.ic_small_wheel);
        } else if (mode == RainbowPalette.MODE2) {
            palette.setMode(RainbowPalette.MODE2);
            if (TextUtils.equals(BuildConfig.FLAVOR, "astronautLamp")) {
                changeMode.setBackgroundResource(R.drawable.green_s);
            } else changeMode.setBackgroundResource(R.drawable.temprature_s);
        } else if (mode == RainbowPalette.MODE3) {
            palette.setMode(RainbowPalette.MODE3);
            changeMode.setBackgroundResource(R.drawable.black_s);
        } else if (mode == RainbowPalette.MODE4) {
            palette.setMode(RainbowPalette.MODE4);
            changeMode.setBackgroundResource(R.drawable.ic_colorwheel);
        }
        changeRGBWSwitchButtonStatus();
    }

    /**
     * Each label is tinted with its own channel only and shows that channel's value from 0 to 255;
     * the RGB dialog later parses these labels.
     */
    private void changeAdjustIndicator(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        rView.setBackgroundColor(Color.rgb(red, 0, 0));
        gView.setBackgroundColor(Color.rgb(0, green, 0));
        bView.setBackgroundColor(Color.rgb(0, 0, blue));
        rView.setText(String.valueOf(red));
        gView.setText(String.valueOf(green));
        bView.setText(String.valueOf(blue));
    }

    @Override
    public void onClick(View view) {
        int mode = palette.getMode();
        int id = view.getId();
        // The mode button cycles MODE1, MODE2, MODE3, MODE4 and back to MODE1. lastPalette is
        // recorded only when MODE1 or MODE2 is entered.
        if (id == R.id.id_change_mode) {
            if (RainbowPalette.MODE1 == mode) {
                lastPalette = RainbowPalette.MODE2;
                changePaletteMode(RainbowPalette.MODE2);
                colorCustomized.setSelect(lastSelect);
                rgbAdjustView.setVisibility(View.VISIBLE);
            } else if (RainbowPalette.MODE2 == mode) {
                changePaletteMode(RainbowPalette.MODE3);
                // Entering MODE3 or MODE4 highlights customized slot 4 or 5, matching the slots
                // that changeColorSelector writes in those modes.
                colorCustomized.setSelect(4);
                rgbAdjustView.setVisibility(View.INVISIBLE);
                // Flavors other than astronautLamp return here, after the shared RGB panel
                // visibility has been set.
                if (!TextUtils.equals(BuildConfig.FLAVOR, "astronautLamp")) return;
                llSpeedView.setVisibility(View.VISIBLE);
                llLightnessView.setVisibility(View.INVISIBLE);
                rgLaserMode.setVisibility(View.VISIBLE);
            } else if (RainbowPalette.MODE3 == mode) {
                changePaletteMode(RainbowPalette.MODE4);
                colorCustomized.setSelect(5);
                rgbAdjustView.setVisibility(View.INVISIBLE);
                if (!TextUtils.equals(BuildConfig.FLAVOR, "astronautLamp")) return;
                llSpeedView.setVisibility(View.INVISIBLE);
                llLightnessView.setVisibility(View.INVISIBLE);
                rgbAdjustView.setVisibility(View.INVISIBLE);
                rgLaserMode.setVisibility(View.INVISIBLE);
            } else if (RainbowPalette.MODE4 == mode) {
                lastPalette = RainbowPalette.MODE1;
                changePaletteMode(RainbowPalette.MODE1);
                colorCustomized.setSelect(lastSelect);
                rgbAdjustView.setVisibility(View.VISIBLE);
                if (!TextUtils.equals(BuildConfig.FLAVOR, "astronautLamp")) return;
                llLightnessView.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.id_ll_rgb_adjust) {
            checkPermission();
            // A null reference means no dialog is open. The dialog starts from the three label
            // values, which hold decimal numbers set at creation and by changeAdjustIndicator.
            if (dialogFragment == null) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                dialogFragment = RGBAdjustDialogFragment.newInstance(
                        Integer.parseInt(rView.getText().toString()),
                        Integer.parseInt(gView.getText().toString()),
                        Integer.parseInt(bView.getText().toString())
                );
                dialogFragment.setOnExitListener(this);
                dialogFragment.show(fm, "RGBAdjustDialogFragment");
            }

        } else if (id == R.id.id_iv_reduce) {
            int progress = colorChangeSeekBar.getProgress();
            // Brightness steps by 1 within 0 to 100. Calling setProgress from code does not fire
            // onStopTrackingTouch, so each step is sent here directly.
            if (progress > 0) {
                colorChangeSeekBar.setProgress(--progress);
                BluetoothUtil.getInstance().sendBrightnessChange(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(),
                        progress, getPaletteMode(), true);
            }
        } else if (id == R.id.id_iv_add) {
            int progress = colorChangeSeekBar.getProgress();
            if (progress < 100) {
                colorChangeSeekBar.setProgress(++progress);
                BluetoothUtil.getInstance().sendBrightnessChange(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(),
                        progress, getPaletteMode(), true);
            }
        } else if (id == R.id.id_ib_rgbw_onoff) {
            // Flips the local state and its icon before sending, so the icon always shows the
            // state just sent.
            isSwitchOnOff = !isSwitchOnOff;
            rgbwOnOff.setBackgroundResource(isSwitchOnOff ? R.drawable.ic_on : R.drawable.ic_off);
            switchOnOff(isSwitchOnOff);
        }

    }

    /**
     * The picked RGB value is applied and sent only in MODE1 or MODE2. The dialog reference is
     * cleared in every mode so the panel can open a new dialog.
     */
    @Override
    public void onOK(int r, int g, int b) {
        int mode = palette.getMode();
        if (mode == RainbowPalette.MODE1 || mode == RainbowPalette.MODE2) {
            int color = Color.rgb(r, g, b);
            changeAdjustIndicator(color);
            colorCustomized.setSelectColor(color);
            BluetoothUtil.getInstance().sendColor(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(), color, true);
        }
        dialogFragment = null;
    }

    @Override
    public void onCancel() {
        dialogFragment = null;
    }

    /**
     * Sets the channel flags that this mode and the connected devices call for, then sends all
     * three flags together with a type code. Channels the devices lack follow the same state.
     * Example: in MODE1 with no CCT or W device and state false, RGB, CCT and W are all turned off
     * and type is 0.
     */
    private void switchOnOff(boolean state) {
        checkPermission();
        int mode = palette.getMode();
        List<String> nameList = CommonControl.getInstance().getConnectedDeviceNameList();
        boolean isContainsCCTDevice = ListUtil.isContainsCCTDevice(nameList);
        boolean isContainsWDevice = ListUtil.isContainsWDevice(nameList);
        int type = 1;
        // MODE4 gives type 2 when a W device is connected. Without one, RGB follows too, giving
        // type 1 with a CCT device, or type 0 with CCT also switched.
        if (mode == RainbowPalette.MODE4) {
            RGBWControl.getsInstance().setWOn(state);
            if (isContainsWDevice) {
                type = 2;
            } else {
                RGBWControl.getsInstance().setRGBOn(state);
                if (isContainsCCTDevice) {
                    type = 1;
                } else {
                    RGBWControl.getsInstance().setCCTOn(state);
                    type = 0;
                }
            }
        } else if (mode == RainbowPalette.MODE3) {
            RGBWControl.getsInstance().setCCTOn(state);
            if (isContainsCCTDevice) {
                type = TextUtils.equals(BuildConfig.FLAVOR, "astronautLamp") ? 4 : 3;
            } else {
                if (TextUtils.equals(BuildConfig.FLAVOR, "astronautLamp")) {
                    RGBWControl.getsInstance().setCCTOn(state);
                } else {
                    RGBWControl.getsInstance().setRGBOn(state);
                }
                if (!isContainsWDevice) {
                    RGBWControl.getsInstance().setWOn(state);
                    type = 0;
                } else {
                    type = TextUtils.equals(BuildConfig.FLAVOR, "astronautLamp") ? 4 : 1;
                }
            }
        } else {
            RGBWControl.getsInstance().setRGBOn(state);
            if (!isContainsCCTDevice) {
                RGBWControl.getsInstance().setCCTOn(state);
            }
            if (!isContainsWDevice) {
                RGBWControl.getsInstance().setWOn(state);
            }
            // In MODE1 and MODE2, type is 1 when any CCT or W device is connected and 0 otherwise.
            type = (isContainsCCTDevice || isContainsWDevice) ? 1 : 0;
        }
        BluetoothUtil.getInstance().sendRGBWCCTStatus(getContext(), CommonControl.getInstance().getSelectConnectedAddressList(),
                RGBWControl.getsInstance().isRGBOn(), RGBWControl.getsInstance().isWOn(), RGBWControl.getsInstance().isCCTOn(),
                type, true);
    }

    @Override
    public void onSwitchChange(View view, boolean isOn) {
        switchOnOff(isOn);
    }

    /**
     * Cancels the timer and any pending trailing color send so no command fires after the fragment
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Needs an attached context; the broadcast is skipped while
     * CurrentModeBean.isFirstDenyPermission is true.
     */
    private void checkPermission() {
        // 如果是被拒绝的话就再次申请权限
        if (getContext() != null && XXPermissions.getDenied(getContext(), permissions).size() != 0) {
            if (!CurrentModeBean.isFirstDenyPermission) {
                PermissionsBroadcastUtils.sendCheckPermissionBroadcast(getContext());
            }
        }
    }
}
