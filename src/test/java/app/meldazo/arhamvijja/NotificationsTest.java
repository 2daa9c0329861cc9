/*
 * Accepts a buddy request in the notifications list and checks that the reloaded row hides its
 * Accept / Reject layout. It also checks that a row rebound to another notification hides that
 * layout. answer and row are shared with GroupsTest. answer waits for a showing alert with a given
 * title and clicks one of its buttons. row finds the list child whose texts include a string.
 */
package app.meldazo.arhamvijja;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** J28: a buddy request is accepted, and the reloaded list no longer offers Accept / Reject. */
public class NotificationsTest extends AppTest {

    /** Waits for the alert with this title and taps one of its buttons. */
    static void answer(String title, int button) {
        // The title check handles alerts shown in sequence, so a still-showing alert with another
        // title does not satisfy the wait. String.valueOf turns a null title into "null" instead
        // of throwing.
        waitFor("the " + title + " dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /** The row of the list that shows this text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the list's current children are searched, so a row outside them returns null
            // just like a missing one.
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void acceptingTheBuddyRequestRemovesItsButtons() {
        signedInAs("noti-" + System.nanoTime());
        ActivityNotifications notifications = Robolectric.buildActivity(ActivityNotifications.class).setup().get();
        RecyclerView list = notifications.findViewById(R.id.recycler_noti);
        waitFor("the buddy request", () -> row(list, "Buddy request") != null);
        View buttons = row(list, "Buddy request").findViewById(R.id.layoutBuddyRequest);
        waitFor("its Accept / Reject", () -> shown(buttons));
        // The old adapter is kept so the wait below can tell that the list was rebuilt after
        // accepting.
        RecyclerView.Adapter<?> before = list.getAdapter();
        buttons.findViewById(R.id.tv_accept).performClick();
        answer("Success", DialogInterface.BUTTON_POSITIVE);
        waitFor("the reloaded list", () -> list.getAdapter() != before && row(list, "Buddy request") != null);
        assertFalse(shown(row(list, "Buddy request").findViewById(R.id.layoutBuddyRequest)));
    }

    @Test
    public void aRowReusedForAnotherNotificationHidesTheBuddyButtons() {
        signedInAs("noti-" + System.nanoTime());
        RecyclerView list = Robolectric.buildActivity(ActivityNotifications.class).setup().get().findViewById(R.id.recycler_noti);
        waitFor("the buddy request", () -> row(list, "Buddy request") != null && row(list, "Welcome to Arham Vijja") != null);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder reused = list.getChildViewHolder(row(list, "Buddy request"));
        // Binding the buddy-request holder to the welcome row's position reproduces recycling. The
        // bind itself must hide the layout, or the reused row would keep its buttons.
        adapter.bindViewHolder(reused, list.getChildAdapterPosition(row(list, "Welcome to Arham Vijja")));
        assertFalse(shown(reused.itemView.findViewById(R.id.layoutBuddyRequest)));
    }
}
