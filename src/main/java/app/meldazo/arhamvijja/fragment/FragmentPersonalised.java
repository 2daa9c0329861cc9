/*
 * Collects a request for a personalised session and posts it to a backend as JSON. onCreateView
 * binds the form views, sends all their clicks to onClick, and builds a popup list of session
 * names anchored on the session field. onClick opens the time and date pickers, toggles the
 * problem-area labels and, on submit, checks the fields in a fixed order. Picker results and popup
 * choices are kept in string fields that the submit check and insertPersonalisedData read later,
 * so each stays unset until the user picks a value. insertPersonalisedData sends the form with
 * Volley and shows a success or error dialog based on the reply.
 */
package app.meldazo.arhamvijja.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.meldazo.arhamvijja.Connectivity.DBHelper;
import app.meldazo.arhamvijja.Connectivity.InternetCheck;
import app.meldazo.arhamvijja.Connectivity.RequestQueues;
import app.meldazo.arhamvijja.Connectivity.ViewDialog;
import app.meldazo.arhamvijja.Home;
import app.meldazo.arhamvijja.R;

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
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPersonalised extends Fragment implements View.OnClickListener {

	/**
	 * Problem-area labels in the order they were switched on; each label appears at most once,
	 * because its boolean flag below decides whether a click adds it or removes it.
	 */
	ArrayList<String> seletedItems = new ArrayList<>();
	DatePickerDialog datePickerTo, datePickerFrom;
	SimpleDateFormat dateFormatter;
	/**
	 * Form values read by the submit check; the session, time and date ones are written only from
	 * popup and picker callbacks, while query and medical text are read at submit time.
	 */
	String strUserId, strSessionName, strTimeFrom, strTimeTo, strDateFrom, strDateTo, strProblem, strQuery, strMedical;
	ViewDialog viewDialog;
	Activity activity;
	/**
	 * Toggle state of the five problem-area labels, each false (unselected, purple border) until
	 * its first click.
	 */
	boolean knowledge = false;
	boolean emotion = false;
	boolean character = false;
	boolean relation = false;
	boolean planning = false;
	EditText edtSessionName, edtTimeFrom, edtTimeTo, edtDateFrom, edtDateTo, edtQuery, edtMedical;
	TextView txtKnowledge, txtEmotion, txtCharacter, txtRelation, txtPlanning;
	Button btnSubmit;
	/**
	 * Current hour and minute, refreshed each time a time picker opens and used as its starting
	 * value.
	 */
	int mHour, mMinute;
	Date date, currentDate, selectedDate, time1;
	Calendar c, selectedCalendarDate;
	ListPopupWindow listPopupWindow;
	/**
	 * Choices shown in the session popup; a tap copies value[position] into the session field, so
	 * array order is display order.
	 */
	String[] value = {"Arham Purushkar Meditation", "Arham Ashtamangal Meditation", "Arham Discover Yourself", "Arham Secret of Karma", "Arham Yog", "Blissful Couple", "Garb Sadhana", "Parenting", "Happy Family", "Uttryadhyan Sutra", "Gautam Nidhi", "Uttryadhyan Sutra", "Navkar Kalash"};


	/**
	 * Creates the fragment without arguments; all state comes from user input after the view is
	 * built.
	 */
	public static FragmentPersonalised newInstance() {
		FragmentPersonalised fragmentPersonalised = new FragmentPersonalised();
		return fragmentPersonalised;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Keeps the host activity as the Context for the database helper, popup, pickers, dialogs
		// and toasts, so onCreateView relies on onAttach having run first, as the fragment
		// lifecycle ensures.
		if (context instanceof Activity) {
			activity = (Activity) context;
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

		View view = inflater.inflate(R.layout.fragment_personalised, container, false);

		// Reads the user id from the map returned by DBHelper once per view creation; it is sent
		// unchanged as user_id.
		strUserId = new DBHelper(activity).getUserDetails().get("user_id");

		txtKnowledge = view.findViewById(R.id.txtKnowledge);
		txtEmotion = view.findViewById(R.id.txtEmotion);
		txtCharacter = view.findViewById(R.id.txtCharacter);
		txtRelation = view.findViewById(R.id.txtRelation);
		txtPlanning = view.findViewById(R.id.txtPlanning);
		edtSessionName = view.findViewById(R.id.edtSessionName);
		edtTimeFrom = view.findViewById(R.id.edtTimeFrom);
		edtTimeTo = view.findViewById(R.id.edtTimeTo);
		edtDateFrom = view.findViewById(R.id.edtDateFrom);
		edtDateTo = view.findViewById(R.id.edtDateTo);
		edtQuery = view.findViewById(R.id.edtQuery);
		edtMedical = view.findViewById(R.id.edtMedical);

		btnSubmit = view.findViewById(R.id.btnSubmit);

		// A single listener, this fragment, handles every click and tells the views apart by id;
		// the query and medical fields get none because they are typed into.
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

		// Modal popup listing value, shown below the session field at full width.
		listPopupWindow = new ListPopupWindow(activity);
		listPopupWindow.setAdapter(new ArrayAdapter(activity,R.layout.list_item, value));
		listPopupWindow.setAnchorView(edtSessionName);
		listPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		listPopupWindow.setModal(true);
		listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				edtSessionName.setText(value[position]);
				listPopupWindow.dismiss();
				// strSessionName is set only here, so typing into the field without picking from
				// the list would not pass the submit check.
				strSessionName = edtSessionName.getText().toString();
			}
		});


		return view;
	}

	@Override
	public void onClick(View view) {

		// Dispatches on the clicked view's id; ids not listed fall to default and do nothing.
		switch (view.getId()) {

			case R.id.edtSessionName:
				listPopupWindow.show();
				break;

			case R.id.edtTimeFrom:

				// A fresh Calendar each time, so the picker opens at the present time; false
				// selects the 12-hour picker.
				c = Calendar.getInstance();
				mHour = c.get(Calendar.HOUR_OF_DAY);
				mMinute = c.get(Calendar.MINUTE);

				// Launch Time Picker Dialog
				TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Builds text like 14:5 for a pick of 2:05 PM, parses it as 24-hour time
						// and reformats it with a 12-hour pattern and AM/PM marker, giving 02:05
						// PM in an English default locale.
						String dateStr = hourOfDay + ":" + minute;
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
						date = null;
						try {
							date = sdf.parse(dateStr);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm aa");
						String timeText = sdfs.format(date);
						edtTimeFrom.setText(timeText);
						// Stores the displayed text, so the backend receives the 12-hour form.
						strTimeFrom = edtTimeFrom.getText().toString();
					}
				}, mHour, mMinute, false);
				timePickerDialog.show();

				break;

			case R.id.edtTimeTo:

				c = Calendar.getInstance();
				mHour = c.get(Calendar.HOUR_OF_DAY);
				mMinute = c.get(Calendar.MINUTE);

				// Launch Time Picker Dialog
				TimePickerDialog timePicker = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Same conversion as the start time, written to the end-time field.
						String dateStr = hourOfDay + ":" + minute;
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
						date = null;
						try {
							date = sdf.parse(dateStr);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm aa");
						String timeText = sdfs.format(date);
						edtTimeTo.setText(timeText);
						strTimeTo = edtTimeTo.getText().toString();
					}
				}, mHour, mMinute, false);
				timePicker.show();

				break;

			case R.id.edtDateFrom:

				// Dates are shown and sent as day-month-year with Locale.US, so the digits don't
				// depend on the device locale.
				dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
				Calendar newCalendar = Calendar.getInstance();
				// The picker opens on today's date with the Holo dark theme.
				datePickerFrom = new DatePickerDialog(activity, AlertDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						Calendar myCalendar = Calendar.getInstance();

						int day = myCalendar.get(Calendar.DAY_OF_MONTH); //Current Day
						int month = myCalendar.get(Calendar.MONTH);
						int currentYear = myCalendar.get(Calendar.YEAR);

						myCalendar.set(year, monthOfYear, dayOfMonth);

						selectedCalendarDate = myCalendar;
						// Both dates use the same year/month/day Date constructor, so its year
						// offset applies to both and their order holds. Both fall at midnight, so
						// today passes and only earlier days are refused; picking yesterday shows
						// the toast and leaves the field unchanged.
						currentDate = new Date(currentYear, month, day);
						selectedDate = new Date(year, monthOfYear, dayOfMonth);

						if (selectedDate.before(currentDate)) {
							Toast.makeText(activity, "You cannot select previous date", Toast.LENGTH_LONG).show();
						} else {
							// myCalendar holds the picked day with the present time of day, which
							// this pattern drops.
							String formattedDate = dateFormatter.format(myCalendar.getTime());
							edtDateFrom.setText(formattedDate);
							strDateFrom = edtDateFrom.getText().toString();
						}


					}

				}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
				datePickerFrom.show();
				break;

			case R.id.edtDateTo:

				dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
				Calendar newCalendar1 = Calendar.getInstance();
				datePickerTo = new DatePickerDialog(activity, AlertDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

						Calendar myCalendar = Calendar.getInstance();

						int day = myCalendar.get(Calendar.DAY_OF_MONTH); //Current Day
						int month = myCalendar.get(Calendar.MONTH);
						int currentYear = myCalendar.get(Calendar.YEAR);

						myCalendar.set(year, monthOfYear, dayOfMonth);

						selectedCalendarDate = myCalendar;
						currentDate = new Date(currentYear, month, day);
						// Same past-date rule as the start date, applied to the end-date field.
						selectedDate = new Date(year, monthOfYear, dayOfMonth);

						if (selectedDate.before(currentDate)) {
							Toast.makeText(activity, "You cannot select previous date", Toast.LENGTH_LONG).show();
						} else {
							String formattedDate = dateFormatter.format(myCalendar.getTime());
							edtDateTo.setText(formattedDate);
							strDateTo = edtDateTo.getText().toString();
						}

					}

				}, newCalendar1.get(Calendar.YEAR), newCalendar1.get(Calendar.MONTH), newCalendar1.get(Calendar.DAY_OF_MONTH));
				datePickerTo.show();

				break;
			case R.id.txtKnowledge:

				// Each label toggles: the first click highlights it and appends its name, and the
				// next restores the border and removes the name.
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

			case R.id.btnSubmit:

				// Query and medical text are read here, so whatever those fields hold at the
				// moment of submit is sent.
				strQuery = edtQuery.getText().toString();
				strMedical = edtMedical.getText().toString();
				// List text such as [Knowledge, Emotion] loses its brackets and becomes Knowledge,
				// Emotion; an empty list gives [] and so an empty string, which the check below
				// catches.
				strProblem = String.valueOf(seletedItems);
				strProblem = strProblem.replaceAll("\\[", "").replaceAll("\\]", "");

				// the picker fields stay null until the user chooses a value
				if (strSessionName == null || strSessionName.equals("")) {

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
					Toast.makeText(activity, "Please Problem Areas", Toast.LENGTH_SHORT).show();

				} else if (strQuery.equals("")) {

					edtQuery.setError("Please Enter Query");

				} else if (strMedical.equals("")) {

					edtMedical.setError("Please Enter Medical Conditions");

				} else {
					insertPersonalisedData();
				}

				break;
			default:

				break;

		}
	}

	private void insertPersonalisedData() {

		// With no connection the method returns without a dialog or message.
		if (InternetCheck.isConnected(activity)) {

			// The progress dialog stays up until a response or an error arrives.
			viewDialog = new ViewDialog(activity);
			viewDialog.show();

			String url = "https://backend.example/arhamvijja/apis/insertPersonalised.php";

			// The request goes to the app's one shared queue.
			RequestQueue requestQueue = RequestQueues.get(activity);

			// Body keys map one-to-one to the form values; every value except the user id has
			// passed the non-empty checks in onClick before this runs.
			JSONObject params = new JSONObject();
			try {
				params.put("user_id", strUserId);
				params.put("session_name", strSessionName);
				params.put("time_from", strTimeFrom);
				params.put("time_to", strTimeTo);
				params.put("date_from", strDateFrom);
				params.put("date_to", strDateTo);
				params.put("problem_area", strProblem);
				params.put("query", strQuery);
				params.put("medical_condition", strMedical);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {

					// Dismissed before parsing, so the progress dialog closes whatever the reply
					// holds.
					viewDialog.dismiss();

					try {

						// Only a posts value exactly equal to success counts as success; any other
						// value shows the retry dialog, and a reply without posts lands in the
						// catch.
						String posts = response.getString("posts");

						if (posts.equals("success")) {

							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setTitle("Success");
							// Not cancelable, so the user must tap Ok, which opens Home.
							builder.setMessage("We will get back as soon as possible").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									Intent intent = new Intent(activity, Home.class);
									startActivity(intent);

								}
							});
							AlertDialog alert = builder.create();
							alert.show();


						} else {

							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setTitle("Error");
							builder.setMessage("Please Try Again").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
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
					// Network failures, timeouts after the retry, and error status codes arrive
					// here.
					error.printStackTrace();
					viewDialog.dismiss();
					Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
				}
			});
			// The initial timeout is 30 * 1000 = 30000 ms (30 seconds), with at most one
			// retry and a backoff multiplier of 1.
			jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Volley will not store or serve a cached response for this request, so each submit
			// reaches the server.
			jsonObjectRequest.setShouldCache(false);
			// Adding the request to the queue sends it asynchronously; Volley runs the listeners
			// above on the main thread.
			requestQueue.add(jsonObjectRequest);
		}


	}


}
