/*
 * Clicks each of the four Discover rows, builds DiscoverInfo from the intent it started and
 * compares the page title. It then checks that the first page's action button starts an intent
 * carrying that page's link.
 */
package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J21: each Discover row opens DiscoverInfo with its own title; a page's button opens its link. */
public class DiscoverTest extends AppTest {

    @Test
    public void eachRowOpensItsPageWithItsTitle() {
        ActivityDiscover discover = Robolectric.buildActivity(ActivityDiscover.class).setup().get();
        int[] rows = {R.id.layoutJain, R.id.layoutKriya, R.id.layoutSaga, R.id.layoutStotras};
        String[] titles = {"Jainology in practical life", "Kriya Vigyaan", "Arham Sagas", "Learn Stotras"};
        DiscoverInfo[] pages = new DiscoverInfo[rows.length];
        // rows and titles are parallel arrays, so index i pairs a row id with the title its page
        // must show.
        for (int i = 0; i < rows.length; i++) {
            discover.findViewById(rows[i]).performClick();
            pages[i] = Robolectric.buildActivity(DiscoverInfo.class, waitForStarted(discover)).setup().get();
            assertEquals(titles[i], text(pages[i], R.id.txtTitle));
        }
        // Only the first page's button is checked, against the link for the first row.
        pages[0].findViewById(R.id.btnAction).performClick();
        assertEquals("https://info.example/jainologyinpracticallife/", waitForStarted(pages[0]).getDataString());
    }
}
