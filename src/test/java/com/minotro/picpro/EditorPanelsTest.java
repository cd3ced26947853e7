/*
 * Robolectric tests that drive the photo editor's panels with real clicks, slider drags and
 * touches, then read pixels back from the preview, from views drawn to bitmaps and from the saved
 * JPEG. Each test first opens a two-coloured photo through the fake Gallery, which setUp installs
 * and tearDown resets along with Glide. open and the sticker picker store the editor and its frame
 * layout in fields that find, save and the touch steps read, so open must run before them. The
 * expected colours are worked out here independently (luminance, contrast about 128, alpha
 * blends), and assertColour allows 10 per channel for JPEG loss.
 */
package com.minotro.picpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.minotro.picpro.fragment.TextFragment;
import com.minotro.picpro.helper.helper;
import com.minotro.picpro.sticker.CustomTextView;
import com.minotro.picpro.sticker.DrawView;
import com.minotro.picpro.sticker.StickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editors' panels: effects (issue 4), and draw, text, stickers, overlay and frame (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class EditorPanelsTest {

    /**
     * GREY has 128 in every channel, equal to its own luminance, so contrast and saturation leave
     * it unchanged; WARM's blue of 0x20 (32) is what the contrast step pushes below zero.
     */
    private static final int PHOTO = 0xFFE0C040, GREY = 0xFF808080, WARM = 0xFFD04020;
    /**
     * Both are null until open runs; find, save and sticker read them.
     */
    private ImageEditingActivity editor;
    private FrameLayout frame;

    @Before
    public void setUp() throws Exception {
        // This must run before any activity is built, so that permissions are granted, the gallery
        // picker resolves and external storage counts as mounted.
        Gallery.install();
        // These counters are static, so they are set to zero here rather than carried over from an
        // earlier test.
        helper.PHOTO_OPEN_COUNT = 0;
        helper.INTERTITIALS_COUNT = 0;
    }

    @After
    public void tearDown() throws Exception {
        // Glide.tearDown drops Glide's singleton, so the next test's activity gets a fresh one.
        Glide.tearDown();
        // This clears Dexter's static instance and the Gallery's file list, so the Uri numbers
        // start again from 1.
        Gallery.reset();
    }

    /** From the home screen's Photo tile, a picked photo of two halves opens in the editor. */
    private void open(int left, int right) throws Exception {
        File photo = Gallery.picture("panels.jpg", 80, 60, left, right);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.llPhoto).performClick();
        Gallery.answer(home, photo);
        // The home screen starts the editor only after Gallery.answer has delivered the picked
        // Uri, so the next started intent is the editor's.
        editor = Robolectric.buildActivity(ImageEditingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Posted work such as the image load finishes here, before frame and the preview are read.
        ShadowLooper.idleMainLooper();
        frame = editor.findViewById(R.id.frameLayout);
    }

    @Test
    public void presetsAndSlidersChangeThePhotoAndSaveWritesThem() throws Exception {
        open(GREY, WARM);
        // The colours are read before any filter runs; every later step is compared with them.
        int[][] original = halves(editor);
        tap(editor, R.id.llEffectImg);
        RecyclerView filters = editor.findViewById(R.id.recycler_view);
        assertEquals(7, filters.getAdapter().getItemCount());
        assertEquals("Normal", ((TextView) item(filters, 0).findViewById(R.id.filter_name)).getText());
        Screens.png(editor, "effects-filters");

        // Mono (saturation 0) turns each pixel into its grey.
        preset(editor, 4);
        int[][] mono = halves(editor);
        // The grey half must come through the Mono preset unchanged.
        assertArrayEquals(original[0], mono[0]);
        // Worked example for an exact WARM pixel (208, 64, 32): 299·208 + 587·64 + 114·32 =
        // 103408, divided by 1000 and rounded, gives 103. The test uses the values actually read,
        // not these nominal ones.
        int lum = Math.round((299 * original[1][0] + 587 * original[1][1] + 114 * original[1][2]) / 1000f);
        assertArrayEquals(new int[] {lum, lum, lum}, mono[1]);
        // Punch (contrast 1.5) scales about 128, so the mid grey stays, and clamps at 0.
        preset(editor, 6);
        int[][] punch = halves(editor);
        // c runs from 0 to 5; c / 3 picks the half and c % 3 the channel, so all six values are
        // checked.
        for (int c = 0; c < 6; c++) {
            assertEquals(clamp((original[c / 3][c % 3] - 128) * 1.5f + 128), punch[c / 3][c % 3]);
        }
        // For WARM's blue: (32 − 128) × 1.5 + 128 = −16, which clamps to 0.
        assertEquals(0, punch[1][2]);
        preset(editor, 0);
        // The Normal preset must restore the exact original values, not approximately.
        assertArrayEquals(original, halves(editor));

        // Edit tab: saturation 2.0 leaves the grey and pushes the colour away from its grey.
        SeekBar brightness = editor.findViewById(R.id.seekbar_brightness);
        SeekBar saturation = editor.findViewById(R.id.seekbar_saturation);
        // Passing 1 moves the thumb past the right end, so the bar sits at its maximum.
        drag(saturation, 1f);
        int[][] vivid = halves(editor);
        assertArrayEquals(original[0], vivid[0]);
        for (int c = 0; c < 3; c++) {
            // Taking red 208 with luminance 103: 103 + 105 × 2 = 313, which clamps to 255.
            assertEquals(clamp(lum + (original[1][c] - lum) * 2f), vivid[1][c]);
        }
        // Ending the drag kept saturation 2.0; brightness +100 goes before it, as in the saved
        // picture, and clamps at 255.
        drag(brightness, 1f);
        int[][] bright = halves(editor);
        // The expected values are brightened by 100 first and then saturated, as the preview is
        // meant to do.
        assertArrayEquals(brightThenVivid(original, 100), bright);
        // 208 + 100 = 308 is capped at 255 before saturation, and saturation keeps it there.
        assertEquals(255, bright[1][0]);
        // A second drag of the same slider replaces its first value: about +50, not +150.
        drag(brightness, 0.75f);
        bright = halves(editor);
        // The offset comes from the bar's actual progress minus its neutral 100, because a 0.75
        // drag lands on whatever whole step the bar rounds to.
        assertArrayEquals(brightThenVivid(original, brightness.getProgress() - 100), bright);

        // Save writes what the preview shows.
        Bitmap file = save("effects-saved");
        View image = editor.findViewById(R.id.ivImage);
        // The file is sampled at the centre of each half of ivImage, offset by the view's left and
        // top, so the saved pixels line up with the frame's layout coordinates.
        for (int half = 0; half < 2; half++) {
            assertColour(Color.rgb(bright[half][0], bright[half][1], bright[half][2]), file.getPixel(
                    image.getLeft() + image.getWidth() * (1 + 2 * half) / 4, image.getTop() + image.getHeight() / 2));
        }
        // A preset puts the sliders back to neutral.
        preset(editor, 1);
        // 100 and 10 are the neutral progress values of the brightness and saturation bars.
        assertEquals(100, brightness.getProgress());
        assertEquals(10, saturation.getProgress());
    }

    @Test
    public void theDesignEditorsEffectRunsTheSameFilters() throws Exception {
        // These static fields are set before DesignActivity is built, so it starts with them.
        helper.FRAGMENT_NUMBER = 1;
        helper.DESIGN_POSITION = 0;
        File photo = Gallery.picture("design.jpg", 80, 60, GREY, WARM);
        // The extra carries the fake gallery's Uri as text; the activity resolves it through the
        // Gallery provider.
        Intent intent = new Intent().putExtra("IMAGE_PATH", Gallery.add(photo).toString());
        DesignActivity design = Robolectric.buildActivity(DesignActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        int[][] original = halves(design);

        tap(design, R.id.llEffectImg);
        preset(design, 1);
        int[][] bright = halves(design);
        for (int c = 0; c < 3; c++) {
            // Preset 1 adds 40 to each channel of the warm half, so 208 becomes 248.
            assertEquals(original[1][c] + 40, bright[1][c]);
        }
        // Contrast 0.5 halves each channel's distance from 128.
        SeekBar contrast = design.findViewById(R.id.seekbar_contrast);
        // Passing 0 puts the thumb past the left end, at the bar's minimum.
        drag(contrast, 0f);
        assertEquals(clamp((bright[1][0] - 128) * 0.5f + 128), halves(design)[1][0]);
        preset(design, 0);
        // The preset returns the contrast bar to its neutral 10 as well as restoring the pixels.
        assertEquals(10, contrast.getProgress());
        assertArrayEquals(original, halves(design));
    }

    @Test
    public void drawTextStickersOverlayAndFrameAreSaved() throws Exception {
        open(PHOTO, PHOTO);
        View image = editor.findViewById(R.id.ivImage);
        // The frame size is used to place the text and the stickers, which the editor puts in the
        // centre of the frame.
        int w = frame.getWidth(), h = frame.getHeight();

        // Draw: a colour from the palette, then size and alpha from their bars.
        tap(editor, R.id.llDraw);
        View brush = editor.findViewById(R.id.frmForDraw);
        item(brush.findViewById(R.id.rvBgColor), 5).findViewById(R.id.ivColor).performClick();
        SeekBar size = brush.findViewById(R.id.seekSize), alpha = brush.findViewById(R.id.seekAlpha);
        drag(size, 0.2f);
        drag(alpha, 0.6f);
        int green = editor.getResources().getIntArray(R.array.rainbow)[5], width = size.getProgress(), a = alpha.getProgress();
        // The stroke is a horizontal line at 4/5 of the image's height, running from 20 to 120 px
        // into the image.
        int y = image.getTop() + image.getHeight() * 4 / 5, x0 = image.getLeft() + 20, x1 = image.getLeft() + 120;
        touch(frame, MotionEvent.ACTION_DOWN, x0, y);
        // 300 ms lets the panel fade out while the finger is down; it is hidden (alpha 0) during
        // the stroke and back at 1 after the lift.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0f, editor.findViewById(R.id.rlChild).getAlpha(), 0f);
        touch(frame, MotionEvent.ACTION_MOVE, (x0 + x1) / 2f, y);
        touch(frame, MotionEvent.ACTION_UP, x1, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1f, editor.findViewById(R.id.rlChild).getAlpha(), 0f);
        DrawView drawView = find(DrawView.class);
        // A sample 2 px inside the stroke's lower edge has the stroke's colour and alpha, and 2 px
        // outside (line below) it is clear, so the stroke is as thick as the size bar's progress.
        int stroke = render(drawView).getPixel(x0 + 50, y + width / 2 - 2);
        assertEquals(a, Color.alpha(stroke));
        assertColour(green, stroke);
        assertEquals(0, render(drawView).getPixel(x0 + 50, y + width / 2 + 2));
        // Undo clears the stroke entirely; redo must bring back the same pixel value.
        brush.findViewById(R.id.btnUndu).performClick();
        assertEquals(0, render(drawView).getPixel(x0 + 50, y));
        brush.findViewById(R.id.btnRedu).performClick();
        assertEquals(stroke, render(drawView).getPixel(x0 + 50, y + width / 2 - 2));
        // Hiding the panel stops drawing, and the touch goes on to the views below.
        tap(editor, R.id.ibHideChild);
        // false means the drawing view did not consume the event, so it goes on to the views
        // below.
        assertFalse(drawView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x0, y - 40)));
        assertEquals(0, render(drawView).getPixel(x0, y - 40));
        Screens.png(editor, "panels-draw");

        // Text: typed, in font2 (DejaVu Sans Mono) and the palette's third colour.
        tap(editor, R.id.llTextImg);
        View panel = editor.findViewById(R.id.frmForText);
        ((EditText) panel.findViewById(R.id.etText)).setText("Hill");
        panel.findViewById(R.id.ivFonttype).performClick();
        item(panel.findViewById(R.id.rvFontFamily), 1).performClick();
        panel.findViewById(R.id.ivFontcolor).performClick();
        item(panel.findViewById(R.id.rvBgColor), 2).findViewById(R.id.ivColor).performClick();
        tap(editor, R.id.ivFontdone);
        CustomTextView text = find(CustomTextView.class);
        Bitmap word = TextFragment.textBitmap;
        int red = editor.getResources().getIntArray(R.array.rainbow)[2];
        // count allows a summed difference of under 24 across the four bytes, so anti-aliased edge
        // pixels do not count.
        assertTrue(count(word, red) > 50);
        Paint paint = new Paint();
        paint.setTypeface(Typeface.createFromAsset(editor.getAssets(), "font2.ttf"));
        paint.setTextSize(((TextView) panel.findViewById(R.id.txtEnteredText)).getTextSize());
        Rect ink = new Rect();
        paint.getTextBounds("Hill", 0, 4, ink);
        // The bitmap is cropped to the ink bounds that Paint measures for the same font and size,
        // within 3 px.
        assertEquals(ink.width(), word.getWidth(), 3);
        // The text bitmap sits in the centre of the frame; tx and ty are its top-left corner,
        // where handle looks for the delete mark.
        int tx = (w - word.getWidth()) / 2, ty = (h - word.getHeight()) / 2;
        assertTrue(handle(text, tx, ty));
        Screens.png(editor, "panels-text");
        // A touch on the delete handle removes the text view from the frame.
        touch(frame, MotionEvent.ACTION_DOWN, tx, ty);
        assertNull(text.getParent());
        ((EditText) panel.findViewById(R.id.etText)).setText("  ");
        tap(editor, R.id.ivFontdone);
        assertEquals("text empty", ShadowToast.getTextOfLatestToast());
        assertNull(find(CustomTextView.class));
        ((EditText) panel.findViewById(R.id.etText)).setText("Hill");
        tap(editor, R.id.ivFontdone);
        text = find(CustomTextView.class);

        // Stickers: the picker has ten tabs; a tapped sticker comes back for 401 in edit mode.
        StickerView first = sticker(0, 0, R.drawable.emoji_icon1);
        assertTrue(handle(first, w / 2 - 48, h / 2 - 48));
        StickerView second = sticker(1, 0, R.drawable.birthday_icon1);
        // Adding a second sticker moves the selection border off the first one.
        assertFalse(handle(first, w / 2 - 48, h / 2 - 48));
        int sx = w / 2 + 80;
        // The second sticker is dragged 80 px to the right, so the two no longer overlap.
        touch(frame, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        touch(frame, MotionEvent.ACTION_MOVE, sx, h / 2);
        touch(frame, MotionEvent.ACTION_UP, sx, h / 2);
        // Touching the first moves the border to it, and its delete handle removes it.
        touch(frame, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        touch(frame, MotionEvent.ACTION_UP, w / 2, h / 2);
        assertTrue(handle(first, w / 2 - 48, h / 2 - 48));
        assertFalse(handle(second, sx - 48, h / 2 - 48));
        Screens.png(editor, "panels-stickers");
        // First is selected now, so this touch lands on its delete handle.
        touch(frame, MotionEvent.ACTION_DOWN, w / 2 - 48, h / 2 - 48);
        assertNull(first.getParent());
        // Tapping the second sticker selects it again, so its border should not show in the save
        // check below.
        touch(frame, MotionEvent.ACTION_DOWN, sx, h / 2);
        touch(frame, MotionEvent.ACTION_UP, sx, h / 2);
        assertTrue(handle(second, sx - 48, h / 2 - 48));
        // Backing out of the picker.
        tap(editor, R.id.llStickerImg);
        // Cancelling the picker must leave the stickers unchanged and show a toast.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        StickerTabbedActivity picker = Robolectric.buildActivity(StickerTabbedActivity.class, pick).setup().get();
        picker.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("Not Selected!!!", ShadowToast.getTextOfLatestToast());

        // Overlay at 30%; overlay_icon0 hides it.
        ImageView overlay = editor.findViewById(R.id.ivImageOverlay);
        tap(editor, R.id.llOverlayImg);
        RecyclerView overlays = editor.findViewById(R.id.rvOverlay);
        item(overlays, 1).performClick();
        assertEquals(0.3f, overlay.getAlpha(), 0f);
        item(overlays, 0).performClick();
        assertEquals(0f, overlay.getAlpha(), 0f);
        // Overlay 1 is chosen again so that the saved picture has the 30% tint.
        item(overlays, 1).performClick();

        // Frame: the photo drawn into the frame; overlay_icon0 gives it unframed.
        tap(editor, R.id.llFrameImg);
        RecyclerView frames = editor.findViewById(R.id.rvFrame);
        // Frame item 0 gives the unframed photo that the framed one is compared with.
        item(frames, 0).performClick();
        Bitmap plain = Screens.shown(editor, R.id.ivImage);
        // The photo, 20 px smaller, sits centred: a 10 px clear edge all round.
        int pw = plain.getWidth(), ph = plain.getHeight();
        // Pixel 9 is clear and pixel 10 is photo at each corner, which is the 10 px edge.
        assertEquals(0, plain.getPixel(9, 9));
        assertEquals(0, plain.getPixel(pw - 10, ph - 10));
        assertColour(PHOTO, plain.getPixel(10, 10));
        assertColour(PHOTO, plain.getPixel(pw - 11, ph - 11));
        assertColour(PHOTO, plain.getPixel(plain.getWidth() / 2, plain.getHeight() / 2));
        item(frames, 1).performClick();
        Bitmap framed = Screens.shown(editor, R.id.ivImage);
        // The frame drawable's top-left pixel stands for its border colour.
        int border = BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame_icon1).getPixel(0, 0);
        assertEquals(border, framed.getPixel(10, 10));
        // Framing must not change the photo at the centre.
        assertEquals(plain.getPixel(plain.getWidth() / 2, plain.getHeight() / 2), framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2));
        Screens.png(editor, "panels-overlay-frame");

        // Save: strokes, text, sticker, overlay and frame, and no edit borders. The drawing layer,
        // the text and the stickers lie above the overlay.
        Bitmap file = save("panels-saved");
        // The tint is the overlay colour at 30%. Worked example, PHOTO blended with it: red 224 ×
        // 0.7 + 229 × 0.3 = 225.5, which rounds to 226; green gives 141 and blue 51.
        int tint = 0xFFE51616;
        int ground = blend(PHOTO, tint, 0.3f);
        assertColour(ground, file.getPixel(image.getLeft() + image.getWidth() / 2, image.getTop() + image.getHeight() - 30));
        // The stroke is blended over the tinted photo, so the drawing lies above the overlay.
        assertColour(blend(ground, green, a / 255f), file.getPixel(x0 + 50, y));
        // 2 px inside the image's left edge is frame border, under the tint.
        assertColour(blend(border, tint, 0.3f), file.getPixel(image.getLeft() + 2, image.getTop() + image.getHeight() / 2));
        // (48, 48) is taken as the drawable's centre and compared with the sticker's new centre.
        int sticker = BitmapFactory.decodeResource(editor.getResources(), R.drawable.birthday_icon1).getPixel(48, 48);
        assertColour(sticker, file.getPixel(sx, h / 2));
        // The threshold here is 20, lower than before the save, because the tint layer and JPEG
        // loss shift some of the text's pixels.
        assertTrue(count(Bitmap.createBitmap(file, tx, ty, word.getWidth(), word.getHeight()), red) > 20);
        // Where the delete handles were drawn on screen, the file shows plain tinted photo, so the
        // edit borders are not saved.
        assertColour(ground, file.getPixel(tx - 8, ty - 2));
        assertColour(ground, file.getPixel(sx - 48 - 8, h / 2 - 48 - 2));
    }

    @Test
    public void theTextKeepsItsLastColumnAndRowAndTakesTheOpacity() throws Exception {
        open(PHOTO, PHOTO);
        tap(editor, R.id.llTextImg);
        View panel = editor.findViewById(R.id.frmForText);
        ((EditText) panel.findViewById(R.id.etText)).setText("Hill");
        tap(editor, R.id.ivFontdone);
        // Every inked pixel of the rendered text is in the cropped image, fully opaque.
        assertArrayEquals(ink(render(panel.findViewById(R.id.txtEnteredText))), ink(TextFragment.textBitmap));
        assertEquals(255, ink(TextFragment.textBitmap)[1]);
        ((SeekBar) panel.findViewById(R.id.seekbar_opacity)).setProgress(60);
        tap(editor, R.id.ivFontdone);
        // At opacity progress 60, the highest alpha must come out within 2 of 128.
        assertEquals(128, ink(TextFragment.textBitmap)[1], 2);
    }

    /** The number of pixels that are not 0, and the highest alpha. */
    private static int[] ink(Bitmap bitmap) {
        // ink[0] counts the pixels that are not fully zero and ink[1] keeps the highest alpha; an
        // empty bitmap gives {0, 0}.
        int[] ink = new int[2];
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                ink[0] += p != 0 ? 1 : 0;
                ink[1] = Math.max(ink[1], Color.alpha(p));
            }
        }
        return ink;
    }

    /** Picks the first sticker of a tab in the picker and returns the sticker the editor adds. */
    private StickerView sticker(int tab, int position, int drawable) {
        // The picker's request code must be 401 and it must show all ten tabs; the tab and
        // position arguments choose the sticker that is tapped.
        tap(editor, R.id.llStickerImg);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(401, pick.requestCode);
        StickerTabbedActivity picker = Robolectric.buildActivity(StickerTabbedActivity.class, pick.intent).setup().get();
        TabLayout tabs = picker.findViewById(R.id.tabs);
        assertEquals(10, tabs.getTabCount());
        assertEquals("Emoji", tabs.getTabAt(0).getText());
        assertEquals("New Year", tabs.getTabAt(9).getText());
        ViewPager pager = picker.findViewById(R.id.viewpager);
        // The grid is taken from the fragment the pager adapter returns for the tab, so that
        // fragment's view must already exist.
        RecyclerView grid = ((TabsPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rvSticker);
        item(grid, position).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(drawable, helper.STICKER_IMG);
        // The result is delivered with null data; the picked drawable is checked only through
        // helper.STICKER_IMG.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // The new sticker is the frame's last child.
        return (StickerView) frame.getChildAt(frame.getChildCount() - 1);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling lets posted work and fragment changes finish before the next lookup.
        ShadowLooper.idleMainLooper();
    }

    /** Done: the saved picture, also copied to target/screens for a person to look at. */
    private Bitmap save(String name) throws Exception {
        tap(editor, R.id.ivDone);
        // Each test saves at most once, so the app's folder holds a single file; Files.copy needs
        // target/screens to exist already.
        File saved = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)).listFiles()[0];
        Files.copy(saved.toPath(), new File("target/screens", name + ".jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
        return BitmapFactory.decodeFile(saved.getPath());
    }

    private static void preset(Activity activity, int position) {
        // Clicking a preset row re-runs the filter on the preview.
        item(activity.findViewById(R.id.recycler_view), position).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The RGB of the preview's two halves, read from their middles. */
    private static int[][] halves(Activity activity) {
        // The samples come from the quarter and three-quarter columns of the middle row; on the
        // 80-wide photo those are x = 20 and 60.
        Bitmap bitmap = Screens.shown(activity, R.id.ivImage);
        int[][] rgb = new int[2][];
        for (int half = 0; half < 2; half++) {
            int px = bitmap.getPixel(bitmap.getWidth() * (1 + 2 * half) / 4, bitmap.getHeight() / 2);
            rgb[half] = new int[] {Color.red(px), Color.green(px), Color.blue(px)};
        }
        return rgb;
    }

    /** Brightness, then saturation 2.0, on each half, in the order the editors apply them. */
    private static int[][] brightThenVivid(int[][] rgb, int brightness) {
        int[][] out = new int[2][3];
        for (int half = 0; half < 2; half++) {
            int[] lit = new int[3];
            for (int c = 0; c < 3; c++) {
                // Only the top is capped here; for example red 208 + 100 gives 255.
                lit[c] = Math.min(255, rgb[half][c] + brightness);
            }
            float grey = (299 * lit[0] + 587 * lit[1] + 114 * lit[2]) / 1000f;
            for (int c = 0; c < 3; c++) {
                out[half][c] = clamp(grey + (lit[c] - grey) * 2f);
            }
        }
        return out;
    }

    private static int clamp(float v) {
        // The value is rounded first and then bounded; for example −16 becomes 0 and 313 becomes
        // 255.
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    private <T extends View> T find(Class<T> type) {
        // The search runs from the last child backwards, so the newest match is returned; null
        // means there is none.
        for (int i = frame.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(frame.getChildAt(i))) {
                return type.cast(frame.getChildAt(i));
            }
        }
        return null;
    }

    private static View item(RecyclerView list, int position) {
        // Scrolling and idling make the holder bound, since findViewHolderForAdapterPosition
        // returns only laid-out rows.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Bitmap render(View view) {
        // createBitmap rejects a width or height of zero, so the view must be laid out before it
        // is drawn.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether the view shows its red delete handle at the given corner of its content. */
    private static boolean handle(View view, int x, int y) {
        // The check is for exactly Color.RED, 8 px left of and 2 px above the corner.
        return render(view).getPixel(x - 8, y - 2) == Color.RED;
    }

    private static int count(Bitmap bitmap, int colour) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y), d = 0;
                // s steps 0, 8, 16 and 24, so blue, green, red and alpha all count toward the
                // distance.
                for (int s = 0; s < 32; s += 8) {
                    d += Math.abs((p >> s & 255) - (colour >> s & 255));
                }
                n += d < 24 ? 1 : 0;
            }
        }
        return n;
    }

    private static int blend(int below, int above, float alpha) {
        int out = 0xFF000000;
        // Each RGB channel is mixed linearly, and alpha is always forced to opaque.
        for (int s = 0; s < 24; s += 8) {
            out |= Math.round((below >> s & 255) * (1 - alpha) + (above >> s & 255) * alpha) << s;
        }
        return out;
    }

    private static void assertColour(int expected, int actual) {
        for (int s = 0; s < 24; s += 8) {
            // Alpha is ignored; the message shows the actual colour in hex.
            assertEquals(Integer.toHexString(actual), expected >> s & 255, actual >> s & 255, 10);
        }
    }

    /** Drags the bar's thumb from its middle to the given fraction of its track (0 and 1 past its ends). */
    private static void drag(SeekBar bar, float fraction) {
        float y = bar.getHeight() / 2f;
        // Ends of 0 and 1 move 10 px beyond the view, so the thumb pins to the minimum or maximum.
        float x = fraction == 0 ? -10 : fraction == 1 ? bar.getWidth() + 10
                : bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // The press starts at the middle, so the move is a real drag rather than a tap at the
        // target.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y);
        touch(bar, MotionEvent.ACTION_MOVE, x, y);
        touch(bar, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper();
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are equal, and the meta state is 0.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void touch(View view, int action, float x, float y) {
        // Each event is followed by idling, so the handlers' posted work runs before the next
        // event.
        view.dispatchTouchEvent(event(action, x, y));
        ShadowLooper.idleMainLooper();
    }
}
