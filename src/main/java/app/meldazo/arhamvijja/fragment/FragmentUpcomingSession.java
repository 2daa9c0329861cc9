/*
 * Shows a list of upcoming sessions for the stored user, each with its date range, requested from
 * a tag-based session service when the view is created. onCreateView loads the user id from
 * DBHelper, prepares the RecyclerView and calls getUpcomingSessions. That method posts the id with
 * the tag "upcoming" and logs the raw reply. It then builds an InnerMovie per element of "posts"
 * in a new CustomAdapter and attaches the adapter once the array is read. A ViewDialog covers the
 * request, and errors end in a short toast.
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

public class FragmentUpcomingSession extends Fragment {

    /**
     * Created by each fetch and dismissed from the response or error handler, which reach it
     * through this field.
     */
    ViewDialog viewDialog;
    String strUserId;
    /**
     * Stays null until the first fetch, and each fetch swaps in a new empty adapter.
     */
    CustomAdapter customAdapter;
    LinearLayoutManager mLayoutManager;
    RecyclerView recycler_sessions;
    /**
     * Set in onAttach when the context is an Activity and otherwise null; it is the context for
     * the database, layout manager, request queue, Glide and toasts.
     */
    Activity activity;

    public static FragmentUpcomingSession newInstance() {
        FragmentUpcomingSession fragment = new FragmentUpcomingSession();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Non-Activity contexts are ignored; onAttach precedes onCreateView, so activity is ready
        // when the view code reads it.
        if (context instanceof Activity){
            activity =(Activity) context;
        }
    }

    public FragmentUpcomingSession() {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each view creation repeats the user lookup and the server fetch, so the list is rebuilt
        // fresh whenever the fragment's view is recreated.
        View view = inflater.inflate(R.layout.fragment_upcoming_sessions, container, false);
        DBHelper dbHelper = new DBHelper(activity);
        HashMap<String, String> details = dbHelper.getUserDetails();
        // A missing "user_id" entry leaves strUserId null, and the request is then sent without a
        // usable id.
        strUserId = details.get("user_id");

        recycler_sessions=(RecyclerView)view.findViewById(R.id.recycler_sessions);
        recycler_sessions.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(activity);
        recycler_sessions.setLayoutManager(mLayoutManager);
        // customAdapter is null on the first pass, so the list has no adapter until the response
        // handler attaches the filled one.
        recycler_sessions.setAdapter(customAdapter);

        getUpcomingSessions();
        return view;
    }

    /**
     * One session from the "posts" array, with eleven string values copied as received, including
     * start_date and end_date.
     */
    private class InnerMovie {
        String session_id,session_name,session_date,session_time,session_image,session_type,country,state,city,start_date,end_date;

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
     * Keeps rows in cardList in the order they were added, matching the server array. add does not
     * notify the RecyclerView, so the adapter is set on the list only after all rows are added.
     */
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {
        Context context;
        List<InnerMovie> cardList = new ArrayList<>();
        int card_all_categories;

        CustomAdapter(Activity context, int card_all_categories) {
            this.context = context;
            this.card_all_categories = card_all_categories;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // All rows inflate card_curated_details, ignoring viewType.
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.card_curated_details, viewGroup, false);
            return new MainViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            InnerMovie c = cardList.get(position);

            // Glide loads the image from the fixed base address plus the server's session_image
            // path, bound to the host activity.
            Glide
                    .with(activity)
                    .load("https://sessions.example/app/"+c.getSession_image())
                    .into(holder.imgSession);

            holder.txtSessionName.setText(c.getSession_name());
            // Shows a range from session_date to end_date; for example, values A and B display as
            // "A - B".
            holder.txtDate.setText(c.getSession_date() +" - "+c.getEnd_date());
            holder.txtTime.setText(c.getSession_time());
            holder.txtType.setText(c.getSession_type());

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

        public void add(InnerMovie cardModel) {
            cardList.add(cardModel);
        }



    }

    /**
     * Resolves the card's child views once per holder so binding only assigns content; an id
     * absent from the layout leaves a null field that fails when bound.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {

        ImageView imgSession;
        TextView txtSessionName,txtDate,txtTime,txtType;
        RelativeLayout layoutProgram;

        MainViewHolder(View itemView) {
            super(itemView);
            layoutProgram=(RelativeLayout) itemView.findViewById(R.id.layoutProgram);
            imgSession=(ImageView) itemView.findViewById(R.id.imgSession);
            txtSessionName=(TextView)itemView.findViewById(R.id.txtSessionName);
            txtDate=(TextView)itemView.findViewById(R.id.txtDate);
            txtTime=(TextView)itemView.findViewById(R.id.txtTime);
            txtType=(TextView)itemView.findViewById(R.id.txtType);

        }
    }

    private void getUpcomingSessions() {
            // When offline the method returns silently: no dialog or message, and the list is
            // untouched.
            if (InternetCheck.isConnected(activity)) {
                viewDialog = new ViewDialog(activity);
                viewDialog.show();

                // A fresh adapter per fetch means repeated loads replace the rows instead of
                // appending.
                customAdapter = new CustomAdapter(activity, R.layout.card_curated_details);

                RequestQueue requestQueue = RequestQueues.get(activity);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", strUserId);
                    // The "upcoming" tag selects which sessions the service returns for this user.
                    jsonObject.put("tag", "upcoming");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, "https://sessions.example/app/apis/getSessionsTag.php", jsonObject,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                // Logs the full response body under the "devlog" tag before any
                                // parsing.
                                Log.d("devlog","response upcoming::"+response);

                                // Treats an absent "posts" key and a JSON null the same way: the
                                // dialog closes and nothing else changes.
                                if (response.isNull("posts")) {
                                    viewDialog.dismiss();
                                } else {
                                    viewDialog.dismiss();
                                    // Visibility is set only when "posts" is present, whether or
                                    // not parsing then succeeds.
                                    recycler_sessions.setVisibility(View.VISIBLE);
                                    try {
                                        JSONArray jsonArray = response.getJSONArray("posts");
                                        // All eleven keys must be present in each element; one
                                        // missing key throws JSONException, the loop stops and
                                        // setAdapter is skipped, so none of the parsed rows are
                                        // shown.
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                                            InnerMovie ci = new InnerMovie(jsonObject.getString("session_id"), jsonObject.getString("session_name"), jsonObject.getString("session_date"),
                                                    jsonObject.getString("session_time"), jsonObject.getString("session_image"), jsonObject.getString("session_type"), jsonObject.getString("country"),
                                                    jsonObject.getString("state"), jsonObject.getString("city"),jsonObject.getString("start_date"),jsonObject.getString("end_date"));

                                            customAdapter.add(ci);
                                        }
                                        // Setting the adapter after the loop lets the list read
                                        // all rows at once; an empty array gives zero rows.
                                        recycler_sessions.setAdapter(customAdapter);

                                    } catch (JSONException ex) {
                                        ex.printStackTrace();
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

                // Each attempt may take up to 30 seconds (30 * 1000 ms); retries and backoff use
                // Volley's default values.
                getRequest.setRetryPolicy(new DefaultRetryPolicy(
                        30 * 1000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Disables Volley's response cache so the list always reflects a new server reply.
                getRequest.setShouldCache(false);
                requestQueue.add(getRequest);

            }

        }
}
