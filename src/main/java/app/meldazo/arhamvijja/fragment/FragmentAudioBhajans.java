/*
 * Shows a list of bhajan audio entries fetched from a remote endpoint. onCreateView reads the
 * stored user id, sets up the RecyclerView and calls getAudioBhajans. When the device is online,
 * that method shows a ViewDialog and posts a JSON body. It parses the "posts" array into
 * InnerMovie items, adds them to a fresh CustomAdapter and attaches that adapter. Tapping a row
 * opens GuidedPlay with the entry's details as intent extras. The Activity captured in onAttach is
 * the Context for the database, dialog, request queue, Glide and intents.
 */
package app.meldazo.arhamvijja.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAudioBhajans extends Fragment {

    /**
     * Set only when the attached context is an Activity; otherwise it stays null for every use
     * below.
     */
    Activity activity;
    RecyclerView recycler_audio_bhajan;
    CustomAdapter customAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * user_id of the first user_info row, or null when that table is empty.
     */
    String strUserId;
    /**
     * A new dialog is made for each request, and the response callbacks dismiss the one held here.
     */
    ViewDialog viewDialog;

    public static FragmentAudioBhajans newInstance() {
        FragmentAudioBhajans fragment = new FragmentAudioBhajans();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_audio_bhajan, container, false);

        // getUserDetails opens and closes the database itself, so this helper needs no close.
        DBHelper dbHelper = new DBHelper(activity);
        HashMap<String,String> map = dbHelper.getUserDetails();
        strUserId = map.get(DBHelper.USER_ID);

        recycler_audio_bhajan = (RecyclerView)rootView.findViewById(R.id.recycler_audio_bhajan);
        // Tells the RecyclerView that its own size does not change when the adapter's contents
        // change.
        recycler_audio_bhajan.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(activity);
        recycler_audio_bhajan.setLayoutManager(mLayoutManager);
        // customAdapter is created only inside getAudioBhajans, so on the first view creation
        // this sets null. The filled adapter is attached once the response is parsed.
        recycler_audio_bhajan.setAdapter(customAdapter);
        // Runs on every view creation, so recreating the view sends a new request and builds a new
        // adapter.
        getAudioBhajans();
        return rootView;
    }

    private void getAudioBhajans(){
        // When offline, no dialog or request is made and the list stays empty with no message.
        if (InternetCheck.isConnected(activity)){
            viewDialog = new ViewDialog(activity);
            viewDialog.show();

            // Created before the request so that the response callback fills this instance.
            customAdapter = new CustomAdapter(activity,R.layout.card_audio_library);

            String URL = "https://media-host.example/arhamvijja/apis/getAudioLibrary.php";
            RequestQueue requestqueue = RequestQueues.get(activity);
            JSONObject jsonObject = new JSONObject();
            try {
                // The body sent is {"audio_library_type":"Bhajans"}.
                jsonObject.put("audio_library_type", "Bhajans");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    URL,
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // isNull is true when "posts" is missing or JSON null; the dialog
                            // closes and the list is left as it was, with no message.
                            if(response.isNull("posts")) {
                                viewDialog.dismiss();
                            }else{
                                viewDialog.dismiss();
                                recycler_audio_bhajan.setVisibility(View.VISIBLE);
                                try {
                                    JSONArray jsonArray = response.getJSONArray("posts");

                                    // Each element needs all eight keys, or getString throws and
                                    // control jumps to the catch. Items added before that stay in
                                    // the adapter, but it is not attached. Non-string values come
                                    // back as text, so 12 becomes "12".
                                    for (int i=0; i<jsonArray.length(); i++){
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        InnerMovie movie = new InnerMovie(
                                                object.getString("audio_library_id"),
                                                object.getString("audio_library_name"),
                                                object.getString("audio_library_desc"),
                                                object.getString("audio_library_path"),
                                                object.getString("audio_library_image"),
                                                object.getString("audio_library_views"),
                                                object.getString("audio_library_likes"),
                                                object.getString("audio_library_time")
                                        );
                                        customAdapter.add(movie);
                                    }
                                    // The adapter is attached only after all rows are added, so
                                    // the RecyclerView reads the full count at once.
                                    recycler_audio_bhajan.setAdapter(customAdapter);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // The dialog was already dismissed above; this second dismiss
                                    // has no further effect.
                                    viewDialog.dismiss();
                                    Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Reached on network failure, timeout after the retry, or an HTTP
                            // error status.
                            error.printStackTrace();
                            viewDialog.dismiss();
                            Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                        }
                    });
            // 30 * 1000 ms is 30 seconds per attempt, with one retry. With multiplier 1.0, Volley
            // doubles the timeout to 60 seconds for the retry.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The response is not stored in Volley's cache, so each call goes to the network.
            jsonObjectRequest.setShouldCache(false);

            requestqueue.add(jsonObjectRequest);
        }
    }

    /**
     * Items are appended through add without any notify call, so the list shows them only because
     * the adapter is attached after it is filled.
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
        public MainViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_audio_library, parent, false);
            return new MainViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MainViewHolder holder, final int position) {
            final InnerMovie movie = cardList.get(position);
            // The stored image value is appended to the base URL, so "img/a.jpg" loads from
            // ".../arhamvijja/img/a.jpg".
            Glide.
                    with(activity).
                    load("https://media-host.example/arhamvijja/"+movie.getAudio_library_image()).
                    into(holder.imgAudio);
            holder.txtName.setText(movie.getAudio_library_name());
            // A time of "12" shows as "12 mins".
            holder.txtTime.setText(movie.getAudio_library_time()+" mins");

            // Set on every bind because holders are recycled, so each listener captures the movie
            // for this position.
            holder.layoutAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "by" and "language" are sent as empty strings, and "time" is sent without
                    // the " mins" suffix shown in the row.
                    Intent intent = new Intent(activity, GuidedPlay.class);
                    intent.putExtra("topic", movie.getAudio_library_name());
                    intent.putExtra("by", "");
                    intent.putExtra("time", movie.getAudio_library_time());
                    intent.putExtra("language", "");
                    intent.putExtra("id", movie.getAudio_library_id());
                    intent.putExtra("music", movie.getAudio_library_path());
                    intent.putExtra("desc", movie.getAudio_library_desc());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        /**
         * Adds no notify call; see the note on the adapter.
         */
        public void add(InnerMovie movie) {
            cardList.add(movie);
        }
    }

    private class MainViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutAudio;
        ImageView imgAudio;
        TextView txtName;
        TextView txtTime;

        /**
         * The views are looked up once per holder, not on every bind.
         */
        MainViewHolder(View itemView) {
            super(itemView);
            layoutAudio = (LinearLayout)itemView.findViewById(R.id.layoutAudio);
            imgAudio = (ImageView)itemView.findViewById(R.id.imgAudio);
            txtName = (TextView)itemView.findViewById(R.id.txtName);
            txtTime = (TextView)itemView.findViewById(R.id.txtTime);
        }
    }

    /**
     * One element of the "posts" array, with every field kept as the string that getString
     * returned.
     */
    private class InnerMovie {
        String audio_library_id;
        String audio_library_name;
        String audio_library_desc;
        String audio_library_path;
        String audio_library_image;
        String audio_library_views;
        String audio_library_likes;
        String audio_library_time;

        public String getAudio_library_id() {
            return audio_library_id;
        }

        public String getAudio_library_name() {
            return audio_library_name;
        }

        public String getAudio_library_desc() {
            return audio_library_desc;
        }

        public String getAudio_library_path() {
            return audio_library_path;
        }

        public String getAudio_library_image() {
            return audio_library_image;
        }

        public String getAudio_library_views() {
            return audio_library_views;
        }

        public String getAudio_library_likes() {
            return audio_library_likes;
        }

        public String getAudio_library_time() {
            return audio_library_time;
        }

        public InnerMovie(String audio_library_id, String audio_library_name, String audio_library_desc, String audio_library_path, String audio_library_image, String audio_library_views, String audio_library_likes, String audio_library_time) {
            this.audio_library_id = audio_library_id;
            this.audio_library_name = audio_library_name;
            this.audio_library_desc = audio_library_desc;
            this.audio_library_path = audio_library_path;
            this.audio_library_image = audio_library_image;
            this.audio_library_views = audio_library_views;
            this.audio_library_likes = audio_library_likes;
            this.audio_library_time = audio_library_time;
        }
    }
}
