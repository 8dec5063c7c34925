/*
 * Exercises the music tab and the microphone tab against one linked, selected light. Before each
 * test the adapter is enabled, the LE service is made bindable and bound, the light is connected
 * and its device bean selected. Each test then hosts a tab through show, which records the screen
 * so closeScreens can tear it down afterwards. Music tests register a PlayService, wait for its
 * track list and feed FFT data through the service's Visualizer shadow, while microphone tests
 * feed samples through ShadowAudioRecord. Outcomes are read from the light's fields and the
 * service state, with waitFor pumping the main looper until they appear.
 */
package com.calderio.colorful.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calderio.colorful.activity.MainScreen;
import com.calderio.colorful.R;
import com.calderio.colorful.beans.DeviceBean;
import com.calderio.colorful.constants.Permissions;
import com.calderio.colorful.constants.PlayModeEnum;
import com.calderio.colorful.data.CommonControl;
import com.calderio.colorful.lights.StandInLight;
import com.calderio.colorful.service.BluetoothLEService;
import com.calderio.colorful.service.PlayService;
import com.calderio.colorful.stubs.media.StandInMedia;
import com.calderio.colorful.utils.BluetoothUtil;
import com.calderio.colorful.utils.PermissionsBroadcastUtils;
import com.calderio.colorful.utils.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The music tab and the microphone tab, driving a connected, selected stand-in light. */
@RunWith(RobolectricTestRunner.class)
public class MusicTabsTest {
    /**
     * The one address the light answers on, the device bean is registered under and the device is
     * selected by.
     */
    private static final String ADDRESS = "BE:FF:20:00:05:01";

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInLight light;
    private PlayService service;
    private MediaPlayer player;
    /**
     * Every activity built by show, kept so closeScreens can drive each one to destroy.
     */
    private final List<ActivityController<FragmentActivity>> screens = new ArrayList<>();

