/*
 * Builds share links for a list of paths through a Retrofit service created once in the
 * constructor. createShareLink fills a form body whose "object_ids_json" entry comes from
 * convertToIdsJson. It then picks one of two service endpoints by the isTackApp flag and unwraps
 * the reply with a shared Rx transformer into a Single of the link string.
 */
package com.meltavex.storage2.data.network.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage2.data.network.service.ShareFilesService;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;

public class ShareFilesRestManager {

    private ShareFilesService mShareService;

    public ShareFilesRestManager(Retrofit retrofit) {
        mShareService = retrofit.create(ShareFilesService.class);
    }

    public Single<String> createShareLink(@NonNull final List<String> paths,
                                          @Nullable final String requestedBy,
                                          final boolean isTackApp) {
        final Map<String, String> body = new HashMap<>();
        body.put("object_ids_json", convertToIdsJson(paths, isTackApp));
        // The access key is added only for the non-tack endpoint, so on the tack path requestedBy
        // is ignored even when it is set.
        if (!isTackApp && !TextUtils.isEmpty(requestedBy)) {
            body.put("_access_key", "storage_id:" + requestedBy);
        }

        return isTackApp
                ? mShareService.createShareTackAppLink(body).compose(RxUtils.applyGetDataTransformerForSingle())
                : mShareService.createShareLink(body).compose(RxUtils.applyGetDataTransformerForSingle());
    }

    /**
     * Joins the paths with commas and wraps them in brackets: paths "a" and "b" with isTackApp
     * false give "[a,b]". With isTackApp true each path is encoded and put in double quotes first.
     * An empty list makes reduce complete empty, so blockingGet returns null. The call blocks the
     * current thread.
     */
    public String convertToIdsJson(@NonNull List<String> paths, final boolean isTackApp) {
        return Observable.fromIterable(paths)
                .map(s -> isTackApp
                        ? "\"" + OpusHelper.encodeTackedPath(s) + "\""
                        : s)
                .reduce((s, s2) -> s + "," + s2)
                .map(s -> "[" + s + "]")
                .blockingGet();
    }
}
