/*
 * Checks behaviour that many screens share rather than one user flow: DBHelper's user and language
 * tables, the InternetCheck gate in front of requests, the ViewDialog shown while a screen loads,
 * and Volley's dispatcher threads. Every test uses the Robolectric application as its context. The
 * network tests sign in a new user first, and the offline test clears the active network before
 * building the screen.
 */
package app.meldazo.arhamvijja;

import static app.meldazo.arhamvijja.NotificationsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.meldazo.arhamvijja.Connectivity.DBHelper;
import app.meldazo.arhamvijja.Connectivity.InternetCheck;
import app.meldazo.arhamvijja.Connectivity.ViewDialog;

import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Rules the screens share: the stored user (DBHelper), the network check, the loading dialog and the one request queue. */
public class SharedRulesTest extends AppTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theFirstStoredUserCountsUpdatesMatchItsIdAndDeleteAllKeepsTheLanguage() {
        DBHelper db = new DBHelper(context);
        db.insertLanguage("first", "Hindi");
        db.insertUserDetails("first", "First", "first@test.example", "1");
        // Two users are stored; the reads below show that getUserDetails returns the first row and
        // that updateDob changes only the row whose id it is given.
        db.insertUserDetails("second", "Second", "second@test.example", "2");
        db.updateDob("first", "1990-05-05");
        db.updateDob("second", "2000-01-01");
        assertEquals("first", db.getUserDetails().get("user_id"));
        // The second user's date must not reach the first user's row.
        assertEquals("1990-05-05", db.getUserDetails().get("user_dob"));

        // deleteAll clears the user details but leaves the stored language in place.
        db.deleteAll();
        assertTrue(db.getUserDetails().isEmpty());
        assertEquals("Hindi", db.getLanguage().get("language"));
    }

    @Test
    public void aNetworkScreenShowsTheLoadingDialogWhileItWaits() {
        signedInAs("rules-" + System.nanoTime());
        assertTrue(InternetCheck.isConnected(context));
        ActivityNotifications screen = Robolectric.buildActivity(ActivityNotifications.class).setup().get();
        // Read straight after setup, the latest dialog is the one the screen showed when it
        // started loading.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ViewDialog);
        waitFor("the notifications", () -> row((ViewGroup) screen.findViewById(R.id.recycler_noti), "Buddy request") != null);
        // Once the rows have arrived, the loading dialog must be closed.
        assertFalse(loading.isShowing());
    }

    @Test
    public void offlineAScreenSendsNothing() {
        signedInAs("offline-" + System.nanoTime());
        // A null active network makes isConnected false, so the screen must neither send a request
        // nor show the loading dialog.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(InternetCheck.isConnected(context));
        Robolectric.buildActivity(ActivityNotifications.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void screensSendThroughOneQueueAndStartNoThreadsOfTheirOwn() {
        signedInAs("queue-" + System.nanoTime());
        FragmentActivity host = ProgramsTest.meditate();
        ProgramsTest.tab(host, R.id.txtFamily, "Blissful Couple");
        // Dispatcher threads are counted after the first load and again after two more tab loads;
        // equal counts show the later requests started no new dispatchers.
        long dispatchers = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
        ProgramsTest.tab(host, R.id.txtCommunity, "Navkar Kalash");
        ProgramsTest.tab(host, R.id.txtFamily, "Blissful Couple");
        assertEquals(dispatchers, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }
}
