/*
 * Fetches the sub-programs of one main program from the server and shows them as tappable cards in
 * a vertical RecyclerView. newInstance stores the main program id in the fragment arguments, and
 * onAttach keeps the host Activity, which every later step uses as its Context. onCreateView
 * builds the list and at once calls getFamilyPrograms, which posts the id, fills a fresh
 * CustomAdapter with one InnerMovie per entry of the reply's posts array and only then attaches
 * it. Binding a card loads its image with Glide and sets a tap that opens ActivityProgramDetails
 * with a tag chosen from the card's name.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.meldazo.arhamvijja.ActivityProgramDetails;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the sub-programs of one main program (family "2", meditation "1") as cards, loaded once from
 * the server when the view is created; tapping a card opens ActivityProgramDetails for nine known
 * program names.
 */
public class FragmentFamily extends Fragment {

    /**
     * Host Activity captured in onAttach; it stays null if the context is not an Activity. The
     * connectivity check, request queue, dialog, adapter, Glide and intents all depend on it.
     */
    Activity activity;
    /**
     * Progress dialog of the latest request; the response handlers close their own captured copy
     * rather than reading this field.
     */
    ViewDialog viewDialog;

    RecyclerView recycler_family_programs;
    /**
     * Adapter of the most recent load, replaced by getFamilyPrograms before each request starts.
     */
    CustomAdapter customAdapter;
    LinearLayoutManager mLayoutManager;

    /**
     * Creating the fragment through this factory is required, because getFamilyPrograms reads the
     * id back from getArguments() and a fragment without arguments gets null there.
     */
    public static FragmentFamily newInstance(String mainProgramId) {
        FragmentFamily fragment = new FragmentFamily();
        Bundle args = new Bundle();
        args.putString("main_program_id", mainProgramId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fragment_family, container, false);

        recycler_family_programs = (RecyclerView) view.findViewById(R.id.recycler_family_programs);
        // The list's own size does not depend on its content, so adapter changes do not force it
        // to be measured again.
        recycler_family_programs.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(activity);
        recycler_family_programs.setLayoutManager(mLayoutManager);
        // the adapter is still empty here; it is set again once the programs are loaded
        recycler_family_programs.setAdapter(customAdapter);

        // Runs on every onCreateView, so each newly created view sends a fresh request.
        getFamilyPrograms();
        return view;
    }


