/*
 * Walks the template ("Design") path: the home tile opens TabbedActivity with seven template tabs,
 * and a thumbnail plus a gallery pick open DesignActivity. DesignActivity shows the photo in the
 * chosen frame, saves it, shares it and goes home or back. The static helper fields
 * FRAGMENT_NUMBER and DESIGN_POSITION carry the chosen tab and template into DesignActivity; the
 * later tests set them directly to check which templates lay a mask over the blurred background. A
 * last case serves a photo through a provider that gives no file path.
 */
package com.minotro.picpro;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.minotro.picpro.helper.helper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.minotro.picpro.Screens.shown;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DesignActivityTest {

    @Before
    public void setUp() throws Exception {
        Gallery.install();
        // Resets the static photo-open counter, so that every test starts from 0.
        helper.PHOTO_OPEN_COUNT = 0;
    }

    @After
    public void tearDown() throws Exception {
        Gallery.reset();
        Glide.tearDown();
    }

    /**
     * Takes the next started intent from the activity's queue and fails unless it targets the
     * expected class.
     */
    private static Intent started(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The mask view lies over the whole frame: the blur, cleared in the middle where the shape is. */
    private static void assertMasked(DesignActivity design) {
        // The mask must be the same size as the blur and match it at the corner pixel (2, 2).
        Bitmap blur = shown(design, R.id.ivImageBackground);
        ImageView mask = design.findViewById(R.id.ivImageFrame2);
        Bitmap masked = shown(design, R.id.ivImageFrame2);
        assertEquals(blur.getWidth(), masked.getWidth());
        assertEquals(blur.getHeight(), masked.getHeight());
        assertEquals(blur.getPixel(2, 2), masked.getPixel(2, 2));
        View frame = design.findViewById(R.id.frameLayout);
        Bitmap shown = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        // Draws the mask at its own place within the frame; >>> 24 takes the alpha byte without
        // sign, which must be 0 at the centre and 0xFF near both corners.
        canvas.translate(mask.getLeft(), mask.getTop());
        mask.draw(canvas);
        assertEquals(0, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) >>> 24);
        assertEquals(0xFF, shown.getPixel(2, 2) >>> 24);
        assertEquals(0xFF, shown.getPixel(shown.getWidth() - 3, shown.getHeight() - 3) >>> 24);
    }

    @Test
    public void phoneTemplateFramesThePickedPhotoSavesAndGoesBack() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.llDesign).performClick();
        ShadowLooper.idleMainLooper();
        TabbedActivity tabs = Robolectric.buildActivity(TabbedActivity.class,
                started(main, TabbedActivity.class)).setup().get();

        TabLayout tabLayout = tabs.findViewById(R.id.tabs);
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        // Tab titles and template counts, in tab order.
        String[] titles = {"Birthday", "Cartoon", "Phone", "Festival", "Shape", "Design", "Xmas"};
        int[] counts = {6, 16, 6, 17, 7, 6, 6};
        assertEquals(7, tabLayout.getTabCount());
        // Tabs 0 and 1 can be read at once because a ViewPager builds the current page and its
        // neighbour from the start.
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], tabLayout.getTabAt(i).getText());
            RecyclerView first = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.rvDesign);
            assertEquals(counts[i], first.getAdapter().getItemCount());
        }
        RecyclerView grid = null;
        // Each page is made current without smooth scrolling, then the looper is idled so its
        // fragment view exists before its grid is read.
        for (int i = 6; i >= 2; i--) {
            // Ends on Phone, the third tab.
            pager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            assertEquals(titles[i], tabLayout.getTabAt(i).getText());
            grid = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.rvDesign);
            assertEquals(counts[i], grid.getAdapter().getItemCount());
        }
        ImageView third = grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_design_thumb);
        // Waits until the thumbnail's image has loaded, before the screenshot and the click.
        Screens.await(() -> third.getDrawable() != null);
        Screens.png(tabs, "design-picker");

        third.performClick();
        // A null answer to the pick shows a toast and starts no editor.
        Gallery.answer(tabs, null);
        assertEquals("Not Selected!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tabs).getNextStartedActivity());

        third.performClick();
        Intent pick = Gallery.answer(tabs, Gallery.picture("design.jpg", 800, 1200, 0xFFFF0000, 0xFF0000FF));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The Phone tab, at index 2, is stored as 3, and the template at position 2 is stored as
        // 2.
        assertEquals(3, helper.FRAGMENT_NUMBER);
        assertEquals(2, helper.DESIGN_POSITION);
        DesignActivity design = Robolectric.buildActivity(DesignActivity.class,
                started(tabs, DesignActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();

        Bitmap photo = shown(design, R.id.ivImage);
        // The 800x1200 picture is shown at 600x900, which keeps its 2:3 shape.
        assertEquals(600, photo.getWidth());
        assertEquals(900, photo.getHeight());
        assertTrue(shown(design, R.id.ivImageFrame).sameAs(
                BitmapFactory.decodeResource(design.getResources(), R.drawable.phone_frame3)));
        assertMasked(design);
        Screens.png(design, "design-editor");

        design.findViewById(R.id.ivDone).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Successfully Saved!!!.", ShadowToast.getTextOfLatestToast());
        // The saved file goes to a folder named after the app, and only this one file is expected
        // there.
        File[] saved = new File(Environment.getExternalStorageDirectory(), design.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        View frameLayout = design.findViewById(R.id.frameLayout);
        assertEquals(frameLayout.getWidth(), picture.getWidth());
        assertEquals(frameLayout.getHeight(), picture.getHeight());
        // The phone's rim (75 to 84 of the frame's 300 px) is in the saved picture.
        int rim = picture.getPixel(picture.getWidth() * 79 / 300, picture.getHeight() / 2);
        // Shifts 0, 8 and 16 compare the blue, green and red bytes of 0x3669B5, each within 24; at
        // shift 8 the green byte must be 105 ± 24.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(0x3669B5 >> shift & 0xFF, rim >> shift & 0xFF, 24);
        }
        PopupWindow popup = Screens.popup();
        assertTrue(popup.isShowing());
        assertTrue(((ImageView) popup.getContentView().findViewById(R.id.profile_image)).getDrawable() != null);
        Screens.png(popup.getContentView().getRootView(), "design-popup");
        for (int id : new int[] {R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_share_other}) {
            popup.getContentView().findViewById(id).performClick();
            Screens.shares(design, shadowOf(design).getNextStartedActivity(), saved[0]);
        }
        popup.getContentView().findViewById(R.id.ivHome).performClick();
        // The flags must equal exactly CLEAR_TASK and NEW_TASK, not merely include them.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                started(design, MainActivity.class).getFlags());

        design.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the exit dialog returns to the template picker with the same two flags.
        assertEquals("Are you sure you want to exit?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK,
                started(design, TabbedActivity.class).getFlags());
    }

    @Test
    public void onlyPhoneAndShapeTemplatesMaskTheBlur() throws Exception {
        String uri = Gallery.add(Gallery.picture("plain.jpg", 900, 600, 0xFFFF0000, 0xFF0000FF)).toString();
        Intent open = new Intent().putExtra("IMAGE_PATH", uri);
        // Template 1 of the Birthday tab (tab 1) shows its frame but leaves the mask view empty.
        helper.FRAGMENT_NUMBER = 1;
        helper.DESIGN_POSITION = 1;
        DesignActivity birthday = Robolectric.buildActivity(DesignActivity.class, open).setup().get();
        assertTrue(shown(birthday, R.id.ivImageFrame).sameAs(
                BitmapFactory.decodeResource(birthday.getResources(), R.drawable.birthday_frame9)));
        assertNull(((ImageView) birthday.findViewById(R.id.ivImageFrame2)).getDrawable());

        // Tab 5, Shape, with template 6 shows shape_frame7 and does draw the mask; the 900x600
        // photo keeps its 900 px width.
        helper.FRAGMENT_NUMBER = 5;
        helper.DESIGN_POSITION = 6;
        DesignActivity shape = Robolectric.buildActivity(DesignActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(shape, R.id.ivImageFrame).sameAs(
                BitmapFactory.decodeResource(shape.getResources(), R.drawable.shape_frame7)));
        assertEquals(900, shown(shape, R.id.ivImage).getWidth());
        assertMasked(shape);
    }

    /** A photo app's provider: it opens the picture but has no file path for it. */
    private static class NoPath extends Gallery {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[projection.length]);
            return cursor;
        }
    }

    @Test
    public void aPhotoWithoutAFilePathLoadsThroughItsUri() throws Exception {
        Uri media = Gallery.add(Gallery.picture("cloud.jpg", 600, 900, 0xFFFF0000, 0xFF0000FF));
        // Registered under the "photos" authority; the Uri reuses the media entry's last path
        // segment.
        Robolectric.setupContentProvider(NoPath.class, "photos");
        helper.FRAGMENT_NUMBER = 1;
        helper.DESIGN_POSITION = 0;
        DesignActivity design = Robolectric.buildActivity(DesignActivity.class, new Intent()
                .putExtra("IMAGE_PATH", "content://photos/" + media.getLastPathSegment())).setup().get();
        // A height of 900 shows that the picture was decoded through its content Uri.
        assertEquals(900, shown(design, R.id.ivImage).getHeight());
    }
}
