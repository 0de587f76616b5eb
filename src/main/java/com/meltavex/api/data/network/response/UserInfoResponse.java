package com.meltavex.api.data.network.response;

import com.meltavex.api.domain.entity.UserInfoEntity;

/**
 * Reply of the user "get" action, carrying the signed-in user's info.
 */
public class UserInfoResponse extends BaseDataResponse<UserInfoEntity> {
}
