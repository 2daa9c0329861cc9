/*
 * Audio library screen with Bhajans and Pravachans tabs; Bhajans is listed first, so it is the tab
 * shown on opening.
 */
package app.meldazo.arhamvijja;

import androidx.fragment.app.Fragment;

import app.meldazo.arhamvijja.fragment.FragmentAudioBhajans;
import app.meldazo.arhamvijja.fragment.FragmentAudioPravachans;

public class AudioLibrary extends TabsActivity {

    public AudioLibrary() {
        super(R.layout.activity_audio_library, R.id.toolbar_audio, R.id.containerAudio, R.id.txtBhajans, R.id.txtPravachans);
    }

    @Override
    Fragment fragmentFor(int tabId) {
        // Any id other than txtBhajans yields a new Pravachans fragment on each call.
        return tabId == R.id.txtBhajans ? FragmentAudioBhajans.newInstance() : FragmentAudioPravachans.newInstance();
    }
}
