/*
 * Video library with newly added, popular and viewed tabs; txtNew is listed first, so it is the
 * tab shown on opening.
 */
package app.meldazo.arhamvijja;

import androidx.fragment.app.Fragment;

import app.meldazo.arhamvijja.fragment.FragmentVideoNewly;
import app.meldazo.arhamvijja.fragment.FragmentVideoPopular;
import app.meldazo.arhamvijja.fragment.FragmentVideoViewed;

public class VideoLibrary extends TabsActivity {

    public VideoLibrary() {
        super(R.layout.activity_video_library, R.id.toolbar_video, R.id.containerVideo, R.id.txtNew, R.id.txtPopular, R.id.txtViewed);
    }

    @Override
    Fragment fragmentFor(int tabId) {
        // New and popular are checked in turn; any other id gives the viewed fragment.
        return tabId == R.id.txtNew ? FragmentVideoNewly.newInstance()
                : tabId == R.id.txtPopular ? FragmentVideoPopular.newInstance() : FragmentVideoViewed.newInstance();
    }
}
