package com.meltavex.storage;

import com.facebook.internal.FacebookInitProvider;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.db.FilesContentProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What the app's test classes share: the stub server for the class, started before the app's first
 * start (so that its HTTP clients trust the server's certificate), and a fresh process for each test,
 * with the content providers that the manifest starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        AppDriver.server();
    }

    @AfterClass
    public static void stopServer() {
        AppDriver.stopServer();
    }

    /**
     * Robolectric makes a new Application per test, but static singletons survive it, and a thread
     * of the last test that queries between two tests leaves a content provider without a Context
     * behind; a real process has one Application and a working provider.
     */
    @Before
    public void freshProcess() throws Exception {
        AppDriver.freshProcess();
        Robolectric.setupContentProvider(FilesContentProvider.class, FileDBMetaData.FILES_PROVIDER_NAME);
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.meltavex.storage.FacebookInitProvider");
    }
}
