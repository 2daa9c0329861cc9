/*
 * Checks that the sessions screen's three tabs are empty for a new user. After one enrolment, each
 * of the program's sessions must appear under the tab that matches its dates. tab clicks a tab,
 * waits for one title and checks that another is absent. answered waits until the latest dialog is
 * hidden and returns the list's texts, so an empty list is a settled reply and not one still
 * loading.
 */
package app.meldazo.arhamvijja;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J13: My sessions lists the sessions of the user's enrolled programs by their dates under Upcoming, Ongoing and Completed. */
public class LibraryTest extends AppTest {

    /**
     * shows must appear and notShown must stay absent; the absent title is a session of a program
     * this user did not enrol in.
     */
    private static void tab(LibraryActivity library, int tab, String shows, String notShown) {
        library.findViewById(tab).performClick();
        waitFor(shows, () -> texts(library.findViewById(R.id.containerLibrary)).contains(shows));
        assertFalse(texts(library.findViewById(R.id.containerLibrary)).contains(notShown));
    }

    /** Opens a tab and waits for its reply; returns what the tab then shows. */
    private static List<String> answered(LibraryActivity library, int tab) {
        library.findViewById(tab).performClick();
        waitFor("the tab's reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        return texts(library.findViewById(R.id.containerLibrary));
    }

    @Test
    public void aNewUserHasNoSessionsAndAnEnrolledProgramsSessionsShowByTheirDates() {
        signedInAs("library-" + System.nanoTime());
        LibraryActivity empty = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        for (int tab : new int[] {R.id.txtUpcoming, R.id.txtOngoing, R.id.txtCompleted}) {
            assertTrue(answered(empty, tab).isEmpty());
        }

        // Tapping the curated button on the program's details enrols the user. A fresh
        // LibraryActivity is then built so it loads again.
        ProgramDetailsTest.tap(ProgramDetailsTest.details("Arham Purushkar Meditation"), R.id.btnCurated, CuratedDetails.class);
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        tab(library, R.id.txtUpcoming, "Purushkar Morning Batch", "Ashtamangal Weekend Retreat");
        tab(library, R.id.txtCompleted, "Purushkar Introduction", "Secret of Karma Seminar");
        assertTrue(answered(library, R.id.txtOngoing).isEmpty());
    }
}
