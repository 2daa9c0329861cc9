/*
 * Runs the MeetGurudev screen against its seeded monthly schedule, reusing CalendarTest.day for
 * dates. The first test checks the month list and dots, loading the next month and back with the
 * arrows, and a day tap that narrows the list. The day tap goes through the fragment's onDayClick.
 * The second test taps both arrows before any reply arrives and expects only this month's entries,
 * with no dialog left showing.
 */
package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J19: Meet Gurudev shows Gurudev's schedule for the month, a day's entries on a tap, the month arrows. */
public class MeetGurudevTest extends AppTest {

    @Test
    public void showsGurudevsEventsOfTheMonth() {
        signedInAs("meet-" + System.nanoTime());
        MeetGurudev meet = Robolectric.buildActivity(MeetGurudev.class).setup().get();
        View schedule = meet.findViewById(R.id.containerMeet);
        waitFor("Gurudev's events", () -> texts(schedule).contains("Gurudev in Mumbai"));
        // Ashtami belongs to the Panchang data, so this schedule list must not mix it in.
        assertFalse(texts(schedule).contains("Ashtami"));
        CompactCalendarView month = meet.findViewById(R.id.compactcalendar_view);
        assertEquals(1, month.getEvents(CalendarTest.day(0, 3)).size());

        meet.findViewById(R.id.imgNext).performClick();
        waitFor("next month's entry", () -> texts(schedule).contains("Gurudev in Ahmedabad"));
        meet.findViewById(R.id.imgPrevious).performClick();
        waitFor("this month's entries", () -> texts(schedule).contains("Gurudev in Mumbai"));
        // After the round trip, days 3 and 20 still hold one dot each, so returning does not
        // duplicate this month's events.
        assertEquals(1, month.getEvents(CalendarTest.day(0, 3)).size());
        assertEquals(1, month.getEvents(CalendarTest.day(0, 20)).size());

        ((CompactCalendarView.CompactCalendarViewListener) meet.getSupportFragmentManager()
                .findFragmentById(R.id.containerMeet)).onDayClick(CalendarTest.day(0, 20));
        // First the list is awaited to drop the day 3 entry; then the day 20 entry must be the one
        // left.
        waitFor("the day's entry alone", () -> !texts(schedule).contains("Gurudev in Mumbai"));
        assertTrue(texts(schedule).contains("Gurudev in Pune"));
    }

    @Test
    public void nextThenBackBeforeTheRepliesShowsThisMonthAloneAndClosesEveryDialog() {
        signedInAs("meet-" + System.nanoTime());
        MeetGurudev meet = Robolectric.buildActivity(MeetGurudev.class).setup().get();
        View schedule = meet.findViewById(R.id.containerMeet);
        waitFor("Gurudev's events", () -> texts(schedule).contains("Gurudev in Mumbai"));
        meet.findViewById(R.id.imgNext).performClick();
        meet.findViewById(R.id.imgPrevious).performClick();
        // Both taps start a request with its own loading dialog, and all of them must end up
        // closed.
        waitFor("every loading dialog to close", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        waitFor("this month's entries", () -> texts(schedule).contains("Gurudev in Mumbai"));
        // Two rows means this month's entries appear once, with the late reply for next month not
        // appended.
        assertEquals(2, ((RecyclerView) meet.findViewById(R.id.recycler_event_calendar)).getAdapter().getItemCount());
        assertFalse(texts(schedule).contains("Gurudev in Ahmedabad"));
        CompactCalendarView month = meet.findViewById(R.id.compactcalendar_view);
        assertEquals(1, month.getEvents(CalendarTest.day(0, 20)).size());
    }
}
