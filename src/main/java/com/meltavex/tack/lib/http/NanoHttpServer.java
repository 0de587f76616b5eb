/*
 * An embedded NanoHTTPD server that streams files from device storage, returns resized thumbnails,
 * accepts multipart uploads and answers CORS preflight requests. serve() first checks a request
 * token for every method except OPTIONS and HEAD. It does this by rebuilding a RequestDescription
 * sum from the storage id, method, URI and query, then handing it to the CsrfTokenStorage. It then
 * maps the URI to an absolute path, through the PathLinkStorage when a link is registered. GET and
 * POST requests then go to the file, thumbnail or upload branches. setStorageId should run before
 * requests arrive, because the id enters both the token sum and the ids returned after uploads.
 */
package com.meltavex.tack.lib.http;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.tack.lib.helpers.DeviceHelper;
import com.meltavex.tack.lib.helpers.FileHelper;
import com.meltavex.tack.lib.helpers.HttpUtil;
import com.meltavex.tack.lib.helpers.MIMETypeHelper;
import com.meltavex.tack.lib.helpers.PictureResample;
import com.meltavex.tack.lib.helpers.SharedPreferencesHelper;
import com.meltavex.tack.lib.helpers.ThumbnailLoader;
import com.meltavex.tack.lib.helpers.model.ServeFileVO;
import com.meltavex.tack.lib.http.csrf.CsrfTokenStorage;
import com.meltavex.tack.lib.http.csrf.CsrfTokenVerificationException;
import com.meltavex.tack.lib.http.path.PathLinkStorage;
import com.meltavex.tack.lib.utils.IoUtils;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLServerSocketFactory;

import timber.log.Timber;

/**
 * The HTTP server itself; one instance holds the Context, token storage and link storage given at
 * construction, and NanoHTTPD calls serve for each request.
 */
public class NanoHttpServer extends NanoHTTPD {


    /**
     * Directory prefix for cached thumbnail files. It is static, so all server instances share it.
     */
    private static String mRoot;
    private Context mContext;
    /**
     * Stays null until setStorageId is called; it feeds the token sum in verifyToken and the id
     * built for uploaded files.
     */
    private String mStorageId = null;
    private ThumbnailLoader mTLoader = null;
    private CsrfTokenStorage tokenStorage;
    private PathLinkStorage mPathLinkStorage;


    /**
     * super(port) only records the port; nothing listens until startServer.
     */
    public NanoHttpServer(Context context, int port, CsrfTokenStorage tokenStorage, PathLinkStorage pathLinkStorage) {
        super(port);
        Timber.v("[hash=%d] construct", hashCode());

        this.mContext = context;
        this.tokenStorage = tokenStorage;
        this.mPathLinkStorage = pathLinkStorage;
        this.mTLoader = new ThumbnailLoader();

        initLocalFolderIfNeeded();
    }

	/**
	 * Chunked response with no declared length; like the other two overloads, it advertises
	 * byte-range support.
	 */
	private Response createResponse(Response.Status code, String ContentType, InputStream is) {
		Response res = newChunkedResponse(code, ContentType, is);
		res.addHeader("Accept-Ranges", "bytes");
		return res;
	}

	/**
	 * Fixed-length response for a stream whose byte count is known up front.
	 */
	private Response createResponse(Response.Status code, String ContentType, InputStream is, long size) {
		Response res = newFixedLengthResponse(code, ContentType, is, size);
		res.addHeader("Accept-Ranges", "bytes");
		return res;
	}

	private Response createResponse(Response.Status code, String ContentType, String text) {
		Response res = newFixedLengthResponse(code, ContentType, text);
		res.addHeader("Accept-Ranges", "bytes");
		return res;
	}


