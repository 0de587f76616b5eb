/*
 * Sends sharing, seen, trash and mirror requests to the server through the Retrofit-created
 * IShareService and turns the replies into ids, codes, flags or ShareVO items. Most requests are a
 * map holding an "_a" action plus per-recipient parallel arrays, each serialized to a JSON string.
 * Recipient emails are mapped to contact dbids from Controller's contact list, and Controller also
 * supplies storage ids for "storage_id:" access keys. Most methods catch failures, log them and
 * return null or false. pinShareSave and sharedShareSave instead rethrow a -61 response code as
 * UserFeatureExpiredException.
 */
package com.meltavex.storage.model.server;

import com.meltavex.commonmodel.exception.OpusErrorException;
import com.meltavex.commonmodel.helpers.CommonHelper;
import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.commonmodel.server.AppProxy;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.exception.UserFeatureExpiredException;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.model.po.SharePO;
import com.meltavex.storage.model.rest.IShareService;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;
import com.meltavex.storage.model.vo.ShareVO;
import com.meltavex.storage.model.vo.SharedObjectVO;

import io.reactivex.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;

public class ShareProxy extends AppProxy {

    /**
     * SHARE_TYPE_USER is the default share_type in initShareParams and is forced by
     * saveSharingIfNeeded. SHARE_TYPE_PUBLIC_URL makes postSharing send anonymous users when no
     * emails are given.
     */
    public static final int SHARE_TYPE_USER = 2;
    public static final int SHARE_TYPE_PUBLIC_URL = 3;
    public static final int DUPCATE_ACTION_REPLACE = 1;
    public static final int DUPCATE_ACTION_KEEP_BOTH = 2;

    /**
     * Field initializers run after the super constructor, so mSARest must already be set by the
     * AppProxy constructor call.
     */
    public IShareService mShareService = mSARest.create(IShareService.class);

    public ShareProxy() {
        super("share", MeltaVexApplication.getRetrofit());
    }

    public ShareProxy(String table) {
        super(table, MeltaVexApplication.getRetrofit());
    }

    @Override
    public <T> String postItemToServer(T item, boolean flag) throws OpusErrorException {
        // Any item that is not a ShareVO fails the cast.
        return save((ShareVO) item);
    }

    public boolean setSeen(ShareVO item, String type)
    {
        return true;
    }

    public int loadListWithRetrofit(long anyModified, ArrayList<AppVO> items, String id){
        return -1;
    }

    @Override
    protected AppVO loadItem(HashMap<String, String> params) throws IOException{
        // The call runs synchronously, and the data of the reply is wrapped into a ShareVO.
        Response<POJOCommon.OpusResponse<POJOCommon.ShareItem>> response =  mShareService.loadItem(params).execute();
        POJOCommon.ShareItem shareItem = response.body().data;
        return new ShareVO(shareItem);
    }

    @Override
    public <T> T getItem(String _id) {
        // After the base lookup, public URLs are fetched in one extra request, and only when the
        // share has at least one id.
        ShareVO item = (ShareVO)super.getItem(_id);

        if (item != null && item.ids != null && item.ids.length > 0)
            item.publicUrls = getPublicUrls(item.ids);

        return (T) item;
    }

    /**
     * Copies the existing per-recipient arrays and appends one blank slot: empty id, message and
     * share user id, not private, and "N" for two-factor. Saving then adds one new entry. For
     * example, two existing ids give arrays of length three with index 2 blank. shareuser_ids must
     * hold at least as many entries as ids.
     */
    public ShareVO generateNewUrl(ShareVO item) {
        int cnt = item.ids != null ? item.ids.length : 0;

        String[] ids = new String[cnt + 1];
        String[] messages = new String[cnt + 1];
        Boolean[] is_privates = new Boolean[cnt + 1];
        String[] shareuser_ids = new String[cnt + 1];
        String[] twofactoreds = new String[cnt + 1];

        for (int i = 0; i < cnt; i++) {
            ids[i] = item.ids[i];
            messages[i] = "";
            is_privates[i] = false;
            shareuser_ids[i] = item.shareuser_ids[i];
            twofactoreds[i] = "N";
        }

        ids[cnt] = "";
        messages[cnt] = "";
        is_privates[cnt] = false;
        shareuser_ids[cnt] = "";
        twofactoreds[cnt] = "N";

        item.ids = ids;
        item.messages = messages;
        item.isPrivates = is_privates;
        item.shareuser_ids = shareuser_ids;
        // Roles are replaced by a single-element array, not extended to the new length.
        item.roles = new Integer[1];
        item.roles[0] = 8;
        item.twofactoreds = twofactoreds;

        String pin_id = save(item);
        // Brackets around the id returned by save are stripped before the new share is reloaded
        // through getItem, which also fills its public URLs.
        pin_id = StringHelper.trim(pin_id, "[", "]");
        return getItem(pin_id);
    }

