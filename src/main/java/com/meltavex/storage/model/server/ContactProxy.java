/*
 * Loads contacts from the server and saves them back, following the list, item, change and save
 * hooks of AppProxy. List and item results become ContactVO objects. When saving, the contact's
 * fields are flattened into form parameters. A contact with a dbid is sent as an update and one
 * without as a create. Deleting is a save that marks the contact trashed.
 */
package com.meltavex.storage.model.server;

import com.google.gson.JsonSyntaxException;
import com.meltavex.commonmodel.helpers.CommonHelper;
import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.commonmodel.server.AppProxy;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.model.rest.IContactService;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.vo.ContactVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactProxy extends AppProxy {

    /**
     * Field initializers run after the superclass constructor returns, so mSARest is already set
     * up by AppProxy when this line runs.
     */
    private IContactService mContactService = mSARest.create(IContactService.class);


    public ContactProxy(String appName) {
        super(appName, MeltaVexApplication.getRetrofit());
    }

    /**
     * Converts each ContactItem into a ContactVO, keeping the server's order. A null data list
     * gives an empty result. IOExceptions from execute() pass through to the caller.
     */
    @Override
    protected ArrayList<AppVO> loadList(HashMap<String, String> params)
            throws IOException {

        ArrayList<AppVO> result = new ArrayList<>();
        ArrayList<POJO.ContactItem> listServer =
                mContactService.loadList(params).execute().body().data;

        if (listServer != null) {
            for (int i = 0; i < listServer.size(); i++) {
                ContactVO contactVO = new ContactVO(listServer.get(i));
                result.add(contactVO);
            }
        }

        return result;
    }

    @Override
    protected AppVO loadItem(HashMap<String, String> params) throws IOException {

        POJO.ContactItem contactServer = mContactService
                .loadItem(params).execute().body().data;

        return new ContactVO(contactServer);
    }

    @Override
    protected ArrayList<POJOCommon.SyncItem> loadChanges(HashMap<String, String> params)
            throws Exception {
        // Any failure while loading changes is logged and passed on to the caller.
        try {
            return mContactService.loadChanges(params).execute().body().data;
        } catch (IllegalStateException | JsonSyntaxException e) {
            LogHelper.e("(HttpHelper) error", e);
            throw e;
        } catch (Exception e) {
            LogHelper.e("(HttpHelper) error", e);
            throw e;
        }
    }

    @Override
    public <T> String postItemToServer(T itemVOToServer, boolean isWriteRemark) {
        ContactVO contactVO = (ContactVO) itemVOToServer;

        String phoneNumbersJson, phoneDescriptionsJson, addressesJson;

        HashMap<String, String> params = new HashMap<>();

        // The email field is sent only for a new contact, and only when it contains "@". An
        // existing contact's email is never changed through this path.
        if (contactVO.dbid == null) {
            if (contactVO.email != null && contactVO.email.contains("@")) {
                params.put("email", contactVO.email);
            }
        }

        // When the name is empty, the email is used as the name. For example, a new contact with
        // no name and email "a@b" is saved with name "a@b".
        if (StringHelper.isEmpty(contactVO.name)) {
            params.put("name", contactVO.email);
        } else {
            params.put("name", contactVO.name);
        }

        // The id entry is what later selects update over create. The extra check parameters from
        // processSaveWithCheckParam are therefore added only for existing contacts.
        if (contactVO.dbid != null) {
            params.put("id", contactVO.dbid);

            processSaveWithCheckParam(itemVOToServer, params, isWriteRemark);
        }

        phoneNumbersJson = CommonHelper.arrayToStr(contactVO.phoneNum);
        phoneDescriptionsJson = CommonHelper.arrayToStr(contactVO.phoneRemarks);
        addressesJson = CommonHelper.arrayToStr(contactVO.address);
        params.put("phone_numbers_json", phoneNumbersJson);
        params.put("phone_descriptions_json", phoneDescriptionsJson);
        params.put("addresses_json", addressesJson);
        // Every save clears the trashed flag. Because prepareDeleteParams sets it to "Y", saving a
        // contact also restores one that was deleted.
        params.put("trashed", "N");
        if (contactVO.quicklisted != null) {
            params.put("quicklisted", contactVO.quicklisted);
        }
        String serverDbId = null;

        try {
            // Using containsKey("id") is the same test as contactVO.dbid != null, because id is
            // put only in that branch.
            serverDbId = (!params.containsKey("id"))
                    ? mContactService.create("save",
                                params).execute().body().getDbId()
                    : mContactService.update("save",
                                params).execute().body().getDbId();

            // The new id is written back to the VO only in this single-group case, so other new
            // contacts keep a null dbid after this method.
            if (contactVO.dbid == null && contactVO.groups != null && contactVO.groups.length == 1) {
                contactVO.dbid = serverDbId;
                // a newly created contact with a single group is added to that group
                Controller.getInstance(MeltaVexApplication.getAppContext().getContentResolver())
                        .addContactToGroup(contactVO, StringHelper.trim(contactVO.groups[0]));
            }
        } catch (Throwable e) {
            // Any failure, including a null body, is only logged, and the method then returns
            // null.
            LogHelper.e("(ContactProxy.postItemToServer) HTTP error", e);
        }

        return serverDbId;
    }

    @Override
    protected HashMap<String, String> prepareLoadLitsParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("trashed", "N");
        return params;
    }

    @Override
    protected HashMap<String, String> prepareDeleteParams(String id) {
        HashMap<String, String> listParams = new HashMap<>();
        listParams.put("_a", "save");
        // An id wrapped in quotes has its first and last characters removed. For example, "\"42\""
        // becomes "42".
        if (id.contains("\"")) {
            listParams.put("id", id.substring(1, id.length()-1));
        } else {
            listParams.put("id", id);
        }
        // Deleting is a soft delete: the "save" action with trashed=Y, not a separate delete
        // action.
        listParams.put("trashed", "Y");

        return listParams;
    }
}
