package com.calderio.colorful.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calderio.colorful.constants.Permissions;
import com.calderio.colorful.constants.PlayModeEnum;
import com.calderio.colorful.stubs.media.StandInMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {
    private PlayService service;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Permissions.MUSIC_MODE);
        StandInMedia.install(app);
        service = Robolectric.buildService(PlayService.class).create().get();
        for (int i = 0; i < 200 && service.isMusicListLoading(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private int playing() {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isPlaying());
        return service.getPlayingPosition();
    }

    @Test
    public void modesDecideWhatNextAndPrevPlay() {
        assertEquals(3, service.getMusicList().size());
        service.play(0);
        assertEquals(0, playing());
        service.next();
        assertEquals(1, playing());
        service.prev();
        service.prev();
        assertEquals(2, playing());
        service.setMode(PlayModeEnum.SINGLE);
        service.next();
        assertEquals(2, playing());
        service.setMode(PlayModeEnum.SHUFFLE);
        for (int i = 0; i < 10; i++) {
            int before = service.getPlayingPosition();
            service.next();
            assertNotEquals(before, playing());
        }
    }
}
