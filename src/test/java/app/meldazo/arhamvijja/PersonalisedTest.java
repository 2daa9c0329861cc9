/*
 * Fills in and submits the personalised-request form from two entry points, a program's details
 * screen and the Meditate tab, then reads what the backend recorded. pickTime and pickDate click a
 * field, set the picker it opened and confirm it through ProgramsTest.ok. submitRest uses them
 * with fixed values, fills the remaining text fields and waits for the Success dialog. recorded
 * scans the backend's rows for one user's request. Each test signs in a new user id, so recorded
 * can only find that test's own row.
 */
package app.meldazo.arhamvijja;

import static app.meldazo.arhamvijja.ProgramsTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J11: the personalised request, from a program's details and from the Meditate tab. */
public class PersonalisedTest extends AppTest {

    static EditText field(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * The minutes are always 30, so hour 9 becomes 9:30; the cast works only if the click opened a
     * time picker as the latest dialog.
     */
    static void pickTime(Activity screen, int field, int hour) {
        field(screen, field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 30);
        ok(picker);
    }

    /**
     * The date is today shifted by daysFromToday, so 1 is tomorrow and -1 is yesterday;
     * Calendar.add rolls over month and year, so the last day of a month plus one becomes the
     * first of the next.
     */
    static void pickDate(Activity screen, int field, int daysFromToday) {
        field(screen, field).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ok(picker);
    }

    /** Fills everything but the session name, submits, and returns the "Success" dialog. */
    static AlertDialog submitRest(Activity screen) {
        // The picks give 9:30 to 10:30, from tomorrow to the day after, so every value lies in the
        // future and each range runs forward.
        pickTime(screen, R.id.edtTimeFrom, 9);
        pickTime(screen, R.id.edtTimeTo, 10);
        pickDate(screen, R.id.edtDateFrom, 1);
        pickDate(screen, R.id.edtDateTo, 2);
        screen.findViewById(R.id.txtKnowledge).performClick();
        field(screen, R.id.edtQuery).setText("Stress at work");
        field(screen, R.id.edtMedical).setText("None");
        screen.findViewById(R.id.btnSubmit).performClick();
        // String.valueOf turns a missing title into the text "null", so a dialog without a title
        // is passed over instead of causing an exception.
        waitFor("the Success dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Success".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The request that the backend recorded for this user, or null. */
    static JSONObject recorded(String user) throws Exception {
        // The response must be a JSON object holding a rows array; the first row whose user_id
        // equals user is returned, and rows without that key cannot match.
        JSONArray rows = new JSONObject(new String(new URL("http://backend.example/_stub/personalised").openStream().readAllBytes(),
                StandardCharsets.UTF_8)).getJSONArray("rows");
        for (int i = 0; i < rows.length(); i++) if (user.equals(rows.getJSONObject(i).optString("user_id"))) return rows.getJSONObject(i);
        return null;
    }

    @Test
    public void anEmptyFieldIsRefusedAndACompleteRequestIsRecordedThenTheFormCloses() throws Exception {
        // A fresh id keeps rows recorded by earlier runs from matching.
        String user = "personal-" + System.nanoTime();
        signedInAs(user);
        ActivityProgramDetails details = ProgramDetailsTest.details("Arham Yog");
        PersonalisedActivity form = Robolectric.buildActivity(PersonalisedActivity.class,
                ProgramDetailsTest.tap(details, R.id.btnPersonalised, PersonalisedActivity.class)).setup().get();
        // A form opened from the details screen arrives with the program's title already in the
        // session name.
        assertEquals("Arham Yog", field(form, R.id.edtSessionName).getText().toString());
        // Submitting with everything else empty stops at the first time field, and the backend
        // records nothing.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Time", String.valueOf(field(form, R.id.edtTimeFrom).getError()));
        assertNull(recorded(user));

        ok(submitRest(form));
        assertEquals("Arham Yog", recorded(user).getString("session_name"));
        // Confirming Success finishes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void theMeditateTabRefusesAPastDateAndOpensHomeAfterARecordedRequest() throws Exception {
        String user = "personal-tab-" + System.nanoTime();
        signedInAs(user);
        FragmentActivity host = ProgramsTest.meditate();
        host.findViewById(R.id.txtPersonalised).performClick();
        waitFor("the form", () -> shown(host.findViewById(R.id.btnSubmit)));
        // Picking yesterday is refused with a toast and leaves the field empty.
        pickDate(host, R.id.edtDateFrom, -1);
        assertEquals("You cannot select previous date", ShadowToast.getTextOfLatestToast());
        assertEquals("", field(host, R.id.edtDateFrom).getText().toString());

        field(host, R.id.edtSessionName).performClick();
        ListView names = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        // The assertion below expects position 3 of the popup to hold Arham Secret of Karma, which
        // is also index 3 of ProgramsTest.MEDITATION.
        names.performItemClick(null, 3, 3);
        assertEquals("Arham Secret of Karma", field(host, R.id.edtSessionName).getText().toString());
        ok(submitRest(host));
        assertEquals("Arham Secret of Karma", recorded(user).getString("session_name"));
        // Unlike the form opened from details, the tab's form goes on to Home after Success is
        // confirmed.
        assertEquals(Home.class.getName(), waitForStarted(host).getComponent().getClassName());
    }
}
