/*
 * Drives MediaPlayerActivity against Robolectric's simulated MediaPlayer. A media entry registered
 * for one URL gives a 125-second track, the activity is started with that URL under the "path"
 * extra, and advancing the main looper's clock makes playback move. One test walks through play,
 * pause, a seek, leaving and returning to the screen, and the end of the track. The other checks
 * that an error inside the stream, or a start with no path at all, finishes the screen with a
 * toast.
 */
package com.mirodor.classmate.yzyp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The other version's audio player on a simulated device player (Robolectric's MediaPlayer). */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {

    /**
     * Serves both as the key of the simulated media and as the extra handed to the activity, so
     * the two must match for the player to find its media.
     */
    private static final String URL = "http://brivivan.example:8086/brivivan/res/song.mp3";

    /**
     * Media info is registered before the activity is built, because setup() runs the activity's
     * start-up and prepares the player from the extra right away.
     */
    private static ActivityController<MediaPlayerActivity> open(ShadowMediaPlayer.MediaInfo media) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), media);
        return Robolectric.buildActivity(MediaPlayerActivity.class, new Intent().putExtra("path", URL)).setup();
    }

    /** Lets the player run for a while, then waits for the time label. */
    private static void playFor(MediaPlayerActivity a, int seconds, String time) {
        // Advancing the looper clock is what moves the simulated player's position; the label is
        // refreshed by the activity itself, so the test then waits for the exact text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        TestSupport.await(() -> time.equals(a.currentTimeText.getText().toString()));
    }

    @Test
    public void playsPausesSeeksAndShowsTheTime() {
        // Track of 125000 ms with no preparation delay.
        ActivityController<MediaPlayerActivity> controller = open(new ShadowMediaPlayer.MediaInfo(125000, 0));
        MediaPlayerActivity a = controller.get();
        View play = a.findViewById(R.id.ib_control_play);
        View pause = a.findViewById(R.id.ib_control_pause);
        // The pause button is already visible once preparation finishes, so playback starts
        // without a tap.
        TestSupport.await(() -> a.prepared);
        assertEquals(View.GONE, a.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, pause.getVisibility());

        playFor(a, 61, "01:01");
        // 61000 × 1000 / 125000 gives exactly 488, so no rounding is involved.
        assertEquals(488, a.seekBar.getProgress()); // 61 s of 125 s on a bar of 1000

        pause.performClick();
        assertFalse(a.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
        // Compared after ten more simulated seconds, this shows that a paused player does not
        // move.
        int paused = a.mediaPlayer.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(paused, a.mediaPlayer.getCurrentPosition());
        assertEquals("01:01", a.currentTimeText.getText().toString());

        // the listener set on the bar, as a drag by the user reaches it
        SeekBar bar = a.seekBar;
        // 800 of 1000 is 100 s of 125 s, that is 01:40; the two seconds of play that follow make
        // 01:42.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 800, true);
        play.performClick();
        assertTrue(a.mediaPlayer.isPlaying());
        playFor(a, 2, "01:42");

        // leaving the screen pauses; play goes on from there on return
        controller.pause();
        assertEquals(View.VISIBLE, play.getVisibility());
        // Returning does not restart playback on its own; the test must tap play.
        controller.resume();
        play.performClick();
        assertTrue(a.mediaPlayer.isPlaying());
        playFor(a, 1, "01:43");

        // From 01:43, thirty more seconds run past the 125 s end, so completion shows play again
        // and fills the bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestSupport.await(() -> play.getVisibility() == View.VISIBLE);
        assertEquals(bar.getMax(), bar.getProgress());
        // Takes the activity through the rest of its lifecycle so the player is torn down.
        controller.pause().stop().destroy();
    }

    @Test
    public void aBrokenStreamClosesThePlayer() {
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(125000, 0);
        // Schedules an error at the 5-second offset of playback.
        media.scheduleErrorAtOffset(5000, 1, -1004);
        MediaPlayerActivity a = open(media).get();
        TestSupport.await(() -> a.prepared);
        // Six simulated seconds pass the 5-second offset, so the error fires during this idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TestSupport.await(a::isFinishing);
        assertEquals("播放失败", ShadowToast.getTextOfLatestToast());

        // No intent extras are given, so the screen gives up during setup with its own toast.
        MediaPlayerActivity none = Robolectric.buildActivity(MediaPlayerActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("打开失败", ShadowToast.getTextOfLatestToast());
    }
}
