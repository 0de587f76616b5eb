package com.meltavex.storage.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP download of a URL into a file.
 */
public class NetworkUtil {

    public static void downloadFile(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("Download of " + url + " failed with HTTP " + code);
            }
            InputStream input = connection.getInputStream();
            try {
                IOUtil.copyStreamToFile(input, target);
            } finally {
                IOUtil.closeQuietly(input);
            }
        } finally {
            connection.disconnect();
        }
    }
}
