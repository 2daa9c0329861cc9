/*
 * Lists video thumbnails fetched from a video library API and opens VideoPlay when one is tapped.
 * onCreateView reads the stored user and wires a vertical RecyclerView, then calls getNewVideos,
 * which posts the tag new through Volley while a ViewDialog is shown. Each posts element becomes
 * an InnerMovie appended to a newly built CustomAdapter, and that adapter is attached only after
 * parsing completes. Each row binds a thumbnail plus a click that passes the id, image, name and
 * path to VideoPlay as Intent extras. A missing or null posts only dismisses the dialog, while
 * network or parse failures also show a toast.
 */
package app.meldazo.arhamvijja.fragment;

import android.annotation.SuppressLint;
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
import app.meldazo.arhamvijja.VideoPlay;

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

public class FragmentVideoNewly extends Fragment {
    /**
     * Set in onAttach and used as the context for the database helper, layout manager, request
     * queue, Glide, toasts and the VideoPlay Intent; it stays null when the attaching context is
     * not an Activity.
     */
    Activity activity;
    RecyclerView recycler_new_videos;
    /**
     * Rebuilt by every getNewVideos call, so it is null before the first request and a reload
     * starts from an empty list.
     */
    CustomAdapter customAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * One dialog per request, dismissed on every response and error path.
     */
    ViewDialog viewDialog;
    String strUserId;
    /**
     * Takes no arguments because the list depends only on the tag hard-coded in getNewVideos.
     */
    public static FragmentVideoNewly newInstance() {
        return new FragmentVideoNewly();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            activity=(Activity) context;
        }

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The RecyclerView looked up below must exist in activity_video_newely, or findViewById
        // returns null and the next line fails.
        View view = inflater.inflate(R.layout.activity_video_newely, container, false);
        DBHelper db=new DBHelper(activity);

        HashMap<String, String> user = db.getUserDetails();
        strUserId = user.get("user_id");

        recycler_new_videos = view.findViewById(R.id.recycler_new_videos);
        // Tells the RecyclerView that its own size does not depend on how many rows the adapter
        // holds, so appending rows does not re-measure it.
        recycler_new_videos.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(activity);
        recycler_new_videos.setLayoutManager(mLayoutManager);
        // customAdapter is still null on the first creation because getNewVideos builds it
        // afterwards, so the list shows nothing until the success handler attaches the filled
        // adapter.
        recycler_new_videos.setAdapter(customAdapter);
        // Called on each view creation, so every return to this fragment triggers a fresh request.
        getNewVideos();
        return view;
    }

    private void getNewVideos() {
        // Without a connection the method does nothing at all: no dialog, no request and no
        // message.
        if (InternetCheck.isConnected(activity)){
            viewDialog = new ViewDialog(activity);
            viewDialog.show();
            // A new adapter per request collects the parsed rows and is attached only after the
            // loop, so its add calls need no notify.
            customAdapter = new CustomAdapter(activity, R.layout.card_vide_library);
            RequestQueue requestQueue = RequestQueues.get(activity);
            JSONObject jsonObject = new JSONObject();
            try {
                // The body is {"tag": "new"}; FragmentVideoPopular posts to the same endpoint with
                // the tag popular, so the tag is the only difference between the two requests.
                jsonObject.put("tag","new");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String URL = "https://content.example/portal/apis/getVideosLibrary.php";
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // An absent or JSON-null posts only dismisses the dialog; unlike the volunteer
                    // list there is no empty-state view here, and the RecyclerView keeps whatever
                    // visibility the layout gave it.
                    if (response.isNull("posts")){
                        viewDialog.dismiss();
                    }else {
                        viewDialog.dismiss();
                        // The list is made visible only when posts is present.
                        recycler_new_videos.setVisibility(View.VISIBLE);
                        try {
                            // getJSONArray throws when posts is not an array, which sends control
                            // to the catch.
                            JSONArray jsonArray = response.getJSONArray("posts");
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // getString throws on a missing key and turns numbers into text;
                                // all six keys must be present in every element, and one bad
                                // element stops the loop so the rows already added are never
                                // attached.
                                InnerMovie innerMovie = new InnerMovie(
                                        jsonObject.getString("video_library_id"),
                                        jsonObject.getString("video_library_name"),
                                        jsonObject.getString("video_library_path"),
                                        jsonObject.getString("video_library_image"),
                                        jsonObject.getString("video_library_views"),
                                        jsonObject.getString("video_library_likes"));
                                customAdapter.add(innerMovie);
                            }
                            // The adapter is attached after the whole list is built, which is what
                            // makes the rows appear.
                            recycler_new_videos.setAdapter(customAdapter);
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

            // Each attempt waits up to 30 seconds; with Volley's default single retry and backoff
            // multiplier of 1, a timed-out request is retried once with a 60 second timeout before
            // the error listener runs.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Kept out of Volley's cache so a reload always reaches the server.
            jsObjRequest.setShouldCache(false);
            requestQueue.add(jsObjRequest);
        }
    }
    /**
     * Looks up the card's clickable container and thumbnail once per inflated card for reuse on
     * every bind.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout layoutVideo;
        ImageView imgThumbnail;

        public MainViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutVideo = itemView.findViewById(R.id.layoutVideo);
            imgThumbnail = itemView.findViewById(R.id.imgThumbnail);
        }
    }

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
            // All rows share card_vide_library, so viewType is ignored.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_vide_library, parent, false);
            return new MainViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull final MainViewHolder holder, final int position) {
            final InnerMovie movie = cardList.get(position);

            // video_library_image is appended straight after portal/ in the fixed base URL, so the
            // server value must be a path relative to that folder.
            Glide.with(activity)
                    .load("https://content.example/portal/"+movie.getVideo_library_image())
                    .into(holder.imgThumbnail);

            // A new listener is set on each bind and captures that bind's movie, so a recycled
            // card always opens the video it currently shows.
            holder.layoutVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // VideoPlay receives id, image, name and path under the strVideo keys; the
                    // image is passed as the raw relative value, not the full URL built for Glide.
                    Intent intent = new Intent(activity, VideoPlay.class);
                    intent.putExtra("strVideoId",movie.getVideo_library_id());
                    intent.putExtra("strVideoImage",movie.getVideo_library_image());
                    intent.putExtra("strVideoName",movie.getVideo_library_name());
                    intent.putExtra("strVideoLink",movie.getVideo_library_path());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        /**
         * Appends without notifying the RecyclerView; the parsing loop calls it only before the
         * adapter is attached.
         */
        public void add(InnerMovie movie) {
            cardList.add(movie);
        }
    }
    /**
     * Holds one posts element as six strings, filled in the constructor's parameter order from the
     * keys read in the response handler.
     */
    private class InnerMovie {

        String video_library_id;
        String video_library_name;
        String video_library_path;
        String video_library_image;
        String video_library_views;
        String video_library_likes;

        public InnerMovie(String video_library_id, String video_library_name, String video_library_path, String video_library_image, String video_library_views, String video_library_likes) {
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
