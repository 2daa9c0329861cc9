package app.meldazo.arhamvijja;

import static app.meldazo.arhamvijja.ProgramsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J27: the volunteer dashboard's Upcoming, History and Join tabs. */
public class VolunteerDashboardTest extends AppTest {

    @Test
    public void upcomingAndHistoryListTheirEventsAndJoinOpensTheForm() {
        signedInAs("dashboard-" + System.nanoTime());
        ActivityVolunteer dashboard = Robolectric.buildActivity(ActivityVolunteer.class).setup().get();
        waitFor("upcoming events", () -> texts(dashboard.findViewById(R.id.containerVol)).contains("Tree Plantation Drive"));
        assertFalse(texts(dashboard.findViewById(R.id.containerVol)).contains("Blood Donation Camp"));

        dashboard.findViewById(R.id.txtHistory).performClick();
        waitFor("past events", () -> texts(dashboard.findViewById(R.id.containerVol)).contains("Blood Donation Camp"));
        assertFalse(texts(dashboard.findViewById(R.id.containerVol)).contains("Tree Plantation Drive"));

        dashboard.findViewById(R.id.txtJoin).performClick();
        waitFor("the Join tab", () -> shown(dashboard.findViewById(R.id.btnJoin)));
        dashboard.findViewById(R.id.btnJoin).performClick();
        assertEquals(ActivityBecomeVolunteer.class.getName(), waitForStarted(dashboard).getComponent().getClassName());
    }
}
