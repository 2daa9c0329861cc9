/*
 * Checks the guided meditation screen's two tabs and the GuidedPlay player a row opens, with
 * Robolectric's ShadowMediaPlayer providing the audio. tapRow finds and clicks the row in the view
 * tree, and player registers the track's media info before the activity is built. The tests then
 * drive play, pause, completion and teardown through the play button and the activity lifecycle. A
 * second test registers a load failure for a track and expects the button to stay disabled.
 */
package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** J14 and J16: the guided meditation tabs, and the player that a row opens. */
public class GuidedMeditationTest extends AppTest {

    /** Taps the list row (rowId) under root that shows this text. */
    static void tapRow(View root, int rowId, String text) {
        // The search is depth first: a view with the row id whose texts include the text is
        // clicked and not searched further, otherwise its children are searched. Every matching
        // row is clicked, not only the first.
        if (root.getId() == rowId && texts(root).contains(text)) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tapRow(((ViewGroup) root).getChildAt(i), rowId, text);
        }
    }

    /** Opens the player on a row's intent, with the backend's track at that URL known to the player. */
    static ActivityController<GuidedPlay> player(Intent row, String url) {
        // ShadowMediaPlayer rejects data sources it has no info for, so the track's info must be
        // added before setup. It is given a 60000 ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return Robolectric.buildActivity(GuidedPlay.class, row).setup();
    }

    @Test
    public void tabsListTheirMeditationsAndARowPlaysAndPauses() {
        signedInAs("guided-" + System.nanoTime());
        GuidedMeditation guided = Robolectric.buildActivity(GuidedMeditation.class).setup().get();
        View list = guided.findViewById(R.id.containerGuided);
        waitFor("Gurudev's meditations", () -> texts(list).contains("Inner Light Meditation"));
        assertFalse(texts(list).contains("Breath Awareness"));
        guided.findViewById(R.id.txtTrainer).performClick();
        waitFor("the trainers' meditations", () -> texts(list).contains("Breath Awareness"));
        assertFalse(texts(list).contains("Inner Light Meditation"));

        tapRow(list, R.id.layoutGuided, "Breath Awareness");
        ActivityController<GuidedPlay> player = player(waitForStarted(guided), "https://backend.example/arhamvijja/uploads/audio/breath.wav");
        GuidedPlay play = player.get();
        assertTrue(texts(play.findViewById(android.R.id.content)).containsAll(Arrays.asList(
                "Breath Awareness", "trainer", "English", "10 mins", "A gentle start for beginners.")));
        Button button = play.findViewById(R.id.btnPlay);
        // The button is enabled only once the track has prepared, so the clicks wait for that.
        waitFor("the track to be ready", button::isEnabled);
        button.performClick();
        assertTrue(play.mediaPlayer.isPlaying());
        button.performClick();
        assertFalse(play.mediaPlayer.isPlaying());
        button.performClick();
        // Advancing the main looper 61 s passes the 60 s duration, so the track completes and the
        // button must read Play again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Play", button.getText().toString());
        player.pause().stop().destroy();
        // Destroying the activity is expected to release the player, leaving it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(play.mediaPlayer).getState());
    }

    @Test
    public void aTrackThatCannotBeLoadedCannotBePlayed() {
        String url = "https://backend.example/arhamvijja/uploads/audio/missing.wav";
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreachable"));
        // The music extra is a relative path, and the screen is expected to load it from the same
        // backend URL that was registered above to fail.
        Intent row = new Intent().putExtra("topic", "Missing").putExtra("music", "uploads/audio/missing.wav");
        GuidedPlay play = Robolectric.buildActivity(GuidedPlay.class, row).setup().get();
        waitFor("the screen", () -> texts(play.findViewById(android.R.id.content)).contains("Missing"));
        assertFalse(play.findViewById(R.id.btnPlay).isEnabled());
    }
}
