/*
 * Drives the photo editor end to end under Robolectric. Each test builds the home screen, picks a
 * generated JPEG through the Photo tile, and builds the editor from the intent the home screen
 * starts. It then clicks the editor's tools and checks the bitmaps its image views show. The
 * helpers draw photos with a dark block on white and an optional EXIF orientation, compare colours
 * loosely, and take the editor's last for-result request, so a tool's screen can be built from it
 * and its result fed back. The main looper is idled after clicks that post work, before results
 * are read.
 */
package com.minotro.picpro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gabrielbb.cutout.CutOutActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.minotro.picpro.Screens.popup;
import static com.minotro.picpro.Screens.shown;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers fix a 360 by 640 dp screen, so layout sizes, such as the frame the saved picture
 * is measured against, are the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ImageEditingActivityTest {

    /**
     * The opaque white ground and the dark blue subject differ by far more than near's tolerance
     * on every colour channel. A pixel therefore reads as one, as the other, or, at a blurred
     * edge, as neither.
     */
    static final int GROUND = 0xFFFFFFFF, SUBJECT = 0xFF1A237E;

    @Before
    public void setUp() throws Exception {
        Gallery.install();
        // The counter is static and outlives each test, so it is zeroed before every one.
        helper.PHOTO_OPEN_COUNT = 0;
    }

    @After
    public void tearDown() throws Exception {
        Gallery.reset();
    }

    static void idle() {
        // Runs the main-looper tasks due within the next 100 ms of simulated time, so work posted
        // by a click has run before results are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A JPEG: a dark subject in the left half's middle on a white ground, with an EXIF orientation (0: none). */
    static File photo(String name, int w, int h, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(GROUND);
        Paint paint = new Paint();
        paint.setColor(SUBJECT);
        // The block spans x from w/8 to w/2 and y from h/4 to 3h/4. For 1200 by 900 that is x 150
        // to 600 and y 225 to 675: left of centre and vertically centred.
        canvas.drawRect(w / 8f, h / 4f, w / 2f, h * 3 / 4f, paint);
        return jpeg(name, bitmap, orientation);
    }

    static File jpeg(String name, Bitmap bitmap, int orientation) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Orientation 0 leaves the file without the tag. Otherwise the tag is written into the
        // finished JPEG, so the pixels stay as drawn and only the tag says how to turn them.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    /** Home screen, Photo tile, the gallery answers with the photo: the editor that opens. */
    static ImageEditingActivity openEditor(File photo) {
        // setup() takes MainActivity through create, start and resume before its tile can be
        // clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.llPhoto).performClick();
        idle();
        // After Gallery.answer gets the home screen and the file, the home screen starts the
        // editor, and that started intent is taken to build it.
        Gallery.answer(main, photo);
        Intent editor = shadowOf(main).getNextStartedActivity();
        // Building from the started intent gives the editor exactly the extras the home screen put
        // in it.
        ImageEditingActivity activity = Robolectric.buildActivity(ImageEditingActivity.class, editor).setup().get();
        idle();
        return activity;
    }

    static boolean near(int colour, int expected) {
        // All four bytes are checked, alpha included, so a transparent pixel is never near an
        // opaque colour. Example: 0xFF1A237E against 0xFF30237E differs by 22 in red and passes,
        // while 0xFF32237E differs by 24 and fails.
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((colour >>> shift & 0xFF) - (expected >>> shift & 0xFF)) >= 24) return false;
        }
        return true;
    }

    /** The editor's last request for a result, taken off both of its lists of started activities. */
    static ShadowActivity.IntentForResult request(Activity editor) {
        // Robolectric records a for-result start in both lists. Dropping the plain entry keeps a
        // later getNextStartedActivity, such as the home check, from returning this stale request.
        shadowOf(editor).getNextStartedActivity();
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    @Test
    public void photoEditorJob() throws Exception {
        ImageEditingActivity editor = openEditor(photo("job.jpg", 1200, 900, ExifInterface.ORIENTATION_ROTATE_90));
        // Upright (the subject, left in the file, is on top) and fitted to 960 px, over its blur.
        Bitmap image = shown(editor, R.id.ivImage);
        // Worked: the 900 by 1200 upright photo scales by 0.8. The subject, x 150–600 and y
        // 225–675 in the file, lands at x 180–540 and y 120–480, so (360, 300) is subject and
        // (360, 720) is ground.
        assertEquals(720, image.getWidth());
        assertEquals(960, image.getHeight());
        assertTrue(near(image.getPixel(360, 300), SUBJECT));
        assertTrue(near(image.getPixel(360, 720), GROUND));
        Bitmap blur = shown(editor, R.id.ivBlurBackground);
        // The subject spans 1/8 to 1/2 of the height. At 5/16 the blur is still inside it; at 1/8
        // it sits on its top edge, where blurring mixes blue with white so the pixel matches
        // neither.
        assertTrue(near(blur.getPixel(blur.getWidth() / 2, blur.getHeight() * 5 / 16), SUBJECT));
        int edge = blur.getPixel(blur.getWidth() / 2, blur.getHeight() / 8);
        assertFalse(near(edge, SUBJECT) || near(edge, GROUND));
        Screens.png(editor, "editor");

        editor.findViewById(R.id.llErasImg).performClick();
        // The erase request builds CutOutActivity, and the result code and intent it set during
        // setup are handed back to the editor as its activity result.
        ShadowActivity.IntentForResult erase = request(editor);
        Activity cut = Robolectric.buildActivity(CutOutActivity.class, erase.intent).setup().get();
        shadowOf(editor).receiveResult(erase.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        idle();
        image = shown(editor, R.id.ivImage);
        // After the cut-out the ground is fully transparent (alpha 0), while the subject keeps its
        // colour.
        assertEquals(0, image.getPixel(360, 720) >>> 24);
        assertTrue(near(image.getPixel(360, 300), SUBJECT));
        // The blur bar blurs the original behind the cut-out.
        editor.findViewById(R.id.llBlurImg).performClick();
        ((SeekBar) editor.findViewById(R.id.seekbar_blur)).setProgress(25);
        Bitmap blurred = shown(editor, R.id.ivBlurBackground);
        // Progress 25 yields a new blur bitmap. Its bottom row is still opaque, so the blur fills
        // the frame to its edge under the transparent ground.
        assertFalse(blur.sameAs(blurred));
        assertEquals(0xFF, blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() - 1) >>> 24);
        idle();
        Screens.png(editor, "editor-erased");

        editor.findViewById(R.id.llBackgroundImg).performClick();
        idle();
        RecyclerView colours = editor.findViewById(R.id.rvBgColor);
        int[] rainbow = editor.getResources().getIntArray(R.array.rainbow);
        // The colour list has one item per entry of the rainbow array resource.
        assertEquals(rainbow.length, colours.getAdapter().getItemCount());
        // Picking index 2 hides the blur view and sets a ColorDrawable of exactly that colour
        // behind the image.
        colours.getChildAt(2).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.ivBlurBackground).getVisibility());
        assertEquals(rainbow[2], ((ColorDrawable) editor.findViewById(R.id.ivImageBackground).getBackground()).getColor());
        idle();
        Screens.png(editor, "editor-colour");

        View meme = editor.findViewById(R.id.memeEditText);
        // The meme tool toggles the text field: the first click shows it, the second hides it.
        editor.findViewById(R.id.llMemeImg).performClick();
        assertEquals(View.VISIBLE, meme.getVisibility());
        editor.findViewById(R.id.llMemeImg).performClick();
        assertEquals(View.GONE, meme.getVisibility());

        // Saved at 18:00 local time: the name's hour is 18, on the 24-hour clock.
        TimeZone zone = TimeZone.getDefault();
        // Worked: the offset in hours is (18 − UTC hour + 36) mod 24 − 12, which falls between −12
        // and +11. At 03 UTC it is 51 mod 24 − 12 = −9, and 03 − 9 wraps to 18. At 20 UTC it is
        // −2, also giving 18. The + 36 keeps the dividend positive for every hour from 0 to 23.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone(((18 - hour + 36) % 24 - 12) * 3600000, "evening"));
        // The default zone is restored in finally, so a failing save cannot leave the shifted zone
        // for later tests.
        try {
            editor.findViewById(R.id.ivDone).performClick();
            idle();
        } finally {
            TimeZone.setDefault(zone);
        }
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PicPro").listFiles();
        // Done writes exactly one file into the PicPro folder. Its name is twelve digits, with the
        // hour at characters 6 and 7.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d{12}\\.jpg"));
        assertEquals("18", saved[0].getName().substring(6, 8));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        View frame = editor.findViewById(R.id.frameLayout);
        // The picture is as wide as the frame layout. Its corner pixel is the chosen colour, and
        // the subject sits at 3/10 of the frame's height.
        assertEquals(frame.getWidth(), picture.getWidth());
        assertTrue(near(picture.getPixel(2, 2), rainbow[2]));
        assertTrue(near(picture.getPixel(frame.getWidth() / 2, frame.getHeight() * 3 / 10), SUBJECT));
        // Saving toasts and opens the popup, whose image view shows a bitmap as wide as the saved
        // picture.
        assertEquals("Successfully Saved!!!.", ShadowToast.getTextOfLatestToast());
        assertTrue(popup().isShowing());
        View shown = popup().getContentView();
        assertEquals(picture.getWidth(), shown(shown, R.id.profile_image).getWidth());
        Screens.png(shown, "editor-saved-popup");

        // Home in the popup starts MainActivity with NEW_TASK and CLEAR_TASK and dismisses the
        // popup.
        shown.findViewById(R.id.ivHome).performClick();
        Intent home = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertFalse(popup().isShowing());
        // Leaving removes the cut-out's temporary file and its folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "temporary_holder3.png").exists());
    }

    @Test
    public void changeImageTurnsAndFitsEachPhotoAndTheBlurBarGoesDownToSharp() throws Exception {
        // Unrotated, 1200 by 900 scales by 0.8 to 960 by 720, with the subject at x 120–480 and y
        // 180–540, which holds (300, 360).
        ImageEditingActivity editor = openEditor(photo("plain.jpg", 1200, 900, 0));
        Bitmap image = shown(editor, R.id.ivImage);
        assertEquals(960, image.getWidth());
        assertEquals(720, image.getHeight());
        assertTrue(near(image.getPixel(300, 360), SUBJECT));
        Screens.png(editor, "editor-landscape");

        // 180: the subject moves to the right half; 270: to the bottom.
        int[] orientations = {ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_ROTATE_270};
        // Each row is width, height and a subject point. Worked: a 400 by 300 file scales up by
        // 2.4. Turned 180°, its subject covers x 480–840 and y 180–540, so (660, 360) is subject.
        // Turned 270°, it is 720 by 960 with the subject at x 180–540 and y 480–840, which holds
        // (360, 660).
        int[][] sizeAndSubject = {{960, 720, 660, 360}, {720, 960, 360, 660}};
        for (int i = 0; i < 2; i++) {
            editor.findViewById(R.id.llChangeImg).performClick();
            // Change image goes through the same pick flow; the request must be ACTION_PICK, and
            // the new photo replaces the shown one.
            Intent pick = Gallery.answer(editor, photo("turned" + i + ".jpg", 400, 300, orientations[i]));
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            image = shown(editor, R.id.ivImage);
            assertEquals(sizeAndSubject[i][0], image.getWidth());
            assertEquals(sizeAndSubject[i][1], image.getHeight());
            assertTrue(near(image.getPixel(sizeAndSubject[i][2], sizeAndSubject[i][3]), SUBJECT));
            // The point mirrored through the centre, e.g. (300, 360) for the first row, must be
            // ground, so a subject left unturned fails.
            assertTrue(near(image.getPixel(image.getWidth() - sizeAndSubject[i][2], image.getHeight() - sizeAndSubject[i][3]), GROUND));
        }
        SeekBar bar = editor.findViewById(R.id.seekbar_blur);
        bar.setProgress(25);
        assertFalse(shown(editor, R.id.ivBlurBackground).sameAs(image));
        // At progress 0 the blur view's pixels equal the sharp image, so zero means no blur at
        // all.
        bar.setProgress(0);
        assertTrue(shown(editor, R.id.ivBlurBackground).sameAs(image));
    }

    @Test
    public void cropLoadsTheCroppedPhotoACancelToastsAndBackAsks() throws Exception {
        ImageEditingActivity editor = openEditor(photo("crop.jpg", 400, 300, 0));
        editor.findViewById(R.id.llCropImg).performClick();
        ShadowActivity.IntentForResult request = request(editor);
        // Crop is requested with UCrop's request code and writes to temporary_holder.JPEG in
        // external storage.
        assertEquals(UCrop.REQUEST_CROP, request.requestCode);
        File destination = new File(Environment.getExternalStorageDirectory(), "temporary_holder.JPEG");
        assertEquals(Uri.fromFile(destination), request.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI));

        // After the crop result the shown image is square, 960 by 960, so the cropped file has
        // replaced the 400 by 300 photo.
        Screens.crop(editor, request.intent);
        idle();
        Bitmap image = shown(editor, R.id.ivImage);
        assertEquals(960, image.getWidth());
        assertEquals(960, image.getHeight());

        editor.findViewById(R.id.llCropImg).performClick();
        request = request(editor);
        // A cancelled crop with no data only toasts, and the shown bitmap stays the one from
        // before.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Not Selected!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(image, shown(editor, R.id.ivImage));

        editor.findViewById(R.id.ivBack).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the editor open: nothing is started and the crop file stays on
        // disk.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertTrue(destination.exists());

        // The positive button goes home with a cleared task and deletes the crop file.
        editor.findViewById(R.id.ivBack).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent home = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertFalse(destination.exists());
    }

    @Test
    public void thePopupSharesOrToastsWhenTheAppIsMissing() throws Exception {
        ImageEditingActivity editor = openEditor(photo("share.jpg", 400, 300, 0));
        editor.findViewById(R.id.ivDone).performClick();
        idle();
        View shown = popup().getContentView();
        // With checkActivities on, starting an intent that no activity resolves fails. Each share
        // button then takes its not-installed path: a toast, and nothing started.
        shadowOf(editor.getApplication()).checkActivities(true);
        int[] buttons = {R.id.iv_whatsapp, R.id.iv_facebook, R.id.iv_instagram};
        String[] toasts = {"WhatsApp doesn't installed", "Facebook doesn't installed", "Instagram have not been installed."};
        for (int i = 0; i < 3; i++) {
            shown.findViewById(buttons[i]).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(editor).getNextStartedActivity());
        }
        // With the check off, the same buttons start their intents, each of which is checked by
        // Screens.shares against the saved file.
        shadowOf(editor.getApplication()).checkActivities(false);

        File saved = new File(Environment.getExternalStorageDirectory(), "PicPro").listFiles()[0];
        shown.findViewById(R.id.iv_whatsapp).performClick();
        Screens.shares(editor, shadowOf(editor).getNextStartedActivity(), saved);
        shown.findViewById(R.id.iv_facebook).performClick();
        Screens.shares(editor, shadowOf(editor).getNextStartedActivity(), saved);
        shown.findViewById(R.id.iv_share_other).performClick();
        // Other share wraps an ACTION_SEND in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(editor).peekNextStartedActivity().getAction());
        Intent send = Screens.shares(editor, shadowOf(editor).getNextStartedActivity(), saved);
        assertEquals(Intent.ACTION_SEND, send.getAction());

        // With Instagram installed, it gets a content Uri of the app's FileProvider and the read grant.
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        // A launcher activity registered for the Instagram package makes it resolvable, and the
        // share intent is then aimed at that package.
        shadowOf(editor.getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(editor.getPackageManager()).addIntentFilterForActivity(instagram, launcher);
        shown.findViewById(R.id.iv_instagram).performClick();
        send = Screens.shares(editor, shadowOf(editor).getNextStartedActivity(), saved);
        assertEquals("com.instagram.android", send.getPackage());
    }
}
