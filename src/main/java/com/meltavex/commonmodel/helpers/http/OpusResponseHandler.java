package com.meltavex.commonmodel.helpers.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Reads an Apache HttpClient reply body {"code": ..., "data": ...} into an OpusApiResponse. A body
 * that is not such JSON gives code "-" + HTTP status and the raw body as data.
 */
public class OpusResponseHandler implements ResponseHandler<OpusApiResponse> {

    @Override
    public OpusApiResponse handleResponse(HttpResponse response) throws IOException {
        HttpEntity entity = response.getEntity();
        String body = entity != null ? EntityUtils.toString(entity, "UTF-8") : null;
        int status = response.getStatusLine().getStatusCode();
        if (body == null) {
            return new OpusApiResponse("-" + status, null);
        }
        try {
            JSONObject json = new JSONObject(body);
            Object data = json.opt("data");
            String dataString = data == null || data == JSONObject.NULL ? null : data.toString();
            return new OpusApiResponse(json.optString("code", "-" + status), dataString);
        } catch (JSONException e) {
            return new OpusApiResponse("-" + status, body);
        }
    }
}
