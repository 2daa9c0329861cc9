/*
 * Fetches the "new" list from the video library service and shows each entry as a thumbnail card
 * that opens the player when tapped. onCreateView reads the stored user, sets up a vertical
 * RecyclerView and calls getNewVideos. getNewVideos shows a progress dialog, builds a fresh
 * CustomAdapter and posts {"tag":"new"} through Volley. The response callback turns each element
 * of the posts array into an InnerMovie, adds it to that adapter and then attaches the adapter;
 * the success, empty and error paths each dismiss the dialog. The activity captured in onAttach,
 * which the fragment lifecycle runs before onCreateView, is shared by the dialog, request queue,
 * Glide and click intents.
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
 * A single list screen, created through newInstance, which passes no arguments.
 */
public class FragmentVideoPreference extends Fragment {

    /**
     * Filled from the "user_id" entry of DBHelper.getUserDetails in onCreateView; null when the
     * map has no such key.
     */
    String strUserId;
    /**
     * Set only in onAttach and used as the Context for every helper, request, image load and
     * intent below.
     */
    Activity activity;
    ViewDialog viewDialog;
    /**
     * Replaced by a new, empty instance on each getNewVideos call, so a recreated view starts with
     * no rows instead of repeating old ones.
     */
    CustomAdapter customAdapter;

    LinearLayoutManager mLayoutManager;

    RecyclerView recycler_videos_pref;

    public static FragmentVideoPreference newInstance() {
        FragmentVideoPreference fragment = new FragmentVideoPreference();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity context is kept; for any other context activity stays null and each
        // later use receives that null.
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
        View view = inflater.inflate(R.layout.fragment_video_preference, container, false);

        DBHelper databaseHelper = new DBHelper(activity);
        HashMap<String, String> user = databaseHelper.getUserDetails();
        strUserId = user.get("user_id");

        recycler_videos_pref = (RecyclerView) view.findViewById(R.id.recycler_videos_pref);
        recycler_videos_pref.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(activity);
        recycler_videos_pref.setLayoutManager(mLayoutManager);
        // customAdapter is still null on this first pass because getNewVideos creates it
        // afterwards; the filled adapter is attached again in the response callback.
        recycler_videos_pref.setAdapter(customAdapter);
        getNewVideos();

        return view;
    }

    private void getNewVideos() {
        // With no connection nothing happens: no dialog, no request and no message, so the list
        // stays empty.
        if (InternetCheck.isConnected(activity)) {
            viewDialog = new ViewDialog(activity);
            viewDialog.show();

            // Created before the request is queued so the callback always has an adapter to add
            // to.
            customAdapter = new CustomAdapter(activity, R.layout.card_vide_library);

            RequestQueue requestQueue = RequestQueues.get(activity);
            JSONObject request = new JSONObject();

            try {
                // The only body field sent; the sibling viewed-videos fragment posts "most_viewed"
                // to the same endpoint instead.
                request.put("tag", "new");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.POST, "https://api.example/arhamvijja/apis/getVideosLibrary.php", request, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // isNull is true both when "posts" is absent and when it is JSON null;
                            // that branch only dismisses the dialog, with no message and no change
                            // to visibility.
                            if (!response.isNull("posts")) {
                                viewDialog.dismiss();

                                recycler_videos_pref.setVisibility(View.VISIBLE);

                                JSONArray jsonArray = null;
                                try {
                                    jsonArray = response.getJSONArray("posts");

                                    // Example: a posts array of three objects gives indices 0, 1
                                    // and 2, three InnerMovie rows, and getItemCount then returns
                                    // 3.
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        // getString throws JSONException when a key is missing and
                                        // converts numbers to text, so a views value of 42 arrives
                                        // as "42".
                                        InnerMovie item = new InnerMovie(jsonObject.getString("video_library_id"),
                                                jsonObject.getString("video_library_name"),
                                                jsonObject.getString("video_library_path"),
                                                jsonObject.getString("video_library_image"),
                                                jsonObject.getString("video_library_views"),
                                                jsonObject.getString("video_library_likes"));

                                        customAdapter.add(item);

                                    }

                                    // Attaching after the loop lets RecyclerView read the finished
                                    // list in one go; no notify call is made while items are
                                    // added.
                                    recycler_videos_pref.setAdapter(customAdapter);

                                } catch (JSONException e) {
                                    // Reached when "posts" is not an array or an element lacks a
                                    // key; rows added before the failure stay in customAdapter,
                                    // but the setAdapter call above is skipped.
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
                            // Volley calls this after the last attempt fails or times out, on the
                            // main thread, so the dialog and toast can be touched here.
                            error.printStackTrace();
                            viewDialog.dismiss();
                            Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                        }
                    });

            // The timeout is in milliseconds: 30 * 1000 / 1000 = 30 seconds before the first
            // attempt times out. DefaultRetryPolicy grows the timeout by the backoff multiplier on
            // each retry.
            int socketTimeout = 30 * 1000;//30 seconds
            // With Volley's defaults of one retry and a multiplier of 1, the retry's timeout is 30
            // s + 30 s × 1 = 60 s, so at most two attempts are made.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjectRequest.setRetryPolicy(policy);
            // Bypasses Volley's response cache so each call asks the server for a current list.
            jsonObjectRequest.setShouldCache(false);
            requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * Looks up the two child views once per inflated row, so binding only sets their content.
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
     * Keeps InnerMovie rows in insertion order, which is the order of the posts array.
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
            // Inflates the same card layout for every viewType, so all rows share one layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_vide_library, parent, false);
            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {
            final InnerMovie movie = cardList.get(position);

            // The thumbnail address is the fixed service base with the item's image path appended
            // as given, so that path must be relative to the base.
            Glide.with(activity)
                    .load("https://api.example/arhamvijja/" + movie.getVideo_library_image())
                    .into(holder.imgThumbnail);

            // The listener is set again on every bind, so a recycled holder opens the movie it
            // currently shows, captured here as the final movie.
            holder.layoutVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // VideoPlay receives these four extras by key; the views and likes values are
                    // not passed on.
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
     * Holds one posts element; all six values are kept as the strings getString returned.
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
