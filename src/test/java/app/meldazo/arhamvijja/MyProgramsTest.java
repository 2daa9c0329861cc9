/*
 * Enrols in one program twice, then checks that the Curated tab of the meditate host lists it once
 * and that its row opens CuratedDetails with the program's sub_program_id. It also checks that the
 * Upcoming tab lists sessions from two programs.
 */
package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import java.util.Collections;

import org.junit.Test;

/** J12: the Curated tab lists the user's enrolments, the Upcoming tab every upcoming session (two programs shown). */
public class MyProgramsTest extends AppTest {

    @Test
    public void anEnrolmentMadeTwiceIsListedOnceAndUpcomingListsEverySession() {
        signedInAs("mine-" + System.nanoTime());
        ActivityProgramDetails details = ProgramDetailsTest.details("Arham Discover Yourself");
        ProgramDetailsTest.tap(details, R.id.btnCurated, CuratedDetails.class);
        ProgramDetailsTest.tap(details, R.id.btnCurated, CuratedDetails.class); // "already"

        FragmentActivity host = ProgramsTest.meditate();
        ProgramsTest.tab(host, R.id.txtCurated, "Arham Discover Yourself");
        // frequency counts exact text matches, so a count of 1 proves the double enrolment shows
        // as a single row.
        assertEquals(1, Collections.frequency(texts(host.findViewById(R.id.containerPrograms)), "Arham Discover Yourself"));
        ProgramsTest.tapRow(host.findViewById(R.id.containerPrograms), "Arham Discover Yourself");
        Intent curated = waitForStarted(host);
        assertEquals(CuratedDetails.class.getName(), curated.getComponent().getClassName());
        // The row's intent must carry the program's sub_program_id as a string extra.
        assertEquals("3", curated.getStringExtra("sub_program_id"));

        ProgramsTest.tab(host, R.id.txtUpcoming, "Purushkar Morning Batch");
        // Titles from two programs must both appear under Upcoming, not only the first one
        // awaited.
        assertTrue(texts(host.findViewById(R.id.containerPrograms)).contains("Parenting Circle"));
    }
}
