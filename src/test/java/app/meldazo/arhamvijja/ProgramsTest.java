/*
 * Hosts the Meditate fragment in a bare activity and checks the program lists under its tabs, and
 * supplies helpers that other test classes import: meditate, tab, tapRow and ok. tab clicks a tab
 * and waits until a given text appears in containerPrograms. tapRow searches the view tree for the
 * row to click. The test checks the five meditation titles in their shown order, then the extras
 * that a Family row passes to its details.
 */
package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.meldazo.arhamvijja.fragment.ProgramsFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J7: the Meditate screen's tabs and their program lists. */
public class ProgramsTest extends AppTest {
    /**
     * Order matters, since the test compares this list with the titles in screen order.
     */
    static final List<String> MEDITATION = Arrays.asList("Arham Purushkar Meditation", "Arham Ashtamangal Meditation",
            "Arham Discover Yourself", "Arham Secret of Karma", "Arham Yog");

    /** ProgramsFragment in a plain activity, as HomeFragment lays it over the home content. */
    static FragmentActivity meditate() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found as soon as this
        // method returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProgramsFragment()).commitNow();
        return host;
    }

    /** Taps a tab and waits until its list shows the given text. */
    static void tab(FragmentActivity host, int tab, String shows) {
        host.findViewById(tab).performClick();
        waitFor(shows, () -> texts(host.findViewById(R.id.containerPrograms)).contains(shows));
    }

    /** Taps the list row (layoutProgram) under root that shows this text. */
    static void tapRow(View root, String text) {
        // Depth-first: a matching layoutProgram row is clicked and its children are not searched,
        // while every other branch is searched, so two matching rows would both be clicked.
        if (root.getId() == R.id.layoutProgram && texts(root).contains(text)) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tapRow(((ViewGroup) root).getChildAt(i), text);
    }

    /** Presses a dialog's positive button; its listener runs from the main looper. */
    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's listener before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void meditationListsTheFiveProgramsAndAFamilyRowOpensItsDetails() {
        signedInAs("programs-" + System.nanoTime());
        FragmentActivity host = meditate();
        waitFor("the meditation programs", () -> texts(host.findViewById(R.id.containerPrograms)).contains("Arham Yog"));
        List<String> shown = texts(host.findViewById(R.id.containerPrograms));
        // retainAll drops every other text but keeps screen order, so extra texts don't affect the
        // comparison but a different order fails it.
        shown.retainAll(MEDITATION);
        assertEquals(MEDITATION, shown);

        tab(host, R.id.txtFamily, "Blissful Couple");
        tapRow(host.findViewById(R.id.containerPrograms), "Blissful Couple");
        Intent details = waitForStarted(host);
        assertEquals(ActivityProgramDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("blissful", details.getStringExtra("tag"));
        assertEquals("Blissful Couple", details.getStringExtra("title"));
        // The row hands its tag, title and id to the details screen as extras.
        assertEquals("6", details.getStringExtra("sub_program_id"));
        tab(host, R.id.txtCommunity, "Navkar Kalash");
    }
}
