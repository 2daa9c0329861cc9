/*
 * Keeps six tab labels and one child container in step: a tap recolours all six labels and swaps
 * in the tapped tab's fragment through the child fragment manager. The first two tabs use the same
 * fragment class, told apart by the argument '1' or '2'. The meditation tab is selected while the
 * view is being built.
 */
package app.meldazo.arhamvijja.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.meldazo.arhamvijja.R;

/**
 * Meditate screen with six text tabs over one container. The selected tab is blue and the others
 * black.
 */
public class ProgramsFragment extends Fragment implements View.OnClickListener {
    /**
     * Filled in onCreateView; onClick reads them, so it must not run before that.
     */
    TextView
            txtMeditation,
            txtFamily,
            txtCommunity,
            txtCurated,
            txtUpcoming,
            txtPersonalised;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_programs, container, false);
        txtMeditation = view.findViewById(R.id.txtMeditation);
        txtFamily = view.findViewById(R.id.txtFamily);
        txtCommunity = view.findViewById(R.id.txtCommunity);
        txtCurated = view.findViewById(R.id.txtCurated);
        txtUpcoming = view.findViewById(R.id.txtUpcoming);
        txtPersonalised = view.findViewById(R.id.txtPersonalised);
        txtMeditation.setOnClickListener(this);
        txtFamily.setOnClickListener(this);
        txtCommunity.setOnClickListener(this);
        txtCurated.setOnClickListener(this);
        txtUpcoming.setOnClickListener(this);
        txtPersonalised.setOnClickListener(this);
        // Opens on the meditation tab; commit only schedules the child transaction, so it runs
        // after this view has been returned.
        onClick(txtMeditation);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The array holds all six labels, so only the tapped one turns blue; for example, tapping
        // Family makes Family blue and Meditation black.
        for (TextView tab : new TextView[]{txtMeditation, txtFamily, txtCommunity, txtCurated, txtUpcoming, txtPersonalised}) {
            tab.setTextColor(getResources().getColor(tab == v ? R.color.blue_text : R.color.black));
        }
        // Only these six views have this listener, so the switch always sets a fragment.
        Fragment fragment = null;
        switch (v.getId()) {
            case R.id.txtMeditation:
                fragment = FragmentFamily.newInstance("1");
                break;
            case R.id.txtFamily:
                fragment = FragmentFamily.newInstance("2");
                break;
            case R.id.txtCommunity:
                fragment = FragmentCommunity.newInstance();
                break;
            case R.id.txtCurated:
                fragment = FragmentCurated.newInstance();
                break;
            case R.id.txtUpcoming:
                fragment = FragmentUpcoming.newInstance();
                break;
            case R.id.txtPersonalised:
                fragment = FragmentPersonalised.newInstance();
                break;
        }
        // The child manager keeps these fragments inside this fragment's own container, and each
        // tap, even on the current tab, puts in a new instance.
        getChildFragmentManager().beginTransaction().replace(R.id.containerPrograms, fragment).commit();
    }
}
