/*
 * Reaches Near me from the Arham Yog details screen and checks that the list holds that program's
 * session but not a session of another program.
 */
package app.meldazo.arhamvijja;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J10: Near me (and Upcoming) list the program's upcoming sessions. */
public class UpcomingSessionsTest extends AppTest {

    @Test
    public void nearMeListsOnlyTheProgramsUpcomingSessions() {
        signedInAs("upcoming-" + System.nanoTime());
        ActivityProgramDetails details = ProgramDetailsTest.details("Arham Yog");
        UpcomingSessions sessions = Robolectric.buildActivity(UpcomingSessions.class,
                ProgramDetailsTest.tap(details, R.id.btnNearMe, UpcomingSessions.class)).setup().get();
        // Waiting for the program's own session first means the absence check below runs on a
        // loaded list, not on an empty one.
        waitFor("the program's sessions", () -> ProgramsTest.texts(sessions.findViewById(R.id.recycler_upcoming)).contains("Arham Yog Beginners"));
        assertFalse(ProgramsTest.texts(sessions.findViewById(R.id.recycler_upcoming)).contains("Purushkar Morning Batch"));
    }
}
