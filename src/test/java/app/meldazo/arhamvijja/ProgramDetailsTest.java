/*
 * Opens a meditation program's details screen the way a tap on its row does, and checks its texts
 * and where each button leads. details hosts the Meditate list, waits for the titled row, taps it
 * and builds ActivityProgramDetails from the started intent. tap clicks a button and checks that
 * the next screen is the expected class and carries the details screen's strSubProgramId. Other
 * test classes reuse both helpers to reach the screens that follow.
 */
package app.meldazo.arhamvijja;

import static app.meldazo.arhamvijja.ProgramsTest.meditate;
import static app.meldazo.arhamvijja.ProgramsTest.tapRow;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J8: a meditation program's details, its Curated enrolment and its other buttons. */
public class ProgramDetailsTest extends AppTest {

    /** Opens the details of a Meditation row, as its tap does. */
    static ActivityProgramDetails details(String title) {
        FragmentActivity host = meditate();
        // The rows arrive from a request, so tapRow runs only after the title is on screen;
        // earlier it would find no row and click nothing.
        waitFor(title, () -> ProgramsTest.texts(host.findViewById(R.id.containerPrograms)).contains(title));
        tapRow(host.findViewById(R.id.containerPrograms), title);
        return Robolectric.buildActivity(ActivityProgramDetails.class, waitForStarted(host)).setup().get();
    }

    static Intent tap(ActivityProgramDetails details, int button, Class<?> opens) {
        details.findViewById(button).performClick();
        Intent started = waitForStarted(details);
        assertEquals(opens.getName(), started.getComponent().getClassName());
        // Every target screen must receive this program's sub_program_id, so it shows data for the
        // same program.
        assertEquals(details.strSubProgramId, started.getStringExtra("sub_program_id"));
        return started;
    }

    @Test
    public void karmaShowsItsTextsEnrolsInCuratedAndOpensItsSessions() {
        signedInAs("details-" + System.nanoTime());
        ActivityProgramDetails details = details("Arham Secret of Karma");
        assertEquals("Arham Secret of Karma", ((TextView) details.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(details.getString(R.string.karma_what), ((TextView) details.findViewById(R.id.txtContentWhat)).getText().toString());

        assertEquals("Arham Secret of Karma", tap(details, R.id.btnCurated, CuratedDetails.class).getStringExtra("title"));
        tap(details, R.id.btnUpcoming, UpcomingSessions.class);
        tap(details, R.id.btnNearMe, UpcomingSessions.class);
        tap(details, R.id.btnPersonalised, PersonalisedActivity.class);
        // The Know more link starts an intent whose data is the program's web page, compared as a
        // string.
        details.findViewById(R.id.btnKnowMoreLink).performClick();
        assertEquals("https://english.programs.example/karma/", waitForStarted(details).getDataString());
    }
}
