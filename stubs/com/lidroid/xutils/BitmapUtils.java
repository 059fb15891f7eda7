// Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils (not served by any registry): display()
// fetches the image at a URL on a background thread (HttpURLConnection + BitmapFactory), keeps it
// in a small memory cache shared by all instances and shows it on the main thread, in an
// ImageView's image or another view's background. While it loads the view shows nothing; an empty
// URL or a failed load shows the image set by configDefaultLoadFailedImage (none if unset).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(40);
    // The URL each view waits for, so a recycled list row shows only its latest image.
    private static final Map<View, String> PENDING = new WeakHashMap<>();

    private final Context context;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    /** The drawable resource shown when the URL is empty or the image cannot be loaded. */
    public void configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
    }

    public <T extends View> void display(final T container, final String uri) {
        PENDING.put(container, uri);
        if (TextUtils.isEmpty(uri)) {
            showFailed(container);
            return;
        }
        Bitmap cached = CACHE.get(uri);
        if (cached != null) {
            show(container, cached);
            return;
        }
        show(container, null);
        final Handler main = new Handler(Looper.getMainLooper());
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(PENDING.get(container))) {
                            return;
                        }
                        if (bitmap == null) {
                            showFailed(container);
                        } else {
                            CACHE.put(uri, bitmap);
                            show(container, bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String uri) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void show(View container, Bitmap bitmap) {
        if (container instanceof ImageView) {
            if (bitmap == null) {
                ((ImageView) container).setImageDrawable(null);
            } else {
                ((ImageView) container).setImageBitmap(bitmap);
            }
        } else {
            container.setBackground(bitmap == null ? null
                    : new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private void showFailed(View container) {
        if (container instanceof ImageView) {
            if (loadFailedImage != 0) {
                ((ImageView) container).setImageResource(loadFailedImage);
            } else {
                ((ImageView) container).setImageDrawable(null);
            }
        } else if (loadFailedImage != 0) {
            container.setBackgroundResource(loadFailedImage);
        } else {
            container.setBackground(null);
        }
    }
}
