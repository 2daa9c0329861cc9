/*
 * Exercises the calendar screen against seeded events: per-day dots on the CompactCalendarView,
 * the list narrowed by a day tap, the next and previous month arrows and the Panchang tab. Every
 * helper reads the static calendar field that open() assigns, so open() must run first in each
 * test. A day tap is sent straight to the fragment in containerCalendar through its onDayClick,
 * because that fragment is the month view's listener. The last test taps both arrows before any
 * reply arrives and expects only the current month to remain, with no dialog left showing.
 */
package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J18: the calendar's Events and Jain Panchang tabs: the month's dots, a day's events, the month arrows. */
public class CalendarTest extends AppTest {

    /** Midnight of this day in the month that is months away from now. */
    static Date day(int months, int day) {
        Calendar c = Calendar.getInstance();
        // The month is shifted before set() so that set() reuses the shifted year and month. For
        // example, months=1 in December yields the next January, then day and a zero hour, minute
        // and second are applied.
        c.add(Calendar.MONTH, months);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), day, 0, 0, 0);
        return c.getTime();
    }

    /**
     * Assigned by open() and read by every helper below. Each test replaces it, so no test relies
     * on another's screen.
     */
    private static CalendarActivity calendar;

    /** Waits until the list's first row shows this text. */
    private static void waitForFirst(String text) {
        waitFor(text, () -> texts(calendar.findViewById(R.id.containerCalendar)).contains(text));
    }

    private static CompactCalendarView month() {
        return calendar.findViewById(R.id.compactcalendar_view);
    }

    private static void tap(int id) {
        calendar.findViewById(id).performClick();
    }

    private static void open() {
        signedInAs("calendar-" + System.nanoTime());
        calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        waitForFirst("Arham Dhyan Shivir");
    }

    /**
     * Bypasses the month view and calls the listener fragment directly, then returns the event
     * list so a caller can count the rows for that day.
     */
    private static RecyclerView tapDay(Date day) {
        ((CompactCalendarView.CompactCalendarViewListener) calendar.getSupportFragmentManager()
                .findFragmentById(R.id.containerCalendar)).onDayClick(day);
        return calendar.findViewById(R.id.recycler_event_calendar);
    }

    @Test
    public void eventsShowOnTheirDayADayTapListsThemAndNextShowsNextMonth() {
        open();
        // Day 12 holds two seeded events and day 11 none, which checks that dots are grouped by
        // day.
        assertEquals(2, month().getEvents(day(0, 12)).size());
        assertTrue(month().getEvents(day(0, 11)).isEmpty());
        assertEquals(1, tapDay(day(0, 25)).getAdapter().getItemCount());
        waitForFirst("Navkar Jaap");

        tap(R.id.imgNext);
        waitForFirst("Family Day");
        assertEquals(new SimpleDateFormat("MMMM - yyyy").format(day(1, 1)), ((TextView) calendar.findViewById(R.id.edtMonth)).getText().toString());
        assertEquals(1, month().getEvents(day(1, 6)).size());

        tap(R.id.txtPanchang);
        waitForFirst("Ashtami");
        assertFalse(texts(calendar.findViewById(R.id.containerCalendar)).contains("Arham Dhyan Shivir"));
    }

    @Test
    public void backOnAMonthEachEventShowsOnceAndAnEmptyMonthHidesTheList() {
        open();
        tap(R.id.imgNext);
        waitForFirst("Family Day");
        tap(R.id.imgPrevious);
        waitForFirst("Arham Dhyan Shivir");
        // Still two on day 12 after next then previous, so returning to a month must not add its
        // events a second time.
        assertEquals(2, month().getEvents(day(0, 12)).size());
        assertEquals(2, tapDay(day(0, 12)).getAdapter().getItemCount());

        tap(R.id.imgNext);
        waitForFirst("Family Day");
        tap(R.id.imgNext);
        // The month two ahead has no events, so the event list is expected to stop being shown.
        waitFor("the list of an empty month to hide", () -> !calendar.findViewById(R.id.recycler_event_calendar).isShown());
    }

    @Test
    public void nextThenBackBeforeTheRepliesShowsThisMonthAloneAndClosesEveryDialog() {
        open();
        tap(R.id.imgNext);
        tap(R.id.imgPrevious);
        waitFor("every loading dialog to close", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        waitForFirst("Arham Dhyan Shivir");
        // Three rows means this month's events are listed once, with nothing from the next month's
        // late reply mixed in.
        assertEquals(3, ((RecyclerView) calendar.findViewById(R.id.recycler_event_calendar)).getAdapter().getItemCount());
        assertEquals(2, month().getEvents(day(0, 12)).size());
    }
}
