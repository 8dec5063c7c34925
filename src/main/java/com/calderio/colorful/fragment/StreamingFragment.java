package com.calderio.colorful.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calderio.colorful.R;
import com.calderio.colorful.constants.Permissions;
import com.calderio.colorful.data.CommonControl;
import com.calderio.colorful.utils.BluetoothUtil;
import com.calderio.colorful.utils.PermissionsBroadcastUtils;
import com.calderio.colorful.utils.Utils;
import com.hjq.permissions.XXPermissions;

/**
 * The microphone tab: while it is shown, the microphone's loudness drives the selected lights as
 * the music amplitude, as MusicFragment does with the playback's FFT. Without the recording
 * permission MainActivity is asked for it, and recording starts once it is granted.
 */
public class StreamingFragment extends Fragment {
    private static final int SAMPLE_RATE = 8000;
    /** 100 ms of samples: one level, and one send, per buffer. */
    private static final int BUFFER_SAMPLES = SAMPLE_RATE / 10;
    /** The mean absolute sample value that gives level 100. */
    private static final float FULL_LEVEL_AMPLITUDE = 3000f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView levelView;
    /** The thread recording now; null stops it. */
    private volatile Thread recordThread;

    private final BroadcastReceiver permissionResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("wl.extra.permission.result", 0) == 1 && isResumed() && !isHidden()) {
                startRecording();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_streaming, container, false);
        levelView = root.findViewById(R.id.id_tv_streaming_level);
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(permissionResultReceiver,
                new IntentFilter("wl.action.PERMISSIONSRESULT"));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            startRecording();
        }
    }

    @Override
    public void onPause() {
        stopRecording();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopRecording();
        } else if (isResumed()) {
            startRecording();
        }
    }

    @Override
    public void onDestroyView() {
        stopRecording();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(permissionResultReceiver);
        handler.removeCallbacksAndMessages(null);
        levelView = null;
        super.onDestroyView();
    }

    private void startRecording() {
        if (recordThread != null) {
            return;
        }
        Context context = requireContext().getApplicationContext();
        if (!XXPermissions.isGranted(context, Permissions.RECORDING_MODE)) {
            PermissionsBroadcastUtils.sendRequestPermissionBroadcast(context, Permissions.RECORDING_MODE);
            return;
        }
        Thread thread = new Thread(() -> record(context), "StreamingFragment-record");
        recordThread = thread;
        thread.start();
    }

    private void stopRecording() {
        recordThread = null;
    }

    /**
     * Runs on the recording thread until stopRecording; each buffer's level is sent on the main
     * thread.
     */
    private void record(Context context) {
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minBufferSize, BUFFER_SAMPLES * 2));
        // The microphone may be held by another app.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            return;
        }
        short[] buffer = new short[BUFFER_SAMPLES];
        audioRecord.startRecording();
        while (recordThread == Thread.currentThread()) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read < 0) {
                break;
            }
            if (read > 0) {
                int level = level(buffer, read);
                handler.post(() -> sendLevel(context, level));
            }
        }
        audioRecord.stop();
        audioRecord.release();
    }

    /**
     * The buffer's mean absolute sample scaled to 5..100, as MusicFragment scales its FFT sum: a
     * mean of 1500 gives 50, 6000 is capped to 100, and anything below 150 ends at 5.
     */
    private static int level(short[] buffer, int count) {
        long sum = 0;
        for (int i = 0; i < count; i++) {
            sum += Math.abs(buffer[i]);
        }
        int level = (int) (sum / count * 100.0f / FULL_LEVEL_AMPLITUDE);
        level = Math.min(level, 100);
        return Math.max(level, 5);
    }

    private void sendLevel(Context context, int level) {
        if (recordThread == null) {
            return;
        }
        if (levelView != null) {
            levelView.setText(String.valueOf(level));
        }
        // The lowest level turns the light black.
        int color = level == 5 ? Color.BLACK : Utils.getMusicSingleColor();
        BluetoothUtil.getInstance().sendMusicAmplitude(context,
                CommonControl.getInstance().getSelectConnectedAddressList(),
                color,
                level,
                true);
    }
}
