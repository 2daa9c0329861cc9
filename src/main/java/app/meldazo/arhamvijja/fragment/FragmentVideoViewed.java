/*
 * Fetches the "most_viewed" list from the video library service and lists each entry as a tappable
 * thumbnail that starts the player. onCreateView loads the stored user, prepares a vertical
 * RecyclerView and calls getMostViewedVideos. getMostViewedVideos shows a progress dialog, makes a
 * new CustomAdapter and posts {"tag":"most_viewed"} with Volley. On success every element of the
 * posts array becomes an InnerMovie added to that adapter, which is then attached; every outcome
 * dismisses the dialog. The Activity kept by onAttach serves as the Context for the dialog, queue,
 * Glide and intents.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.arhamvijja.Connectivity.DBHelper;
import app.meldazo.arhamvijja.Connectivity.InternetCheck;
import app.meldazo.arhamvijja.Connectivity.RequestQueues;
import app.meldazo.arhamvijja.Connectivity.ViewDialog;
import app.meldazo.arhamvijja.R;
import app.meldazo.arhamvijja.VideoPlay;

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

/**
 * One list screen built through newInstance, which sets no arguments.
 */
public class FragmentVideoViewed extends Fragment {

    /**
     * Taken from the "user_id" entry that DBHelper.getUserDetails returns; null if that key is
     * absent.
     */
    String strUserId;
    /**
     * Assigned in onAttach only, and shared by every Context-taking call in this fragment.
     */
    Activity activity;
    ViewDialog viewDialog;
    /**
     * A fresh, empty adapter is made on each getMostViewedVideos call, so rows never accumulate
     * across view recreations.
     */
    CustomAdapter customAdapter;

    LinearLayoutManager mLayoutManager;

    RecyclerView recycler_viewed_videos;

    public static FragmentVideoViewed newInstance() {
        FragmentVideoViewed fragment = new FragmentVideoViewed();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A non-Activity context is ignored, leaving activity null for all later uses.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_video_viewed, container, false);

        DBHelper databaseHelper = new DBHelper(activity);
        HashMap<String, String> user = databaseHelper.getUserDetails();
        strUserId = user.get("user_id");

        recycler_viewed_videos = (RecyclerView) view.findViewById(R.id.recycler_viewed_videos);
        recycler_viewed_videos.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(activity);
        recycler_viewed_videos.setLayoutManager(mLayoutManager);
        // customAdapter is null at this point since it is only built inside getMostViewedVideos;
        // the response callback attaches the filled one.
        recycler_viewed_videos.setAdapter(customAdapter);
        getMostViewedVideos();

