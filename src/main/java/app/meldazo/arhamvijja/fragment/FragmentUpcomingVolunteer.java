/*
 * Shows a vertical list of volunteer cards fetched from a remote API for the user stored on the
 * device. onCreateView reads the user id from DBHelper and wires the RecyclerView, then calls
 * getUpcomingVolunteer. That method posts the id with the tag upcoming through Volley and shows a
 * ViewDialog while waiting. The response handler turns each element of the posts array into an
 * InnerMovie, adds it to a freshly built CustomAdapter, and attaches that adapter only after the
 * loop ends; onBindViewHolder draws image, name, description and date range for each row. When
 * posts is absent or null the list is hidden and txtNo shown; network or parse failures dismiss
 * the dialog and show a toast.
 */
package app.meldazo.arhamvijja.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class FragmentUpcomingVolunteer extends Fragment {
    /**
     * Host activity captured in onAttach and used as the context for the database helper, layout
     * manager, request queue, Glide and toasts; it stays null if the fragment is attached to a
     * context that is not an Activity.
     */
    Activity activity;
    RecyclerView recycler_upcoming_vol;
    /**
     * Replaced on every getUpcomingVolunteer call, so it is null until the first request starts,
     * and a repeated request begins from an empty list instead of appending to the old one.
     */
    CustomAdapter customAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Value of the user_id entry from the stored user details, sent as the user_id field of the
     * request body.
     */
    String strUserId;
    /**
     * Empty-state message shown in place of the list when the response carries no posts.
     */
    TextView txtNo;
    /**
     * Created per request and dismissed on the success, empty and error paths alike.
     */
    ViewDialog viewDialog;
    /**
     * Takes no arguments because the fragment reads everything it needs from DBHelper and the
     * network.
     */
    public static FragmentUpcomingVolunteer newInstance() {
        return new FragmentUpcomingVolunteer();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view ;
        view = inflater.inflate(R.layout.fragment_upcoming_volunteer, container, false);
        // The user details are read once per view creation; if the returned map has no user_id
        // entry, strUserId is null and the later put leaves user_id out of the request body.
        DBHelper db=new DBHelper(activity);
        HashMap<String, String> user = db.getUserDetails();
        strUserId = user.get("user_id");

        txtNo = view.findViewById(R.id.txtNo);
        recycler_upcoming_vol = view.findViewById(R.id.recycler_upcoming_vol);
        // Declares that adapter content changes do not alter the RecyclerView's own size, so it
        // can skip re-measuring itself when rows are added.
        recycler_upcoming_vol.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(activity);
        recycler_upcoming_vol.setLayoutManager(mLayoutManager);
        // On the first creation customAdapter is still null here because getUpcomingVolunteer
        // builds it afterwards, so the list has no adapter until the success handler attaches the
        // filled one.
        recycler_upcoming_vol.setAdapter(customAdapter);
        // The fetch runs each time the view is created, so coming back to this fragment reloads
        // the list.
        getUpcomingVolunteer();
        return view;
    }

    /**
     * Does anything only when InternetCheck reports a connection; otherwise no dialog, request or
     * message appears and the list keeps whatever adapter it already had.
     */
    private void getUpcomingVolunteer() {
        if (InternetCheck.isConnected(activity)){
            viewDialog = new ViewDialog(activity);
            viewDialog.show();
            // Rows accumulate in this new adapter during parsing; it is attached only once the
            // loop has finished.
            customAdapter = new CustomAdapter(activity, R.layout.card_volunteer_details);
            RequestQueue requestQueue = RequestQueues.get(activity);
            JSONObject jsonObject = new JSONObject();
            // The body becomes {"user_id": id, "tag": "upcoming"}; with literal keys and string
            // values the catch is not expected to run, and a null id just drops the user_id key.
            try {
                jsonObject.put("user_id",strUserId);
                jsonObject.put("tag","upcoming");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String URL = "https://content.example/portal/apis/getVolunteerDetails.php";
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // isNull is true both when posts is missing and when it is JSON null, so
                    // either case shows txtNo instead of an empty list.
                    if (response.isNull("posts")){
                        viewDialog.dismiss();
                        recycler_upcoming_vol.setVisibility(View.GONE);
                        txtNo.setVisibility(View.VISIBLE);
                    }else {
                        viewDialog.dismiss();
                        recycler_upcoming_vol.setVisibility(View.VISIBLE);
                        txtNo.setVisibility(View.GONE);
                        try {
                            // getJSONArray throws if posts holds something other than an array,
                            // such as a string, which lands in the catch below.
                            JSONArray jsonArray = response.getJSONArray("posts");
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // getString throws when a key is missing and turns numbers into
                                // text, so each element needs all seven keys; one bad element
                                // stops the loop, leaving the earlier rows in the adapter but
                                // never attached.
                                InnerMovie innerMovie = new InnerMovie(
                                        jsonObject.getString("volunteer_id"),
                                        jsonObject.getString("volunteer_name"),
                                        jsonObject.getString("volunteer_image"),
                                        jsonObject.getString("volunteer_description"),
                                        jsonObject.getString("start_date"),
                                        jsonObject.getString("end_date"),
                                        jsonObject.getString("location"));
                                customAdapter.add(innerMovie);
                            }
                            // Attaching after every row is added is what makes the list appear; no
                            // notify call is needed because the RecyclerView reads the whole list
                            // from a newly set adapter.
                            recycler_upcoming_vol.setAdapter(customAdapter);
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

            // Each attempt waits up to 30 seconds; with Volley's default of one retry and a
            // backoff multiplier of 1, a timed-out request is tried once more with a 60 second
            // timeout before the error listener runs.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The response is kept out of Volley's cache, so every load goes to the server.
            jsObjRequest.setShouldCache(false);
            requestQueue.add(jsObjRequest);
        }
    }

    /**
     * Looks up the card's views once per inflated card so that binding a recycled row does not
     * repeat findViewById.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout layoutProgram;
        ImageView imgVolunteer;
        TextView txtVoluntterName,txtDesc,txtDate;
        public MainViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutProgram = itemView.findViewById(R.id.layoutProgram);
            imgVolunteer = itemView.findViewById(R.id.imgVolunteer);
            txtVoluntterName = itemView.findViewById(R.id.txtVoluntterName);
            txtDesc = itemView.findViewById(R.id.txtDesc);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }

    /**
     * List-backed adapter whose rows are only ever appended through add; the constructor arguments
     * are stored in fields.
     */
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {
        List<InnerMovie> cardList = new ArrayList<>();
        Context context;
        int card_all_categories;

        CustomAdapter(Activity context, int card_all_categories) {
            this.context = context;
            this.card_all_categories = card_all_categories;
        }

        @NonNull
        @Override
        public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row uses card_volunteer_details whatever the viewType, since all rows share
            // one layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_volunteer_details, parent, false);
            return new MainViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull final MainViewHolder holder, final int position) {
            // position is always inside cardList because getItemCount reports exactly its size.
            final InnerMovie movie = cardList.get(position);

            // volunteer_image is treated as a relative path and appended straight after portal/ in
            // the fixed base URL, so a value of uploads/a.jpg is fetched from that folder under
            // the portal.
            Glide.with(activity)
                    .load("https://content.example/portal/"+movie.getVolunteer_image())
                    .into(holder.imgVolunteer);
            holder.txtVoluntterName.setText(movie.getVolunteer_name());
            holder.txtDesc.setText(movie.getVolunteer_description());
            // Start and end are joined by a spaced dash, so a start of A and an end of B display
            // as A - B, with both strings shown as the server sent them.
            holder.txtDate.setText(movie.getStart_date() +" - "+movie.getEnd_date());

            holder.layoutProgram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        /**
         * Appends without any notify call; the parsing loop calls it only before the adapter is
         * attached, so the RecyclerView sees the full list when it is attached.
         */
        public void add(InnerMovie movie) {
            cardList.add(movie);
        }
    }
    /**
     * Holds one posts element, filled with the seven string fields in the constructor's parameter
     * order as read in the response handler.
     */
    private class InnerMovie {

        String volunteer_id;
        String volunteer_name;
        String volunteer_image;
        String volunteer_description;
        String start_date;
        String end_date;
        String location;

        public InnerMovie(String volunteer_id, String volunteer_name, String volunteer_image, String volunteer_description, String start_date, String end_date, String location) {
            this.volunteer_id = volunteer_id;
            this.volunteer_name = volunteer_name;
            this.volunteer_image = volunteer_image;
            this.volunteer_description = volunteer_description;
            this.start_date = start_date;
            this.end_date = end_date;
            this.location = location;
        }

        public String getVolunteer_id() {
            return volunteer_id;
        }

        public String getVolunteer_name() {
            return volunteer_name;
        }

        public String getVolunteer_image() {
            return volunteer_image;
        }

        public String getVolunteer_description() {
            return volunteer_description;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public String getLocation() {
            return location;
        }
    }
}
