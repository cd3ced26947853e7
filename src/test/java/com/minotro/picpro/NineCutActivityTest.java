/*
 * Drives the nine-cut screen under Robolectric on a 360x640 dp screen. It opens the screen from
 * the main screen's tile, crops through the uCrop screen, and checks the pieces laid out in the
 * grid and written to storage. Each size button starts uCrop with two column guides and one row
 * guide fewer than its rows. The cut splits the crop into three columns and reads the pieces left
 * to right, then top to bottom. setUp and tearDown bracket every test with the Gallery fixture.
 */
package com.minotro.picpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.minotro.picpro.helper.helper;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NineCutActivityTest {

    @Before
    public void setUp() throws Exception {
        Gallery.install();
        // helper.PHOTO_OPEN_COUNT is static, so it is set back to 0 before each test instead of
        // keeping whatever an earlier test left in it.
        helper.PHOTO_OPEN_COUNT = 0;
    }

    @After
    public void tearDown() throws Exception {
        Gallery.reset();
    }

    /** Taps a size button and returns uCrop's intent, with the grid guides it asks for. */
    private static Intent tapSize(NineCutActivity cut, int button, int innerRows) {
        cut.findViewById(button).performClick();
        // getNextStartedActivityForResult takes the request off the queue, so a later tap's
        // request is the one read next.
        ShadowActivity.IntentForResult crop = shadowOf(cut).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The extras count guide lines, not pieces. Two column guides give the three columns every
        // size cuts, and the row guides are rows minus one: 2 for the nine-cut's three rows.
        assertEquals(innerRows, crop.intent.getIntExtra(UCrop.Options.EXTRA_CROP_GRID_ROW_COUNT, -1));
        assertEquals(2, crop.intent.getIntExtra(UCrop.Options.EXTRA_CROP_GRID_COLUMN_COUNT, -1));
        return crop.intent;
    }

    /**
     * The grid cells are ImageViews holding BitmapDrawables; anything else makes the casts throw.
     */
    private static Bitmap piece(GridLayout grid, int i) {
        return ((BitmapDrawable) ((ImageView) grid.getChildAt(i)).getDrawable()).getBitmap();
    }

    @Test
    public void nineCutsTheCropIntoAThreeByThreeGridAndSavesThePieces() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.ll9Cut).performClick();
        ShadowLooper.idleMainLooper();
        Gallery.answer(main, Gallery.picture("cut.jpg", 1000, 800, 0xFFFF0000, 0xFF0000FF));
        // Answering the pick opens NineCutActivity with a plain startActivity, and its intent and
        // extras are handed on to buildActivity.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NineCutActivity.class.getName(), open.getComponent().getClassName());
        NineCutActivity cut = Robolectric.buildActivity(NineCutActivity.class, open).setup().get();
        Bitmap photo = Screens.shown(cut, R.id.iv);
        // The 1000x800 picture is shown at 900x720, a 0.9 scale that keeps its 5:4 ratio.
        assertEquals(900, photo.getWidth());
        assertEquals(720, photo.getHeight());
        Screens.png(cut, "ninecut-photo");

        // Done before any cut only toasts and leaves the screen open.
        cut.findViewById(R.id.ivDone).performClick();
        assertEquals("Image not cut", ShadowToast.getTextOfLatestToast());
        assertFalse(cut.isFinishing());
        cut.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button dismisses the exit question and the screen stays open.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ask.isShowing());

        Intent request = tapSize(cut, R.id.iv9, 2);
        // Screens.crop picks 1:1 in uCrop and delivers the result to the activity, which then cuts
        // the square crop.
        Intent result = Screens.crop(cut, request);

        Bitmap cropped = BitmapFactory.decodeFile(UCrop.getOutput(result).getPath());
        assertEquals(cropped.getWidth(), cropped.getHeight());
        File dir = new File(Environment.getExternalStorageDirectory(), cut.getString(R.string.app_name) + "/Ninecut");
        File[] pieces = dir.listFiles();
        assertEquals(9, pieces.length);
        for (File file : pieces) {
            Bitmap saved = BitmapFactory.decodeFile(file.getPath());
            // Each piece is a third of the crop each way by integer division, so a 721-pixel side
            // would give 240-pixel pieces.
            assertEquals(cropped.getWidth() / 3, saved.getWidth());
            assertEquals(cropped.getHeight() / 3, saved.getHeight());
        }
        GridLayout grid = cut.findViewById(R.id.gridlayout);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // After the cut, the grid takes the place of the single photo view.
        assertEquals(View.GONE, cut.findViewById(R.id.iv).getVisibility());
        assertEquals(9, grid.getChildCount());
        assertEquals(3, grid.getRowCount());
        assertEquals(3, grid.getColumnCount());
        Screens.png(cut, "ninecut-grid");

        // Once pieces exist, Done toasts the folder path and finishes the screen.
        cut.findViewById(R.id.ivDone).performClick();
        assertEquals("Images save in " + dir.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(cut.isFinishing());
    }

    @Test
    public void threeAndFifteenCutOneAndFiveRowsAndDropTheEdgePixels() throws Exception {
        // The screen opens straight from an intent carrying IMAGE_PATH, without the main screen.
        Intent open = new Intent().putExtra("IMAGE_PATH",
                Gallery.add(Gallery.picture("rows.jpg", 300, 200, 0xFFFF0000, 0xFF0000FF)).toString());
        NineCutActivity cut = Robolectric.buildActivity(NineCutActivity.class, open).setup().get();
        // As uCrop would leave it: 1000x802, each pixel's colour telling its place (PNG keeps it exact).
        int[] colours = new int[1000 * 802];
        for (int i = 0; i < colours.length; i++) {
            // x goes into bits 10 and up and y into the low bits. y stays below 802, under 1024,
            // so the two never overlap: pixel (5, 3) is 0xFF001403.
            colours[i] = 0xFF000000 | (i % 1000) << 10 | (i / 1000);
        }
        Bitmap source = Bitmap.createBitmap(colours, 1000, 802, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temporary_holder.JPEG"))) {
            // The name ends in .JPEG but the bytes are PNG; BitmapFactory decodes by content, not
            // by name.
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each row is {pieces, rows, piece height}: 802 for one row, and 802 / 5 = 160, with 2
        // left over, for five rows.
        int[][] sizes = {{3, 1, 802}, {15, 5, 160}};
        int[] buttons = {R.id.iv3, R.id.iv15};
        GridLayout grid = cut.findViewById(R.id.gridlayout);
        // Both cuts run on one screen; the second grid holds 15 children, so its pieces replace
        // the first three rather than adding to them.
        for (int s = 0; s < 2; s++) {
            int count = sizes[s][0], rows = sizes[s][1], height = sizes[s][2];
            Intent request = tapSize(cut, buttons[s], rows - 1);
            // The result carries no output Uri, yet the pieces match the bitmap written above, so
            // the screen reads temporary_holder.JPEG whatever the result holds.
            shadowOf(cut).receiveResult(request, Activity.RESULT_OK, new Intent());
            // Lets work posted to the main looper finish before the grid is read.
            ShadowLooper.idleMainLooper();
            assertEquals(count, grid.getChildCount());
            assertEquals(rows, grid.getRowCount());
            for (int i = 0; i < count; i++) {
                Bitmap piece = piece(grid, i);
                // 1000 / 3 = 333 with 1 left over, so every piece is 333 wide.
                assertEquals(333, piece.getWidth());
                assertEquals(height, piece.getHeight());
                // Left to right, then top to bottom.
                assertEquals(source.getPixel(i % 3 * 333, i / 3 * height), piece.getPixel(0, 0));
            }
            // Column 999 (and rows 800 and 801 for five rows) fall in no piece.
            assertEquals(source.getPixel(998, rows * height - 1), piece(grid, count - 1).getPixel(332, height - 1));
        }
    }
}
