package com.calderio.colorful.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.calderio.colorful.R;
import com.calderio.colorful.activity.MainActivity;
import com.calderio.colorful.beans.Music;
import com.calderio.colorful.constants.PlayModeEnum;
import com.calderio.colorful.constants.Permissions;
import com.calderio.colorful.data.MusicControl;
import com.calderio.colorful.utils.PermissionsBroadcastUtils;
import com.hjq.permissions.XXPermissions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Plays the phone's music for the music tab. It is started as a foreground service (its
 * notification brings the music tab back) and bound by MusicFragment (action
 * wl.action.service.PlayService). While a track plays, a Visualizer on the player's audio session
 * hands the FFT bytes to the listener, which turns them into the lights' music amplitude.
 */
public class PlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {
    private static final String TAG = "PlayService";
    private static final String CHANNEL_ID = "wl.channel.music.service";
    private static final int NOTIFICATION_ID = 0x504c;
    private static final long PUBLISH_INTERVAL = 1000;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private MediaPlayer mediaPlayer;
    private Visualizer visualizer;
    private OnPlayerEventListener listener;
    private PlayModeEnum mode = PlayModeEnum.LOOP;
    private int playingPosition;
    private Music playingMusic;
    private int state = STATE_IDLE;
    private boolean musicListLoading;

    /**
     * The events MusicFragment follows. All but onMusicFftCapture come on the main thread.
     */
    public interface OnPlayerEventListener {
        /** Another track was chosen; it is being prepared. */
        void onChange(Music music);

        /** The music list has been loaded (it is MusicControl's list). */
        void onListMusic(List<? extends Music> musicList);

        /** One FFT capture of the playing audio, on the Visualizer's thread. */
        void onMusicFftCapture(byte[] model);

        void onPlayerPause();

        void onPlayerResume();

        /** The play position in milliseconds, about once a second while playing. */
        void onPublish(int progress);

        void onStartLoadingMusic();

