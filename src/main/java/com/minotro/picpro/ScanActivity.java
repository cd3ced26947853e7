/*
 * Lets the user take or pick one picture and shows it in place of a placeholder. Two buttons call
 * startScan with a camera or gallery preference under one request code, and requested keeps that
 * choice so onActivityResult can tell a capture from a pick. A result loads the bitmap, deletes a
 * camera capture that came back as a URI, shows the picture and swaps the two pick buttons for
 * Done. Done counts the open, shows an interstitial through FacebookAds and finishes.
 */
package com.minotro.picpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.minotro.picpro.FacebookAds.FacebookAds;
import com.minotro.picpro.helper.helper;

import java.io.IOException;

public class ScanActivity extends AppCompatActivity {
    /**
     * Shared by the camera and the picker, so requested is what tells them apart.
     */
    private static final int REQUEST_CODE = 99;
    /** The preferences that the two buttons hand to startScan. */
    private static final int OPEN_CAMERA = 1;
    private static final int OPEN_MEDIA = 2;
    /** The preference of the last startScan, so a result can tell a camera capture from a pick. */
    private int requested;
    private ImageView scannedImageView;
    private ImageButton cameraButton;
    private ImageButton mediaButton;
    private ImageView ivBack,ivDone;

    private FirebaseAnalytics mFirebaseAnalytics;
    FacebookAds facebookAds;
    /**
     * A static handle that lets other classes reach the running instance. It is set on each
     * onCreate and cleared when that instance is destroyed.
     */
    public static Activity ScanActivityInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //facebook ads
        facebookAds = new FacebookAds(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ScanActivityInstance = this;
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps a newer instance's handle when an older instance is destroyed after the
        // newer one was created.
        if (ScanActivityInstance == this) {
            ScanActivityInstance = null;
        }
    }

    /**
     * The camera intent carries no output location. Any preference other than OPEN_CAMERA opens
     * the picker on external image content.
     */
    protected void startScan(int preference) {
        requested = preference;
        Intent intent = preference == OPEN_CAMERA ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void init() {
        cameraButton = (ImageButton) findViewById(R.id.cameraButton);
        mediaButton = (ImageButton) findViewById(R.id.mediaButton);
        cameraButton.setOnClickListener(new ScanButtonClickListener(OPEN_CAMERA));
        mediaButton.setOnClickListener(new ScanButtonClickListener(OPEN_MEDIA));

        scannedImageView = (ImageView) findViewById(R.id.scannedImage);

        Drawable myDrawable = getResources().getDrawable(R.drawable.bg_scanner);
        scannedImageView.setImageDrawable(myDrawable);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivDone = (ImageView) findViewById(R.id.ivDone);
        // Done stays hidden until onActivityResult has shown a picture.
        ivDone.setVisibility(View.GONE);
        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder set above is also a drawable, so this check cannot tell a loaded
                // picture from it on its own; keeping Done hidden until a result covers that.
                if (scannedImageView.getDrawable() == null) {
                    helper.showToast(getApplicationContext(), "image is not selected");
                } else {
                    helper.PHOTO_OPEN_COUNT++;
                    facebookAds.showAdd();
                    finish();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private class ScanButtonClickListener implements View.OnClickListener {
        private int preference;

        public ScanButtonClickListener(int preference) {
            this.preference = preference;
        }

        /**
         * Leaves preference at 0, which startScan treats as a gallery pick because it is not
         * OPEN_CAMERA.
         */
        public ScanButtonClickListener() {
        }

        @Override
        public void onClick(View v) {
            startScan(preference);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or a cancelled result is ignored, and the buttons stay as they were.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            Bitmap bitmap;
            try {
                // The count and the ad come before the load, so they happen even when loading
                // throws.
                helper.PHOTO_OPEN_COUNT++;
                facebookAds.showAdd();
                // A camera that returns no URI hands its picture back as the "data" extra.
                bitmap = uri != null ? MediaStore.Images.Media.getBitmap(getContentResolver(), uri)
                        : (Bitmap) data.getExtras().get("data");
                // The bitmap is loaded before the delete, because the delete removes the content
                // the URI points to. Only the camera's own capture is deleted: a picked picture
                // is the user's.
                if (requested == OPEN_CAMERA && uri != null) {
                    getContentResolver().delete(uri, null, null);
                }
                scannedImageView.setImageBitmap(bitmap);
                ivDone.setVisibility(View.VISIBLE);
                cameraButton.setVisibility(View.GONE);
                mediaButton.setVisibility(View.GONE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes the whole array as one image; BitmapFactory returns null when the bytes cannot be
     * decoded.
     */
    private Bitmap convertByteArrayToBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
