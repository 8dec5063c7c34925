package com.calderio.colorful.beans;

/**
 * One built-in effect of the mode picker: showId is its mode number as text, name what the picker
 * shows.
 */
public class PickersBean {
    private final String showId;
    private final String name;

    public PickersBean(String showId, String name) {
        this.showId = showId;
        this.name = name;
    }

    public String getShowId() {
        return showId;
    }

    public String getName() {
        return name;
    }
}