    public boolean unShareAll(String object_id) {
        Response<POJOCommon.PrimitiveResponse> response;
        try {
            // The result is true only when the response code string is "0". Any throwable is
            // logged and gives false.
            response =  mShareService.unShareAll("unsetall",object_id, LoginProxy.getIntance().getLogin()).execute();
            return "0".equals(response.body().code);
        } catch (Throwable throwable) {
            LogHelper.e("(AppProxy.postSetPermission) HTTP error", throwable);
            return false;
        }
    }

    /**
     * An empty objectId falls back to dbid. Items owned by the current user go through
     * postSharing, which returns the new share id. Other items go through postSharingForAssign,
     * which returns the server's response code instead, so the meaning of the result depends on
     * the branch.
     */
    public String save(ShareVO item) {
        if (OpusHelper.checkString(item.objectId) == null) {
            item.objectId = item.dbid;
        }

        if (OpusHelper.isMy(item.owner)) {
            return postSharing(item.objectId, item.users,
                    item.roles, item.isPrivates, item.messages, item.shareType,
                    item.shareuser_ids, item.twofactoreds, item.end_dates);
        } else {
            return postSharingForAssign(item);
        }
    }

    public String pinShareSave(SharePO shareData) throws UserFeatureExpiredException {

        HashMap<String, String> params = initShareParams(shareData);

        // A pin token access key is added only when TTL-plus flags are present.
        if (shareData.ttlplusEnabledArr != null) {
            String key = "tkn:" + LoginProxy.getIntance().getPinToken();
            params.put("src_access_key", key);
        }

        // This overwrites the raw object_id that initShareParams put, using the encodeTackedPath
        // form.
        if (shareData.shareObjectId != null)
            params.put("object_id", OpusHelper.encodeTackedPath(shareData.shareObjectId));

        try {
            Response<POJOCommon.OpusResponse<POJOCommon.Item>> response =  mShareService.postSharing(params).execute();
            POJOCommon.Item item = response.body().data;
            if (null != item && null != item.id)
                return item.id;
        } catch (Throwable throwable) {
            // Only response code -61 escapes, as UserFeatureExpiredException. Every other failure
            // is logged and the method returns null.
            if (throwable instanceof OpusErrorException && ((OpusErrorException) throwable).getResponse().getCode()
                    .equals(-61)) {
                throw new UserFeatureExpiredException();
            } else {
                LogHelper.e("(AppProxy.postSetPermission) HTTP error", throwable);
            }
        }
        return null;
    }

    /**
     * Same request as pinShareSave, but authorized by the share user id and sent with the
     * unencoded object_id.
     */
    public String sharedShareSave(SharePO shareData, String shareUserId) throws UserFeatureExpiredException {

        HashMap<String, String> params = initShareParams(shareData);

        String key = "shareuser_id:" + shareUserId;
        params.put("_access_key", key);

        try {
            Response<POJOCommon.OpusResponse<POJOCommon.Item>> response =  mShareService.postSharing(params).execute();
            POJOCommon.Item item = response.body().data;
            if (null != item && null != item.id)
                return item.id;
        } catch (Throwable e) {
            if (e instanceof OpusErrorException && ((OpusErrorException) e).getResponse().getCode()
                    .equals(-61)) {
                throw new UserFeatureExpiredException();
            } else {
                LogHelper.e("(AppProxy.postSetPermission) HTTP error", e);
            }
        }
        return null;
    }

    /**
     * Each array that is present becomes its *_json entry, and absent ones are left out, except
     * share_type, which defaults to SHARE_TYPE_USER. With three users, contact_ids_json holds
     * their three contact dbids and shareuser_ids_json holds three empty strings.
     */
    private HashMap<String, String> initShareParams(SharePO shareData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "set");

