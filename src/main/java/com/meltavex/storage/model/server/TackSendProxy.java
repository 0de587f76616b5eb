/*
 * Asks the tack-send service to "create" a URL for an access key. It emits the response data on
 * success, or an error Single when the server reports failure.
 */
package com.meltavex.storage.model.server;

import com.meltavex.storage.model.rest.ITackSendService;

import io.reactivex.Single;

public class TackSendProxy extends OpusProxy {

	private ITackSendService mTackSendService = mSARest.create(ITackSendService.class);

	public Single<String> getUrlForSharedItems(String accessKey) {
		return this.mTackSendService
						.getUrlForSharedItems("create", accessKey)
						.flatMap(res -> {
							if (res.isSuccessful()) {
								return Single.just(res.data);
							} else {
								return Single.error(new Exception("Server return error"));
							}
						});
	}
}
