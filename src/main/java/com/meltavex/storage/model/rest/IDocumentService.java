package com.meltavex.storage.model.rest;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Fetches the pieces of a document shown in the document viewer, relative to the viewer's base URL.
 */
public interface IDocumentService {

    @GET
    Call<ResponseBody> getDocumentContent(@Url String documentUrl);
}
