/*
 * Fetches the activated user features from "opus/userfeature" with a blocking execute() and wraps
 * each returned Userfeature in a UserFeatureVO.
 */
package com.meltavex.commonmodel.server;

import com.google.gson.JsonSyntaxException;
import com.meltavex.commonmodel.rest.IProductService;
import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.commonmodel.vo.UserFeatureVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class UserFeatureProxy {
    private IProductService mProductService;

    public UserFeatureProxy(Retrofit retrofit) {
        mProductService = retrofit.create(IProductService.class);
    }

    /**
     * A null body, null data or malformed JSON each give an empty list. An IOException from the
     * network call is not caught and reaches the caller.
     */
    public ArrayList<UserFeatureVO> loadList() throws IOException {
        ArrayList<UserFeatureVO> list = new ArrayList<>();

        ArrayList<POJOCommon.Userfeature> userfeatures = null;
        try {
            Response<POJOCommon.OpusResponse<ArrayList<POJOCommon.Userfeature>>> response = mProductService.loadList(prepareLoadListParams()).execute();

            if (response.body() != null)
                userfeatures = response.body().data;

            if (userfeatures != null) {

                // Entries keep the order the server sent them in.
                for (int i = 0; i < userfeatures.size(); i++) {
                    list.add(new UserFeatureVO(userfeatures.get(i)));
                }

            }
        } catch (JsonSyntaxException e) {
            Timber.d("JsonSyntaxException, failed when loading list with userfeature.json");
        }
        return list;
    }

    /**
     * Asks only for rows with status "activated". It is protected so a subclass can change the
     * filter.
     */
    protected HashMap<String, String> prepareLoadListParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "activated");

        return params;
    }

}
