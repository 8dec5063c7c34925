package com.calderio.colorful.beans;

import android.net.Uri;

/**
 * One audio track of the phone's MediaStore, as PlayService lists and plays it.
 */
public class Music {
    /** The track's title, or its file name when it has none. */
    private final String fileName;
    private final String artist;
    /** Length in milliseconds. */
    private final long duration;
    /** The content uri MediaPlayer plays. */
    private final Uri uri;

    public Music(String fileName, String artist, long duration, Uri uri) {
        this.fileName = fileName;
        this.artist = artist;
        this.duration = duration;
        this.uri = uri;
    }

    public String getFileName() {
        return fileName;
    }

    public String getArtist() {
        return artist;
    }

    public long getDuration() {
        return duration;
    }

    public Uri getUri() {
        return uri;
    }
}
