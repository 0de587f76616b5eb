package com.meltavex.storage.model.xmpp.vo;

/**
 * A push message saying a folder changed on the server: the folder id and its storage.
 */
public class XMPPMsgVO {

    public long dbid;
    public long storageId;
}
