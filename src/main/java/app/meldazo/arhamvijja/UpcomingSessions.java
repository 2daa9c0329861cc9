/*
 * Shows the upcoming sessions of one sub-program as a list of cards fetched from the backend.
 * onCreate reads the stored user id and the sub_program_id extra. getUpcomingSessions then posts
 * both and turns each element of the returned posts array into an InnerMovie added to a
 * CustomAdapter. The adapter is attached to the RecyclerView only after every element is parsed.
 * MainViewHolder caches each card's views, so onBindViewHolder only fills them in. The toolbar's
 * up arrow acts like Back.
 */
package app.meldazo.arhamvijja;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.arhamvijja.Connectivity.DBHelper;
import app.meldazo.arhamvijja.Connectivity.InternetCheck;
import app.meldazo.arhamvijja.Connectivity.RequestQueues;
import app.meldazo.arhamvijja.Connectivity.ViewDialog;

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

public class UpcomingSessions extends AppCompatActivity {

    Bundle bundle;
    /**
     * strUserId comes from the local user record in DBHelper, and strSubProgramId and strTitle
     * come from the launching intent.
     */
    String strTitle, strUserId, strSubProgramId, strTag;
    RecyclerView recycler_upcoming;
    LinearLayoutManager mLayoutManager;
    /**
     * Created anew on each getUpcomingSessions call, not when the activity is built.
     */
    CustomAdapter customAdapter;
    ViewDialog viewDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_sessions);

        Toolbar toolbar = findViewById(R.id.toolbar_upcoming);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DBHelper dbHelper = new DBHelper(this);
        HashMap<String, String> user = dbHelper.getUserDetails();
        strUserId = user.get("user_id");

        // getExtras returns null when the intent carries no extras, so this screen has to be
        // started with title and sub_program_id extras.
        bundle = getIntent().getExtras();
        strTitle = bundle.getString("title");
        strSubProgramId = bundle.getString("sub_program_id");

        recycler_upcoming = findViewById(R.id.recycler_upcoming);
        // Lets RecyclerView skip re-measuring itself when items change, because its size does not
        // depend on its content.
        recycler_upcoming.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        recycler_upcoming.setLayoutManager(mLayoutManager);
        // customAdapter is still null here, so the list starts empty. The response handler
        // attaches the filled adapter later.
        recycler_upcoming.setAdapter(customAdapter);

        getUpcomingSessions();
    }

    private void getUpcomingSessions() {
        // Without a connection no request is sent and no dialog or message appears, so the list
        // stays empty.
        if(InternetCheck.isConnected(UpcomingSessions.this))
        {
            viewDialog = new ViewDialog(UpcomingSessions.this);
            viewDialog.show();

            // A new adapter for each call means a repeated call starts from an empty list instead
            // of appending duplicates.
            customAdapter = new CustomAdapter(UpcomingSessions.this, R.layout.card_curated_details);

            RequestQueue mRequestQueue = RequestQueues.get(UpcomingSessions.this);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id",strUserId);
                jsonObject.put("sub_program_id",strSubProgramId);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest mJRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/arhamvijja/apis/getUpcomingSessions.php",
                    jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // isNull is true both when posts is absent and when it is JSON null. In that
                    // case the code only closes the dialog and never makes the list visible.
                    if(response.isNull("posts"))
                    {
                        viewDialog.dismiss();
                    }
                    else {
                        viewDialog.dismiss();
                        recycler_upcoming.setVisibility(View.VISIBLE);

                        try
                        {
                            // getJSONArray throws if posts is present but not an array, and each
                            // getString throws if a field is missing. Both go to the catch below.
                            JSONArray jsonArray = response.getJSONArray("posts");
                            for (int i = 0; i< jsonArray.length(); i++){

                                JSONObject obj = jsonArray.getJSONObject(i);

                                // Fields are passed in constructor order: id, name, date, time,
                                // image, type, country, state, city.
                                InnerMovie movie = new InnerMovie(obj.getString("session_id"), obj.getString("session_name"),
                                        obj.getString("session_date"), obj.getString("session_time")
                                        , obj.getString("session_image"), obj.getString("session_type")
                                        , obj.getString("country"), obj.getString("state"), obj.getString("city"));

                                customAdapter.add(movie);
                            }
                            // Attaching after the loop is what makes the rows appear, because add
                            // does not notify the view. If parsing fails partway, this line is
                            // skipped and no rows show.
                            recycler_upcoming.setAdapter(customAdapter);

                        }catch (JSONException e)
                        {   e.printStackTrace();
                            viewDialog.dismiss();
                            Toast.makeText(UpcomingSessions.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    viewDialog.dismiss();
                    Toast.makeText(UpcomingSessions.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                }
            });
            // Allows 30 000 ms per try, with Volley's default retry count and backoff. Caching is
            // off, so each call reaches the server.
            int socketTimeout = 30 * 1000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            mJRequest.setRetryPolicy(policy);
            mJRequest.setShouldCache(false);
            // Add the request to the RequestQueue.
            mRequestQueue.add(mJRequest);

        }// end of if
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, android.R.id.home, is handled the same as Back.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //Create Cutom Adapter inner class
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder>
    {
        Context context;
        /**
         * Starts empty and is filled only through add. getItemCount and onBindViewHolder both read
         * it.
         */
        List<InnerMovie> cardList = new ArrayList<>();
        int layoutResId;

        CustomAdapter( Activity context, int layoutResId)
        {
            this.context = context;
            this.layoutResId = layoutResId;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            // Every row inflates the same card layout, and viewType is not consulted. attachToRoot
            // is false because RecyclerView adds the view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_curated_details, parent, false);

            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MainViewHolder holder, final int position) {
            // position is always within cardList, because getItemCount reports cardList's size.
            InnerMovie card = this.cardList.get(position);

            Glide.with(UpcomingSessions.this).load("https://backend.example/arhamvijja/"+card.getSession_image()).into(holder.imgSession);
            holder.txtSessionName.setText(card.getSession_name());
            holder.txtDate.setText(card.getSession_date());
            holder.txtTime.setText(card.getSession_time());
            holder.txtType.setText(card.getSession_type());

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
         * Appends without notifying the RecyclerView, which is why the response handler attaches
         * the adapter only after all adds.
         */
        public void add(InnerMovie entry){
            cardList.add(entry);
        }
    }

    //Simple inner class for Card view
    private class InnerMovie
    {
        /**
         * Holds one session's values exactly as the backend sent them, as strings; dates and times
         * are not parsed.
         */
        String session_id, session_name, session_date, session_time, session_image, session_type;
        String country, state, city;

        public InnerMovie(String Session_id, String Session_name, String Session_date, String Session_time, String Session_image,
                            String Session_type, String Country, String State, String City) {
            this.session_id = Session_id;
            this.session_name = Session_name;
            this.session_date = Session_date;
            this.session_time = Session_time;
            this.session_image = Session_image;
            this.session_type = Session_type;
            this.country = Country;
            this.state = State;
            this.city = City;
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
    }

    //View Holder for Card View Adapter
    private class MainViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layoutProgram;
        ImageView imgSession;
        TextView txtSessionName, txtDate, txtTime, txtType;

        /**
         * Looks up each card view once per holder, so rebinding while scrolling avoids repeated
         * findViewById calls.
         */
        MainViewHolder(View itemView) {
            super(itemView);

            layoutProgram = itemView.findViewById(R.id.layoutProgram);
            imgSession = itemView.findViewById(R.id.imgSession);
            txtSessionName = itemView.findViewById(R.id.txtSessionName);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtType = itemView.findViewById(R.id.txtType);
        }
    }
}
