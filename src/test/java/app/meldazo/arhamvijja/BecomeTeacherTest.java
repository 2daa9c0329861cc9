/*
 * Checks two actions on the teacher screen: the criteria button shows the activity's dialogPlusOne
 * and its close text hides it again, and the Near me button starts an activity whose data string
 * must equal the expected link.
 */
package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J26: the teacher page's criteria dialog and its Near me link. */
public class BecomeTeacherTest extends AppTest {

    @Test
    public void criteriaOpensAndClosesAndNearMeOpensItsLink() {
        ActivityBecomeTeacher teacher = Robolectric.buildActivity(ActivityBecomeTeacher.class).setup().get();
        teacher.findViewById(R.id.btnCriteria).performClick();
        assertTrue(teacher.dialogPlusOne.isShowing());
        teacher.dialogPlusOne.findViewById(R.id.txtClose).performClick();
        waitFor("the criteria dialog to close", () -> !teacher.dialogPlusOne.isShowing());

        teacher.findViewById(R.id.btnNearMe).performClick();
        // waitForStarted returns the Intent the screen launched, and only its data string is
        // compared here.
        assertEquals("https://english.meditation-school.example/teacher-training-fest/", waitForStarted(teacher).getDataString());
    }
}
