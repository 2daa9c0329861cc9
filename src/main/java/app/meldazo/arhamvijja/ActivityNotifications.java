/*
 * Shows the signed-in user's notifications in a list and lets the user accept or reject buddy
 * requests from it. onCreate reads the user id from the local database, sets up the toolbar and
 * RecyclerView, then calls getNotifications. getNotifications POSTs the id, builds a fresh
 * CustomAdapter, fills it with InnerMovie rows parsed from the "posts" array and attaches it. Rows
 * of type "buddy" show accept and reject controls, which call updateBuddyRequest to post the new
 * status; once the user dismisses the result dialog, the list is reloaded through
 * getNotifications. The viewDialog field is shared by both requests: each request puts a new
 * progress dialog in it, and the callbacks dismiss it.
 */
package app.meldazo.arhamvijja;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class ActivityNotifications extends AppCompatActivity {

    /**
     * Progress dialog for the request in flight; each request replaces it with a new instance, and
     * the response and error callbacks dismiss whichever dialog the field holds when they run.
     */
    ViewDialog viewDialog;
    RecyclerView recycler_noti;
    LinearLayoutManager mLayoutManager;
    /**
     * Built anew by each connected getNotifications call; until then it is null.
     */
    CustomAdapter customAdapter;

    /**
     * Signed-in user's id from the local database; sent as user_id when loading and as
     * requested_user_id when answering a buddy request.
     */
    String strUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        DBHelper dbHelper = new DBHelper(this);
        HashMap<String, String> user = dbHelper.getUserDetails();

        // If the stored details have no "user_id" entry this is null, and null is what both
        // requests then send.
        strUserId = user.get("user_id");

        Toolbar toolbar_noti = (Toolbar) findViewById(R.id.toolbar_noti);
        setSupportActionBar(toolbar_noti);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recycler_noti = (RecyclerView) findViewById(R.id.recycler_noti);
        // The list's own size does not depend on how many rows the adapter holds.
        recycler_noti.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(ActivityNotifications.this);
        recycler_noti.setLayoutManager(mLayoutManager);

        // customAdapter is still null here, so the list has no adapter until the getNotifications
        // response attaches one.
        recycler_noti.setAdapter(customAdapter);

        getNotifications();
    }

    /**
     * Does nothing, and shows nothing, when InternetCheck reports no connection. Each call starts
     * from a new empty adapter, so a reload after a buddy update replaces the rows instead of
     * appending to the old ones.
     */
    private void getNotifications() {

        if (InternetCheck.isConnected(ActivityNotifications.this)) {

            viewDialog = new ViewDialog(ActivityNotifications.this);
            viewDialog.show();

            customAdapter = new CustomAdapter(ActivityNotifications.this, R.layout.card_feeedback_noti);

            String strUrl = "https://api.example/arhamvijja/apis/getNotifications.php";
            RequestQueue queue = RequestQueues.get(this);

            JSONObject obj = new JSONObject();

            try {
                // If put fails, the exception is only printed and the request is still sent with
                // whatever obj holds.
                obj.put("user_id", strUserId);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, strUrl, obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject j) {
                    // isNull is true when "posts" is absent or JSON null; the new, empty adapter
                    // is then attached, which clears rows shown by an earlier load, for example
                    // after the last pending buddy request has been answered.
                    if (j.isNull("posts")) {
                        viewDialog.dismiss();
                        recycler_noti.setAdapter(customAdapter);
                    } else {
                        viewDialog.dismiss();
                        // Only this branch makes the list visible; the empty branch leaves
                        // visibility as the layout set it.
                        recycler_noti.setVisibility(View.VISIBLE);

                        try {
                            JSONArray jsonArray = j.getJSONArray("posts");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObject = jsonArray.getJSONObject(i);

                                // getString throws if any of these six fields is missing from a
                                // row, which ends the loop in the catch below.
                                String noti_title = jObject.getString("noti_title");
                                String noti_desc = jObject.getString("noti_desc");
                                String noti_date = jObject.getString("noti_date");
                                String noti_type = jObject.getString("noti_type");
                                String sent_by = jObject.getString("sent_by");
                                String sent_to = jObject.getString("sent_to");

                                InnerMovie iM = new InnerMovie(noti_title, noti_desc, noti_date, noti_type, sent_by, sent_to);
                                customAdapter.add(iM);
                            }
                            // Attached once, after every row is added, because add does not notify
                            // the adapter of changes.
                            recycler_noti.setAdapter(customAdapter);

                        } catch (JSONException e) {
                            // A bad row skips the setAdapter call above, so no row from this
                            // response is shown, including rows parsed before it.
                            e.printStackTrace();
                            viewDialog.dismiss();
                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    viewDialog.dismiss();
                    // Reached on network errors, non-success HTTP replies and timeouts once the
                    // retries are used up.
                    Toast.makeText(ActivityNotifications.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                }
            });

            // Each attempt waits up to 30 000 ms (30 * 1000) with Volley's default retry count and
            // backoff; caching is off, so every load asks the server again.
            jr.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jr.setShouldCache(false);
            queue.add(jr);
        }
    }

    /**
     * One notification row, holding each field as the string the server sent.
     */
    private class InnerMovie {
        String noti_title, noti_desc, noti_date, noti_type, sent_by, sent_to;

        public InnerMovie(String noti_title, String noti_desc, String noti_date, String noti_type, String sent_by, String sent_to) {

            this.noti_title = noti_title;
            this.noti_desc = noti_desc;
            this.noti_date = noti_date;
            this.noti_type = noti_type;
            this.sent_by = sent_by;
            this.sent_to = sent_to;

        }

        public String getNoti_title() {
            return noti_title;
        }

        public String getNoti_desc() {
            return noti_desc;
        }

        public String getNoti_date() {
            return noti_date;
        }

        public String getNoti_type() {
            return noti_type;
        }

        public String getSent_by() {
            return sent_by;
        }

        public String getSent_to() {
            return sent_to;
        }
    }

    /**
     * Holds the views of one card; layoutBuddyRequest wraps the accept and reject controls.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtDesc, txtDate, tv_accept, tv_reject;
        LinearLayout layoutBuddyRequest;

        MainViewHolder(View itemView) {
            super(itemView);

            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtDesc = (TextView) itemView.findViewById(R.id.txtDesc);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);

            tv_accept = (TextView) itemView.findViewById(R.id.tv_accept);
            tv_reject = (TextView) itemView.findViewById(R.id.tv_reject);

            layoutBuddyRequest = (LinearLayout) itemView.findViewById(R.id.layoutBuddyRequest);
        }

    }

    /**
     * Keeps rows in cardList in the order add is called, which is the order of the "posts" array,
     * and binds them by position.
     */
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {
        int card_all_categories;
        Context context;
        List<InnerMovie> cardList = new ArrayList<>();

        CustomAdapter(Activity context, int card_all_categories) {
            this.context = context;
            this.card_all_categories = card_all_categories;
        }

        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing false for attachToRoot leaves adding the view to the RecyclerView itself.
            View rowItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_feeedback_noti, parent, false);
            return new MainViewHolder(rowItem);
        }

        @Override
        public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {

            // Declared final so the click listeners below capture this row's sender id.
            final InnerMovie movie = cardList.get(position);

            holder.txtTitle.setText(movie.getNoti_title());
            holder.txtDesc.setText(movie.getNoti_desc());
            holder.txtDate.setText(movie.getNoti_date());

            // An exact, case-sensitive match on "buddy". Both branches set visibility because
            // holders are recycled: a holder last bound to a buddy row would otherwise keep
            // showing its controls on a plain row.
            if (movie.getNoti_type().equals("buddy")) {
                holder.layoutBuddyRequest.setVisibility(View.VISIBLE);
            } else {
                holder.layoutBuddyRequest.setVisibility(View.GONE);
            }

            // Listeners are set on every row, buddy or not, and rebinding replaces them, so a
            // recycled holder always acts on the row it now shows.
            holder.tv_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The row's sender becomes request_user_id and the signed-in user becomes
                    // requested_user_id; the reject handler below differs only in the status
                    // string "Rejected".
                    updateBuddyRequest(strUserId, movie.getSent_by(), "Accepted");
                }
            });

            holder.tv_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateBuddyRequest(strUserId, movie.getSent_by(), "Rejected");
                }
            });
        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        /**
         * Does not notify the adapter, so the caller must attach or refresh it after adding rows.
         */
        public void add(InnerMovie iM) {
            cardList.add(iM);
        }
    }

    /**
     * Does nothing when offline. The strUserId parameter shadows the field; the adapter passes the
     * field's value.
     */
    private void updateBuddyRequest(String strUserId, String strRequestUserId, String strTag) {

        if (InternetCheck.isConnected(ActivityNotifications.this)) {

            viewDialog = new ViewDialog(ActivityNotifications.this);
            viewDialog.show();

            String strUrl = "https://api.example/arhamvijja/apis/updateBuddyRequest.php";
            RequestQueue queue = RequestQueues.get(this);

            JSONObject obj = new JSONObject();

            try {
                obj.put("request_user_id", strRequestUserId);
                obj.put("requested_user_id", strUserId);
                obj.put("request_status", strTag);

                Log.d("devlog", "sent_by::" + strRequestUserId);
                Log.d("devlog", "strUserId::" + strUserId);
                Log.d("devlog", "strTag::" + strTag);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, strUrl, obj, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject j) {
                    viewDialog.dismiss();

                    try {
                        // Here "posts" is a status string, not an array. Only the exact value
                        // "success" counts; any other value leads to the error dialog, and a
                        // missing key goes to the catch.
                        String result = j.getString("posts");

                        Log.d("devlog", "result::" + result);

                        if (result.equals("success")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNotifications.this);
                            builder.setTitle("Success");
                            // The dialog is not cancelable, so the list is reloaded only when the
                            // user presses Ok.
                            builder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getNotifications();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNotifications.this);
                            builder.setTitle("Error");
                            builder.setMessage("Please Try Again.").setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The list is reloaded after an error as well, so it
                                            // shows the server's state either way.
                                            getNotifications();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse failure no dialog appears, so the list is not reloaded.
                        viewDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    viewDialog.dismiss();
                    Toast.makeText(ActivityNotifications.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                }
            });

            jr.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jr.setShouldCache(false);
            queue.add(jr);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, behaves like the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
