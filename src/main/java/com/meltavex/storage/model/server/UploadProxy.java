/*
 * Runs the upload and download traffic between the app and the storage server. Before an upload,
 * it checks the folder owner's free quota and resolves an upload URL, swapping an internal host
 * for a looked-up address. It then builds multipart bodies, either for a server post or a direct
 * S3 form upload. Two HTTP stacks share the work: the Apache-style HttpUploadHelper serves
 * uploadFile and downloadFile, and OkHttp/Retrofit serves the quota, upload-URL and S3 calls. On a
 * 204 reply, the S3 path posts the redirect parameters to create the server record and stores the
 * returned dbid in the item.
 */
package com.meltavex.storage.model.server;

import android.content.Context;

import com.meltavex.common.util.Utils;
import com.meltavex.commonmodel.helpers.http.OpusApiResponse;
import com.meltavex.commonmodel.helpers.http.OpusResponseHandler;
import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.dagger.NetworkModule;
import com.meltavex.storage.exception.FileDuplicatedException;
import com.meltavex.storage.exception.HaUnavailableException;
import com.meltavex.storage.exception.NoAvailableQuotaException;
import com.meltavex.storage.exception.NoDestinationFolderException;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.download.DownloadFileHandler;
import com.meltavex.storage.helpers.http.ProgressListener;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.helpers.upload.CountingMultipartEntity;
import com.meltavex.storage.helpers.upload.HttpUploadHelper;
import com.meltavex.storage.model.body.ProgressRequestBody;
import com.meltavex.storage.model.rest.IUploadService;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.vo.FileDownloadItemVO;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.FileVO;
import com.meltavex.storage.model.vo.FolderVO;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadProxy extends OpusProxy {

    /**
     * Apache client wrapper used by uploadFile and downloadFile; close() releases it.
     */
    protected HttpUploadHelper http = new HttpUploadHelper();
    /**
     * Last S3 upload call, assigned only in uploadFileToAmazon, so it stays null until the first
     * such upload starts.
     */
    private Call mOKHttpCall = null;
    /**
     * Built from the inherited mSARest and used for the quota and upload-URL requests.
     */
    private IUploadService mUploadService = mSARest.create(IUploadService.class);
    /**
     * Separate service on a fixed resolver base URL, used only by getLocalPCDip to map an internal
     * host to an address.
     */
    private IUploadService mPcdIPService;

    public UploadProxy() {
        Context appContext = MeltaVexApplication.getAppContext();
        OkHttpClient client = MeltaVexApplication.get(appContext).appComponent().getOkHttpClient();
        // Uses the application's shared OkHttpClient, so resolver calls get the same client setup
        // as other app requests; the scheme comes from the inherited PROTOCOL.
        Retrofit pcdIpRetrofit = new Retrofit.Builder()
                .baseUrl(PROTOCOL + "://www.cloud-host.example/resolve/a/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        mPcdIPService = pcdIpRetrofit.create(IUploadService.class);
    }

    /**
     * Sends an already built request; vo is not read. A successful reply returns its data. A null
     * or failed reply is logged; code "file.save-19" becomes FileDuplicatedException and any other
     * failure a plain Exception.
     */
    public String uploadFile(FileUploadItemVO vo, HttpRequestBase method, CookieStore cookieStore)
            throws Throwable {
        OpusResponseHandler responseHandler = new OpusResponseHandler();
        OpusApiResponse ret = http.send(http.getHttpClient(), method,
                responseHandler, cookieStore);
        if (ret != null && ret.isSuccessful()) {
            return ret.getData();
        }

        LogHelper.d("file uploaded ret: " + ret);
        if (ret != null && "file.save-19".equals(ret.getCode()))
            throw new FileDuplicatedException("File exist in server already");
        throw new Exception("uploadFile failed");
    }

    /**
     * A GET for a path under the server's "opus/" root, e.g. "file?_a=getresource&id=1".
     */
    public HttpGet createRequest(String address) {
        return new HttpGet(wrapUrl("opus/" + address));
    }

    /**
     * If dbid has no DB record, the wrapped resource URL is used. Otherwise the file's own
     * download URL is used, falling back to the wrapped resource URL if that call throws.
     */
    public HttpGet createRequest(FileDownloadItemVO vo) throws Throwable {
        String url = vo.resourceUrl;
        FileVO file = Controller.getInstance().getFileByDBID(vo.dbid);
        if (file == null) { // use given url if it is not in DB
            url = wrapUrl(vo.resourceUrl);
        } else {
            try {
                url = file.getDownloadUrl();
            } catch (Exception e) {
                e.printStackTrace();
                url = wrapUrl(vo.resourceUrl);
            }
        }
        //_download=chr should be used to download data

        url = url.replace("_download=touch","_download=chr");
        // Example: convertedFormat "pdf" sets format=pdf, URL-encoded. A null or empty value
        // strips any format parameter, so the stored file is fetched as it is.
        if (vo.convertedFormat != null && vo.convertedFormat.length() > 0) {
            url = StringHelper.addOrOverrideParam(url, "format", URLEncoder.encode(vo.convertedFormat, "UTF-8"));
        } else {
            url = StringHelper.removeUrlParam(url, "format");
        }

        //log request url
        LogHelper.d("download URI : " + url);

        return new HttpGet(url);
    }

    /**
     * Caller cookies are merged with the login cookie and put in a fresh context, so this request
     * carries both. DownloadFileHandler consumes the response for url, reporting progress, and the
     * File it returns is passed back.
     */
    public File downloadFile(String url, HttpRequestBase method, ProgressListener progressListener, CookieStore cookieStore)
            throws Throwable {
        HttpContext httpContext = new BasicHttpContext();
        cookieStore = OpusHelper.mergeCookieStore(cookieStore, Controller.getInstance().getLoginCookie());
        httpContext.setAttribute("http.cookie-store", cookieStore);
        method.addHeader("User-Agent", Utils.getUserAgent(MeltaVexApplication.getAppContext()));
        DownloadFileHandler fileHandler = new DownloadFileHandler(url, progressListener);
        return http.getHttpClient().execute(method, fileHandler, httpContext);
    }
    /**
     * Asks for quotas in bytes, filtered by the folder owner's email and exact storage id. Only
     * the first entry is used. Example: total 10000, used 7500 gives 2500. Not-found throws
     * NoDestinationFolderException; a null body, another failure or an empty list returns 0.
     */
    public long getFreeSpaceOfUserQuota(FolderVO folder) throws Throwable {
        if (folder == null)
            throw new NoDestinationFolderException("Please select a folder destination for the upload.");

        Map<String, String> options = new HashMap<>();
        options.put("_unit", "bytes");
        options.put("email", folder.owner);
        options.put("storage_id_exact", folder.storage_id);
        POJOCommon.OpusResponse<ArrayList<POJO.OnlineQuotaItem>> response = mUploadService.getFreeSpaceOfUserQuota(options).execute().body();
        ArrayList<POJO.OnlineQuotaItem> fsQuotas = response != null ? response.data : null;
        if (response != null && response.isSuccessful() && fsQuotas != null && fsQuotas.size() > 0) {
            return fsQuotas.get(0).total_quota - fsQuotas.get(0).used_quota;
        } else if(response != null && response.isNotFound()){
            throw new NoDestinationFolderException("Please select a folder destination for the upload.");
        }

        return 0;
    }

    public void checkUserQuota(FolderVO folder, long targetFileLength) throws Throwable {
        long freeQuota = getFreeSpaceOfUserQuota(folder);
        long available = freeQuota - targetFileLength;

        LogHelper.d("opus.upload", "Quota: available: " + available + ", freeQuota: " + freeQuota + ", targetFileLength: " + targetFileLength);

        // Equality counts as full. Example: free 2500 and file 2500 give available 0, which
        // throws. A 0 from a failed quota lookup therefore rejects any file of non-negative size.
        if (available <= 0) {
            throw new NoAvailableQuotaException("No available space in Opus for you. Please check your quota.", freeQuota);
        }
    }

    /**
     * Returns the resolver's result for domain, or null when the reply is not successful or has no
     * data.
     */
    private String getLocalPCDip(String domain) throws Exception {
        retrofit2.Call<POJOCommon.OpusResponse<POJO.PcdIP>> call = mPcdIPService.getPcdIP(domain);
        POJOCommon.OpusResponse<POJO.PcdIP> response = call.execute().body();

        if (response.isSuccessful() && response.data != null) {
            return response.data.result;
        }
        return null;
    }

    public void initUploadUri(FileUploadItemVO fileItem) throws Exception {
        Map<String, String> options = new HashMap<>();
        // With a dbid, the URL is requested for that existing record. Without one, it is requested
        // by folder, with the conversion progress channel enabled.
        if (fileItem.dbid != null && fileItem.dbid.length() > 0) {
            options.put("_a", "get_upload_url");
            options.put("id", fileItem.dbid);
        } else {
            options.put("_a", "get_upload_url");
            options.put("folder_id", fileItem.folderId);
            options.put("_conversion_progress_channel", "Y");

            // Any failure looking up the folder, including a null folder, only leaves out
            // _access_key; the request is still sent.
            try {
                FolderVO folder = Controller.getInstance().getFolderById(fileItem.folderId);
                String storageId = folder.storage_id;
                // The access key is added only when checkString accepts the storage id.
                if (OpusHelper.checkString(storageId) != null) {
                    options.put("_access_key", "storage_id:" + storageId);
                }
            } catch (Exception e) {
            }
        }

        retrofit2.Call<POJOCommon.OpusResponse<String>> call = mUploadService.getUploadUrl(options);
        POJOCommon.OpusResponse<String> response = call.execute().body();

        if (response.isSuccessful()) {
            String uploadUri = response.data;
            String domain = new URL(uploadUri).getHost();
            // Only hosts containing "-internal" are rewritten. String.replace swaps every
            // occurrence of the host text in the URL. A null or empty resolver result keeps the
            // original host.
            if (domain.contains("-internal")) {
                String localIP = getLocalPCDip(domain);
                if (localIP != null && localIP.length() > 0) {
                    uploadUri = uploadUri.replace(domain, localIP);
                }
            }
            fileItem.uploadUri = uploadUri;
        } else if (response.isNotFound()) {
            throw new NoDestinationFolderException("Please select a folder destination for the upload.");
        } else if ("storage-503".equalsIgnoreCase(response.code) || "upnp-503".equalsIgnoreCase(response.code)) {
            throw new HaUnavailableException("HA is not available");
        } else {
            throw new InterruptedException("getUploadPostUrl failed: " + response.data);
        }
    }

    /**
     * Only fills the post's entity; sending is left to the caller. The counting entity reports
     * bytes written to listener. The file goes in part "file_1" as octet-stream under an encoded
     * name, with a form field action=2.
     */
    public void createPinItemUploadPost(HttpPost post, FileUploadItemVO fi, ProgressListener listener) {
        CountingMultipartEntity pinupload = new CountingMultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE, null, null);
        pinupload.addProgressListener(listener);

        File file = new File(fi.file);

        String filename = encodeFileName(file.getName(), "UTF-8");
        FileBody bin = new FileBody(file, filename,"application/octet-stream", "UTF-8");
        pinupload.addPart("file_1", bin);
        // If StringBody throws, the action field is left out but the entity is still set on the
        // post.
        try {
            pinupload.addPart("action", new StringBody("2"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        post.setEntity(pinupload);
    }

    /**
     * URL-encoding turns a space into "+", and the replace turns it back into a space; a literal
     * "+" was already encoded as %2B, so it is kept. If the charset is unsupported, the raw name
     * is returned.
     */
    private String encodeFileName(String fileName, String encode) {
        try {
            String encodedFileName = URLEncoder.encode(StringHelper.escapeFileName(fileName), encode);
            encodedFileName = encodedFileName.replaceAll("\\+", " ");
            return encodedFileName;
        } catch (UnsupportedEncodingException e) {
            LogHelper.e(e.getMessage());
        }
        return fileName;
    }

    /**
     * Releases only the Apache helper; an OkHttp call in progress is not touched.
     */
    public void close() {
        http.close();
    }

    public void uploadFileToAmazon(POJOCommon.UploadInfo uploadInfo, FileUploadItemVO fileUploadItem,
                                   ProgressRequestBody.ProgressListener progressListener) throws Throwable {
        // A new client is built for each upload call.
        OkHttpClient.Builder httpBuilder = NetworkModule.createOkHttpClientForUpload();
        OkHttpClient client = httpBuilder.build();
        File file = new File(fileUploadItem.file);
        // The extension is the text after the last dot; with no dot, lastIndexOf gives -1 and the
        // whole name is used.
        String extension = fileUploadItem.fileName.substring(fileUploadItem.fileName.lastIndexOf(".") + 1);
        String mediaType = MimeTypeHelper.getInstance().getMimeTypeFromExtension(extension);

        /**
         * Amazon body parameter
         */
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("x-amz-algorithm", uploadInfo.amzUploadContext.algorithm)
                .addFormDataPart("x-amz-server-side-encryption", uploadInfo.amzUploadContext.encryption)
                .addFormDataPart("key", uploadInfo.amzUploadContext.key)
                .addFormDataPart("x-amz-meta-tag", "")
                .addFormDataPart("acl", uploadInfo.amzUploadContext.acl)
                .addFormDataPart("X-Amz-Signature", uploadInfo.amzUploadContext.signature)
                .addFormDataPart("X-amz-date", uploadInfo.amzUploadContext.date)
                .addFormDataPart("Policy", uploadInfo.amzUploadContext.policy)
                .addFormDataPart("X-amz-credential", uploadInfo.amzUploadContext.credential)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mediaType), file));
        MultipartBody body = bodyBuilder.build();

        // Wraps the body so progressListener sees bytes as they are written.
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(body, progressListener);
        String ua = Utils.getUserAgent(MeltaVexApplication.getAppContext());
        Request request = new Request.Builder()
                .url(uploadInfo.url)
                .header("User-Agent", ua)
                .post(progressRequestBody).build();
        // Stored before execute so cancelOKHttpUpload can abort it from another thread. OkHttp
        // then reports the cancel as an IOException, handled by the catch below.
        mOKHttpCall = client.newCall(request);

        try {
            Response response = mOKHttpCall.execute();
            LogHelper.d("uploadFileToAmazon http code: " + response.code());
            // Closing releases the connection; code() still works afterwards because the status
            // line has already been read.
            response.close();
            //When success, the status code of response must be "204". otherwise it is an uploading error.
            if (response.code() == 204) {
                // Only a 204 reply counts as a completed upload. That is the point where the
                // server-side record is created and dbid is set. On any other code, the debug
                // info is posted and an exception is thrown.
                String bodyInfo = postAmazonUploadSuccess(uploadInfo.amzUploadContext.success_action_redirect,
                        fileUploadItem.getTaskId());
                LogHelper.d("post info to DB response: " + bodyInfo);
                if (bodyInfo == null) {
                    throw new Exception("uploadFileToAmazon: saving the upload record failed");
                }
                fileUploadItem.dbid = bodyInfo;
            } else {
                postDebugInfoToServer(fileUploadItem.getTaskId(),
                        "http response code:" + response.code(),
                        "upload error in http response.");
                throw new Exception("uploadFileToAmazon failed, http code: " + response.code());
            }
        } catch (IOException e) {
            postDebugInfoToServer(fileUploadItem.getTaskId(),
                    e.getMessage(),
                    "upload failed in uploading to Amazon s3");
            throw e;
        }
    }

    /**
     * Precondition: uploadFileToAmazon must have created a call first, since the field is null
     * until then.
     */
    public void cancelOKHttpUpload() {
        mOKHttpCall.cancel();
    }

    /**
     * The parsed query gets task_id added, replacing any task_id already in the query, and goes to
     * Controller.postUploadData. Its result becomes the item's dbid. Example: "...?a=1&b=x%3Dy"
     * gives {a=1, b=x=y, task_id=taskId}. An IOException is logged and reported, and null is
     * returned.
     */
    private String postAmazonUploadSuccess(String redirectUrl, String taskId) {
        String query = redirectUrl.substring(redirectUrl.indexOf("?") + 1);
        String params[];
        try {
            // Each name and value is URL-decoded after splitting, so an encoded "&" or "=" inside
            // a value stays part of it. With no "?" in the URL, indexOf gives -1 and the whole
            // URL is used as the query.
            params = query.split("&");
            HashMap<String, String> paramsMap = new HashMap<>();
            for (int i = 0; i < params.length; i++) {
                String[] pair = params[i].split("=", 2);
                // Only the first "=" separates name and value, so a value may contain "=". A
                // pair with no "=" gets an empty value.
                paramsMap.put(URLDecoder.decode(pair[0], "UTF-8"),
                        pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
            paramsMap.put("task_id", taskId);
            return Controller.getInstance().postUploadData(paramsMap);
        } catch (IOException e) {
            LogHelper.e(e.getMessage(), e);
            postDebugInfoToServer(taskId,
                    e.getMessage(),
                    "upload to Amazon s3 completed, but save to opusos server failed.");
        }
        return null;
    }

    /**
     * Reports an error as a JSON string under the keys "task_id", "error:" and "context:", as
     * written. A null message, such as from e.getMessage(), leaves the "error:" key out, because
     * org.json's put with null removes the key. A JSONException is only printed, so reporting
     * never makes the caller fail.
     */
    private void postDebugInfoToServer(String taskId, String errorMessage, String context) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("task_id", taskId);
            obj.put("error:", errorMessage);
            obj.put("context:", context);
            Controller.getInstance().postDebugInfoToServer(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
