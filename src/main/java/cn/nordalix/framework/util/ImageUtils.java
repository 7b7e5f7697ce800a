package cn.nordalix.framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Loading, rotating, watermarking and saving the photos edited in DIYPictureActivity.
 */
public class ImageUtils {
    private static final int SAVE_QUALITY = 90;

    /**
     * Decodes the file, or null when it cannot be read.
     */
    public static Bitmap loadBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A new bitmap turned by the given degrees, clockwise for positive values.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A copy of the bitmap with the text drawn in white, with a dark shadow, at its bottom left.
     */
    public static Bitmap addTextWatermark(Bitmap bitmap, String text) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(result.getWidth() / 30f);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        float margin = result.getWidth() / 40f;
        canvas.drawText(text, margin, result.getHeight() - margin, paint);
        return result;
    }

    public static void saveJpeg(Bitmap bitmap, String path) {
        save(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    public static void saveWebp(Bitmap bitmap, String path) {
        save(bitmap, path, Bitmap.CompressFormat.WEBP);
    }

    private static void save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(format, SAVE_QUALITY, out);
        } catch (IOException e) {
            Logger.error("cannot save image " + path + ": " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error("cannot save image " + path + ": " + e);
                }
            }
        }
    }
}