        if (shareData.shareObjectId != null)
            params.put("object_id", shareData.shareObjectId);

        if (shareData.shareType != null)
            params.put("share_type", String.valueOf(shareData.shareType));
        else
            params.put("share_type", String.valueOf(SHARE_TYPE_USER));

        if (shareData.users != null) {
            String[] dbids = getContactDbids(shareData.users);
            params.put("contact_ids_json", CommonHelper.arrayToStr(dbids, false));
            String[] fillShareUserIdsArr = OpusHelper.fillStringArray(shareData.users.length, "");
            params.put("shareuser_ids_json", CommonHelper.arrayToStr(fillShareUserIdsArr));
        }
        if (shareData.roles != null) {
            params.put("permissionbitmasks_json", OpusHelper.arrayIntToStr(shareData.roles));
        }

        if (shareData.privates != null)
            params.put("isprivates_json", OpusHelper.arrayToStr(shareData.privates));

        if (shareData.messages != null)
            params.put("messages_json", CommonHelper.arrayToStr(shareData.messages));

        if (shareData.twofactoreds != null)
            params.put("twofactoreds_json", CommonHelper.arrayToStr(shareData.twofactoreds));

        if (shareData.endDates != null)
            params.put("end_dates_json", OpusHelper.arrayToIntStr(shareData.endDates));

