package com.meltavex.storage2;

import static com.meltavex.storage.AppDriver.PASSWORD;
import static com.meltavex.storage.AppDriver.click;
import static com.meltavex.storage.AppDriver.newEmail;
import static com.meltavex.storage.AppDriver.nextStarted;
import static com.meltavex.storage.AppDriver.signIn;
import static com.meltavex.storage.AppDriver.start;
import static com.meltavex.storage.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.meltavex.storage.AppTest;
import com.meltavex.storage.R;
import com.meltavex.storage2.presentation.view.activity.ShareLinksMvpActivity;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.ConscryptMode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Creating a share link for a file from its action menu, run from the program's start against the
 * stub server: the link the app hands on must open the file's content.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ShareLinksJobsTest extends AppTest {

    @Test
    public void shareLinkCreatedFromTheFileMenuOpensTheFile() throws Exception {
        FilesJobsTest.ServerUser owner = FilesJobsTest.ServerUser.register(newEmail("links"));
        owner.uploadFile("plan.txt", "launch on friday".getBytes(StandardCharsets.UTF_8));

        HomeActivity home = signIn(owner.mEmail, PASSWORD).get();
        ShareJobsTest.pickFromItemMenu(home, "plan.txt", "Share link");
        ShareJobsTest.tapInDialog(home, home.getString(R.string.btn_accept));
        ShareJobsTest.pickFromMenu(home, "Share link");
        ShareLinksMvpActivity links = start(ShareLinksMvpActivity.class,
                ShareJobsTest.started(home, ShareLinksMvpActivity.class)).get();
        click(links, R.id.fragment_share_link_share_this_link_action);

        Intent[] chooser = new Intent[1];
        waitUntil("the link to be handed on", () -> (chooser[0] = nextStarted(links)) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        String link = chooser[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("launch on friday", fetch(link));
    }

    private static String fetch(String link) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
        assertEquals(link, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }
}
