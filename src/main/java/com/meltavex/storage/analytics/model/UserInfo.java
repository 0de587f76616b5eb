package com.meltavex.storage.analytics.model;

import lombok.Builder;
import lombok.Data;

/**
 * The user's profile attributes sent to the analytics trackers through
 * {@link com.meltavex.storage.analytics.Analytics#updateUserInfo(UserInfo)}.
 */
@Builder
@Data
public class UserInfo {

    private String uid;
    private String name;
    private String email;
    private String authType;
    private String created;
    private String registrationType;
    private String registrationApp;
    private String currentPlan;
    private String timeZone;
    private boolean needInit;
    private boolean hasOnlineStorageService;
    private boolean hasGoogleDriveService;
    private boolean hasDropboxService;
    private boolean hasDtaService;
    private boolean hasAtaService;
    private boolean hasPcdService;
}
