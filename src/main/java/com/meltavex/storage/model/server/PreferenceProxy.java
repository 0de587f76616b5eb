package com.meltavex.storage.model.server;

import android.text.format.DateFormat;

import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.PreferenceHelper;
import com.meltavex.storage.model.rest.IPreferenceService;
import com.meltavex.storage.model.vo.PreferenceVO;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Reads and writes the user's server-side preferences (opus/pref): language, sort order and
 * whether the share copyright notice was confirmed.
 */
public class PreferenceProxy extends OpusProxy {

    public static final String SCOPE = "global";
    public static final String SHARE_CONFIRMED = "is_share_confirmed";
    private static final String ACTION_EDIT = "edit";
    private static final String ACTION_SAVE = "save";

    private IPreferenceService mPreferenceService = mSARest.create(IPreferenceService.class);

    /**
     * Returns null when the call fails.
     */
    public ArrayList<PreferenceVO> getPreferences() {
        try {
            POJOCommon.OpusResponse<ArrayList<POJOCommon.PreferenceItem>> response =
                    mPreferenceService.loadPreferenceItem(SCOPE).execute().body();
            if (response != null && response.data != null) {
                ArrayList<PreferenceVO> list = new ArrayList<>();
                for (POJOCommon.PreferenceItem item : response.data) {
                    PreferenceVO vo = new PreferenceVO();
                    vo.name = item.name;
                    vo.value = item.value;
                    list.add(vo);
                }
                return list;
            }
        } catch (Throwable e) {
            Timber.e(e, "(PreferenceProxy.getPreferences) error");
        }
        return null;
    }

    public boolean getShareConfirmed() {
        try {
            POJOCommon.OpusResponse<ArrayList<POJOCommon.PreferenceItem>> response =
                    mPreferenceService.getShareConfirmed(SCOPE, SHARE_CONFIRMED).execute().body();
            if (response != null && response.data != null) {
                for (POJOCommon.PreferenceItem item : response.data) {
                    if (SHARE_CONFIRMED.equals(item.name) && "Y".equals(item.value)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            Timber.e(e, "(PreferenceProxy.getShareConfirmed) error");
        }
        return false;
    }

    public boolean saveShareConfirmed() {
        try {
            POJOCommon.PrimitiveResponse response =
                    mPreferenceService.saveShareConfirmed(SCOPE, ACTION_SAVE, "Y").execute().body();
            return response != null && response.isSuccessful();
        } catch (Throwable e) {
            Timber.e(e, "(PreferenceProxy.saveShareConfirmed) error");
        }
        return false;
    }

    public boolean saveLanguage(String lang) {
        String mode = DateFormat.is24HourFormat(MeltaVexApplication.getAppContext()) ? "Y" : "N";
        try {
            POJOCommon.PrimitiveResponse response = mPreferenceService.postPreference(
                    Controller.getInstance().getLoginCookieStr(), ACTION_EDIT, SCOPE, lang, mode)
                    .execute().body();
            return response != null && response.isSuccessful();
        } catch (Throwable e) {
            Timber.e(e, "(PreferenceProxy.saveLanguage) error");
        }
        return false;
    }

    /**
     * Sends the sort order kept in PreferenceHelper.
     */
    public boolean saveSortInfo() {
        PreferenceHelper helper = PreferenceHelper.getInstance();
        try {
            POJOCommon.PrimitiveResponse response = mPreferenceService.postSortInfo(
                    Controller.getInstance().getLoginCookieStr(), ACTION_EDIT, SCOPE,
                    helper.getSortDir(), helper.getSortBy())
                    .execute().body();
            return response != null && response.isSuccessful();
        } catch (Throwable e) {
            Timber.e(e, "(PreferenceProxy.saveSortInfo) error");
        }
        return false;
    }
}
