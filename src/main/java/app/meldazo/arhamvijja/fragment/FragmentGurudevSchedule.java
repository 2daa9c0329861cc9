/*
 * Shows a month calendar with event dots and, below it, a list of event cards for the month on
 * display. onCreateView sets up the calendar, labels it with the current month and year, and calls
 * getEventsCalendar. That method posts the month name with a fixed tag; for each event returned it
 * adds a card to a new CustomAdapter and a dot on the calendar at local midnight of the event's
 * date, with the row attached as the dot's data. The previous and next arrows scroll the calendar,
 * and each month change arrives in onMonthScroll, which reloads. Tapping a day replaces the list
 * with only that day's events, read back from the calendar.
 */
package app.meldazo.arhamvijja.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.arhamvijja.Connectivity.DBHelper;
import app.meldazo.arhamvijja.Connectivity.InternetCheck;
import app.meldazo.arhamvijja.Connectivity.RequestQueues;
import app.meldazo.arhamvijja.Connectivity.ViewDialog;
import app.meldazo.arhamvijja.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGurudevSchedule extends Fragment implements CompactCalendarView.CompactCalendarViewListener, View.OnClickListener {

    /**
     * Host Activity captured in onAttach; the database helper, request queue, dialog and adapters
     * all use it as their Context.
     */
    Activity activity;
    ViewDialog viewDialog;

    EditText edtMonth;
    ImageView imgPrevious , imgNext;

    RecyclerView recycler_event_calendar;
    CustomAdapter customAdapter;
    LinearLayoutManager mLayoutManager;

    String strUserId;

    /**
     * Event date strings of the current load, in reply order, so attDate.get(i) is the date of
     * entry i; it is recreated before each request.
     */
    ArrayList<String> attDate;

    CompactCalendarView compactCalendarView;
    /**
     * Month name and year on display. strMonth is the full month name in the device locale, such
     * as "March", and it is the value the request sends.
     */
    String strMonth, strYear;

    /**
     * Scratch values overwritten for each event while a reply is parsed.
     */
    String dayOfTheWeek;
    String day_calender;
    String monthString;
    String monthNumber;
    String year_calender;
    long timeInMilliseconds;

    /**
     * cal gives today's month, day and year for the first load, and mycal rebuilds that date only
     * so its month name can be formatted.
     */
    Calendar cal;
    Calendar mycal;
    int itMonth, itDay, itYear;

    SimpleDateFormat sdf;



    /**
     * Takes no arguments, because the month to load comes from the calendar and not from the
     * caller.
     */
    public static FragmentGurudevSchedule newInstance() {
        return new FragmentGurudevSchedule();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gurudev_schedule, container, false);

        DBHelper db = new DBHelper(activity);
        // The user details come from the local database; if the map has no user_id key, strUserId
        // is null.
        HashMap<String, String> curr_user = db.getUserDetails();
        strUserId = curr_user.get("user_id");

        recycler_event_calendar = (RecyclerView) view.findViewById(R.id.recycler_event_calendar);
        recycler_event_calendar.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(activity);
        recycler_event_calendar.setLayoutManager(mLayoutManager);
        // the adapter is still empty here; it is set again once the events are loaded
        recycler_event_calendar.setAdapter(customAdapter);

        edtMonth = (EditText) view.findViewById(R.id.edtMonth);
        imgPrevious = (ImageView) view.findViewById(R.id.imgPrevious);
        imgNext = (ImageView) view.findViewById(R.id.imgNext);

        compactCalendarView = (CompactCalendarView) view.findViewById(R.id.compactcalendar_view);

        compactCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
        compactCalendarView.removeAllEvents();
        compactCalendarView.shouldDrawIndicatorsBelowSelectedDays(false);

        compactCalendarView.setUseThreeLetterAbbreviation(false);

        compactCalendarView.displayOtherMonthDays(false);

        // A transparent current-day background leaves today unhighlighted, so only event dots and
        // selection stand out.
        compactCalendarView.setCurrentDayBackgroundColor(getResources().getColor(android.R.color.transparent));
        // This fragment receives the calendar's day taps and month changes.
        compactCalendarView.setListener(this);

        // Must match the string built in the response handler: day name, month name, day, time,
        // year, parsed in the device locale and time zone like DateFormat.format produces them.
        sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");

        cal = Calendar.getInstance();
        itMonth = cal.get(Calendar.MONTH);
        itDay = cal.get(Calendar.DATE);
        itYear = cal.get(Calendar.YEAR);

        strYear =  String.valueOf(itYear);
        mycal = new GregorianCalendar(itYear, itMonth, itDay);
        strMonth = new SimpleDateFormat("MMMM").format(mycal.getTime());

        edtMonth.setText(strMonth+" "+strYear);

        imgNext.setOnClickListener(this);
        imgPrevious.setOnClickListener(this);


        // The first load covers the current month.
        getEventsCalendar(strMonth);
        return view;
    }

    @Override
    public void onMonthScroll(Date firstDayOfNewMonth) {
        SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
        SimpleDateFormat year_date = new SimpleDateFormat("yyyy");

        try {
            strMonth = month_date.format(firstDayOfNewMonth);
            strYear = year_date.format(firstDayOfNewMonth);

            edtMonth.setText(strMonth+" - "+strYear);

            getEventsCalendar(strMonth);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDayClick(Date dateClicked) {
        CustomAdapter dayAdapter = new CustomAdapter(activity, R.layout.card_calendar);
        for (Event event : compactCalendarView.getEvents(dateClicked)) {
            dayAdapter.add((InnerMovie) event.getData());
        }
        recycler_event_calendar.setAdapter(dayAdapter);
    }

    /**
     * Reloads one month. It clears the calendar dots, starts a new adapter and attDate, and posts
     * the month name with the tag "gurudev". With no connection nothing is cleared, and the
     * previous month's cards and dots stay.
     */
    private void getEventsCalendar(String strMonth) {
        if(InternetCheck.isConnected(activity)) {
            //Show Progress Dialog
            viewDialog = new ViewDialog(activity);
            viewDialog.show();
            // Captured so that a stale reply closes the dialog it opened and not a newer one.
            final ViewDialog dialog = viewDialog;

            // Replacing customAdapter before the request marks this load as the newest, and the
            // response handler compares its own adapter against it.
            customAdapter = new CustomAdapter(activity, R.layout.card_calendar);
            final CustomAdapter adapter = customAdapter;
            RequestQueue queue = RequestQueues.get(activity);
            attDate = new ArrayList<>();
            // The previous month's dots are removed when the request starts, not when the reply
            // arrives.
            compactCalendarView.removeAllEvents();

            JSONObject json = new JSONObject();
            try {
                json.put("curMonth", strMonth);
                json.put("tag", "gurudev");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest final_list = new JsonObjectRequest(Request.Method.POST,
                    "https://backend.example/app/apis/getEventsCalendar.php",
                    json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // A reply for a month the calendar has since moved away from only closes its
                    // own dialog; the adapter and attDate now belong to the newer load.
                    if (adapter != customAdapter) {
                        dialog.dismiss();
                        return;
                    }

                    // No posts means no events for the month: the list is hidden, and the calendar
                    // stays empty because its events were cleared when the request started.
                    if (response.isNull("posts")) {
                        viewDialog.dismiss();
                        recycler_event_calendar.setVisibility(View.GONE);
                    } else {
                        viewDialog.dismiss();
                        recycler_event_calendar.setVisibility(View.VISIBLE);
                        try {
                            JSONArray movies = response.getJSONArray("posts");
                            // Each entry needs event_id, event_title, event_desc and event_date. A
                            // missing key ends the loop: rows and dots added so far remain, but
                            // the list is not reattached.
                            for (int i = 0; i < movies.length(); i++) {
                                JSONObject jObject = movies.getJSONObject(i);
                                // create an InnerMovie object from the JSONObject
                                InnerMovie m2 = new InnerMovie(jObject.getString("event_id"),
                                        jObject.getString("event_title"),
                                        jObject.getString("event_desc"),
                                        jObject.getString("event_date"));
                                // add created object to the adapter's list
                                customAdapter.add(m2);

                                attDate.add(jObject.getString("event_date"));

                                // event_date is parsed as yyyy-MM-dd, which yields local midnight
                                // of that day in the default time zone.
                                SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                                Date date1 = null;
                                try {
                                    date1 = originalFormat.parse(attDate.get(i));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // The date is split into its day name, short month name, two-digit
                                // day, month number and year, all in the device locale, so that
                                // sdf can read them back.
                                dayOfTheWeek = (String) DateFormat.format("EEE", date1);
                                day_calender = (String) DateFormat.format("dd", date1);
                                monthString = (String) DateFormat.format("MMM", date1);
                                monthNumber = (String) DateFormat.format("MM", date1);
                                year_calender = (String) DateFormat.format("yyyy", date1);

                                // rebuild the date at local midnight and mark it on the calendar
                                try {
                                    // The string has the form day name, short month, two-digit
                                    // day, "00:00:00", year, which matches sdf's pattern field for
                                    // field.
                                    Date date = sdf.parse(dayOfTheWeek+" "+monthString+" "+day_calender+" 00:00:00 "+year_calender);

                                    timeInMilliseconds = date.getTime();

                                    // The event carries its row as its data and uses the
                                    // purple_nav colour for its dot.
                                    Event ev1 = new Event(getResources().getColor(R.color.purple_nav), timeInMilliseconds, m2);
                                    compactCalendarView.addEvent(ev1);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Attached after the loop, so it also replaces any single-day list
                            // that onDayClick had shown.
                            recycler_event_calendar.setAdapter(customAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            viewDialog.dismiss();
                            Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors only close the dialog; the dots were already cleared when the request
                    // started, so the month shows none and the list keeps its earlier cards.
                    error.printStackTrace();
                    dialog.dismiss();
                }
            });
            // Same policy as the family list: 30 seconds, then one retry at 60 seconds with the
            // default multiplier of 1.
            final_list.setRetryPolicy(new DefaultRetryPolicy(
                    30 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Caching is off, so scrolling back to a month fetches it again.
            final_list.setShouldCache(false);
            queue.add(final_list);
        }
    }

    /**
     * Holds one load's rows, appended only, which is why each load and each day tap builds a new
     * one.
     */
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {

        List<InnerMovie> cardList = new ArrayList<>();
        Context context;
        int card_all_categories;

        CustomAdapter(Activity context, int card_all_categories) {
            this.context = context;
            this.card_all_categories = card_all_categories;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_calendar, parent, false);
            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            // Reformats event_date from yyyy-MM-dd to dd MMM yyyy, so day 5 shows as "05" followed
            // by the short month name and the year. If parsing fails, txtDate keeps whatever text
            // the recycled row showed before.
            final InnerMovie movie = cardList.get(position);

            String date_string = movie.getEvent_date();
            SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");
            Date dateObj = null;
            try {
                dateObj = curFormater.parse(date_string);
                String newDateStr = postFormater.format(dateObj);
                holder.txtDate.setText(newDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.txtTitle.setText(movie.getEvent_title());
            holder.txtDesc.setText(movie.getEvent_desc());

        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        public void add(InnerMovie m) {
            cardList.add(m);
        }
    }

    /**
     * One event row holding the four strings from a posts entry; the calendar dots carry the same
     * object as their data.
     */
    private class InnerMovie {
        String event_id, event_title, event_desc, event_date;

        public InnerMovie(String event_id, String event_title, String event_desc, String event_date)
        {
            this.event_id = event_id;
            this.event_title = event_title;
            this.event_desc = event_desc;
            this.event_date = event_date;
        }

        public String getEvent_id() {
            return event_id;
        }

        public String getEvent_title() {
            return event_title;
        }

        public String getEvent_desc() {
            return event_desc;
        }

        public String getEvent_date() {
            return event_date;
        }
    }

    private class MainViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per created row, so binding does not search the view tree again.
         */
        TextView txtTitle, txtDesc, txtDate;

        MainViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtDesc = (TextView) itemView.findViewById(R.id.txtDesc);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgPrevious:
                compactCalendarView.scrollLeft();
                break;

            case R.id.imgNext:
                compactCalendarView.scrollRight();
                break;

        }
    }
}