    @Before
    public void connectLight() {
        // The adapter is switched on and the Bluetooth permissions granted before anything binds
        // or connects.
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Permissions.BLUETOOTH_MODE);
        light = StandInLight.common("ELK-BLEDOM", ADDRESS);
        // The created service is made bindable under its action name before bindService runs, and
        // the looper idle that follows lets the binding complete before connectDevice.
        MainScreen.bindable("wl.action.service.BluetoothLEService",
                Robolectric.buildService(BluetoothLEService.class).create().get());
        BluetoothUtil.getInstance().bindService(app);
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothUtil.getInstance().connectDevice(app, ADDRESS);
        // Connecting completes later, so the looper is pumped until the light reports it is
        // linked.
        waitFor(() -> light.linked);
        // The device is added as connected and then selected, so the tabs send to this one light.
        CommonControl.getInstance().addNewControlBean(
                new DeviceBean(ADDRESS, "ELK-BLEDOM", DeviceBean.DEVICE_STATE_CONNECTED), 1, true, true);
        CommonControl.getInstance().setSelectDevice(ADDRESS);
    }

    /**
     * Polls up to 300 rounds: each idles the main looper first, so posted work lands before the
     * check, then sleeps 10 ms. That is roughly 3 s of real time before it fails.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            pause(10);
        }
        throw new AssertionError("timed out");
    }

    /** Closes the screens shown, so no recording outlives its test. */
    @After
    public void closeScreens() {
        // Pause, stop and destroy run in lifecycle order, so a tab that records or plays is
        // stopped before the next test starts.
        for (ActivityController<FragmentActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private Fragment show(Fragment fragment) {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screens.add(screen);
        // commitNow attaches the fragment synchronously, so its view exists when show returns.
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private MusicFragment showMusic() throws Exception {
        // The music permissions are granted before the tab is shown.
        shadowOf(app).grantPermissions(Permissions.MUSIC_MODE);
        StandInMedia.install(app);
        // Each MediaPlayer created is stored, so player holds the latest one the service made;
        // tests fire its completion listener and read its position.
        ShadowMediaPlayer.setCreateListener((p, s) -> player = p);
        service = Robolectric.buildService(PlayService.class).create().get();
        MainScreen.bindable("wl.action.service.PlayService", service);
        MusicFragment fragment = (MusicFragment) show(new MusicFragment());
        // The tab is used only once the service reports that its track list has finished loading.
        waitFor(() -> !service.isMusicListLoading());
        return fragment;
    }

    private static <T extends View> T view(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    private static void click(Fragment fragment, int id) {
        fragment.requireView().findViewById(id).performClick();
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    @Test
    public void musicTabPlaysTheTappedTrackAndItsFftDrivesTheLight() throws Exception {
        MusicFragment fragment = showMusic();
        ListView list = view(fragment, R.id.id_lv_music_list);
        // Three tracks are listed, so positions run from 0 to 2 and stepping past either end wraps
        // modulo 3.
        assertEquals(3, list.getAdapter().getCount());
        // back on the tab, a row tapped before the service is bound again is let go
        fragment.getParentFragmentManager().beginTransaction().hide(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().show(fragment).commitNow();
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isPlaying());
        list.performItemClick(null, 1, 1);
        waitFor(() -> service.isPlaying());
        assertEquals(1, service.getPlayingPosition());
        assertEquals("Tone C5", text(fragment, R.id.id_tv_music_name));
        assertEquals("00:04", text(fragment, R.id.id_tv_music_total_time));

        // the service's Visualizer on the playing audio; its shadow hands out the FFT given here
        Field field = PlayService.class.getDeclaredField("visualizer");
        // visualizer is a private field, so reflection reaches the instance the service created.
        field.setAccessible(true);
        Visualizer fftSource = (Visualizer) field.get(service);
        // Visualizer accepts a new capture size only while disabled, hence disabling, setting 128
        // and enabling again.
        fftSource.setEnabled(false);
        fftSource.setCaptureSize(128);
        fftSource.setEnabled(true);
        ShadowVisualizer visualizer = shadowOf(fftSource);
        // A one-element array, so the anonymous source reads a total that the test changes later.
        int[] sum = {225};
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, (byte) 0);
                // The total is split over the first two bytes because a Java byte holds at most
                // 127: 225 becomes 112 and 113, and 20 becomes 10 and 10. All other bins stay
                // zero.
                fft[0] = (byte) (sum[0] / 2);
                fft[1] = (byte) (sum[0] - sum[0] / 2);
                return Visualizer.SUCCESS;
            }
        });
        visualizer.triggerDataCapture();
        // With the 225 total the light must reach level 50 with a non-black colour; with the 20
        // total it must drop to level 5 with black.
        waitFor(() -> light.musicLevel == 50);
        assertNotEquals(Color.BLACK, light.musicColor);
        sum[0] = 20;
        visualizer.triggerDataCapture();
        waitFor(() -> light.musicLevel == 5);
        assertEquals(Color.BLACK, light.musicColor);

        // the notification brings MainActivity back on the music tab
        Intent tapped = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals("wl.action.music.MUSIC_SERVICE_NOTIFICATION_CHANGE_MODE", tapped.getAction());
        assertEquals(2, tapped.getIntExtra("wl.extra.music.service.notification.change.mode", -1));
        assertEquals("com.calderio.colorful.activity.MainActivity", tapped.getComponent().getClassName());
    }

    @Test
    public void buttonsStepTracksInTheCycledModesAndTheBarSeeks() throws Exception {
        MusicFragment fragment = showMusic();
        // With nothing playing yet, play starts at position 0.
        click(fragment, R.id.id_iv_play_pause_music);
        waitFor(() -> service.isPlaying());
        assertEquals(0, service.getPlayingPosition());
        click(fragment, R.id.id_iv_play_next_music);
        waitFor(() -> service.getPlayingPosition() == 1 && service.isPlaying());
        // From position 1, two steps back wrap to 2: 1, then 0, then 2.
        click(fragment, R.id.id_iv_play_prev_music);
        click(fragment, R.id.id_iv_play_prev_music);
        waitFor(() -> service.getPlayingPosition() == 2 && service.isPlaying());

        // Each mode click moves the mode on; this test passes SHUFFLE, then SINGLE, then LOOP.
        click(fragment, R.id.id_iv_play_mode);
        assertEquals(PlayModeEnum.SHUFFLE, service.getMode());
        for (int i = 0; i < 5; i++) {
            int before = service.getPlayingPosition();
            click(fragment, R.id.id_iv_play_next_music);
            waitFor(() -> service.isPlaying());
            // In SHUFFLE, next is checked five times and must never stay on the current track.
            assertNotEquals(before, service.getPlayingPosition());
        }
        click(fragment, R.id.id_iv_play_mode);
        assertEquals(PlayModeEnum.SINGLE, service.getMode());
        int single = service.getPlayingPosition();
        // In SINGLE, next keeps the same position.
        click(fragment, R.id.id_iv_play_next_music);
        waitFor(() -> service.isPlaying());
        assertEquals(single, service.getPlayingPosition());
        click(fragment, R.id.id_iv_play_mode);
        assertEquals(PlayModeEnum.LOOP, service.getMode());
        // In LOOP, the end of a track moves on one and wraps, so from 2 it goes to 0.
        shadowOf(player).invokeCompletionListener();
        waitFor(() -> service.isPlaying());
        assertEquals((single + 1) % 3, service.getPlayingPosition());

        SeekBar bar = view(fragment, R.id.id_sb_play_progress);
        // The tracking calls bracket the change as a user drag would. Progress 50 must seek to
        // half the duration, for example 2000 ms of a 4000 ms track.
        fragment.onStartTrackingTouch(bar);
        bar.setProgress(50);
        fragment.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        int half = (int) service.getPlayingMusic().getDuration() / 2;
        assertEquals(half, player.getCurrentPosition());
        // After one second of looper time the label must show the seek point plus 1000 ms, in
        // TimeUtil's format.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(TimeUtil.ms2TimeFormat(half + 1000), text(fragment, R.id.id_tv_music_play_time));

        // Play/pause while playing must pause.
        click(fragment, R.id.id_iv_play_pause_music);
        assertFalse(service.isPlaying());
    }

    /** Every read of the microphone gives samples of this loudness. */
    private volatile int loudness;
    /**
     * Counts every call into the microphone source; it is atomic because the source increments it
     * and the test reads it.
     */
    private final AtomicInteger reads = new AtomicInteger();

    /**
     * Installs a source that fills each requested sample with loudness and minus loudness in turn,
     * so 1500 gives 1500, -1500, 1500 and so on. Each read sleeps 5 ms, so reads keep coming at a
     * steady pace while recording runs.
     */
    private void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                reads.incrementAndGet();
                for (int i = 0; i < size; i++) {
                    buffer[offset + i] = (short) (i % 2 == 0 ? loudness : -loudness);
                }
                pause(5);
                return size;
            }
        });
    }

    /**
     * Sleeps and turns an interruption into an unchecked exception, so callers need no throws
     * clause.
     */
    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void microphoneLoudnessDrivesTheLightWhileTheTabIsShown() {
        shadowOf(app).grantPermissions(Permissions.RECORDING_MODE);
        microphone();
        // Loudness 1500 must reach level 50 with a colour, 20000 level 100, and 100 level 5 with
        // black.
        loudness = 1500;
        Fragment fragment = show(new StreamingFragment());
        waitFor(() -> light.musicLevel == 50);
        assertNotEquals(Color.BLACK, light.musicColor);
        loudness = 20000;
        waitFor(() -> light.musicLevel == 100);
        loudness = 100;
        waitFor(() -> light.musicLevel == 5);
        assertEquals(Color.BLACK, light.musicColor);

        // Once the tab is hidden, 50 ms lets a read already under way finish. The count must then
        // stay fixed over the next 100 ms, showing that recording stopped.
        fragment.getParentFragmentManager().beginTransaction().hide(fragment).commitNow();
        pause(50);
        int stopped = reads.get();
        pause(100);
        assertEquals(stopped, reads.get());
    }

    @Test
    public void withoutThePermissionTheMicrophoneIsAskedForAndNotRead() {
        microphone();
        List<String> asked = new ArrayList<>();
        // Records each permission request broadcast; Arrays.toString lets the requested array be
        // compared by content.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked.add(Arrays.toString(intent.getStringArrayExtra("wl.extra.permission")));
            }
        }, new IntentFilter("wl.action.PERMISSIONS"));
        show(new StreamingFragment());
        waitFor(() -> !asked.isEmpty());
        // A further 100 ms with no read at all shows recording has not started while the
        // permission is missing.
        pause(100);
        assertEquals(0, reads.get());
        assertEquals(Collections.singletonList(Arrays.toString(Permissions.RECORDING_MODE)), asked);

        // granted in MainActivity's permission flow: recording starts
        shadowOf(app).grantPermissions(Permissions.RECORDING_MODE);
        // The grant is followed by the permission-result broadcast, and the test then waits for
        // reads to begin.
        PermissionsBroadcastUtils.sendRequestPermissionResultBroadcast(app, true, Permissions.RECORDING_MODE);
        waitFor(() -> reads.get() > 0);
    }
}
