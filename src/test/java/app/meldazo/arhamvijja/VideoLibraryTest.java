package app.meldazo.arhamvijja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J17: the video library's New, Popular and Most viewed tabs; a row plays its video. */
public class VideoLibraryTest extends AppTest {

    /** Taps the tab, waits for its list of that many videos and taps the first one. */
    private static Intent firstOf(VideoLibrary library, int tab, int listId, int videos) {
        library.findViewById(tab).performClick();
        waitFor(videos + " videos", () -> {
            RecyclerView list = library.findViewById(listId);
            return list != null && list.getChildCount() > 0 && list.getAdapter().getItemCount() == videos;
        });
        ((RecyclerView) library.findViewById(listId)).getChildAt(0).performClick();
        return waitForStarted(library);
    }

    @Test
    public void tabsListTheirVideosAndARowPlaysIt() {
        signedInAs("video-" + System.nanoTime());
        VideoLibrary library = Robolectric.buildActivity(VideoLibrary.class).setup().get();
        assertEquals("Arham Dhyan Introduction", firstOf(library, R.id.txtNew, R.id.recycler_new_videos, 3).getStringExtra("strVideoName"));
        assertEquals("Arham Dhyan Introduction", firstOf(library, R.id.txtPopular, R.id.recycler_popular_videos, 2).getStringExtra("strVideoName"));
        Intent viewed = firstOf(library, R.id.txtViewed, R.id.recycler_viewed_videos, 3);
        assertEquals("Gurudev on Karma", viewed.getStringExtra("strVideoName"));

        VideoPlay play = Robolectric.buildActivity(VideoPlay.class, viewed).setup().get();
        VideoView video = play.findViewById(R.id.videoView);
        assertEquals("https://backend.example/arhamvijja/uploads/videos/karma.mp4", shadowOf(video).getVideoPath());
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
    }
}
