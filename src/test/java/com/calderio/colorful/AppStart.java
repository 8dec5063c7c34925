/*
 * Drives one long scripted session. The permissions, media, phone state and microphone source are
 * arranged first, and the lights before the activity launches. The test then waits until both
 * lights have received a time before it touches the UI. Each tab is opened in a fixed order with a
 * pause between taps, the microphone tab also waiting for a music level, and shot draws every
 * screen into a bitmap. Nothing is asserted beyond the waits: the output is the image files and
 * each light's printed state.
 */
package com.calderio.colorful;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calderio.colorful.activity.MainActivity;
import com.calderio.colorful.activity.MainScreen;
import com.calderio.colorful.constants.Permissions;
import com.calderio.colorful.lights.StandInLight;
import com.calderio.colorful.stubs.media.StandInMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: runs the app under Robolectric from LaunchActivity, with Bluetooth on, the
 * permissions granted, two stand-in lights (one common, one broadcast) and the stand-in music.
 * Opens each tab and drawer, writes a PNG of each screen to target/screens/ and prints what the
 * lights received. Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        shadowOf(MainScreen.app).grantPermissions(Permissions.BLUETOOTH_MODE);
        shadowOf(MainScreen.app).grantPermissions(Permissions.MUSIC_MODE);
        StandInMedia.install(MainScreen.app);
        MainScreen.phone(true);
        // a microphone that hears a tone swelling and fading, 100 ms a buffer
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts buffers across calls, so the loudness changes from one read to the next.
            private int buffers;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    // Each read is paced at 100 ms. An interrupt ends the read with zero samples.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return 0;
                }
                // The envelope |sin(n / 5)| rises and falls every 5π buffers, about 15.7, so
                // roughly every 1.6 s. The fifth buffer is at 3000 · sin(1) ≈ 2524.
                double loudness = 3000 * Math.abs(Math.sin(++buffers / 5.0));
                for (int i = 0; i < sizeInShorts; i++) {
                    // A sine with a period of 6π samples, about 18.8, scaled by the envelope. The
                    // peak of 3000 stays within the short range.
                    audioData[offsetInShorts + i] = (short) (loudness * Math.sin(i / 3.0));
                }
                // Reports the whole requested size as filled.
                return sizeInShorts;
            }
        });
        StandInLight common = StandInLight.common("ELK-BLEDOM", "BE:FF:20:00:01:01");
        StandInLight broadcast = StandInLight.broadcast("ELK-ADV01", "BE:FF:20:00:01:02");

        MainActivity main = MainScreen.launch().get();
        // hour becomes non-negative once a light has received the time, so this waits until both
        // lights have it.
        MainScreen.waitFor(() -> common.hour >= 0 && broadcast.hour >= 0);
        // tabs and names are parallel arrays. The names give the PNG files, numbered in tab order.
        int[] tabs = {R.id.id_ll_color_change, R.id.id_ll_mode, R.id.id_ll_music, R.id.id_ll_streaming,
                R.id.id_ll_timing, R.id.id_ll_l_music};
        String[] names = {"1-colour", "2-mode", "3-music", "4-microphone", "5-timing", "6-online-music"};
        for (int i = 0; i < tabs.length; i++) {
            Thread.sleep(250); // MainActivity drops a tab tap that comes within 200 ms of the last
            main.findViewById(tabs[i]).performClick();
            MainScreen.idle(500);
            // On the microphone tab, the capture waits until the common light has received a music
            // level above 5.
            if (tabs[i] == R.id.id_ll_streaming) {
                MainScreen.waitFor(() -> common.musicLevel > 5);
            }
            shot(main, names[i]);
        }
        main.findViewById(R.id.id_iv_light_manage).performClick();
        // Lets the drawer finish opening before the capture.
        MainScreen.slide(main);
        shot(main, "7-left-drawer");
        // Back closes the left drawer before the right one is opened.
        main.onBackPressed();
        MainScreen.slide(main);
        main.findViewById(R.id.id_iv_setting).performClick();
        MainScreen.slide(main);
        shot(main, "8-right-drawer");

        for (StandInLight light : new StandInLight[]{common, broadcast}) {
            // %02d pads the time fields, so 7, 5 and 3 print as 07:05:03.
            System.out.printf("%s %s: %d frames; on=%b colour=%d,%d,%d brightness=%d mode=%d speed=%d music level=%d time=%02d:%02d:%02d%n",
                    light.name, light.address, light.frames, light.on, light.red, light.green, light.blue,
                    light.brightness, light.mode, light.speed, light.musicLevel, light.hour, light.minute, light.second);
        }
    }

    private static void shot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the whole window is drawn into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs leaves an existing directory alone, and a later run overwrites PNGs of the same
        // name.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
