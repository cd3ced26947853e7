/*
 * Tests the home screen. setUp zeroes the static photo counter, builds MainActivity and idles it.
 * tap clicks a tile and returns the intent of the newest for-result start, or null. The tests
 * cover the Photo tile's click sound, its gallery pick and hand-off to the editor, the screen each
 * other tile starts, a cancelled pick or missing gallery, and denied permissions leading to the
 * settings screen. Gallery.install runs before each test and Gallery.reset after it.
 */
package com.minotro.picpro;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.DexterActivity;
import com.minotro.picpro.helper.helper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Rebuilt in setUp for each test; the permissions test replaces it with a fresh instance.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Gallery.install();
        helper.PHOTO_OPEN_COUNT = 0;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        Gallery.reset();
    }

    private Intent tap(int tile) {
        activity.findViewById(tile).performClick();
        ShadowLooper.idleMainLooper();
        // Peeks rather than takes, so the request stays queued for later checks; null when the
        // click started nothing for a result.
        return shadowOf(activity).peekNextStartedActivityForResult() == null ? null
                : shadowOf(activity).peekNextStartedActivityForResult().intent;
    }

    @Test
    public void photoTileOpensThePickedPhotoInTheEditor() throws Exception {
        Screens.png(activity, "home");
        List<MediaPlayer> clicks = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, so the count below is the number of
        // players the click made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> clicks.add(player));
        Intent pick = tap(R.id.llPhoto);
        assertEquals(1, clicks.size());
        // The click sounds to its end, and then its player is released.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(clicks.get(0)).getState());
        // Two simulated seconds let the sound finish; its player then reaches END, the state after
        // release.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(clicks.get(0)).getState());
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Photo")));

        File photo = Gallery.picture("home.jpg", 40, 30, 0xFFFF0000, 0xFF0000FF);
        Gallery.answer(activity, photo);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditingActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets the picked item's content Uri as a string extra, not a file path.
        assertEquals("content://media/external/images/media/1", editor.getStringExtra("IMAGE_PATH"));
    }

    @Test
    public void eachTileStartsItsOwnScreen() throws Exception {
        // The arrays run in parallel: tile i must start editors[i] once its pick is answered.
        int[] tiles = {R.id.llCollage, R.id.ll9Cut, R.id.llBackgroundErase};
        Class<?>[] editors = {CustomCollageActivity.class, NineCutActivity.class, BackgroudEraserActivity.class};
        File photo = Gallery.picture("tile.jpg", 40, 30, 0xFFFF0000, 0xFF0000FF);
        for (int i = 0; i < tiles.length; i++) {
            tap(tiles[i]);
            Gallery.answer(activity, photo);
            // The third pick tries the interstitial, which gets no fill, and still opens the editor.
            assertEquals(editors[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Each answered pick raises the counter once, three in all.
        assertEquals(3, helper.PHOTO_OPEN_COUNT);

        tap(R.id.llDesign);
        assertEquals(TabbedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View selfie = activity.findViewById(R.id.llSelfieCam);
        tap(R.id.llSelfieCam);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The reveal centre is the tile's position plus half its size. width/2 is integer division
        // done before the float add, and the sum is then truncated.
        assertEquals((int) (selfie.getX() + selfie.getWidth() / 2), camera.getIntExtra("EXTRA_CIRCULAR_REVEAL_X", -1));
        assertEquals((int) (selfie.getY() + selfie.getHeight() / 2), camera.getIntExtra("EXTRA_CIRCULAR_REVEAL_Y", -1));
    }

    @Test
    public void aCancelledPickOrNoGalleryOnlyToasts() throws Exception {
        tap(R.id.llPhoto);
        Gallery.answer(activity, null);
        assertEquals("Not Selected!!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the gallery's resolve info removed, nothing handles the pick intent, so the collage
        // tile starts nothing and only toasts.
        shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "org.example.gallery");
        assertNull(tap(R.id.llCollage));
        assertEquals("Gallery app not install your Device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutThePermissionsTheTilesDoNothingAndSettingsAreOffered() throws Exception {
        // Permissions are denied before a new MainActivity is built, so its request goes out
        // through DexterActivity.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every requested permission is answered as denied.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        ShadowLooper.idleMainLooper();
        // Drains the for-result starts left by the rebuild, and their plain copies, so tap below
        // sees only what the Photo tile does.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            shadowOf(activity).getNextStartedActivity();
        }

        assertNull(tap(R.id.llPhoto));
        // Robolectric shows no rationale, so a denial is a permanent one.
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        ((AlertDialog) settings).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settingsScreen = shadowOf(activity).getNextStartedActivity();
        // The dialog's positive button opens this app's details settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settingsScreen.getAction());
        // Coming back from the settings is no cancelled pick.
        int toasts = ShadowToast.shownToastCount();
        // Coming back from settings with RESULT_CANCELED must add no toast, so the toast count is
        // unchanged.
        shadowOf(activity).receiveResult(settingsScreen, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
