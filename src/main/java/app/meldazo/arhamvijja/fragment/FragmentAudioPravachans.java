/*
 * Shows a vertical list of audio library entries of type "Pravachans" fetched from a remote JSON
 * service, and opens GuidedPlay for the tapped entry. Each time the view is created it reads the
 * stored user details, sets up the RecyclerView and sends a Volley POST while a ViewDialog is
 * shown; every callback path of a sent request dismisses that dialog. The reply's "posts" array
 * becomes InnerMovie objects that are appended to a fresh CustomAdapter, and only after the loop
 * is the adapter attached, so the rows appear in one step. The inner classes share the outer
 * activity field for Glide and for starting GuidedPlay.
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

public class FragmentAudioPravachans extends Fragment {

    RecyclerView recycler_audio_pravachan;
    LinearLayoutManager mLayoutManager;
    CustomAdapter customAdapter;
    /**
     * Created anew on each request and read by the Volley callbacks, which dismiss whichever
     * dialog the latest call stored here.
     */
    ViewDialog viewDialog;
    /**
     * Host captured in onAttach; DBHelper, the layout manager, the request queue, Glide and the
     * GuidedPlay intent all use it, so it stays null if the host context is not an Activity.
     */
    Activity activity;
    String strUserId;

    /**
     * Takes no arguments and sets no bundle, so what the fragment lists depends only on the fixed
     * request body in getAudioPravachan.
     */
    public static FragmentAudioPravachans newInstance() {
        FragmentAudioPravachans fragment = new FragmentAudioPravachans();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the context is not an Activity the field keeps its previous value.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.activity_audio_pravachan, viewGroup, false);

        // Runs after onAttach, so activity is already set; HashMap.get leaves strUserId null when
        // the stored details have no "user_id" key.
        DBHelper db = new DBHelper(activity);
        HashMap<String, String> map = db.getUserDetails();
        strUserId = map.get("user_id");

        recycler_audio_pravachan = view.findViewById(R.id.recycler_audio_pravachan);
        // Tells RecyclerView that item changes never resize the list view itself.
        recycler_audio_pravachan.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(activity);
        recycler_audio_pravachan.setLayoutManager(mLayoutManager);
        // On the first view customAdapter is still null, so the list starts with no adapter; on a
        // recreated view it still holds the earlier adapter until the response swaps in a new one.
        recycler_audio_pravachan.setAdapter(customAdapter);

        // Starts a network load on every view creation, so returning to this fragment reloads the
        // list.
        getAudioPravachan();

        return view;
    }

    /**
     * Sends {"audio_library_type":"Pravachans"} as the POST body and fills a new adapter from the
     * reply; when InternetCheck reports no connection it does nothing, with no dialog or message.
     */
    private void getAudioPravachan() {
        if (InternetCheck.isConnected(activity)) {
            viewDialog = new ViewDialog(activity);
            viewDialog.show();
            // A new adapter per call means entries from an earlier load are not carried over.
            customAdapter = new CustomAdapter(activity, R.layout.card_audio_library);
            RequestQueue requestQueue = RequestQueues.get(activity);
            JSONObject object = new JSONObject();
            try {
                object.put("audio_library_type", "Pravachans");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, "https://audio-library.example/arhamvijja/apis/getAudioLibrary.php", object,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // isNull is true both when "posts" is absent and when it is JSON null;
                            // then only the dialog is dismissed and the list keeps the adapter it
                            // had.
                            if (response.isNull("posts")) {
                                viewDialog.dismiss();
                            } else {
                                viewDialog.dismiss();
                                // Made visible before parsing, so the list stays shown even when
                                // the catch below runs.
                                recycler_audio_pravachan.setVisibility(View.VISIBLE);
                                try {
                                    JSONArray jsonArray = response.getJSONArray("posts");
                                    // Each element needs all eight keys: getString throws
                                    // JSONException on a missing one, which ends the loop early.
                                    // It also turns numbers into text, so a time of 15 arrives as
                                    // "15".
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
                                        // Appends without notifying the adapter; this works
                                        // because the adapter is attached only after the loop.
                                        customAdapter.add(innerMovie);
                                    }
                                    // Attaching here is what renders the rows; if parsing threw,
                                    // this is skipped and entries already added are never shown.
                                    recycler_audio_pravachan.setAdapter(customAdapter);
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
                    // Connection failures, timeouts after the retry and HTTP error statuses all
                    // end here, leaving the list as it was.
                    error.printStackTrace();
                    viewDialog.dismiss();
                    Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                }
            });
            // 30 * 1000 ms gives a 30-second first timeout with one retry; Volley grows the timeout
            // by timeout × multiplier, so with multiplier 1 the retry waits up to 60 seconds.
            getRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // With caching off every call goes to the server instead of reusing a stored reply.
            getRequest.setShouldCache(false);
            requestQueue.add(getRequest);
        }
    }

    /**
     * Holds the four views of one card_audio_library row, looked up once per holder so binding
     * does not repeat findViewById.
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
     * Keeps entries in arrival order, so adapter position i is index i in cardList.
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
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_audio_library, viewGroup, false);
            return new MainViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MainViewHolder mainViewHolder, int i) {
            final InnerMovie movie = cardList.get(i);
            Glide.with(activity).load("https://audio-library.example/arhamvijja/" + movie.getAudio_library_image()).into(mainViewHolder.imgAudio);
            mainViewHolder.txtName.setText(movie.getAudio_library_name());
            // A time of "15" is shown as "15 mins".
            mainViewHolder.txtTime.setText(movie.getAudio_library_time() + " mins");
            // Set again on every bind and capturing this position's entry, so a recycled row
            // always opens the entry it currently shows.
            mainViewHolder.layoutAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // GuidedPlay receives the entry's name, time, id, audio path as "music" and
                    // description, with "by" and "language" as empty strings.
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
         * Does not call notifyItemInserted, so items added after the adapter is attached would not
         * appear until something refreshes it.
         */
        public void add(InnerMovie cardItem) {
            cardList.add(cardItem);
        }
    }

    /**
     * One element of the "posts" array with every field kept as the string the server sent; the
     * constructor's parameter order must match the getString calls in the response handler.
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
         * The same value feeds both the row's "mins" label and the "time" extra.
         */
        public String getAudio_library_time() {
            return audio_library_time;
        }
    }
}
