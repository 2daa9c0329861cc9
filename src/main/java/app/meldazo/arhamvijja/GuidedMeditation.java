/*
 * Guided meditation screen with two tabs, by Gurudev and by trainer, opening on the first one
 * listed.
 */
package app.meldazo.arhamvijja;

import androidx.fragment.app.Fragment;

import app.meldazo.arhamvijja.fragment.FragmentByGurudev;
import app.meldazo.arhamvijja.fragment.FragmentByTrainer;

public class GuidedMeditation extends TabsActivity {

    public GuidedMeditation() {
        super(R.layout.activity_guided_meditation, R.id.toolbar_guided, R.id.containerGuided, R.id.txtGurudev, R.id.txtTrainer);
    }

    @Override
    Fragment fragmentFor(int tabId) {
        // Any id other than txtGurudev gives the trainer fragment.
        return tabId == R.id.txtGurudev ? FragmentByGurudev.newInstance() : FragmentByTrainer.newInstance();
    }
}
