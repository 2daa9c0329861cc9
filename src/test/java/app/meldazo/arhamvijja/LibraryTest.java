package app.meldazo.arhamvijja;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J13: My sessions lists the user's sessions by their dates under Upcoming, Ongoing and Completed. */
public class LibraryTest extends AppTest {

    private static void tab(LibraryActivity library, int tab, String shows, String notShown) {
        library.findViewById(tab).performClick();
        waitFor(shows, () -> texts(library.findViewById(R.id.containerLibrary)).contains(shows));
        assertFalse(texts(library.findViewById(R.id.containerLibrary)).contains(notShown));
    }

    @Test
    public void eachTabListsTheSessionsItsDatesPutThere() {
        signedInAs("library-" + System.nanoTime());
        LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        tab(library, R.id.txtUpcoming, "Purushkar Morning Batch", "Arham Yog Daily Practice");
        tab(library, R.id.txtOngoing, "Arham Yog Daily Practice", "Purushkar Introduction");
        tab(library, R.id.txtCompleted, "Purushkar Introduction", "Purushkar Morning Batch");
    }
}
