/*
 * Collects a request for a personalised session and posts it as JSON to a backend. onCreate reads
 * the user id from the local DBHelper and the title and sub-program id from the intent. It also
 * fills the session name with the title and sets up a popup list of session names. onClick routes
 * every tap: the five problem-area labels toggle in and out of seletedItems, and the time and date
 * fields open pickers that write formatted text into both the field and a matching string field.
 * The submit button validates every value in order and then calls insertPersonalisedData, which
 * shows a progress dialog, sends the request and reports the result in a dialog or toast.
 */
package app.meldazo.arhamvijja;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.meldazo.arhamvijja.Connectivity.DBHelper;
import app.meldazo.arhamvijja.Connectivity.InternetCheck;
import app.meldazo.arhamvijja.Connectivity.RequestQueues;
import app.meldazo.arhamvijja.Connectivity.ViewDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for all eleven views registered in onCreate, so every tap arrives in
 * the one switch in onClick.
 */
public class PersonalisedActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * strTimeFrom, strTimeTo, strDateFrom and strDateTo are set only from picker callbacks, so
     * they stay null until the user picks a value; the submit checks therefore test for null
     * before testing for empty text.
     */
    String strSessionName, strTimeFrom, strTimeTo, strDateFrom, strDateTo, strQuery, strMedical, strUserId, strTitle, strSubProgramId;
    EditText edtSessionName, edtTimeFrom, edtTimeTo, edtDateFrom, edtDateTo, edtQuery, edtMedical;
    TextView txtKnowledge, txtEmotion, txtCharacter, txtRelation, txtPlanning;
    Button btnSubmit;
    Bundle bundle;
    Calendar c;
    Date currentDate;
    Date date;
    SimpleDateFormat dateFormatter;
    DatePickerDialog datePickerFrom;
    DatePickerDialog datePickerTo;
    Calendar selectedCalendarDate;
    Date selectedDate;
    Date time1;

    /**
     * Problem-area labels in the order they were switched on; each label's boolean flag below
     * guards the add, so a label appears in the list at most once.
     */
    ArrayList<String> seletedItems = new ArrayList();

    /**
     * One flag per problem-area label, true while that label is highlighted and present in
     * seletedItems.
     */
    boolean knowledge = false;
    boolean emotion = false;
    boolean character = false;
    boolean relation = false;
    boolean planning = false;
    String strProblem;

    /**
     * Current hour and minute, refreshed each time a time picker opens and used as its starting
     * value.
     */
    int mHour, mMinute;
    ListPopupWindow listPopupWindow;

    /**
     * Entries of the session-name popup; a tap copies the entry at that position into
     * edtSessionName.
     */
    String[] value = new String[]{"Arham Purushkar Meditation", "Arham Ashtamangal Meditation", "Arham Discover Yourself", "Arham Secret of Karma", "Arham Yog", "Blissful Couple", "Garb Sadhana", "Parenting", "Happy Family", "Uttryadhyan Sutra", "Gautam Nidhi", "Uttryadhyan Sutra", "Navkar Kalash"};
    ViewDialog viewDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalised);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_personalised));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DBHelper dbHelper = new DBHelper(PersonalisedActivity.this);
        HashMap<String, String> user = dbHelper.getUserDetails();
        // Sent unchanged as user_id in the submitted JSON.
        strUserId = user.get("user_id");

        // getExtras returns null when the launching intent has no extras, so this screen must be
        // started with a bundle carrying title and sub_program_id.
        bundle = getIntent().getExtras();
        strTitle = bundle.getString("title");
        strSubProgramId = bundle.getString("sub_program_id");

        txtKnowledge = (TextView) findViewById(R.id.txtKnowledge);
        txtEmotion = (TextView) findViewById(R.id.txtEmotion);
        txtCharacter = (TextView) findViewById(R.id.txtCharacter);
        txtRelation = (TextView) findViewById(R.id.txtRelation);
        txtPlanning = (TextView) findViewById(R.id.txtPlanning);
        edtSessionName = (EditText) findViewById(R.id.edtSessionName);
        edtTimeFrom = (EditText) findViewById(R.id.edtTimeFrom);
        edtTimeTo = (EditText) findViewById(R.id.edtTimeTo);
        edtDateFrom = (EditText) findViewById(R.id.edtDateFrom);
        edtDateTo = (EditText) findViewById(R.id.edtDateTo);
        edtQuery = (EditText) findViewById(R.id.edtQuery);
        edtMedical = (EditText) findViewById(R.id.edtMedical);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        txtKnowledge.setOnClickListener(this);
        txtEmotion.setOnClickListener(this);
        txtCharacter.setOnClickListener(this);
        txtRelation.setOnClickListener(this);
        txtPlanning.setOnClickListener(this);
        edtSessionName.setOnClickListener(this);
        edtTimeFrom.setOnClickListener(this);
        edtTimeTo.setOnClickListener(this);
        edtDateFrom.setOnClickListener(this);
        edtDateTo.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // Prefilling the title lets the session-name check at submit pass without the popup being
        // used, because submit reads the field text.
        edtSessionName.setText(strTitle);

        // The popup drops below the session field at full width; modal mode makes it take focus,
        // so a touch outside it closes it.
        listPopupWindow = new ListPopupWindow(PersonalisedActivity.this);
        ArrayAdapter arrayAdapter = new ArrayAdapter(PersonalisedActivity.this, R.layout.list_item, value);
        listPopupWindow.setAdapter(arrayAdapter);
        listPopupWindow.setAnchorView(edtSessionName);
        listPopupWindow.setWidth(ListPopupWindow.MATCH_PARENT);
        listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                edtSessionName.setText(value[position]);
                listPopupWindow.dismiss();
                // Submit rereads the field anyway, so this copy only holds until then.
                strSessionName = edtSessionName.getText().toString();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtKnowledge:
                // Each of the five label cases works the same way: it flips its flag, swaps the
                // background between yellow_button (on) and purple_border (off), and adds or
                // removes the label text, so flag, look and list stay in step.
                if (!knowledge) {
                    txtKnowledge.setBackgroundResource(R.drawable.yellow_button);
                    knowledge = true;
                    seletedItems.add("Knowledge");
                } else {
                    txtKnowledge.setBackgroundResource(R.drawable.purple_border);
                    knowledge = false;
                    seletedItems.remove("Knowledge");
                }
                break;
            case R.id.txtEmotion:
                if (!emotion) {
                    txtEmotion.setBackgroundResource(R.drawable.yellow_button);
                    emotion = true;
                    seletedItems.add("Emotion");
                } else {
                    txtEmotion.setBackgroundResource(R.drawable.purple_border);
                    emotion = false;
                    seletedItems.remove("Emotion");
                }
                break;
            case R.id.txtCharacter:
                if (!character) {
                    txtCharacter.setBackgroundResource(R.drawable.yellow_button);
                    character = true;
                    seletedItems.add("Character");
                } else {
                    txtCharacter.setBackgroundResource(R.drawable.purple_border);
                    character = false;
                    seletedItems.remove("Character");
                }
                break;
            case R.id.txtRelation:
                if (!relation) {
                    txtRelation.setBackgroundResource(R.drawable.yellow_button);
                    relation = true;
                    seletedItems.add("Relation");
                } else {
                    txtRelation.setBackgroundResource(R.drawable.purple_border);
                    relation = false;
                    seletedItems.remove("Relation");
                }
                break;
            case R.id.txtPlanning:
                if (!planning) {
                    txtPlanning.setBackgroundResource(R.drawable.yellow_button);
                    planning = true;
                    seletedItems.add("Planning");
                } else {
                    txtPlanning.setBackgroundResource(R.drawable.purple_border);
                    planning = false;
                    seletedItems.remove("Planning");
                }
                break;
            case R.id.edtTimeFrom:
                // The picker opens at the current time in 12-hour mode, which is the final false
                // argument.
                c = Calendar.getInstance();
                mHour = c.get(Calendar.HOUR_OF_DAY);
                mMinute = c.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // The picker gives plain numbers, so they are joined, parsed as 24-hour
                        // time and reformatted with an AM/PM marker: 14 and 5 become "14:5", then
                        // "02:05 PM" in an English locale, since the formatter uses the default
                        // locale.
                        String strCurrentTime = hourOfDay + ":" + minute;
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        date = null;
                        try {
                            date = sdf.parse(strCurrentTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aa");
                        String strTime = formatter.format(date);
                        edtTimeFrom.setText(strTime);
                        // Reading the text back keeps strTimeFrom equal to what the field shows; a
                        // non-null value here is what lets submit pass the time-from check.
                        strTimeFrom = edtTimeFrom.getText().toString();
                    }
                }, mHour, mMinute, false);
                timePickerDialog.show();
                break;
            // Same steps as the time-from case, writing edtTimeTo and strTimeTo instead.
            case R.id.edtTimeTo:
                c = Calendar.getInstance();
                mHour = c.get(Calendar.HOUR_OF_DAY);
                mMinute = c.get(Calendar.MINUTE);
                TimePickerDialog toTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        String strCurrentTime = hourOfDay + ":" + minute;
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        date = null;
                        try {
                            date = sdf.parse(strCurrentTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm aa");
                        String strTime = formatter.format(date);
                        edtTimeTo.setText(strTime);
                        strTimeTo = edtTimeTo.getText().toString();
                    }
                }, mHour, mMinute, false);
                toTimePickerDialog.show();
                break;
            case R.id.btnSubmit:
                // Only these three values are read from their fields here; times and dates come
                // from the string fields the pickers set.
                strSessionName = edtSessionName.getText().toString();
                strQuery = edtQuery.getText().toString();
                strMedical = edtMedical.getText().toString();
                // String.valueOf on the list gives bracketed text such as "[Knowledge, Emotion]".
                // The bracket removal below turns it into "Knowledge, Emotion", while an empty
                // list, "[]", becomes "" and triggers the problem-area toast.
                strProblem = String.valueOf(seletedItems);

                Log.d("devlog", "seletedItems::" + seletedItems);
                Log.d("devlog", "strProblem::" + strProblem);

                strProblem = strProblem.replaceAll("\\[", "").replaceAll("\\]", "");

                // Checks run in form order and stop at the first failure, which gets an inline
                // error (or a toast for problem areas); the request is sent only when all eight
                // checks pass.
                if (strSessionName.equals("")) {
                    edtSessionName.setError("Please Select Session Name");
                } else if (strTimeFrom == null || strTimeFrom.equals("")) {
                    edtTimeFrom.setError("Please Select Time");
                } else if (strTimeTo == null || strTimeTo.equals("")) {
                    edtTimeTo.setError("Please Select Time");
                } else if (strDateFrom == null || strDateFrom.equals("")) {
                    edtDateFrom.setError("Please Select Date");
                } else if (strDateTo == null || strDateTo.equals("")) {
                    edtDateTo.setError("Please Select Date");
                } else if (strProblem.equals("")) {
                    Toast.makeText(this, "Please Problem Areas", Toast.LENGTH_SHORT).show();
                } else if (strQuery.equals("")) {
                    edtQuery.setError("Please Enter Query");
                } else if (strMedical.equals("")) {
                    edtMedical.setError("Please Enter Medical Conditions");
                } else {
                    insertPersonalisedData();
                }
                break;
            case R.id.edtSessionName:
                listPopupWindow.show();
                break;
            case R.id.edtDateFrom:
                // Dates are shown as two-digit day, two-digit month and four-digit year joined by
                // hyphens, formatted with the US locale.
                dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                Calendar now = Calendar.getInstance();
                // The dialog opens on today's date and uses the dark Holo theme.
                datePickerFrom = new DatePickerDialog(PersonalisedActivity.this, AlertDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // Today's day, month and year are read before set() below overwrites
                        // newDate with the picked day.
                        int day = newDate.get(Calendar.DATE);
                        int month = newDate.get(Calendar.MONTH);
                        int currentYear = newDate.get(Calendar.YEAR);

                        newDate.set(year, monthOfYear, dayOfMonth);

                        selectedCalendarDate = newDate;
                        // Both Date values come from the same constructor, so each is midnight of
                        // its day and the comparison works by day only. Picking today passes;
                        // picking yesterday shows the toast and leaves the field and strDateFrom
                        // unchanged.
                        currentDate = new Date(currentYear, month, day);
                        selectedDate = new Date(year, monthOfYear, dayOfMonth);
                        if (selectedDate.before(currentDate)) {
                            Toast.makeText(PersonalisedActivity.this, "You cannot select previous date", Toast.LENGTH_LONG).show();
                        } else {
                            // newDate now holds the picked day, so the formatted text shows that
                            // day, not today.
                            String formattedDate = dateFormatter.format(newDate.getTime());
                            edtDateFrom.setText(formattedDate);
                            strDateFrom = edtDateFrom.getText().toString();
                        }
                    }

                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                datePickerFrom.show();
                break;
            case R.id.edtDateTo:
                // Same steps as the date-from case, writing edtDateTo and strDateTo; this date is
                // checked only against today.
                dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                Calendar now1 = Calendar.getInstance();
                datePickerTo = new DatePickerDialog(PersonalisedActivity.this, AlertDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        int day = newDate.get(Calendar.DATE);
                        int month = newDate.get(Calendar.MONTH);
                        int currentYear = newDate.get(Calendar.YEAR);

                        newDate.set(year, monthOfYear, dayOfMonth);

                        selectedCalendarDate = newDate;
                        currentDate = new Date(currentYear, month, day);
                        selectedDate = new Date(year, monthOfYear, dayOfMonth);
                        if (selectedDate.before(currentDate)) {
                            Toast.makeText(PersonalisedActivity.this, "You cannot select previous date", Toast.LENGTH_LONG).show();
                        } else {
                            String formattedDate = dateFormatter.format(newDate.getTime());
                            edtDateTo.setText(formattedDate);
                            strDateTo = edtDateTo.getText().toString();
                        }
                    }

                }, now1.get(Calendar.YEAR), now1.get(Calendar.MONTH), now1.get(Calendar.DAY_OF_MONTH));
                datePickerTo.show();
                break;
        }
    }

    /**
     * Sends the validated form; when InternetCheck reports no connection, the method returns
     * without sending anything or showing a message.
     */
    private void insertPersonalisedData() {
        if (InternetCheck.isConnected(PersonalisedActivity.this)) {
            // The progress dialog stays up until one of the listeners below dismisses it.
            viewDialog = new ViewDialog(PersonalisedActivity.this);
            viewDialog.show();
            // Every submit goes to the app's one shared queue.
            RequestQueue rq = RequestQueues.get(PersonalisedActivity.this);
            // Keys are the field names the endpoint reads; problem_area carries the
            // comma-separated text built at submit.
            JSONObject object = new JSONObject();
            try {
                object.put("user_id", strUserId);
                object.put("session_name", strSessionName);
                object.put("time_from", strTimeFrom);
                object.put("time_to", strTimeTo);
                object.put("date_from", strDateFrom);
                object.put("date_to", strDateTo);
                object.put("problem_area", strProblem);
                object.put("query", strQuery);
                object.put("medical_condition", strMedical);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Volley runs the POST off the main thread and calls the listeners back on the main
            // thread, so they can touch views directly.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/app/apis/insertPersonalised.php", object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    viewDialog.dismiss();
                    try {
                        // Only a "posts" value of exactly "success" counts as success. Any other
                        // value shows the error dialog, and a missing key throws JSONException,
                        // which is caught below with no dialog shown.
                        if (response.getString("posts").equals("success")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PersonalisedActivity.this);
                            builder.setTitle("Success");
                            // The dialog is not cancellable, so the user must tap Ok, which closes
                            // this screen through onBackPressed.
                            builder.setMessage("We will get back as soon as possible")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            onBackPressed();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            // On failure the form stays open with its values, so the user can
                            // submit again.
                            AlertDialog.Builder builder = new AlertDialog.Builder(PersonalisedActivity.this);
                            builder.setTitle("Error");
                            builder.setMessage("Please Try Again")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        viewDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Reached on timeouts, lost connections and error HTTP statuses once the retry
                    // is used up.
                    error.printStackTrace();
                    viewDialog.dismiss();
                    Toast.makeText(PersonalisedActivity.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                }
            });
            // 30 * 1000 ms is a 30-second timeout for the first attempt. The single retry resends the
            // same POST body.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // With caching off, Volley neither stores nor reuses a response for this POST.
            jsonObjectRequest.setShouldCache(false);
            rq.add(jsonObjectRequest);
        }
    }

    /**
     * The toolbar's up arrow behaves like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only delegates to the default; the success dialog relies on it to finish the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
