// Stand-in for the LazyList sample's com.fedorvlasov.lazylist.ImageLoader (no artifact): loads
// image URLs into ImageViews by handing the work to Picasso, sending the given cookie with the request.
package com.fedorvlasov.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ImageLoader {

    private static ImageLoader sInstance;

    private final Picasso mPicasso;
    private final LruCache mCache;
    private final Map<String, String> mCookies = new ConcurrentHashMap<>();

    private ImageLoader(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String cookie = mCookies.get(request.url().toString());
                    if (cookie != null) {
                        request = request.newBuilder().header("Cookie", cookie).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        mCache = new LruCache(context);
        mPicasso = new Picasso.Builder(context)
                .downloader(new OkHttp3Downloader(client))
                .memoryCache(mCache)
                .build();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoader(context.getApplicationContext());
        }
        return sInstance;
    }

    public void DisplayImage(String url, int stubResId, ImageView imageView) {
        display(url, null, stubResId, imageView, null);
    }

    public void DisplayImage(String url, String cookie, int stubResId, ImageView imageView) {
        display(url, cookie, stubResId, imageView, null);
    }

    public void DisplayBlurImage(String url, String cookie, int stubResId, ImageView imageView) {
        display(url, cookie, stubResId, imageView, new BlurTransformation());
    }

    public void DisplayBlurImage(String url, int stubResId, ImageView imageView) {
        display(url, null, stubResId, imageView, new BlurTransformation());
    }

    public void displayMusicIcon(String url, int stubResId, ImageView imageView) {
        display(url, null, stubResId, imageView, null);
    }

    public void removeCachedThumbnail(String path) {
        if (!TextUtils.isEmpty(path)) {
            mPicasso.invalidate(path);
        }
    }

    public void clear() {
        mCache.clear();
    }

    private void display(String url, String cookie, int stubResId, ImageView imageView, Transformation transformation) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            mPicasso.cancelRequest(imageView);
            if (stubResId != 0) {
                imageView.setImageResource(stubResId);
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        if (cookie != null) {
            mCookies.put(url, cookie);
        }
        RequestCreator request = mPicasso.load(url);
        if (stubResId != 0) {
            request.placeholder(stubResId).error(stubResId);
        }
        if (transformation != null) {
            request.transform(transformation);
        }
        request.into(imageView);
    }

    // Blurs the bitmap with a box blur over a scaled-down copy.
    private static class BlurTransformation implements Transformation {

        private static final int SCALE = 4;
        private static final int RADIUS = 4;

        @Override
        public Bitmap transform(Bitmap source) {
            int width = Math.max(1, source.getWidth() / SCALE);
            int height = Math.max(1, source.getHeight() / SCALE);
            Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
            int[] pixels = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] out = new int[pixels.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                        int yy = y + dy;
                        if (yy < 0 || yy >= height) continue;
                        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                            int xx = x + dx;
                            if (xx < 0 || xx >= width) continue;
                            int p = pixels[yy * width + xx];
                            a += (p >>> 24) & 0xff;
                            r += (p >> 16) & 0xff;
                            g += (p >> 8) & 0xff;
                            b += p & 0xff;
                            n++;
                        }
                    }
                    out[y * width + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
                }
            }
            Bitmap blurred = Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
            if (small != source) {
                small.recycle();
            }
            source.recycle();
            return blurred;
        }

        @Override
        public String key() {
            return "blur(" + SCALE + "," + RADIUS + ")";
        }
    }
}
