package com.meltavex.token;

import android.content.Context;
import android.os.Build;

import com.meltavex.common.util.Utils;
import com.meltavex.token.common.SharedPreferencesHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import timber.log.Timber;

/**
 * Registers this device's Firebase instance id with the server for a push topic (replacing the id
 * it had before, if any) and deletes it at logout. Calls block, so run them off the main thread.
 */
public class InstanceProxy {

    private final IInstanceService mService;

    public InstanceProxy(Retrofit retrofit) {
        mService = retrofit.create(IInstanceService.class);
    }

    /**
     * Returns null when the request failed.
     */
    public InstanceIdResponse registerOrReplayInstanceId(Context context, String instanceId, String topic) {
        Map<String, String> params = new HashMap<>();
        String oldInstanceId = new SharedPreferencesHelper(context).getOldInstanceId();
        if (oldInstanceId != null && oldInstanceId.length() > 0 && !oldInstanceId.equals(instanceId)) {
            params.put("_a", "replace");
            params.put("old_instance_id", oldInstanceId);
        } else {
            params.put("_a", "register");
        }
        params.put("instance_id", instanceId);
        params.put("topic", topic);
        params.put("client_name", Utils.getShortUserAgent(context));
        params.put("device_name", Build.MODEL);
        return execute(mService.post(params));
    }

    /**
     * Returns null when the request failed.
     */
    public InstanceIdResponse deleteInstanceId(String instanceId) {
        Map<String, String> params = new HashMap<>();
        params.put("_a", "delete");
        params.put("instance_id", instanceId);
        return execute(mService.post(params));
    }

    private static InstanceIdResponse execute(Call<InstanceIdResponse> call) {
        try {
            Response<InstanceIdResponse> response = call.execute();
            if (response.isSuccessful()) {
                return response.body();
            }
            Timber.e("Instance id request failed: %d %s", response.code(), response.message());
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "Instance id request failed");
        }
        return null;
    }

    /**
     * Retrofit endpoint of the push instance ids.
     */
    public interface IInstanceService {

        @FormUrlEncoded
        @POST("opus/instanceid.json")
        Call<InstanceIdResponse> post(@FieldMap Map<String, String> params);
    }
}
