/*
 * Stand-in: the phone's music, for running the app under Robolectric (test side only). It writes
 * three short sine tones as WAV files, lists them as MediaStore audio through a stand-in "media"
 * provider, and tells Robolectric's MediaPlayer shadow their durations, so PlayService finds,
 * plays and seeks them. The provider answers queries with every track it holds (the selection is
 * not read: all are music) and writes nothing.
 */
package com.calderio.colorful.stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StandInMedia {
    private static final int SAMPLE_RATE = 8000;
    /** Title, frequency (Hz) and length (s) of each tone, in title order. */
    private static final Object[][] TONES = {
            {"Tone A4", 440, 3}, {"Tone C5", 523, 4}, {"Tone E5", 659, 5}};
    public static final String ARTIST = "Stand-in tones";

    private static final String[] COLUMNS = {MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.DATA};
    private static final List<Object[]> rows = new ArrayList<>();

    private StandInMedia() {
    }

    /**
     * Writes the tones into the app's files, registers them and returns their uris in list order.
     */
    public static List<Uri> install(Context context) throws IOException {
        rows.clear();
        List<Uri> uris = new ArrayList<>();
        File dir = new File(context.getFilesDir(), "stand-in-music");
        dir.mkdirs();
        for (int i = 0; i < TONES.length; i++) {
            String title = (String) TONES[i][0];
            int seconds = (Integer) TONES[i][2];
            File file = new File(dir, title.replace(' ', '_') + ".wav");
            writeTone(file, (Integer) TONES[i][1], seconds);
            long id = i + 1;
            rows.add(new Object[]{id, title, file.getName(), ARTIST, seconds * 1000L, 1,
                    file.getAbsolutePath()});
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri),
                    new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
            uris.add(uri);
        }
        Robolectric.buildContentProvider(Provider.class).create(MediaStore.AUTHORITY);
        return uris;
    }

    /** 8 kHz, 8-bit mono PCM. */
    private static void writeTone(File file, int frequency, int seconds) throws IOException {
        int samples = SAMPLE_RATE * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) (128 + 100 * Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE)));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
    }

    /** The stand-in MediaStore: the registered tones, in the requested columns. */
    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            String[] columns = projection != null ? projection : COLUMNS;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                Object[] values = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    values[c] = row[Arrays.asList(COLUMNS).indexOf(columns[c])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/x-wav";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
