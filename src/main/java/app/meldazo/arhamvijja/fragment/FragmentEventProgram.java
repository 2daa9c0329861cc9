/*
 * Shows a month calendar with markers on event days and a list of that month's events below it;
 * tapping a day narrows the list to that day. onCreateView sets up the calendar and list, labels
 * the current month and calls getEventsCalendar. That method clears the calendar and posts the
 * month name to the server. Each returned post becomes an InnerMovie that fills a fresh
 * CustomAdapter and is also carried as the data of a calendar Event placed at that day's local
 * midnight. onMonthScroll relabels and reloads when the calendar reports a new month. Replies are
 * matched to the latest request by comparing adapter instances, so late replies for an earlier
 * month are dropped.
 */
package app.meldazo.arhamvijja.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.text.Format;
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

public class FragmentEventProgram extends Fragment implements CompactCalendarView.CompactCalendarViewListener, View.OnClickListener {

    Activity activity;

    ViewDialog viewDialog;
    CustomAdapter customAdapter;
    LinearLayoutManager mLayoutManager;
    RecyclerView recycler_event_calendar;

    CompactCalendarView compactCalendarView;
    EditText edtMonth;

    Calendar cal;   // Actual date
    /**
     * itMonth is zero-based, as Calendar.MONTH returns it, which is what the GregorianCalendar
     * constructor below expects.
     */
    int itMonth, itYear, itDay;
    String strYear, strMonth;
    Calendar mycal;

    ImageView imgPrevious, imgNext;

    ArrayList<String> attDate;              // Date list
    String dayOfTheWeek;
    String day_calender, monthString, monthNumber, year_calender;
    /**
     * Parses the rebuilt day strings into local-midnight times; one instance is shared by every
     * event in a reply.
     */
    SimpleDateFormat sdf;
    long timeInMilliseconds;

    String strUserId;

    public static FragmentEventProgram newInstance() {
        return new FragmentEventProgram();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_panchang, container, false);

        DBHelper dbHelper = new DBHelper(activity);
        HashMap<String, String> user = dbHelper.getUserDetails();
        strUserId = user.get("user_id");

        recycler_event_calendar = view.findViewById(R.id.recycler_event_calendar);
        recycler_event_calendar.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(activity);
        recycler_event_calendar.setLayoutManager(mLayoutManager);
        recycler_event_calendar.setAdapter(customAdapter);

        edtMonth = view.findViewById(R.id.edtMonth);
        imgPrevious = view.findViewById(R.id.imgPrevious);
        imgNext = view.findViewById(R.id.imgNext);
        compactCalendarView = view.findViewById(R.id.compactcalendar_view);
        // Weeks start on Monday, and days from neighbouring months are not drawn, so only the
        // shown month's days carry markers.
        compactCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
        compactCalendarView.shouldDrawIndicatorsBelowSelectedDays(false);
        compactCalendarView.setUseThreeLetterAbbreviation(false);
        compactCalendarView.displayOtherMonthDays(false);

        // A transparent background for the current day means today gets no highlight of its own.
        compactCalendarView.setCurrentDayBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Routes onDayClick and onMonthScroll to this fragment.
        compactCalendarView.setListener(this);
        sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");

        // Current month and year
        cal = Calendar.getInstance();
        itMonth = cal.get(Calendar.MONTH);
        itDay = cal.get(Calendar.DATE);
        itYear = cal.get(Calendar.YEAR);
        strYear = String.valueOf(itYear);

        mycal = new GregorianCalendar(itYear, itMonth, itDay);
        // Full month name in the default locale; this same text is sent as curMonth in the
        // request.
        strMonth = new SimpleDateFormat("MMMM").format(mycal.getTime());
        edtMonth.setText(strMonth + " " + strYear);
        imgNext.setOnClickListener(this);
        imgPrevious.setOnClickListener(this);
        getEventsCalendar(strMonth);

