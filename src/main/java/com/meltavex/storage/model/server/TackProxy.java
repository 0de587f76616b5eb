/*
 * Wraps the pinned-storage REST service in synchronous Retrofit calls that list hosts, folders and
 * nodes, fetch file streams, resolve download and upload URLs, and copy, move, rename, create,
 * delete, report quota and mark items seen. Two service instances share one interface: mPinService
 * is built on this class's base URL, and mFileService is built on the inherited mSARest; copy,
 * move, mkdir and rename go through mFileService. Every request carries a token taken from the
 * app's PinTokenManager with a blocking call, so each method holds its thread until the token and
 * the HTTP exchange finish. Listing calls read the static sort fields that updateSortMethod sets
 * and resetSortMethod restores. The three list loaders retry once after a 401 has made
 * checkResponse throw and the token has been refreshed.
 */
package com.meltavex.storage.model.server;

import com.google.gson.JsonSyntaxException;
import com.meltavex.api.domain.api.PinTokenManager;
import com.meltavex.common.util.Utils;
import com.meltavex.commonmodel.exception.OpusErrorException;
import com.meltavex.commonmodel.helpers.CommonHelper;
import com.meltavex.commonmodel.helpers.http.OpusApiResponse;
import com.meltavex.commonmodel.rest.POJOCommon;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.asynctasks.NodeEditTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.exception.UnauthorizeException;
import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.PreferenceHelper;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.rest.IPinService;
import com.meltavex.storage.model.rest.POJO;
import com.meltavex.storage.model.vo.CopyVO;
import com.meltavex.storage.model.vo.FileUploadItemVO;
import com.meltavex.storage.model.vo.MoveVO;
import com.meltavex.storage.model.vo.PinFileRedirectVO;
import com.meltavex.storage.model.vo.PinHostVO;
import com.meltavex.storage.model.vo.PinNodeDownloadItemVO;
import com.meltavex.storage.model.vo.PinNodeVO;
import com.meltavex.storage.model.vo.QuotaVO;
import com.meltavex.storage.model.vo.SharedObjectVO;
import com.meltavex.tack.lib.helpers.DeviceHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TackProxy extends OpusProxy {
    /**
     * Static, so every instance and every listing call shares the same sort state; the first
     * values come from preferences when the class loads. They hold bracketed strings such as
     * ["name"] once updateSortMethod or resetSortMethod has run.
     */
    private static String mSortType = PreferenceHelper.getInstance().getSortBy();
    private static String mSortDir = PreferenceHelper.getInstance().getSortDir();
    /**
     * Retrofit bound to getBaseUrl(); mPinService is created from it in the constructor.
     */
    private Retrofit mTacRest;
    private IPinService mPinService;
    private IPinService mFileService;

    public TackProxy() {
        // Reuses the application's shared OkHttpClient for Retrofit, so its settings apply to
        // every mPinService call.
        OkHttpClient okHttpClient = MeltaVexApplication.get(MeltaVexApplication.getAppContext()).appComponent().getOkHttpClient();

        mTacRest = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mPinService = mTacRest.create(IPinService.class);
        // Same service interface as mPinService but built on the inherited mSARest, so these calls
        // go to whatever base URL that Retrofit was given.
        mFileService = mSARest.create(IPinService.class);
    }

    /**
     * Blocks on the request and returns the response body's byte stream, or null when the service
     * is missing, the body is empty or an IOException occurs. The caller is left holding the open
     * stream.
     */
    public InputStream getStreamForTackFile(String id, String aKey) {
        if (mPinService == null) {
            return null;
        }
        InputStream is = null;
        try {
            Call<ResponseBody> call;
            // A null or empty key is normalised to a null argument, so both cases produce the same
            // request.
            if (aKey == null || aKey.equals("")) {
                call = mPinService.getIS(OpusHelper.encodeTackedPath(id), getPinToken(), "getresource", null);
            } else {
                call = mPinService.getIS(OpusHelper.encodeTackedPath(id), getPinToken(), "getresource", aKey);
            }

            ResponseBody body = call.execute().body();
            if (body != null) {
                is = body.byteStream();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Only the exact, case-sensitive values name, created and containersize choose a sort field;
     * anything else, null included, gives ["name"]. Only "DESC" gives descending; anything else
     * gives ["ASC"]. For example ("created", "desc") yields ["created"] and ["ASC"]. The null
     * checks at the top are always overwritten by the chains below.
     */
    public static void updateSortMethod(String type, String dir) {
        if (type == null) {
            mSortType = "[\"name\"]";
        }
        if (dir == null) {
            mSortDir = "[\"ASC\"]";
        }

        if ("name".equals(type)) {
            mSortType = "[\"name\"]";
        } else if ("created".equals(type)) {
            mSortType = "[\"created\"]";
        } else if ("containersize".equals(type)) {
            mSortType = "[\"containersize\"]";
        } else {
            mSortType = "[\"name\"]";
        }

        if ("DESC".equals(dir)) {
            mSortDir = "[\"DESC\"]";
        } else if ("ASC".equals(dir)) {
            mSortDir = "[\"ASC\"]";
        } else {
            mSortDir = "[\"ASC\"]";
        }

        LogHelper.d("updateSortMethod(" + mSortType + ", " + mSortDir +")");
    }

    /**
     * Restores name ascending; _loadPinNodeFolders calls this after every folder request.
     */
    public static void resetSortMethod() {
        mSortType = "[\"name\"]";
        mSortDir = "[\"ASC\"]";
    }

    public PinFileRedirectVO getRedirectUrlVO(String id, String aKey, boolean isDownload) {
        PinFileRedirectVO vo = new PinFileRedirectVO(id, aKey);
        POJO.TacRedirectionItem item = getDownloadRedirection(id, aKey, isDownload);
        if (item == null || item.url == null) {
            return vo;
        }

        String url = item.url;
        if (!url.startsWith("https")) {
            url = wrapRedirection(item.url);
        }

        vo.accessMode = item.accessmode;
        if ("lan".equals(item.accessmode)) {
            // Probe the LAN address; fall back to the tunnel URL when it isn't reachable
            try {
                // A fresh client per probe, separate from the shared Retrofit client. HEAD avoids
                // downloading the body, and only an exact 200 counts as reachable.
                OkHttpClient httpClient = new OkHttpClient();
                Request localRequest = new Request.Builder()
                        .url(url)
                        .head()
                        .header("User-Agent", Utils.getUserAgent(MeltaVexApplication.getAppContext()))
                        .build();
                int code = httpClient.newCall(localRequest).execute().code();
                if (code == 200) {
                    vo.localNetworkAvailable = true;
                    vo.localUrl = url;
                } else {
                    vo.localNetworkAvailable = false;

                    // For id "h/a.txt", key "k" and token T this gives <base>h%2Fa.txt-style
                    // encoded path + "?tkn=T&akey=k&_a=getresource&accessmode=tunnel"; the key
                    // part is dropped when the key is empty.
                    vo.vpnUrl = wrapUrlWithShareKey(OpusHelper.encodeTackedPath(vo.id), vo.akey) + "&_a=getresource&accessmode=tunnel";
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                vo.localNetworkAvailable = false;
                // Any probe failure, such as a timeout or an unknown host, falls back to the same
                // tunnel URL as a non-200 status.
                vo.vpnUrl = wrapUrlWithShareKey(OpusHelper.encodeTackedPath(vo.id), vo.akey) + "&_a=getresource&accessmode=tunnel";
            }
        } else {
            vo.vpnUrl = url;
        }
        return vo;
    }

    /**
     * Prefers the URL chosen by getRedirectUrlVO. When that yields null, it builds a direct
     * tokenised URL that adds _download=un and _a=getresource to the node path.
     */
    public HttpGet createDownloadRequest(PinNodeDownloadItemVO vo) {
        PinFileRedirectVO redirectUrlVO = getRedirectUrlVO(vo.dbid, vo.akey, true);
        String url = redirectUrlVO.getUrl();
        if (url != null) {
            return new HttpGet(url);
        }

        String urlForLocalDownload = wrapUrlWithShareKey(OpusHelper.encodeTackedPath(vo.dbid), vo.akey) + "&_download=un" + "&_a=getresource";
        return new HttpGet(urlForLocalDownload);
    }

    /**
     * The trailing slash is added only for the controller's upload URL lookup; the fallback path
     * is built from the original vo.dbid through getUploadPath. Only the fallback request gets the
     * User-Agent header.
     */
    public static HttpPost createUploadRequest(FileUploadItemVO vo) {
        String dbid = vo.dbid;
        if (!dbid.endsWith("/")) {
            dbid += "/";
        }
        String url = Controller.getInstance().getUploadUrl(dbid);
        if (url != null) {
            return new HttpPost(url);
        }
        URI uri = null;
        String path = getUploadPath(vo.dbid);
        String query = "tkn=" + getPinToken();
        try {
            // The fallback is an https URI on port 443 to the base domain, with path
            // pinned/storage/<dbid> and the token as the only query parameter.
            uri = URIUtils.createURI("https", getBaseDomainName(), 443,
                    path, query, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        HttpPost httpPost = new HttpPost(uri);
        httpPost.addHeader("User-Agent", Utils.getUserAgent(MeltaVexApplication.getAppContext()));
        return httpPost;
    }

    /**
     * For a local host the part of the id before the first "/" is dropped, so "host1/Photos/a.jpg"
     * becomes "/Photos/a.jpg", is resolved on the device and is returned as "local:" plus that
     * path. Otherwise width 200 and height 150 append "&format=file%23image%2Fpng%3B200x150" to
     * the resource URL.
     */
    public static String createThumbnailRequestURI(PinNodeVO vo, int width, int height) {
        PinHostVO hostVO = Controller.getInstance().getPinHostByTackId(vo.id);
        if (hostVO != null && hostVO.isLocal()) {
            String pinTackAbsolutePath = vo.id.substring(vo.id.indexOf("/"));
            String uri = DeviceHelper.getAbsolutePath(pinTackAbsolutePath);
            return "local:" + uri;
        }
        return vo.getResourceUrl() + "&format=" + "file%23image%2Fpng%3B" + width + "x" + height;
    }

    /**
     * True only for a file with a known extension that the MIME helper classes as picture, video
     * or audio; folders, a null VO and files without an extension give false.
     */
    public static boolean isThumbnailSupportTypeOnTack(PinNodeVO vo) {
        if (vo == null) {
            return false;
        }
        String fileExt = vo.getFileExt();
        if (!vo.isFile() || fileExt == null) {
            return false;
        }

        if (MimeTypeHelper.getInstance().isVideoAudio(fileExt) ||
                MimeTypeHelper.getInstance().isPicture(fileExt)) {
            return true;
        }

        return false;
    }

    /**
     * A null result means failure, while an empty list means the server returned no hosts. When
     * the first attempt fails with UnauthorizeException, the token is refreshed and the call runs
     * once more; any other exception, or a second failure, returns null.
     */
    public ArrayList<PinHostVO> loadPinHosts() {
        try {
            return _loadPinHosts();
        } catch (Exception e) {
            LogHelper.e(e.getMessage());
            boolean isParsed = parseException(e);
            if (isParsed) {
                try {
                    return _loadPinHosts();
                } catch (Exception e2) {
                    LogHelper.e(e2.getMessage());
                }
            }
            return null;
        }
    }

    /**
     * Same single retry after a token refresh as loadPinHosts. Null signals failure, and an empty
     * list is a valid empty folder.
     */
    public ArrayList<PinNodeVO> loadPinNodes(String id, String aKey, IFileMimeComparator mime) {
        try {
            return _loadPinNodes(id, aKey, mime);
        } catch (Exception e) {
            LogHelper.e(e.getMessage());
            boolean isParsed = parseException(e);
            if (isParsed) {
                try {
                    return _loadPinNodes(id, aKey, mime);
                } catch (Exception e2) {
                    LogHelper.e(e.getMessage());
                }
            }
            return null;
        }
    }

    /**
     * Same retry-once pattern. Each attempt also resets the shared sort settings, so the retry is
     * sorted by name ascending.
     */
    public ArrayList<PinNodeVO> loadPinNodeFolders(String base_name) {
        try {
            return _loadPinNodeFolders(base_name);
        } catch (Exception e) {
            LogHelper.e(e.getMessage());
            boolean isParsed = parseException(e);
            if (isParsed) {
                try {
                    return _loadPinNodeFolders(base_name);
                } catch (Exception e2) {
                    LogHelper.e(e.getMessage());
                }
            }
            return null;
        }
    }

    /**
     * Copies run one after another, and the first exception stops the loop and propagates. The
     * posted responses' HTTP statuses are not inspected, so true means only that every request
     * completed without throwing.
     */
    public boolean copyItems(ArrayList<CopyVO> vos) throws Throwable {
        if (vos == null) {
            return false;
        }
        for (CopyVO vo : vos) {
            postDownload(vo);
        }
        return true;
    }

    public boolean moveItems(ArrayList<MoveVO> vos) throws Throwable {
        if (vos == null) {
            return false;
        }
        for (MoveVO vo : vos) {
            move(vo);
        }
        return true;
    }

    /**
     * Builds the copy form for mFileService, posted under the VO's app name. The first "opusos:"
     * and then the first "pinapp:" are removed from the destination before encoding, so
     * "pinapp:h/dir" is sent as the encoded "h/dir".
     */
    public void postDownload(CopyVO vo) throws Throwable {
        HashMap<String, String> params = new HashMap<>();
        params.put("_progress", "Y");
        params.put("action", "2");
        if (vo.taskId != null) {
            params.put("task_id", vo.taskId);
        }
        params.put("name", vo.sourceName);
        params.put("_a", "copy");
        params.put("id", vo.sourceId);
        params.put("folder_id", OpusHelper.encodeTackedPath(vo.destination.replaceFirst("opusos:", "").replaceFirst("pinapp:", "")));
        params.put("dst_access_key", vo.getDstKey());
        params.put("_channel", "firebase");

        // With a share key the key is also sent as shareuser_id. A source id containing "ST"
        // anywhere uses "akey:" + key as the source access key, and every other case uses the VO's
        // own source key.
        if (OpusHelper.checkString(vo.akey) != null) {
            params.put("shareuser_id", vo.akey);
            if (vo.sourceId.contains("ST")) {
                params.put("src_access_key", "akey:" + vo.akey);
            } else {
                params.put("src_access_key", vo.getSrcKey());
            }
        } else {
            params.put("src_access_key", vo.getSrcKey());
        }
        mFileService.post(vo.getAppName(), params).execute();
    }

    /**
     * The action is sent only when positive, and either access key only when non-null; id and
     * folder_id are encoded while name goes as is. The response is not examined, and only an
     * exception reports failure.
     */
    public void move(MoveVO vo) throws Throwable {
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "move");
        params.put("_progress", "Y");
        if (vo.taskId != null) {
            params.put("task_id", vo.taskId);
        }
        params.put("folder_id", OpusHelper.encodeTackedPath(vo.parentId));
        params.put("id", OpusHelper.encodeTackedPath(vo.id));
        params.put("name", vo.name);
        params.put("_channel", "firebase");

        if (vo.action > 0) {
            params.put("action", "" + vo.action);
        }
        if (vo.srcKey != null) {
            params.put("src_access_key", vo.srcKey);
        }
        if (vo.dstKey != null) {
            params.put("dst_access_key", vo.dstKey);
        }
        mFileService.post(vo.appName, params).execute();


    }

    public boolean createFolder(String id, String name) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("_a", "mkdir");
            params.put("name", name);
            params.put("action", "0");
            // The path is the encoded parent, then the encoded name, then a trailing slash. Only a
            // successful HTTP status counts as success. An error status or an exception returns false.
            Call<POJOCommon.OpusResponse<String>> call = mFileService.postEditNode(OpusHelper.encodeTackedPath(id) + "/" + OpusHelper.encodeTackedPath(name) + "/", getPinToken(), params);
            // Example: id "h/docs" and name "new" give the encoded "h/docs", then "/", then the
            // encoded "new", then "/".
            return call.execute().isSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Renames a node. The action is sent only when it matches ACTION_REPLACE or ACTION_KEEP_BOTH.
     * On success it returns the body's data string. An HTTP 500 becomes OpusErrorException with
     * code "-19", and any other error status becomes "-" plus the status, so 404 gives "-404". An
     * IOException becomes an OpusErrorException built without a response.
     */
    public String postEditNode(String id, String newName, String action ) throws OpusErrorException {
        HashMap<String, String> params = new HashMap<>();
        String responseValue;

        if (action == NodeEditTask.ACTION_REPLACE || action == NodeEditTask.ACTION_KEEP_BOTH) {
            params.put("action", "" + action);
        }
        params.put("name", newName);
        params.put("_a", "rename");

        try {
            Call<POJOCommon.OpusResponse<String>> call = mFileService.postEditNode(OpusHelper.encodeTackedPath(id), getPinToken(), params);
            Response<POJOCommon.OpusResponse<String>> response = call.execute();

            if (response.isSuccessful()) {
                responseValue = response.body().data;
            } else {
                String error = null;
                if (response.body() != null) {
                    error = response.body().data;
                }

                if (response.code() == 500) {
                    throw new OpusErrorException(new OpusApiResponse("-19", error));
                }

                throw new OpusErrorException(new OpusApiResponse("-" + response.code(), error));
            }
        } catch (IOException  e) {
            e.printStackTrace();
            throw new OpusErrorException();
        }

        return responseValue;
    }

    /**
     * Uses HttpURLConnection with DELETE rather than Retrofit. A folder path gets a trailing
     * slash, so "h/docs" becomes "h/docs/" before encoding. Success means getInputStream did not
     * throw; HttpURLConnection throws there for statuses of 400 and above, so any lower status
     * returns true. The body is never read.
     */
    public boolean deleteNode(PinNodeVO vo) {
        try {
            String path = vo.id;
            if (vo.isFolder()) {
                if (!path.endsWith("/")) {
                    path += "/";
                }
            }

            URL url = new URL(PinNodeVO.getBasePath()
                    + OpusHelper.encodeTackedPath(path)
                    + "?tkn=" + getPinToken());

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            conn.setRequestMethod("DELETE");
            conn.connect();
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            in.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Never returns null: an IOException or a JSON parse error gives an empty list. A null hostVO
     * throws a NullPointerException, which is not caught. Each quota item is labelled with the
     * host name and a localized storage type chosen by the host type "1" to "4"; other types keep
     * whatever the QuotaVO constructor set.
     */
    public ArrayList<QuotaVO> loadQuotaList(PinHostVO hostVO) {
        ArrayList<QuotaVO> list = new ArrayList<>();
        try {
            String token = getPinToken();
            String path = "pinned/storage/" + hostVO.id;
            Call<POJOCommon.OpusResponse<ArrayList<POJO.QuotaItem>>> call = mPinService.getQuotaItems(path, token, "stat");
            Response<POJOCommon.OpusResponse<ArrayList<POJO.QuotaItem>>> response = call.execute();
            POJOCommon.OpusResponse<ArrayList<POJO.QuotaItem>> safeResponse = response.body();
            if (safeResponse != null && safeResponse.data != null && safeResponse.data.size() > 0) {
                int size = safeResponse.data.size();
                for (int i = 0; i < size; i++) {
                    QuotaVO quotaVO = new QuotaVO(safeResponse.data.get(i));
                    quotaVO.storage_name = hostVO.name;
                    if ("1".equalsIgnoreCase(hostVO.type)) {
                        quotaVO.storage_type = MeltaVexApplication.getAppContext().getString(R.string.quota_tack_app);
                    } else if ("2".equalsIgnoreCase(hostVO.type)) {
                        quotaVO.storage_type = MeltaVexApplication.getAppContext().getString(R.string.quota_thumb_locker);
                    } else if ("3".equalsIgnoreCase(hostVO.type)) {
                        quotaVO.storage_type = MeltaVexApplication.getAppContext().getString(R.string.quota_android_tackapp);
                    } else if ("4".equalsIgnoreCase(hostVO.type)) {
                        quotaVO.storage_type = MeltaVexApplication.getAppContext().getString(R.string.quota_go_transfer_tackapp);
                    }
                    list.add(quotaVO);
                }
            }
        }  catch (IOException e) {
            LogHelper.e(e.getMessage());
        } catch (JsonSyntaxException e) {
          LogHelper.e(e.getMessage());
        }
        return list;
    }

    /**
     * Only shared items are marked: an empty key returns false without a request. The result is
     * true only when the HTTP call succeeds and the body's own success flag is set, and an
     * IOException gives false.
     */
    public boolean setSeen(String id, String aKey, boolean isDownload) {
        if (StringHelper.isEmpty(aKey)) {
            return false;
        }
        boolean isOK = false;
        String token = getPinToken();
        String event = isDownload ? "download" : "view";
        try {
            Call<POJOCommon.PrimitiveResponse> call = mPinService.setSeen(
                    OpusHelper.encodeTackedPath(id),
                    aKey,
                    token,
                    event,
                    "set_seen");
            Response<POJOCommon.PrimitiveResponse> response = call.execute();
            POJOCommon.PrimitiveResponse result = response.body();
            if (response.isSuccessful() && result != null && result.isSuccessful()) {
                isOK = true;
            }
        } catch (IOException e) {
            LogHelper.d("TackProxy.setSeen error: ", e.toString());
        }

        return isOK;
    }

    /**
     * Delegates to ShareProxy, tagging folders and pinned folders "d" and everything else "f".
     */
    public boolean setSeen(SharedObjectVO vo, boolean isDownload) {
        String type = "f";
        if (vo.isFolder() || vo.isPinnedFolder()) {
            type = "d";
        }
        return (new ShareProxy()).setTackedSeen(vo, type, isDownload);
    }

    /**
     * Returns null for a null folder. An IOException leaves the url null, which wrapRedirection
     * passes through. An empty body also leaves the url null.
     */
    public String getUploadUrl(String folderId){
        if (folderId == null){
            return null;
        }

        String uploadUrl = null;
        String token = getPinToken();
        try {
            // Asks the folder for an upload URL with action get_upload_url, sending the token as a
            // separate argument.
            Call<POJO.TacRedirectionItem> call = mPinService.getUploadUrl(OpusHelper.encodeTackedPath(folderId), "get_upload_url", token);
            Response<POJO.TacRedirectionItem> response = call.execute();
            POJO.TacRedirectionItem item = response.body();
            if (item != null) {
                uploadUrl = item.url;
            }
        } catch (IOException e) {
            LogHelper.e(e.getMessage());
        }

        return wrapRedirection(uploadUrl);
    }

    /**
     * Requests a resource URL with a fixed ttl; the token travels inside the parameter map. The
     * akey is added only when non-empty, and _download=un only for downloads. Returns null on an
     * IOException or an empty body.
     */
    private POJO.TacRedirectionItem getDownloadRedirection(String id, String aKey, boolean isDownload) {
        String token = getPinToken();
        HashMap<String, String> params = new HashMap<>();
        params.put("_a", "getresource_url");
        if (!StringHelper.isEmpty(aKey)) {
            params.put("akey", aKey);
        }
        if (isDownload) {
            params.put("_download", "un");
        }
        params.put("ttl", "86400");
        params.put("tkn", token);

        POJO.TacRedirectionItem item = null;
        try {
            Call<POJO.TacRedirectionItem> call = mPinService.getDownloadRedirection(OpusHelper.encodeTackedPath(id), params);
            Response<POJO.TacRedirectionItem> response = call.execute();
            item = response.body();
        } catch (IOException e) {
            LogHelper.e(e.getMessage());
        }

        return item;
    }

    /**
     * No checkResponse here, so a 401 gets no retry; an empty body or an IOException gives null.
     * The key is copied onto the VO so later calls on it can reach shared content.
     */
    public PinNodeVO loadSinglePinNodeVO(String id, String aKey) {
        String token = OpusHelper.checkString(getPinToken());
        PinNodeVO vo = null;
        try {
            Call<POJOCommon.OpusResponse<POJO.PinNodeItem>> call = mPinService.getSingleNodeItem(OpusHelper.encodeTackedPath(id), token, aKey, "info");
            Response<POJOCommon.OpusResponse<POJO.PinNodeItem>> response = call.execute();
            POJOCommon.OpusResponse<POJO.PinNodeItem> safeResponse = response.body();
            if (safeResponse != null) {
                vo = new PinNodeVO(safeResponse.data);
                vo.aKey = aKey;
            }
        } catch (IOException e) {
            LogHelper.e(e.getMessage());
        }

        return vo;
    }


    /**
     * Flattens hosts into one PinHostVO per mounted folder, so a host with two mounted folders
     * gives two entries and a host with none gives nothing. Each entry repeats the host's owner,
     * status, type and monitor flag, and initExtra runs after the arch value is stored. The id and
     * rootDirs both hold the URL-decoded root folder id. A 401 or 500 throws before the body is
     * read.
     */
    private ArrayList<PinHostVO> _loadPinHosts() throws Exception {
        ArrayList<PinHostVO> list = new ArrayList<>();
        String token = OpusHelper.checkString(getPinToken());
        Call<POJOCommon.OpusResponse<ArrayList<POJO.PinHostItem>>> call = mPinService.getNodeHostItems(token);
        Response<POJOCommon.OpusResponse<ArrayList<POJO.PinHostItem>>> response = call.execute();
        checkResponse(response);
        POJOCommon.OpusResponse<ArrayList<POJO.PinHostItem>> safeResponse = response.body();
        if (safeResponse != null) {
            for (POJO.PinHostItem hostItem : safeResponse.data) {

                for (POJO.PinMountItem item : hostItem.mounted_folders) {
                    PinHostVO vo = new PinHostVO();
                    vo.owner = hostItem.owner;
                    vo.status = hostItem.status;
                    vo.type = hostItem.type;
                    vo.folderMonitorEnabled = hostItem.folderMonitorEnabled;

                    vo.extra = hostItem.arch;
                    vo.initExtra();

                    vo.name = item.name;
                    vo.id = URLDecoder.decode(item.rootFolderId);
                    vo.rootDirs = URLDecoder.decode(item.rootFolderId);
                    list.add(vo);
                }

            }
        }
        return list;
    }

    /**
     * Strips one trailing slash from the encoded path, so "h/docs/" becomes "h/docs". With a key
     * it calls the shared-items endpoint and stamps the key on every returned node; without one it
     * calls the plain listing. Both send the shared sort settings and the MIME filter string.
     */
    private ArrayList<PinNodeVO> _loadPinNodes(String id, String aKey, IFileMimeComparator mime) throws Exception {
        ArrayList<PinNodeVO> list = new ArrayList<>();
        String token = OpusHelper.checkString(getPinToken());
        String base_name = OpusHelper.encodeTackedPath(id);
        if (base_name.endsWith("/")) {
            base_name = base_name.substring(0, base_name.length() - 1);
        }
        String type = CommonHelper.arrayToStr(new String[]{mSortType});
        String dir = CommonHelper.arrayToStr(new String[]{mSortDir});

        Call<POJOCommon.OpusResponse<ArrayList<POJO.PinNodeItem>>> call;
        if (aKey == null || aKey.length() == 0) {
            call = mPinService.getNodeItems(base_name, token, type, dir, MimeTypeHelper.getInstance().getMimeTypeStr(mime));
        } else {
            call = mPinService.getNodeSharedItems(base_name, token, aKey, type, dir, MimeTypeHelper.getInstance().getMimeTypeStr(mime));
        }

        Response<POJOCommon.OpusResponse<ArrayList<POJO.PinNodeItem>>> response = call.execute();
        checkResponse(response);
        POJOCommon.OpusResponse<ArrayList<POJO.PinNodeItem>> safeResponse = response.body();
        if (safeResponse != null && safeResponse.data != null && safeResponse.data.size() > 0) {
            for (POJO.PinNodeItem item : safeResponse.data) {
                PinNodeVO vo = new PinNodeVO(item);
                if (aKey != null && aKey.length() > 0) {
                    vo.aKey = aKey;
                }
                list.add(vo);
            }
        }
        return list;
    }

    private ArrayList<PinNodeVO> _loadPinNodeFolders(String base_name) throws Exception {
        ArrayList<PinNodeVO> list = new ArrayList<>();
        String type = CommonHelper.arrayToStr(new String[]{mSortType});
        String dir = CommonHelper.arrayToStr(new String[]{mSortDir});
        String token = OpusHelper.checkString(getPinToken());

        // "d" restricts the listing to folders.
        Call<POJOCommon.OpusResponse<ArrayList<POJO.PinNodeItem>>> call = mPinService.getNodeFolderItems(
                OpusHelper.encodeTackedPath(base_name), token, "d", type, dir);

        Response<POJOCommon.OpusResponse<ArrayList<POJO.PinNodeItem>>> response = call.execute();
        // The reset runs right after execute, so a sort set beforehand applies to this one request
        // only, and later listings use name ascending until updateSortMethod runs again. An
        // exception from execute skips the reset.
        resetSortMethod();
        if (response != null) {
            checkResponse(response);
            POJOCommon.OpusResponse<ArrayList<POJO.PinNodeItem>> safeResponse = response.body();

            if (safeResponse != null && safeResponse.data != null) {
                for (POJO.PinNodeItem item : safeResponse.data) {
                    PinNodeVO vo = new PinNodeVO(item);
                    list.add(vo);
                }
            }
        }
        return list;
    }

    /**
     * A null path returns the base path alone.
     */
    private static String wrapUrlWithServer(String url) {
        String domain = PinNodeVO.getBasePath();
        if (url == null) {
            return domain;
        } else {
            return domain + url;
        }
    }

    /**
     * Always appends "?tkn=", so callers add further parameters with "&".
     */
    private static String wrapUrlWithToken(String url) {
        return wrapUrlWithServer(url) + "?tkn=" + getPinToken();
    }

    /**
     * The akey parameter is added only for a non-empty key.
     */
    private static String wrapUrlWithShareKey(String url, String aKey) {
        String result = wrapUrlWithToken(url);
        if (aKey != null && aKey.length() > 0) {
            result += "&akey=" + aKey;
        }
        return result;
    }

    /**
     * blockingGet waits for the token manager's single to emit; an error from it is rethrown to
     * the caller, unlike invalidateAndGetNewTokenSync, which substitutes an expired token.
     */
    private static String getPinToken() {
        PinTokenManager tokenManager = MeltaVexApplication.get(MeltaVexApplication.getAppContext()).appComponent().getPinTokenManager();
        PinTokenManager.PinToken token = tokenManager.getPinToken().blockingGet();
        return token.getPinToken();
    }

    /**
     * A slash is appended only when the name is longer than two characters and contains no "/":
     * "abc" becomes "pinned/storage/abc/", "ab" becomes "pinned/storage/ab", and "h/docs" is left
     * as it is.
     */
    private static String getUploadPath(String base_name) {
        if (base_name != null && base_name.length() > 2 && base_name.indexOf("/") < 0) {
            base_name += "/";
        }
        return "pinned/storage/" + base_name;
    }

    /**
     * True tells a loader to retry once, and only UnauthorizeException qualifies; a token refresh
     * runs first so the retry carries a new token.
     */
    private boolean parseException(Exception e) {
        if (e instanceof UnauthorizeException) {
            invalidateAndGetNewTokenSync();
            return true;
        }
        return false;
    }

    private PinTokenManager.PinToken invalidateAndGetNewTokenSync() {
        PinTokenManager tokenManager = MeltaVexApplication.get(MeltaVexApplication.getAppContext()).appComponent().getPinTokenManager();
        tokenManager.invalidate();
        // Invalidates first so the next fetch does not return the cached token. A failed fetch
        // yields an expired token rather than an exception, so the caller's retry still proceeds.
        return tokenManager.getPinToken().onErrorReturnItem(PinTokenManager.PinToken.buildExpired()).blockingGet();
    }

    /**
     * Only drops the current token and does not wait for a replacement.
     */
    public void invalidatePinToken() {
        PinTokenManager tokenManager = MeltaVexApplication.get(MeltaVexApplication.getAppContext()).appComponent().getPinTokenManager();
        tokenManager.invalidate();
    }

    /**
     * A 401 throws UnauthorizeException, which the loaders treat as retryable. A 500 throws a
     * plain Exception that is not retried. Every other status, 404 included, passes, and the body
     * is read as usual.
     */
    private void checkResponse(Response response) throws Exception {
        if (response.code() == 401) {
            throw new UnauthorizeException();
        } else if (response.code() == 500) {
            throw new Exception("http-500");
        }
    }

    /**
     * Only non-null URLs not starting with "http" get the https scheme and the base domain; the
     * incoming path is expected to begin with "/".
     */
    private String wrapRedirection(String url) {
        if (url != null && !url.startsWith("http")) {
            url = "https://" + getBaseDomainName() + url;
        }
        return url;
    }
}
