package com.meltavex.commonmodel.vo;

/**
 * The signed-in user's record as kept in the local database.
 */
public class UserVO {

    public String id;
    public String uid;
    public String jid;
    public String email;
    public String opusSession;
    public int active;
    public long expDate;
    public int companyId;
    public int registrationTypeId;
    public String registrationType;
    public String registrationApp;
    public String authService;
    public long created;
}
