package com.minotro.picpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's windows show: PNGs in target/screens/NAME.png for a person to look at, the
 * bitmap an ImageView shows and the latest popup; the uCrop screen, run as a person would; and
 * what a share hands the receiving app.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * The share that an activity started, itself or inside a chooser, hands the file over as a
     * content Uri of the app's FileProvider, with the read grant that lets the receiving app open
     * it. Returns the share.
     */
    public static Intent shares(Activity activity, Intent started, File file) throws Exception {
        Intent share = Intent.ACTION_CHOOSER.equals(started.getAction())
                ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(FileProvider.getUriForFile(activity, "com.minotro.picpro.provider", file), stream);
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertNotNull(in);
        }
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return share;
    }

    public static File png(Activity activity, String name) throws Exception {
        return png(activity.getWindow().getDecorView(), name);
    }

    public static File png(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png.toByteArray());
        return file;
    }

    public static Bitmap shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    public static Bitmap shown(View root, int id) {
        return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
    }

    /** Popups are windows of their own: the latest one. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Idles the main looper until done holds, for work on other threads (uCrop, Glide): 10 s at
     * most. Returns whether it holds.
     */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Runs the uCrop screen that the activity asked for at 1:1, hands its result back and returns it. */
    public static Intent crop(Activity activity, Intent request) throws Exception {
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, request).setup().get();
        UCropView view = crop.findViewById(R.id.ucrop);
        assertTrue(await(() -> view.getCropImageView().getDrawable() != null));
        // An untouched crop rectangle copies the source: choose 1:1.
        ((ViewGroup) crop.findViewById(R.id.layout_aspect_ratio)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        png(crop, "ucrop-" + activity.getClass().getSimpleName());
        shadowOf(crop).clickMenuItem(R.id.menu_crop);
        assertTrue(await(crop::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        ShadowLooper.idleMainLooper();
        return shadowOf(crop).getResultIntent();
    }
}
