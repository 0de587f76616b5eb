/*
 * Loads contact groups from the server and saves them back, following the AppProxy hooks. It also
 * adds or removes a single contact in a group. Server items become ContactsGroupVO objects. Saves
 * go to update when the group has a dbid and to create when it does not. The hooks handle failures
 * in different ways: loadList wraps errors unchecked, loadChanges returns an empty list, and the
 * post and membership methods return null or false.
 */
package com.meltavex.storage.model.server;

import com.google.gson.JsonSyntaxException;
import com.meltavex.commonmodel.helpers.CommonHelper;
import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.commonmodel.server.AppProxy;
import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.model.rest.IContactGroupService;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.vo.ContactsGroupVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactsGroupProxy extends AppProxy {

    private IContactGroupService mContactGroupSerice = mSARest.create(IContactGroupService.class);

    public ContactsGroupProxy() {
        super("contactgroup", MeltaVexApplication.getRetrofit());
    }

    /**
     * As in ContactProxy.loadList, errors reach the caller (logged and rethrown unchecked here),
     * never giving an empty or partly filled list.
     */
    @Override
    protected ArrayList<AppVO> loadList(HashMap<String, String> params) {

        // A null data list still gives an empty result. Only exceptions leave this method through
        // the RuntimeException below.
        ArrayList<AppVO> result = new ArrayList<>();
        try {
            ArrayList<POJO.ContactGroupItem> listServer =
                    mContactGroupSerice.loadList(params).execute().body().data;
            if (listServer != null) {
                for (int i = 0; i < listServer.size(); i++) {
                    ContactsGroupVO contactGroupVO = new ContactsGroupVO(listServer.get(i));
                    result.add(contactGroupVO);
                }
            }

        } catch (Exception e) {
            LogHelper.e(e.getMessage());
            throw new RuntimeException(e);
        }

        return result;
    }

    @Override
    protected AppVO loadItem(HashMap<String, String> params) throws IOException {
        POJO.ContactGroupItem groupServer = mContactGroupSerice.loadItem(params).execute().body().data;
        return new ContactsGroupVO(groupServer);
    }

    /**
     * Unlike ContactProxy, errors are swallowed here and an empty list is returned. A caller
     * cannot tell "no changes" apart from a failed request.
     */
    @Override
    protected ArrayList<POJOCommon.SyncItem> loadChanges(HashMap<String, String> params)
            throws Exception {
        try {
            return mContactGroupSerice.loadChanges(params).execute().body().data;
        } catch (IllegalStateException | JsonSyntaxException e) {
            LogHelper.e("(HttpHelper) error", e);
        } catch (Exception e) {
            LogHelper.e("(HttpHelper) error", e);
        }

        return new ArrayList<>();
    }

    @Override
    public <T> String postItemToServer(T itemVOToServer, boolean isWriteRemark) {

        ContactsGroupVO contactsGroupVO = (ContactsGroupVO) itemVOToServer;
        String serverDbId = null;
        // The anymodified value is sent only when updating an existing group with isWriteRemark
        // set. The "" + concatenation turns it into text, and in every other case the value is
        // null.
        String anyModified = (contactsGroupVO.dbid != null && isWriteRemark) ? "" + contactsGroupVO.anymodified : null;
        try {
            // Creating a group sends only its name, while updating also sends the dbid and the
            // optional anymodified value.
            serverDbId = (contactsGroupVO.dbid != null)
                    ? mContactGroupSerice.update("save", contactsGroupVO.dbid, contactsGroupVO.name, anyModified).execute().body().getDbId()
                    : mContactGroupSerice.create("save", contactsGroupVO.name).execute().body().getDbId();
        } catch (Throwable e) {
            LogHelper.e("(ContactsGroupProxy.postItemToServer) HTTP error", e);
        }

        return serverDbId;
    }

    /**
     * Returns true whenever execute() finishes without throwing. Retrofit does not throw on an
     * error status code, so true does not prove the server accepted the change.
     */
    public boolean addContactToGroup(String dbGroupId, String dbContactId) {

        try {
            // The single contact id is wrapped in a one-element array and serialized with
            // arrayToStr, using the same shape as a multi-id request.
            mContactGroupSerice.updateContactsToGroup("extra",
                                                      "add_to_group",
                                                      dbGroupId,
                                                      CommonHelper.arrayToStr(new String[]{dbContactId}, false)).execute().body();
            return true;
        } catch (Throwable e) {
            LogHelper.e("(ContatcsGroupProxy.addContactsToGroup) HTTP error", e);
        }
        return false;
    }

    /**
     * Mirrors addContactToGroup with the "remove_from_group" operation, and follows the same
     * true/false rule.
     */
    public boolean removeContactFromGroup(String dbGroupId, String dbContactId) {

        try {
            mContactGroupSerice.updateContactsToGroup("extra",
                                                      "remove_from_group",
                                                      dbGroupId,
                                                      CommonHelper.arrayToStr(new String[]{dbContactId}, false)).execute();
            return true;
        } catch (Throwable e) {
            LogHelper.e("(ContatcsGroupProxy.removeContactFromGroup) HTTP error", e);
        }
        return false;
    }

    @Override
    protected HashMap<String, String> prepareDeleteParams(String id) {
        HashMap<String, String> listParams = new HashMap<>();
        // Groups are deleted with the "delete" action, while ContactProxy soft-deletes contacts by
        // saving trashed=Y.
        listParams.put("_a", "delete");
        // Quoted ids lose their first and last characters, so "\"7\"" becomes "7".
        if (id.contains("\"")) {
            listParams.put("id", id.substring(1, id.length()-1));
        } else {
            listParams.put("id", id);
        }

        return listParams;
    }
}
