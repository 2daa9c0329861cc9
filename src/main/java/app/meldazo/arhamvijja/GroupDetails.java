/*
 * Lists the groups of one type, chosen by the "tag" extra, with a Join or Joined label per group,
 * and lets the user join a group after confirming. getGroups POSTs the user id and the tag as
 * group_type and rebuilds a CustomAdapter from the "posts" array. A confirmed join calls
 * updateUserGroup, whose success dialog calls getGroups again, so the row then reads Joined. Both
 * requests share the viewDialog field, each replacing it with a new loading dialog before sending
 * and dismissing it in its callbacks.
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
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetails extends AppCompatActivity {

    /**
     * Shared by getGroups and updateUserGroup; callbacks dismiss whatever dialog the field holds
     * when they run.
     */
    ViewDialog viewDialog;
    String strUserId;
    /**
     * Replaced by the "tag" extra in onCreate and sent to the server as group_type.
     */
    String strTag = "";
    Bundle bundle;
    TextView txtTitle;
    CustomAdapter customAdapter;
    LinearLayoutManager mLayoutManager;
    RecyclerView recycler_groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_group_details);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DBHelper dbHelper = new DBHelper(GroupDetails.this);
        HashMap<String,String> user = dbHelper.getUserDetails();
        strUserId = user.get("user_id");

        bundle = getIntent().getExtras();
        strTag = bundle.getString("tag");

        txtTitle = findViewById(R.id.txtTitle);

        recycler_groups = (RecyclerView)findViewById(R.id.recycler_groups);
        recycler_groups.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recycler_groups.setLayoutManager(mLayoutManager);
        // customAdapter is still null here; the list fills only when getGroups attaches the
        // adapter it builds.
        recycler_groups.setAdapter(customAdapter);

        // Any tag other than "meditation" gets the social title, while the tag itself still goes
        // to the server unchanged.
        if (strTag.equals("meditation")){
            txtTitle.setText("Meditation Group");
        } else {
            txtTitle.setText("Social Group");
        }

        getGroups();
    }

    /**
     * Runs only when connected; offline it returns with no dialog or message. A new adapter per
     * call makes the reload after joining replace the rows rather than add to them.
     */
    private void getGroups(){
        if (InternetCheck.isConnected(GroupDetails.this)) {
            viewDialog = new ViewDialog(GroupDetails.this);
            viewDialog.show();

            customAdapter = new CustomAdapter(GroupDetails.this, R.layout.card_group_details);

            String urlIndex = "https://api.example/app/apis/getGroups.php";

            RequestQueue requestQueue = RequestQueues.get(GroupDetails.this);

            JSONObject requestBody = new JSONObject();

            try {
                requestBody.put("user_id", strUserId);
                requestBody.put("group_type", strTag);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest obreqtest = new JsonObjectRequest(Request.Method.POST, urlIndex, requestBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // A reply without "posts", or with JSON null there, leaves whatever adapter is
                    // attached unchanged.
                    if (response.isNull("posts")) {
                        viewDialog.dismiss();
                    } else {
                        viewDialog.dismiss();
                        recycler_groups.setVisibility(View.VISIBLE);

                        try {
                            JSONArray jsonArray = response.getJSONArray("posts");
                            // getString throws on a missing field and ends the loop; rows parsed
                            // so far never appear because setAdapter is skipped, and unlike the
                            // network error path no message is shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Argument order must match the constructor: name, description,
                                // image, id, then the joined flag.
                                InnerMovie al_innerAdmin = new InnerMovie(jsonObject.getString("group_name"),
                                        jsonObject.getString("group_desc"), jsonObject.getString("group_image"),
                                        jsonObject.getString("group_id"), jsonObject.getString("joined"));

                                customAdapter.add(al_innerAdmin);
                            }

                            recycler_groups.setAdapter(customAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            viewDialog.dismiss();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                // Network failures and error statuses, after Volley's retries, close the dialog
                // and show a short toast.
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    viewDialog.dismiss();
                    Toast.makeText(GroupDetails.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                }
            });

            // Each attempt waits up to 30 * 1000 = 30000 ms, with Volley's default retry count and
            // backoff; caching is off so every load asks the server.
            obreqtest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            obreqtest.setShouldCache(false);

            requestQueue.add(obreqtest);
        }
    }

    /**
     * One group entry as five strings from the reply; binding reads the name, the id and the
     * joined flag.
     */
    private class InnerMovie {
        String group_name,group_desc,group_image,group_id,joined;

        public InnerMovie(String group_name, String group_desc, String group_image, String group_id, String joined) {
            this.group_name = group_name;
            this.group_desc = group_desc;
            this.group_image = group_image;
            this.group_id = group_id;
            this.joined = joined;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getGroup_desc() {
            return group_desc;
        }

        public void setGroup_desc(String group_desc) {
            this.group_desc = group_desc;
        }

        public String getGroup_image() {
            return group_image;
        }

        public void setGroup_image(String group_image) {
            this.group_image = group_image;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getJoined() {
            return joined;
        }

        public void setJoined(String joined) {
            this.joined = joined;
        }
    }

    /**
     * Same append-then-attach pattern as the load: add does not notify observers, so rows go in
     * before the adapter is set on the list.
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
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_group_details, parent, false);
            return new MainViewHolder(view);
        }

        /**
         * For example, joined "no" shows Join and opens the confirm dialog on tap, while "yes" or
         * any other text shows Joined with no click action.
         */
        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            final InnerMovie singleMovie = al_chapters.get(position);

            holder.txtGroupName.setText(singleMovie.getGroup_name());
            if (singleMovie.getJoined().equals("no")){
                holder.txtStatus.setText("Join");
            } else {
                holder.txtStatus.setText("Joined");
            }

            // The same test on the joined flag decides which click handler the status gets.
            if (singleMovie.getJoined().equals("no")) {
                holder.txtStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(GroupDetails.this);
                        builder.setTitle("Do you wish to join group");
                        builder.setCancelable(false)
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // singleMovie was captured when the row was bound, so the
                                        // id sent is that of the tapped row.
                                        updateUserGroup(singleMovie.getGroup_id());
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            } else {
                // Clearing is needed because holders are recycled: a holder last bound to a Join
                // row would otherwise keep a listener that joins the group of its earlier row.
                holder.txtStatus.setOnClickListener(null);
            }
        }

        /**
         * Sends the join for one group id with the same connection check, timeout and caching
         * rules as getGroups; offline it does nothing visible.
         */
        private void updateUserGroup(String group_id){
            if (InternetCheck.isConnected(GroupDetails.this)) {
                viewDialog = new ViewDialog(GroupDetails.this);
                viewDialog.show();

                String url = "https://api.example/app/apis/joinGroup.php";

                RequestQueue requestQueue = RequestQueues.get(GroupDetails.this);

                JSONObject jsonObjname = new JSONObject();
                try {
                    jsonObjname.put("user_id", strUserId);
                    jsonObjname.put("group_id", group_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JsonObjectRequest obreqtest1 = new JsonObjectRequest(Request.Method.POST, url, jsonObjname, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed first so the dialog is closed whichever branch follows.
                        viewDialog.dismiss();
                        try {
                            // Only the exact string "success" counts; any other value shows the
                            // error dialog, and a missing "posts" key throws and ends in the catch
                            // with no message.
                            if (response.getString("posts").equals("success")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(GroupDetails.this);
                                builder.setTitle("Success");
                                builder.setMessage("You will receive updates related to your groups sooner")
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                    // Reloading rebuilds the list from the server, so
                                                    // the joined row now shows Joined and loses its
                                                    // click handler.
                                                    getGroups();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(GroupDetails.this);
                                builder.setTitle("Error");
                                builder.setMessage("Please Try Again")
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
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
                        error.printStackTrace();
                        viewDialog.dismiss();
                        Toast.makeText(GroupDetails.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                    }
                });

                // Retry and caching settings match those of getGroups.
                obreqtest1.setRetryPolicy(new DefaultRetryPolicy(30 * 1000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                obreqtest1.setShouldCache(false);

                requestQueue.add(obreqtest1);
            }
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
     * Finds the card's views once, so each bind only sets text and listeners.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutBuddies;
        TextView txtGroupName,txtStatus;

        MainViewHolder(View itemView) {
            super(itemView);

            layoutBuddies = (LinearLayout)itemView.findViewById(R.id.layoutBuddies);
            txtGroupName = (TextView)itemView.findViewById(R.id.txtGroupName);
            txtStatus = (TextView)itemView.findViewById(R.id.txtStatus);
        }
    }

    /**
     * The up arrow is handled like the back key; other items go to the superclass.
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
