/*
 * Produces an in-memory JPEG copy of an image file, downsampled by a power of two, when the image
 * is more than twice the given box in both dimensions. The constructor does all the work: it reads
 * the bounds, picks the scale, decodes and compresses. The getters then report the bytes and their
 * length, or null and 0 when no resampling happened.
 */
package com.meltavex.tack.lib.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meltavex.tack.lib.utils.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import timber.log.Timber;

public class PictureResample {
    /**
     * Cleared when no scaling is needed or decoding fails; both getters check it before returning
     * the buffered data.
     */
    boolean needScale = true;
    private int mResampleLen;

    private InputStream mInputStream;

    public PictureResample(File f, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream boundsIn = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(boundsIn, null, o); // 讀取圖片長寬
            } finally {
                IoUtils.closeQuietly(boundsIn);
            }

            int w = o.outWidth;
            int h = o.outHeight;

            // The box and the image are brought to the same orientation so long side is compared
            // with long side: a 3000×4000 photo against 1024×768 is treated as 4000×3000.
            if ((maxWidth > maxHeight && w < h) ||
                    (maxWidth < maxHeight && w > h)) { // 交換長寬
                h = o.outWidth;
                w = o.outHeight;
            }

            int scale = 1;
            // Halves while both halves still exceed the box, so the result stays at least
            // box-sized on one side: 4000×3000 becomes 2000×1500 (scale 2), then 1000 is not above
            // 1024 and the loop stops.
            while (true) {
                if (w / 2 > maxWidth && h / 2 > maxHeight) { // 縮為一半
                    w /= 2;
                    h /= 2;
                    scale *= 2;
                } else {
                    break;
                }
            }

            if (scale == 1) {
                needScale = false;
                return;
            }

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            Timber.d("decode picture, sample scaled: %s, o.outWidth: %s, o.outHeight: %s", scale, o.outWidth, o.outHeight);
            decodeOptions.inSampleSize = scale;

            Bitmap bm;
            FileInputStream decodeIn = new FileInputStream(f);
            try {
                bm = BitmapFactory.decodeStream(decodeIn, null, decodeOptions);
            } finally {
                IoUtils.closeQuietly(decodeIn);
            }

            if (bm != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Quality 100 JPEG; the byte array becomes the stream and its length is kept for
                // getResampleLen.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byte[] bitmapData = byteArrayOutputStream.toByteArray();
                mInputStream = new ByteArrayInputStream(bitmapData);
                mResampleLen = bitmapData.length;
                bm.recycle();
            } else {
                needScale = false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            needScale = false;
        }
    }

    public InputStream getInputStream() {
        return needScale ? mInputStream : null;
    }

    public int getResampleLen() {
        return needScale ? mResampleLen : 0;
    }
}
