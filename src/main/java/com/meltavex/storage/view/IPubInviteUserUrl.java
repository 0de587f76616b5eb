/*
 * Callback handed the InviteUserVO once an invite URL has loaded.
 */
package com.meltavex.storage.view;

import com.meltavex.storage.model.vo.InviteUserVO;

public interface IPubInviteUserUrl {
    void urlLoaded(InviteUserVO inviteUser);
}
