/*
 * Covers the first screens: the splash handing over to registration, and sign-in through the
 * Google image with the account result supplied by the test. signIn clicks the image, takes the
 * intent the screen started and returns a result with displayName and email extras. It then checks
 * that registration finished and returns the intent it started next; OtpTest reuses it. A new
 * email reaches ActivityOtp with its user id already stored locally, and a cancelled sign-in leads
 * nowhere and stores nothing.
 */
package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.meldazo.arhamvijja.Connectivity.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends AppTest {

    /** Taps the Google image and answers the sign-in stand-in with this account; returns the screen opened next. */
    static Intent signIn(String name, String email) {
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        reg.findViewById(R.id.imgGoogleLogin).performClick();
        Intent asked = shadowOf(reg).getNextStartedActivity();
        shadowOf(reg).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("displayName", name).putExtra("email", email));
        Intent next = waitForStarted(reg);
        assertTrue(reg.isFinishing());
        return next;
    }

    @Test
    public void splashOpensRegistrationAfterTwoSeconds() {
        long start = System.currentTimeMillis();
        ProgressActivity splash = Robolectric.buildActivity(ProgressActivity.class).setup().get();
        assertEquals(RegistrationActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
        // 1900 ms allows a little slack below two seconds; the check only requires that the switch
        // is not early.
        assertTrue(System.currentTimeMillis() - start >= 1900);
    }

    @Test
    public void newEmailIsAskedForItsMobileUntilItIsVerified() {
        String email = "new" + System.nanoTime() + "@test.example";
        Intent otp = signIn("Asha Jain", email);
        assertEquals(ActivityOtp.class.getName(), otp.getComponent().getClassName());
        String userId = otp.getStringExtra("userId");
        assertEquals(userId, new DBHelper(RuntimeEnvironment.getApplication()).getUserDetails().get("user_id"));
        assertEquals("Asha Jain", otp.getStringExtra("name"));
        assertEquals(email, otp.getStringExtra("email"));

        // Signing in again before verifying leads back to the OTP screen with the same userId, so
        // the unverified email keeps its first id.
        Intent again = signIn("Asha Jain", email);
        assertEquals(ActivityOtp.class.getName(), again.getComponent().getClassName());
        assertEquals(userId, again.getStringExtra("userId"));
    }

    @Test
    public void cancelledSignInSendsNothing() {
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        reg.findViewById(R.id.imgGoogleLogin).performClick();
        // A cancelled result carries no data; afterwards no screen starts and no user id is
        // stored.
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        waitFor("idle", () -> true);
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertNull(new DBHelper(reg).getUserDetails().get("user_id"));
    }
}
