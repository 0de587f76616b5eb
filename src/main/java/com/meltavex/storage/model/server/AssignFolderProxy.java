/*
 * Server proxy for folder assignments, using the Retrofit client inherited from OpusProxy. Loading
 * calls the list endpoint synchronously with type "folder" and maps each returned item to an
 * AssignedUserVO. Saving flattens an AssignFolderVO's parallel arrays into JSON-string form fields
 * and reports whether the server marked the call successful. Both methods block on execute().
 */
package com.meltavex.storage.model.server;

import com.meltavex.commonmodel.helpers.CommonHelper;
import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.rest.data.IAssignFolderService;
import com.meltavex.storage.model.vo.AssignFolderVO;
import com.meltavex.storage.model.vo.AssignedUserVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;

public class AssignFolderProxy extends OpusProxy {

    /**
     * Built in a field initializer, which runs after the OpusProxy constructor, so mSARest must
     * already be set by then.
     */
    public IAssignFolderService mAssignFolderService = mSARest.create(IAssignFolderService.class);

    /**
     * Returns an empty list on IOException, or when the reply has no body or no data.
     */
    public ArrayList<AssignedUserVO> loadAssignedusers(String folderId) {

        ArrayList<AssignedUserVO> ret = new ArrayList<>();
        try {
            POJOCommon.OpusResponse<ArrayList<POJO.AssignedUserItem>> body = mAssignFolderService
                    .loadAssignedusers(folderId, "folder")
                    .execute().body();
            ArrayList<POJO.AssignedUserItem> pojoLst = body == null ? null : body.data;
            // Putting the null check in the loop condition handles a missing data list without a
            // separate branch.
            for (int i = 0; pojoLst != null && i < pojoLst.size(); i ++){
                ret.add(new AssignedUserVO(pojoLst.get(i)));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean postAssigning(AssignFolderVO vo){
        boolean success = false;
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "save");
        params.put("folder_id", vo.folderId);
        // The five arrays are parallel, so index i of each field describes the same entry; contact
        // ids are converted with an explicit false argument, unlike the other arrays.
        params.put("contact_ids_json", CommonHelper.arrayToStr(vo.contactIdLst, false));
        params.put("permissionbitmasks_json", CommonHelper.arrayToStr(vo.permissionBitmasks));
        params.put("assigning_ids_json", CommonHelper.arrayToStr(vo.assigningIdLst));
        params.put("messages_json", CommonHelper.arrayToStr(vo.messageLst));
        params.put("assigningtype", "folder");

        try {
            Response<POJOCommon.PrimitiveResponse> res = mAssignFolderService.postSave(params).execute();
            // A null body (e.g. an HTTP error status) counts as a failed save.
            success = res.body() != null && res.body().isSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }
}
