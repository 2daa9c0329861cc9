/*
 * Shows the guided meditations tagged "gurudev" as a scrolling list of cards, fetched from a
 * remote JSON API, and opens the player screen when a card is tapped. When the view is built, the
 * user id is read from the local database, the RecyclerView is set up, and a POST request carrying
 * that id is queued while a progress dialog shows. On success, each entry of the "posts" array
 * becomes an InnerMovie in a fresh CustomAdapter, which is then attached to the list.
 * MainViewHolder caches each card's views, and the adapter fills them and starts GuidedPlay with
 * the item's fields as extras. The host activity stored in onAttach serves as the context for
 * every step, so onAttach must run before onCreateView.
 */
package app.meldazo.arhamvijja.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.arhamvijja.Connectivity.DBHelper;
import app.meldazo.arhamvijja.Connectivity.InternetCheck;
import app.meldazo.arhamvijja.Connectivity.RequestQueues;
import app.meldazo.arhamvijja.Connectivity.ViewDialog;
import app.meldazo.arhamvijja.GuidedPlay;
import app.meldazo.arhamvijja.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentByGurudev extends Fragment {
    RecyclerView recycler_gurudev;
    /**
     * Read in onCreateView before getGuidedGurudev runs, because the request body is built from
     * it; it is null when the stored user details have no "user_id" entry.
     */
    String strUserId;
    /**
     * Set only when the attached context is an Activity; otherwise it stays null and null is what
     * the database helper, connectivity check, dialog and toasts receive.
     */
    Activity activity;
    /**
     * Replaced on every fetch; both callbacks dismiss whichever dialog this field holds when they
     * run, not the one created for their own request.
     */
    ViewDialog viewDialog;
    /**
     * Null until the first fetch starts; each fetch swaps in a new empty adapter that the success
     * callback later fills and attaches.
     */
    CustomAdapter customAdapter;
    LinearLayoutManager mLayoutManager;

    /**
     * Passes no arguments bundle; everything shown is loaded over the network once the view
     * exists.
     */
    public static FragmentByGurudev newInstance() {
        FragmentByGurudev fragment = new FragmentByGurudev();
        return fragment;
    }

    /**
     * Keeps the host activity for later use as the context of every call in this fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            activity = (Activity) context;
        }
    }

    /**
     * Only defers to the superclass; nothing is restored from savedInstanceState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_guided_gurudev, container, false);

        DBHelper dbHelper = new DBHelper(activity);
        // The user id must be in place before getGuidedGurudev builds the request body below.
        HashMap<String, String> user = dbHelper.getUserDetails();
        strUserId = user.get("user_id");

        recycler_gurudev = (RecyclerView) view.findViewById(R.id.recycler_gurudev);
        // Lets RecyclerView skip re-measuring itself when its items change, which assumes the
        // list's size does not depend on its content.
        recycler_gurudev.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(activity);
        recycler_gurudev.setLayoutManager(mLayoutManager);
        // On the first creation customAdapter is still null, so the list starts with no adapter
        // and stays empty until the success callback attaches the filled one; on a rebuilt view it
        // reattaches the adapter from the previous fetch.
        recycler_gurudev.setAdapter(customAdapter);

        getGuidedGurudev();

        return view;
    }

    /**
     * When there is no connection it returns at once: no dialog, no request and no message, so the
     * list stays empty.
     */
    private void getGuidedGurudev(){
        if (InternetCheck.isConnected(activity)) {

            viewDialog = new ViewDialog(activity);
            viewDialog.show();
            // A fresh adapter per fetch means entries from an earlier fetch are not carried into
            // the new list.
            customAdapter = new CustomAdapter(activity, R.layout.card_guided);

            // Each call adds its request to the app's one shared queue.
            RequestQueue queue = RequestQueues.get(activity);

            // The body becomes {"user_id": <id>, "guided_meditation_by": "gurudev"}; put throws
            // only for a null key or a non-finite number, so the catch is not reached with these
            // literal keys.
            JSONObject param1 = new JSONObject();
            try {
                param1.put("user_id", strUserId);
                param1.put("guided_meditation_by", "gurudev");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Volley delivers both listeners on the main thread, so they may touch views directly.
            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, "https://api.example/arhamvijja/apis/getGuidedMeditation.php", param1, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // isNull is true when "posts" is missing or JSON null; that path only closes
                    // the dialog, leaving the adapter unattached and the list's visibility
                    // unchanged.
                    if (response.isNull("posts")) {

                        viewDialog.dismiss();
                    } else {
                        viewDialog.dismiss();
                        // The list is made visible only on this path.
                        recycler_gurudev.setVisibility(View.VISIBLE);

                        try {
                            JSONArray contacts = response.getJSONArray("posts");
                            for (int i = 0; i < contacts.length(); i++) {

                                JSONObject data = contacts.getJSONObject(i);

                                // getString turns non-string values into text, so a numeric time
                                // of 15 becomes "15"; a missing key throws and ends the whole
                                // loop.
                                String guided_meditation_id = data.getString("guided_meditation_id");
                                String guided_meditation_title = data.getString("guided_meditation_title");
                                String guided_meditation_msg = data.getString("guided_meditation_msg");
                                String guided_meditation_music = data.getString("guided_meditation_music");
                                String guided_meditation_time = data.getString("guided_meditation_time");
                                String guided_meditation_language = data.getString("guided_meditation_language");
                                String guided_meditation_by = data.getString("guided_meditation_by");


                                // add does not notify the adapter, which is why the adapter is
                                // attached only after the loop.
                                customAdapter.add(new InnerMovie(guided_meditation_id, guided_meditation_title, guided_meditation_msg, guided_meditation_music, guided_meditation_time, guided_meditation_language, guided_meditation_by));
                            }

                            // Attaching after the loop makes the RecyclerView read the full count
                            // at once; with three posts getItemCount returns 3 and three cards are
                            // bound.
                            recycler_gurudev.setAdapter(customAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            viewDialog.dismiss();
                            Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                // Receives network and HTTP failures, and also a ParseError when the reply body is
                // not a JSON object.
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    viewDialog.dismiss();
                    Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                }
            });
            // 30 * 1000 ms is 30 seconds. With one retry and a multiplier of 1.0, Volley grows the
            // retry timeout to 30000 + 30000 * 1.0 = 60000 ms. The error listener can
            // therefore fire only after about 90 seconds in total.
            int socketTimeout = 30 * 1000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            request_json.setRetryPolicy(policy);
            // The reply is not stored in Volley's cache, so each fetch goes to the network.
            request_json.setShouldCache(false);
            // Queuing is asynchronous; getGuidedGurudev returns before any callback runs.
            queue.add(request_json);
        }
    }

    /**
     * Serves cards from cardList, which grows only through add, one entry per post in reply order.
     */
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {

        Context context;
        int card_all_categories;
        List<InnerMovie> cardList = new ArrayList<>();

        CustomAdapter(Activity context, int card_all_categories) {
            this.context = context;
            this.card_all_categories = card_all_categories;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates card_guided itself on every call rather than using the layout id passed to
            // the constructor.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_guided, parent, false);
            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, final int position) {
            // Positions run from 0 to getItemCount() - 1, matching indexes in cardList.
            final InnerMovie movie = cardList.get(position);

            holder.txtTopic.setText(movie.getGuided_meditation_title());
            // The byline is a fixed label; the item's own guided_meditation_by value is passed
            // only as the "by" extra on tap.
            holder.txtBy.setText("By :- Gurudev");
            holder.txtLanguage.setText("Language :- "+movie.getGuided_meditation_language());
            // A time of "15" shows as "15 mins".
            holder.txtMins.setText(movie.getGuided_meditation_time()+" mins");

            // The listener is set again on every bind because holders are reused for other
            // positions; the captured movie is always the item at this position.
            holder.layoutGuided.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment's startActivity is used, which needs the fragment to still be
                    // attached when the card is tapped.
                    Intent intent = new Intent(activity, GuidedPlay.class);
                    // These extra keys are the names the receiving screen must look up to read the
                    // values.
                    intent.putExtra("topic", movie.getGuided_meditation_title());
                    intent.putExtra("by", movie.getGuided_meditation_by());
                    intent.putExtra("time", movie.getGuided_meditation_time());
                    intent.putExtra("language", movie.getGuided_meditation_language());
                    intent.putExtra("id", movie.getGuided_meditation_id());
                    intent.putExtra("music", movie.getGuided_meditation_music());
                    intent.putExtra("desc", movie.getGuided_meditation_msg());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        public void add(InnerMovie contact) {
            cardList.add(contact);
        }
    }

    /**
     * Holds one post's seven fields as text, exactly as getString returned them.
     */
    private class InnerMovie {
        /**
         * The constructor overwrites every field, so these empty-string defaults never show; only
         * music has no default.
         */
        String guided_meditation_id="";
        String guided_meditation_title="";
        String guided_meditation_msg="";
        String guided_meditation_music;
        String guided_meditation_time="";
        String guided_meditation_language="";
        String guided_meditation_by="";

        public InnerMovie(String guided_meditation_id, String guided_meditation_title, String guided_meditation_msg, String guided_meditation_music, String guided_meditation_time, String guided_meditation_language, String guided_meditation_by) {
            this.guided_meditation_id = guided_meditation_id;
            this.guided_meditation_title = guided_meditation_title;
            this.guided_meditation_msg = guided_meditation_msg;
            this.guided_meditation_music = guided_meditation_music;
            this.guided_meditation_time = guided_meditation_time;
            this.guided_meditation_language = guided_meditation_language;
            this.guided_meditation_by = guided_meditation_by;
        }

        public String getGuided_meditation_id() {
            return guided_meditation_id;
        }

        public String getGuided_meditation_title() {
            return guided_meditation_title;
        }

        public String getGuided_meditation_msg() {
            return guided_meditation_msg;
        }

        public String getGuided_meditation_music() {
            return guided_meditation_music;
        }

        public String getGuided_meditation_time() {
            return guided_meditation_time;
        }

        public String getGuided_meditation_language() {
            return guided_meditation_language;
        }

        public String getGuided_meditation_by() {
            return guided_meditation_by;
        }
    }

    /**
     * Looks up each card's views once per holder, so binding needs no further findViewById calls.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {


        LinearLayout layoutGuided;

        TextView txtTopic;
        TextView txtBy;
        TextView txtLanguage;
        TextView txtMins;

        MainViewHolder(View view) {
            super(view);

            // Each cast must match the view type in card_guided, or creating a holder throws
            // ClassCastException.
            layoutGuided = (LinearLayout) view.findViewById(R.id.layoutGuided);

            txtTopic = (TextView) view.findViewById(R.id.txtTopic);
            txtBy = (TextView) view.findViewById(R.id.txtBy);
            txtLanguage = (TextView) view.findViewById(R.id.txtLanguage);
            txtMins = (TextView) view.findViewById(R.id.txtMins);

        }
    }
}
