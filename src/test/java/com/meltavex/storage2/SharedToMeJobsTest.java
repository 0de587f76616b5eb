package com.meltavex.storage2;

import static com.meltavex.storage.AppDriver.PASSWORD;
import static com.meltavex.storage.AppDriver.click;
import static com.meltavex.storage.AppDriver.newEmail;
import static com.meltavex.storage.AppDriver.signIn;
import static com.meltavex.storage.AppDriver.waitUntil;
import static com.meltavex.storage2.ShareJobsTest.rowOf;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.meltavex.storage.AppDriver;
import com.meltavex.storage.AppTest;
import com.meltavex.storage.R;
import com.meltavex.storage2.ShareJobsTest.StubUser;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.ConscryptMode;

/**
 * What another user shares shows on the shared-to-me tab, run from the program's start against the
 * stub server.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SharedToMeJobsTest extends AppTest {

    @Test
    public void folderSharedByAnotherUserShowsUnderSharedToMe() throws Exception {
        String me = newEmail("me");
        StubUser.register(me);
        StubUser other = StubUser.register(newEmail("other"));
        other.shareWith(other.createFolder("Holiday plans"), me);
        other.shareWith(other.createFolder("Set lists"), me);

        HomeActivity home = signIn(me, PASSWORD).get();
        TabLayout tabs = AppDriver.view(home, R.id.activity_home_tab_layout);
        tabs.getTabAt(2).select();
        View[] row = new View[1];
        waitUntil("the shared folder under shared to me", () -> (row[0] = rowOf(
                AppDriver.view(home, R.id.shared_to_me_fragment__data__recycler_view), "Holiday plans")) != null);
        // The row's menu acts: its copy choice is taken.
        click(row[0].findViewById(R.id.shared_node_item__more_menu__image_view));
        ShareJobsTest.pickFromMenu(home, "Copy");
        assertEquals(home.getString(R.string.single_copy_success_hint), AppDriver.latestToast());
    }
}
