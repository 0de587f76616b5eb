package com.meltavex.storage.helpers.taclib;

import android.content.Context;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import timber.log.Timber;

/**
 * HTTP helpers: downloads with optional startPos and endPos, and path encoding.
 */
public class HttpUtil {
	/**
	 * Downloads the item request to the given filename.
	 * 
	 * @param url The URL of the item to download.
	 * @param filename The filename of the file to write to.
	 * @param listener The listener to receive the bytes downloaded.
	 * 
	 * @return Returns true if the download was successful.
	 */
	public static boolean downloadItem(Context context, String url, String filename, final ProgressListener listener, long startPos, long endPos, boolean isExternalDownload) {

		HttpClient http = new DefaultHttpClient();

		Timber.d("Down getUserInfoAsUserVO from %s", url);
		HttpGet get = new HttpGet(url);

		try {
			DownloadFileHandler handler = new DownloadFileHandler(context, filename, listener, isExternalDownload);

			// A negative startPos sends no Range header, so the whole resource is requested.
			if (startPos >= 0) {
				String endPost = "";
				// HTTP byte ranges are inclusive, so an exclusive endPos becomes endPos - 1. If
				// that is before startPos, the range is left open-ended: startPos 100 with
				// endPos 100 gives "bytes=100-".
				if (endPos - 1 >= startPos) {
					endPost = "" + (endPos - 1);
				}
				get.addHeader("Range", "bytes=" + startPos + "-" + endPost);
				Timber.w("Add range as bytes=%s-%s", startPos, endPost);
				handler.updateDownloadSection(startPos, endPos - 1);
			}
			// The handler reports its result through the listener and returns null. A true return
			// here only means no IOException was thrown.
			http.execute(get, handler);

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			http.getConnectionManager().shutdown();
		}

		return false;
	} // downloadItem

	public interface ProgressListener {
		void transferred(long transferred, long total, long written);
	} // interface ProgressListener

	/**
	 * Turns the URL-escaped forms of the following characters back into
	 * the plain characters:
	 * 
	 *      ! ' ( ) ~
	 * 
	 * The following refer to the replacements seen below:
	 * 
	 *      %21 should map to !
	 *      %27 should map to '
	 *      %28 should map to (
	 *      %29 should map to )
	 *      %7E should map to ~
	 */
	public static String escapeSpecialChars(String str) {
		// URLEncoder escapes these five characters, but they are left unescaped in the path.
		return str.replaceAll("%21", "!").replaceAll("%27", "'").replaceAll("%28", "(").replaceAll("%29", ")").replaceAll("%7E", "~");
	}

	/**
	 * Translates each non-empty segment of the path to URL-escaped format.
	 */
	public static String encodePath(String path, boolean trailingSlash) {
		// Empty segments from repeated or leading slashes are dropped, so "a//b" and "/a/b" both
		// become "a/b".
		String[] tokens = path.split("/");
		String result = "";
		try {
			for (int i = 0; i < tokens.length; i++) {
				String token = tokens[i];
				if (token.length() > 0) {
					String newToken = URLEncoder.encode(token, "UTF-8");
					// URLEncoder writes spaces as "+", form-style. Path segments need "%20"
					// instead.
					newToken = newToken.replaceAll("\\+", "%20");
					result = result + newToken;
					// The separator is only added when a token follows. A trailing empty token
					// from split never exists, so "a/b/" yields "a/b" before trailingSlash is
					// applied.
					if (i < tokens.length - 1) {
						result = result + "/";
					}
				}
			}
			if (trailingSlash) {
				result = result + "/";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		result = escapeSpecialChars(result);
		return result;
	}

	/**
	 * Decodes each URL-escaped segment of the given path.
	 */
	public static String decodePath(String input, boolean trailingSlash) {
		// The same segment rules as encodePath apply, so leading and duplicate slashes are lost.
		String[] tokens = input.split("/");
		String result = "";
		try {
			for (int i = 0; i < tokens.length; i++) {
				String token = tokens[i];
				if (token.length() > 0) {
					String newToken = URLDecoder.decode(token, "UTF-8");
					result = result + newToken;
					if (i < tokens.length - 1) {
						result = result + "/";
					}
				}
			}
			if (trailingSlash) {
				result = result + "/";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String wrapURI(String uri) {
		// Only one leading slash is removed: "//x" becomes "/x", and "///x" becomes "//x".
		if (uri.startsWith("//")) {
			uri = uri.substring(1);
		}
		return uri;
	}

} // class HttpUtil
