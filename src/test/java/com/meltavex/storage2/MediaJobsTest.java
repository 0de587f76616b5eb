package com.meltavex.storage2;

import static com.meltavex.storage.AppDriver.click;
import static com.meltavex.storage.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meltavex.storage.AppDriver;
import com.meltavex.storage.AppTest;
import com.meltavex.storage.R;
import com.meltavex.storage.service.AudioPlayerService;
import com.meltavex.storage.view.PictureViewComponent;
import com.meltavex.storage.view.VideoViewComponent;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage.view.player.AudioViewActivity;
import com.meltavex.storage2.presentation.view.fragment.MusicFragment;
import com.meltavex.storage2.presentation.view.fragment.PhotosFragment;
import com.meltavex.storage2.presentation.view.fragment.VideosFragment;
import com.meltavex.storage2.presentation.view.fragment.ViewFilesFragment;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The media jobs of the home screen's View tab, run from the program's start against the stub
 * server: the photo grid and picture viewer, the video list and player, the track list and player.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h2000dp")
public class MediaJobsTest extends AppTest {

    @Test
    public void photosTabGroupsPicturesByDayAndOpensTheViewer() throws Exception {
        FilesJobsTest.ServerUser user = FilesJobsTest.ServerUser.register(AppDriver.newEmail("photos"));
        user.uploadFile("beach.jpg", new byte[]{1, 2, 3});
        user.uploadFile("dunes.png", new byte[]{4, 5, 6});
        user.uploadFile("notes.txt", "not a picture".getBytes(StandardCharsets.UTF_8));
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();

        PhotosFragment photos = openPage(home, PhotosFragment.class, 0);
        waitForText(photos, "2 photos");
        List<View> cells = rows(photos);
        assertEquals(2, cells.size());

        click(cells.get(1));
        Intent viewer = AppDriver.nextStarted(home);
        assertNotNull("no viewer was opened", viewer);
        assertEquals(PictureViewComponent.class.getName(), viewer.getComponent().getClassName());
        List<ViewerItem> images = items(viewer, PictureViewComponent.IMAGES);
        assertEquals(2, images.size());
        assertEquals(1, viewer.getIntExtra(PictureViewComponent.IMAGE_INDEX, -1));
        PictureViewComponent picture = AppDriver.start(PictureViewComponent.class, viewer).get();
        ViewPager pager = picture.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void videosTabListsVideosAndPlaysTheOpenedOne() throws Exception {
        FilesJobsTest.ServerUser user = FilesJobsTest.ServerUser.register(AppDriver.newEmail("videos"));
        user.uploadFile("holiday.mp4", new byte[]{0, 0, 0, 24});
        user.uploadFile("beach.jpg", new byte[]{1, 2, 3});
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();

        VideosFragment videos = openPage(home, VideosFragment.class, 1);
        waitForText(videos, "1 video");
        List<View> cells = rows(videos);
        assertEquals(1, cells.size());

        click(cells.get(0));
        Intent player = AppDriver.nextStarted(home);
        assertNotNull("no player was opened", player);
        assertEquals(VideoViewComponent.class.getName(), player.getComponent().getClassName());
        ViewerItem video = items(player, "videos").get(0);
        assertEquals("holiday.mp4", video.name);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.path),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        // The player binds the music service to pause music while a video plays.
        Application app = RuntimeEnvironment.getApplication();
        Intent music = new Intent(app, AudioPlayerService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(music.getComponent(),
                Robolectric.buildService(AudioPlayerService.class, music).create().get().onBind(music));
        VideoViewComponent screen = AppDriver.start(VideoViewComponent.class, player).get();

        waitUntil("the video's duration", () -> "00:01:05".contentEquals(
                ((TextView) screen.findViewById(R.id.video_view_duration_text_view)).getText()));
    }

    @Test
    public void musicTabListsTracksAndPlaysTheTappedOne() throws Exception {
        FilesJobsTest.ServerUser user = FilesJobsTest.ServerUser.register(AppDriver.newEmail("music"));
        user.uploadFile("anthem.mp3", new byte[]{73, 68, 51});
        user.uploadFile("holiday.mp4", new byte[]{0, 0, 0, 24});
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();

        MusicFragment music = openPage(home, MusicFragment.class, 2);
        waitForText(music, "anthem.mp3");
        List<View> cells = rows(music);
        assertEquals(1, cells.size());

        click(cells.get(0));
        Intent player = AppDriver.nextStarted(home);
        assertNotNull("no player was opened", player);
        assertEquals(AudioViewActivity.class.getName(), player.getComponent().getClassName());
        ViewerItem track = items(player, "audios").get(0);
        assertEquals("anthem.mp3", track.name);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.path),
                new ShadowMediaPlayer.MediaInfo(125000, 0));
        AudioViewActivity screen = startWithService(AudioViewActivity.class, player, AudioPlayerService.class);

        waitUntil("the track's duration", () -> "00:02:05".contentEquals(
                ((TextView) screen.findViewById(R.id.duration)).getText()));
        TextView bar = music.getView().findViewById(R.id.fragment_music_current_track_title_text_view);
        assertTrue(bar.isShown());
        assertEquals("anthem.mp3", bar.getText().toString());
    }

    // ---------------------------------------------------------------- driving the app

    /**
     * Opens the home screen's View tab and the given page of it (0 photos, 1 videos, 2 music).
     */
    private static <F extends Fragment> F openPage(HomeActivity home, Class<F> type, int page) {
        TabLayout homeTabs = home.findViewById(R.id.activity_home_tab_layout);
        homeTabs.getTabAt(1).select();
        ViewFilesFragment[] view = new ViewFilesFragment[1];
        waitUntil("the View tab", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof ViewFilesFragment && f.getView() != null) {
                    view[0] = (ViewFilesFragment) f;
                }
            }
            return view[0] != null;
        });
        TabLayout pages = view[0].getView().findViewById(R.id.fragment_view_files_file_type_tab_layout);
        pages.getTabAt(page).select();
        List<F> found = new ArrayList<>();
        waitUntil(type.getSimpleName(), () -> {
            for (Fragment f : view[0].getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found.add(type.cast(f));
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static void waitForText(Fragment page, String text) {
        try {
            waitUntil("'" + text + "'", () -> FilesJobsTest.shownTexts(page).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; shown: " + FilesJobsTest.shownTexts(page), e);
        }
    }

    /**
     * The file cells the page's list shows (each cell's clickable root layout).
     */
    private static List<View> rows(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.contentView);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View root = list.getChildAt(i).findViewById(R.id.view_root_layout);
            if (root != null) {
                out.add(root);
            }
        }
        return out;
    }

    /**
     * Creates the activity, runs the service it starts as the system would, and lets the activity
     * bind to that service as it goes on to start and resume.
     */
    private static <A extends Activity> A startWithService(Class<A> type, Intent intent,
                                                           Class<? extends Service> serviceType) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).create();
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        do {
            started = Shadows.shadowOf(app).getNextStartedService();
            assertNotNull(serviceType.getSimpleName() + " was not started", started);
        } while (!serviceType.getName().equals(started.getComponent().getClassName()));
        Service service = Robolectric.buildService(serviceType, started).create().startCommand(0, 1).get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                started.getComponent(), service.onBind(started));
        controller.start().postCreate(null).resume().visible();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static List<ViewerItem> items(Intent intent, String key) {
        intent.setExtrasClassLoader(ViewerItem.class.getClassLoader());
        return intent.getParcelableArrayListExtra(key);
    }
}
