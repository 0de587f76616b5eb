package com.meltavex.storage.helpers.download;

import com.meltavex.storage.helpers.LogHelper;
import com.meltavex.storage.helpers.http.ProgressListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

/**
 * class to handle download operation and progress.
 */
public class DownloadFileHandler implements ResponseHandler<File> {

    /**
     * Minimum gap in milliseconds between two progress callbacks, so a fast stream does not flood
     * listeners.
     */
    private final long interval = 500;
    
    /** file name to store when downloading */
    private String filename;
    
    /** progress listener */
    private ArrayList<ProgressListener> progressListener = new ArrayList<ProgressListener>(1);
    
    /** last time progressListener is called */
    private long lastSent = 0;
    
    /**
     * Bytes written so far for the current response; reset at the start of each handleResponse.
     */
    long transferred = 0;
    
    /**
     * Content length reported by the entity; -1 when the server does not send one.
     */
    long total = 0;
    
    /**
     * The given listener becomes the first entry of the listener list.
     */
    public DownloadFileHandler (String filename, ProgressListener listener) {
        this.filename = filename;
        progressListener.add(listener);
    }

    @Override
    public File handleResponse (HttpResponse response) throws ClientProtocolException, IOException {
        File file = null;
        // reset counters
        transferred = 0;
        total = 0;
        // get response entity
        HttpEntity entity = response.getEntity();
        // Only 200 and 206 responses are written to disk; any other status, or no entity, returns
        // null.
        if (entity != null && (response.getStatusLine().getStatusCode() == 200 || response.getStatusLine().getStatusCode() == 206)) {

            total = entity.getContentLength();
            LogHelper.d("file: " + filename + " filesize: " + total);
            file = new File(filename);
            BufferedInputStream bis = new BufferedInputStream(entity.getContent());
            OutputStream os = null;
            try {
                os = new FileOutputStream(file);
                byte[] bytes = new byte[4096];
                int len = 0;
                // A read of -1 ends the stream; a read of 0 would also stop the loop here.
                while ((len = bis.read(bytes)) > 0) {
                    os.write(bytes, 0, len);
                    transferred += len;
                    // With total unknown (-1) the transferred == total shortcut never fires, so
                    // only the time gap triggers progress.
                    if (isNeedProgress()) {
                        onProgress(transferred, total);
                    }
                }
            } catch (Exception e) {
                // Read or write failures are printed and rethrown, so a partial file is never
                // returned.
                e.printStackTrace();
                if (e instanceof IOException) {
                    throw (IOException) e;
                }
                throw new IOException(e.getMessage(), e);
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        else {
            file = null;
        }
        return file;
    }
    
    /**
     * invoke progressListener
     * @param transferred bytes that already transferred
     * @param total total bytes
     */
    private final void onProgress(long transferred, long total) {
        for (ProgressListener listenter: progressListener) {
            listenter.transferred(transferred, total);
        }
    }

    /**
     * judge whether a progress notification is needed
     * depend on "interval" between two calls of progressListener 
     * @return true if a progress notification is needed
     */
    private final boolean isNeedProgress() {
        long now = System.currentTimeMillis();
        // The final chunk is always reported when transferred reaches total, even inside the 500
        // ms window.
        if ((now - lastSent) > interval || transferred == total) {
            lastSent = now;
            return true;
        }
        return false;
    }
    
    public void addProgressListener(ProgressListener listener) {
        progressListener.add(listener);
    }
}
