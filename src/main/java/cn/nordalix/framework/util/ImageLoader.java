package cn.nordalix.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Shows photos from a local file or a URL in an ImageView. Decoding and downloading run on a
 * background pool; the bitmap is set on the main thread only if the view still waits for the
 * same image (rows are recycled). Downloads are kept in the app's cache directory.
 */
public class ImageLoader {
    /** Longest side of a decoded photo; the grids show thumbnails. */
    private static final int MAX_SIZE_PX = 512;
    private static final int PLACEHOLDER_COLOR = Color.LTGRAY;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final OkHttpClient HTTP = new OkHttpClient();

    public static void loadFile(Context context, final String path, final ImageView imageView) {
        imageView.setTag(path);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                show(imageView, path, BitmapUtils.decodeSampledBitmap(path, MAX_SIZE_PX, MAX_SIZE_PX));
            }
        });
    }

    public static void loadUri(final Context context, final String url, final ImageView imageView) {
        imageView.setTag(url);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    File file = downloadImageFile(context, url);
                    bitmap = BitmapUtils.decodeSampledBitmap(file.getAbsolutePath(), MAX_SIZE_PX, MAX_SIZE_PX);
                } catch (IOException e) {
                    Logger.warn("cannot load image " + url + ": " + e);
                }
                show(imageView, url, bitmap);
            }
        });
    }

    public static void loadPlaceholder(Context context, ImageView imageView) {
        imageView.setTag(null);
        imageView.setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOR));
    }

    /**
     * Downloads the URL into the cache directory, or returns the copy already there. Blocking.
     */
    public static File downloadImageFile(Context context, String url) throws IOException {
        File dir = new File(context.getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
        if (file.isFile() && file.length() > 0) {
            return file;
        }
        Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute();
        ResponseBody body = response.body();
        try {
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            File temp = new File(dir, file.getName() + ".part");
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                FileUtils.copy(in, out);
            } finally {
                out.close();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("cannot store " + file);
            }
            return file;
        } finally {
            response.close();
        }
    }

    private static void show(final ImageView imageView, final String key, final Bitmap bitmap) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!key.equals(imageView.getTag())) {
                    return;
                }
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOR));
                }
            }
        });
    }
}
