package com.calderio.colorful.data;

/**
 * Remembers whether the RGB, W and CCT channels of the selected lights are on. All three start
 * on, as the lights do.
 */
public class RGBWControl {
    private static RGBWControl sInstance;
    private boolean rgbOn = true;
    private boolean wOn = true;
    private boolean cctOn = true;

    public static synchronized RGBWControl getsInstance() {
        if (sInstance == null) {
            sInstance = new RGBWControl();
        }
        return sInstance;
    }

    public boolean isRGBOn() {
        return rgbOn;
    }

    public void setRGBOn(boolean on) {
        rgbOn = on;
    }

    public boolean isWOn() {
        return wOn;
    }

    public void setWOn(boolean on) {
        wOn = on;
    }

    public boolean isCCTOn() {
        return cctOn;
    }

    public void setCCTOn(boolean on) {
        cctOn = on;
    }
}
