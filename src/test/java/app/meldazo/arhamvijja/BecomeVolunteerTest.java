/*
 * Drives the volunteer form with helpers shared from BecomeMemberTest: it picks an expertise from
 * a list popup, ticks marketing checkboxes in a dialog, fills the remaining fields and submits.
 * The first test reads back the record stored for a fresh user and checks its tag and expertise
 * fields. The second changes the expertise after ticking and expects the submit to be refused with
 * a toast.
 */
package app.meldazo.arhamvijja;

import static app.meldazo.arhamvijja.BecomeMemberTest.fillTheRest;
import static app.meldazo.arhamvijja.BecomeMemberTest.submitAndRecord;
import static app.meldazo.arhamvijja.BecomeMemberTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J25: the volunteer form, recorded with tag Volunteer. */
public class BecomeVolunteerTest extends AppTest {

    @Test
    public void aCompleteMarketingFormIsRecordedAndLeadsHome() throws Exception {
        // The nanoTime suffix gives each run its own user id, so the record read back can only be
        // this submission's.
        String user = "volunteer-" + System.nanoTime();
        signedInAs(user);
        ActivityBecomeVolunteer form = Robolectric.buildActivity(ActivityBecomeVolunteer.class).setup().get();
        form.edtExpertise.performClick();
        // Item 0 of the popup is the marketing expertise. The marketing field must then be shown,
        // and the record later holds "Marketing & Promotion".
        form.listPopupExpertise.performItemClick(0);
        assertTrue(shown(form.edtMarketing));
        form.edtMarketing.performClick();
        String ticked = tick(form.dialogPlusOne, R.id.chkDigital, R.id.chkContentCreation);
        form.dialogPlusOne.findViewById(R.id.txtSave).performClick();
        // tick returns the text the field should show after Save, so the same string is checked on
        // the field now and as expertise_type in the record.
        assertEquals(ticked, form.edtMarketing.getText().toString());
        fillTheRest(form, form.listPopupReasonAt, form.listPopupReasonAv, "Design");

        JSONObject recorded = submitAndRecord(form, user);
        assertEquals("Volunteer", recorded.getString("tag"));
        assertEquals("Marketing & Promotion", recorded.getString("expertise"));
        assertEquals(ticked, recorded.getString("expertise_type"));
    }

    @Test
    public void marketingPicksAreDroppedWhenTheExpertiseTurnsToBackend() {
        ActivityBecomeVolunteer form = Robolectric.buildActivity(ActivityBecomeVolunteer.class).setup().get();
        form.edtExpertise.performClick();
        form.listPopupExpertise.performItemClick(0);
        form.edtMarketing.performClick();
        tick(form.dialogPlusOne, R.id.chkDigital);
        form.dialogPlusOne.findViewById(R.id.txtSave).performClick();
        form.edtExpertise.performClick();
        // Item 1 replaces the marketing choice, so the earlier Digital tick must not count as an
        // expertise type and submit shows the missing-type toast.
        form.listPopupExpertise.performItemClick(1);
        fillTheRest(form, form.listPopupReasonAt, form.listPopupReasonAv, "Design");
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter Expertise Type", ShadowToast.getTextOfLatestToast());
    }
}
