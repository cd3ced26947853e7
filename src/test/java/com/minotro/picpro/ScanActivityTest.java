/*
 * Checks the scan screen. It opens showing the bg_scanner drawable and its camera and gallery
 * buttons, and each button asks for a picture with request code 99. An answer with no picture
 * leaves the screen as it opened. A picked gallery picture, or a camera bitmap in the result's
 * data extra, replaces the drawable, hides both buttons and shows Done, which finishes the screen.
 * The static ScanActivity.ScanActivityInstance holds the live screen until it is destroyed.
 */
package com.minotro.picpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    private ScanActivity scan;

    @Before
    public void setUp() throws Exception {
        Gallery.install();
        // Built fresh in setUp, so each test starts on the opening screen.
        scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Gallery.reset();
    }


    /** bg_scanner shown, the two buttons shown and Done hidden: the screen as it opens. */
    private void assertWaiting() {
        // sameAs compares pixels with a fresh decode of the drawable resource.
        assertTrue(Screens.shown(scan, R.id.scannedImage).sameAs(BitmapFactory.decodeResource(scan.getResources(), R.drawable.bg_scanner)));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.cameraButton).getVisibility());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.mediaButton).getVisibility());
        assertEquals(View.GONE, scan.findViewById(R.id.ivDone).getVisibility());
    }

    private Intent ask(int button) {
        scan.findViewById(button).performClick();
        // peek leaves the request queued, so the result delivered afterwards can still take it, as
        // the camera test does with getNextStartedActivityForResult.
        assertEquals(99, shadowOf(scan).peekNextStartedActivityForResult().requestCode);
        return shadowOf(scan).peekNextStartedActivityForResult().intent;
    }

    @Test
    public void aPickedPictureShowsAndDoneFinishes() throws Exception {
        assertWaiting();
        Screens.png(scan, "scan-before");

        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ask(R.id.cameraButton).getAction());
        Gallery.answer(scan, null);
        assertWaiting();

        Intent pick = ask(R.id.mediaButton);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery button picks from the external images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Gallery.answer(scan, null);
        assertWaiting();

        ask(R.id.mediaButton);
        File picked = Gallery.picture("scan.jpg", 40, 30, Color.RED, Color.BLUE);
        Gallery.answer(scan, picked);
        // The picked picture is the user's: it stays in the gallery.
        assertTrue(picked.exists());
        // Robolectric answers MediaStore.Images.Media.getBitmap with a blank bitmap of its own.
        assertFalse(Screens.shown(scan, R.id.scannedImage).sameAs(BitmapFactory.decodeResource(scan.getResources(), R.drawable.bg_scanner)));
        // Once a picture shows, both ask buttons hide and only Done stays.
        assertEquals(View.GONE, scan.findViewById(R.id.cameraButton).getVisibility());
        assertEquals(View.GONE, scan.findViewById(R.id.mediaButton).getVisibility());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.ivDone).getVisibility());
        Screens.png(scan, "scan-after");

        assertFalse(scan.isFinishing());
        scan.findViewById(R.id.ivDone).performClick();
        assertTrue(scan.isFinishing());
        // Once destroyed, the screen is no longer held by its static handle.
        ActivityController<ScanActivity> again = Robolectric.buildActivity(ScanActivity.class).setup();
        // A freshly set-up screen stores itself in the static handle.
        assertEquals(again.get(), ScanActivity.ScanActivityInstance);
        again.pause().stop().destroy();
        assertNull(ScanActivity.ScanActivityInstance);
    }

    @Test
    public void aCameraPictureWithoutAUriShows() throws Exception {
        ask(R.id.cameraButton);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // With no data Uri, the camera result's picture sits in the data extra as a Bitmap.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", photo));
        ShadowLooper.idleMainLooper();
        // The shown bitmap matches the extra's green bitmap pixel for pixel.
        assertTrue(Screens.shown(scan, R.id.scannedImage).sameAs(photo));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.ivDone).getVisibility());
        Screens.png(scan, "scan-camera");
    }
}