        return view;
    }

    private void getMostViewedVideos() {
        // Offline, the method returns without a dialog, request or toast, leaving the list empty.
        if (InternetCheck.isConnected(activity)) {
            viewDialog = new ViewDialog(activity);
            viewDialog.show();

            // Built before queuing so the response callback has an adapter to fill.
            customAdapter = new CustomAdapter(activity, R.layout.card_vide_library);

            RequestQueue requestQueue = RequestQueues.get(activity);
            JSONObject request = new JSONObject();

            try {
                // This tag is what separates this request from the "new" one the preference
                // fragment sends to the same endpoint.
                request.put("tag", "most_viewed");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.POST, "https://api.example/arhamvijja/apis/getVideosLibrary.php", request, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // isNull covers a missing key and a JSON null alike; either way the
                            // dialog closes silently and the list is not made visible.
                            if (!response.isNull("posts")) {
                                viewDialog.dismiss();

                                recycler_viewed_videos.setVisibility(View.VISIBLE);

                                JSONArray jsonArray = null;
                                try {
                                    jsonArray = response.getJSONArray("posts");

                                    // Example: five posts give indices 0 to 4, five rows, and
                                    // getItemCount returns 5.
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        // Each getString throws when its key is missing and
                                        // renders numeric values as text, so likes of 7 become
                                        // "7".
                                        InnerMovie item = new InnerMovie(jsonObject.getString("video_library_id"),
                                                jsonObject.getString("video_library_name"),
                                                jsonObject.getString("video_library_path"),
                                                jsonObject.getString("video_library_image"),
                                                jsonObject.getString("video_library_views"),
                                                jsonObject.getString("video_library_likes"));

                                        customAdapter.add(item);

                                    }

                                    // The adapter is attached only once the loop finishes, so
                                    // RecyclerView reads the complete list without notify calls.
                                    recycler_viewed_videos.setAdapter(customAdapter);

                                } catch (JSONException e) {
                                    // Runs for a non-array "posts" or an element missing a key;
                                    // rows added before the error remain in customAdapter, but the
                                    // attach above does not happen.
                                    e.printStackTrace();
                                    viewDialog.dismiss();
                                    Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                viewDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley delivers this on the main thread once all attempts have
                            // failed or timed out.
                            error.printStackTrace();
                            viewDialog.dismiss();
                            Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                        }
                    });

            // 30 * 1000 ms is 30 seconds. Each retry extends the timeout by the backoff multiplier,
            // so a retry waits longer than the first try.
            int socketTimeout = 30 * 1000;//30 seconds
            // Volley's default of one retry with multiplier 1 gives the second attempt 30 s + 30 s
            // × 1 = 60 s, for at most two attempts in total.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjectRequest.setRetryPolicy(policy);
            // Disables Volley's cache so the list is always fetched from the server.
            jsonObjectRequest.setShouldCache(false);
            requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * Resolves the card's container and thumbnail once per inflated view so binds skip the
     * lookups.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layoutVideo;
        ImageView imgThumbnail;

        MainViewHolder (View itemView) {
            super(itemView);

            layoutVideo = (RelativeLayout) itemView.findViewById(R.id.layoutVideo);
            imgThumbnail = (ImageView) itemView.findViewById(R.id.imgThumbnail);
        }
    }

    /**
     * Stores InnerMovie rows in the order the posts array listed them.
     */
    private class CustomAdapter extends RecyclerView.Adapter<MainViewHolder> {

        int card_all_categories;
        List<InnerMovie> cardList = new ArrayList<>();
        Context context;

        CustomAdapter(Activity activity, int card_all_categories) {
            this.context = activity;
            this.card_all_categories = card_all_categories;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The card layout is inflated regardless of viewType, giving every row the same
            // layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_vide_library, parent, false);
            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            final InnerMovie movie = cardList.get(position);

            // The image path is appended unchanged to the fixed service base, so it must be given
            // relative to that base.
            Glide.with(activity)
                    .load("https://api.example/arhamvijja/" + movie.getVideo_library_image())
                    .into(holder.imgThumbnail);

            // Setting the listener on each bind ties a recycled holder to the movie it now
            // displays, held here as the final movie.
            holder.layoutVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only id, image, name and path travel to VideoPlay, under these four keys;
                    // views and likes stay behind.
                    Intent i = new Intent(activity, VideoPlay.class);
                    i.putExtra("strVideoId", movie.getVideo_library_id());
                    i.putExtra("strVideoImage", movie.getVideo_library_image());
                    i.putExtra("strVideoName", movie.getVideo_library_name());
                    i.putExtra("strVideoLink", movie.getVideo_library_path());
                    startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        public void add(InnerMovie cardItem) {
            cardList.add(cardItem);
        }
    }

    /**
     * One posts element, with all six values stored as the strings getString produced.
     */
    private class InnerMovie {
        String video_library_id;
        String video_library_name;
        String video_library_path;
        String video_library_image;
        String video_library_views;
        String video_library_likes;

        public InnerMovie(String video_library_id, String video_library_name, String video_library_path,
                          String video_library_image, String video_library_views, String video_library_likes) {

            this.video_library_id = video_library_id;
            this.video_library_name = video_library_name;
            this.video_library_path = video_library_path;
            this.video_library_image = video_library_image;
            this.video_library_views = video_library_views;
            this.video_library_likes = video_library_likes;
        }

        public String getVideo_library_id() {
            return video_library_id;
        }

        public String getVideo_library_name() {
            return video_library_name;
        }

        public String getVideo_library_path() {
            return video_library_path;
        }

        public String getVideo_library_image() {
            return video_library_image;
        }

        public String getVideo_library_views() {
            return video_library_views;
        }

        public String getVideo_library_likes() {
            return video_library_likes;
        }
    }

}
