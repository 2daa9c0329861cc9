/*
 * Drives the mobile-number and OTP screen through its buttons and checks one accepted path and two
 * refused paths. open builds the activity from a given intent. enter types a number, presses Next,
 * fills the OTP boxes in order and presses Verify. dialog waits for the answer dialog and skips
 * the loading dialog, which can also be the latest alert. The first test reaches this screen
 * through SignInTest.signIn with a new email, then signs in again with local user details cleared,
 * to show the verified number comes back from the backend.
 */
package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.meldazo.arhamvijja.Connectivity.DBHelper;
import app.meldazo.arhamvijja.Connectivity.ViewDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class OtpTest extends AppTest {

    private static ActivityOtp open(Intent intent) {
        return Robolectric.buildActivity(ActivityOtp.class, intent).setup().get();
    }

    /**
     * Boxes are filled from edtOne onward, one per string given, so passing fewer than four
     * strings leaves the later boxes untouched; they are filled only after Next, matching the
     * screen's order of steps.
     */
    private static void enter(ActivityOtp otp, String mobile, String... boxes) {
        ((EditText) otp.findViewById(R.id.edtMobileNo)).setText(mobile);
        otp.findViewById(R.id.btnNext).performClick();
        int[] ids = {R.id.edtOne, R.id.edtTwo, R.id.edtThree, R.id.edtFour};
        for (int i = 0; i < boxes.length; i++) ((EditText) otp.findViewById(ids[i])).setText(boxes[i]);
        otp.findViewById(R.id.btnVerify).performClick();
    }

    private static AlertDialog dialog() {
        // The loading dialog (ViewDialog) is excluded, so the wait ends only when a different
        // alert, the backend's answer, is the latest one.
        waitFor("the answer's dialog", () -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ViewDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void verifiedNumberIsKeptAndReturnedByCheckLogin() {
        // The nanoTime suffix gives each run an email the backend has not seen, so sign-in leads
        // to this screen rather than to Home.
        String email = "otp" + System.nanoTime() + "@test.example";
        ActivityOtp otp = open(SignInTest.signIn("Ravi Shah", email));
        enter(otp, "9812345678", "1", "2", "3", "4");
        assertEquals("9812345678", ((TextView) otp.findViewById(R.id.txtMobile)).getText().toString());
        AlertDialog done = dialog();
        assertEquals("Registered Successfully", shadowOf(done).getTitle().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog moves on to the preference screen.
        assertEquals(PreferenceActivity.class.getName(), waitForStarted(otp).getComponent().getClassName());

        DBHelper db = new DBHelper(otp);
        // With the local user row deleted, the second sign-in must get the mobile number back from
        // the backend; the email now belongs to a verified user, so it opens Home.
        db.deleteAll();
        assertEquals(Home.class.getName(), SignInTest.signIn("Ravi Shah", email).getComponent().getClassName());
        assertEquals("9812345678", db.getUserDetails().get("user_contact"));
    }

    @Test
    public void mobileAndBoxesAreCheckedBeforeSending() {
        // Extras are supplied by hand because nothing is sent while validation fails.
        ActivityOtp otp = open(new Intent().putExtra("userId", "1").putExtra("name", "N").putExtra("email", "e"));
        EditText mobile = otp.findViewById(R.id.edtMobileNo);
        otp.findViewById(R.id.btnNext).performClick();
        assertEquals("Please enter mobile number", mobile.getError().toString());
        mobile.setText("98123");
        otp.findViewById(R.id.btnNext).performClick();
        assertEquals("Please mobile number should be 10", mobile.getError().toString());
        // A five-digit number is refused, so the OTP boxes stay hidden.
        assertFalse(shown(otp.findViewById(R.id.layoutOtp)));

        enter(otp, "9812345678", "1", "", "3", "4");
        assertEquals("Enter OTP", ((EditText) otp.findViewById(R.id.edtTwo)).getError().toString());
        waitFor("idle", () -> true);
        // The empty second box must stop the request, so no answer dialog ever appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unknownUserGetsError() {
        // An id the backend cannot know makes verification end in an Error dialog with no next
        // screen.
        ActivityOtp otp = open(new Intent().putExtra("userId", "nobody" + System.nanoTime()).putExtra("name", "N").putExtra("email", "e"));
        enter(otp, "9812345678", "1", "2", "3", "4");
        assertEquals("Error", shadowOf(dialog()).getTitle().toString());
        assertNull(shadowOf(otp).getNextStartedActivity());
    }
}
