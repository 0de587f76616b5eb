package com.meltavex.storage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.meltavex.common.util.Utils;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

import timber.log.Timber;

/**
 * Lets Picasso show the cover art embedded in a local audio file.
 */
public class AudioRequestHandler extends RequestHandler {

    private final MimeTypeHelper mMimeTypeHelper;

    public AudioRequestHandler(MimeTypeHelper mimeTypeHelper) {
        mMimeTypeHelper = mimeTypeHelper;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        String path = data.uri.getPath();
        return path != null && ("file".equals(data.uri.getScheme()) || data.uri.getScheme() == null)
                && mMimeTypeHelper.isAudio(Utils.getExtension(path));
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        byte[] picture;
        try {
            retriever.setDataSource(request.uri.getPath());
            picture = retriever.getEmbeddedPicture();
        } catch (RuntimeException e) {
            throw new IOException("Cannot read " + request.uri, e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Timber.w(e, "Failed to release retriever");
            }
        }
        if (picture == null) {
            throw new IOException("No cover art in " + request.uri);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
