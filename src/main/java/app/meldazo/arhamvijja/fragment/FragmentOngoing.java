/*
 * Shows the signed-in user's ongoing sessions as a scrolling list of cards. When the view is
 * created, the user id is read from the local database, the RecyclerView is set up, and a POST
 * request is sent asking the server for sessions tagged "ongoing". The response callback turns
 * each entry of the "posts" array into an InnerMovie, adds it to a new CustomAdapter, and attaches
 * that adapter to the list. A progress dialog covers the wait and is dismissed on every response
 * or error path. The `activity` field, set in onAttach, is the Context shared by the database
 * helper, dialog, adapter, image loading and toasts.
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each fetch builds a new adapter, so the adapter and list state come from the latest request
 * only.
 */
public class FragmentOngoing extends Fragment {

    LinearLayoutManager mLayoutManager;
    /**
     * This stays null if the host Context is not an Activity, and every helper that takes it would
     * then get null.
     */
    Activity activity;
    CustomAdapter customAdapter;
    RecyclerView recycler_ongoing;
    ViewDialog viewDialog;
    /**
     * This is filled from the local user record in onCreateView and sent as the request's
     * "user_id".
     */
    String strUserId;

    /**
     * This creates the fragment with no argument bundle; all its data comes from the local
     * database and the network.
     */
    public static FragmentOngoing newInstance() {
        FragmentOngoing fragment = new FragmentOngoing();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ongoing_session, container, false);

        // If the stored record has no "user_id" key, strUserId is null, and org.json's put with a
        // null value leaves that key out of the request body.
        DBHelper dbHelper = new DBHelper(activity);
        HashMap<String, String> user = dbHelper.getUserDetails();
        strUserId = user.get("user_id");
        Log.d("devtag", "strUserId::" + strUserId);

        recycler_ongoing = view.findViewById(R.id.recycler_ongoing);
        recycler_ongoing.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(activity);
        recycler_ongoing.setLayoutManager(mLayoutManager);
        // The adapter attached here is whatever the previous fetch left, if any; the filled
        // adapter is attached again after the response is parsed.
        recycler_ongoing.setAdapter(customAdapter);
        getOngoingSessions();


        return view;
    }

    /**
     * Without a connection this returns at once, with no dialog, message or request, and the list
     * stays empty. With a connection, it resets the adapter before sending, so rows from an
     * earlier fetch are not carried over.
     */
    private void getOngoingSessions() {
        if (InternetCheck.isConnected(activity)) {
            viewDialog = new ViewDialog(activity);
            viewDialog.show();
            // The new adapter is only attached to the RecyclerView after all rows are added, so
            // there is no need to call notifyDataSetChanged.
            customAdapter = new CustomAdapter(activity, R.layout.card_curated_details);
            RequestQueue requestQueue = RequestQueues.get(activity);
            // The request body is a JSON object such as {"user_id":"7","tag":"ongoing"}.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", strUserId);
                jsonObject.put("tag", "ongoing");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://portal.example/apis/getSessionsTag.php", jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("devtag", "response ongoing::" + response);
                            // A missing or JSON-null "posts" key means there are no sessions. In
                            // that case the dialog closes and the RecyclerView keeps its current
                            // visibility and content.
                            if (response.isNull("posts")) {
                                viewDialog.dismiss();
                            } else {
                                viewDialog.dismiss();
                                recycler_ongoing.setVisibility(View.VISIBLE);
                                JSONArray jsonArray;
                                try {
                                    jsonArray = response.getJSONArray("posts");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        // getString throws if any of the eleven keys is absent,
                                        // which sends control to the catch below. Rows added
                                        // before that entry stay in the adapter, but the adapter
                                        // is not attached on that path. The order of the arguments
                                        // must match InnerMovie's constructor.
                                        InnerMovie movie = new InnerMovie(jsonObject1.getString("session_id"), jsonObject1.getString("session_name"), jsonObject1.getString("session_date"),
                                                jsonObject1.getString("session_time"), jsonObject1.getString("session_image"), jsonObject1.getString("session_type"),
                                                jsonObject1.getString("country"), jsonObject1.getString("state"), jsonObject1.getString("city"), jsonObject1.getString("start_date"), jsonObject1.getString("end_date"));
                                        customAdapter.add(movie);
                                    }
                                    // Attaching here, after the loop, makes the RecyclerView read
                                    // the full list in one pass.
                                    recycler_ongoing.setAdapter(customAdapter);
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
                    error.printStackTrace();
                    viewDialog.dismiss();
                    Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                }
            });

            // 30 seconds, one retry
            int socketTimeOut = 30 * 1000;
            // DEFAULT_BACKOFF_MULT keeps the timeout the same on the retry instead of making it
            // longer.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjectRequest.setRetryPolicy(policy);
            // With caching off, every fetch goes to the network, so a session that has just
            // started or ended is not shown from a stale cached reply.
            jsonObjectRequest.setShouldCache(false);
            requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * This holds the views of one session card, so they are looked up once when the row is created
     * rather than on every bind.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layoutProgram;
        ImageView imgSession;
        TextView txtSessionName, txtDate, txtTime, txtType;

        MainViewHolder(View view) {
            super(view);
            layoutProgram = view.findViewById(R.id.layoutProgram);
            imgSession = view.findViewById(R.id.imgSession);
            txtSessionName = view.findViewById(R.id.txtSessionName);
            txtDate = view.findViewById(R.id.txtDate);
            txtTime = view.findViewById(R.id.txtTime);
            txtType = view.findViewById(R.id.txtType);
        }
    }

    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {
        List<InnerMovie> cardList = new ArrayList<>();
        int card_all_categories;
        Context context;

        /**
         * The layout id is stored, but onCreateViewHolder inflates card_curated_details directly.
         */
        CustomAdapter(Activity context, int card_all_categories) {
            this.context = context;
            this.card_all_categories = card_all_categories;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View mainGroup = layoutInflater.inflate(R.layout.card_curated_details, parent, false);
            return new MainViewHolder(mainGroup);
        }

        @Override
        public void onBindViewHolder(final MainViewHolder holder, final int position) {
            // The position comes from RecyclerView and is always between 0 and getItemCount() - 1.
            final InnerMovie movie = cardList.get(position);
            Glide.with(activity).load("https://portal.example/" + movie.getSession_image()).into(holder.imgSession);
            holder.txtSessionName.setText(movie.getSession_name());
            // The date line joins the start value and end_date, so session_date "A" and end_date
            // "B" show as "A - B".
            holder.txtDate.setText(movie.getSession_date() + " - " + movie.getEnd_date());
            holder.txtTime.setText(movie.getSession_time());
            holder.txtType.setText(movie.getSession_type());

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

        /**
         * This appends without notifying the RecyclerView. It is only called before the adapter is
         * attached in the response handler.
         */
        public void add(InnerMovie movie) {
            cardList.add(movie);
        }
    }

    /**
     * Each instance is one session entry, holding the string values of one element of "posts". The
     * getters expose them, and the card uses the name, dates, time, type and image.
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
}
