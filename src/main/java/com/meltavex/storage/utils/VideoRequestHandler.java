package com.meltavex.storage.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.meltavex.common.util.Utils;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Lets Picasso show a frame of a local video file as its thumbnail.
 */
public class VideoRequestHandler extends RequestHandler {

    private final MimeTypeHelper mMimeTypeHelper;

    public VideoRequestHandler(MimeTypeHelper mimeTypeHelper) {
        mMimeTypeHelper = mimeTypeHelper;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        String path = data.uri.getPath();
        return path != null && ("file".equals(data.uri.getScheme()) || data.uri.getScheme() == null)
                && mMimeTypeHelper.isVideo(Utils.getExtension(path));
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(request.uri.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            throw new IOException("No thumbnail for " + request.uri);
        }
        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
