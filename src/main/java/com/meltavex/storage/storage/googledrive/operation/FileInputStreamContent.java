/*
 * Upload content backed by a local file for the Google HTTP client: the file supplies both the
 * bytes and the length used for progress totals.
 */
package com.meltavex.storage.storage.googledrive.operation;

import com.google.api.client.http.AbstractInputStreamContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileInputStreamContent extends AbstractInputStreamContent{

    private File mFile;

    public FileInputStreamContent(String type, File file) {
        super(type);
        this.mFile = file;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Each call opens a new stream on the file; with no file, the stream is null and the
        // length 0.
        if (mFile != null) {
            return new FileInputStream(mFile);
        }
        return null;
    }

    @Override
    public long getLength() throws IOException {
        if (mFile != null) {
            return mFile.length();
        }
        return 0;
    }

    @Override
    public boolean retrySupported() {
        // Declares to the client library that this content cannot be resent on retry.
        return false;
    }
}
