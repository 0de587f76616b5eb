/*
 * Reads an HTTP response body as JSON and turns its data.result string into an
 * SrvRecordXmppResponse, returning null when parsing fails or either key is missing.
 */
package com.meltavex.storage.helpers.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SrvRecordXmppResponseHandler {

    public SrvRecordXmppResponse handleResponse(final HttpResponse response)
            throws ParseException, IOException {
        // EntityUtils.toString consumes the entity, so the body cannot be read again after this
        // call.
        String responseString = EntityUtils.toString(response.getEntity());
        SrvRecordXmppResponse srvRecordResponse = null;
        String result;
        try {
            JSONObject responseObject = new JSONObject(responseString);
            JSONObject dataObject = responseObject.getJSONObject("data");
            result = dataObject.getString("result");
            // Only JSONException is caught, so a result with fewer than four space-separated
            // tokens throws from the constructor and leaves this method.
            srvRecordResponse = new SrvRecordXmppResponse(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return srvRecordResponse;
    }

}
