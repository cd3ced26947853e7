// Stand-in for GabrielBB's Android-CutOut library (not served): its cut-out screen, here with no
// screen of its own. It clears the picture's plain background, writes a PNG to the cache and
// returns its Uri; on failure it returns CUTOUT_ACTIVITY_RESULT_ERROR_CODE with the exception.
package com.github.gabrielbb.cutout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CutOutActivity extends Activity {
    /** Largest RGB distance from the border's average colour that still counts as background. */
    private static final int TOLERANCE = 48;
    private static final int OUTLINE = 0xFFFFFFFF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bitmap cut = cutOut(decode(getIntent().getData()),
                    getIntent().getBooleanExtra(CutOut.EXTRA_BORDERED, false),
                    getIntent().getBooleanExtra(CutOut.EXTRA_CROP, true));
            File file = new File(getCacheDir(), "cutout.png");
            try (OutputStream out = new FileOutputStream(file)) {
                cut.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(CutOut.CUTOUT_ACTIVITY_RESULT_ERROR_CODE,
                    new Intent().putExtra(CutOut.EXTRA_ERROR, e));
        }
        finish();
    }

    /** Decodes the picture upright, as its EXIF orientation says. */
    private Bitmap decode(Uri uri) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        int orientation;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        }
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The background is every pixel joined to the border (4-neighbour flood fill from each border
     * pixel) whose colour lies within TOLERANCE of the border's average colour. It becomes
     * transparent. bordered draws OUTLINE on kept pixels next to cleared ones; crop trims the
     * result to the kept pixels.
     */
    static Bitmap cutOut(Bitmap source, boolean bordered, boolean crop) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);

        int[] border = new int[2 * (w + h)];
        int n = 0;
        for (int x = 0; x < w; x++) {
            border[n++] = x;
            border[n++] = (h - 1) * w + x;
        }
        for (int y = 0; y < h; y++) {
            border[n++] = y * w;
            border[n++] = y * w + w - 1;
        }
        long r = 0, g = 0, b = 0;
        for (int i : border) {
            r += (px[i] >> 16) & 0xFF;
            g += (px[i] >> 8) & 0xFF;
            b += px[i] & 0xFF;
        }
        int avg = (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);

        // Each pixel is pushed at most once, as it is marked when pushed.
        boolean[] background = new boolean[w * h];
        int[] stack = new int[w * h];
        int top = 0;
        for (int i : border) {
            if (!background[i] && near(px[i], avg)) {
                background[i] = true;
                stack[top++] = i;
            }
        }
        while (top > 0) {
            int i = stack[--top];
            int x = i % w;
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int j : next) {
                if (j >= 0 && j < px.length && !background[j] && near(px[j], avg)) {
                    background[j] = true;
                    stack[top++] = j;
                }
            }
        }

        int minX = w, minY = h, maxX = -1, maxY = -1;
        int[] out = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            if (background[i]) {
                continue;
            }
            int x = i % w;
            int y = i / w;
            boolean edge = (x > 0 && background[i - 1]) || (x < w - 1 && background[i + 1])
                    || (y > 0 && background[i - w]) || (y < h - 1 && background[i + w]);
            out[i] = bordered && edge ? OUTLINE : px[i];
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }
        Bitmap result = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
        return crop ? Bitmap.createBitmap(result, minX, minY, maxX - minX + 1, maxY - minY + 1) : result;
    }

    private static boolean near(int color, int avg) {
        int dr = ((color >> 16) & 0xFF) - ((avg >> 16) & 0xFF);
        int dg = ((color >> 8) & 0xFF) - ((avg >> 8) & 0xFF);
        int db = (color & 0xFF) - (avg & 0xFF);
        return dr * dr + dg * dg + db * db <= TOLERANCE * TOLERANCE;
    }
}
