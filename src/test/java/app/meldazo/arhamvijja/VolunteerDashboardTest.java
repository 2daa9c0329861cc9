package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J27: the volunteer dashboard's Upcoming, History and Join tabs. */
public class VolunteerDashboardTest extends AppTest {

    @Test
    public void upcomingAndHistoryListTheirEventsAndJoinOpensTheForm() {
        signedInAs("1"); // the seed's volunteer history is user 1's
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

    @Test
    public void anEmptyHistorySaysSo() {
        signedInAs("dashboard-" + System.nanoTime());
        ActivityVolunteer dashboard = Robolectric.buildActivity(ActivityVolunteer.class).setup().get();
        dashboard.findViewById(R.id.txtHistory).performClick();
        waitFor("the no data text", () -> shown(dashboard.findViewById(R.id.txtNo)));
        assertFalse(shown(dashboard.findViewById(R.id.recycler_upcoming_vol)));
    }
}
