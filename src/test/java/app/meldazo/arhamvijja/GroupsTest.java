/*
 * Opens GroupDetails with a meditation or social tag and joins one meditation group through its
 * confirm and success alerts. It then checks that the reloaded row reads Joined. Next, it rebinds
 * another row's holder to the joined position to check that a recycled row opens no join dialog.
 * Finally, it checks that the social list excludes the meditation group.
 */
package app.meldazo.arhamvijja;

import static app.meldazo.arhamvijja.NotificationsTest.answer;
import static app.meldazo.arhamvijja.NotificationsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J29: joining a meditation group; the social groups are listed apart. */
public class GroupsTest extends AppTest {

    static GroupDetails groups(String tag) {
        // The tag extra decides which group type the screen lists and which title it shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetails.class).putExtra("tag", tag);
        return Robolectric.buildActivity(GroupDetails.class, intent).setup().get();
    }

    @Test
    public void joiningAGroupShowsItJoinedAndOnlyInItsType() {
        signedInAs("groups-" + System.nanoTime());
        GroupDetails meditation = groups("meditation");
        assertEquals("Meditation Group", text(meditation, R.id.txtTitle));
        RecyclerView list = meditation.findViewById(R.id.recycler_groups);
        waitFor("the meditation groups", () -> row(list, "Morning Meditators") != null);
        TextView status = row(list, "Morning Meditators").findViewById(R.id.txtStatus);
        assertEquals("Join", status.getText().toString());
        RecyclerView.Adapter<?> before = list.getAdapter();
        status.performClick();
        answer("Do you wish to join group", DialogInterface.BUTTON_POSITIVE);
        answer("Success", DialogInterface.BUTTON_POSITIVE);
        // A new adapter instance shows the list was rebuilt after joining, rather than the old
        // rows still being on screen.
        waitFor("the reloaded list", () -> list.getAdapter() != before && row(list, "Morning Meditators") != null);
        assertEquals("Joined", ((TextView) row(list, "Morning Meditators").findViewById(R.id.txtStatus)).getText().toString());

        // A row reused for the joined group offers no join: its tap opens no dialog.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder reused = list.getChildViewHolder(row(list, "Arham Dhyan Circle"));
        // Binding one row's holder to another row's position reproduces RecyclerView recycling, so
        // the bind must fully reset the status click.
        adapter.bindViewHolder(reused, list.getChildAdapterPosition(row(list, "Morning Meditators")));
        reused.itemView.findViewById(R.id.txtStatus).performClick();
        // The latest alert is the already answered Success one; had the tap opened a new join
        // dialog, that dialog would be latest and showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        GroupDetails social = groups("social");
        assertEquals("Social Group", text(social, R.id.txtTitle));
        waitFor("the social groups", () -> row(social.findViewById(R.id.recycler_groups), "Seva Friends") != null);
        assertFalse(texts(social.findViewById(R.id.recycler_groups)).contains("Morning Meditators"));
    }
}
