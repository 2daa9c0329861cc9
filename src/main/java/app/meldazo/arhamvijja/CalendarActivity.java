/*
 * Calendar screen with an events tab and a panchang tab; events opens first because its id is
 * listed first.
 */
package app.meldazo.arhamvijja;

import androidx.fragment.app.Fragment;

import app.meldazo.arhamvijja.fragment.FragmentEventProgram;
import app.meldazo.arhamvijja.fragment.FragmentJainPanchang;

public class CalendarActivity extends TabsActivity {

    public CalendarActivity() {
        super(R.layout.activity_calendar, R.id.toolbar_calendar, R.id.containerCalendar, R.id.txtEvents, R.id.txtPanchang);
    }

    @Override
    Fragment fragmentFor(int tabId) {
        // Every id except txtEvents gives the panchang fragment.
        return tabId == R.id.txtEvents ? FragmentEventProgram.newInstance() : FragmentJainPanchang.newInstance();
    }
}
