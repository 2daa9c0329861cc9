package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J22: a Youth club row opens its page, whose button opens its link. */
public class YouthClubTest extends AppTest {

    @Test
    public void tageOpensItsPageAndItsLink() {
        ActivityYouthClub club = Robolectric.buildActivity(ActivityYouthClub.class).setup().get();
        club.findViewById(R.id.layoutTage).performClick();
        ActivityYouthInfo page = Robolectric.buildActivity(ActivityYouthInfo.class, waitForStarted(club)).setup().get();
        assertEquals("TAGE", text(page, R.id.txtTitle));
        page.findViewById(R.id.btnKnow).performClick();
        assertEquals("http://tage.example/", waitForStarted(page).getDataString());
    }
}
