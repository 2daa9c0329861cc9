/*
 * Inflates its layout and wires one button. The fragment keeps no state and newInstance takes no
 * arguments, so every instance behaves the same.
 */
package app.meldazo.arhamvijja.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.meldazo.arhamvijja.ActivityBecomeVolunteer;
import app.meldazo.arhamvijja.R;

/**
 * Join tab of the volunteer screen: its button opens the volunteer form.
 */
public class FragmentJoinVolunteer extends Fragment {

  public static FragmentJoinVolunteer newInstance() {
    return new FragmentJoinVolunteer();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View rootView = inflater.inflate(R.layout.fragment_join_volunteer, container, false);
    // The host activity is looked up when the button is tapped, not when the view is built.
    rootView.findViewById(R.id.btnJoin).setOnClickListener(view ->
        startActivity(new Intent(getActivity(), ActivityBecomeVolunteer.class)));
    return rootView;
  }
}
