/*
 * Downloads a rendered PNG of a file or PDF page into the cache directory, named by dbid and page.
 * It builds a getresource address with an access key taken from the parent folder's storage or
 * from the share user, then inserts the format parameter before the first query parameter.
 */
package com.meltavex.storage.model;

import com.meltavex.common.util.TextUtils;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.http.ProgressListener;
import com.meltavex.storage.model.po.PictureCachePO;
import com.meltavex.storage.model.server.UploadProxy;

public class PictureCacheLocalProxy {

    public boolean cachePicture(final PictureCachePO po) {
        UploadProxy uploadProxy = new UploadProxy();
        String address = "file?_a=getresource&id=" + po.dbid + "&type=file";
        // The parent folder's storage key takes priority over shareUserId; with neither present,
        // no access key is added.
        if (po.parentFolder != null){
            address += "&_access_key=storage_id:" + po.parentFolder.storage_id;
        }else if (TextUtils.isNotEmpty(po.shareUserId)){
            address += "&_access_key=shareuser_id:" + po.shareUserId;
        }
        // Inserts the format at the first '&', e.g. width 200, height 300, page 1 on a non-PDF
        // gives "file?_a=getresource&format=file#image/png;200x300;;1&id=..."; a PDF gets a single
        // ';' before the page.
        address = address.replaceFirst("&", "&format=file#image/png;" + po.width + "x" + po.height + (po.isPdf ? ";" : ";;")+ po.page +"&");

        try {
            // The cache file name joins dbid and page with "_", e.g. dbid 12 with page 3 gives "12_3.png".
            uploadProxy.downloadFile(buildPathToTempPdf(po.dbid + "_" + po.page), uploadProxy.createRequest(address), new ProgressListener(){
                @Override
                public void transferred(long nBytes, long maxValue) {
                }
            }, Controller.getInstance().getTwoFactorCookie());

        } catch (Throwable e) {
            //forgot about file
        }
        // Returns true even when the download fails, since any Throwable is swallowed above.
        return true;
    }

    public static String buildPathToTempPdf(String pdfid) throws Exception {
        return DownloadHelper.getCachedDir() + "/" + pdfid + ".png";
    }
}
