/*
 * Loads an image path from the launching intent, decodes it, turns it upright from its EXIF
 * orientation and resizes it so its longer side is 960 pixels. After the container llMirror_img
 * has been laid out, its size is stored in screenW and screenH. Each panel then gets a copy of
 * that bitmap stretched to this size, with one panel plain and the other flipped. The four flip
 * buttons choose which row is visible and which panel holds the flipped copy, and Done renders the
 * whole container into a new bitmap and writes it as a JPEG file.
 */
package com.minotro.picpro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.exifinterface.media.ExifInterface;

import com.minotro.picpro.helper.ScrollableImageView;
import com.minotro.picpro.helper.ScrollableImageViewVertical;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the loaded image next to its mirror copy, side by side in llHOR or stacked in llVER. Done
 * saves llMirror_img and returns RESULT_OK once it is written; back returns RESULT_FIRST_USER.
 */
public class MirrorActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The two horizontal flip buttons fill ivHorizontal1 and ivHorizontal2 and show llHOR. The two
     * vertical ones fill ivHorizontal3 and ivHorizontal4 and show llVER.
     */
    private ImageView ivBack, ivDone,ivHorizontalFlip1, ivHorizontalFlip2, ivVerticalFlip1, ivVerticalFlip2;
    private ScrollableImageView ivHorizontal1, ivHorizontal2;
    private ScrollableImageViewVertical ivHorizontal3, ivHorizontal4;
    private LinearLayout llMirror_img, llHOR, llVER;

    /**
     * decodedBitmap is the file as decoded. mirror_bitmap is the upright, resized source that
     * every view is scaled from.
     */
    private Bitmap decodedBitmap, mirror_bitmap;
    /**
     * Scratch canvas and bitmap for loadBitmapFromView; each call replaces both, so they only hold
     * the last capture.
     */
    private Canvas viewCanvas;
    private Bitmap viewBitmap;
    /**
     * Codes accepted by flipImage; any other value makes it return null.
     */
    public static final int FLIP_VERTICAL   = 1;
    public static final int FLIP_HORIZONTAL = 2;

    /**
     * Size of llMirror_img in pixels, read after its first layout; both are zero until the
     * runnable posted in onCreate has run.
     */
    private int screenW, screenH;
    /**
     * Path taken from the "MirrorImage" intent extra; null when the extra is absent.
     */
    private String mirror_path;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ivBack = findViewById(R.id.ivBack);
        ivDone = findViewById(R.id.ivDone);
        ivHorizontal1 = findViewById(R.id.ivHorizontal1);
        ivHorizontal2 = findViewById(R.id.ivHorizontal2);
        ivHorizontal3 = findViewById(R.id.ivHorizontal3);
        ivHorizontal4 = findViewById(R.id.ivHorizontal4);
        ivHorizontalFlip1 = findViewById(R.id.ivHorizontalFlip1);
        ivHorizontalFlip2 = findViewById(R.id.ivHorizontalFlip2);
        ivVerticalFlip1 = findViewById(R.id.ivVerticalFlip1);
        ivVerticalFlip2 = findViewById(R.id.ivVerticalFlip2);
        llMirror_img = findViewById(R.id.llMirror_img);
        llHOR = findViewById(R.id.llHOR);
        llVER = findViewById(R.id.llVER);

        mirror_path = getIntent().getStringExtra("MirrorImage");

        // loadImage leaves mirror_bitmap null when the file does not decode.
        if (mirror_path!=null){loadImage();}
        // Without a decoded image there is nothing to mirror, and the caller gets RESULT_CANCELED.
        if (mirror_bitmap == null) {
            finish();
            return;
        }

        // Posting defers the work until after the first layout pass, when the container's getWidth
        // and getHeight are no longer zero; read directly in onCreate they would be 0.
        llMirror_img.post(new Runnable() {
            @Override
            public void run() {
                screenW = llMirror_img.getWidth();
                screenH = llMirror_img.getHeight();
                ivHorizontal1.requestLayout();
                ivHorizontal2.requestLayout();

                // The layout params are changed after requestLayout, and the change takes effect
                // on the layout pass that the request schedules.
                ivHorizontal1.getLayoutParams().width = screenW;
                ivHorizontal1.getLayoutParams().height = screenH;
                // The bitmap is stretched to the full container size without keeping its aspect
                // ratio; for example, a 960x720 source in a 1080x1500 container becomes 1080x1500.
                ivHorizontal1.setImageBitmap(scaledBitmap(mirror_bitmap, screenW, screenH));

                ivHorizontal2.getLayoutParams().width = screenW;
                ivHorizontal2.getLayoutParams().height = screenH;
                // The copy is flipped at source size and then scaled to the same size as the plain
                // copy, so the two panels differ only by the flip.
                ivHorizontal2.setImageBitmap(scaledBitmap(flipImage(mirror_bitmap, FLIP_HORIZONTAL), screenW, screenH));
            }
        });

        ivBack.setOnClickListener(this);
        ivDone.setOnClickListener(this);
        ivHorizontalFlip1.setOnClickListener(this);
        ivHorizontalFlip2.setOnClickListener(this);
        ivVerticalFlip1.setOnClickListener(this);
        ivVerticalFlip2.setOnClickListener(this);
    }

    /**
     * A filter value of false selects nearest-neighbour sampling, which is faster but blockier
     * than bilinear filtering when scaling up.
     */
    private Bitmap scaledBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    @Override
    public void onClick(View view) {
        // Each flip case hides the other row, shows its own, and rebuilds both panels of that row
        // from mirror_bitmap, so repeated clicks make fresh bitmaps instead of flipping the
        // current ones.
        switch (view.getId()){
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivDone:
                // On failure no result is set, so the caller sees RESULT_CANCELED while the
                // activity still closes.
                if (saveImage()) {
                    setResult((Activity.RESULT_OK));
                }
                finish();
                break;
            case R.id.ivHorizontalFlip1:
                llVER.setVisibility(View.GONE);
                llHOR.setVisibility(View.VISIBLE);
                ivHorizontal1.requestLayout();
                ivHorizontal2.requestLayout();

                ivHorizontal1.getLayoutParams().width = screenW;
                ivHorizontal1.getLayoutParams().height = screenH;
                ivHorizontal1.setImageBitmap(scaledBitmap(mirror_bitmap, screenW, screenH));

                ivHorizontal2.getLayoutParams().width = screenW;
                ivHorizontal2.getLayoutParams().height = screenH;
                ivHorizontal2.setImageBitmap(scaledBitmap(flipImage(mirror_bitmap, FLIP_HORIZONTAL), screenW, screenH));
                break;
            // Same as ivHorizontalFlip1 with the panels swapped: ivHorizontal1 gets the mirrored
            // copy and ivHorizontal2 the plain one.
            case R.id.ivHorizontalFlip2:
                llVER.setVisibility(View.GONE);
                llHOR.setVisibility(View.VISIBLE);
                ivHorizontal1.requestLayout();
                ivHorizontal2.requestLayout();

                ivHorizontal2.getLayoutParams().width = screenW;
                ivHorizontal2.getLayoutParams().height = screenH;
                ivHorizontal2.setImageBitmap(scaledBitmap(mirror_bitmap, screenW, screenH));

                ivHorizontal1.getLayoutParams().width = screenW;
                ivHorizontal1.getLayoutParams().height = screenH;
                ivHorizontal1.setImageBitmap(scaledBitmap(flipImage(mirror_bitmap, FLIP_HORIZONTAL), screenW, screenH));
                break;
            // Vertical case: the second panel holds the image turned upside down instead of
            // mirrored left to right.
            case R.id.ivVerticalFlip1:
                llHOR.setVisibility(View.GONE);
                llVER.setVisibility(View.VISIBLE);
                ivHorizontal3.requestLayout();
                ivHorizontal4.requestLayout();

                ivHorizontal3.getLayoutParams().width = screenW;
                ivHorizontal3.getLayoutParams().height = screenH;
                ivHorizontal3.setImageBitmap(scaledBitmap(mirror_bitmap, screenW, screenH));

                ivHorizontal4.getLayoutParams().width = screenW;
                ivHorizontal4.getLayoutParams().height = screenH;
                ivHorizontal4.setImageBitmap(scaledBitmap(flipImage(mirror_bitmap, FLIP_VERTICAL), screenW, screenH));
                break;
            // Swapped vertical case: ivHorizontal3 gets the upside-down copy and ivHorizontal4 the
            // plain one.
            case R.id.ivVerticalFlip2:
                llHOR.setVisibility(View.GONE);
                llVER.setVisibility(View.VISIBLE);
                ivHorizontal3.requestLayout();
                ivHorizontal4.requestLayout();

                ivHorizontal4.getLayoutParams().width = screenW;
                ivHorizontal4.getLayoutParams().height = screenH;
                ivHorizontal4.setImageBitmap(scaledBitmap(mirror_bitmap, screenW, screenH));

                ivHorizontal3.getLayoutParams().width = screenW;
                ivHorizontal3.getLayoutParams().height = screenH;
                ivHorizontal3.setImageBitmap(scaledBitmap(flipImage(mirror_bitmap, FLIP_VERTICAL), screenW, screenH));
                break;
        }
    }

    /**
     * Builds a new bitmap of the same width and height using a negative scale on one axis.
     * createBitmap shifts the mapped bounds back to 0,0, so no translate step is needed.
     */
    public Bitmap flipImage(Bitmap bitmap, int type) {

        Matrix matrix = new Matrix();

        switch (type) {
            case FLIP_VERTICAL:

                // A y scale of -1 mirrors top to bottom; in a 720-high bitmap, row 0 ends up at
                // row 719.
                matrix.preScale(1.0f, -1.0f);
                break;

            case FLIP_HORIZONTAL:

                matrix.preScale(-1.0f, 1.0f);
                break;
            default:
                return null;
        }

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Renders the view and its children into a new ARGB_8888 bitmap of the view's size.
     */
    public Bitmap loadBitmapFromView(View v) {

        // A view that has not been measured reports a height of 0, so this branch measures it and
        // lays it out at the origin before drawing. Otherwise the view is drawn with its current
        // bounds.
        if (v.getMeasuredHeight() <= 0) {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(viewCanvas);
        } else {
            // The canvas origin is the view's top-left, so the drawn content fills the bitmap
            // starting at 0,0.
            viewBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(viewCanvas);
        }
        return viewBitmap;
    }

    private void loadImage() {

        // decodeFile returns null for a missing or undecodable file; mirror_bitmap then stays null
        // and onCreate finishes.
        decodedBitmap = BitmapFactory.decodeFile(mirror_path);
        Log.e("S URI", mirror_path + "");
        if (decodedBitmap == null) {
            return;
        }
        // If the EXIF data cannot be read, orientation stays 0, which reaches the default case and
        // keeps the pixels as decoded.
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(mirror_path);
            Log.e("S URI2", mirror_path + "");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        int orientation = 0;
        if (ei != null) {
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        }

        // Only the three pure rotations are handled; mirrored EXIF orientations reach the default
        // case and keep the decoded pixels.
        switch(orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                mirror_bitmap = rotateImage(decodedBitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                mirror_bitmap = rotateImage(decodedBitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                mirror_bitmap = rotateImage(decodedBitmap, 270);
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                mirror_bitmap = decodedBitmap;
        }

        // These fallback values are only used if reading the size throws.
        int width = 700, height = 720;
        try {
            width = mirror_bitmap.getWidth();
            height = mirror_bitmap.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Longer side is scaled to 960, keeping the aspect ratio
        int required_width = 960, required_height = 960;
        // Integer division truncates. A 4000x3000 image gives required_height = 960*3000/4000 =
        // 720, so 960x720, and a 3000x4000 image gives 720x960. A square image takes the else
        // branch and stays 960x960.
        if (width > height) {

            required_height = (required_width * height) / width;
        } else {

            required_width = (required_height * width) / height;
        }
        // Smaller images are scaled up to 960 as well, with the same unfiltered sampling as
        // scaledBitmap.
        mirror_bitmap = Bitmap.createScaledBitmap(mirror_bitmap, required_width, required_height, false);

    }

    /**
     * Rotating about the origin would move pixels into negative coordinates. createBitmap offsets
     * the result so it starts at 0,0, and width and height swap for 90 and 270.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    private boolean saveImage() {
        // The file name is fixed and sits in the external storage root, so each save overwrites
        // the previous one.
        File saveLoc = new File(Environment.getExternalStorageDirectory(),"/temporary_holder2.JPEG");
        // The capture is the on-screen container at its laid-out size, so the saved picture's
        // dimensions follow llMirror_img rather than the 960-pixel source.
        Bitmap bitmap = loadBitmapFromView(llMirror_img);

        try (FileOutputStream fileOutputStream = new FileOutputStream(saveLoc)) {
            // Quality is on a 0 to 100 scale. A failed write is logged and returns false, so the
            // done handler does not return RESULT_OK.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 99, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // RESULT_FIRST_USER lets the caller tell a back press apart from a failed save, which
        // leaves RESULT_CANCELED.
        setResult((Activity.RESULT_FIRST_USER));
        super.onBackPressed();
        finish();
    }
}
