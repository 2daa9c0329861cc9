/*
 * Exercises the member form through its pickers, its checkbox dialog and its submit button, then
 * reads back what the backend stub recorded. The helpers build a form with one expertise chosen,
 * tick boxes, fill the other fields and submit. The tests cover a full media submission, the
 * two-box limit, an empty field, media picks dropped on a change of expertise, and a network
 * failure.
 */
package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.orhanobut.dialogplus.DialogPlus;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J24: the member form, its checkbox dialog, its checks and its submission. */
public class BecomeMemberTest extends AppTest {

    /** Ticks the boxes in the open checkbox dialog and returns their labels as the form writes them. */
    static String tick(DialogPlus dialog, int... boxes) {
        // Labels are joined with ', ' in tick order, so ticking boxes labelled A then B returns
        // 'A, B'; the tests compare this with the field text after Save.
        StringBuilder labels = new StringBuilder();
        for (int box : boxes) {
            CheckBox check = (CheckBox) dialog.findViewById(box);
            // performClick toggles the box, so ticking the same box twice leaves it unticked.
            check.performClick();
            labels.append(labels.length() == 0 ? "" : ", ").append(check.getText());
        }
        return labels.toString();
    }

    /** Types the free-text fields and picks Yes for both Yes/No pickers. */
    static void fillTheRest(Activity form, ListPopupWindow at, ListPopupWindow av, String skills) {
        ((EditText) form.findViewById(R.id.edtQualifications)).setText("B.Com");
        ((EditText) form.findViewById(R.id.edtProfessional)).setText("Chartered Accountant");
        ((EditText) form.findViewById(R.id.edtSkills)).setText(skills);
        ((EditText) form.findViewById(R.id.edtReason)).setText("To serve");
        // Each picker must be opened before its item is chosen; item 0 is Yes, as the recorded
        // part_at of 'Yes' confirms.
        form.findViewById(R.id.edtPartAT).performClick();
        at.performItemClick(0);
        form.findViewById(R.id.edtPartAV).performClick();
        av.performItemClick(0);
    }

    /** Submits, acknowledges the success dialog and checks that Home opens and the backend holds the form. */
    static JSONObject submitAndRecord(Activity form, String user) throws Exception {
        form.findViewById(R.id.btnSubmit).performClick();
        NotificationsTest.answer("Success", DialogInterface.BUTTON_POSITIVE);
        // Home must be the next activity that the form starts.
        assertEquals(Home.class.getName(), waitForStarted(form).getComponent().getClassName());
        // The stub returns the rows it received as JSON under 'rows'; searching by user_id finds
        // this test's row among rows sent by other tests.
        JSONArray rows = new JSONObject(new String(new URL("http://backend.example/_stub/become_part").openStream().readAllBytes(),
                StandardCharsets.UTF_8)).getJSONArray("rows");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("user_id").equals(user)) return rows.getJSONObject(i);
        }
        // Reached when no row carries this user, for example when the submit never reached the
        // stub.
        throw new AssertionError("no application recorded for " + user);
    }

    static ActivityBecomeMember form(int expertise) {
        // setup() takes the activity through create, start and resume, so its views and pickers
        // exist before the clicks.
        ActivityBecomeMember form = Robolectric.buildActivity(ActivityBecomeMember.class).setup().get();
        form.edtExpertise.performClick();
        // Index 0 chooses media volunteering and shows the media field; index 1 chooses the
        // organization branch.
        form.listPopupExpertise.performItemClick(expertise);
        return form;
    }

    @Test
    public void aCompleteMediaFormIsRecordedAndLeadsHome() throws Exception {
        // A unique user id lets submitAndRecord pick out this submission.
        String user = "member-" + System.nanoTime();
        signedInAs(user);
        ActivityBecomeMember form = form(0);
        assertTrue(shown(form.edtMedia));
        assertFalse(shown(form.edtOrganization));
        form.edtMedia.performClick();
        // Two ticks in one group stay within the limit.
        String ticked = tick(form.dialogPlusOne, R.id.chkOffilne, R.id.chkContentCreation);
        form.dialogPlusOne.findViewById(R.id.txtSave).performClick();
        assertEquals(ticked, form.edtMedia.getText().toString());
        fillTheRest(form, form.listPopupReasonAt, form.listPopupReasonAv, "Photography");

        JSONObject recorded = submitAndRecord(form, user);
        // The form sends the tag Member, the expertise name, and the ticked labels exactly as the
        // field shows them.
        assertEquals("Member", recorded.getString("tag"));
        assertEquals("Media Volunteering", recorded.getString("expertise"));
        assertEquals(ticked, recorded.getString("expertise_type"));
        assertEquals("Yes", recorded.getString("part_at"));
    }

    @Test
    public void aThirdTickInAGroupIsRefused() {
        ActivityBecomeMember form = form(1);
        form.edtOrganization.performClick();
        String ticked = tick(form.dialogPlusOne, R.id.chkGautam, R.id.chkNavkar);
        CheckBox third = (CheckBox) form.dialogPlusOne.findViewById(R.id.chkShrut);
        // The third tick is undone and a toast explains the limit; Save then keeps only the first
        // two.
        third.performClick();
        assertFalse(third.isChecked());
        assertEquals("You can select only two options", ShadowToast.getTextOfLatestToast());
        form.dialogPlusOne.findViewById(R.id.txtSave).performClick();
        assertEquals(ticked, form.edtOrganization.getText().toString());
    }

    @Test
    public void anEmptyFieldIsRefusedAndNothingIsSent() {
        ActivityBecomeMember form = form(1);
        form.edtOrganization.performClick();
        tick(form.dialogPlusOne, R.id.chkGautam);
        form.dialogPlusOne.findViewById(R.id.txtSave).performClick();
        // The empty skills field is the only gap, so it is what causes the refusal.
        fillTheRest(form, form.listPopupReasonAt, form.listPopupReasonAv, "");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter detail", ShadowToast.getTextOfLatestToast());
        // No dialog opened, so the form stopped before sending.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void mediaPicksAreDroppedWhenTheExpertiseTurnsToOrganization() {
        ActivityBecomeMember form = form(0);
        form.edtMedia.performClick();
        tick(form.dialogPlusOne, R.id.chkOffilne);
        form.dialogPlusOne.findViewById(R.id.txtSave).performClick();
        // Switching to organization leaves the organization field empty, so the submit is refused
        // even though a media pick was saved.
        form.edtExpertise.performClick();
        form.listPopupExpertise.performItemClick(1);
        fillTheRest(form, form.listPopupReasonAt, form.listPopupReasonAv, "Accounts");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter detail", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSubmitThatCannotReachTheServerSaysSo() {
        ActivityBecomeMember form = form(1);
        form.edtOrganization.performClick();
        tick(form.dialogPlusOne, R.id.chkGautam);
        form.dialogPlusOne.findViewById(R.id.txtSave).performClick();
        fillTheRest(form, form.listPopupReasonAt, form.listPopupReasonAv, "Accounts");
        // Kept so that the finally block can restore normal connections for later tests in the
        // same JVM.
        ProxySelector direct = ProxySelector.getDefault();
        // The network is down: every connection goes to a closed port.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Returned for every URI, so no request can take the direct route.
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            form.findViewById(R.id.btnSubmit).performClick();
            // The toast appears only after the failed connection returns, so the test runs the
            // looper until it shows.
            waitFor("the failure message", () -> "Something went wrong, please try again".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ProxySelector.setDefault(direct);
        }
        // A dialog was shown while submitting, and it must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
