/*
 * Checks CuratedDetails in two cases. Opened from a program's details, it must show its sessions
 * as locked, and tapping one raises a Locked alert whose OK finishes the screen. Leaving before
 * the sessions arrive must hide its loading dialog. Row lookup, tapping and the OK press come from
 * ProgramsTest, and the details screen comes from ProgramDetailsTest.
 */
package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J9: a program's curated sessions are all locked. */
public class CuratedDetailsTest extends AppTest {

    @Test
    public void curatedSessionsAreLockedAndATapSaysSo() {
        signedInAs("curated-" + System.nanoTime());
        ActivityProgramDetails details = ProgramDetailsTest.details("Arham Yog");
        details.findViewById(R.id.btnCurated).performClick();
        // CuratedDetails is built from the very intent the details screen started, so it receives
        // the same extras a real launch would.
        CuratedDetails curated = Robolectric.buildActivity(CuratedDetails.class, waitForStarted(details)).setup().get();
        waitFor("the curated sessions", () -> ProgramsTest.texts(curated.findViewById(R.id.recycler_curated_details)).contains("Yog Step 2: Pranayam"));
        assertTrue(shown(curated.findViewById(R.id.imgLocked)));

        ProgramsTest.tapRow(curated.findViewById(R.id.recycler_curated_details), "Yog Step 1: Posture");
        AlertDialog locked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Locked", shadowOf(locked).getTitle().toString());
        // Confirming the alert is expected to finish the whole screen, not only close the alert.
        ProgramsTest.ok(locked);
        assertTrue(curated.isFinishing());
    }

    @Test
    public void leavingBeforeTheSessionsArriveClosesTheLoadingDialog() {
        signedInAs("curated-" + System.nanoTime());
        // These extras match the ones the details screen passes; sub_program_id is sent as a
        // string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CuratedDetails.class)
                .putExtra("title", "Arham Yog").putExtra("sub_program_id", "5");
        // The lifecycle is driven step by step, so the loading dialog can be caught while its
        // request is still unanswered.
        ActivityController<CuratedDetails> controller = Robolectric.buildActivity(CuratedDetails.class, intent).create().start().resume();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // The dialog must be hidden once the activity is destroyed, even though no reply ever
        // arrived.
        assertFalse(loading.isShowing());
    }
}
