/*
 * Fetches the signed-in user's completed sessions and lists them as cards in a RecyclerView.
 * onCreateView reads the user id from the local DBHelper and then calls getCompletedSessions. When
 * online, that method shows a progress dialog and posts the id in a Volley JSON request. The
 * response callback builds an InnerMovie from each entry of the "posts" array, adds it to a new
 * CustomAdapter, and attaches that adapter to the list. Parse failures and request failures both
 * close the dialog and show a toast. onAttach must store the host activity before the view is
 * created.
 */
package app.meldazo.arhamvijja.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCompleted extends Fragment {

    /**
     * Host set in onAttach and used by the DB helper, dialog, queue, Glide and toasts. It stays
     * null if the context is not an Activity.
     */
    Activity activity;
    CustomAdapter customAdapter;
    LinearLayoutManager mLayoutManager;
    ViewDialog viewDialog;
    RecyclerView recycler_completed;
    /**
     * User id read from the local database in onCreateView and sent in the request body. It is
     * null if the stored details have no "user_id" entry.
     */
    String strUserId;

    public FragmentCompleted() {

    }

    public static FragmentCompleted newInstance() {
        FragmentCompleted fragment = new FragmentCompleted();
        return fragment;
    }

    /**
     * Stores the host only when the context is an Activity. Any other context leaves activity
     * null.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The user id is read first because getCompletedSessions puts it in the request body. The
     * fetch runs again each time the view is recreated.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_completed_sessions, container, false);

        //get userid
        DBHelper helper = new DBHelper(activity);
        HashMap<String, String> userDetails = helper.getUserDetails();
        strUserId = userDetails.get("user_id");

        recycler_completed = (RecyclerView) viewRoot.findViewById(R.id.recycler_completed);
        recycler_completed.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(activity);
        recycler_completed.setLayoutManager(mLayoutManager);
        // On first creation customAdapter is still null, so the list has no adapter until a
        // successful response attaches one.
        recycler_completed.setAdapter(customAdapter);

        getCompletedSessions();
        return viewRoot;
    }

    /**
     * When offline this does nothing: no dialog, no request and no toast. When online it shows the
     * dialog, makes a fresh empty adapter and posts {"user_id": strUserId}.
     */
    private void getCompletedSessions() {
        boolean isConnected = InternetCheck.isConnected(activity);
        if (isConnected) {
            viewDialog = new ViewDialog(activity);
            viewDialog.show();
            customAdapter = new CustomAdapter(activity, R.layout.card_curated_details);

            RequestQueue queue = RequestQueues.get(activity);
            String strUrl = "https://backend.example/app/apis/getCompletedSession.php";

            JSONObject object = new JSONObject();
            try {
                // With Android's org.json, putting a null value removes the key instead of storing
                // null. So with no stored user id, the body is an empty object.
                object.put("user_id", strUserId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest postReqPrimaryTag =
                    new JsonObjectRequest(Request.Method.POST, strUrl, object,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // Logs the full response under the "devlog" tag before it is
                                    // parsed.
                                    Log.d("devlog", "response completed::" + response);
                                    // True when "posts" is missing or JSON null. In that case only
                                    // the dialog closes, and the list keeps its current adapter
                                    // and visibility.
                                    if (response.isNull("posts")) {
                                        viewDialog.dismiss();
                                    } else {
                                        viewDialog.dismiss();
                                        recycler_completed.setVisibility(View.VISIBLE);
                                        try {
                                            JSONArray array = response.getJSONArray("posts");
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject objData = array.getJSONObject(i);

                                                // All eleven keys must be present. A missing key
                                                // throws, jumps to the catch and skips setAdapter,
                                                // so rows added before it are not attached.
                                                InnerMovie objMovie = new InnerMovie(
                                                        objData.getString("session_id"),
                                                        objData.getString("session_name"),
                                                        objData.getString("session_date"),
                                                        objData.getString("session_time"),
                                                        objData.getString("session_image"),
                                                        objData.getString("session_type"),
                                                        objData.getString("country"),
                                                        objData.getString("state"),
                                                        objData.getString("city"),
                                                        objData.getString("start_date"),
                                                        objData.getString("end_date")
                                                );
                                                // The callbacks read the fields customAdapter and
                                                // viewDialog when the response arrives, not copies
                                                // taken at request time. They therefore act on
                                                // whatever instances those fields hold at that
                                                // moment.
                                                customAdapter.add(objMovie);
                                            }
                                            recycler_completed.setAdapter(customAdapter);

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

                            // Any request failure, including a timeout after the retries, closes
                            // the dialog and shows the same toast used for parse errors.
                            error.printStackTrace();
                            viewDialog.dismiss();
                            Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                        }
                    });

            // Each attempt waits up to 30 * 1000 = 30000 ms, and Volley retries with its default
            // count and backoff multiplier.
            postReqPrimaryTag.setRetryPolicy(new DefaultRetryPolicy(
                    30 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Turns off Volley's cache, so every fetch asks the server for the current list.
            postReqPrimaryTag.setShouldCache(false);
            queue.add(postReqPrimaryTag);
        }
    }

    /**
     * Keeps session rows in arrival order. add appends without notifying, so the rows appear only
     * once the adapter is set on the list after the loop.
     */
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {

        List<InnerMovie> cardList = new ArrayList<>();
        Context context;
        int card_all_categories;

        CustomAdapter(Activity activity, int card_all_categories) {

            this.context = activity;
            this.card_all_categories = card_all_categories;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_curated_details, parent, false);
            return new MainViewHolder(view);

        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {

            final InnerMovie objPost = cardList.get(position);

            // The image value is appended to the fixed backend base URL, so it must be a relative
            // path. Glide is tied to the outer activity field, not to the adapter's stored
            // context.
            Glide.with(activity).load("https://backend.example/app/" + objPost.getSession_image()).into(holder.imgSession);
            holder.txtSessionName.setText(objPost.getSession_name());
            // Shows the range as start, a spaced dash, then end: a start of Mon and an end of Fri
            // gives "Mon - Fri". The session_date field is not used here.
            holder.txtDate.setText(objPost.getStart_date() + " - " + objPost.getEnd_date());
            holder.txtTime.setText(objPost.getSession_time());
            holder.txtType.setText(objPost.getSession_type());

            holder.layoutProgram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        public void add(InnerMovie movie) {
            cardList.add(movie);
        }
    }

    /**
     * One completed session. onBindViewHolder reads only its name, image, time, type, start date
     * and end date out of the eleven fields.
     */
    private class InnerMovie {
        String session_id, session_name, session_date, session_time, session_image, session_type, country, state, city, start_date, end_date;

        public InnerMovie(String session_id, String session_name, String session_date, String session_time, String session_image, String session_type, String country, String state, String city, String start_date, String end_date) {
            this.session_id = session_id;
            this.session_name = session_name;
            this.session_date = session_date;
            this.session_time = session_time;
            this.session_image = session_image;
            this.session_type = session_type;
            this.country = country;
            this.state = state;
            this.city = city;
            this.start_date = start_date;
            this.end_date = end_date;
        }

        public String getSession_id() {
            return session_id;
        }

        public String getSession_name() {
            return session_name;
        }

        public String getSession_date() {
            return session_date;
        }

        public String getSession_time() {
            return session_time;
        }

        public String getSession_image() {
            return session_image;
        }

        public String getSession_type() {
            return session_type;
        }

        public String getCountry() {
            return country;
        }

        public String getState() {
            return state;
        }

        public String getCity() {
            return city;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

    }

    /**
     * Finds the card's six views once per holder, so each bind only sets text and loads the image.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layoutProgram;
        ImageView imgSession;
        TextView txtSessionName, txtDate, txtTime, txtType;

        MainViewHolder(View v) {
            super(v);
            layoutProgram = (RelativeLayout) v.findViewById(R.id.layoutProgram);
            imgSession = (ImageView) v.findViewById(R.id.imgSession);
            txtSessionName = (TextView) v.findViewById(R.id.txtSessionName);
            txtDate = (TextView) v.findViewById(R.id.txtDate);
            txtTime = (TextView) v.findViewById(R.id.txtTime);
            txtType = (TextView) v.findViewById(R.id.txtType);

        }
    }

}
