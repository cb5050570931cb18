/*
 * Checks the floating player that a treasury item starts. Tapping a row makes the screen request
 * the player service; PlayerSupport.start then runs that service and returns its window. The
 * window's buttons move through the list, pause and resume. Every URL the player receives is MEDIA
 * plus a numeric id and an extension. The services are destroyed after each test, and one test
 * starts the music service alone with no intent.
 */
package com.alviro.xui.service.player;

import static com.brivivan.treasurynew.TreasuryTestSupport.list;
import static com.brivivan.treasurynew.TreasuryTestSupport.openHost;
import static com.brivivan.treasurynew.TreasuryTestSupport.shown;
import static com.brivivan.treasurynew.TreasuryTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.bk.view.BKActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private static final String MEDIA = "http://media.example:8086/file/youjiao/library/";

    /**
     * PlayerSupport keeps its started services in a static list, so without this a later test
     * would find the previous test's player still running.
     */
    @After
    public void stopPlayer() {
        PlayerSupport.stop();
    }

    private static String title(View window) {
        return ((TextView) window.findViewById(R.id.tv_mp3_name)).getText().toString();
    }

    /**
     * Idling the main looper runs whatever the click posted, so the assertions see the new track
     * or state.
     */
    private static void press(View window, int button) {
        window.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFloatingPlayerPlaysTheItemAndGoesNextPreviousAndPauses() throws Exception {
        BKActivity host = openHost().get();
        // Row 0 is the first loaded item; the tap queues the service start that
        // PlayerSupport.start picks up.
        tap(list(shown(host)), 0);
        View window = PlayerSupport.start();
        assertEquals("小星星.mp3", title(window));
        assertEquals("经典儿歌", ((TextView) window.findViewById(R.id.tv_mp3_type)).getText().toString());
        assertEquals(DataSource.toDataSource(MEDIA + "5001.mp3"), PlayerSupport.playing());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(PlayerSupport.mediaPlayer()).getState());

        press(window, R.id.iv_player_next);
        assertEquals("两只老虎.mp3", title(window));
        assertEquals(DataSource.toDataSource(MEDIA + "5002.mp3"), PlayerSupport.playing());

        // The same button toggles: one press pauses, a second press starts playback again.
        press(window, R.id.iv_player_start);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(PlayerSupport.mediaPlayer()).getState());
        press(window, R.id.iv_player_start);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(PlayerSupport.mediaPlayer()).getState());

        press(window, R.id.iv_player_up);
        assertEquals("小星星.mp3", title(window));
        assertEquals(DataSource.toDataSource(MEDIA + "5001.mp3"), PlayerSupport.playing());
    }

    @Test
    public void theLastTrackEndingStopsInsteadOfRunningPastTheList() throws Exception {
        BKActivity host = openHost().get();
        tap(list(shown(host)), 2);
        View window = PlayerSupport.start();
        press(window, R.id.iv_player_next);
        assertEquals("小星星MV.mp4", title(window));

        // Fires the completion callback as if the last track had ended, then idles so that its
        // handling runs.
        shadowOf(PlayerSupport.mediaPlayer()).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小星星MV.mp4", title(window));
        press(window, R.id.iv_player_start); // plays the last one again
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(PlayerSupport.mediaPlayer()).getState());
    }

    @Test
    public void aRestartByTheSystemWithoutItsIntentDoesNotCrash() {
        ServiceController<MusicService> restarted = Robolectric.buildService(MusicService.class).create();
        // Passes a null intent with start id 2; the test passes only if this call and destroy
        // throw nothing.
        restarted.get().onStartCommand(null, 0, 2); // how a sticky service is started again
        restarted.destroy();
    }
}
