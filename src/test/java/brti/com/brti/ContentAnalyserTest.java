/*
 * Drives the ContentAnalyser fragment through MainActivity's menu. Each test sets a video's length
 * and position, presses like or dislike, and then checks the toast, the JSON reply from the stub
 * service, the per-video hit limit, refusal while offline, re-arming once the network returns, and
 * how the media controller handles keys.
 */
package brti.com.brti;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.MediaController;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentAnalyserTest extends AppTest {
    final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Captures the default active network when the test is set up, so a test that sets it to null
     * can restore it later.
     */
    final NetworkInfo online = cm.getActiveNetworkInfo();

    private ContentAnalyser open() {
        return (ContentAnalyser) MainActivityTest.shown(Robolectric.setupActivity(MainActivity.class), R.id.content_analyser);
    }

    /**
     * Robolectric's VideoView shadow takes a fixed duration, and seekTo sets the current position,
     * both in milliseconds.
     */
    private static void play(ContentAnalyser analyser, int durationMs, int positionMs) {
        shadowOf(analyser.videoView).setDuration(durationMs);
        analyser.videoView.start();
        analyser.videoView.seekTo(positionMs);
    }

    private ShadowConnectivityManager network() {
        return shadowOf(cm);
    }

    @Test
    public void likeThenDislikeReachTheServiceWithTheSecond() throws Exception {
        ContentAnalyser analyser = open();
        // Position 3000 ms is reported to the service as Time 3, as the assertion below shows.
        play(analyser, 10000, 3000);
        analyser.btnlike.performClick();
        assertEquals("Your Hit Count is  : 1", toast());
        JSONObject like = new JSONObject(analyser.results);

        // Moving to 4000 ms gives Time 4 for the dislike.
        analyser.videoView.seekTo(4000);
        analyser.btndislike.performClick();
        assertEquals("Your Hit Count is  : 2", toast());
        JSONObject dislike = new JSONObject(analyser.results);
        assertEquals("1/3", like.getString("IsLike") + "/" + like.getString("Time"));
        assertEquals("0/4", dislike.getString("IsLike") + "/" + dislike.getString("Time"));
        // The stub counts every rating of the video for the whole run, so absolute totals depend
        // on earlier tests. Only the change is checked: likes stay the same, and dislikes go up by
        // exactly one.
        assertEquals(like.getInt("Likes"), dislike.getInt("Likes"));
        assertEquals(like.getInt("Dislikes") + 1, dislike.getInt("Dislikes"));
    }

    @Test
    public void notPlayingAsksToPlayFirst() {
        open().btnlike.performClick();

        assertEquals("Please Play video first", toast());
    }

    @Test
    public void hitsEndAtTheVideosLengthInSeconds() {
        ContentAnalyser analyser = open();
        // A 2000 ms video gives 2 seconds and so 2 hits; the third press is refused.
        play(analyser, 2000, 500);
        analyser.btnlike.performClick();
        analyser.btndislike.performClick();
        assertEquals("Your Hit Count is  : 2", toast());

        analyser.btnlike.performClick();
        assertEquals("Your attempts are over", toast());
    }

    @Test
    public void offlineButtonPressIsRefused() {
        ContentAnalyser analyser = open();
        play(analyser, 10000, 1000);
        // A null active network makes NetworkUtil report TYPE_NOT_CONNECTED.
        network().setActiveNetworkInfo(null);
        analyser.btndislike.performClick();

        assertEquals("Yow dont have Internet Connection Please Connect to intenet ", toast());
    }

    @Test
    public void offlineAtOpenThenBackOnlineReArmsTheButtons() {
        network().setActiveNetworkInfo(null);
        ContentAnalyser analyser = open();
        assertEquals("Yow dont have Internet Connection Please Connect to intenet ", toast());
        play(analyser, 10000, 1000);
        analyser.btnlike.performClick();
        assertEquals("Yow dont have Internet Connection Please Connect to intenet ", toast());

        // The broadcast reaches a connectivity receiver that the fragment registered while
        // offline; the toast shows it ran.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("No Internet Connection Please connect to internet", toast());
        network().setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling lets the second broadcast be handled before the click, which is what makes the
        // buttons work again.
        idle();
        analyser.btnlike.performClick();
        assertEquals("Your Hit Count is  : 1", toast());
    }

    @Test
    public void volumeKeyKeepsPlayingAndBackStopsAndCloses() {
        ContentAnalyser analyser = open();
        play(analyser, 10000, 1000);
        // The controller sits in a private field of VideoView, so it is read by reflection.
        MediaController controller = ReflectionHelpers.getField(analyser.videoView, "mMediaController");

        controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(analyser.videoView.isPlaying());
        controller.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(analyser.videoView.isPlaying());
        assertTrue(analyser.getActivity().isFinishing());
    }
}
