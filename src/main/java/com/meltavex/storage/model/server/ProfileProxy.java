package com.meltavex.storage.model.server;

import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.storage.model.rest.IProfileService;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.vo.ProfileVO;

import java.util.HashMap;
import java.util.Iterator;

import io.reactivex.Single;
import timber.log.Timber;

/**
 * Loads and saves the signed-in user's profile on the server, sends invitations to join and
 * support requests.
 */
public class ProfileProxy extends OpusProxy {

    private IProfileService mProfileService = mSARest.create(IProfileService.class);

    /**
     * Returns the profile of the given user, or null when the call fails or brings no data.
     */
    public ProfileVO loadProfile(String uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "get");
        params.put("user_id", uid);
        try {
            POJOCommon.OpusResponse<POJO.ProfileItem> response =
                    mProfileService.loadItem(params).execute().body();
            if (response != null && response.isSuccessful() && response.data != null) {
                return new ProfileVO(response.data);
            }
        } catch (Throwable e) {
            Timber.e(e, "(ProfileProxy.loadProfile) error");
        }
        return null;
    }

    public boolean saveUserProfileToNetwork(ProfileVO vo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "save");
        params.put("id", vo.id);
        params.put("name_first", vo.name_first);
        params.put("name_last", vo.name_last);
        params.put("searchable", vo.isSearchable);
        return save(params);
    }

    public boolean saveProfileThumbnail(String userId, String thumbnail) {
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "save");
        params.put("id", userId);
        params.put("thumbnail", thumbnail);
        return save(params);
    }

    /**
     * emails is a JSON array of [address, type] pairs.
     */
    public boolean inviteUsers(String emails) {
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "invite");
        params.put("users_json", emails);
        try {
            POJOCommon.OpusResponse<String> response = mProfileService.invite(params).execute().body();
            return response != null && response.isSuccessful();
        } catch (Throwable e) {
            Timber.e(e, "(ProfileProxy.inviteUsers) error");
        }
        return false;
    }

    /**
     * Emits the server's reply text, e.g. "Successfully queued".
     */
    public Single<String> requestSupport(String subject, String description) {
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "request");
        params.put("subject", subject);
        params.put("description", description);
        return mProfileService.requestSupport(params)
                .map(response -> response.data == null ? "" : response.data);
    }

    private boolean save(HashMap<String, String> params) {
        // Retrofit's FieldMap rejects null values, so unset fields are not sent.
        Iterator<String> values = params.values().iterator();
        while (values.hasNext()) {
            if (values.next() == null) {
                values.remove();
            }
        }
        try {
            POJOCommon.OpusResponse<String> response = mProfileService.save(params).execute().body();
            return response != null && response.isSuccessful();
        } catch (Throwable e) {
            Timber.e(e, "(ProfileProxy.save) error");
        }
        return false;
    }
}
