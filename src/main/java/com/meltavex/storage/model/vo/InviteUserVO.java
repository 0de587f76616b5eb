package com.meltavex.storage.model.vo;

/**
 * The server's answer to "get_invitation_url": its result code and the invitation URL.
 */
public class InviteUserVO {

    public int code;
    public String url;

    public InviteUserVO(int code, String url) {
        this.code = code;
        this.url = url;
    }

    public boolean isSuccessful() {
        return code == 0;
    }
}
