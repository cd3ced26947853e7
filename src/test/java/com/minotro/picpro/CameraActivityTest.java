/*
 * Walks the selfie path from the home screen under Robolectric: the home tile starts
 * CameraActivity, which asks for a capture into a provider Uri, and the test answers that request
 * itself. A written red JPEG plus RESULT_OK must close the camera screen and hand the same Uri to
 * ImageEditingActivity. A second run answers RESULT_CANCELED and expects only a toast and the
 * close.
 */
package com.minotro.picpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.minotro.picpro.helper.helper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Before
    public void setUp() throws Exception {
        // Gallery.install here is paired with Gallery.reset in tearDown, and the static photo-open
        // counter is zeroed so no earlier test's count carries over.
        Gallery.install();
        helper.PHOTO_OPEN_COUNT = 0;
    }

    @After
    public void tearDown() throws Exception {
        Gallery.reset();
    }

    @Test
    public void selfieCamTakesAPhotoAndOpensItInTheEditor() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks queued on the main looper during setup, so the home screen has settled
        // before the tile is clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.llSelfieCam).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        // The start intent must carry both reveal coordinates, because the camera screen is built
        // from this same intent.
        assertTrue(start.hasExtra("EXTRA_CIRCULAR_REVEAL_X") && start.hasExtra("EXTRA_CIRCULAR_REVEAL_Y"));
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.root_layout).getVisibility());

        // The test plays the camera app: it writes a red photo to EXTRA_OUTPUT and says OK.
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.minotro.picpro.provider", output.getAuthority());
        // The 40x30 picture is saved as a lossy JPEG at quality 95, so the colour check on the
        // editor uses margins rather than exact values.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The result data is empty because the photo already sits at the EXTRA_OUTPUT Uri.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertTrue(camera.isFinishing());

        Intent edit = shadowOf(camera).getNextStartedActivity();
        assertEquals(output.toString(), edit.getStringExtra("IMAGE_PATH"));
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, edit).setup().get();
        Bitmap shown = Screens.shown(editor, R.id.ivImage);
        // The centre pixel is sampled so that any scaling or edge blending in the editor's image
        // view cannot shift it.
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.red(middle) > 230 && Color.green(middle) < 30 && Color.blue(middle) < 30);
        Screens.png(editor, "camera-editor");

        // A fresh camera screen is built from the same start intent, and its capture is cancelled
        // with null data, so nothing is written.
        camera = Robolectric.buildActivity(CameraActivity.class, start).setup().get();
        capture = shadowOf(camera).getNextStartedActivityForResult();
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Not Selected!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
    }
}
