/*
 * Lists every audio library entry by posting the type "all" to a remote JSON service, and opens
 * GuidedPlay for the entry the user taps. On view creation it reads the stored user details, sets
 * up a vertical RecyclerView and starts the request while a ViewDialog is shown, which each
 * callback of a sent request dismisses. Parsed "posts" become InnerMovie objects added to a new
 * CustomAdapter that is attached only once the loop finishes. The inner holder, adapter and model
 * classes share the outer activity field for image loading and for starting GuidedPlay.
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

public class FragmentAudioPreference extends Fragment {

    RecyclerView recycler_audio_pref;
    LinearLayoutManager mLayoutManager;
    CustomAdapter customAdapter;
    /**
     * Set by getAudioLibrary before the request is queued, then dismissed from the response and
     * error callbacks.
     */
    ViewDialog viewDialog;
    /**
     * Captured in onAttach and used for the database helper, layout manager, request queue, Glide
     * and intents; stays null when the host context is not an Activity.
     */
    Activity activity;
    String strUserId;

    /**
     * Builds the fragment with no arguments, so the list shown depends only on the fixed "all"
     * request body.
     */
    public static FragmentAudioPreference newInstance() {
        FragmentAudioPreference fragment = new FragmentAudioPreference();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A non-Activity context leaves the field unchanged.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_audio_preference, viewGroup, false);

        // onAttach has run by now, so activity is set; strUserId is null when the stored map lacks
        // "user_id".
        DBHelper db = new DBHelper(activity);
        HashMap<String, String> map = db.getUserDetails();
        strUserId = map.get("user_id");

        recycler_audio_pref = view.findViewById(R.id.recycler_audio_pref);
        // Lets RecyclerView skip relayout of its own size when items change.
        recycler_audio_pref.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(activity);
        recycler_audio_pref.setLayoutManager(mLayoutManager);
        // customAdapter is created only in getAudioLibrary, so the first view gets null here;
        // the populated adapter replaces it once the response arrives.
        recycler_audio_pref.setAdapter(customAdapter);
        // Called on every view creation, so coming back to this fragment fetches the list again.
        getAudioLibrary();

        return view;
    }

    /**
     * Does nothing at all when InternetCheck reports no connection: no dialog, no request, no
     * message.
     */
    private void getAudioLibrary() {
        if (InternetCheck.isConnected(activity)) {
            viewDialog = new ViewDialog(activity);
            viewDialog.show();
            // A fresh adapter per request, so a reload never shows entries from an earlier
            // response.
            customAdapter = new CustomAdapter(activity, R.layout.card_audio_library);
            RequestQueue requestQueue = RequestQueues.get(activity);
            JSONObject object = new JSONObject();
            try {
                object.put("audio_library_type", "all");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, "https://audio-library.example/arhamvijja/apis/getAudioLibrary.php", object,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // True when "posts" is missing or JSON null; the dialog closes and the
                            // list keeps its current adapter.
                            if (response.isNull("posts")) {
                                viewDialog.dismiss();
                            } else {
                                viewDialog.dismiss();
                                // Shown before parsing, so it stays visible even if parsing fails
                                // below.
                                recycler_audio_pref.setVisibility(View.VISIBLE);
                                try {
                                    JSONArray jsonArray = response.getJSONArray("posts");
                                    // All eight keys are required per element; a missing one makes
                                    // getString throw and stops the loop. Numeric values come back
                                    // as text, e.g. 20 becomes "20".
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        InnerMovie innerMovie = new InnerMovie(
                                                jsonObject.getString("audio_library_id"),
                                                jsonObject.getString("audio_library_name"),
                                                jsonObject.getString("audio_library_desc"),
                                                jsonObject.getString("audio_library_path"),
                                                jsonObject.getString("audio_library_image"),
                                                jsonObject.getString("audio_library_views"),
                                                jsonObject.getString("audio_library_likes"),
                                                jsonObject.getString("audio_library_time")
                                        );
                                        // No change notification is sent; the rows appear because
                                        // setAdapter runs after the loop.
                                        customAdapter.add(innerMovie);
                                    }
                                    // This call renders the list; when parsing throws it is
                                    // skipped and the partly filled adapter is never attached.
                                    recycler_audio_pref.setAdapter(customAdapter);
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
                    // Reached on connection failure, on timeout after the retry, and on HTTP error
                    // statuses; the list is not changed.
                    error.printStackTrace();
                    viewDialog.dismiss();
                    Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                }
            });
            // 30 * 1000 ms is a 30-second first timeout plus one retry; with multiplier 1 Volley
            // doubles the timeout, so the retry may take up to 60 seconds.
            getRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Disables Volley's response cache so each load asks the server again.
            getRequest.setShouldCache(false);
            requestQueue.add(getRequest);
        }
    }

    /**
     * Caches the row's container, image and two text views so onBindViewHolder can set them
     * without searching the view tree.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutAudio;
        ImageView imgAudio;
        TextView txtName, txtTime;

        MainViewHolder(View itemView) {
            super(itemView);
            layoutAudio = itemView.findViewById(R.id.layoutAudio);
            imgAudio = itemView.findViewById(R.id.imgAudio);
            txtName = itemView.findViewById(R.id.txtName);
            txtTime = itemView.findViewById(R.id.txtTime);
        }
    }

    /**
     * Holds entries in the order they were parsed; adapter position i maps to cardList index i.
     */
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {
        List<InnerMovie> cardList = new ArrayList<>();
        Context context;
        int card_all_categories;

        CustomAdapter(Activity context, int card_all_categories) {
            this.context = context;
            this.card_all_categories = card_all_categories;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflates card_audio_library directly, the same layout passed to the constructor.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_audio_library, viewGroup, false);
            return new MainViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MainViewHolder mainViewHolder, int i) {
            final InnerMovie movie = cardList.get(i);
            Glide.with(activity).load("https://audio-library.example/arhamvijja/" + movie.getAudio_library_image()).into(mainViewHolder.imgAudio);
            mainViewHolder.txtName.setText(movie.getAudio_library_name());
            // A stored time of "20" is displayed as "20 mins".
            mainViewHolder.txtTime.setText(movie.getAudio_library_time() + " mins");
            // Replaced on each bind and bound to this position's entry, so a reused holder never
            // opens a stale item.
            mainViewHolder.layoutAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes name, time, id, description and the audio path as "music"; "by" and
                    // "language" are always empty strings here.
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
         * Appends without notifying observers, so it is meant to be called before the adapter is
         * attached.
         */
        public void add(InnerMovie cardItem) {
            cardList.add(cardItem);
        }
    }

    /**
     * One parsed "posts" element, each field stored as a string; argument order in the constructor
     * must match the parse call.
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

        /**
         * Read for both the row's time label and the "time" extra sent to GuidedPlay.
         */
        public String getAudio_library_time() {
            return audio_library_time;
        }
    }
}
