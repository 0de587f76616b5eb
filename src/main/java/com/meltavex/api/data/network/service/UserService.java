/*
 * Declares the Retrofit calls for the user, password, email and login endpoints, each returning an
 * RxJava Single that emits the parsed reply once. Most calls share the path "opus/user.json" and
 * differ only by the "_a" form or query field, so the caller must pass the right action string for
 * each method. The login and account-creation calls wrap LoginResponse in a Retrofit Response, so
 * the caller can read the HTTP status and headers as well as the body. Form-encoded calls send
 * their arguments as fields of a POST body, and the GET calls send them as query parameters.
 */
package com.meltavex.api.data.network.service;

import com.meltavex.api.data.network.response.BaseDataResponse;
import com.meltavex.api.data.network.response.BaseResponse;
import com.meltavex.api.data.network.response.LoginResponse;
import com.meltavex.api.data.network.response.ResetPasswordResponse;
import com.meltavex.api.data.network.response.UserInfoResponse;
import com.meltavex.api.data.network.response.UserPinResponse;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * API service for user actions
 */
public interface UserService {

    /**
     * The old and new passwords go as separate form fields next to the account id, and the reply
     * carries only the base status.
     */
    @FormUrlEncoded
    @POST("opus/user.json")
    Single<BaseResponse> changePwd(@Field("_a") String action,
                                   @Field("id") String id,
                                   @Field("_old_password") String oldPassword,
                                   @Field("password") String newPassword);

    /**
     * Signs in by email alone; "app" names the calling application to the server.
     */
    @FormUrlEncoded
    @POST("opus/user.json")
    Single<Response<LoginResponse>> loginWithoutPassword(@Field("_a") String action,
                                                         @Field("email") String email,
                                                         @Field("app") String app);

    /**
     * Sends both the Facebook token and the Facebook user id, while the Google variant below needs
     * only the ID token.
     */
    @FormUrlEncoded
    @POST("opus/user.json")
    Single<Response<LoginResponse>> loginWithFacebook(@Field("_a") String action,
                                                      @Field("facebook_auth_token") String authToken,
                                                      @Field("facebook_user_id") String facebookId,
                                                      @Field("app") String app);

    @FormUrlEncoded
    @POST("opus/user.json")
    Single<Response<LoginResponse>> loginWithGoogle(@Field("_a") String action,
                                                    @Field("google_id_token") String authToken,
                                                    @Field("app") String app);

    /**
     * Unlike the other login calls, this one posts to "login" with no action field, sending the
     * plain username and password.
     */
    @FormUrlEncoded
    @POST("login")
    Single<Response<LoginResponse>> login(@Field("username") String username,
                                          @Field("password") String password);

    /**
     * GCSU accounts sign in at the server's GCSU bridge, which answers with the session cookies.
     */
    @FormUrlEncoded
    @POST("gccas/login")
    Single<Response<LoginResponse>> loginByGCSU(@Field("username") String username,
                                                @Field("password") String password);

    /**
     * The device's udid is the only input besides the action.
     */
    @FormUrlEncoded
    @POST("opus/user.json")
    Single<UserPinResponse> getPinToken(@Field("_a") String action,
                                        @Field("udid") String udid);

    @FormUrlEncoded
    @POST("opus/password.json")
    Single<BaseResponse> sendEmail(@Field("_a") String action,
                                   @Field("email") String email);

    /**
     * Every map entry becomes its own form field next to "_a", so the caller decides which
     * registration fields are sent; Retrofit rejects a map holding a null key or value.
     */
    @FormUrlEncoded
    @POST("opus/user.json")
    Single<Response<LoginResponse>> createNewAccount(@Field("_a") String action,
                                                     @FieldMap Map<String, String> values);

    @FormUrlEncoded
    @POST("opus/email.json")
    Single<BaseResponse> requestActivationMail(@Field("_a") String action,
                                               @Field("email") String email);

    /**
     * The reset is matched on the server by request_id, which the caller must already hold,
     * together with the new password.
     */
    @FormUrlEncoded
    @POST("opus/forgotpass.json")
    Single<ResetPasswordResponse> resetPassword(@Field("_a") String action,
                                                @Field("request_id") String requestId,
                                                @Field("password") String password);

    @GET("opus/user.json")
    Single<UserInfoResponse> getUserInfo(@Query("_a") String action);

    /**
     * Sets the Cookie header from the given session string, so user info can be fetched for a
     * session that the client does not otherwise attach.
     */
    @GET("opus/user.json")
    Single<UserInfoResponse> getUserInfoWithCookie(@Header("Cookie") String session,
                                                   @Query("_a") String action);

    /**
     * Looks up the email and returns its payload as a list of strings.
     */
    @GET("opus/user.json")
    Single<BaseDataResponse<List<String>>> getAuthType(@Query("_a") String action,
                                                       @Query("email") String email);
}
