/*
 * Opens three mostly static screens. About us must show its string resource and finish on Up. The
 * privacy policy's WebView must have loaded a fixed page, and that page must answer with HTTP 200
 * and the expected heading and wording. Other apps only has to be shown.
 */
package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J23, J30, J31: About us, the privacy policy and Other apps. */
public class StaticPagesTest extends AppTest {

    @Test
    public void aboutUsShowsItsTextAndUpLeaves() {
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        assertEquals(about.getString(R.string.about_us), text(about, R.id.txtAbout));
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    @Test
    public void privacyPolicyLoadsItsPage() throws IOException {
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        assertEquals("https://site.example/PRIVACY/", shadowOf(policy.webPrivacy).getLastLoadedUrl());
        // The page is fetched directly because Robolectric's WebView records the loaded URL
        // without fetching or rendering it.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(policy.webPrivacy).getLastLoadedUrl()).openConnection();
        assertEquals(200, page.getResponseCode());
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("<h1>Privacy Policy</h1>") && html.contains("mobile number"));
    }

    @Test
    public void otherAppsOpens() {
        assertTrue(Robolectric.buildActivity(ActivityOtherApps.class).setup().get().getWindow().getDecorView().isShown());
    }
}
