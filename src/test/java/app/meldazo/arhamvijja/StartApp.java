/*
 * Walks the app as a user would, from the splash screen onward, and prints the visible texts of
 * each screen it reaches instead of asserting. The account name and email come from the name and
 * email system properties, with defaults. If sign-in opens the OTP screen, it enters a fixed
 * number and 1 in every box, confirms the answer, then leaves the preference screen with Back.
 * Home is then built from the last started intent.
 */
package app.meldazo.arhamvijja;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import app.meldazo.arhamvijja.Connectivity.ViewDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start command: starts the app from its launcher under Robolectric, its host here, against the
 * backend replacement, and follows the screens a user reaches, printing what each one shows. Not a test of
 * its own (its name keeps it out of `mvn test`).
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        Activity screen = show(Robolectric.buildActivity(ProgressActivity.class).setup().get());
        // Each screen is built from the intent its predecessor started, so it receives the same
        // extras.
        screen = show(Robolectric.buildActivity(RegistrationActivity.class, waitForStarted(screen)).setup().get());
        screen.findViewById(R.id.imgGoogleLogin).performClick();
        Intent account = new Intent().putExtra("displayName", System.getProperty("name", "Arham User"))
                .putExtra("email", System.getProperty("email", "user@example.com"));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, account);
        Intent next = waitForStarted(screen);
        // A known account skips this branch because next already points past the OTP step.
        if (next.getComponent().getClassName().equals(ActivityOtp.class.getName())) {
            screen = show(Robolectric.buildActivity(ActivityOtp.class, next).setup().get());
            ((EditText) screen.findViewById(R.id.edtMobileNo)).setText("9876543210");
            screen.findViewById(R.id.btnNext).performClick();
            for (int id : new int[] {R.id.edtOne, R.id.edtTwo, R.id.edtThree, R.id.edtFour}) {
                ((EditText) screen.findViewById(id)).setText("1");
            }
            screen.findViewById(R.id.btnVerify).performClick();
            // The loading dialog is excluded, so the printed title is the backend's answer.
            waitFor("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ViewDialog));
            AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("Dialog: " + shadowOf(answer).getTitle());
            answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            screen = show(Robolectric.buildActivity(PreferenceActivity.class, waitForStarted(screen)).setup().get());
            // Back from the preference screen starts the next screen, and its intent replaces
            // next, so both branches build Home from the last started intent.
            screen.onBackPressed();
            next = waitForStarted(screen);
        }
        Activity home = Robolectric.buildActivity(Home.class, next).setup().get();
        waitFor("Home's content", () -> home.findViewById(R.id.layoutHome).isShown());
        show(home);
    }

    private static Activity show(Activity screen) {
        waitFor("the screen", () -> true);
        // Texts are read from the decor view, so every view in the window is printed, not just the
        // content area.
        System.out.println("Screen " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
        return screen;
    }
}
