/*
 * Checks the preference screen's audio and video lists and how the screen is left. open signs in a
 * new user before building the activity. tapFirstRow waits until a list has exactly the expected
 * number of items and at least one laid-out row, clicks the first row and returns the intent it
 * started. Up opens Home, while Back from a screen that is not the task root only closes it.
 */
package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.arhamvijja.fragment.FragmentVideoPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PreferencesTest extends AppTest {

    private static PreferenceActivity open() {
        signedInAs("pref" + System.nanoTime());
        return Robolectric.buildActivity(PreferenceActivity.class).setup().get();
    }

    private static Intent tapFirstRow(PreferenceActivity pref, int listId, int rows) {
        RecyclerView list = pref.findViewById(listId);
        // The child-count check matters because the adapter can report its items before any row
        // view is laid out, and getChildAt(0) would then return null.
        waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        return shadowOf(pref).getNextStartedActivity();
    }

    @Test
    public void audioAndVideoTabsThenUpOpensHome() {
        PreferenceActivity pref = open();
        Intent play = tapFirstRow(pref, R.id.recycler_audio_pref, 4);
        assertEquals(GuidedPlay.class.getName(), play.getComponent().getClassName());
        assertEquals("Navkar Mantra Bhajan", play.getStringExtra("topic"));

        pref.findViewById(R.id.txtVideoPref).performClick();
        // The video list lives in a fragment that replaces the audio one in containerPref, so its
        // rows exist only after that swap.
        waitFor("the video tab", () -> pref.getSupportFragmentManager().findFragmentById(R.id.containerPref) instanceof FragmentVideoPreference);
        Intent video = tapFirstRow(pref, R.id.recycler_videos_pref, 3);
        assertEquals(VideoPlay.class.getName(), video.getComponent().getClassName());
        assertEquals("Arham Dhyan Introduction", video.getStringExtra("strVideoName"));

        shadowOf(pref).clickMenuItem(android.R.id.home);
        assertEquals(Home.class.getName(), shadowOf(pref).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pref.isFinishing());
    }

    @Test
    public void backFromAnotherScreenOnlyCloses() {
        PreferenceActivity pref = open();
        // Not being the task root means another screen lies below, so Back must only finish
        // without starting Home.
        shadowOf(pref).setIsTaskRoot(false);
        pref.getOnBackPressedDispatcher().onBackPressed();
        assertNull(shadowOf(pref).getNextStartedActivity());
        assertTrue(pref.isFinishing());
    }
}
