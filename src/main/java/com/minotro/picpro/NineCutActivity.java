/*
 * Lets the user cut one picture into a grid of 3, 6, 9, 12 or 15 equal tiles, three per row, and
 * saves each tile as a JPEG. onCreate loads and previews the picture named by the IMAGE_PATH
 * extra. A size button stores the tile count and the guide-line count, then hands the original URI
 * to uCrop with a grid overlay. When the crop returns, onActivityResult reads the cropped file
 * back and splitImage fills chunkImages. saveImage then writes the tiles and records the folder in
 * image_saved, and GridShow swaps the single preview for a grid of the tiles. Done only finishes
 * once image_saved is non-empty.
 */
package com.minotro.picpro;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.exifinterface.media.ExifInterface;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.minotro.picpro.FacebookAds.FacebookAds;
import com.minotro.picpro.helper.BitmapUtils;
import com.minotro.picpro.helper.UriUtils;
import com.minotro.picpro.helper.helper;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class NineCutActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Content URI parsed from the IMAGE_PATH extra. uCrop crops from it, not from the scaled
     * preview bitmap, and loadImage falls back to it when the file path cannot be decoded.
     */
    private Uri imageUri;
    ImageView iv,iv3,iv6,iv9,iv12,iv15;
    ImageView ivBack,ivDone;
    GridLayout gridlayout;
    /**
     * Holds the raw extra first, then whatever UriUtils.getPathFromUri returns for imageUri.
     * loadImage decodes the bitmap and reads EXIF from that value.
     */
    private String image_path;
    /**
     * Tile count that onActivityResult passes to splitImage when a crop comes back. It is 9 until
     * a size button sets it.
     */
    private int chunkNumbers = 9;
    Bitmap originalImage, decodedBitmap;

    /**
     * Grid shape of the most recent split, set by splitImage on each cut.
     */
    int rows, cols;
    /**
     * Set together with chunkNumbers in onClick, and 0 until a size button is pressed.
     */
    private int cropGridRowCount;
    /**
     * Folder of the last successful save. It stays empty until saveImage has written every tile,
     * and Done refuses to finish while it is empty.
     */
    String image_saved = "";
    /**
     * Tiles of the latest split in row-major order, left to right and then top to bottom.
     * saveImage and GridShow both read it, so splitImage must run before them.
     */
    private ArrayList<Bitmap> chunkImages;

    private FirebaseAnalytics mFirebaseAnalytics;
    FacebookAds facebookAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nine_cut);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //facebook ads
        facebookAds = new FacebookAds(this);

        iv = findViewById(R.id.iv);
        iv3 = findViewById(R.id.iv3);
        iv6 = findViewById(R.id.iv6);
        iv9 = findViewById(R.id.iv9);
        iv12 = findViewById(R.id.iv12);
        iv15 = findViewById(R.id.iv15);
        ivBack = findViewById(R.id.ivBack);
        ivDone = findViewById(R.id.ivDone);

        gridlayout = findViewById(R.id.gridlayout);
        // The extra is parsed as a URI string. Without it nothing is loaded, imageUri stays null
        // and the preview stays empty.
        image_path = getIntent().getStringExtra("IMAGE_PATH");
        if (image_path != null) {
            imageUri = Uri.parse(image_path);
            image_path = UriUtils.getPathFromUri(this, imageUri);
            loadImage();
        }

        ivBack.setOnClickListener(this);
        ivDone.setOnClickListener(this);

        iv3.setOnClickListener(this);
        iv6.setOnClickListener(this);
        iv9.setOnClickListener(this);
        iv12.setOnClickListener(this);
        iv15.setOnClickListener(this);

    }

    /**
     * Replaces the single preview with a grid of the tiles; null or fewer than three bitmaps leave
     * the screen as it is. Rows are size / 3, so 12 tiles give a 4 by 3 grid. Each cell uses spec
     * weight 1 with zero width and height, so every cell takes an equal share of the grid and
     * FIT_XY stretches the tile to fill it.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void GridShow(ArrayList<Bitmap> imagelist) {

        if (imagelist != null && imagelist.size() >= 3) {

            iv.setVisibility(View.GONE);
            gridlayout.setVisibility(View.VISIBLE);

            int rows = 1;
            int colums = 3;
            if (imagelist.size() > 3) {
                rows = imagelist.size() / 3;
            }
            // Old tiles are removed first, because each new crop calls this again and addView
            // would otherwise append to the previous grid.
            gridlayout.removeAllViews();
            gridlayout.setRowCount(rows);
            gridlayout.setColumnCount(colums);

            //define some metrics
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float density = metrics.density;


            for (int i = 0; i < imagelist.size(); i++) {
                ImageView imageView = new ImageView(this);
                imageView.setImageBitmap(imagelist.get(i));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Defines how view spans several rows/columns. If column or row parameters not set, then view will be positioned automatically
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
                params.width = 0;
                params.height = 0;
                // These margins are raw pixels and are not scaled by density.
                params.setMargins(5, 5, 5, 5);
                gridlayout.addView(imageView, params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            // Each size button sets both values before cropImage. getUcropOptions reads cropGridRowCount right
            // away, and onActivityResult reads chunkNumbers when the crop returns.
            case R.id.iv3:
                chunkNumbers = 3;
                cropGridRowCount = 0;
                cropImage();
                break;
            case R.id.iv6:
                chunkNumbers = 6;
                cropGridRowCount = 1;
                cropImage();
                break;

            case R.id.iv9:
                chunkNumbers = 9;
                cropGridRowCount = 2;
                cropImage();
                break;

            case R.id.iv12:
                chunkNumbers = 12;
                cropGridRowCount = 3;
                cropImage();
                break;

            case R.id.iv15:
                chunkNumbers = 15;
                cropGridRowCount = 4;
                cropImage();
                break;

            case R.id.ivDone:
                // image_saved is only set by a save that wrote every tile, so after a failed cut,
                // or with no cut yet, Done keeps the screen open.
                if (image_saved.equals("")) {
                    Toast.makeText(getApplicationContext(), "Image not cut", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Images save in " + image_saved, Toast.LENGTH_LONG).show();
                    finish();
                }
                break;

        }
    }

    private void cropImage() {
        // Fixed output file at the root of external storage that each crop overwrites.
        // onActivityResult decodes this same path, so the two must stay in step.
        Uri destinationUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/" + "temporary_holder" + ".JPEG"));
        UCrop uCrop = UCrop.of(imageUri, destinationUri);
        // The options are built here, so cropGridRowCount must already hold the chosen size.
        uCrop.withOptions(getUcropOptions());
        // The result comes back through onActivityResult with UCrop.REQUEST_CROP.
        uCrop.start(NineCutActivity.this);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // A cancelled crop or any other request changes nothing: the tiles, the saved folder and
        // the grid keep their previous state.
        if (resultCode == RESULT_OK && result != null) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    final Uri resultUri = UCrop.getOutput(result);
                    String path = Environment.getExternalStorageDirectory() + "/" + "temporary_holder" + ".JPEG";
                    // The bitmap is decoded from the fixed path that cropImage gave uCrop as its
                    // destination.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    splitImage(bitmap, chunkNumbers);
                    helper.INTERTITIALS_COUNT++;
                    facebookAds.showAdd();
                    Log.e("INTERSTITIAL_COUNT", "" + helper.INTERTITIALS_COUNT);
                    // Order matters: saveImage and GridShow both iterate chunkImages, which
                    // splitImage has just replaced.
                    saveImage();
                    GridShow(chunkImages);
                    break;
            }
        }
    }

    private void splitImage(Bitmap bitmap, int chunkNumbers) {

        // A new list on each call, so the tiles of an earlier cut are dropped, not appended to.
        chunkImages = new ArrayList<Bitmap>(chunkNumbers);

       // Target width and height equal the source, so this yields a same-size copy of the cropped
       // bitmap that the pieces are cut from.
       Bitmap sizedBitmap = Bitmap.createScaledBitmap(bitmap,
                bitmap.getWidth(), bitmap.getHeight(), true);

        // Three columns; the number of rows follows from the chunk count
        switch (chunkNumbers) {

            case 3:
                rows = 1;
                break;

            case 6:
                rows = 2;
                break;

            case 9:
                rows = 3;
                break;

            case 12:
                rows = 4;
                break;

            case 15:
                rows = 5;
                break;

            // chunkNumbers only takes the five values onClick sets or its initial 9. Any other
            // count would leave rows at its previous value.
            default:
                break;
        }
        cols = 3;

        //For height and width of the small pieces
        int GridCellHeight = bitmap.getHeight() / rows;
        int GridCellWidth = bitmap.getWidth() / cols;
        int GridHeight = 0;

        // The cut runs row by row, left to right. For 6 tiles of 300 x 300 the origins are (0,0),
        // (300,0), (600,0), then (0,300), (300,300), (600,300).
        for (int x = 0; x < rows; ++x) {
            int GridWidth = 0;
            for (int y = 0; y < cols; ++y) {
                Bitmap piece = Bitmap.createBitmap(sizedBitmap, GridWidth, GridHeight, GridCellWidth, GridCellHeight);
                chunkImages.add(piece);
                GridWidth += GridCellWidth;
            }
            GridHeight += GridCellHeight;
        }
    }

    /**
     * Builds the on-screen preview: decode the file, undo its EXIF rotation, then scale so the
     * longer side is 900 px. If decoding fails, BitmapUtils loads from imageUri at 900 x 900
     * instead. Only the preview ImageView gets this bitmap, because cropping reads imageUri.
     */
    private void loadImage() {
        decodedBitmap = BitmapFactory.decodeFile(image_path);
        Log.e("S URI", "" + image_path);
        ExifInterface ei = null;
        try {
            if (image_path != null) {
                ei = new ExifInterface(image_path);
                Log.e("S URI2", "" + image_path);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays 0 when the EXIF cannot be read, which falls to the default branch below and leaves
        // the bitmap as decoded.
        int orientation = 0;
        if (ei != null) {
            try {
                orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        originalImage = decodedBitmap;
        // Only the three rotation tags turn the bitmap; normal, mirrored and undefined
        // orientations keep it as decoded. A turn of 90 or 270 swaps width and height, so the
        // landscape test below sees the turned size.
        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                originalImage = rotateImage(decodedBitmap, 90);
                Log.e("ROTATION", "90");
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:

                originalImage = rotateImage(decodedBitmap, 180);
                Log.e("ROTATION", "180");
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                originalImage = rotateImage(decodedBitmap, 270);
                Log.e("ROTATION", "270");
                break;
            case ExifInterface.ORIENTATION_NORMAL:
                Log.e("ROTATION", "0");
                break;
            default:
                Log.e("ROTATION", "1");

        }
        // 700 x 720 are only starting values. They are overwritten whenever a bitmap exists, and
        // the scaled size is applied only to a non-null bitmap.
        int targetW = 700;
        int targetH = 720;
        try {
            if (originalImage != null) {
                targetW = originalImage.getWidth();
                targetH = originalImage.getHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ties count as portrait, so a square goes through the else branch. For example, 4000 x
        // 3000 gives 900 x 675, 1200 x 1600 gives 675 x 900, and 1000 x 1000 gives 900 x 900.
        // Multiplying before dividing keeps the ratio, truncated to whole pixels.
        boolean landscapeImage = (targetW > targetH);
        if (landscapeImage) {
            targetH = targetH * 900 / targetW;
            targetW = 900;
        } else {
            targetW = targetW * 900 / targetH;
            targetH = 900;
        }

        // Scale so that the longer side is 900 px
        if (originalImage != null) {
            // With filtering off, each pixel is taken from its nearest source pixel rather than
            // blended.
            originalImage = Bitmap.createScaledBitmap(originalImage, targetW, targetH, false);
        }
        if (originalImage == null) {
            originalImage = BitmapUtils.getBitmapFromGallery(this, imageUri, 900, 900);
        }
        if (originalImage != null) {
            iv.setImageBitmap(originalImage);
        }

    }

    /**
     * Returns a new bitmap turned clockwise by angle degrees, sized to the turned bounds, so 90 on
     * a 900 x 600 image gives 600 x 900.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Writes every tile of chunkImages as a quality-100 JPEG into the app-named Ninecut folder on
     * external storage and records that folder in image_saved. Nothing is written when storage is
     * not mounted.
     */
    private void saveImage() {

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // yes SD-card is present

            File dir = new File(Environment.getExternalStorageDirectory().toString(), "/" + getString(R.string.app_name) + "/Ninecut");
            // If mkdirs fails the user is told, but writing is still attempted, and the first file
            // that cannot be written lands in the catch below.
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    Toast.makeText(this, "Folder is not created,,Please try again!!!", Toast.LENGTH_SHORT).show();
                }
            }
            try {
                for (int i = 0; i < chunkImages.size(); i++) {
                    // The timestamp is taken per tile and the index is appended, so tiles written
                    // within the same second still get distinct names, such as the stamp followed
                    // by 0.jpg, then 1.jpg.
                    CharSequence dateFormat = DateFormat.format("MMddyyhhmmss", new Date().getTime());
                    File file = new File(dir, "" + dateFormat.toString() + i + ".jpg");
                    // try-with-resources closes each stream, even when compress or flush throws.
                    try (FileOutputStream fOut = new FileOutputStream(file)) {
                        chunkImages.get(i).compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        fOut.flush();
                    }

                }
                Toast toast = Toast.makeText(this, "Successfully Saved!!!.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                Log.e("Tag can", dir.getCanonicalPath());
                Log.e("Tag can", dir.toString());
                // Reached only after the loop completes. A failure on any tile skips it, so Done
                // keeps refusing, though tiles already written stay on disk.
                image_saved = dir.getPath();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("EXCEPTION", "" + e);
                Toast toast = Toast.makeText(this, "Saving Failed!!.Please Try Again!!!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            Toast toast = Toast.makeText(this, "Select Storage Phone Memory!!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Asks the content resolver for the DATA column of the URI and returns its value, or null when
     * no row comes back. If that query throws, it splits the last path segment to get an id (a
     * segment "image:42" gives 42) and queries again with an _ID selection. When that second query
     * finds no row, it returns the URI's own path.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String path;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            } else {
                path = null;
            }
            cursor.close();
            System.out.print("STRING PATH " + path);
        } catch (Exception e) {
            e.printStackTrace();
            // Split the last segment at the colon, use second item as the id
            String id = contentUri.getLastPathSegment().split(":")[1];
            String[] column = {MediaStore.Images.Media.DATA};

            // where id is equal to
            String sel = MediaStore.Images.Media._ID + "=?";

            // This second cursor is closed by try-with-resources.
            try (Cursor cursor = getContentResolver().
                    query(contentUri, column, sel, new String[]{id}, null)) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(column[0]));
                } else {
                    path = contentUri.getPath();
                }
            }
        }
        return path;
    }

    /**
     * Output is JPEG at quality 90, the file onActivityResult decodes from the fixed path.
     * Free-style cropping lets the user choose any aspect ratio, so tile size follows whatever
     * rectangle is chosen.
     */
    private UCrop.Options getUcropOptions() {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        // cropGridRowCount and 2 are each one less than the rows and 3 columns that splitImage cuts. They are the
        // counts of inner guide lines, so the overlay previews the same cells.
        options.setCropGridRowCount(cropGridRowCount);
        options.setCropGridColumnCount(2);
        int accentColor = fetchAccentColor();
        options.setCropGridColor(accentColor);
        options.setActiveWidgetColor(accentColor);
        options.setToolbarColor(fetchPrimaryColor());
        options.setStatusBarColor(fetchPrimaryDarkColor());
        options.setCropFrameColor(accentColor);
        options.setFreeStyleCropEnabled(true);
        return options;
    }

    /**
     * Reads one color attribute from the activity's theme, and getColor falls back to 0 when it is
     * not set. recycle returns the array to the system, so it must come after the read. The next
     * two methods do the same for the primary and primary-dark colors.
     */
    private int fetchAccentColor() {
        TypedValue value = new TypedValue();
        TypedArray typedArray = obtainStyledAttributes(value.data, new int[]{R.attr.colorAccent});
        int color = typedArray.getColor(0, 0);
        typedArray.recycle();
        return color;
    }

    private int fetchPrimaryColor() {
        TypedValue value = new TypedValue();
        TypedArray typedArray = obtainStyledAttributes(value.data, new int[]{R.attr.colorPrimary});
        int color = typedArray.getColor(0, 0);
        typedArray.recycle();
        return color;
    }

    private int fetchPrimaryDarkColor() {
        TypedValue value = new TypedValue();
        TypedArray typedArray = obtainStyledAttributes(value.data, new int[]{R.attr.colorPrimaryDark});
        int color = typedArray.getColor(0, 0);
        typedArray.recycle();
        return color;
    }

    /**
     * Back always asks first, and because the dialog is not cancelable the user must answer Yes or
     * No. Yes starts MainActivity with NEW_TASK and CLEAR_TASK, which clears the existing task
     * instead of calling finish. No only closes the dialog, and super is never called, so Back
     * alone never leaves.
     */
    @Override
    public void onBackPressed() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(NineCutActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

}
