/*
 * Asks the update service for the latest app version and blocks the calling thread until the reply
 * arrives. A successful reply is turned into an UpdateInfoVO holding the version code, a critical
 * flag and the notes. A failed reply becomes an error instead.
 */
package com.meltavex.storage.model.server;

import android.content.ContentResolver;

import com.meltavex.api.domain.api.exception.ServerErrorException;
import com.meltavex.storage.exception.ServerUnavailableException;
import com.meltavex.storage.helpers.http.AutoUpdateOpusApiResponse;
import com.meltavex.storage.model.rest.IAppUpdateService;
import com.meltavex.storage.model.vo.UpdateInfoVO;

import io.reactivex.Single;

import retrofit2.Response;

public class AutoUpdateAPPVersionProxy extends OpusProxy {

    private final IAppUpdateService mAppUpdateService;

    public AutoUpdateAPPVersionProxy(ContentResolver contentResolver) {
        this.mAppUpdateService = mSARest.create(IAppUpdateService.class);
    }

    /**
     * The 503 status is checked first and gets its own maintenance exception. Every other
     * non-success status maps to a generic ServerErrorException.
     */
    public UpdateInfoVO getVersion() throws ServerUnavailableException {
        return mAppUpdateService.getVersion()
                .flatMap((Response<AutoUpdateOpusApiResponse> it) -> {
                    if (it.isSuccessful()) {
                        return Single.just(it.body());
                    } else if (it.code() == 503) {
                        return Single.error(new ServerUnavailableException("MeltaVex is temporarily unavailable due to scheduled maintenance."));
                    }
                    return Single.error(new ServerErrorException("Network error"));
                })
                .map(it -> new UpdateInfoVO(it.getVersionCode(), it.isUpdateCritical(), it.getNotes()))
                .blockingGet();
    }
}
