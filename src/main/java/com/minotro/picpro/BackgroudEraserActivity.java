/*
 * Lets the user load a photo, cut out its subject with the CutOut library, lay it over a blurred
 * or replaced background, and then save or share the composed frame. onCreate reads an IMAGE_PATH
 * extra, shows it through loadImage in ivImage and blurs a second decode into ivBlurBackground.
 * Buttons go through onClick, which opens pickers or the cut-out screen; their results come back
 * in onActivityResult, which overwrites the shared bitmap and path fields and reloads. Saving
 * draws frameLayout into a bitmap, writes it to a folder named after the app and opens a share
 * popup. The cut-out flow writes one temp file under external storage, and deleteTempFile removes
 * it when the user leaves through the home button or the back dialog.
 */
package com.minotro.picpro;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.github.gabrielbb.cutout.CutOut;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.minotro.picpro.FacebookAds.FacebookAds;
import com.minotro.picpro.helper.BitmapUtils;
import com.minotro.picpro.helper.BlurBuilder;
import com.minotro.picpro.helper.MultiTouchListener;
import com.minotro.picpro.helper.OnTouch;
import com.minotro.picpro.helper.UriUtils;
import com.minotro.picpro.helper.helper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Objects;

public class BackgroudEraserActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView ivImage;
    public  LinearLayout llErasImg;
    public LinearLayout llBackgroundImg,llChangeImg;


    private FirebaseAnalytics mFirebaseAnalytics;

    public RelativeLayout rlBlur;
    public RelativeLayout rlChild,llBottom;
    public LinearLayout llBlurImg;
    public LinearLayout rlMain,llImage;
    ImageButton ibHideChild;
    /**
     * originalImage is the foreground shown in ivImage; backgroundImage is the unblurred source
     * that each blur call works from; filteredImage and finalImage are mutable ARGB_8888 copies
     * made by loadImage.
     */
    Bitmap originalImage, backgroundImage, filteredImage, finalImage;
    ImageView ivBlurBackground;
     /**
      * Raw decode of image_path, kept before any EXIF rotation or scaling.
      */
     Bitmap decodedBitmap;
    /**
     * File path read by loadImage for decoding and EXIF, while imageUri is what CutOut receives
     * and what the gallery fallback decodes from; the two are updated together.
     */
    private String image_path;
    private Uri imageUri;
    private ProgressBar progressBar;
    FrameLayout frameLayout;
    private int n=1;
    SeekBar seekBar_blur;
    ImageView ivBack,ivDone;
    public RelativeLayout rlTop;
    FacebookAds facebookAds;
    /**
     * Callback with an empty removeBorder, handed to each MultiTouchListener below so both image
     * views can be dragged and scaled.
     */
    OnTouch onTouch = new OnTouch() {
        @Override
        public void removeBorder() {

        }
    };
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backgroud_erase);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        facebookAds = new FacebookAds(this);


        ivImage = findViewById(R.id.ivImage);
        ivBlurBackground = findViewById(R.id.ivBlurBackground);
        ivBack = findViewById(R.id.ivBack);
        ivDone = findViewById(R.id.ivDone);
        frameLayout = findViewById(R.id.frameLayout);
        ibHideChild = findViewById(R.id.ibHideChild);
        progressBar = findViewById(R.id.progressBar);
        llChangeImg = findViewById(R.id.llChangeImg);
        llErasImg = findViewById(R.id.llErasImg);
        llBackgroundImg = findViewById(R.id.llBackgroundImg);
        llBlurImg = findViewById(R.id.llBlurImg);
        llImage = findViewById(R.id.llImage);
        llBottom = findViewById(R.id.llBottom);
        rlTop = findViewById(R.id.rlTop);
        rlMain = findViewById(R.id.rlMain);
        rlChild = findViewById(R.id.rlChild);
        rlBlur = findViewById(R.id.rlBlur);
        seekBar_blur = findViewById(R.id.seekbar_blur);
        // The extra holds a URI string; it becomes imageUri and is then resolved to a file path,
        // because loadImage decodes by path and ExifInterface needs a file.
        image_path = getIntent().getStringExtra("IMAGE_PATH");
       if (image_path != null) {
            imageUri = Uri.parse(image_path);
            image_path =UriUtils.getPathFromUri(this, imageUri);
           Log.e("FIRST",""+imageUri);
            loadImage();
        }
        // When there was no extra or loadImage got no bitmap, the foreground is decoded straight
        // from imageUri through BitmapUtils with 900 by 900 arguments.
        if (originalImage == null)
            originalImage = BitmapUtils.getBitmapFromGallery(this, imageUri, 900, 900);
        // A separate decode of the same URI, so blurring works on its own bitmap object and never
        // on the one shown in ivImage.
        if (backgroundImage == null)
            backgroundImage = BitmapUtils.getBitmapFromGallery(this, imageUri, 900, 900);
        if (backgroundImage != null)
            blurImage(backgroundImage, 0.5f);
        ivImage.setOnTouchListener(new MultiTouchListener(onTouch));
        ivBlurBackground.setOnTouchListener(new MultiTouchListener(onTouch));
        // Returning false leaves touches on the top bar unconsumed, so they pass on to other
        // handlers.
        rlTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        // Range 0 to 25. Each change blurs the untouched backgroundImage again, so the radius is
        // absolute: moving to 10 gives radius 10 on the source, not 10 on top of the earlier blur.
        seekBar_blur.setMax(25);
        seekBar_blur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                blurImage(backgroundImage, i);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        llChangeImg.setOnClickListener(this);
        llErasImg.setOnClickListener(this);
        llBackgroundImg.setOnClickListener(this);
        llBlurImg.setOnClickListener(this);
        ibHideChild.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivDone.setOnClickListener(this);}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llChangeImg:
                // Request code 100 replaces the foreground photo; onActivityResult depends on
                // these codes matching.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
                break;
            case R.id.llErasImg:
                // Sends the current imageUri to the cut-out screen; its result comes back under
                // CutOut.CUTOUT_ACTIVITY_REQUEST_CODE.
                CutOut.activity()
                        .src(imageUri)
                        .bordered()
                        .noCrop()
                        .start(this);
                break;
            case R.id.llBackgroundImg:
                // Request code 102 replaces only the background bitmap.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 102);
                break;
            case R.id.llBlurImg:
                // Blur mode shows the blurred background and the rlChild and rlBlur panels, and
                // hides the main button bar.
                ivBlurBackground.setVisibility(View.VISIBLE);
                rlMain.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlBlur.setVisibility(View.VISIBLE);
                break;
            case R.id.ibHideChild:
                // Undoes blur mode: hides both panels and brings back the main bar, leaving the
                // background visible.
                rlBlur.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.INVISIBLE);
                rlMain.setVisibility(View.VISIBLE);
                break;

            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivDone:
                // Increments the shared counter in helper on each Done tap, logging its remainders
                // by 2 and 3, before asking how to save.
                helper.INTERTITIALS_COUNT++;
                Log.e("Tag 2 %",""+(helper.INTERTITIALS_COUNT % 2));
                Log.e("Tag 3 %",""+(helper.INTERTITIALS_COUNT % 3));
                Log.e("INTERSTITIAL_COUNT", "" + helper.INTERTITIALS_COUNT);
                selectSaveImageDialog();
                break;
        }
    }
    /**
     * Delegates to BlurBuilder and shows the result. Callers always pass the source bitmap, so
     * blurs never stack.
     */
    public void blurImage(Bitmap img, float radius) {
        Bitmap blurredBitmap = BlurBuilder.blur(this, img, radius);
        ivBlurBackground.setImageBitmap(blurredBitmap);
    }
    /**
     * Rotates around the origin; createBitmap puts the result in the rotated bounds, so an 800x600
     * image turned 90 degrees comes back 600x800. Filtering is on.
     */
    public static Bitmap rotateImage(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
         // Load a picture from Gallery and display it in ImageView
            if (requestCode == 100) {
                // New foreground from the gallery: the content URI is mapped to a file path, and
                // loadImage decodes, rotates and scales it.
                imageUri = data.getData();
                image_path = getRealPathFromURI(imageUri);
                loadImage();
            } else if (requestCode == 102) {
                // New background: a direct file decode comes first, then a decode through
                // BitmapUtils. When no path is found, backgroundImage keeps its earlier bitmap.
                Uri selectedImage = data.getData();
                String filePath = null;
                try {
                    filePath = getRealPathFromURI(selectedImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (filePath != null) {
                    try {
                        // decodeFile gives null rather than throwing; the gallery fallback below
                        // must run then too.
                        backgroundImage = Objects.requireNonNull(BitmapFactory.decodeFile(filePath));
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            backgroundImage = BitmapUtils.getBitmapFromGallery(this, selectedImage, 900, 900);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                // Radius 0 shows the new background unblurred; the seek bar's thumb is not changed
                // here.
                if (backgroundImage != null)
                    blurImage(backgroundImage, 0);
            } else if (requestCode == CutOut.CUTOUT_ACTIVITY_REQUEST_CODE) {
                // The cut-out result is decoded, written to the fixed temp file, read back,
                // cropped to its visible area and written again to the same path. image_path and
                // imageUri then point at that file, so loadImage shows the cropped image. When a
                // step gives nothing, the picture shown before stays.
                Uri uri = CutOut.getUri(data);
                Bitmap bmp = getBitmapFromURI(uri);
                Bitmap savedBitmap = BitmapFactory.decodeFile(String.valueOf(saveBitmapIntoSDCardImage(bmp)));
                Bitmap croppedbmp = savedBitmap == null ? null : CropBitmapTransparency(savedBitmap);
                File croppedFile = saveBitmapIntoSDCardImage(croppedbmp);
                if (croppedFile == null) {
                    Toast.makeText(this, "Not Selected!!!", Toast.LENGTH_SHORT).show();
                    return;
                }
                image_path = String.valueOf(croppedFile);
                imageUri = Uri.fromFile(croppedFile);
                loadImage();
            }
        } else if (resultCode == CutOut.CUTOUT_ACTIVITY_RESULT_ERROR_CODE) {
            Toast.makeText(this, CutOut.getError(data).getMessage()+" Not Selected!!!", Toast.LENGTH_SHORT).show();
        } else {
            // Any other result, including a cancelled picker, only shows a toast and changes
            // nothing.
            Toast.makeText(this, "Not Selected!!!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Finds the bounding box of every pixel whose alpha is above 0 and crops to it. Example: in a
     * 100x100 bitmap whose only visible pixels are at (10,20) and (30,50), the result is 21x31
     * taken from (10,20). Starting the minimums at width and height and the maximums at -1 means
     * an all-transparent bitmap leaves max below min, and null is returned. Each pixel is read
     * with getPixel, so the time grows with width times height.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap)
    {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for(int y = 0; y < sourceBitmap.getHeight(); y++)
        {
            for(int x = 0; x < sourceBitmap.getWidth(); x++)
            {
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if(alpha > 0)   // pixel is not 100% transparent
                {
                    if(x < minX)
                        minX = x;
                    if(x > maxX)
                        maxX = x;
                    if(y < minY)
                        minY = y;
                    if(y > maxY)
                        maxY = y;
                }
            }
        }
        if((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }
    /**
     * Opens the URI through the content resolver, and the try-with-resources closes the stream. A
     * missing stream or an IOException gives null, and decodeStream can also give null for data it
     * can't decode.
     */
    public Bitmap getBitmapFromURI(Uri uri) {
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            if (inputStream == null) {
                return null;
            }
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            Log.e("Tag file", "File Note Found");
            return null;
        }
    }
    /**
     * Always writes to file_name.png inside a folder named temporary_holder3.png, so each call
     * overwrites the last and returns the same File. A write error is logged and gives null.
     */
    public File saveBitmapIntoSDCardImage(Bitmap finalBitmap) {
        File file=null;

        Environment.getExternalStorageDirectory().toString();
        File myDir = new File(Environment.getExternalStorageDirectory(), "temporary_holder3.png");

        // The return value is ignored; if the folder can't be made, opening the file fails and the
        // method returns null.
        myDir.mkdirs();


        file = new File(myDir, "file_name.png");

        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the alpha channel, so the transparent area of a cut-out survives; Android
            // ignores the quality value for PNG.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
    /**
     * Filtering is off, so pixels are picked by nearest neighbour rather than blended.
     */
    private Bitmap scaledBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }
    /**
     * Decodes image_path, reads its EXIF orientation, turns the bitmap upright for the 90, 180 and
     * 270 cases, scales it so the longer side is 960, and shows it. Other orientation values,
     * including mirrored ones, keep the decoded bitmap as it is.
     */
    private void loadImage() {
        decodedBitmap = BitmapFactory.decodeFile(image_path);
        System.out.print("S URI " + image_path);
        ExifInterface exif = null;
        try {

            if (image_path != null) {
                exif = new ExifInterface(image_path);
                System.out.print("S URI2 " + image_path);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = 0;
        if (exif != null) {
            try {
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        originalImage = decodedBitmap;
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
                break;
        }
        // Defaults used only when there is no bitmap, in which case the size computed from them is
        // never applied.
        int h = 720, w = 700;
        try {
            if (originalImage != null) {
                w = originalImage.getWidth();
                h = originalImage.getHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fit the longer side to 960 while keeping the aspect ratio
        int height = 960;
        int width = 960;
        // Example: 4000x3000 becomes 960x720 (3000*960/4000); 3000x4000 becomes 720x960. A square
        // takes the else branch and stays 960x960.
        if (w > h) {
            height = ((h * height) / w);
        } else {
            width = ((w * width) / h);
        }
        if (originalImage != null) {
            originalImage = scaledBitmap(originalImage, width, height);
        }
        // The gallery fallback is shown as decoded, without EXIF rotation or the 960 scaling.
        if (originalImage == null)
            originalImage = BitmapUtils.getBitmapFromGallery(this, imageUri, 900, 900);
        if (originalImage != null) {
            ivImage.setImageBitmap( originalImage);
            // Both copies are mutable ARGB_8888 bitmaps, separate from the shown originalImage.
            filteredImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
            finalImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
        }
    }
    /**
     * Looks up the MediaStore DATA column for the URI. A SecurityException falls back to the URI's
     * own path, and an empty cursor leaves the result null. Any other exception leads to a second
     * query filtered by _ID, using the text after the colon in the last path segment (for
     * "image:42" that is "42"), with the URI's path as the answer when no row comes back.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String result = null;
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(contentUri, projection, null, null, null);
            } catch (SecurityException exception) {
                exception.printStackTrace();
                result = contentUri.getPath();
            }
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(column_index);
            }
            if (cursor != null) {
                cursor.close();
            }
            System.out.print("STRING PATH  " + result);
        } catch (Exception e) {
            e.printStackTrace();
            String wholeID = contentUri.getLastPathSegment();
            String id = wholeID.split(":")[1];
            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";
            try (Cursor cursor = getContentResolver().
                    query(contentUri, column, sel, new String[]{id}, null)) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    result = cursor.getString(columnIndex);
                } else {
                    result = contentUri.getPath();
                }
            }
        }
        return result;
    }

    /**
     * Sets visibility first, because the bitmap written here is whatever frameLayout draws right
     * now.
     */
    private void saveImage(boolean isSaveAsPNG) {
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.VISIBLE);
        rlChild.setVisibility(View.INVISIBLE);
        rlMain.setVisibility(View.VISIBLE);
        // A PNG hides the background; a JPEG after it shows it again.
        ivBlurBackground.setVisibility(isSaveAsPNG ? View.INVISIBLE : View.VISIBLE);
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            String root = Environment.getExternalStorageDirectory().toString();
            // Output goes to a folder named after the app's name string, directly under the
            // external storage root.
            String pictureDirection = "/" + getString(R.string.app_name);
            File myDir = new File(root, pictureDirection);
            if (!myDir.exists()) {
                if (!myDir.mkdirs()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, "Folder is not created, Please try again!!!", Toast.LENGTH_SHORT).show();
                }
            }

            // Month, day, two-digit year, 12-hour hour, minutes and seconds, so two saves within
            // the same second get the same name.
            CharSequence format = DateFormat.format("MMddyyhhmmss", new Date().getTime());
            String imageName = isSaveAsPNG ? format + ".png" : format + ".jpg";
            final File file = new File(myDir, imageName);
            progressBar.setVisibility(View.GONE);
            // The bitmap has frameLayout's current size, and draw renders its visible children, so
            // a hidden background comes out transparent in a PNG.
            Bitmap bitmap = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            frameLayout.draw(canvas);
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // Quality 99 matters only for JPEG; PNG ignores it.
                bitmap.compress(isSaveAsPNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 99, outputStream);
                outputStream.flush();

                // The popup gets the path string for its preview, and the File for the
                // FileProvider shares.
                onButtonShowPopupWindowClick(llBackgroundImg, file.toString(), file);
                Uri uri = Uri.fromFile(file);
                // Asks the media scanner to index the new file so that gallery apps can list it.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(scanIntent);
                Toast toast = Toast.makeText(this, "Successfully Saved!!!.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast toast = Toast.makeText(this, "Saving Failed!!.Please Try Again!!!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        } else {
            progressBar.setVisibility(View.GONE);
            Toast toast = Toast.makeText(this, "Select Storage Phone Memory!!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    /**
     * The dialog can't be dismissed by tapping outside it or pressing back, so one of its two
     * options has to be chosen. txtNB saves a JPEG and txtTB a PNG; each shows an ad before saving
     * and closes the dialog afterwards.
     */
    public void selectSaveImageDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dailog_save_image_option, null);

        TextView txtNB = dialogView.findViewById(R.id.txtNB);
        TextView txtTB = dialogView.findViewById(R.id.txtTB);

        alert.setView(dialogView);
        alert.setCancelable(false);
        final AlertDialog dialog = alert.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        txtNB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookAds.showAdd();
                saveImage(false);
                dialog.dismiss();
            }
        });
        txtTB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookAds.showAdd();
                saveImage(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens a full-screen, focusable popup that previews the saved file and offers share targets.
     * The view only supplies a window to attach to.
     */
    public void onButtonShowPopupWindowClick(View view, String fileName, File file) {
        // Inflate the save-image layout
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.activity_save_image, null);
        ImageView ivBack, ivHome;
        ivBack = popupView.findViewById(R.id.ivPBack);
        ivHome = (ImageView) popupView.findViewById(R.id.ivHome);
        CircleImageView profile_image = popupView.findViewById(R.id.profile_image);
        ImageView iv_whatsapp = popupView.findViewById(R.id.iv_whatsapp);
        ImageView iv_facebook = popupView.findViewById(R.id.iv_facebook);
        ImageView iv_instagram = popupView.findViewById(R.id.iv_instagram);
        ImageView iv_share_other = popupView.findViewById(R.id.iv_share_other);

        // Creating the PopupWindow
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Show the saved image

        profile_image.setImageBitmap(BitmapFactory.decodeFile(fileName));

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home removes the cut-out temp file and restarts MainActivity in a cleared task,
                // so this screen leaves the back stack.
                popupWindow.dismiss();
                deleteTempFile();
                Intent mainActIntent = new Intent(BackgroudEraserActivity.this, MainActivity.class);
                mainActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainActIntent);
            }
        });
        iv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share sends a FileProvider content URI built under the app's authority
                // string, and the read grant lets the receiving app open it.
                Intent waIntent = new Intent(Intent.ACTION_SEND);
                waIntent.setType("image/*");
                waIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", file));
                waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    waIntent.setPackage("com.whatsapp");
                    startActivity(waIntent);
                } catch (Exception e) {
                    Toast.makeText(BackgroudEraserActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        iv_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first package is tried; if starting it throws, the same intent is sent again
                // with a second package, and a toast appears only when both fail.
                boolean facebookAppFound = false;

                Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                facebookIntent.setType("image/*");
                facebookIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", file));
                facebookIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    facebookIntent.setPackage("com.facebook.katana");
                    startActivity(facebookIntent);
                    facebookAppFound = true;
                } catch (Exception e) {
                }
                // Fall back to Facebook Lite when the main app is not available
                if (!facebookAppFound) {
                    try {
                        facebookIntent.setPackage("com.facebook.lite");
                        startActivity(facebookIntent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        iv_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInstagram(file);
            }
        });
        iv_share_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser lets the user pick any app that accepts an image share.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", file));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });
    }

    private void shareInstagram(File file) {
        if (getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (!extension.equalsIgnoreCase("") && mimetype != null)
                myIntent.setType(mimetype);
            else {
                myIntent.setType("image/*");
            }
            myIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", file));
            myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            myIntent.setPackage("com.instagram.android");
            startActivity(myIntent);

        } else {
            Toast.makeText(getApplicationContext(), "Instagram have not been installed.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * This path is the folder and file name that saveBitmapIntoSDCardImage writes. Only the file
     * is deleted; its folder stays.
     */
    private void deleteTempFile() {
        // Find the temporary image file and delete it
        File tempImage = new File(Environment.getExternalStorageDirectory(), "/temporary_holder3.png/file_name.png");
        // check if the image file exists on the sd card
        if (tempImage.exists()) {
            tempImage.delete();
        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteTempFile();
                        Intent i = new Intent(BackgroudEraserActivity.this, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
