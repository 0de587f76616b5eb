package com.meltavex.api.data.network.response;

/**
 * Reply of the password reset request; only its code matters.
 */
public class ResetPasswordResponse extends BaseResponse {
}
