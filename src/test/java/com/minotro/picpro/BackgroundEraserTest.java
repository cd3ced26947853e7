/*
 * Robolectric tests drive the background-eraser screen end to end: opening it from the main screen
 * through a stubbed gallery, running the CutOut activity and feeding its result back, picking and
 * blurring a new background, and saving as PNG and JPEG through the format dialog and the share
 * popup. Gallery is installed before each test and reset after it. The helpers photo(), erase(),
 * popups() and save() are used by the tests in that order of flow. The other two tests cover a
 * cut-out that finds no subject, a cancelled pick, a picture that cannot be decoded and leaving
 * through the exit dialog.
 */
package com.minotro.picpro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.gabrielbb.cutout.CutOut;
import com.github.gabrielbb.cutout.CutOutActivity;
import com.minotro.picpro.helper.helper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.minotro.picpro.Screens.shown;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner supplies the Android framework, so activities, bitmaps and files work on
 * the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundEraserTest {

    /**
     * GROUND is light and SUBJECT dark; dark() accepts SUBJECT (0x20 = 32 per channel) and rejects
     * GROUND (0xF0 = 240).
     */
    private static final int GROUND = 0xFFF0F0F0, SUBJECT = 0xFF202020;

    @Before
    public void setUp() throws Exception {
        Gallery.install();
        // A static counter is reset so that no value carries over from an earlier test.
        helper.PHOTO_OPEN_COUNT = 0;
    }

    @After
    public void tearDown() throws Exception {
        Gallery.reset();
    }

    /** An 80×50 PNG: a dark 30×20 subject at (20, 10) on a plain light ground. */
    private static File photo(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GROUND);
        Paint paint = new Paint();
        paint.setColor(SUBJECT);
        // Covers x 20–50 and y 10–30, which makes the 30×20 subject.
        new Canvas(bitmap).drawRect(20, 10, 50, 30, paint);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static boolean dark(int c) {
        // Requires every colour channel under 80 and full opacity, so a partly transparent dark
        // pixel does not count.
        return Color.red(c) < 80 && Color.green(c) < 80 && Color.blue(c) < 80 && Color.alpha(c) == 255;
    }

    /** Runs the CutOut screen that the eraser asked for, and hands its result back. */
    private static Intent erase(BackgroudEraserActivity eraser) {
        eraser.findViewById(R.id.llErasImg).performClick();
        // Takes the request the eraser started for a result. The next call drains the same start
        // from the plain started-activity queue, so later getNextStartedActivity calls see only
        // newer starts.
        ShadowActivity.IntentForResult request = shadowOf(eraser).getNextStartedActivityForResult();
        shadowOf(eraser).getNextStartedActivity();
        assertEquals(CutOut.CUTOUT_ACTIVITY_REQUEST_CODE, request.requestCode);
        // The cut-out is built from the request intent, so it gets the same extras, and only
        // create() is run; its result is read straight from its shadow.
        CutOutActivity cut = Robolectric.buildActivity(CutOutActivity.class, request.intent).create().get();
        // Hands the cut-out's result code and data to the eraser as an activity result.
        shadowOf(eraser).receiveResult(request.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        // Runs the work that handling the result posted to the main thread.
        ShadowLooper.idleMainLooper();
        return shadowOf(cut).getResultIntent();
    }

    /** Popups are windows of their own; each one's CircleImageView shows its saved picture. */
    private static int popups() {
        // A popup is a window of its own, so every window root is searched rather than the
        // activity's own views.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        int shown = 0;
        for (String name : windows.getViewRootNames()) {
            ImageView picture = windows.getRootView(name).findViewById(R.id.profile_image);
            shown += picture != null && picture.isShown() && picture.getDrawable() != null ? 1 : 0;
        }
        return shown;
    }

    private static Bitmap save(BackgroudEraserActivity eraser, int choice, String extension) throws Exception {
        // The count is taken before saving so that exactly one new popup can be checked for.
        int before = popups();
        eraser.findViewById(R.id.ivDone).performClick();
        // choice is the format option clicked in the dialog.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, popups());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PicPro").listFiles((d, n) -> n.endsWith(extension));
        // Each extension is checked separately, so after a PNG and then a JPEG there is still one
        // file of each kind.
        assertEquals(1, saved.length);
        // The popup shares the saved file as a content Uri that the other app may read.
        Screens.popup().getContentView().findViewById(R.id.iv_share_other).performClick();
        Screens.shares(eraser, shadowOf(eraser).getNextStartedActivity(), saved[0]);
        return BitmapFactory.decodeFile(saved[0].getPath());
    }

    @Test
    public void erasesTheGroundAndSavesOverANewBackground() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.llBackgroundErase).performClick();
        // Only the low 16 bits of the request code are compared with 103.
        assertEquals(103, shadowOf(main).peekNextStartedActivityForResult().requestCode & 0xFFFF);
        Gallery.answer(main, photo("subject.png"));
        BackgroudEraserActivity eraser = Robolectric.buildActivity(BackgroudEraserActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Bitmap photo = shown(eraser, R.id.ivImage);
        assertEquals(GROUND, photo.getPixel(0, 0));
        // The shown bitmap is the picture rescaled, not the 80×50 file, which is 50 high.
        assertEquals(600, photo.getHeight());
        // The background view shows something narrower than the file's 80 pixels.
        assertTrue(shown(eraser, R.id.ivBlurBackground).getWidth() < 80);
        Screens.png(eraser, "eraser-before");

        erase(eraser);
        Bitmap subject = shown(eraser, R.id.ivImage);
        // Cropped to the 30×20 subject, then fitted to 960 on its longer side.
        assertEquals(960, subject.getWidth());
        assertEquals(640, subject.getHeight());
        // 30×20 scaled by 32 is 960×640, so (480, 320) is the middle of the subject.
        assertTrue(dark(subject.getPixel(480, 320)));
        // (5, 5) is inside the cropped subject, so it must still be fully opaque.
        assertEquals(255, Color.alpha(subject.getPixel(5, 5)));
        Screens.png(eraser, "eraser-after");

        eraser.findViewById(R.id.llBackgroundImg).performClick();
        assertEquals(102, shadowOf(eraser).peekNextStartedActivityForResult().requestCode);
        // The asserts at x 10 and x 70 expect red on the left and blue on the right.
        Gallery.answer(eraser, Gallery.picture("ground.jpg", 80, 50, 0xFFFF0000, 0xFF0000FF));
        Bitmap ground = shown(eraser, R.id.ivBlurBackground);
        assertTrue(Color.red(ground.getPixel(10, 25)) > 200 && Color.blue(ground.getPixel(10, 25)) < 60);
        assertTrue(Color.blue(ground.getPixel(70, 25)) > 200 && Color.red(ground.getPixel(70, 25)) < 60);
        ((SeekBar) eraser.findViewById(R.id.seekbar_blur)).setProgress(25);
        Bitmap blurred = shown(eraser, R.id.ivBlurBackground);
        int middle = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
        // After blurring, the middle pixel mixes both halves, so red and blue are both above 60.
        assertTrue(Color.red(middle) > 60 && Color.blue(middle) > 60);
        Screens.png(eraser, "eraser-background");

        Bitmap png = save(eraser, R.id.txtTB, ".png");
        // The PNG option keeps the corner transparent.
        assertEquals(0, Color.alpha(png.getPixel(0, 0)));
        assertTrue(dark(png.getPixel(png.getWidth() / 2, png.getHeight() / 2)));
        // A JPEG after a PNG still has the background.
        Bitmap jpeg = save(eraser, R.id.txtNB, ".jpg");
        int corner = jpeg.getPixel(2, 2);
        // The JPEG corner shows the red part of the new background.
        assertTrue(Color.red(corner) > 150 && Color.blue(corner) < 100);
        assertTrue(dark(jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2)));

        // Home removes the cut-out's temp file.
        File temp = new File(Environment.getExternalStorageDirectory(), "temporary_holder3.png/file_name.png");
        assertTrue(temp.exists());
        Screens.popup().getContentView().findViewById(R.id.ivHome).performClick();
        assertFalse(temp.exists());
    }

    @Test
    public void aCutOutThatLeavesNothingKeepsThePicture() throws Exception {
        // The eraser is started straight from an intent with a plain, uniform picture, so the
        // cut-out finds no subject.
        Intent start = new Intent().putExtra("IMAGE_PATH",
                Gallery.add(Gallery.picture("plain.jpg", 80, 50, GROUND, GROUND)).toString());
        BackgroudEraserActivity eraser = Robolectric.buildActivity(BackgroudEraserActivity.class, start).setup().get();
        erase(eraser);
        assertEquals("Not Selected!!!", ShadowToast.getTextOfLatestToast());
        // The picture stays as it was, still opaque.
        assertEquals(255, Color.alpha(shown(eraser, R.id.ivImage).getPixel(0, 0)));
    }

    @Test
    public void cancelledPickFailedEraseAndBack() throws Exception {
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.png");
        // Three bytes that are not an image, so decoding fails.
        Files.write(broken.toPath(), new byte[] {1, 2, 3});
        Intent start = new Intent().putExtra("IMAGE_PATH", Gallery.add(broken).toString());
        BackgroudEraserActivity eraser = Robolectric.buildActivity(BackgroudEraserActivity.class, start).setup().get();
        eraser.findViewById(R.id.llBackgroundImg).performClick();
        // A null answer stands for a cancelled pick.
        Gallery.answer(eraser, null);
        assertEquals("Not Selected!!!", ShadowToast.getTextOfLatestToast());

        // The cut-out cannot decode the picture.
        Intent failed = erase(eraser);
        // The toast combines the cut-out's error message with the usual text.
        assertEquals(CutOut.getError(failed).getMessage() + " Not Selected!!!", ShadowToast.getTextOfLatestToast());

        eraser.findViewById(R.id.ivBack).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Confirming the exit dialog starts MainActivity as a new task with the old task cleared.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent home = shadowOf(eraser).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }
}
