/*
 * Shows the sessions of one sub-program as a list in which every row is marked locked. onCreate
 * reads the user id from DBHelper and the title and sub_program_id from the launching intent, then
 * calls getCuratedDetails. That method POSTs both ids and fills a fresh CustomAdapter from the
 * "posts" array of the reply. CustomAdapter keeps InnerMovie rows and binds them into
 * MainViewHolder views, and tapping any row only shows a locked notice whose button closes the
 * screen. The loading dialog held in viewDialog is shared by the request callbacks and onDestroy.
 */
package app.meldazo.arhamvijja;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CuratedDetails extends AppCompatActivity {

    /**
     * Loading dialog for the request; it stays null when getCuratedDetails finds no connection,
     * which is why onDestroy checks it before dismissing.
     */
    ViewDialog viewDialog;
    Bundle bundle;
    /**
     * strUserId comes from the local user record, while strTitle and strSubProgramId come from
     * intent extras read once in onCreate.
     */
    String strUserId,strTitle,strSubProgramId;
    TextView txtTitle;
    RecyclerView recycler_curated_details;
    LinearLayoutManager mLayoutManager;
    /**
     * Built anew by each getCuratedDetails call and attached to the list only after the reply has
     * been parsed.
     */
    CustomAdapter customAdapter;

    /**
     * Views must be found before getCuratedDetails runs, because its reply callback writes into
     * recycler_curated_details. The launching intent must carry extras with "title" and
     * "sub_program_id", since getExtras is used without a check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curated_details);

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_curated_details);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DBHelper dbHelper = new DBHelper(CuratedDetails.this);
        HashMap<String,String> user = dbHelper.getUserDetails();
        // The id is sent unchanged in the request body; if the map has no "user_id" entry the
        // value is null and JSONObject.put leaves the key out.
        strUserId = user.get("user_id");

        bundle = getIntent().getExtras();
        strTitle = bundle.getString("title");
        strSubProgramId=bundle.getString("sub_program_id");

        txtTitle = findViewById(R.id.txtTitle);

        recycler_curated_details = (RecyclerView)findViewById(R.id.recycler_curated_details);
        recycler_curated_details.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recycler_curated_details.setLayoutManager(mLayoutManager);
        // customAdapter is still null at this point, so the list shows nothing until the reply
        // handler attaches the adapter it built.
        recycler_curated_details.setAdapter(customAdapter);

        txtTitle.setText(strTitle);
        getCuratedDetails();
    }

    /**
     * Loads the sessions only when InternetCheck reports a connection; otherwise it returns
     * without a dialog or message and the list stays empty.
     */
    private void getCuratedDetails(){
        if (InternetCheck.isConnected(CuratedDetails.this)) {
            viewDialog = new ViewDialog(CuratedDetails.this);
            viewDialog.show();

            // A new adapter per call means rows are never appended to an earlier result; whatever
            // adapter is attached stays on screen until the reply replaces it.
            customAdapter = new CustomAdapter(CuratedDetails.this, R.layout.card_curated_details);

            String urlIndex = "https://api.example/app/apis/getCuratedSessionDetails.php";

            RequestQueue requestQueue = RequestQueues.get(CuratedDetails.this);

            JSONObject requestBody = new JSONObject();

            try {
                requestBody.put("user_id", strUserId);
                requestBody.put("sub_program_id", strSubProgramId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest obreqtest = new JsonObjectRequest(Request.Method.POST, urlIndex, requestBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // isNull is true both when "posts" is absent and when it holds JSON null;
                    // either way the dialog closes and no rows are shown.
                    if (response.isNull("posts")) {
                        viewDialog.dismiss();
                    } else {
                        viewDialog.dismiss();
                        recycler_curated_details.setVisibility(View.VISIBLE);

                        try {
                            JSONArray jsonArray = response.getJSONArray("posts");
                            // getString throws JSONException when a field is missing, so one bad
                            // entry ends the loop; rows added before it stay in customAdapter but
                            // never appear, because the setAdapter call below is skipped.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                InnerMovie al_innerAdmin = new InnerMovie(jsonObject.getString("session_id"),
                                        jsonObject.getString("session_name"), jsonObject.getString("session_date"),
                                        jsonObject.getString("session_time"), jsonObject.getString("session_image"),
                                        jsonObject.getString("session_type"), jsonObject.getString("sub_program_id"),
                                        jsonObject.getString("country"), jsonObject.getString("state"),
                                        jsonObject.getString("city"));

                                customAdapter.add(al_innerAdmin);
                            }

                            // Attaching after the loop lets the RecyclerView read the complete
                            // list at once, so no notify call is needed.
                            recycler_curated_details.setAdapter(customAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            viewDialog.dismiss();
                            // Only a malformed reply shows this message; a network failure in the
                            // error listener below closes the dialog without one.
                            Toast.makeText(CuratedDetails.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                // Timeouts and HTTP error statuses end here once Volley's retries are used up; the
                // dialog closes and the list stays empty.
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    viewDialog.dismiss();
                }
            });

            // Each attempt waits up to 30 * 1000 = 30000 ms, and Volley's default retry count and
            // backoff multiplier decide how many further attempts follow and how their timeouts
            // grow.
            obreqtest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // With caching off, every call reaches the server instead of reusing a stored reply.
            obreqtest.setShouldCache(false);

            requestQueue.add(obreqtest);
        }
    }

    /**
     * One session entry as ten strings taken unchanged from the reply; binding reads the name,
     * date, time, type and image.
     */
    private class InnerMovie {
        String session_id,session_name,session_date,session_time,session_image,session_type,sub_program_id,
                country,state,city;

        public InnerMovie(String session_id, String session_name, String session_date, String session_time,
                          String session_image, String session_type, String sub_program_id, String country,
                          String state, String city) {
            this.session_id = session_id;
            this.session_name = session_name;
            this.session_date = session_date;
            this.session_time = session_time;
            this.session_image = session_image;
            this.session_type = session_type;
            this.sub_program_id = sub_program_id;
            this.country = country;
            this.state = state;
            this.city = city;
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

        public String getSub_program_id() {
            return sub_program_id;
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

    /**
     * Adapter over a list that only grows through add, which does not notify observers, so rows
     * have to be added before the adapter is attached, as getCuratedDetails does.
     */
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {
        List<InnerMovie> al_chapters;
        Context context;
        int card_all_categories;

        CustomAdapter(Activity activity, int card_all_categories) {
            al_chapters = new ArrayList<>();
            this.context=activity;
            this.card_all_categories = card_all_categories;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the inflated card to itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_curated_details, parent, false);
            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            final InnerMovie singleMovie = al_chapters.get(position);

            // Every row shows the lock icon, matching the click handler below that treats all
            // sessions as locked.
            holder.imgLocked.setVisibility(View.VISIBLE);


            // session_image is a relative path appended to the fixed base address; a value of
            // "img/a.jpg" makes Glide load the base followed by img/a.jpg.
            Glide.with(CuratedDetails.this).load("https://api.example/app/" + singleMovie.getSession_image()).into(holder.imgSession);
            holder.txtSessionName.setText(singleMovie.getSession_name());
            holder.txtDate.setText(singleMovie.getSession_date());
            holder.txtTime.setText(singleMovie.getSession_time());
            holder.txtType.setText(singleMovie.getSession_type());

            // The dialog cannot be dismissed by tapping outside, so the user must press Ok, which
            // also calls onBackPressed and leaves this screen.
            holder.layoutProgram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CuratedDetails.this);
                    builder.setTitle("Locked");
                    builder.setMessage("Curated sessions are locked you will be noticed once unlocked")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    onBackPressed();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return al_chapters.size();
        }

        public void add(InnerMovie object) {
            al_chapters.add(object);
        }
    }

    /**
     * Looks up a card's views once per inflation, so each bind only sets values.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {
        ImageView imgSession,imgLocked;
        TextView txtSessionName,txtDate,txtTime,txtType;
        RelativeLayout layoutProgram;

        MainViewHolder(View itemView) {
            super(itemView);

            layoutProgram = (RelativeLayout)itemView.findViewById(R.id.layoutProgram);
            imgSession = (ImageView)itemView.findViewById(R.id.imgSession);
            txtSessionName = (TextView) itemView.findViewById(R.id.txtSessionName);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            txtType = (TextView) itemView.findViewById(R.id.txtType);
            imgLocked = (ImageView)itemView.findViewById(R.id.imgLocked);
        }
    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and is handled like the back key; other
     * items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //respond to menu item selection
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Delegates to the default behaviour, which finishes the activity; the locked-row dialog
     * relies on this to close the screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * viewDialog is null when no request was started, hence the null check.
     */
    @Override
    protected void onDestroy() {
        // The loading dialog may still show when the user leaves before the reply
        if (viewDialog != null) {
            viewDialog.dismiss();
        }
        super.onDestroy();
    }
}
