package com.meltavex.storage2.presentation.manager;

/**
 * Texts the presenters put on screen, read from the app's resources.
 */
public interface StringManager {

    String getDownloadString();

    String getViewOnlyString();

    String getTime2LiveString();

    String getTime2LivePlusString();
}
