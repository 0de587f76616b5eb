package com.meltavex.storage2;

import static com.meltavex.storage.AppDriver.click;
import static com.meltavex.storage.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltavex.storage.AppDriver;
import com.meltavex.storage.AppTest;
import com.meltavex.storage.OlderScreensJobsTest;
import com.meltavex.storage.R;
import com.meltavex.storage.service.AudioPlayerService;
import com.meltavex.storage.view.DashboardPager;
import com.meltavex.storage.view.PictureViewComponent;
import com.meltavex.storage.view.VideoViewComponent;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage.view.player.AudioViewActivity;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.presentation.view.NodeInfoActivity;
import com.meltavex.storage2.presentation.view.bottom_menu.ActionMenuBottomSheetFragment;
import com.meltavex.storage2.presentation.view.home.AddListActivity;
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

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * The media jobs of the home screen's View tab, run from the program's start against the stub
 * server: the photo grid and picture viewer, the video list and player, the track list and player.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h2000dp")
public class MediaJobsTest extends AppTest {

    @Test
    public void photosTabGroupsPicturesByDayAndOpensTheViewer() throws Exception {
        HomeActivity home = signInWithTwoPictures("photos");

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

        // The viewer hides its bars once the picture has loaded; a tap on the picture brings them
        // back. The bar names the picture shown, and its menu acts on it; share follows the
        // copyright notice.
        waitUntil("the loaded picture", () -> picture.findViewById(R.id.loadingLayer).getVisibility() == View.GONE);
        tapPicture(picture);
        assertTrue(picture.getSupportActionBar().isShowing());
        assertEquals(baseName(images.get(1).name), ((TextView) picture.findViewById(R.id.actionbarTitle)).getText().toString());
        pager.setCurrentItem(0);
        assertEquals(baseName(images.get(0).name), ((TextView) picture.findViewById(R.id.actionbarTitle)).getText().toString());
        waitUntil("the overflow button", () -> picture.findViewById(R.id.action_overflow) != null);
        Shadows.shadowOf(picture).clickMenuItem(R.id.action_overflow);
        pickFromPopup(R.id.action_add_to_list);
        Intent addToList = ShareJobsTest.started(picture, AddListActivity.class);
        assertEquals(images.get(0).name, ((NodeDescriptor) addToList.getParcelableExtra("arg.node_descriptor")).getName());
        click(picture, R.id.shareFileAction);
        ShareJobsTest.tapInDialog(picture, picture.getString(R.string.btn_accept));
        waitUntil("the share menu", () -> ShareJobsTest.findDialog(picture.getSupportFragmentManager())
                instanceof ActionMenuBottomSheetFragment);
    }

    @Test
    public void videosTabListsVideosAndPlaysTheOpenedOne() throws Exception {
        FilesJobsTest.ServerUser user = FilesJobsTest.ServerUser.register(AppDriver.newEmail("videos"));
        user.uploadFile("holiday.mp4", new byte[]{0, 0, 0, 24});
        user.uploadFile("beach.jpg", new byte[]{1, 2, 3});
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();

        VideosFragment videos = openPage(home, VideosFragment.class, 1);
        waitForText(videos, "1 video");
        assertFalse(videos.getView().findViewById(R.id.toolbar_view_files_action_mode).isShown());
        List<View> cells = rows(videos);
        assertEquals(1, cells.size());

        // A finger's touch at the middle of the cell as shown (the list's row).
        AppDriver.tap((View) cells.get(0).getParent());
        Intent player = AppDriver.nextStarted(home);
        assertNotNull("no player was opened", player);
        assertEquals(VideoViewComponent.class.getName(), player.getComponent().getClassName());
        assertEquals("holiday.mp4", items(player, "videos").get(0).name);
        VideoViewComponent screen = startVideoPlayer(player);

        waitUntil("the video's duration", () -> "00:01:05".contentEquals(
                ((TextView) screen.findViewById(R.id.video_view_duration_text_view)).getText()));
    }