    /**
     * Posts the main program id and fills the list from the reply; with no connection it does
     * nothing, leaving the list empty and showing no message.
     */
    private void getFamilyPrograms(){
        if(InternetCheck.isConnected(activity)) {
            //Show Progress Dialog
            viewDialog = new ViewDialog(activity);
            viewDialog.show();
            // Captured locally so the callbacks close the dialog this request opened, even if a
            // later call has replaced viewDialog.
            final ViewDialog dialog = viewDialog;

            // A new adapter per request, which only this request's reply fills, keeps rows from
            // an earlier load from being appended twice.
            customAdapter = new CustomAdapter(activity, R.layout.card_programs);
            final CustomAdapter adapter = customAdapter;
            RequestQueue queue = RequestQueues.get(activity);

            JSONObject json1 = new JSONObject();

            try {
                // The id is sent as a string, not a number; the server selects the sub-programs by
                // it.
                json1.put("main_program_id", getArguments().getString("main_program_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest final_list = new JsonObjectRequest(Request.Method.POST,
                    "https://backend.example/app/apis/getPrograms.php",
                    json1, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    // isNull is true both when posts is absent and when it is JSON null; either
                    // way the dialog closes and the list is left as it was.
                    if (response.isNull("posts")) {
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        recycler_family_programs.setVisibility(View.VISIBLE);
                        try {
                            JSONArray movies = response.getJSONArray("posts");
                            // Each entry must have all four string keys. A missing key throws
                            // JSONException, which ends the loop before setAdapter runs, so
                            // nothing from this reply is shown even if earlier rows were already
                            // added.
                            for (int i = 0; i < movies.length(); i++) {
                                JSONObject jObject = movies.getJSONObject(i);
                                // create an InnerMovie object from the JSONObject
                                InnerMovie m2 = new InnerMovie(jObject.getString("sub_program_id"),
                                        jObject.getString("sub_prog_name"),
                                        jObject.getString("sub_prog_image"),
                                        jObject.getString("sub_prog_desc"));
                                // add created object to the adapter's list
                                adapter.add(m2);
                            }
                            // Attached only after every row is in, so the adapter needs no change
                            // notifications.
                            recycler_family_programs.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            Toast.makeText(activity, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP errors only close the dialog; the list keeps its previous
                    // state and the user sees no message.
                    error.printStackTrace();
                    dialog.dismiss();
                }
            });

            // Timeout 30 seconds with 1 retry; with DEFAULT_BACKOFF_MULT of 1 the retry waits
            // 30 + 30 × 1 = 60 seconds, so the dialog can stay up about 90 seconds in the worst
            // case.
            final_list.setRetryPolicy(new DefaultRetryPolicy(
                    30 * 1000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Caching is off, so every load goes to the server instead of reusing an earlier
            // reply.
            final_list.setShouldCache(false);
            queue.add(final_list);
        }
    }

    /**
     * Keeps the rows of one load in cardList. Rows are only ever appended, never removed, which is
     * why each request builds a new adapter.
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
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the card_programs layout, and there is a single view type.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_programs, parent, false);
            return new MainViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MainViewHolder holder, int position) {

            final InnerMovie movie = cardList.get(position);
            // The reply holds a relative image path that is appended to the server's app base
            // address; Glide ties the load to the host Activity's lifecycle.
            Glide.with(activity).load("https://backend.example/app/" +
                    movie.getSub_prog_image()).into(holder.imgProgram);
            holder.txtProgramName.setText(movie.getSub_prog_name());
            holder.txtProgramDesc.setText(movie.getSub_prog_desc());

            // A new listener is set on each bind and replaces the one from the row's previous
            // position, so a recycled card opens the program it now shows.
            holder.layoutProgram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The exact, case-sensitive display name selects the tag sent to
                    // ActivityProgramDetails, and a name outside these nine cases makes the tap do
                    // nothing. Every case sends the same three extras, and only the tag differs: a
                    // card named "Parenting" sends tag "parenting", title "Parenting" and its own
                    // sub_program_id.
                    switch (movie.getSub_prog_name()) {
                        case "Blissful Couple":
                            Intent intent2 = new Intent(activity, ActivityProgramDetails.class);
                            intent2.putExtra("tag", "blissful");
                            intent2.putExtra("title", movie.getSub_prog_name());
                            intent2.putExtra("sub_program_id", movie.getSub_program_id());
                            startActivity(intent2);
                            break;
                        case "Garb Sadhana":
                            Intent intent3 = new Intent(activity, ActivityProgramDetails.class);
                            intent3.putExtra("tag", "garb");
                            intent3.putExtra("title", movie.getSub_prog_name());
                            intent3.putExtra("sub_program_id", movie.getSub_program_id());
                            startActivity(intent3);
                            break;
                        case "Parenting":
                            Intent intent4 = new Intent(activity, ActivityProgramDetails.class);
                            intent4.putExtra("tag", "parenting");
                            intent4.putExtra("title", movie.getSub_prog_name());
                            intent4.putExtra("sub_program_id", movie.getSub_program_id());
                            startActivity(intent4);
                            break;
                        case "Happy Family":
                            Intent intent5 = new Intent(activity, ActivityProgramDetails.class);
                            intent5.putExtra("tag", "happy");
                            intent5.putExtra("title", movie.getSub_prog_name());
                            intent5.putExtra("sub_program_id", movie.getSub_program_id());
                            startActivity(intent5);
                            break;
                        case "Arham Purushkar Meditation":
                            Intent intent6 = new Intent(activity, ActivityProgramDetails.class);
                            intent6.putExtra("tag", "purushkar");
                            intent6.putExtra("title", movie.getSub_prog_name());
                            intent6.putExtra("sub_program_id", movie.getSub_program_id());
                            startActivity(intent6);
                            break;
                        case "Arham Ashtamangal Meditation":
                            Intent intent7 = new Intent(activity, ActivityProgramDetails.class);
                            intent7.putExtra("tag", "ashtamangal");
                            intent7.putExtra("title", movie.getSub_prog_name());
                            intent7.putExtra("sub_program_id", movie.getSub_program_id());
                            startActivity(intent7);
                            break;
                        case "Arham Discover Yourself":
                            Intent intent8 = new Intent(activity, ActivityProgramDetails.class);
                            intent8.putExtra("tag", "discover");
                            intent8.putExtra("title", movie.getSub_prog_name());
                            intent8.putExtra("sub_program_id", movie.getSub_program_id());
                            startActivity(intent8);
                            break;
                        case "Arham Secret of Karma":
                            Intent intent9 = new Intent(activity, ActivityProgramDetails.class);
                            intent9.putExtra("tag", "karma");
                            intent9.putExtra("title", movie.getSub_prog_name());
                            intent9.putExtra("sub_program_id", movie.getSub_program_id());
                            startActivity(intent9);
                            break;
                        case "Arham Yog":
                            Intent intent10 = new Intent(activity, ActivityProgramDetails.class);
                            intent10.putExtra("tag", "arhamYog");
                            intent10.putExtra("title", movie.getSub_prog_name());
                            intent10.putExtra("sub_program_id", movie.getSub_program_id());
                            startActivity(intent10);
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return cardList.size();
        }

        /**
         * Appends without notifying the list; callers add all rows before the adapter is attached.
         */
        public void add(InnerMovie m) {
            cardList.add(m);
        }
    }

    /**
     * One sub-program row holding the four strings read from a posts entry, passed to the
     * constructor in the order id, name, image path, description.
     */
    private class InnerMovie {
        String sub_program_id, sub_prog_name, sub_prog_image, sub_prog_desc;

        public InnerMovie(String sub_program_id, String sub_prog_name, String sub_prog_image, String sub_prog_desc)
        {
            this.sub_program_id = sub_program_id;
            this.sub_prog_name = sub_prog_name;
            this.sub_prog_image = sub_prog_image;
            this.sub_prog_desc = sub_prog_desc;
        }

        public String getSub_program_id() {
            return sub_program_id;
        }

        public String getSub_prog_name() {
            return sub_prog_name;
        }

        public String getSub_prog_image() {
            return sub_prog_image;
        }

        public String getSub_prog_desc() {
            return sub_prog_desc;
        }
    }

    /**
     * Looks up the card's child views once per created row, so binding does not search the view
     * tree again.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layoutProgram;
        ImageView imgProgram;
        TextView txtProgramName, txtProgramDesc;

        MainViewHolder(View itemView) {
            super(itemView);
            layoutProgram = (RelativeLayout) itemView.findViewById(R.id.layoutProgram);
            imgProgram = (ImageView) itemView.findViewById(R.id.imgProgram);
            txtProgramName = (TextView) itemView.findViewById(R.id.txtProgramName);
            txtProgramDesc = (TextView) itemView.findViewById(R.id.txtProgramDesc);
        }
    }
}