    /**
     * Builds the body for a single file. A Range header yields 206 from the requested offset to
     * the end of the file. Without a Range header, a matching If-None-Match yields 304, and
     * otherwise the response is 200, resampled when a width was asked for. opts chooses between an
     * attachment download and inline CORS headers.
     */
    private Response genResponseFromFile(Map<String, String> headers, File file, String mime, ServeFileVO opts) {
        Response res;

        try {
            // Calculate etag
            String etag = Integer.toHexString((file.getAbsolutePath() + file.lastModified() + "" + file.length()).hashCode());

            // Support (simple) skipping:
            long startFrom = 0;
            String range = headers.get("range");

            if (range != null) {
                try {
                    // Takes the text between '=' and the first '-'; for "bytes=100-500" that is
                    // 100, and the end value after '-' is not used. A suffix form such as
                    // "bytes=-500" gives an empty string, so parsing fails and startFrom stays 0.
                    startFrom = Long.parseLong(range.substring(range.indexOf("=") + 1, range.indexOf("-")));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            long fLen = file.length();
            if (range != null && startFrom >= 0) {
                // An offset at or past the end, e.g. 1000 for a 1000-byte file, gets 416 with an
                // empty body.
                if (startFrom >= fLen) {
                    res = createResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                    res.addHeader("Content-Range", "bytes 0" + "-" + "0" + "/" + fLen);
                } else {
                    // Example: fLen 1000, startFrom 100 gives endAt 999 and dataLen 900, sent as
                    // "bytes 100-999/1000".
                    long endAt = fLen - 1;

                    long newLen = endAt - startFrom + 1;
                    if (newLen < 0) {
                        newLen = 0;
                    }
                    final long dataLen = newLen;
                    // The subclass reports dataLen as available(), and the response is chunked
                    // rather than fixed-length.
                    FileInputStream fis = new FileInputStream(file) {
                        @Override
                        public int available() throws IOException {
                            return (int) dataLen;
                        }
                    };
                    // Moves the stream to the requested offset before NanoHTTPD starts reading it.
                    fis.skip(startFrom);
                    res = createResponse(Response.Status.PARTIAL_CONTENT, mime, fis);
                    res.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + fLen);
                }
                res.addHeader("ETag", etag);
            } else {
                // The 304 check runs only when there is no Range header.
                if (etag.equals(headers.get("if-none-match"))) {
                    res = createResponse(Response.Status.NOT_MODIFIED, mime, "");
                } else {
                    InputStream inputStream = null;
                    long contentLen = file.length();
                    // A positive width from the format parameter requests a resample. If the
                    // resampler returns no stream, the raw file and its real length are sent
                    // instead.
                    if (opts.imageWidth > 0) {
                        PictureResample pr = new PictureResample(file, opts.imageWidth, opts.imageHeight);
                        InputStream is = pr.getInputStream();
                        if (is != null) {
                            inputStream = is;
                            contentLen = pr.getResampleLen();
                        }
                    }
                    if (inputStream == null) {
                        inputStream = new FileInputStream(file);
                    }
                    res = createResponse(Response.Status.OK, mime, inputStream, contentLen);
                    res.addHeader("ETag", etag);
                }
            }
        } catch (IOException ioe) {
            // Any IO failure while opening or resampling turns into 403 rather than 500.
            res = getForbiddenResponse("Reading file failed.");
        }

        // These headers are added to every outcome above, including the 416, 304 and 403
        // responses.
        if (opts.isDownloadRequired) {
            res.addHeader("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
        } else {
            res.addHeader("Access-Control-Allow-Credentials", "true");
            res.addHeader("Access-Control-Allow-Headers", "Content-Type, X-Requested-With");
            res.addHeader("Access-Control-Allow-Methods", "GET, OPTIONS");
            res.addHeader("Access-Control-Max-Age", "86400");
            // Echoes the caller's Origin header back as the allowed origin.
            res.addHeader("Access-Control-Allow-Origin", headers.get("origin"));
        }

        return res;
    }

    /**
     * Wraps an already-open stream in a chunked 200 with CORS headers. When autoCloseIS is true
     * the stream is closed here, before NanoHTTPD writes the body; serve passes false.
     */
    private Response genResponseFromIS(Map<String, String> headers, InputStream inputStream, String mime, boolean autoCloseIS) {
        Response res = createResponse(Response.Status.OK, mime, inputStream);


        res.addHeader("Access-Control-Allow-Credentials", "true");
        res.addHeader("Access-Control-Allow-Headers", "Content-Type, X-Requested-With");
        res.addHeader("Access-Control-Allow-Methods", "GET, OPTIONS");
        res.addHeader("Access-Control-Max-Age", "86400");
        res.addHeader("Access-Control-Allow-Origin", headers.get("origin"));
        if (autoCloseIS) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    private void initLocalFolderIfNeeded() {
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * means /data/up does not match /data/upload/x, and the directory itself does not count as
     * inside.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Returns 1 (thumbnail) when the format parameter contains "file#", otherwise 2 (plain file);
     * serve switches on these numbers.
     */
    private int getHttpRequestType(IHTTPSession currentSession) {
        Map<String, String> parms = currentSession.getParms();
        if (parms.containsKey("format") && parms.get("format").contains("file#")) {
            return 1;
        }
        return 2;

    }

    /**
     * Returns null when there is no thumbnail format or when either size is zero or negative; e.g.
     * "file#222;215x215" gives width 215 and height 215. A value lacking ';' or 'x', or a
     * non-numeric size, throws instead.
     */
    private HashMap getHttpRequestedThumbnailDimen(IHTTPSession currentSession) {
        HashMap<String, Integer> dimens = new HashMap<>();

        Map<String, String> parms = currentSession.getParms();
        if (parms.containsKey("format") && parms.get("format").contains("file#")) {
            String format = parms.get("format");
            String[] parts = format.split(";");            // file#222;215x215
            String size = parts[1];                         // 215x215
            String[] widthHeight = size.split("x");          // 0  - width , 1 - height
            Integer width = Integer.valueOf(widthHeight[0]);
            if (width <= 0) {
                return null;
            }
            Integer height = Integer.valueOf(widthHeight[1]);
            if (height <= 0) {
                return null;
            }
            dimens.put("width", width);
            dimens.put("height", height);
        } else {
            return null;
        }

        return dimens;

    }

    private String getStorageId() {
        return mStorageId;
    }

    /**
     * 403 with the reason prefixed by "FORBIDDEN: ".
     */
    protected Response getForbiddenResponse(String s) {
        return createResponse(Response.Status.FORBIDDEN, NanoHTTPD.MIME_PLAINTEXT, "FORBIDDEN: " + s);
    }

    /**
     * 401 with the reason prefixed by "UNAUTHORIZED: "; verifyToken uses this for failed tokens.
     */
    protected Response getUnAuthenticatedResponse(String s) {
        Timber.d("Get UnAuthenticatedResponse %s", s);
        return createResponse(Response.Status.UNAUTHORIZED, NanoHTTPD.MIME_PLAINTEXT, "UNAUTHORIZED: " + s);
    }

    /**
     * True only when a Range header's start parses to more than zero. "bytes=0-", a missing header
     * and an unparsable value all give false.
     */
    private boolean isRangePart(IHTTPSession session) {
        if (session == null) return false;
        Map<String, String> reqHeaders = session.getHeaders();

        String range = reqHeaders.get("range");
        if (range == null) return false;
        long startFrom = 0;
        String requestHeader = range;

        if (requestHeader != null) {
            try {
                startFrom = Long.parseLong(requestHeader.substring(requestHeader.indexOf("=") + 1, requestHeader.indexOf("-")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        }
        Timber.d("Request with range from %s", startFrom);
        if (startFrom > 0)
            return true;
        return false;
    }

    //return null if verification is ok or return Response whith error token verification in other case
    private Response verifyToken(IHTTPSession session, boolean isConsume) {
        // The method name, the wrapped URI and the query map must match what the client hashed, or
        // the sums differ.
        String method = session.getMethod().toString();
        String uri = session.getUri();
        uri = HttpUtil.wrapURI(uri);
        // Drops the first character of the wrapped URI before it enters the sum.
        uri = uri.substring(1);
        Map<String, String> params = HttpUtils.convertQueryStringToMap(session);
        // Looks first in the parsed parameters, then decodes the raw query string itself; a token
        // found in neither stays null and is left to validateToken.
        String token = session.getParms().get("tkn");
        if (token == null) {
            List<String> paramToken = decodeParameters(session.getQueryParameterString()).get("tkn");
            if (paramToken != null && paramToken.size() > 0) {
                token = paramToken.get(0);
            }
        }

        try {
            RequestDescription description = new RequestDescription(getStorageId(), method, uri, params);
            String tokenSum = description.generateTokenSum();

            // Throws CsrfTokenVerificationException on mismatch, which becomes a 401 below;
            // returning null tells serve to continue.
            tokenStorage.validateToken(token, tokenSum, isConsume);
            return null;
        } catch (CsrfTokenVerificationException e) {
            return getUnAuthenticatedResponse(e.getMessage());
        }
    }

    @Override
    public Response serve(IHTTPSession session) {

        Method method = session.getMethod();
        Timber.i("!!! SERVE NEW %s request", method);
        // OPTIONS and HEAD skip the token check, so preflight requests work without a token.
        if (!Method.OPTIONS.equals(method) && !Method.HEAD.equals(method)) {
            // A range fetch starting past byte 0 validates with isConsume false. A first request,
            // or a range from 0, passes true.
            boolean onceUsedToken = !isRangePart(session);
            Response r = verifyToken(session, onceUsedToken);
            if (r != null) return r;
        }
        String realRequestedResourceUri = session.getUri();
        realRequestedResourceUri = HttpUtil.wrapURI(realRequestedResourceUri);
        // A registered link is decoded to its real path; otherwise the URI itself is treated as
        // the path.
        String unwrappedPath = mPathLinkStorage.getDecoded(realRequestedResourceUri);
        String desiredFile;
        if (unwrappedPath == null) {
            desiredFile = DeviceHelper.getAbsolutePath(realRequestedResourceUri);
        } else {
            desiredFile = DeviceHelper.getAbsolutePath(unwrappedPath);
        }


        if (Method.GET.equals(method)) {
            File desiredFileF = new File(desiredFile);
            switch (getHttpRequestType(session)) {
                case 2: // Download single file
                    Timber.d("Download Request for %s", desiredFile);

                    if (desiredFileF.exists() && desiredFileF.isFile() && desiredFileF.canRead()) {
                        // Everything after the last '.' is used as the extension; a name without a
                        // dot uses the whole path, and an unknown extension gives a null MIME
                        // type.
                        String ext = desiredFile.substring(desiredFile.lastIndexOf('.') + 1);
                        MimeTypeMap mimeTypes = MimeTypeMap.getSingleton();
                        String mimeType = mimeTypes.getMimeTypeFromExtension(ext.toLowerCase());
                        ServeFileVO opts = new ServeFileVO();
                        String action = "press";
                        // A _download parameter makes the browser save the file and is logged as
                        // "download" instead of "press".
                        if (session.getParms().containsKey("_download")) {
                            opts.isDownloadRequired = true;
                            action = "download";
                        }
                        AnalyticsHelper.logEvent("file", action);
                        // Here format is a plain "WxH" value, e.g. "200x150" gives width 200 and
                        // height 150; formats containing "file#" went to the thumbnail case
                        // instead.
                        if (session.getParms().containsKey("format")) {
                            String format = session.getParms().get("format");
                            String[] parts = format.split("x");
                            opts.imageWidth = Integer.parseInt(parts[0]);
                            opts.imageHeight = Integer.parseInt(parts[1]);
                        }


                        return genResponseFromFile(session.getHeaders(), desiredFileF, mimeType, opts);


                    }
                    // Reached only when the file is missing, not a regular file or unreadable; the
                    // checks after the switch pick the status.
                    break;

                case 1: // Return thumbnail of a file
                    Timber.d("Thumbnail Request for %s", desiredFile);
                    initLocalFolderIfNeeded();
                    HashMap dimen = getHttpRequestedThumbnailDimen(session);
                    // Used when the format gives no valid dimensions.
                    int width = 320, height = 320;
                    if (dimen != null) {
                        width = (Integer) dimen.get("width");
                        height = (Integer) dimen.get("height");
                    }
                    // Example: /sdcard/a.jpg at 215x215 is cached as mRoot +
                    // "/.sdcard.a.jpg.215x215", so each size gets its own cache file.
                    String cacheName = desiredFile.replace("/", ".");
                    String cachedPath = mRoot + "/" + cacheName + "." + width + "x" + height;
                    MimeTypeMap mimeTypes = MimeTypeMap.getSingleton();
                    String mimeType = mimeTypes.getMimeTypeFromExtension("png");

                    InputStream in = mTLoader.loadThumbnailToIS(desiredFile, width, height, cachedPath);
                    // Passes false so the thumbnail stream stays open for NanoHTTPD to send.
                    return genResponseFromIS(session.getHeaders(), in, mimeType, false);

                default:
                    break;
            }

            // Missing gives 404, a directory gives 400, an unreadable file gives 401, and any
            // other case gives 500.
            if (!desiredFileF.exists()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "", "not found");
            } else if (desiredFileF.isDirectory()) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, "", "not a file");
            } else if (!desiredFileF.canRead()) {
                return newFixedLengthResponse(Response.Status.UNAUTHORIZED, "", "no permission for read");
            } else {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "", "unknown error");
            }

        } else if (Method.POST.equals(method)) {

            AnalyticsHelper.logEvent("file", "upload");

            String contenttype = session.getHeaders().get("content-type");
            // Appends a UTF-8 charset when the client sent none, so parseBody decodes field
            // values, including file names, as UTF-8.
            if (!contenttype.contains("charset")) {
                session.getHeaders().remove("content-type");
                session.getHeaders().put("content-type", contenttype + ";charset=UTF-8");
            }
            Map<String, String> parsedParms = new HashMap();
            String filePath = null;
            try {
                // A request for the root uploads into the internal storage path.
                if ("/".equals(desiredFile)) {
                    desiredFile = DeviceHelper.getInstance().getInternalStoragePath();
                }
                File dir = new File(desiredFile);
                if (!dir.exists() || !dir.isDirectory()) {
                    dir.mkdirs();
                }
                // For multipart bodies NanoHTTPD fills parsedParms with each file field's
                // temporary file path, while getParms holds that field's original file name.
                session.parseBody(parsedParms);
                Map params = session.getParms();
                int action = 1; // default; 2 keeps both files

                boolean copied = false;
                boolean copyFailed = false;
                for (Map.Entry<String, String> entry : parsedParms.entrySet()) {
                    Timber.d("Parsed key=%s, and value= %s", entry.getKey(), entry.getValue());
                    // Only keys present in both maps are treated as uploaded files.
                    if (params.containsKey(entry.getKey())) {

                        String tmpFilePath = entry.getValue();
                        String originalFileName = Uri.decode((String) params.get(entry.getKey()));
                        filePath = dir + "/" + originalFileName;
                        // Rejects names that resolve outside the target directory, such as "../x".
                        if (!isInsideDirectory(dir, new File(filePath))) {
                            return getForbiddenResponse("Invalid file name.");
                        }

                        // Action 2 writes to a new name alongside any existing file; any other
                        // value deletes an existing file of that name first.
                        if (params.containsKey("action")) {
                            action = Integer.valueOf((String) params.get("action"));
                        }

                        if (action == 2) {
                            filePath = FileHelper.createKeepBothPath(filePath, false);
                            Timber.d("upload file as keep both to %s", filePath);
                        } else {
                            File f = new File(filePath);
                            if (f.exists()) {
                                Timber.d("File %s exists, delete it", filePath);
                                f.delete();
                            }
                        }

                        // Once one copy fails, copyFailed stays true, so copied remains false for
                        // the rest of the loop. For example, a first copy that fails followed by
                        // one that succeeds gives true && !true, which is false.
                        copied = FileHelper.copy(mContext, tmpFilePath, filePath) && !copyFailed;
                        copyFailed = !copied;

                    }
                }

                SharedPreferencesHelper.getInstance(mContext);

                // The returned id is built from the last uploaded file only; filePath is still
                // null if the body held no file fields.
                String data = "{\"code\":0,\"data\":[\"" + DeviceHelper.createIdByPath(getStorageId(), filePath, false) + "\"]}";


                Response resp = newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", data);
                resp.addHeader("Access-Control-Allow-Origin", session.getHeaders().get("origin"));
                resp.addHeader("Access-Control-Allow-Methods", "POST, OPTIONS");
                resp.addHeader("Access-Control-Allow-Headers", "Content-Type, X-Requested-With");
                resp.addHeader("Access-Control-Max-Age", "86400");
                resp.addHeader("Access-Control-Allow-Credentials", "true");


                // A failed copy, or a body with no file fields, returns the same JSON but with
                // status 500.
                if (!copied) {
                    resp.setStatus(Response.Status.INTERNAL_ERROR);
                    return resp;
                }


                // Media scanning covers only the last file written.
                MIMETypeHelper.notifyMediaScan(new File(filePath), mContext);


                return resp;

            } catch (IOException ioe) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage());
            } catch (ResponseException re) {
                // Errors raised by parseBody keep their own status and message.
                return newFixedLengthResponse(re.getStatus(), NanoHTTPD.MIME_PLAINTEXT, re.getMessage());
            }
        } else if (Method.OPTIONS.equals(method) || Method.HEAD.equals(method)) {
            // Preflight and HEAD answers carry CORS headers and an empty body.
            Response resp = newFixedLengthResponse(Response.Status.OK, "text/plain", "");
            resp.addHeader("Access-Control-Allow-Origin", session.getHeaders().get("origin"));
            resp.addHeader("Access-Control-Allow-Methods", "HEAD, OPTIONS");
            resp.addHeader("Access-Control-Allow-Headers", "Content-Type, X-Requested-With");
            resp.addHeader("Access-Control-Max-Age", "86400");
            resp.addHeader("Access-Control-Allow-Credentials", "true");
            return resp;

        }

        // Other methods receive a default 200 text response.
        return newFixedLengthResponse("not one 'get / post / option' method request");

    }

    /**
     * Loads a BKS keystore from a classpath resource and switches NanoHTTPD to TLS sockets.
     * Certificate or IO errors are logged, not thrown, so the server keeps running without TLS.
     * Call it before startServer, since the socket factory takes effect when listening starts.
     */
    public void setSSLContext(final char[] keyAndTrustStorePassword, final char[] passwordForKey, final String pathOfCertificateInAssets) {
        InputStream inputStream = null;
        try {
            Timber.d("Init SSLContext with Certificate file path: %s", pathOfCertificateInAssets);
            final KeyStore keyStore = KeyStore.getInstance("BKS");
            inputStream = NanoHttpServer.class.getClassLoader().getResourceAsStream(pathOfCertificateInAssets);
            if (inputStream == null) {
                Timber.e("Failed load Certificate file from: %s", pathOfCertificateInAssets);
            }
            keyStore.load(inputStream, keyAndTrustStorePassword);
            final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, passwordForKey);
            final SSLServerSocketFactory sslSocketFactory = makeSSLSocketFactory(keyStore, keyManagerFactory);
            // A null protocol list leaves the socket's default TLS protocols enabled.
            makeSecure(sslSocketFactory, null);
        } catch (GeneralSecurityException e) {
            Timber.e(e, "Http Server Certificate setup error");
        } catch (IOException e) {
            Timber.e(e, "Http Server Certificate setup error");
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    public void setStorageId(String id) {
        mStorageId = id;

    }

    /**
     * Returns the port actually bound, which can differ from the constructor argument, e.g. when 0
     * was given.
     */
    public int startServer() throws IOException {
        Timber.i("[hash=%d] HttpServer PRE start on port: %d", hashCode(), getListeningPort());
        super.start();
        int port = getListeningPort();
        Timber.i("[hash=%d] HttpServer start on port: %d", hashCode(), port);
        return port;
    }

    @Override
    public void stop() {
        // Drops the Context reference after the socket closes, so uploads cannot use it
        // afterwards.
        super.stop();
        Timber.i("[hash=%d] HttpServer stop", hashCode());
        mContext = null;
    }

}
