package com.calderio.colorful.data;

import com.calderio.colorful.beans.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the music list that PlayService loads. The list is one instance for the whole app, so an
 * adapter made on it shows what the service loads later; it is changed on the main thread only.
 */
public final class MusicControl {
    private static final MusicControl INSTANCE = new MusicControl();

    private final List<Music> musicList = new ArrayList<>();

    private MusicControl() {
    }

    public static MusicControl getInstance() {
        return INSTANCE;
    }

    public List<Music> getMusicList() {
        return musicList;
    }
}