        return view;
    }

    @Override
    public void onDayClick(Date dateClicked) {
        CustomAdapter dayAdapter = new CustomAdapter(activity, R.layout.card_calendar);
        for (Event event : compactCalendarView.getEvents(dateClicked)) {
            // The cast needs every Event's data to be an InnerMovie; getEventsCalendar is the only
            // code here that adds events, and it attaches one to each.
            dayAdapter.add((InnerMovie) event.getData());
        }
        recycler_event_calendar.setAdapter(dayAdapter);
    }

    @Override
    public void onMonthScroll(Date firstDayOfNewMonth) {

        // Only the month name goes to the server; strYear is used just for the label.
        Format monthFormat = new SimpleDateFormat("MMMM");
        Format yearFormat = new SimpleDateFormat("yyyy");
        try {
            strMonth = monthFormat.format(firstDayOfNewMonth);
            strYear = yearFormat.format(firstDayOfNewMonth);
            edtMonth.setText(strMonth + " - " + strYear);
            getEventsCalendar(strMonth);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When offline nothing happens, so the previous month's markers and list stay on screen even
     * though the label may already show the new month.
     */
    private void getEventsCalendar(String curMonth) {

        if (InternetCheck.isConnected(activity)) {

            viewDialog = new ViewDialog(activity);
            viewDialog.show();
            // These captured copies let the callbacks tell their own request apart from a later
            // one that has since replaced the fields.
            final ViewDialog dialog = viewDialog;

            // A fresh adapter for each request serves as the token compared in onResponse; the old
            // list stays visible until this one is attached.
            customAdapter = new CustomAdapter(activity, R.layout.card_calendar);
            final CustomAdapter adapter = customAdapter;

            RequestQueue queue = RequestQueues.get(activity);
            // Reset before each request so that attDate index i lines up with post i in the reply
            // being parsed; only the current reply reaches the loop.
            attDate = new ArrayList<>();
            // Markers from the previous month are cleared at once, before the reply arrives.
            compactCalendarView.removeAllEvents();
            String url = "https://app-server.example/arhamvijja/apis/getEventsCalendar.php";

            JSONObject jsonObject = new JSONObject();
            try {
                // The body carries the month name and a fixed tag; neither the year nor strUserId
                // is sent.
                jsonObject.put("curMonth", curMonth);
                jsonObject.put("tag", "event");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // A reply for a month scrolled away from only closes its own dialog
                            if (adapter != customAdapter) {
                                dialog.dismiss();
                                return;
                            }

                            if (response.isNull("posts")) {
                                // Here viewDialog is the same dialog as the captured one, because
                                // both fields are replaced together in one call and the stale
                                // check has passed.
                                viewDialog.dismiss();
                                // A missing or null posts key hides the list; the calendar already
                                // has no markers after removeAllEvents.
                                recycler_event_calendar.setVisibility(View.GONE);
                            } else {
                                viewDialog.dismiss();
                                recycler_event_calendar.setVisibility(View.VISIBLE);

                                try {
                                    JSONArray array = response.getJSONArray("posts");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        // Constructor order is id, title, description, date. A
                                        // post missing any key throws, and the JSONException catch
                                        // ends the loop.
                                        InnerMovie cardData = new InnerMovie(object.getString("event_id"), object.getString("event_title"), object.getString("event_desc"), object.getString("event_date"));
                                        customAdapter.add(cardData);
                                        attDate.add(object.getString("event_date"));
                                        Log.d("jordan", "attDate::" + attDate.get(i));

                                        Date date = null;
                                        try {
                                            // event_date is expected as yyyy-MM-dd; if parsing
                                            // fails, date stays null.
                                            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                                            date = format1.parse(attDate.get(i));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        dayOfTheWeek = (String) DateFormat.format("EEE", date);         // day of the week (Sun)
                                        day_calender = (String) DateFormat.format("dd", date);          // day  (01)
                                        monthString = (String) DateFormat.format("MMM", date);          // month name (Jan)
                                        monthNumber = (String) DateFormat.format("MM", date);           // month number (01)
                                        year_calender = (String) DateFormat.format("yyyy", date);       // year (yyyy)

                                        // Milliseconds format
                                        try {
                                            // The day is rebuilt as text in sdf's pattern:
                                            // weekday, short month, day, a zero time of 00:00:00
                                            // and year. Parsing that text gives the day's local
                                            // midnight in milliseconds.
                                            Date eventDay = sdf.parse(dayOfTheWeek + " " + monthString + " " + day_calender + " 00:00:00 " + year_calender);
                                            timeInMilliseconds = eventDay.getTime();

                                            // The InnerMovie travels with the Event, so onDayClick
                                            // can rebuild a day's list from the calendar alone. A
                                            // failed parse here drops only the marker; the card
                                            // stays in the list.
                                            Event event = new Event(getResources().getColor(R.color.purple_nav), timeInMilliseconds, cardData);
                                            compactCalendarView.addEvent(event);

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Attached after the loop because add does not notify. If JSON
                                    // parsing fails partway, this is skipped, the previous list
                                    // stays, and the markers added so far remain.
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
                    // Errors close only this request's own dialog and show no message.
                    error.printStackTrace();
                    dialog.dismiss();
                }
            });
            postRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            postRequest.setShouldCache(false);
            queue.add(postRequest);
        }
    }

    /**
     * Holds rows for either the whole month or a single tapped day; rows are added before the
     * adapter is attached, since add makes no notify calls.
     */
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {

        List<InnerMovie> cardList = new ArrayList<>();
        Context context;
        int card_all_categories;

        public CustomAdapter(Activity activity, int card_calendar) {
            this.context = activity;
            this.card_all_categories = card_calendar;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.card_calendar, parent, false);
            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            final InnerMovie card = cardList.get(position);

            // Reformats yyyy-MM-dd into dd MMM yyyy for the date label; if parsing fails, txtDate
            // keeps whatever text the reused holder already had.
            String strDate = card.getEvent_date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy");
            try {
                Date dateCreated = formatter.parse(strDate);
                String date = myFormat.format(dateCreated);
                holder.txtDate.setText(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.txtTitle.setText(card.getEvent_title());
            holder.txtDesc.setText(card.getEvent_desc());
        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        public void add(InnerMovie cardData) {
            cardList.add(cardData);
        }
    }

    /**
     * Holds the title, description and date views of one card_calendar row.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle, txtDesc, txtDate;

        public MainViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDesc = itemView.findViewById(R.id.txtDesc);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }

    /**
     * One event from the reply; the same object is also stored as the data of its calendar Event.
     */
    private class InnerMovie {

        String event_id, event_title, event_desc, event_date;
        public InnerMovie(String event_id, String event_title, String event_desc, String event_date) {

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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgPrevious) {
            compactCalendarView.scrollLeft();
        } else if (id == R.id.imgNext) {
            compactCalendarView.scrollRight();
        }
    }
}
