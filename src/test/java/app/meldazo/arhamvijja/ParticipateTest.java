/*
 * Clicks each of the three Participate rows and builds a ParticipateInfo page from the intent that
 * the click started; the page's title and What text must equal that row's string resources.
 */
package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J20: each Participate row opens its own page. */
public class ParticipateTest extends AppTest {

    @Test
    public void eachRowOpensItsPageWithItsTitleAndText() {
        ActivityParticipate participate = Robolectric.buildActivity(ActivityParticipate.class).setup().get();
        // Each row lists the layout to click, then the expected title string and the expected What
        // string.
        int[][] rows = {{R.id.layoutAnandtirth, R.string.anand_title, R.string.anand_what},
                {R.id.layoutArhamVijja, R.string.arham_title, R.string.arham_what},
                {R.id.layoutGautam, R.string.gautam_title, R.string.gautam_what}};
        for (int[] row : rows) {
            participate.findViewById(row[0]).performClick();
            ParticipateInfo page = Robolectric.buildActivity(ParticipateInfo.class, waitForStarted(participate)).setup().get();
            assertEquals(page.getString(row[1]), text(page, R.id.txtTitle));
            assertEquals(page.getString(row[2]), text(page, R.id.txtContentWhat));
        }
    }
}
