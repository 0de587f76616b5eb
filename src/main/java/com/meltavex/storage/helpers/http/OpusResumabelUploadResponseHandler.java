package com.meltavex.storage.helpers.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Reads the reply to a resumable upload chunk, {"code": ..., "data": {"uploaded", "size",
 * "file_id"}}: 200 once the file is complete, 201 while bytes are still missing. Any other
 * status or a non-zero code fails the chunk with an exception.
 */
public class OpusResumabelUploadResponseHandler implements ResponseHandler<OpusResumableUploadResponse> {

    @Override
    public OpusResumableUploadResponse handleResponse(HttpResponse response) throws IOException {
        int status = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        String body = entity != null ? EntityUtils.toString(entity, "UTF-8") : null;
        if (status != 200 && status != 201) {
            throw new ClientProtocolException("Upload chunk failed: HTTP " + status + " " + body);
        }
        try {
            JSONObject json = new JSONObject(body);
            String code = json.optString("code", null);
            if (code != null && !"0".equals(code)) {
                throw new ClientProtocolException("Upload chunk failed: code " + code);
            }
            JSONObject data = json.optJSONObject("data");
            boolean uploaded = status == 200;
            long size = -1;
            String fileId = null;
            if (data != null) {
                uploaded = data.optBoolean("uploaded", uploaded);
                size = data.optLong("size", -1);
                fileId = data.has("file_id") ? data.optString("file_id") : data.optString("id", null);
            }
            return new OpusResumableUploadResponse(status, code, uploaded, size, fileId);
        } catch (JSONException e) {
            throw new ClientProtocolException("Upload chunk reply is not JSON: " + body, e);
        }
    }
}