    @Test
    public void videoRenamedToANameWithoutADotPlaysUnderThatName() throws Exception {
        FilesJobsTest.ServerUser user = FilesJobsTest.ServerUser.register(AppDriver.newEmail("nodotvideo"));
        user.uploadFile("holiday.mp4", new byte[]{0, 0, 0, 24});
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        FileActionsJobsTest.rename(home, "holiday.mp4", "summer");
        AppDriver.syncUntil("the new name on the server", () -> user.named("/opus/file", "summer") != null);

        // The older dashboard's storage plays the video it lists under the new name.
        DashboardPager dashboard = OlderScreensJobsTest.openFromTokenPush(home);
        for (String name : new String[]{"My Storage", "summer"}) {
            View[] row = new View[1];
            waitUntil("the row " + name, () -> (row[0] = ShareJobsTest.rowOf(dashboard.getCurrentPage().getView(), name)) != null);
            AppDriver.tap(row[0]);
        }
        VideoViewComponent screen = startVideoPlayer(ShareJobsTest.started(dashboard, VideoViewComponent.class));
        waitUntil("the video's duration", () -> "00:01:05".contentEquals(
                ((TextView) screen.findViewById(R.id.video_view_duration_text_view)).getText()));
        assertEquals("summer", ((TextView) screen.findViewById(R.id.actionbarTitle)).getText().toString());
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

        AppDriver.tap((View) cells.get(0).getParent());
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

    @Test
    public void dayHeaderSelectsTheDaysPhotosAndTheMenuSwitchesTheirLayout() throws Exception {
        HomeActivity home = signInWithTwoPictures("photoday");
        PhotosFragment photos = openPage(home, PhotosFragment.class, 0);
        waitForText(photos, "2 photos");
        View selectionBar = photos.getView().findViewById(R.id.toolbar_view_files_action_mode);
        View selectDay = photos.getView().findViewById(R.id.view_header_item_select_group_text_view);

        click(selectDay);
        assertTrue(selectionBar.isShown());
        assertEquals(home.getString(R.string.selected_count, 2), ((TextView) selectionBar.findViewById(
                R.id.toolbar_view_files_action_mode_selected_count_text_view)).getText().toString());
        click(selectDay);
        assertFalse(selectionBar.isShown());

        int height = rows(photos).get(0).getHeight();
        menuItem(home, R.id.menu_photos_view_mode_item);
        waitUntil("the detailed layout", () -> rows(photos).get(0).getHeight() != height);
    }

    @Test
    public void unselectingEachVideoOfASelectedDayEndsTheSelection() throws Exception {
        FilesJobsTest.ServerUser user = FilesJobsTest.ServerUser.register(AppDriver.newEmail("videoday"));
        user.uploadFile("holiday.mp4", new byte[]{0, 0, 0, 24});
        user.uploadFile("clip.mp4", new byte[]{0, 0, 0, 25});
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        VideosFragment videos = openPage(home, VideosFragment.class, 1);
        waitUntil("the day's two videos", () -> rows(videos).size() == 2);
        View selectionBar = videos.getView().findViewById(R.id.toolbar_view_files_action_mode);
        View tabs = home.findViewById(R.id.activity_home_tab_layout);

        AppDriver.tap(videos.getView().findViewById(R.id.view_header_item_select_group_text_view));
        waitUntil("the selection bar", () -> selectionBar.isShown() && !tabs.isShown());
        for (View cell : rows(videos)) {
            AppDriver.tap((View) cell.getParent());
        }
        waitUntil("the tabs instead of the selection bar", () -> !selectionBar.isShown() && tabs.isShown());
    }

    @Test
    public void musicBarFollowsThePlayersNextTrackAndItsMenuSorts() throws Exception {
        FilesJobsTest.ServerUser user = FilesJobsTest.ServerUser.register(AppDriver.newEmail("musicbar"));
        user.uploadFile("anthem.mp3", new byte[]{73, 68, 51});
        user.uploadFile("ballad.mp3", new byte[]{73, 68, 51, 4});
        user.uploadFile("chorus.mp3", new byte[]{73, 68, 51, 5});
        user.uploadFile("holiday.mp4", new byte[]{0, 0, 0, 24});
        ActivityController<HomeActivity> controller = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD);
        HomeActivity home = controller.get();
        MusicFragment music = openPage(home, MusicFragment.class, 2);
        waitForText(music, "ballad.mp3");
        // Cancel keeps the order; a touch on the current column (Title) reverses it.
        for (String pick : new String[]{home.getString(R.string.btn_cancel), "Title"}) {
            menuItem(home, R.id.menu_music_sort_item);
            View[] word = new View[1];
            waitUntil(pick + " in the sort dialog", () -> (word[0] = ShareJobsTest.viewShowing(ShareJobsTest
                    .findDialog(home.getSupportFragmentManager()).getDialog().getWindow().getDecorView(), pick)) != null);
            AppDriver.tap(word[0]);
            AppDriver.advance(ViewConfiguration.getPressedStateDuration());
        }
        waitUntil("the rows reversed", () -> "chorus.mp3".contentEquals(((TextView) rows(music).get(0)
                .findViewById(R.id.view_track_item_title_text_view)).getText()));

        click(rows(music).get(0));
        Intent player = AppDriver.nextStarted(home);
        for (ViewerItem track : items(player, "audios")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.path), new ShadowMediaPlayer.MediaInfo(125000, 0));
        }
        AudioViewActivity screen = startWithService(AudioViewActivity.class, player, AudioPlayerService.class);
        waitUntil("the first track", () -> "00:02:05".contentEquals(((TextView) screen.findViewById(R.id.duration)).getText()));
        click(screen, R.id.nextBtn);
        screen.finish();
        controller.pause().resume();

        TextView bar = music.getView().findViewById(R.id.fragment_music_current_track_title_text_view);
        waitUntil("the bar on the next track", () -> "ballad.mp3".contentEquals(bar.getText()));
        // The track plays to its end while the page shows; the bar follows the service to the next.
        AppDriver.advance(126000);
        waitUntil("the bar on the track after it", () -> "anthem.mp3".contentEquals(bar.getText()));
        click(music.getView().findViewById(R.id.fragment_music_current_track_layout));
        assertEquals(2, AppDriver.nextStarted(home).getIntExtra("audio_index", -1));
    }

    @Test
    public void trackMenuEditsAddsToAListAndDeletesTheTrack() throws Exception {
        FilesJobsTest.ServerUser user = FilesJobsTest.ServerUser.register(AppDriver.newEmail("trackmenu"));
        user.uploadFile("anthem.mp3", new byte[]{73, 68, 51});
        user.uploadFile("ballad.mp3", new byte[]{73, 68, 51, 4});
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        MusicFragment music = openPage(home, MusicFragment.class, 2);
        waitForText(music, "ballad.mp3");

        pickFromTrackMenu(home, music, "anthem.mp3", "Edit");
        View[] field = new View[1];
        waitUntil("the name field", () -> (field[0] = ShareJobsTest.findDialog(home.getSupportFragmentManager())
                .getDialog().findViewById(R.id.file_edit_dialog__name__text_input_edit_text)) != null);
        ((EditText) field[0]).setText("hymn.mp3");
        ShareJobsTest.tapInDialog(home, home.getString(R.string.btn_rename));
        AppDriver.syncUntil("the new name on the server", () -> user.named("/opus/file", "hymn.mp3") != null);
        waitForText(music, "hymn.mp3");
        assertFalse(FilesJobsTest.shownTexts(music).contains("anthem.mp3"));

        pickFromTrackMenu(home, music, "ballad.mp3", "Add to list");
        Intent addToList = ShareJobsTest.started(home, AddListActivity.class);
        assertEquals("ballad.mp3", ((NodeDescriptor) addToList.getParcelableExtra("arg.node_descriptor")).getName());

        pickFromTrackMenu(home, music, "ballad.mp3", home.getString(R.string.file_action_delete));
        ShareJobsTest.tapInDialog(home, home.getString(R.string.btn_delete));
        AppDriver.syncUntil("the track in the server's trash",
                () -> "Y".equals(user.named("/opus/file", "ballad.mp3").get("trashed").getAsString()));
        waitUntil("the track off the page", () -> !FilesJobsTest.shownTexts(music).contains("ballad.mp3"));
        assertEquals(1, rows(music).size());
    }

    @Test
    public void convertedVideoOffersItsQualities() throws Exception {
        FilesJobsTest.ServerUser user = FilesJobsTest.ServerUser.register(AppDriver.newEmail("convert"));
        user.uploadFile("holiday.mp4", mp4(1280, 720));
        user.uploadFile("clip.mp4", mp4(640, 360));
        user.uploadFile("beach.jpg", new byte[]{1, 2, 3});
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();

        View[] row = new View[1];
        waitUntil("the row holiday.mp4", () -> (row[0] = ShareJobsTest.rowOf(home.getWindow().getDecorView(), "holiday.mp4")) != null);
        click(row[0].findViewById(R.id.node_view_item__more_menu__image_view));
        waitUntil("the action menu", () -> ShareJobsTest.findDialog(home.getSupportFragmentManager()) != null);
        click(ShareJobsTest.findDialog(home.getSupportFragmentManager()).getView()
                .findViewById(R.id.node_item__info__image_view));
        NodeInfoActivity info = AppDriver.start(NodeInfoActivity.class, ShareJobsTest.started(home, NodeInfoActivity.class)).get();
        waitUntil("the convert choice", () -> info.findViewById(R.id.mlConvertCheckBoxLayer).isShown());
        click(info, R.id.fileToConvert);
        ShareJobsTest.tapInDialog(info, info.getString(R.string.convert_video_confirm_button));
        waitUntil("the converted video", () -> user.named("/opus/file", "holiday.mp4").get("filestate_id").getAsInt() == 1);
        assertEquals(2, user.named("/opus/file", "holiday.mp4").getAsJsonArray("formats").size());
        assertEquals(5, user.named("/opus/file", "clip.mp4").get("filestate_id").getAsInt());
        info.finish();

        Intent[] opened = new Intent[1];
        waitUntil("the converted video's formats", () -> {
            click(ShareJobsTest.rowOf(home.getWindow().getDecorView(), "holiday.mp4"));
            opened[0] = AppDriver.nextStarted(home);
            return items(opened[0], "videos").get(opened[0].getIntExtra("video_index", -1)).formats.size() == 2;
        });
        VideoViewComponent player = startVideoPlayer(opened[0]);
        click(player, R.id.configBtn);
        View dialog = ShareJobsTest.findDialog(player.getSupportFragmentManager()).getDialog().getWindow().getDecorView();
        assertTrue(dialog.findViewById(R.id.normalQuality).isShown());
        assertTrue(dialog.findViewById(R.id.highQuality).isShown());
        assertFalse(dialog.findViewById(R.id.lowQuality).isShown());
    }

    @Test
    public void conversionMadeInTheInfoScreenIsDeletedFromIt() throws Exception {
        FilesJobsTest.ServerUser user = FilesJobsTest.ServerUser.register(AppDriver.newEmail("unconvert"));
        user.uploadFile("holiday.mp4", mp4(1280, 720));
        user.uploadFile("clip.mp4", mp4(640, 360));
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();

        View[] row = new View[1];
        waitUntil("the row holiday.mp4", () -> (row[0] = ShareJobsTest.rowOf(home.getWindow().getDecorView(), "holiday.mp4")) != null);
        AppDriver.tap(row[0].findViewById(R.id.node_view_item__more_menu__image_view));
        waitUntil("the action menu", () -> ShareJobsTest.findDialog(home.getSupportFragmentManager()) != null);
        AppDriver.tap(ShareJobsTest.findDialog(home.getSupportFragmentManager()).getView()
                .findViewById(R.id.node_item__info__image_view));
        NodeInfoActivity info = AppDriver.start(NodeInfoActivity.class, ShareJobsTest.started(home, NodeInfoActivity.class)).get();
        waitUntil("the convert choice", () -> info.findViewById(R.id.mlConvertCheckBoxLayer).isShown());
        AppDriver.tap(info.findViewById(R.id.fileToConvert));
        ShareJobsTest.tapInDialog(info, info.getString(R.string.convert_video_confirm_button));
        waitUntil("the converted video", () -> user.named("/opus/file", "holiday.mp4").get("filestate_id").getAsInt() == 1);
        waitUntil("the converted mark", () -> info.findViewById(R.id.fileToConvert).isShown()
                && ((android.widget.CheckBox) info.findViewById(R.id.fileToConvert)).isChecked());

        // Unticking the video converted on this screen offers to delete its renditions.
        AppDriver.tap(info.findViewById(R.id.fileToConvert));
        ShareJobsTest.tapInDialog(info, info.getString(R.string.btn_yes));
        waitUntil("the renditions deleted", () -> user.named("/opus/file", "holiday.mp4").get("filestate_id").getAsInt() == 9);
        assertEquals(0, user.named("/opus/file", "holiday.mp4").getAsJsonArray("formats").size());
        assertEquals(5, user.named("/opus/file", "clip.mp4").get("filestate_id").getAsInt());
    }

    // ---------------------------------------------------------------- driving the app

    /**
     * Signs a new user in whose storage holds two pictures and a text file.
     */
    private static HomeActivity signInWithTwoPictures(String name) throws Exception {
        FilesJobsTest.ServerUser user = FilesJobsTest.ServerUser.register(AppDriver.newEmail(name));
        user.uploadFile("beach.jpg", new byte[]{1, 2, 3});
        user.uploadFile("dunes.png", new byte[]{4, 5, 6});
        user.uploadFile("notes.txt", "not a picture".getBytes(StandardCharsets.UTF_8));
        return AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
    }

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
        // The last one: a page bound to the service before (which Robolectric lists too) did not start it.
        Intent started = null;
        for (Intent next; (next = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            if (new ComponentName(app, serviceType).equals(next.getComponent())) {
                started = next;
            }
        }
        assertNotNull(serviceType.getSimpleName() + " was not started", started);
        Service service = Robolectric.buildService(serviceType, started).create().startCommand(0, 1).get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                started.getComponent(), service.onBind(started));
        controller.start().postCreate(null).resume().visible();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Opens the menu of the named track on the music page and taps the item with the given title.
     */
    private static void pickFromTrackMenu(HomeActivity home, MusicFragment music, String track, String item) {
        View[] row = new View[1];
        waitUntil("the row " + track, () -> (row[0] = ShareJobsTest.rowOf(music.getView(), track)) != null);
        click(row[0].findViewById(R.id.view_track_item_menu_image_view));
        ShareJobsTest.pickFromMenu(home, item);
    }

    /**
     * Taps the middle of the picture the viewer shows, as a finger does: down and up, then the
     * double-tap wait after which the tap counts as a single one.
     */
    private static void tapPicture(PictureViewComponent viewer) {
        // The screen draws the loaded picture (a frame) before a finger can tap it.
        AppDriver.advance(100);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        PhotoView photo = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                photo = pager.getChildAt(i).findViewById(R.id.uilpv_pv);
            }
        }
        assertNotNull("no picture is shown", photo);
        RectF shown = photo.getDisplayRect();
        int[] at = new int[2];
        photo.getLocationInWindow(at);
        float x = at[0] + shown.centerX();
        float y = at[1] + shown.centerY();
        long now = SystemClock.uptimeMillis();
        View window = viewer.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.advance(ViewConfiguration.getDoubleTapTimeout() + 50);
    }

    private static String baseName(String name) {
        return name.substring(0, name.lastIndexOf('.'));
    }

    private static List<ViewerItem> items(Intent intent, String key) {
        intent.setExtrasClassLoader(ViewerItem.class.getClassLoader());
        return intent.getParcelableArrayListExtra(key);
    }

    /**
     * Taps the item with the given id in the popup menu the screen shows last.
     */
    private static void pickFromPopup(int itemId) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no popup menu is shown", popup != null && popup.isShowing());
        ListView list = find(popup.getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("the popup menu has no item " + itemId);
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the item with the given id in the home screen's toolbar menu (the page's menu).
     */
    private static void menuItem(HomeActivity home, int itemId) {
        MenuItem[] item = new MenuItem[1];
        waitUntil("menu item " + itemId, () -> (item[0] = home.getToolbar().getMenu().findItem(itemId)) != null
                && item[0].isVisible());
        home.getToolbar().getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Starts the video player for the intent as the system would, with the music service it binds
     * to pause music while a video plays.
     */
    private static VideoViewComponent startVideoPlayer(Intent player) {
        for (ViewerItem video : items(player, "videos")) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.path),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent music = new Intent(app, AudioPlayerService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(music.getComponent(),
                Robolectric.buildService(AudioPlayerService.class, music).create().get().onBind(music));
        return AppDriver.start(VideoViewComponent.class, player).get();
    }

    /**
     * The bytes of an MP4 whose one track header (tkhd, version 0) gives the frame size.
     */
    private static byte[] mp4(int width, int height) {
        ByteBuffer box = ByteBuffer.allocate(92);
        box.putInt(92).put("tkhd".getBytes(StandardCharsets.US_ASCII));
        box.position(84);
        box.putInt(width << 16).putInt(height << 16);
        return box.array();
    }

    @Test
    public void playerOpenedFromTheTrackNotificationTakesAFolderSyncBeforeItBinds() throws Exception {
        FilesJobsTest.ServerUser user = FilesJobsTest.ServerUser.register(AppDriver.newEmail("notifplayer"));
        user.uploadFile("anthem.mp3", new byte[]{73, 68, 51});
        HomeActivity home = AppDriver.signIn(user.mEmail, AppDriver.PASSWORD).get();
        MusicFragment music = openPage(home, MusicFragment.class, 2);
        waitForText(music, "anthem.mp3");
        AppDriver.tap((View) rows(music).get(0).getParent());
        Intent player = AppDriver.nextStarted(home);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(items(player, "audios").get(0).path),
                new ShadowMediaPlayer.MediaInfo(125000, 0));
        // Started as startWithService does, but kept, so the player can leave for the background.
        ActivityController<AudioViewActivity> first = Robolectric.buildActivity(AudioViewActivity.class, player).create();
        Intent started = null;
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started = new ComponentName(home, AudioPlayerService.class).equals(next.getComponent()) ? next : started;
        }
        Service service = Robolectric.buildService(AudioPlayerService.class, started).create().startCommand(0, 1).get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                started.getComponent(), service.onBind(started));
        first.start().postCreate(null).resume().visible();
        waitUntil("the track playing", () -> "00:02:05".contentEquals(((TextView) first.get().findViewById(R.id.duration)).getText()));
        // Its notification opens the player again; a sync brings a new folder before it binds to the service.
        first.pause().stop();
        Intent again = Shadows.shadowOf(Shadows.shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        ActivityController<AudioViewActivity> reopened = Robolectric.buildActivity(AudioViewActivity.class, again).create();
        user.api("/opus/folder?_a=save", "name=Gigs");
        AppDriver.runSync();
        reopened.start().postCreate(null).resume().visible();
        waitUntil("the track again", () -> "00:02:05".contentEquals(((TextView) reopened.get().findViewById(R.id.duration)).getText()));
    }
}
