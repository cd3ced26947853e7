/*
 * Drives both collage screens under Robolectric: the grid collage reached from the home screen and
 * the free collage opened with an IMAGE_PATH. Every test builds the screen, picks a layout, fills
 * cells from three two-coloured 400x300 gallery pictures, and then checks the drawn pixels with
 * shows, near and grey. The MediaBitmap shadow makes undecodable files fail the way they do on a
 * device, so the junk-file cases reach the app's error toast. Static helper state, namely the
 * collage position and the selected cell, is reset before each test because the activities read
 * and write it across screens.
 */
package com.minotro.picpro;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.minotro.picpro.helper.helper;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the collage (CustomCollageActivity) from the home screen, and the free collage (CollageActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = CollageTest.MediaBitmap.class)
public class CollageTest {

    /**
     * Robolectric's MediaStore.Images.Media.getBitmap gives a blank 100x100 bitmap; a device decodes
     * the picture, and throws an IOException for a file that is no picture.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaBitmap {
        /**
         * Replaces the framework method for every test in this class through the Config shadows
         * entry; decodeStream returns null for bytes it cannot decode, and that null becomes the
         * IOException.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("not a picture");
                }
                return bitmap;
            }
        }
    }

    /**
     * Opaque ARGB colours; each test picture pairs two of them, which shows later reads back as
     * the left and right halves.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00, YELLOW = 0xFFFFFF00,
            BLACK = 0xFF000000, WHITE = 0xFFFFFFFF;
    private File a, b, c;

    @Before
    public void setUp() throws Exception {
        Gallery.install();
        // Both fields are static and survive between tests;
        // backAsksAndASecondCollageAfterHomeWorks expects COLLAGE_POSITION to come back to 0.
        helper.COLLAGE_POSITION = 0;
        helper.selectedCell = null;
        // Runs AsyncTask work inline on the calling thread, so a cell's bitmap is already set when
        // the test reads the view.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        a = Gallery.picture("a.jpg", 400, 300, RED, BLUE);
        b = Gallery.picture("b.jpg", 400, 300, GREEN, YELLOW);
        c = Gallery.picture("c.jpg", 400, 300, BLACK, WHITE);
    }

    @After
    public void tearDown() throws Exception {
        Gallery.reset();
        // Clears Glide's singleton so that no request or cache from this test leaks into the next
        // one.
        Glide.tearDown();
    }

    /** Home screen, Collage tile, the photo picked: the collage screen. */
    private CustomCollageActivity collage(File photo) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llCollage).performClick();
        Gallery.answer(main, photo);
        Intent open = shadowOf(main).getNextStartedActivity();
        // A plain start is listed among the requests for a result too.
        shadowOf(main).getNextStartedActivityForResult();
        CustomCollageActivity activity = Robolectric.buildActivity(CustomCollageActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Opens the layout list, clicks the item at the given adapter position and closes the panel;
     * position 4 gives cells iv7 to iv9, and position 1 gives iv1 and iv2.
     */
    private static void layout(CustomCollageActivity activity, int number) {
        activity.findViewById(R.id.llCollageImg).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.rvCollage);
        list.findViewHolderForAdapterPosition(number).itemView.performClick();
        activity.findViewById(R.id.ibHideChild).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger put down at (x, y) of the view, moved by (dx, dy) and lifted. */
    private static void touch(View view, float x, float y, float dx, float dy) {
        // All three events share the down time t; the final idle advances the clock by one second,
        // so callbacks the view posted with a delay also run.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void tap(View cell) {
        // Zero movement at the centre counts as a tap, which opens the gallery; the (30, 30) drag
        // used elsewhere only selects the cell.
        touch(cell, cell.getWidth() / 2f, cell.getHeight() / 2f, 0, 0);
    }

    private static void pick(Activity activity, int cell, File photo) {
        tap(activity.findViewById(cell));
        Gallery.answer(activity, photo);
    }

    private static Bitmap shot(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean near(int expected, int actual) {
        // Each channel may differ by less than 40 because the JPEG pictures shift colours; for
        // example, an expected RED (255,0,0) accepts (230,25,10) but rejects (200,0,0).
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    /** The view shows a photo whose left half is left and right half is right. */
    private static void shows(View view, int left, int right) {
        Bitmap shot = shot(view);
        // Samples at one quarter and three quarters of the width on the middle row; a 200 px wide
        // view is read at x=50 and x=150, one point well inside each half.
        int y = shot.getHeight() / 2;
        assertTrue(view + " left", near(left, shot.getPixel(shot.getWidth() / 4, y)));
        assertTrue(view + " right", near(right, shot.getPixel(shot.getWidth() * 3 / 4, y)));
    }

    private static boolean grey(int colour) {
        // Counts as grey when red–green and green–blue each differ by under 12; (120,128,125)
        // passes, while GREEN (0,255,0) fails.
        return Math.abs(Color.red(colour) - Color.green(colour)) < 12 && Math.abs(Color.green(colour) - Color.blue(colour)) < 12;
    }

    /** A file in the gallery that is no picture. */
    private static File junk() throws IOException {
        // Plain text under a .jpg name, so MediaBitmap.getBitmap gets null from the decoder and
        // throws.
        File junk = new File(Environment.getExternalStorageDirectory(), "junk.jpg");
        Files.write(junk.toPath(), "not a picture".getBytes());
        return junk;
    }

    /** The popup's share button hands the saved file over as a Uri of the app's FileProvider, with the read grant. */
    private static void sharesThroughTheProvider(Activity activity, int button) throws Exception {
        // Drains every intent started earlier, so the next one read is the share that this button
        // starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        Screens.popup().getContentView().findViewById(button).performClick();
        Screens.shares(activity, shadowOf(activity).getNextStartedActivity(), saved());
    }

    private static File saved() {
        // The share and size checks need exactly one saved file in the PicPro folder.
        File[] files = new File(Environment.getExternalStorageDirectory(), "PicPro").listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void collageFromTheHomeScreen() throws Exception {
        CustomCollageActivity activity = collage(a);
        // Layout 0 is the starting layout, with the picked photo in iv0.
        shows(activity.findViewById(R.id.iv0), RED, BLUE);
        Screens.png(activity, "collage-layout0");

        // Layout 4 hides the first layout's container, puts the home-screen photo into iv7 and
        // leaves iv8 empty until it is picked.
        layout(activity, 4);
        assertEquals(View.GONE, activity.findViewById(R.id.llofClg0).getVisibility());
        shows(activity.findViewById(R.id.iv7), RED, BLUE);
        assertNull(((ImageView) activity.findViewById(R.id.iv8)).getDrawable());
        pick(activity, R.id.iv8, b);
        pick(activity, R.id.iv9, c);
        shows(activity.findViewById(R.id.iv7), RED, BLUE);
        shows(activity.findViewById(R.id.iv8), GREEN, YELLOW);
        shows(activity.findViewById(R.id.iv9), BLACK, WHITE);
        Screens.png(activity, "collage-layout4");

        activity.findViewById(R.id.ivDone).performClick();
        ShadowLooper.idleMainLooper();
        View frame = activity.findViewById(R.id.frameLayout);
        Bitmap file = BitmapFactory.decodeFile(saved().getPath());
        assertEquals(frame.getWidth(), file.getWidth());
        View cell = activity.findViewById(R.id.iv8);
        // Window positions of the cell and the frame give the cell's offset inside the saved
        // picture, which is as wide as the frame; the quarter-width sample lands in b's green
        // half.
        int[] at = new int[2], origin = new int[2];
        cell.getLocationInWindow(at);
        frame.getLocationInWindow(origin);
        assertTrue(near(GREEN, file.getPixel(at[0] - origin[0] + cell.getWidth() / 4, at[1] - origin[1] + cell.getHeight() / 2)));
        PopupWindow popup = Screens.popup();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // Measures and lays out the popup content at the frame's width and the window's height, so
        // it has a size when it is drawn to a PNG.
        content.measure(View.MeasureSpec.makeMeasureSpec(frame.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(activity.getWindow().getDecorView().getHeight(), View.MeasureSpec.EXACTLY));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        Screens.png(content, "collage-popup");
        for (int button : new int[] {R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_share_other}) {
            sharesThroughTheProvider(activity, button);
        }
    }

    @Test
    public void aPickThatCannotBePlacedOnlyToasts() throws Exception {
        CustomCollageActivity activity = collage(a);
        layout(activity, 4);
        pick(activity, R.id.iv8, b);
        // Index 1 of the static Uri list belongs to iv8 in layout 4; the crop request later reads
        // the same entry.
        Uri kept = CustomCollageActivity.gUri.get(1);
        // A file that cannot be placed must leave the stored Uri and the shown photo unchanged.
        pick(activity, R.id.iv8, junk());
        assertEquals("Image Not Found!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(kept, CustomCollageActivity.gUri.get(1));
        shows(activity.findViewById(R.id.iv8), GREEN, YELLOW);

        // A cell clicked with no touch first (a keyboard or accessibility click) records no cell.
        helper.selectedCell = null;
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.iv9).performClick();
        Gallery.answer(activity, c);
        // Exactly one new toast, and iv9 stays empty because no cell was recorded.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(((ImageView) activity.findViewById(R.id.iv9)).getDrawable());
    }

    @Test
    public void cropAndEffectChangeTheTouchedCellOnly() throws Exception {
        CustomCollageActivity activity = collage(a);
        layout(activity, 4);
        pick(activity, R.id.iv8, b);
        pick(activity, R.id.iv9, c);
        // A drag selects the cell without opening the gallery.
        View iv8 = activity.findViewById(R.id.iv8);
        // The (30, 30) drag selects iv8; peek checks that no gallery request was queued, without
        // removing anything from the queue.
        touch(iv8, 20, 20, 30, 30);
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        activity.findViewById(R.id.llCropImg).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(CustomCollageActivity.gUri.get(1), request.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Screens.crop(activity, request);
        ImageView shown = (ImageView) iv8;
        // The crop leaves iv8 with a square image, while iv9 keeps its picture's 400 px width.
        assertEquals(shown.getDrawable().getIntrinsicWidth(), shown.getDrawable().getIntrinsicHeight());
        assertEquals(400, ((ImageView) activity.findViewById(R.id.iv9)).getDrawable().getIntrinsicWidth());
        shows(iv8, GREEN, YELLOW);
        shows(activity.findViewById(R.id.iv9), BLACK, WHITE);
        Screens.png(activity, "collage-cropped");

        activity.findViewById(R.id.llEffectImg).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlEffect).getVisibility());
        RecyclerView presets = activity.findViewById(R.id.recycler_view);
        // The fifth preset is scrolled into view first, because findViewHolderForAdapterPosition
        // returns null for items that are not laid out.
        presets.scrollToPosition(4);
        ShadowLooper.idleMainLooper();
        presets.findViewHolderForAdapterPosition(4).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Bitmap shot = shot(iv8);
        // The preset turns the green half grey; the first two colour checks run on a snapshot of
        // iv8 only.
        assertTrue(grey(shot.getPixel(shot.getWidth() / 4, shot.getHeight() / 2)));
        assertFalse(near(GREEN, shot.getPixel(shot.getWidth() / 4, shot.getHeight() / 2)));
        // Made from this cell's photo, the cropped square one.
        assertEquals(shown.getDrawable().getIntrinsicWidth(), shown.getDrawable().getIntrinsicHeight());
        shows(activity.findViewById(R.id.iv7), RED, BLUE);
        shows(activity.findViewById(R.id.iv9), BLACK, WHITE);
        Screens.png(activity, "collage-effect");
    }

    @Test
    public void aCellCroppedAgainStartsFromItsOwnCrop() throws Exception {
        CustomCollageActivity activity = collage(a);
        layout(activity, 4);
        pick(activity, R.id.iv8, b);
        pick(activity, R.id.iv9, c);
        // The order is iv8, iv9, iv8, so the last crop follows a crop of another cell; iv8 still
        // shows b's colours, so its input was iv8's own crop.
        for (int cell : new int[] {R.id.iv8, R.id.iv9, R.id.iv8}) {
            touch(activity.findViewById(cell), 20, 20, 30, 30);
            activity.findViewById(R.id.llCropImg).performClick();
            Screens.crop(activity, shadowOf(activity).getNextStartedActivityForResult().intent);
        }
        shows(activity.findViewById(R.id.iv8), GREEN, YELLOW);
        shows(activity.findViewById(R.id.iv9), BLACK, WHITE);
    }

    @Test
    public void withNoCellOrAnEmptyCellCropAndEffectOnlyToast() throws Exception {
        CustomCollageActivity activity = collage(a);
        // Counts toasts from here, so the checks below count only the toasts these clicks show.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.llCropImg).performClick();
        assertEquals("Please Select The Image", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.llEffectImg).performClick();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("Please Select The Image", ShadowToast.getTextOfLatestToast());
        // The effect panel stays invisible because nothing is selected.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rlEffect).getVisibility());

        // A touched cell that holds no photo yet is no selection either.
        layout(activity, 4);
        touch(activity.findViewById(R.id.iv9), 20, 20, 30, 30);
        activity.findViewById(R.id.llCropImg).performClick();
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        // No crop request was started for the empty cell.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void backAsksAndASecondCollageAfterHomeWorks() throws Exception {
        CustomCollageActivity first = collage(a);
        layout(first, 4);
        pick(first, R.id.iv8, b);
        first.findViewById(R.id.ivDone).performClick();
        ShadowLooper.idleMainLooper();
        Screens.popup().getContentView().findViewById(R.id.ivHome).performClick();
        Intent home = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home must start MainActivity with CLEAR_TASK set, and the second collage below is built
        // after it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        CustomCollageActivity second = collage(c);
        layout(second, 1);
        // In layout 1 the home-screen photo c goes into iv1.
        shows(second.findViewById(R.id.iv1), BLACK, WHITE);
        pick(second, R.id.iv2, b);
        shows(second.findViewById(R.id.iv2), GREEN, YELLOW);

        // The first back press is answered "no": the dialog closes and nothing starts; the second
        // back press is answered "yes" and must return home with the collage position reset.
        second.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(second).getNextStartedActivity());
        second.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, helper.COLLAGE_POSITION);
    }

    /** The bounds of the layer's coloured pixels, drawn alone. */
    private static int[] extent(View layer) {
        Bitmap shot = shot(layer);
        // The box starts as {width, height, -1, -1}, so the first fully opaque pixel sets all four
        // sides; with no opaque pixel, right and bottom stay -1.
        int[] box = {shot.getWidth(), shot.getHeight(), -1, -1};
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                // Only alpha 255 counts, so see-through margins around a layer's picture are left
                // out.
                if (Color.alpha(shot.getPixel(x, y)) == 255) {
                    box[0] = Math.min(box[0], x);
                    box[1] = Math.min(box[1], y);
                    box[2] = Math.max(box[2], x);
                    box[3] = Math.max(box[3], y);
                }
            }
        }
        return box;
    }

    @Test
    public void freeCollage() throws Exception {
        Uri first = Gallery.add(a);
        // The free collage is opened directly, with the first picture's Uri string as IMAGE_PATH.
        Intent open = new Intent().putExtra("IMAGE_PATH", first.toString());
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        FrameLayout layers = activity.findViewById(R.id.frmImage);
        View frame = activity.findViewById(R.id.frameLayout);
        Bitmap shot = shot(frame);
        int cx = shot.getWidth() / 2, cy = shot.getHeight() / 2;
        // Picture a is centred: 20 px left of the centre is its red half and 20 px right is its
        // blue half.
        assertTrue(near(RED, shot.getPixel(cx - 20, cy)) && near(BLUE, shot.getPixel(cx + 20, cy)));
        Screens.png(activity, "free-collage");

        activity.findViewById(R.id.llChangeImg).performClick();
        Gallery.answer(activity, b);
        // Picking b adds a second layer on top of the first one.
        assertEquals(2, layers.getChildCount());
        View second = layers.getChildAt(1);
        // Dragging from the centre down by 150 moves the top layer, b; red shows again at the
        // centre, and b's green half is now at cy+150.
        touch(layers, cx, cy, 0, 150);
        shot = shot(frame);
        assertTrue(near(RED, shot.getPixel(cx - 20, cy)) && near(GREEN, shot.getPixel(cx - 20, cy + 150)));
        Screens.png(activity, "free-collage-two");

        // A picked file that is no picture adds no layer.
        activity.findViewById(R.id.llChangeImg).performClick();
        Gallery.answer(activity, junk());
        assertEquals("Image Not Found!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, layers.getChildCount());

        // The first layer, touched, is the one cropped.
        touch(layers, cx - 20, cy, 0, 0);
        activity.findViewById(R.id.llCropImg).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(first, request.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Screens.crop(activity, request);
        int[] box = extent(layers.getChildAt(0));
        // The cropped first layer is square to within 2 px, measured on its opaque pixels.
        assertEquals(box[2] - box[0], box[3] - box[1], 2);

        // The second layer, touched, takes the effect; the first keeps its colours.
        touch(layers, cx - 20, cy + 150, 0, 0);
        activity.findViewById(R.id.llEffectImg).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView presets = activity.findViewById(R.id.recycler_view);
        presets.scrollToPosition(4);
        ShadowLooper.idleMainLooper();
        presets.findViewHolderForAdapterPosition(4).itemView.performClick();
        shot = shot(frame);
        // Only the second layer turns grey, and the first layer keeps its red.
        assertTrue(grey(shot.getPixel(cx - 20, cy + 150)) && !near(GREEN, shot.getPixel(cx - 20, cy + 150)));
        assertTrue(near(RED, shot.getPixel(cx - 20, cy)));
        box = extent(second);
        // The second layer keeps its wide shape, more than 30 px wider than tall, so the earlier
        // crop did not reach it.
        assertTrue(box[2] - box[0] > box[3] - box[1] + 30);
        // Closes the preset panel before the screenshot.
        activity.findViewById(R.id.ibHideChild).performClick();
        Screens.png(activity, "free-collage-edited");

        activity.findViewById(R.id.ivDone).performClick();
        ShadowLooper.idleMainLooper();
        // The saved picture is as wide as the frame.
        assertEquals(frame.getWidth(), BitmapFactory.decodeFile(saved().getPath()).getWidth());
        assertTrue(Screens.popup().isShowing());
        for (int button : new int[] {R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_share_other}) {
            sharesThroughTheProvider(activity, button);
        }
    }
}
