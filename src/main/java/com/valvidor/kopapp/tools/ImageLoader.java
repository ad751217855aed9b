package com.valvidor.kopapp.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 说明：网络图片加载，后台线程下载，内存缓存，主线程显示
 */
public class ImageLoader {

    public static final String TAG = "ImageLoader";

    // Shared by every loader, sized in KB to an eighth of the memory the app may use.
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper());

    // The last address asked for each view, so a recycled list row does not get an older row's image.
    private final Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();

    public ImageLoader(Context context) {
    }

    /**
     * 说明：显示图片。Called on the main thread. A null or empty address, or one that does not load,
     * leaves the view as it is.
     */
    public void DisplayImage(final String url, final ImageView imageView) {
        if (url == null || url.isEmpty()) {
            return;
        }
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = loadBitmap(url);
                if (loaded == null) {
                    return;
                }
                memoryCache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap loadBitmap(String url) {
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream is = connection.getInputStream()) {
                return BitmapFactory.decodeStream(is);
            }
        } catch (IOException e) {
            Log.i(TAG, "loadBitmap: 图片加载失败 " + url);
            return null;
        }
    }
}
