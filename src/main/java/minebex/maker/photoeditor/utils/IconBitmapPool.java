/*
 * Loads cropped bitmaps for URIs on background threads and delivers each result to an
 * OnBitmapCropListener through the handler, optionally keeping results in a shared URI-keyed map.
 * The constructor fixes whether the map is used and how large it may grow, based on
 * SysConfig.getImageQuality(). A cache hit is posted without decoding. A miss starts a new thread
 * that crops through SampleBitmapCrop, stores the result under the lock and then posts it. Once
 * the map passes its limit, the next cached request clears and recycles everything instead of
 * loading.
 */
package minebex.maker.photoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.util.Collection;
import java.util.LinkedHashMap;

import photo.grid.lib.bitmap.OnBitmapCropListener;

import minebex.maker.photoeditor.activity.SysConfig;

/**
 * App-wide cache of cropped bitmaps keyed by URI string. Every use of the map holds the pool's own
 * lock. Results are always posted through a Handler bound to the creating thread's Looper, so the
 * first getSingleton call must come from a Looper thread.
 */
public class IconBitmapPool {
    /**
     * Created lazily by getSingleton and kept for the life of the process.
     */
    private static IconBitmapPool pool;
    /**
     * Insertion-ordered, but nothing removes single entries, so the map only shrinks through
     * clear().
     */
    private final LinkedHashMap<String, Bitmap> map;
    private Handler handler;
    /**
     * Limit checked before each cached request. The constructor raises it to 256 for high quality
     * settings.
     */
    private int poolSize = 128;
    private boolean isCache = true;
    private int bitmapSize;
    private IconBitmapPool() {
        map = new LinkedHashMap<>();
        handler = new Handler();
        // Example: a quality of 1080 gives 1080 / 9 = 120. Because 1080 lies between 900 and 1440,
        // caching stays on with a limit of 128.
        bitmapSize = galleryMaxSize();
        if (SysConfig.getImageQuality() > 1440) {
            poolSize = 256;
        } else if (SysConfig.getImageQuality() < 900) {
            isCache = false;
        }
    }

    public static IconBitmapPool getSingleton() {
        if (pool == null) {
            pool = new IconBitmapPool();
        }
        return pool;
    }

    public synchronized boolean getBitmap(final Context context, final Uri uri,
            final OnBitmapCropListener listener) {
        if (isCache) {
            // The test is strictly greater, so with a limit of 128 the reset happens on the
            // request that finds 129 entries. That request returns true, and its listener is never
            // called.
            if (map.size() > poolSize) {
                clear();
                return true;
            }
            Bitmap bitmap = map.get(uri.toString());

            // A recycled entry counts as a miss, so it is decoded again and its map slot is
            // overwritten.
            if (bitmap != null && !bitmap.isRecycled()) {
                final Bitmap finalBitmap = bitmap;

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onBitmapCropFinish(finalBitmap);
                    }
                });

            } else {
                //加载图片  位图池
                new Thread() {

                    @Override
                    public void run() {
                        final Bitmap bitmap = SampleBitmapCrop.CropItemImage(context, uri, bitmapSize);
                        // The worker runs outside getBitmap's monitor, so it must take the pool
                        // lock itself before writing to the map.
                        synchronized (IconBitmapPool.this) {
                            map.put(uri.toString(), bitmap);
                        }
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onBitmapCropFinish(bitmap);
                            }
                        });
                    }

                }.start();
            }
        } else {
            // With caching off, every call decodes anew, and the pool neither stores nor recycles
            // the result.
            new Thread() {
                @Override
                public void run() {
                    final Bitmap bitmap = SampleBitmapCrop.CropItemImage(context, uri, bitmapSize);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBitmapCropFinish(bitmap);
                        }
                    });
                }
            }.start();

        }
        return false;
    }

    /**
     * Same flow as the overload above, but crops to the caller's size. The key is the URI alone,
     * so a hit may return a bitmap cropped at a different size.
     */
    public synchronized boolean getBitmap(final Context context, final Uri uri,
            final OnBitmapCropListener listener, final int size) {
        if (isCache) {
            if (map.size() > poolSize) {
                clear();
                return true;
            }
            Bitmap bitmap = map.get(uri.toString());

            if (bitmap != null && !bitmap.isRecycled()) {
                final Bitmap finalBitmap = bitmap;

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onBitmapCropFinish(finalBitmap);
                    }
                });

            } else {
                //加载图片  位图池
                new Thread() {

                    @Override
                    public void run() {
                        final Bitmap bitmap = SampleBitmapCrop.CropItemImage(context, uri, size);
                        synchronized (IconBitmapPool.this) {
                            map.put(uri.toString(), bitmap);
                        }
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                listener.onBitmapCropFinish(bitmap);
                            }
                        });
                    }

                }.start();
            }
        } else {
            new Thread() {
                @Override
                public void run() {
                    final Bitmap bitmap = SampleBitmapCrop.CropItemImage(context, uri, size);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onBitmapCropFinish(bitmap);
                        }
                    });
                }
            }.start();

        }
        return false;
    }

    public void clear() {
        synchronized (this) {
            // Recycles before clearing so the pixel memory is freed at once. Bitmaps already
            // delivered to listeners can no longer be drawn.
            Collection<Bitmap> bitmaps = map.values();
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            map.clear();
        }
    }

    public boolean isCache() {
        return isCache;
    }

    private int galleryMaxSize() {
        // Crop size derived from the quality setting, for example 1440 / 9 = 160.
        return SysConfig.getImageQuality() / 9;
    }
}