        if (shareData.ttlplusEnabledArr != null) {
            params.put("ttlplus_enableds_json", OpusHelper.arrayToStr(shareData.ttlplusEnabledArr));
            // mirrorstorage_id is sent only together with TTL-plus flags.
            if (shareData.mirrorStorageId != null)
                params.put("mirrorstorage_id", shareData.mirrorStorageId);
        }
        return params;
    }

    /**
     * The action is "download" or "view". The method returns true whenever the call completes
     * without throwing, whatever the response says.
     */
    public boolean setTackedSeen(SharedObjectVO item, String objectType, boolean download)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "set_seen");
        params.put("object_id", item.id);
        params.put("object_type", objectType);
        params.put("shareuser_id", item.shareuser_id);
        if (download)
            params.put("action", "download");
        else
            params.put("action", "view");

        try {
            Response<POJOCommon.PrimitiveResponse> response =  mShareService.postSetSeen(params).execute();
            return true;
        } catch (Throwable throwable) {
            LogHelper.e("(ShareProxy.setSeen) HTTP error", throwable);
            return false;
        }
    }

    public String getCustomMessage(String shareuserId) {
        String message = null;
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("_a", "get");
            params.put("id", shareuserId);

            // The message comes from the reply's data, and any failure leaves it null.
            Response<POJOCommon.OpusResponse<POJO.ShareMsgItem>> response =  mShareService.getCustomMessage("get", shareuserId).execute();
            POJO.ShareMsgItem item = response.body().data;
            message = item.message;
        } catch (Throwable throwable) {
            LogHelper.e("(ShareProxy.getItem) Problems with loading message", throwable);
        }
        return message;
    }

    /**
     * Only request types 13 (file looked up by dbid) and 14 (folder looked up by id) send
     * anything; any other type returns null with no request. Each branch sends move_to_trash with
     * the item's storage key, then renews the secured session for the item's two-factor id. A
     * lookup that finds nothing throws inside the try, so the method returns null.
     */
    public String postTrashAction(String objectId, int requestType) {
        String result = null;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", objectId);

        if (requestType == 13 || requestType == 14) {
            params.put("_a", "move_to_trash");
        }

        if (requestType == 13) {

            try {
                FileVO item = Controller.getInstance().getFileByDBID(objectId);
                String key = "storage_id:" + item.storage_id;
                params.put("_access_key", key);
                result = post(params);
                Controller.getInstance().renewSecuredSessionIfNeeded(item.getTwofactorId());
                return result;
            } catch (Throwable throwable) {
                LogHelper.e("(AppProxy.postTrashAction) HTTP error", throwable);
                return null;
            }
        } else if (requestType == 14) {
            try {
                FolderVO item = Controller.getInstance().getFolderById(objectId);
                String key = "storage_id:" + item.storage_id;
                params.put("_access_key", key);
                result = post(params);
                Controller.getInstance().renewSecuredSessionIfNeeded(item.getTwofactorId());
                return result;
            } catch (Throwable throwable) {
                LogHelper.e("(AppProxy.postTrashAction) HTTP error", throwable);
                return null;
            }
        }

        return result;
    }

    /**
     * Runs only for an item with no dbid that is shared with users. The item adopts the given dbid
     * and the user share type before saving, and the save result is dropped.
     */
    protected void saveSharingIfNeeded(ShareVO item, String shareDBID) {
        if (OpusHelper.checkString(item.dbid) == null && item.isSharedWithUsers()) {
            item.dbid = shareDBID;
            item.shareType = SHARE_TYPE_USER;
            save(item);
        }
    }

    /**
     * One "get_url" request covers all dbids, and an IOException leaves the map empty.
     */
    private HashMap<String, String> getPublicUrls(String[] dbids) {
        HashMap<String, String> urls = new HashMap<>();
        try {
            Response<POJOCommon.OpusResponse<HashMap<String, String>>> response =  mShareService.getPublicUrls("get_url", CommonHelper.arrayToStr(dbids)).execute();
            urls = response.body().data;
        } catch (IOException e) {
            LogHelper.e(e.getMessage());
        }
        return urls;
    }

    private String postSharing(String objectId, String[] emails,
                               Integer[] permissionBitMasks, Boolean[] isPrivates, String[] mesages,
                               int shareType, String shareuserIds[], String twofactoreds[], String endDates[]) {

        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "set");
        params.put("object_id", objectId);
        params.put("share_type", String.valueOf(shareType));

        // The storage key comes from the file matching objectId if there is one, otherwise from
        // the folder; with neither, no access key is sent.
        FileVO itemFile = Controller.getInstance().getFileByDBID(objectId);
        FolderVO itemFolder = Controller.getInstance().getFolderById(objectId);

        String storage_id = null;
        if (itemFile != null)
            storage_id = itemFile.storage_id;
        else if (itemFolder != null)
            storage_id = itemFolder.storage_id;

        int cnt = 0;
        if (storage_id != null) {
            String key = "storage_id:" + storage_id;
            params.put("_access_key", key);
        }

        // With emails, cnt is the recipient count and each recipient gets TTL-plus "N". A
        // public-URL share without emails gets one "anonymous" user per permission mask and a
        // single empty uid, while cnt stays 0.
        if (emails != null) {
            String[] dbids = getContactDbids(emails);
            params.put("contact_ids_json", CommonHelper.arrayToStr(dbids, false));
            cnt = emails.length;

            String[] fillTTLPlusEnabledArr = OpusHelper.fillStringArray(cnt, "N");
            params.put("ttlplus_enableds_json", CommonHelper.arrayToStr(fillTTLPlusEnabledArr));
        } else if (shareType == SHARE_TYPE_PUBLIC_URL && permissionBitMasks != null) {
            String[] guestArr = OpusHelper.fillStringArray(permissionBitMasks.length, "anonymous");
            params.put("users_json", CommonHelper.arrayToStr(guestArr));
            params.put("uids_json", "[\"\"]");
        }

        if (permissionBitMasks != null)
            params.put("permissionbitmasks_json", OpusHelper.arrayIntToStr(permissionBitMasks));

        if (isPrivates != null)
            params.put("isprivates_json", OpusHelper.arrayToStr(isPrivates));

        if (mesages != null)
            params.put("messages_json", CommonHelper.arrayToStr(mesages));

        // shareuserIds are sent unchanged only when their length equals cnt; otherwise they pass
        // through fillArrayWith with "" and cnt.
        if (shareuserIds != null && shareuserIds.length == cnt)
            params.put("shareuser_ids_json", CommonHelper.arrayToStr(shareuserIds));
        else
            params.put("shareuser_ids_json", CommonHelper.arrayToStr(OpusHelper.fillArrayWith(shareuserIds, "", cnt)));

        if (endDates != null)
            params.put("end_dates_json", CommonHelper.arrayToStr(endDates));

        if (twofactoreds != null)
            params.put("twofactoreds_json", CommonHelper.arrayToStr(twofactoreds));

        try {
            Response<POJOCommon.OpusResponse<POJOCommon.Item>> response =  mShareService.postSharing(params).execute();
            POJOCommon.Item item = response.body().data;
            if (null != item && null != item.id)
                return item.id;
        } catch (Throwable throwable) {
            LogHelper.e("(AppProxy.postSetPermission) HTTP error", throwable);
        }
        return null;
    }

    private String postSharingForAssign(ShareVO item) {
        String[] emails = item.users;
        String key;
        HashMap<String, String> params = new HashMap<>();
        String storage_id = null;

        // A storage key is added only when the item is also a FileVO or FolderVO.
        if (item instanceof FileVO)
            storage_id = ((FileVO)item).storage_id;
        else if ( item instanceof FolderVO)
            storage_id = ((FolderVO)item).storage_id;

        if (storage_id != null) {
            key = "storage_id:" + storage_id;
            params.put("_access_key", key);
        }

        params.put("_a", "set");
        params.put("object_id", item.dbid);

        if (emails != null) {
            String[] dbids = getContactDbids(emails);
            params.put("contact_ids_json", CommonHelper.arrayToStr(dbids, false));
            String[] fillShareUserIdsArr = OpusHelper.fillStringArray(emails.length, "");
            params.put("shareuser_ids_json", CommonHelper.arrayToStr(fillShareUserIdsArr));
        }

        String[] ttlplusEnabledArr = OpusHelper.arrayListToStringArray(item.ttlplusEnableds);
        int cnt = emails != null ? emails.length : 0;
        // A share with no users counts zero recipients. Missing or mismatched TTL-plus
        // flags become "N" for each recipient.
        if ( ttlplusEnabledArr == null || ttlplusEnabledArr.length != cnt) {
            ttlplusEnabledArr = OpusHelper.fillStringArray(cnt, "N");
        }
        params.put("ttlplus_enableds_json", CommonHelper.arrayToStr(ttlplusEnabledArr));
        if (item.roles != null)
            params.put("permissionbitmasks_json", OpusHelper.arrayIntToStr(item.roles));
        if (item.isPrivates != null)
            params.put("isprivates_json", OpusHelper.arrayToStr(item.isPrivates));
        if (item.messages != null)
            params.put("messages_json", CommonHelper.arrayToStr(item.messages));
        if (item.end_dates != null)
            params.put("end_dates_json", CommonHelper.arrayToStr(item.end_dates));
        if (item.twofactoreds != null)
            params.put("twofactoreds_json", CommonHelper.arrayToStr(item.twofactoreds));

        try {
            Response<POJOCommon.PrimitiveResponse> response =  mShareService.postSharingForAssign(params).execute();
            // The server's response code is returned, not a share id. An IOException gives null.
            return response.body().code;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String[] getContactDbids(String emails[]) {
        String[] dbids = new String[emails.length];
        ArrayList<ContactVO> contacts = Controller.getInstance().getContacts();

        for (int i = 0; i < emails.length; i++) {
            String email = emails[i];
            if (email.startsWith("\"")) // TODO workaround for quoted (URL encoded) emails; should be fixed on the server side
                email = email.substring(1, email.length() - 1);

            for (int j = 0; j < contacts.size(); j++) {
                if (contacts.get(j).email.equals(email)) {
                    dbids[i] = contacts.get(j).dbid;
                    break;
                }
            }
        }

        return dbids;
    }

    /**
     * The object path is encoded and authorized with the pin token. The method returns true
     * whenever the call completes without throwing.
     */
    public boolean postMirrorFileUpdate(String objectId, String storageId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "update");
        params.put("object_id", OpusHelper.encodeTackedPath(objectId));
        params.put("storage_id", storageId);
        String key = "tkn:" + LoginProxy.getIntance().getPinToken();
        params.put("src_access_key", key);

        try {
            Response<POJOCommon.PrimitiveResponse> response =  mShareService.postMirrorFileUpdate(params).execute();
            return true;
        } catch (Throwable throwable) {
            LogHelper.e("(ShareProxy.postMirrorFileUpdate) HTTP error", throwable);
            return false;
        }

    }

    /**
     * Unlike the other methods, this returns the Single without running it; the request is made
     * when the caller subscribes.
     */
    public Single<POJOCommon.PrimitiveResponse> postMirrorFileSkipUpdate(String file_id){
            return mShareService.postMirrorFileSkipUpdate("skip_update", file_id);
    }

}
