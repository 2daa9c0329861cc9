/*
 * Drives the audio library end to end against the backend stub. Each tab must list only its own
 * items, and tapping a pravachan must open the player with that track's details and let it play.
 */
package app.meldazo.arhamvijja;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J15: the audio library's Bhajans and Pravachans tabs; a row opens the player. */
public class AudioLibraryTest extends AppTest {

    @Test
    public void tabsListTheirAudioAndARowOpensThePlayer() {
        // nanoTime makes the signed-in user unique to this run.
        signedInAs("audio-" + System.nanoTime());
        AudioLibrary library = Robolectric.buildActivity(AudioLibrary.class).setup().get();
        View list = library.findViewById(R.id.containerAudio);
        // The list fills after a network round trip, so the test polls the looper instead of
        // asserting at once.
        waitFor("the bhajans", () -> texts(list).contains("Navkar Mantra Bhajan"));
        assertFalse(texts(list).contains("The Path of Forgiveness"));
        library.findViewById(R.id.txtPravachans).performClick();
        waitFor("the pravachans", () -> texts(list).contains("The Path of Forgiveness"));
        assertFalse(texts(list).contains("Navkar Mantra Bhajan"));

        GuidedMeditationTest.tapRow(list, R.id.layoutAudio, "The Path of Forgiveness");
        // The expected address is the backend base plus the row's music path, as GuidedPlay builds
        // it.
        GuidedPlay play = GuidedMeditationTest.player(waitForStarted(library),
                "https://backend.example/arhamvijja/uploads/audio/forgiveness.wav").get();
        assertTrue(texts(play.findViewById(android.R.id.content)).containsAll(Arrays.asList(
                "The Path of Forgiveness", "25 mins", "Gurudev speaks on kshama.")));
        // start needs a prepared player, which GuidedPlay signals by enabling the button.
        waitFor("the track to be ready", () -> play.findViewById(R.id.btnPlay).isEnabled());
        play.findViewById(R.id.btnPlay).performClick();
        assertTrue(play.mediaPlayer.isPlaying());
    }
}
