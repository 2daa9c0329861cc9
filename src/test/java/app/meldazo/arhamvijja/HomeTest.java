/*
 * Covers the Home activity against seeded backend data. It checks the banner, the self-help and
 * testimonial cards and the daily texts, and that an empty reminder hides its card. It also checks
 * that each tile and toolbar menu entry launches its activity, that back from the programs
 * fragment restores home, and that the home data request carries the user id and notification
 * token. open() signs a user in and waits until the home layout is shown, so each test starts from
 * loaded content. The token test listens on the app's Volley queue to capture the request body.
 */
package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.arhamvijja.Connectivity.RequestQueues;
import app.meldazo.arhamvijja.fragment.ProgramsFragment;

import com.android.volley.RequestQueue;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTest {

    private static Home open() {
        // The nanoTime suffix makes the user id unique to this call, so no test sees another's
        // user.
        return open("home" + System.nanoTime());
    }

    private static Home open(String userId) {
        signedInAs(userId);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        waitFor("the home content", () -> shown(home.findViewById(R.id.layoutHome)));
        return home;
    }

    @Test
    public void showsSeededBannersCardsAndTexts() {
        Home home = open();
        RecyclerView selfHelp = home.findViewById(R.id.recycler_self_help);
        RecyclerView testimonials = home.findViewById(R.id.recycler_testimonials);
        // A child count of 2 in both recyclers means both seeded cards are bound, and the drawable
        // check waits for the banner image.
        waitFor("the banner and the cards", () -> ((ImageView) home.findViewById(R.id.myimage)).getDrawable() != null
                && selfHelp.getChildCount() == 2 && testimonials.getChildCount() == 2);
        assertEquals("Arham meditation changed how I start my day.",
                ((TextView) testimonials.getChildAt(0).findViewById(R.id.txtMessage)).getText().toString());
        assertEquals("Forgiveness is the fragrance of the soul.", text(home, R.id.txtQuote));
        assertEquals("I am calm, I am aware, I am at peace.", text(home, R.id.txtAffirmations));
        assertEquals("Drink water and take three deep breaths.", text(home, R.id.txtReminder));
        assertEquals("Meditate for ten minutes before sleep.", text(home, R.id.txtActivity));
        assertTrue(shown(home.findViewById(R.id.cardReminder)) && shown(home.findViewById(R.id.cardActivity)));

        // Child 1 is the second self-help card; it must open its video through an ACTION_VIEW
        // intent, not an in-app screen.
        selfHelp.getChildAt(1).performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://backend.example/arhamvijja/uploads/videos/stress.mp4", video.getDataString());
    }

    @Test
    public void anEmptyReminderHidesItsCard() {
        Home home = open("2"); // the seed's daily card for user 2 has no reminder
        assertEquals("Write down three things you are grateful for.", text(home, R.id.txtActivity));
        assertFalse(shown(home.findViewById(R.id.cardReminder)));
    }

    @Test
    public void everyTileOpensItsScreen() {
        Home home = open();
        // Each pair holds a view id and the activity it must launch. getNextStartedActivity
        // removes each intent from the queue as it reads it, so every click is checked against its
        // own launch.
        Object[][] tiles = {{R.id.layoutCalendar, CalendarActivity.class}, {R.id.layoutAbout, AboutUs.class},
                {R.id.layoutGuided, GuidedMeditation.class}, {R.id.layoutLibrary, LibraryActivity.class},
                {R.id.layoutBecomeTeacher, ActivityBecomeTeacher.class}, {R.id.layoutBecomeVolunteer, ActivityBecomeVolunteer.class},
                {R.id.layoutBecomeMember, ActivityBecomeMember.class}, {R.id.imgParticipate, ActivityParticipate.class},
                {R.id.imgDiscover, ActivityDiscover.class}, {R.id.imgVideo, VideoLibrary.class},
                {R.id.imgAudio, AudioLibrary.class}, {R.id.imgMeet, MeetGurudev.class}};
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            assertEquals(((Class<?>) tile[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backFromMeditateShowsTheHomeContentAgain() {
        Home home = open();
        home.findViewById(R.id.imgMeditate).performClick();
        waitFor("the programs", () -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProgramsFragment);
        // Meditate swaps ProgramsFragment into the container and hides the home layout.
        assertFalse(shown(home.findViewById(R.id.layoutHome)));

        // Back goes through the OnBackPressedDispatcher as a system back would, and must bring the
        // home content back instead of finishing the activity.
        home.getOnBackPressedDispatcher().onBackPressed();
        waitFor("the home content", () -> shown(home.findViewById(R.id.layoutHome)));
        assertFalse(home.isFinishing());
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        Home home = open();
        // The third column is the expected tag extra. A null there means the intent carries no
        // tag, since getStringExtra returns null for a missing extra.
        Object[][] entries = {{"Notifications", ActivityNotifications.class, null},
                {"Preferences", PreferenceActivity.class, null}, {"Volunteer", ActivityVolunteer.class, null},
                {"Youth Club", ActivityYouthClub.class, null}, {"Meditation Groups", GroupDetails.class, "meditation"},
                {"Social Groups", GroupDetails.class, "social"}, {"Other Apps", ActivityOtherApps.class, null},
                {"Privacy Policy", PrivacyPolicy.class, null}};
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar_home)).getMenu();
        // Items are indexed by position below, so the test waits until the menu holds exactly one
        // item per entry.
        waitFor("the menu", () -> menu.size() == entries.length);
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i][0], menu.getItem(i).getTitle().toString());
            // A true return means Home handled the item itself.
            assertTrue(home.onOptionsItemSelected(menu.getItem(i)));
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) entries[i][1]).getName(), started.getComponent().getClassName());
            assertEquals(entries[i][2], started.getStringExtra("tag"));
        }
    }

    @Test
    public void theHomeRequestSendsTheNotificationToken() throws Exception {
        List<String> bodies = new ArrayList<>();
        // The listener sees every queued request but keeps only the bodies of getHomeData.php
        // requests, decoded as UTF-8.
        RequestQueue.RequestEventListener queued = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("getHomeData.php")) {
                try {
                    bodies.add(new String(request.getBody(), "UTF-8"));
                } catch (Exception e) {
                    // getBody's checked exception is rethrown unchecked so the lambda fits the
                    // listener type and still fails the test.
                    throw new AssertionError(e);
                }
            }
        };
        RequestQueues.get(RuntimeEnvironment.getApplication()).addRequestEventListener(queued);
        open("home-token");
        // Removed right after open(), so the list holds only the request that open() made, and
        // bodies.get(0) is that home request.
        RequestQueues.get(RuntimeEnvironment.getApplication()).removeRequestEventListener(queued);
        JSONObject sent = new JSONObject(bodies.get(0));
        assertEquals("home-token", sent.getString("user_id"));
        // notifi_id must equal the Firebase instance token, so the request carries this device's
        // token.
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), sent.getString("notifi_id"));
    }
}
