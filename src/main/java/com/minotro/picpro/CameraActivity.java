package com.minotro.picpro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The SelfieCam tile. It opens with a circular reveal from the tapped tile's centre, asks the
 * camera app for a photo written to a new file under <external storage>/<app_name>, and opens
 * that photo in ImageEditingActivity.
 */
public class CameraActivity extends AppCompatActivity {

    private static final int REQUEST_IMAGE_CAPTURE = 201;
    private static final String STATE_PHOTO_URI = "photo_uri";

    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        if (savedInstanceState != null) {
            // The camera app may outlive this activity; the Uri it writes to is kept across.
            photoUri = savedInstanceState.getParcelable(STATE_PHOTO_URI);
            return;
        }

        final View rootLayout = findViewById(R.id.root_layout);
        final int revealX = getIntent().getIntExtra("EXTRA_CIRCULAR_REVEAL_X", 0);
        final int revealY = getIntent().getIntExtra("EXTRA_CIRCULAR_REVEAL_Y", 0);
        rootLayout.setVisibility(View.INVISIBLE);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The circle grows until it covers the farthest corner.
                float radius = (float) Math.hypot(Math.max(revealX, rootLayout.getWidth() - revealX),
                        Math.max(revealY, rootLayout.getHeight() - revealY));
                rootLayout.setVisibility(View.VISIBLE);
                ViewAnimationUtils.createCircularReveal(rootLayout, revealX, revealY, 0, radius).start();
            }
        });

        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        folder.mkdirs();
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        photoUri = FileProvider.getUriForFile(this, "com.minotro.picpro.provider", file);

        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(capture, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_PHOTO_URI, photoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // The same extra the gallery tiles pass: a Uri string, which the editor parses.
            Intent imageIntent = new Intent(this, ImageEditingActivity.class);
            imageIntent.putExtra("IMAGE_PATH", photoUri.toString());
            startActivity(imageIntent);
        } else {
            Toast.makeText(this, "Not Selected!!!", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
