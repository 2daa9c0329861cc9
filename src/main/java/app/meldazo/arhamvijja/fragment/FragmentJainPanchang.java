/*
 * Shows a month calendar of Jain events with a card list of that month's events beneath it.
 * onCreateView sets up CompactCalendarView with this fragment as listener, labels the current
 * month and calls getEventsCalendar. onMonthScroll repeats that call each time the calendar moves
 * to another month. getEventsCalendar posts the month name, fills a fresh CustomAdapter and adds
 * one calendar Event per entry, keeping the InnerMovie as the event's data. onDayClick reads that
 * data back to list only the clicked day's events.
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

public class FragmentJainPanchang extends Fragment implements CompactCalendarView.CompactCalendarViewListener, View.OnClickListener {

  CompactCalendarView compactCalendarView;
  EditText edtMonth;
  /**
   * Scratch value overwritten for each event in the reply loop.
   */
  long timeInMilliseconds;
  Calendar cal, mycal;
  ImageView imgPrevious, imgNext;

  /**
   * Today's date parts taken from cal; itMonth is zero-based, as Calendar.MONTH returns it.
   */
  int itDay;
  int itMonth;

  //Recycler and Adapter
  CustomAdapter customAdapter;
  LinearLayoutManager mLayoutManager;

  //Recycler
  RecyclerView recycler_event_calendar;

  //Activity
  Activity activity;

  /**
   * Scratch strings overwritten for every event in the reply loop; they carry nothing from one
   * call to the next.
   */
  String day_calender, year_calender, monthNumber;
  String strMonth, strUserId, strYear;
  /**
   * Event dates in the order of the current reply's "posts" array. It is rebuilt per request, so
   * index i matches the element being read.
   */
  ArrayList<String> attDate;

  /**
   * Points at the loader of the most recent request. Each request also keeps its own copy, so a
   * late reply or error closes its own loader.
   */
  ViewDialog viewDialog; //For Loader
  int itYear;
  String monthString;
  /**
   * Created once in onCreateView and used only by the reply loop to turn the rebuilt day strings
   * back into a Date.
   */
  SimpleDateFormat sdf;
  String dayOfTheWeek;

  public FragmentJainPanchang() {
    // Required empty public constructor
  }

  public static FragmentJainPanchang newInstance() {
    return new FragmentJainPanchang();
  }

  @Override
  public void onAttach(@NonNull Context context) {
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
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(R.layout.fragment_jain_panchang, container, false);

    DBHelper db = new DBHelper(activity);
    HashMap<String, String> user = db.getUserDetails();
    strUserId = user.get("user_id");

    recycler_event_calendar = rootView.findViewById(R.id.recycler_event_calendar);
    recycler_event_calendar.setHasFixedSize(true);
    mLayoutManager = new LinearLayoutManager(activity);
    recycler_event_calendar.setLayoutManager(mLayoutManager);
    // customAdapter is not built until getEventsCalendar runs, so the cards appear only when the
    // reply callback attaches the filled adapter.
    recycler_event_calendar.setAdapter(customAdapter);

    edtMonth = rootView.findViewById(R.id.edtMonth);
    imgPrevious = rootView.findViewById(R.id.imgPrevious);
    imgNext = rootView.findViewById(R.id.imgNext);

    compactCalendarView = rootView.findViewById(R.id.compactcalendar_view);
    // Set first day of week to Monday
    // Use constants provided by Java Calendar class
    compactCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
    // Don't draw event indicators below selected days
    compactCalendarView.shouldDrawIndicatorsBelowSelectedDays(false);
    // To set the Three Letter naming
    compactCalendarView.setUseThreeLetterAbbreviation(false);
    // To Hide outside days
    compactCalendarView.displayOtherMonthDays(false);
    // A transparent background stops the calendar from highlighting today's cell.
    compactCalendarView.setCurrentDayBackgroundColor(getResources().getColor(android.R.color.transparent));
    // define a listener to receive callbacks when certain events happen.
    compactCalendarView.setListener(this);

    sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");

    cal = Calendar.getInstance();
    itMonth = cal.get(Calendar.MONTH);
    itDay = cal.get(Calendar.DATE);
    itYear = cal.get(Calendar.YEAR);

    strYear = String.valueOf(itYear);

    // Rebuilt from today's year, month and day; only its month is used, for the label.
    mycal = new GregorianCalendar(itYear, itMonth, itDay);  // month = 0 - 11

    // MMMM gives the full month name in the default locale. That same name becomes both the label
    // and the curMonth sent to the server.
    SimpleDateFormat month_date = new SimpleDateFormat("MMMM");

    strMonth = month_date.format(mycal.getTime());
    // The first label joins month and year with a space; onMonthScroll later writes them with " -
    // " between.
    edtMonth.setText(strMonth + " " + strYear);

    imgNext.setOnClickListener(this);
    imgPrevious.setOnClickListener(this);

    getEventsCalendar(strMonth);
    return rootView;
  }

  @Override
  public void onMonthScroll(Date firstDateOfNewMonth) {

    SimpleDateFormat sdf = new SimpleDateFormat("MMMM");
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");

    try {
      // firstDateOfNewMonth is the first day of the month now shown, so formatting it gives the
      // month and year for the new label.
      strMonth = sdf.format(firstDateOfNewMonth);
      strYear = sdf1.format(firstDateOfNewMonth);
      edtMonth.setText(strMonth + " - " + strYear);
      // Each scroll issues a new request. The check at the top of the reply lambda drops replies
      // for months already scrolled past.
      getEventsCalendar(strMonth);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void getEventsCalendar(String curMonth) {
    if (InternetCheck.isConnected(activity)) { // If Internet Connection Available
      viewDialog = new ViewDialog(activity);
      viewDialog.show();
      // Captured before the fields can be replaced by a newer call, so this request's callbacks
      // can tell their own loader and adapter apart from the latest ones.
      final ViewDialog dialog = viewDialog;

      customAdapter = new CustomAdapter(activity, R.layout.card_calendar);
      final CustomAdapter adapter = customAdapter;

      RequestQueue queue = RequestQueues.get(activity);
      // Dates and calendar markers are cleared before the reply arrives, so markers from two
      // months never mix.
      attDate = new ArrayList<>();
      // To Clear All the Dates
      compactCalendarView.removeAllEvents();

      //Passing string parameter
      JSONObject jsonParams = new JSONObject();
      try {
        // Only the month name is sent, with tag "jain"; strYear and strUserId are not part of the
        // body.
        jsonParams.put("curMonth", curMonth);
        jsonParams.put("tag", "jain");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      //creating a json object request
      JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.POST,
          "https://backend.example/app/apis/getEventsCalendar.php", jsonParams,
          response -> {
            if (adapter != customAdapter) { // A reply for a month scrolled away from: close its own dialog only
              dialog.dismiss();
              return;
            }
            // A missing or null "posts" hides the list. The markers were already cleared, so the
            // month shows empty.
            if (response.isNull("posts")) { //If no Data Available
              viewDialog.dismiss();
              recycler_event_calendar.setVisibility(View.GONE);
            } else {
              viewDialog.dismiss();
              recycler_event_calendar.setVisibility(View.VISIBLE);
              try {
                JSONArray array = response.getJSONArray("posts");
                for (int i = 0; i < array.length(); i++) {
                  JSONObject object = array.getJSONObject(i);
                  InnerMovie innermovie = new InnerMovie(object.getString("event_id"),
                      object.getString("event_title"), object.getString("event_desc"),
                      object.getString("event_date"));
                  customAdapter.add(innermovie);
                  // attDate was reset for this request, so attDate.get(i) below is the event_date
                  // just added.
                  attDate.add(object.getString("event_date"));

                  Date date = null;
                  try {
                    // If event_date does not match yyyy-MM-dd the parse fails, and date stays null
                    // for the formatting below.
                    date = new SimpleDateFormat("yyyy-MM-dd").parse(attDate.get(i));
                  } catch (ParseException e) {
                    e.printStackTrace();
                  }

                  dayOfTheWeek = (String) DateFormat.format("EEE", date); // Thu
                  day_calender = (String) DateFormat.format("dd", date);// 20
                  monthString = (String) DateFormat.format("MMM", date);  // Jun
                  monthNumber = (String) DateFormat.format("MM", date); // 06
                  year_calender = (String) DateFormat.format("yyyy", date); // 2013

                  try {
                    // Rebuild the date at local midnight to get the event time for the calendar
                    Date mDate = sdf.parse(dayOfTheWeek + " " + monthString + " " + day_calender + " 00:00:00 " + year_calender);
                    timeInMilliseconds = mDate.getTime();
                    // The InnerMovie travels with the Event as its data, and onDayClick casts it
                    // back; the marker uses the purple_nav colour.
                    Event ev1 = new Event(getResources().getColor(R.color.purple_nav), timeInMilliseconds, innermovie);
                    compactCalendarView.addEvent(ev1);
                  } catch (ParseException e) {
                    e.printStackTrace();
                  }
                }
                // Attached only after the loop, since add sends no change notification.
                recycler_event_calendar.setAdapter(customAdapter);
              } catch (JSONException e) {
                e.printStackTrace();
                viewDialog.dismiss();
                Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
              }
            }
          }, error -> {
        // A failure only closes this request's own loader. No message is shown, and the calendar
        // stays cleared.
        error.printStackTrace();
        dialog.dismiss();
      });
      //Adding the request to the queue
      movieReq.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
          DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      movieReq.setShouldCache(false);
      queue.add(movieReq);
    }
  }

  @Override
  public void onDayClick(Date dateClicked) {
    // A separate adapter holds only the clicked day's events, and a day without events gives an
    // empty list. customAdapter is not replaced, so a pending reply for the shown month still
    // passes the check and reattaches the whole month list.
    CustomAdapter dayAdapter = new CustomAdapter(activity, R.layout.card_calendar);
    // getEvents returns the markers added for the clicked date. Their timestamps were set to that
    // day's local midnight in getEventsCalendar.
    for (Event event : compactCalendarView.getEvents(dateClicked)) {
      dayAdapter.add((InnerMovie) event.getData());
    }
    recycler_event_calendar.setAdapter(dayAdapter);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // The arrows only scroll the calendar; the new month's events are loaded through
    // onMonthScroll.
    if (id == R.id.imgNext) {
      compactCalendarView.scrollRight();
    } else if (id == R.id.imgPrevious) {
      compactCalendarView.scrollLeft();
    }
  }

  ///////////////////////  INNER MOVIE CLASS FOR EVENT LIST ONLY ////////////////////
  private class InnerMovie {
    /**
     * One element of "posts". event_date stays the raw yyyy-MM-dd string and is reformatted only
     * when a card is bound.
     */
    String event_id;
    String event_title;
    String event_desc;
    String event_date;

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

  /////////////////////////////// VIEW HOLDER FOR EVENT CARD ////////////////////////////////////
  private class MainViewHolder extends RecyclerView.ViewHolder {
    TextView txtTitle, txtDesc, txtDate;

    MainViewHolder(View itemView) {
      super(itemView);
      txtTitle = itemView.findViewById(R.id.txtTitle);
      txtDesc = itemView.findViewById(R.id.txtDesc);
      txtDate = itemView.findViewById(R.id.txtDate);
    }
  }

  /**
   * Used both for the month list and for the single-day list. add only appends, so each list is
   * filled before it is attached.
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
      InnerMovie innerMovie = cardList.get(position);

      // Reorders the stored date to day first, then the abbreviated month name in the default
      // locale, then the four-digit year.
      String inputPattern = "yyyy-MM-dd";
      String outputPattern = "dd MMM yyyy";
      SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
      SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

      String str = innerMovie.getEvent_date();
      Date date1 = null;
      try {
        date1 = inputFormat.parse(str);
        str = outputFormat.format(date1);
        // txtDate is written only when parsing succeeds; on failure this bind does not set it.
        holder.txtDate.setText(str);
      } catch (ParseException e) {
        e.printStackTrace();
      }

      holder.txtTitle.setText(innerMovie.getEvent_title());
      holder.txtDesc.setText(innerMovie.getEvent_desc());
    }

    @Override
    public int getItemCount() {
      return cardList.size();
    }

    public void add(InnerMovie innner) {
      cardList.add(innner);
    }
  }
}
