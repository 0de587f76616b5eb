/*
 * Forwards analytics events and user profiles to CleverTap. Accepted events pass through unchanged
 * and are pushed by name with their params, while each user info emission is turned into one
 * profile map and pushed in a single call. The CleverTap instance is fetched in the constructor,
 * so setup has already been attempted before BaseTracker.init() can subscribe anything. Custom
 * dimension values are received but dropped.
 */
package com.meltavex.storage.analytics.tracker;

import android.content.Context;
import android.support.annotation.NonNull;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.meltavex.storage.analytics.model.AnalyticsEvent;
import com.meltavex.storage.analytics.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * @see BaseTracker
 */
public class CleverTapTracker extends BaseTracker<AnalyticsEvent> {

    /**
     * Assigned only in initCleverTap, and left unassigned if either of the caught CleverTap
     * exceptions is thrown there.
     */
    private CleverTapAPI mCleverTapAPI;

    private final static String ATTR_CURRENT_PLAN = "Current plan";
    private final static String ATTR_ONLINE_STORAGE = "OnlineStorage";
    private final static String ATTR_GOOGLE_DRIVE = "Google Drive";
    private final static String ATTR_DROPBOX = "Dropbox";
    private final static String ATTR_DTA = "DTA";
    private final static String ATTR_ATA = "ATA";
    private final static String ATTR_PCD = "PCD";
    private final static String ATTR_AUTH_TYPE = "AuthType";
    private final static String ATTR_CREATED = "created";
    private final static String ATTR_AREGISTRATION_TYPE = "registrationtype";
    private final static String ATTR_REGISTRATION_APP = "registration_app";
    private final static String ATTR_NAME = "Name";

    public CleverTapTracker(@NonNull Context context) {
        super();
        initCleverTap(context);
    }

    @Override
    protected void postEvent(@NonNull AnalyticsEvent event) {
        // By this point BaseTracker has already filtered the event by tracker id and logged it
        // through logEvent.
        mCleverTapAPI.event.push(event.getName(), event.getParams());
    }

    @Override
    protected void postUserInfo(@NonNull UserInfo userInfo) {
        // A fresh map is built per emission; Identity, Name, Email and MSG-push are always
        // present, and the other keys are added only under the conditions below.
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("Identity", userInfo.getUid());
        objectMap.put(ATTR_NAME, userInfo.getName());
        objectMap.put("Email", userInfo.getEmail());
        objectMap.put("MSG-push", true);
        // A user needing initialisation gets all six service flags sent as false, and no current
        // plan is sent in this branch.
        if (userInfo.isNeedInit()) {
            objectMap.put(ATTR_ONLINE_STORAGE, false);
            objectMap.put(ATTR_GOOGLE_DRIVE, false);
            objectMap.put(ATTR_DROPBOX, false);
            objectMap.put(ATTR_DTA, false);
            objectMap.put(ATTR_ATA, false);
            objectMap.put(ATTR_PCD, false);
        } else {
            String currentPlan = userInfo.getCurrentPlan();
            if (currentPlan != null && currentPlan.trim().length() > 0) {
                objectMap.put(ATTR_CURRENT_PLAN, currentPlan);
            }
            // Otherwise only services the user has are added, each as true; a service the user
            // lacks adds no key, so false is never sent in this branch.
            if (userInfo.isHasOnlineStorageService())
                objectMap.put(ATTR_ONLINE_STORAGE, userInfo.isHasOnlineStorageService());
            if (userInfo.isHasGoogleDriveService())
                objectMap.put(ATTR_GOOGLE_DRIVE, userInfo.isHasGoogleDriveService());
            if (userInfo.isHasDropboxService())
                objectMap.put(ATTR_DROPBOX, userInfo.isHasDropboxService());
            if (userInfo.isHasDtaService())
                objectMap.put(ATTR_DTA, userInfo.isHasDtaService());
            if (userInfo.isHasAtaService())
                objectMap.put(ATTR_ATA, userInfo.isHasAtaService());
            if (userInfo.isHasPcdService())
                objectMap.put(ATTR_PCD, userInfo.isHasPcdService());
        }
        // Each optional string is added only when it is non-null and non-blank after trimming, so
        // "" or "  " is skipped.
        String authType = userInfo.getAuthType();
        if (authType != null && authType.trim().length() > 0) {
            objectMap.put(ATTR_AUTH_TYPE, authType);
        }
        String created = userInfo.getCreated();
        if (created != null && created.trim().length() > 0) {
            objectMap.put(ATTR_CREATED, created);
        }
        String registrationtype = userInfo.getRegistrationType();
        if (registrationtype != null && registrationtype.trim().length() > 0) {
            objectMap.put(ATTR_AREGISTRATION_TYPE, registrationtype);
        }
        String registrationApp = userInfo.getRegistrationApp();
        if (registrationApp != null && registrationApp.trim().length() > 0) {
            objectMap.put(ATTR_REGISTRATION_APP, registrationApp);
        }
        String name = userInfo.getName();
        if (name != null) objectMap.put(ATTR_NAME,name);

        mCleverTapAPI.profile.push(objectMap);
    }

    /**
     * Custom dimension values from the stream are ignored by this tracker.
     */
    @Override
    public void setCustomDimension(@NonNull String uid) {
    }

    @NonNull
    @Override
    protected AnalyticsEvent transformEvent(@NonNull AnalyticsEvent event) {
        // This is an identity transform, so BaseTracker's map step hands postEvent the same event
        // object.
        return event;
    }

    @Override
    protected void logEvent(@NonNull AnalyticsEvent event) {
        Timber.d("Track event [%s] with category [%s] and label [%s] by clevertap"
                , event.getName()
                , event.getCategory()
                , event.getLabel());
    }

    /**
     * Missing metadata or unsatisfied permissions are logged instead of thrown, so construction
     * does not fail on them.
     */
    private void initCleverTap(Context context) {
        try {
            // set the CleverTap log level
            CleverTapAPI.setDebugLevel(0);

            // get the CleverTap Api Instance
            mCleverTapAPI = CleverTapAPI.getInstance(context);

            mCleverTapAPI.enablePersonalization();
        } catch (CleverTapMetaDataNotFoundException | CleverTapPermissionsNotSatisfied e) {
            Timber.e("CleverTap initialization error %s", e.getMessage());
        }
    }

    @Override
    protected int getTrackerId() {
        // acceptEvent lets an event through only when the event's allowed-tracker list contains
        // this id.
        return AnalyticsEvent.CLEVER_TAP_TRACKER;
    }
}
