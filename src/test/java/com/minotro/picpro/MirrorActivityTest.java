/*
 * Tests the mirror screen opened from the photo editor. setUp draws a 400 by 300 photo with a
 * green mark, opens it in the editor, clicks Mirror, checks the for-result request and builds
 * MirrorActivity from it. The editor, request and mirror fields are then shared by the test. shows
 * finds the corner that holds the mark, which tells the photo from its mirror or upside-down copy,
 * and back feeds the mirror's result to the editor. The tests cover flips and stacking, Done with
 * a saved pair, Back, an unwritable file and a path that is no picture.
 */
package com.minotro.picpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;

import com.minotro.picpro.helper.helper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.minotro.picpro.ImageEditingActivityTest.idle;
import static com.minotro.picpro.ImageEditingActivityTest.near;
import static com.minotro.picpro.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MirrorActivityTest {

    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00C000;

    private ImageEditingActivity editor;
    /**
     * Kept so back can answer the editor with the very intent it requested.
     */
    private ShadowActivity.IntentForResult request;
    private MirrorActivity mirror;

    @Before
    public void setUp() throws Exception {
        Gallery.install();
        helper.PHOTO_OPEN_COUNT = 0;
        // Left half red, right half blue, and a green mark in the top-left corner.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(RED);
        Paint paint = new Paint();
        paint.setColor(BLUE);
        canvas.drawRect(200, 0, 400, 300, paint);
        paint.setColor(GREEN);
        // The mark covers x 0–200 and y 0–120, over the top of the red half.
        canvas.drawRect(0, 0, 200, 120, paint);
        File picked = ImageEditingActivityTest.jpeg("mirror.jpg", photo, 0);

        editor = ImageEditingActivityTest.openEditor(picked);
        editor.findViewById(R.id.llMirrorImg).performClick();
        request = ImageEditingActivityTest.request(editor);
        // The mirror is asked for with request code 402 and gets the picked file's path.
        assertEquals(402, request.requestCode);
        assertEquals(picked.getPath(), request.intent.getStringExtra("MirrorImage"));
        mirror = Robolectric.buildActivity(MirrorActivity.class, request.intent).setup().get();
        idle();
    }

    @After
    public void tearDown() throws Exception {
        Gallery.reset();
    }

    /** Whether the view shows the photo (green mark at top left), its mirror, or its upside-down copy. */
    private void shows(int id, int greenRight, int greenBottom) {
        Bitmap b = shown(mirror, id);
        // Points sit 20 px in from an edge, or size − 21 from the far side, since the last index
        // is size − 1. Worked: with greenRight 1 and greenBottom 0 on width W, the mark is sought
        // at (W − 21, 20), red below it at (W − 21, H − 21) and blue across at (20, 20).
        int x = greenRight == 0 ? 20 : b.getWidth() - 21, y = greenBottom == 0 ? 20 : b.getHeight() - 21;
        assertTrue(near(b.getPixel(x, y), GREEN));
        assertTrue(near(b.getPixel(x, b.getHeight() - 1 - y), RED));
        assertTrue(near(b.getPixel(b.getWidth() - 1 - x, y), BLUE));
    }

    private void back(Activity screen) {
        // Passes on whatever result code and intent the screen set before finishing.
        shadowOf(editor).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    @Test
    public void mirrorJob() throws Exception {
        // The photo (red left) beside its mirror (red right).
        shows(R.id.ivHorizontal1, 0, 0);
        shows(R.id.ivHorizontal2, 1, 0);
        Screens.png(mirror, "mirror");

        // Stacked: the photo over its upside-down copy.
        mirror.findViewById(R.id.ivVerticalFlip1).performClick();
        assertEquals(View.GONE, mirror.findViewById(R.id.llHOR).getVisibility());
        shows(R.id.ivHorizontal3, 0, 0);
        shows(R.id.ivHorizontal4, 0, 1);
        idle();
        Screens.png(mirror, "mirror-stacked");

        // Done saves the pair as temporary_holder2.JPEG at the pair layout's size and finishes
        // with RESULT_OK.
        mirror.findViewById(R.id.ivDone).performClick();
        assertTrue(mirror.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mirror).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "temporary_holder2.JPEG").getPath());
        View pair = mirror.findViewById(R.id.llMirror_img);
        assertEquals(pair.getWidth(), saved.getWidth());
        assertEquals(pair.getHeight(), saved.getHeight());
        back(mirror);
        Bitmap image = shown(editor, R.id.ivImage);
        assertEquals(960, image.getHeight());
        // The result is scaled to a height of 960 with its width in proportion, e.g. a 360 by 600
        // pair would show 576 wide. The points check for green at the top and bottom and for red
        // and blue across the middle.
        assertEquals(960 * saved.getWidth() / saved.getHeight(), image.getWidth());
        int w = image.getWidth(), h = image.getHeight();
        int[][] at = {{w / 8, h / 40, GREEN}, {w / 8, h / 2, RED}, {w * 7 / 8, h / 2, BLUE}, {w / 8, h - h / 40, GREEN}};
        for (int[] p : at) {
            assertTrue(near(image.getPixel(p[0], p[1]), p[2]));
        }
        Screens.png(editor, "editor-mirrored");
    }

    @Test
    public void theSecondFlipsSwapThePairAndBackLeavesThePhoto() {
        // The second horizontal flip swaps the pair, putting the mirror first.
        mirror.findViewById(R.id.ivHorizontalFlip2).performClick();
        shows(R.id.ivHorizontal1, 1, 0);
        shows(R.id.ivHorizontal2, 0, 0);
        // The second vertical flip shows the stacked row with the upside-down copy on top.
        mirror.findViewById(R.id.ivVerticalFlip2).performClick();
        assertEquals(View.VISIBLE, mirror.findViewById(R.id.llVER).getVisibility());
        shows(R.id.ivHorizontal3, 0, 1);
        shows(R.id.ivHorizontal4, 0, 0);
        // The first horizontal flip goes back to side by side and hides the stacked row.
        mirror.findViewById(R.id.ivHorizontalFlip1).performClick();
        assertEquals(View.VISIBLE, mirror.findViewById(R.id.llHOR).getVisibility());
        assertEquals(View.GONE, mirror.findViewById(R.id.llVER).getVisibility());
        shows(R.id.ivHorizontal1, 0, 0);

        Bitmap before = shown(editor, R.id.ivImage);
        // Back finishes with a result the editor treats as nothing chosen: it toasts and keeps its
        // image.
        mirror.findViewById(R.id.ivBack).performClick();
        assertTrue(mirror.isFinishing());
        back(mirror);
        assertEquals("Not Selected!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, shown(editor, R.id.ivImage));
    }

    @Test
    public void doneThatCannotWriteTheFileAndAPathThatIsNoPhotoLeaveThePhoto() throws Exception {
        // A folder in the file's place: Done cannot write it.
        new File(Environment.getExternalStorageDirectory(), "temporary_holder2.JPEG").mkdirs();
        Bitmap before = shown(editor, R.id.ivImage);
        // Done still finishes, but cancelled, and the editor's image is unchanged.
        mirror.findViewById(R.id.ivDone).performClick();
        assertTrue(mirror.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(mirror).getResultCode());
        back(mirror);
        assertEquals(before, shown(editor, R.id.ivImage));

        // No path, or a file that is no picture: the mirror closes at once, cancelled.
        File note = new File(Environment.getExternalStorageDirectory(), "note.jpg");
        Files.write(note.toPath(), "not a picture".getBytes());
        // Both a null extra and a file that does not decode finish the screen during setup.
        for (String path : new String[] {null, note.getPath()}) {
            MirrorActivity screen = Robolectric.buildActivity(MirrorActivity.class,
                    new Intent(editor, MirrorActivity.class).putExtra("MirrorImage", path)).setup().get();
            idle();
            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        }
    }
}
