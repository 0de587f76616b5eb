/*
 * Static helpers for URL paths and HTTP downloads, sharing no state: decodePath percent-decodes a
 * slash-separated path one segment at a time, downloadItem sends one GET (optionally limited by a
 * byte Range) and hands the response to a DownloadFileHandler, and wrapURI and escapeSpecialChars
 * rewrite URL strings.
 */
package com.meltavex.tack.lib.helpers;

import android.content.Context;

import java.io.IOException;
import java.net.URLDecoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import timber.log.Timber;

public class HttpUtil {

    public interface ProgressListener {
        void transferred(int percent, long transferred, long total, long written);
    }

    /**
     * Empty segments are dropped, so leading and doubled slashes vanish: "/a%20b//c" splits into
     * "", "a%20b", "", "c" and yields "a b/c". A trailing slash is added back only when
     * checkTrailingSlash is set, and on a decoding exception the partly built string is returned.
     */
    public static String decodePath(String path, boolean checkTrailingSlash) {
        String ret = "";
        String[] parts = path.split("/");
        try {
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                if (part.length() > 0) {
                    ret += URLDecoder.decode(part, "UTF-8");
                    if (i < (parts.length - 1))
                        ret += "/";
                }
            }
            if (checkTrailingSlash)
                ret += "/";
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static boolean downloadItem(Context ctx, String fileId, String localFilePath, ProgressListener listener, long from, long to, boolean forceDownload) {

        boolean ok = true;

        HttpClient httpclient = new DefaultHttpClient();
        Timber.d("Down load from %s", fileId);
        HttpGet request = new HttpGet(fileId);
        try {
            DownloadFileHandler dfh = new DownloadFileHandler(ctx, localFilePath, listener, forceDownload);

            // `to` is exclusive: from=0, to=1024 sends "bytes=0-1023", and the same inclusive pair
            // is passed to the handler. A negative from sends no Range header at all.
            if(from >= 0) {

                long endOffset = to - 1;
                // When to does not exceed from the end is left open, e.g. from=100, to=0 gives
                // "bytes=100-", meaning to the end of the file.
                String endOffset_str = endOffset >= from ? endOffset+"" : "";

                request.addHeader("Range", "bytes=" + from + "-" + endOffset_str);
                Timber.w("Add range as bytes=%s-%s", from, endOffset_str);

                dfh.updateDownloadSection(from, endOffset);
            }

            // The handler consumes the response; only an IOException makes the method return
            // false.
            httpclient.execute(request, dfh);
        }
        catch (IOException je) {
            je.printStackTrace();
            ok = false;
        }
        finally {
            // Runs on success and on failure, so the client's connections are released either way.
            httpclient.getConnectionManager().shutdown();
        }

        return ok;
    }

    public static String wrapURI(String s) {
        // Drops one of two leading slashes: "//host/x" becomes "/host/x".
        if (s.startsWith("//"))
            return s.substring(1);
        else
            return s;
    }

    /**
     * Turns the encoded forms of ! ' ( ) ~ back into the literal characters; only the uppercase
     * "%7E" is matched.
     */
    public static String escapeSpecialChars(String url) {
        url = url.replaceAll("%21", "!");
        url = url.replaceAll("%27", "'");
        url = url.replaceAll("%28", "(");
        url = url.replaceAll("%29", ")");
        url = url.replaceAll("%7E", "~");

        return url;
    }

}