        void onTimer(long time);
    }

    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    private final Runnable publishRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_PLAYING) {
                if (listener != null) {
                    listener.onPublish(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, PUBLISH_INTERVAL);
            }
        }
    };

    private final Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        }

        @Override
        public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
            OnPlayerEventListener l = listener;
            if (l != null) {
                l.onMusicFftCapture(fft);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        startForegroundNotification();
        loadMusicList();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayBinder();
    }

    /**
     * Returning true makes the next bind call onRebind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return true;
    }

    /**
     * A list left empty (e.g. the permission was missing when the service started) is loaded
     * again when the music tab comes back.
     */
    @Override
    public void onRebind(Intent intent) {
        if (!musicListLoading && getMusicList().isEmpty()) {
            loadMusicList();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        mediaPlayer.release();
        super.onDestroy();
    }

    public void setOnPlayEventListener(OnPlayerEventListener listener) {
        this.listener = listener;
    }

    private void startForegroundNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.music_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // Tapped, the notification brings MainActivity back on the music tab (mode 2).
        Intent intent = new Intent("wl.action.music.MUSIC_SERVICE_NOTIFICATION_CHANGE_MODE");
        intent.setClass(this, MainActivity.class);
        intent.putExtra("wl.extra.music.service.notification.change.mode", 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_music_n)
                .setContentTitle(getString(R.string.music_notification_title))
                .setContentText(getString(R.string.music_notification_text))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Queries MediaStore's music on a worker thread; the result replaces MusicControl's list on
     * the main thread. MainActivity is asked for the music permissions that are missing; without
     * the reading one the list stays empty.
     */
    private void loadMusicList() {
        musicListLoading = true;
        if (listener != null) {
            listener.onStartLoadingMusic();
        }
        if (!XXPermissions.isGranted(this, Permissions.MUSIC_MODE)) {
            PermissionsBroadcastUtils.sendRequestPermissionBroadcast(this, Permissions.MUSIC_MODE);
        }
        // Reading needs the storage side of MUSIC_MODE; RECORD_AUDIO is the Visualizer's.
        List<String> readPermissions = new ArrayList<>(Arrays.asList(Permissions.MUSIC_MODE));
        readPermissions.remove(Manifest.permission.RECORD_AUDIO);
        boolean granted = XXPermissions.isGranted(this, readPermissions);
        new Thread(() -> {
            List<Music> loaded = granted ? queryMusic() : new ArrayList<>();
            handler.post(() -> {
                List<Music> musicList = getMusicList();
                musicList.clear();
                musicList.addAll(loaded);
                musicListLoading = false;
                if (listener != null) {
                    listener.onListMusic(musicList);
                }
            });
        }, "PlayService-load").start();
    }

    private List<Music> queryMusic() {
        List<Music> list = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION};
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"},
                MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String title = cursor.getString(1);
                Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                list.add(new Music(TextUtils.isEmpty(title) ? cursor.getString(2) : title,
                        cursor.getString(3), cursor.getLong(4), uri));
            }
        }
        return list;
    }

    public List<Music> getMusicList() {
        return MusicControl.getInstance().getMusicList();
    }

    public boolean isMusicListLoading() {
        return musicListLoading;
    }

    /**
     * Plays the track at position; positions past either end wrap around.
     */
    public void play(int position) {
        List<Music> musicList = getMusicList();
        if (musicList.isEmpty()) {
            return;
        }
        if (position < 0) {
            position = musicList.size() - 1;
        } else if (position >= musicList.size()) {
            position = 0;
        }
        playingPosition = position;
        playingMusic = musicList.get(position);
        handler.removeCallbacks(publishRunnable);
        if (visualizer != null) {
            visualizer.setEnabled(false);
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this, playingMusic.getUri());
            mediaPlayer.prepareAsync();
            state = STATE_PREPARING;
        } catch (IOException e) {
            Log.e(TAG, "play: " + playingMusic.getUri(), e);
            state = STATE_IDLE;
        }
        if (listener != null) {
            listener.onChange(playingMusic);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        next();
    }

    private void start() {
        mediaPlayer.start();
        state = STATE_PLAYING;
        handler.post(publishRunnable);
        enableVisualizer();
        if (listener != null) {
            listener.onPlayerResume();
        }
    }

    private void pause() {
        mediaPlayer.pause();
        state = STATE_PAUSE;
        handler.removeCallbacks(publishRunnable);
        if (visualizer != null) {
            visualizer.setEnabled(false);
        }
        if (listener != null) {
            listener.onPlayerPause();
        }
    }

    /**
     * Capturing the output needs RECORD_AUDIO; without it the music plays and the lights get no
     * amplitude.
     */
    private void enableVisualizer() {
        if (visualizer == null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
            visualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate() / 2,
                    false, true);
        }
        visualizer.setEnabled(true);
    }

    /**
     * Pauses while playing, resumes while paused, and otherwise plays the current track.
     */
    public void playPause() {
        if (state == STATE_PLAYING) {
            pause();
        } else if (state == STATE_PAUSE) {
            start();
        } else {
            play(playingPosition);
        }
    }

    public void next() {
        play(pick(playingPosition + 1));
    }

    public void prev() {
        play(pick(playingPosition - 1));
    }

    /**
     * The position next or prev plays: the neighbour (LOOP), the current one again (SINGLE), or
     * another one at random (SHUFFLE).
     */
    private int pick(int neighbour) {
        switch (mode) {
            case SINGLE:
                return playingPosition;
            case SHUFFLE:
                int size = getMusicList().size();
                if (size < 2) {
                    return playingPosition;
                }
                int position = random.nextInt(size - 1);
                return position >= playingPosition ? position + 1 : position;
            default:
                return neighbour;
        }
    }

    /**
     * Moves the playing or paused track to ms.
     */
    public void seekTo(int ms) {
        if (state == STATE_PLAYING || state == STATE_PAUSE) {
            mediaPlayer.seekTo(ms);
        }
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public Music getPlayingMusic() {
        return playingMusic;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public PlayModeEnum getMode() {
        return mode;
    }

    public void setMode(PlayModeEnum mode) {
        this.mode = mode;
    }
}
