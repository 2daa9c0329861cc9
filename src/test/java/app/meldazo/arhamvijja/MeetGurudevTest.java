package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J19: Meet Gurudev shows Gurudev's schedule for the month. */
public class MeetGurudevTest extends AppTest {

    @Test
    public void showsGurudevsEventsOfTheMonth() {
        signedInAs("meet-" + System.nanoTime());
        MeetGurudev meet = Robolectric.buildActivity(MeetGurudev.class).setup().get();
        View schedule = meet.findViewById(R.id.containerMeet);
        waitFor("Gurudev's events", () -> texts(schedule).contains("Gurudev in Mumbai"));
        assertFalse(texts(schedule).contains("Ashtami"));
        assertEquals(1, ((CompactCalendarView) meet.findViewById(R.id.compactcalendar_view)).getEvents(CalendarTest.day(0, 3)).size());
    }
}
