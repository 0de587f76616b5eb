/*
 * Holds a user profile record as plain fields; Lombok generates getters, equals, hashCode and
 * toString over all of them, so the two private registration fields can only be read through the
 * generated getters.
 */
package com.meltavex.api.domain.entity;

import android.support.annotation.NonNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class UserInfoEntity {

    public long id;
    public long created;
    public String jid;
    public long current_plan_expiration_date;
    public int partnercompany_id;
    public int active;
    public int registrationtype_id;
    public String authservice;
    private String registrationtype;
    private String registration_app;
    @NonNull
    public String email;
    public String uid;
}
