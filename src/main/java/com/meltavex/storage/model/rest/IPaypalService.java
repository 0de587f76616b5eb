/*
 * Wraps purchase and payment calls: listing purchases by email, a generic form POST to a path the
 * caller chooses, a payment call and a purchase-id request.
 */
package com.meltavex.storage.model.rest;

import com.meltavex.commonmodel.rest.POJOCommon;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IPaypalService {
    @GET("opus/purchase.json")
    Call<POJOCommon.OpusResponse<ArrayList<POJO.PurchaseItem>>> getPurchases(@Query("eid") String email);

    /**
     * The app value fills the path segment after opus/, so this one method reaches any such path
     * with whatever fields the map holds.
     */
    @POST("opus/{app}")
    @FormUrlEncoded
    Call<POJOCommon.OpusResponse<String>> post(@Path("app") String app,
                                       @FieldMap Map<String, String> fieldMap);

    /**
     * This call and getPurcheseId are POSTs without a body: every parameter, including the
     * JSON-encoded id and quantity lists below, goes in the query string.
     */
    @POST("opus/paypal.json")
    Call<POJOCommon.OpusResponse<String>> paypalPayment(@Query("_a") String action,
                                                        @Query("app") String app,
                                                        @Query("code") String code);

    @POST("opus/purchase.json")
    Call<POJOCommon.OpusResponse<String>> getPurcheseId(@Query("_a") String action,
                                                        @Query("product_quantities_json") String quantities,
                                                        @Query("product_ids_json") String productsIds,
                                                        @Query("company") String company,
                                                        @Query("coupon") String coupon,
                                                        @Query("recurrents_json") String isRecurrentsJson);
}
