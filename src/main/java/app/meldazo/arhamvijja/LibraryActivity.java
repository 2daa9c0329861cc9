/*
 * Session library with upcoming, ongoing and completed tabs; the order of ids passed to the
 * superclass sets the tab order, so upcoming is shown first.
 */
package app.meldazo.arhamvijja;

import androidx.fragment.app.Fragment;

import app.meldazo.arhamvijja.fragment.FragmentUpcomingSession;
import app.meldazo.arhamvijja.fragment.FragmentOngoing;
import app.meldazo.arhamvijja.fragment.FragmentCompleted;

public class LibraryActivity extends TabsActivity {

    public LibraryActivity() {
        super(R.layout.activity_library, R.id.toolbar_library, R.id.containerLibrary, R.id.txtUpcoming, R.id.txtOngoing, R.id.txtCompleted);
    }

    @Override
    Fragment fragmentFor(int tabId) {
        // Checks upcoming, then ongoing; every other id gives the completed fragment.
        return tabId == R.id.txtUpcoming ? FragmentUpcomingSession.newInstance()
                : tabId == R.id.txtOngoing ? FragmentOngoing.newInstance() : FragmentCompleted.newInstance();
    }
}
