/*
 * Fetches an invitation URL from the server with the action "get_invitation_url" and wraps the
 * reply's numeric code and data in an InviteUserVO.
 */
package com.meltavex.storage.model.server;

import android.content.ContentResolver;

import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.storage.model.rest.IInviteService;
import com.meltavex.storage.model.vo.InviteUserVO;

public class GetInviteUserUrlProxy extends OpusProxy {

    private IInviteService mRegistService;

    public GetInviteUserUrlProxy(ContentResolver contentResolver){
        mRegistService = mSARest.create(IInviteService.class);
    }

    public InviteUserVO getInviteUserUrl() {
        POJOCommon.OpusResponse<String> response;

        try {
            response = mRegistService.getInviteUserUrl("get_invitation_url")
                    .execute()
                    .body();


            if (response != null) {
                // A non-numeric code throws NumberFormatException, which the broad catch turns
                // into a null return.
                return new InviteUserVO(Integer.parseInt(response.code), response.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null means there was no body or that something failed during the call or parsing.
        return null;
    }

}
