package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** J9: a program's curated sessions are all locked. */
public class CuratedDetailsTest extends AppTest {

    @Test
    public void curatedSessionsAreLockedAndATapSaysSo() {
        signedInAs("curated-" + System.nanoTime());
        ActivityProgramDetails details = ProgramDetailsTest.details("Arham Yog");
        details.findViewById(R.id.btnCurated).performClick();
        CuratedDetails curated = Robolectric.buildActivity(CuratedDetails.class, waitForStarted(details)).setup().get();
        waitFor("the curated sessions", () -> ProgramsTest.texts(curated.findViewById(R.id.recycler_curated_details)).contains("Yog Step 2: Pranayam"));
        assertTrue(shown(curated.findViewById(R.id.imgLocked)));

        ProgramsTest.tapRow(curated.findViewById(R.id.recycler_curated_details), "Yog Step 1: Posture");
        AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Locked", shadowOf(locked).getTitle().toString());
        ProgramsTest.ok(locked);
        assertTrue(curated.isFinishing());
    }
}
