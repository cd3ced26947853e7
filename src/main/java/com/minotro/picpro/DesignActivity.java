/*
 * Hosts a photo-framing editor. It loads a photo, shows it under a frame drawable chosen by
 * helper.FRAGMENT_NUMBER and helper.DESIGN_POSITION, and offers crop, cut-out, filters, sliders,
 * drawing, overlays, stickers, text and a meme box; it then renders the frame container to a JPEG
 * and offers sharing. Every new photo source (launch intent, gallery pick, crop, cut-out) ends in
 * loadImage. loadImage rebuilds the shared bitmaps originalImage, filteredImage and finalImage and
 * the blurred background. Fragments call back through the listener interfaces this activity
 * implements. The tool buttons show one panel at a time inside rlChild, and stickers and text
 * items are tracked in mViews and in frameLayout.
 */
package com.minotro.picpro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.agilie.RotatableAutofitEditText;
import com.facebook.ads.InterstitialAd;
import com.github.gabrielbb.cutout.CutOut;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.minotro.picpro.FacebookAds.FacebookAds;
import com.minotro.picpro.fragment.BrushViewCircleFragment;
import com.minotro.picpro.fragment.ColorFragment;
import com.minotro.picpro.fragment.OverlayFragment;
import com.minotro.picpro.fragment.TextFragment;
import com.minotro.picpro.helper.BitmapUtils;
import com.minotro.picpro.helper.BlurBuilder;
import com.minotro.picpro.helper.MultiTouchListener;
import com.minotro.picpro.helper.OnTouch;
import com.minotro.picpro.helper.helper;
import com.minotro.picpro.sticker.CustomTextView;
import com.minotro.picpro.sticker.DrawView;
import com.minotro.picpro.sticker.StickerView;
import com.yalantis.ucrop.UCrop;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements six listener interfaces so the color, overlay, filter list, slider and text fragments
 * can call straight back into this activity. Each fragment receives this instance through the
 * setListener or setColorListener call made in onCreate or setupViewPager.
 */
public class DesignActivity extends AppCompatActivity implements View.OnClickListener, ColorFragment.ColorFragmentListener, OverlayFragment.OverlayFragmentListener,
        FiltersListFragment.FiltersListFragmentListener, EditImageFragment.EditImageFragmentListener, TextFragment.EditTextFragmentListener {


    public RelativeLayout rlChild, rlText;
    public LinearLayout llTextImg, llEffectImg, llDraw;
    /**
     * rlChild holds the tool panels rlText, rlDraw, rlOverlay, rlEffect and rlBgColor. Each tool
     * case in onClick hides rlMain and the other panels and shows rlChild with its own panel;
     * ibHideChild reverses that and shows rlMain again.
     */
    public RelativeLayout rlTop, rlMain, rlDraw, rlOverlay, rlEffect, rlBgColor;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Both fragments are created in setupViewPager. resetControls checks editImageFragment for
     * null, while the effects button calls filtersListFragment directly, so setupViewPager must
     * have run first.
     */
    EditImageFragment editImageFragment;
    FiltersListFragment filtersListFragment;
    public LinearLayout llCropImg, llChangeImg, llOverlayImg, llStickerImg, llMemeImg, llErasImg;
    /**
     * frameLayout is the composition that saveImage renders: drawView, stickers and text items are
     * added to it at runtime on top of its layout children.
     */
    private FrameLayout frmForText, frameLayout, frmForOverlay, frmForDraw, frmForColor;
    private ImageView ivImage, ivImageFrame, ivImageFrame2, ivImageBackground, ivImageOverlay, ivDraw, ivBack, ivDone;
    private ImageButton ibHideChild;
    private ProgressBar progressBar;
    /**
     * Shown and hidden by the meme button; hiding it also clears its text and resets the hint.
     */
    private RotatableAutofitEditText memeEditText;
    /**
     * File path that loadImage decodes. It is set from the launch intent, a gallery pick, the
     * fixed crop output or the saved cut-out PNG.
     */
    private String image_path;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Frame category, read once when the activity is constructed. Values 1 to 7 pick one of the
     * drawable arrays below in onCreate, and 3 and 5 also pick a back drawable in loadImage; any
     * other value sets no frame from these arrays.
     */
    private int frament_no = helper.FRAGMENT_NUMBER;
    private TextFragment textFragment;
    private OverlayFragment overlayFragment;
    /**
     * Frame drawables for category 1. helper.DESIGN_POSITION indexes this array and the others, so
     * it must be below the chosen array's length (9 here), or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    int[] birthday_id = {R.drawable.birthday_frame1, R.drawable.birthday_frame9, R.drawable.birthday_frame7, R.drawable.birthday_frame10, R.drawable.birthday_frame5, R.drawable.birthday_frame3, R.drawable.birthday_frame4, R.drawable.birthday_frame6, R.drawable.birthday_frame8};
    /**
     * Source URI handed to uCrop, CutOut and the BitmapUtils fallback in loadImage. A gallery pick
     * or a cut-out result replaces it.
     */
    private Uri imageUri;
    private static final String TAG = ImageEditingActivity.class.getSimpleName();
    private ColorFragment colorFragment;
    public static final String IMAGE_NAME = "dog.jpg";
    int[] cartoon_id = {R.drawable.cartoon_frame1, R.drawable.cartoon_frame2, R.drawable.cartoon_frame3, R.drawable.cartoon_frame4, R.drawable.cartoon_frame5, R.drawable.cartoon_frame6, R.drawable.cartoon_frame7, R.drawable.cartoon_frame8, R.drawable.cartoon_frame9, R.drawable.cartoon_frame10, R.drawable.cartoon_frame11, R.drawable.cartoon_frame12, R.drawable.cartoon_frame13, R.drawable.cartoon_frame14, R.drawable.cartoon_frame15, R.drawable.cartoon_frame16};
    int[] phone_id = {R.drawable.phone_frame1, R.drawable.phone_frame2, R.drawable.phone_frame3, R.drawable.phone_frame4, R.drawable.phone_frame5, R.drawable.phone_frame6};
    /**
     * Back drawables paired by index with phone_id; both hold 6 entries. For category 3, loadImage
     * cuts the matching one out of the blurred background.
     */
    int[] phone_id_back = {R.drawable.phone_frame_back1, R.drawable.phone_frame_back2, R.drawable.phone_frame_back3, R.drawable.phone_frame_back4, R.drawable.phone_frame_back5, R.drawable.phone_frame_back6};
    int[] festival_id = {R.drawable.festival_frame1, R.drawable.festival_frame2, R.drawable.festival_frame3, R.drawable.festival_frame4, R.drawable.festival_frame5, R.drawable.festival_frame6, R.drawable.festival_frame7, R.drawable.festival_frame8, R.drawable.festival_frame9, R.drawable.festival_frame10, R.drawable.festival_frame11, R.drawable.festival_frame12, R.drawable.festival_frame13, R.drawable.festival_frame14, R.drawable.festival_frame15, R.drawable.festival_frame16, R.drawable.festival_frame17};
    int[] shape_id = {R.drawable.shape_frame1, R.drawable.shape_frame2, R.drawable.shape_frame3, R.drawable.shape_frame4, R.drawable.shape_frame5, R.drawable.shape_frame6, R.drawable.shape_frame7};
    /**
     * Back drawables paired by index with shape_id; both hold 7 entries. They are used the same
     * way for category 5.
     */
    int[] shape_id_back = {R.drawable.shape_frame_back1, R.drawable.shape_frame_back2, R.drawable.shape_frame_back3, R.drawable.shape_frame_back4, R.drawable.shape_frame_back5, R.drawable.shape_frame_back6, R.drawable.shape_frame_back7};
    int[] design_frame_id = {R.drawable.design_frame1, R.drawable.design_frame2, R.drawable.design_frame3, R.drawable.design_frame4, R.drawable.design_frame5, R.drawable.design_frame6};
    int[] xmas_id = {R.drawable.xmas_frame1, R.drawable.xmas_frame2, R.drawable.xmas_frame3, R.drawable.xmas_frame4, R.drawable.xmas_frame5, R.drawable.xmas_frame6};
    /**
     * Freehand layer created in onCreate and added to frameLayout. It stays disabled except while
     * the draw panel is open.
     */
    DrawView drawView;


    private CustomTextView mCurrentTextView;
    /**
     * Stickers and text items in the order they were added or brought to top. The delete callbacks
     * remove an item here and from frameLayout together, so the two stay in step.
     */
    private ArrayList<View> mViews;
    InterstitialAd interstitialAd;
    /**
     * Ad helper built in onCreate; onLoadToShow is called there once and showAdd on every press of
     * the done button.
     */
    FacebookAds facebookAds;


    static {
        // Loads the native library that the photofilters Filter and sub-filters run on. Being in a
        // static block, it loads once per process, before any instance can call processFilter.
        System.loadLibrary("NativeImageProcessor");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_design);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar ran on the line above.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        facebookAds = new FacebookAds(this);

        ivImage = findViewById(R.id.ivImage);
        ivImageFrame = findViewById(R.id.ivImageFrame);
        ivImageFrame2 = findViewById(R.id.ivImageFrame2);
        ivImageBackground = findViewById(R.id.ivImageBackground);
        ivImageOverlay = findViewById(R.id.ivImageOverlay);
        ivDraw = findViewById(R.id.ivDraw);
        ivBack = findViewById(R.id.ivBack);
        ivDone = findViewById(R.id.ivDone);
        ibHideChild = findViewById(R.id.ibHideChild);
        progressBar = findViewById(R.id.progressBar);

        llChangeImg = findViewById(R.id.llChangeImg);
        llCropImg = findViewById(R.id.llCropImg);
        llErasImg = findViewById(R.id.llErasImg);
        llOverlayImg = findViewById(R.id.llOverlayImg);
        llDraw = findViewById(R.id.llDraw);
        llEffectImg = findViewById(R.id.llEffectImg);
        llTextImg = findViewById(R.id.llTextImg);
        llStickerImg = findViewById(R.id.llStickerImg);
        llMemeImg = findViewById(R.id.llMemeImg);

        rlTop = findViewById(R.id.rlTop);
        rlMain = findViewById(R.id.rlMain);
        rlChild = findViewById(R.id.rlChild);
        rlDraw = findViewById(R.id.rlDraw);
        rlBgColor = findViewById(R.id.rlBgColor);
        rlOverlay = findViewById(R.id.rlOverlay);
        rlEffect = findViewById(R.id.rlEffect);
        rlText = findViewById(R.id.rlText);
        frmForText = findViewById(R.id.frmForText);
        frameLayout = findViewById(R.id.frameLayout);
        frmForOverlay = findViewById(R.id.frmForOverlay);
        frmForDraw = findViewById(R.id.frmForDraw);
        frmForColor = findViewById(R.id.frmForColor);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        memeEditText = findViewById(R.id.memeEditText);


        // The extra is expected to be a URI string; it is parsed and then resolved to a file path,
        // because loadImage decodes from a path. Without the extra nothing is loaded and
        // originalImage stays null until a photo is picked; the effects button needs it to be set.
        image_path = getIntent().getStringExtra("IMAGE_PATH");

        if (image_path != null) {
            imageUri = Uri.parse(image_path);
            image_path = getRealPathFromURI(imageUri);
            Log.e("FIRST", "" + image_path);
            loadImage();
        }
        // Only the front frame is set here. Categories 3 and 5 get their back layer later in
        // loadImage, because that layer is built from the blurred photo.
        switch (frament_no) {
            case 1:
                ivImageFrame.setImageResource(birthday_id[helper.DESIGN_POSITION]);
                break;
            case 2:
                ivImageFrame.setImageResource(cartoon_id[helper.DESIGN_POSITION]);
                break;
            case 3:
                ivImageFrame.setImageResource(phone_id[helper.DESIGN_POSITION]);
                break;
            case 4:
                ivImageFrame.setImageResource(festival_id[helper.DESIGN_POSITION]);
                break;
            case 5:
                ivImageFrame.setImageResource(shape_id[helper.DESIGN_POSITION]);
                break;
            case 6:
                ivImageFrame.setImageResource(design_frame_id[helper.DESIGN_POSITION]);
                break;
            case 7:
                ivImageFrame.setImageResource(xmas_id[helper.DESIGN_POSITION]);
                break;
        }

        mViews = new ArrayList<View>();

        // The photo's touch listener is given onTouch, the same border-clearing callback the rlTop
        // handler uses.
        ivImage.setOnTouchListener(new MultiTouchListener(onTouch));
        // Returns false, so after the edit borders are cleared the touch still reaches other
        // handlers.
        rlTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouch.removeBorder();
                return false;
            }
        });

        // The text, overlay and color fragments are created once and reused every time their panel
        // opens, whereas the brush fragment is rebuilt on each opening of the draw panel.
        textFragment = new TextFragment();
        textFragment.setListener(this);
        overlayFragment = new OverlayFragment();
        overlayFragment.setListener(this);
        colorFragment = new ColorFragment();
        colorFragment.setColorListener(this);

        llChangeImg.setOnClickListener(this);
        llCropImg.setOnClickListener(this);
        llErasImg.setOnClickListener(this);
        llOverlayImg.setOnClickListener(this);
        llDraw.setOnClickListener(this);
        llEffectImg.setOnClickListener(this);
        llTextImg.setOnClickListener(this);
        llStickerImg.setOnClickListener(this);
        llMemeImg.setOnClickListener(this);
        ibHideChild.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivDone.setOnClickListener(this);
        // The adapter is attached before setupWithViewPager so the tabs can read their titles from
        // it.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        facebookAds.onLoadToShow();
        // Created disabled, so it ignores strokes until the draw button enables it.
        drawView = new DrawView(this);
        drawView.setEnabled(false);


        // While a stroke is in progress, the draw panel and the tool area fade to alpha 0 over 100
        // ms with linear timing; when it ends they fade back to full alpha.
        drawView.Touching(new DrawView.isTouch() {
            @Override
            public void isTouching(boolean istouch) {
                if (istouch) {
                    rlDraw.animate().alpha(0f).setInterpolator(new LinearInterpolator()).setDuration(100).start();
                    rlChild.animate().alpha(0f).setInterpolator(new LinearInterpolator()).setDuration(100).start();
                } else {
                    rlDraw.animate().alpha(1f).setInterpolator(new LinearInterpolator()).setDuration(100).start();
                    rlChild.animate().alpha(1f).setInterpolator(new LinearInterpolator()).setDuration(100).start();
                }
            }
        });

        // Added after the layout's own children, so it draws above them; stickers and text items
        // added later draw above it.
        frameLayout.addView(drawView);

    }

    /**
     * Most recent blurred background. loadImage reads it right after calling blurImage to build
     * the category 3 and 5 back layer.
     */
    Bitmap blurBmp;

    /**
     * Stores the blur in blurBmp before showing it, because loadImage reuses that field; blurR is
     * passed through unchanged to BlurBuilder.
     */
    public void blurImage(Bitmap bitmap, float blurR) {
        blurBmp = BlurBuilder.blur(DesignActivity.this, bitmap, blurR);
        ivImageBackground.setImageBitmap(blurBmp);
    }


    /**
     * Returns a copy of bmp with the frame's opaque pixels punched out. DST_OUT keeps the
     * destination only where the source is transparent, scaling its alpha by one minus the source
     * alpha. A frame pixel with alpha 255 gives a fully transparent result pixel, alpha 0 keeps
     * the bmp pixel, and alpha 128 roughly halves its opacity.
     */
    public Bitmap frameOverlay(Bitmap bmp, Bitmap frame) {

        // result takes bmp's size and config, so bmp's own rescale below keeps its size; only
        // frame is stretched to match, and its aspect ratio is not kept.
        Bitmap result = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());

        bmp = scaledBitmap(bmp, result.getWidth(), result.getHeight());
        frame = scaledBitmap(frame, result.getWidth(), result.getHeight());

        Canvas mCanvas = new Canvas(result);

        mCanvas.drawColor(Color.TRANSPARENT);
        mCanvas.drawBitmap(bmp, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mCanvas.drawBitmap(frame, 0, 0, paint);

        return result;
    }

    /**
     * The false flag turns off bilinear filtering, so the scaled pixels are sampled without
     * smoothing.
     */
    private Bitmap scaledBitmap(Bitmap frame, int w, int h) {
        return Bitmap.createScaledBitmap(frame, w, h, false);
    }


    /**
     * Nothing needs doing when a slider drag starts, because each change callback already rebuilds
     * the preview.
     */
    @Override
    public void onEditStarted() {

    }

    /**
     * Dispatches every tool button. Panel buttons switch the visible panel, while crop, cut-out,
     * gallery and sticker start other screens whose results return through onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llChangeImg:
                // Request code 100 is matched in onActivityResult, which loads the picked image
                // and clears cutOutImage.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 100);
                break;
            case R.id.llCropImg:
                // uCrop writes its output to this fixed file at the external storage root.
                // onActivityResult later loads from this same path, and deleteTempFile removes it
                // when leaving.
                Uri destinationUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temporary_holder.JPEG"));
                UCrop uCrop = UCrop.of(imageUri, destinationUri);
                uCrop.withOptions(getUcropOptions());
                // Started with uCrop's own request code, UCrop.REQUEST_CROP, which
                // onActivityResult checks for.
                uCrop.start(DesignActivity.this);
                break;
            case R.id.llErasImg:
                // The cut-out screen works on the current imageUri; its result comes back under
                // CutOut.CUTOUT_ACTIVITY_REQUEST_CODE.
                CutOut.activity()
                        .src(imageUri)
                        .bordered()
                        .noCrop()
                        .start(DesignActivity.this);
                break;
            case R.id.llEffectImg:

                // Each panel case follows the same pattern: hide rlMain and every other panel,
                // then show rlChild together with its own panel.
                rlMain.setVisibility(View.INVISIBLE);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlDraw.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlEffect.setVisibility(View.VISIBLE);

                // finalImage is recycled and then all three working bitmaps are rebuilt as mutable
                // ARGB_8888 copies of originalImage. This drops any earlier filter or slider
                // result, so the effect tools start from the current photo. originalImage and
                // finalImage must already be non-null, which holds once loadImage has produced a
                // photo.
                finalImage.recycle();
                originalImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
                filteredImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
                finalImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
                ivImage.setImageBitmap(originalImage);
                // Filter thumbnails are regenerated from the current photo each time this panel
                // opens.
                filtersListFragment.prepareThumbnail(originalImage, DesignActivity.this);
                break;
            case R.id.llTextImg:

                rlMain.setVisibility(View.INVISIBLE);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlDraw.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlText.setVisibility(View.VISIBLE);

                FragmentTransaction ftText = getSupportFragmentManager().beginTransaction();
                // replace swaps in the same textFragment instance each time, so its state carries
                // over between visits.
                ftText.replace(R.id.frmForText, textFragment);
                ftText.commit();
                break;
            case R.id.llDraw:

                rlMain.setVisibility(View.INVISIBLE);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);

                rlChild.setVisibility(View.VISIBLE);
                rlDraw.setVisibility(View.VISIBLE);
                // drawView only accepts strokes while enabled; ibHideChild disables it again.
                drawView.setEnabled(true);
                FragmentTransaction ftDraw = getSupportFragmentManager().beginTransaction();
                // A new brush fragment is built on every opening, seeded with drawView's current
                // colour, alpha, stroke width and touch point so it shows the live settings. Its
                // listener pushes each change, undo and redo straight back into drawView.
                BrushViewCircleFragment brushViewCircleFragment = new BrushViewCircleFragment(drawView.getStorkColor(), drawView.getStorkAlpha(), drawView.getStorkWidth(), drawView.getTouchX(), drawView.getTouchY());
                brushViewCircleFragment.SetBrushListener(new BrushViewCircleFragment.BrushChangedListener() {
                    @Override
                    public void getDrawView(int size, int alpha, int color, int touchX, int touchY) {
                        drawView.colorChanged(color);
                        drawView.sizeChange(size);
                        drawView.alphaChange(alpha);
                        drawView.setTouchX(touchX);
                        drawView.setTouchY(touchY);
                    }

                    @Override
                    public void onUndoClick() {
                        drawView.onClickUndo();
                    }

                    @Override
                    public void onRedoClick() {
                        drawView.onClickRedo();
                    }
                });
                ftDraw.replace(R.id.frmForDraw, brushViewCircleFragment);
                ftDraw.commit();
                break;
            case R.id.llOverlayImg:

                rlMain.setVisibility(View.INVISIBLE);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlDraw.setVisibility(View.INVISIBLE);

                rlChild.setVisibility(View.VISIBLE);
                rlOverlay.setVisibility(View.VISIBLE);
                FragmentTransaction ftOverlay = getSupportFragmentManager().beginTransaction();
                // Like the text panel, this replaces in the one overlayFragment instance created
                // in onCreate.
                ftOverlay.replace(R.id.frmForOverlay, overlayFragment);
                ftOverlay.commit();

                break;
            case R.id.llStickerImg:

                // Request code 401 returns to onActivityResult, which reads the chosen drawable id
                // from helper.STICKER_IMG rather than from the result intent.
                Intent stickerIntent = new Intent(DesignActivity.this, StickerTabbedActivity.class);
                startActivityForResult(stickerIntent, 401);

                break;
            case R.id.llMemeImg:
                // memeToggleCount starts at 1, so the first tap makes it 2 (even) and shows the
                // editor. The second tap makes it 3 (odd), clears the text, resets the hint and
                // hides it with GONE, and the pattern repeats.
                memeToggleCount++;
                if (memeToggleCount % 2 == 0) {
                    memeEditText.setVisibility(View.VISIBLE);
                } else {
                    memeEditText.setText("");
                    memeEditText.setHint("write here");
                    memeEditText.setVisibility(View.GONE);

                }
                break;
            case R.id.ibHideChild:
                // Closing the tool area disables drawing, hides every panel and returns to rlMain.
                drawView.setEnabled(false);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlDraw.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);

                rlMain.setVisibility(View.VISIBLE);
                break;
            case R.id.ivBack:
                // Routed through onBackPressed, so the back icon shows the same exit confirmation
                // as the system back key.
                onBackPressed();
                break;
            case R.id.ivDone:
                // The shared counter is incremented and logged before the ad helper is called;
                // saveImage runs right after, on the same tap.
                helper.INTERTITIALS_COUNT = helper.INTERTITIALS_COUNT + 1;
                facebookAds.showAdd();
                Log.e("INTERSTITIAL_COUNT", "" + helper.INTERTITIALS_COUNT);

                saveImage();
                break;
        }
    }


    /**
     * Returns a new bitmap rotated clockwise on screen by angle degrees. createBitmap recomputes
     * the bounds, so at 90 or 270 an 800x600 source becomes 600x800; the true flag smooths the
     * resampling.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);

    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Requests 100 and 401 come from the gallery pick and the sticker screen started in
        // onClick. Any result that is not OK and not a crop or cut-out error only shows a toast.
        if (resultCode == RESULT_OK) {
            // Gallery pick: the new photo is not a cut-out, so the flag is cleared and the
            // background blur will be taken from the photo itself.
            if (requestCode == 100) {
                cutOutImage = false;
                imageUri = data.getData();
                image_path = getRealPathFromURI(imageUri);
                loadImage();
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // resultUri is only logged. The image is loaded from the fixed destination file
                // given when the crop started, and cutOutImage keeps its previous value.
                Uri resultUri = UCrop.getOutput(data);
                Log.e("URICROP1", "" + resultUri);
                image_path = "" + Environment.getExternalStorageDirectory() + "/temporary_holder" + ".JPEG";
                Log.e("URICROP2", "" + image_path);
                loadImage();

            } else if (requestCode == 401) {
                // The sticker screen leaves the chosen drawable id in helper.STICKER_IMG, which
                // becomes a new StickerView.
                getSticker(helper.STICKER_IMG);
            } else if (requestCode == CutOut.CUTOUT_ACTIVITY_REQUEST_CODE) {
                // The cut-out arrives as a URI. It is decoded and saved as a PNG so loadImage can
                // decode it from a path, and PNG keeps the transparent areas. The previous
                // originalImage is kept in oldOriginalBitmap so the blurred background still shows
                // the whole photo and not the cut-out.
                imageUri = CutOut.getUri(data);
                Bitmap bitmap = getBitmapFromURI(getApplicationContext(), imageUri);
                image_path = String.valueOf(saveBitmapIntoSDCardImage(getApplicationContext(), bitmap));
                oldOriginalBitmap = originalImage;
                cutOutImage = true;
                loadImage();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
        } else if (resultCode == CutOut.CUTOUT_ACTIVITY_RESULT_ERROR_CODE) {
            // The cut-out error's message is put in front of the toast text.
            Exception exception = CutOut.getError(data);
            Toast.makeText(this, exception.getMessage() + " Not Selected!!!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Not Selected!!!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the URI through the content resolver and decodes it at full size. It returns null when
     * the stream cannot be opened, when closing it throws, or when BitmapFactory cannot decode the
     * data; try-with-resources closes the stream in every case.
     */
    public Bitmap getBitmapFromURI(Context context, Uri uri) {
        InputStream input = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            Log.e("Tag file", "File Note Found");
        }
        if (input == null) {
            return null;
        }
        try (InputStream in = input) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes finalBitmap as a PNG named file_name.png inside a directory named
     * temporary_holder3.png at the external storage root, creating that directory first. Every
     * call writes to the same path and overwrites the earlier file.
     */
    public File saveBitmapIntoSDCardImage(Context context, Bitmap finalBitmap) {

        String root = Environment.getExternalStorageDirectory().toString();

        File myDir = new File(root, "temporary_holder3.png");
        myDir.mkdirs();

        String fname = "file" + "_" + "name.png";
        File file = new File(myDir, fname);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 90 has no effect. Null is returned when
            // writing threw.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Tab order follows the addFragment calls: filters first, edit second. Both fragments are kept
     * in fields so the effects button and resetControls can reach them.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        filtersListFragment = new FiltersListFragment();
        filtersListFragment.setListener(this);

        editImageFragment = new EditImageFragment();
        editImageFragment.setListener(this);

        adapter.addFragment(filtersListFragment, getString(R.string.tab_filters));
        adapter.addFragment(editImageFragment, getString(R.string.tab_edit));

        viewPager.setAdapter(adapter);
    }

    /**
     * Resets the sliders first, then applies the filter to a fresh copy of originalImage, so
     * filters never stack: picking two filters in a row shows only the second.
     */
    @Override
    public void onFilterSelected(Filter filter) {
        resetControls();
        filteredImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
        this.ivImage.setImageBitmap(filter.processFilter(filteredImage));
        // The slider previews start from filteredImage, the filtered photo, rather than from the
        // original; finalImage is its unadjusted copy until then.
        finalImage = filteredImage.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * On Brightness changed
     */
    @Override
    public void onBrightnessChanged(final int brightness) {
        // The preview is filteredImage with the current values of all three sliders, built from
        // a fresh copy each time, so dragging the slider never accumulates.
        brightnessFinal = brightness;
        onEditCompleted();
    }

    /**
     * On Saturation changed
     */
    @Override
    public void onSaturationChanged(final float saturation) {
        // Saturation and contrast are rebuilt the same way as brightness; 1.0 is the value
        // resetControls restores for both.
        saturationFinal = saturation;
        onEditCompleted();
    }

    /**
     * On Contrast changed
     */
    @Override
    public void onContrastChanged(final float contrast) {
        contrastFinal = contrast;
        onEditCompleted();
    }

    /**
     * On Edit completed
     */
    @Override
    public void onEditCompleted() {
        // once the editing is done i.e seekbar is drag is completed,
        // apply the values on to filtered image
        final Bitmap bitmap = filteredImage.copy(Bitmap.Config.ARGB_8888, true);

        // Sub-filters run in the order they are added (brightness, then contrast, then
        // saturation), all on the copy, so filteredImage stays unchanged as the base for the next
        // slider move.
        Filter myFilter = new Filter();
        myFilter.addSubFilter(new BrightnessSubFilter(brightnessFinal));
        myFilter.addSubFilter(new ContrastSubFilter(contrastFinal));
        myFilter.addSubFilter(new SaturationSubfilter(saturationFinal));
        finalImage = myFilter.processFilter(bitmap);
        ivImage.setImageBitmap(finalImage);
    }

    /**
     * Working bitmaps: originalImage is the loaded photo after rotation and scaling, filteredImage
     * is the base after the chosen filter, and finalImage is the current preview.
     * oldOriginalBitmap is the photo from before a cut-out and is used only for the blur.
     */
    Bitmap finalImage, filteredImage, originalImage, oldOriginalBitmap;
    /**
     * Neutral slider values that resetControls restores: brightness 0, and 1.0 for the saturation
     * and contrast factors.
     */
    int brightnessFinal = 0;
    float saturationFinal = 1.0f;
    float contrastFinal = 1.0f;

    /**
     * Resets the slider UI through the fragment when it exists, then the stored values, so the
     * next onEditCompleted rebuilds with neutral settings.
     */
    private void resetControls() {
        if (editImageFragment != null) {
            editImageFragment.resetControls();
        }
        brightnessFinal = 0;
        saturationFinal = 1.0f;
        contrastFinal = 1.0f;

    }


    @Override
    public void getOverlay(int overlayID) {
        // overlay_icon0 acts as the no-overlay choice: the view is only made fully transparent and
        // keeps its previous drawable. Any other id is shown at 30% opacity over the photo.
        if (overlayID == R.drawable.overlay_icon0) {
            ivImageOverlay.setAlpha(0f);
        } else {
            ivImageOverlay.setImageResource(overlayID);
            ivImageOverlay.setAlpha(0.3f);
        }
    }

    /**
     * Makes the background view visible and sets the colour as its background, which is drawn
     * behind whatever image that view holds.
     */
    @Override
    public void getColorData(int color) {
        ivImageBackground.setVisibility(View.VISIBLE);
        ivImageBackground.setBackgroundColor(color);
    }

    /**
     * Creates a sticker from a drawable id, adds it on top of frameLayout and to mViews, and makes
     * it the current edit target. Its callbacks keep the list and the layout in step on delete and
     * move the edit state on tap.
     */
    public void getSticker(int stickerId) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(stickerId);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removes the sticker from both mViews and frameLayout so the two stay consistent.
                mViews.remove(stickerView);
                frameLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Relies on mCurrentView being non-null; setCurrentEdit assigned it when the first
                // sticker was added, and no code here clears it.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews; a sticker already last returns early.
                // With [A, B, C], onTop(A) removes index 0 and appends it, giving [B, C, A]. Only
                // the list order changes here; frameLayout's child order is left as it is.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(stickerView, layoutParams);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Called by TextFragment when text entry is done. It closes the tool area and turns the static
     * TextFragment.textBitmap into a movable CustomTextView item in frameLayout.
     */
    @Override
    public void onTextEditCompleted() {

        rlBgColor.setVisibility(View.INVISIBLE);
        rlOverlay.setVisibility(View.INVISIBLE);
        rlChild.setVisibility(View.INVISIBLE);
        rlEffect.setVisibility(View.INVISIBLE);
        rlText.setVisibility(View.INVISIBLE);

        rlMain.setVisibility(View.VISIBLE);
        final CustomTextView stickerTextView = new CustomTextView(getApplicationContext());
        // The bitmap is read from a static field of TextFragment, so that field must already hold
        // the rendered text when this callback runs.
        stickerTextView.setBitmap(TextFragment.textBitmap);
        FrameLayout.LayoutParams layoutParams=
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);


        // Added at the end of frameLayout, so the new text item draws above the existing children.
        frameLayout.addView(stickerTextView,layoutParams);
        mViews.add(stickerTextView);
        stickerTextView.setInEdit(true);
        // Besides marking the new item, setCurrentEditForText takes the previous text item out of
        // edit mode.
        setCurrentEditForText(stickerTextView);
        // The text item's callbacks mirror the sticker ones, but they track mCurrentTextView
        // instead of mCurrentView.
        stickerTextView.setOperationListener(new CustomTextView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerTextView);
                frameLayout.removeView(stickerTextView);
            }

            @Override
            public void onEdit(CustomTextView stickerView) {
                // Relies on mCurrentTextView being non-null; setCurrentEditForText assigned it a
                // few lines above.
                mCurrentTextView.setInEdit(false);
                mCurrentTextView = stickerView;
                mCurrentTextView.setInEdit(true);
            }

            @Override
            public void onTop(CustomTextView stickerTextView) {
                // Same move-to-end of mViews as the sticker version; [A, B] becomes [B, A] for
                // onTop(A).
                int position = mViews.indexOf(stickerTextView);
                if (position == mViews.size() - 1) {
                    return;
                }
                CustomTextView textTemp = (CustomTextView) mViews.remove(position);
                mViews.add(mViews.size(), textTemp);
            }
        });

    }


    /**
     * Sticker currently in edit mode. It is tracked apart from mCurrentTextView, so one sticker
     * and one text item can both be in edit mode at once.
     */
    private StickerView mCurrentView;
    /**
     * Takes the previous sticker out of edit mode before marking the new one, so through this path
     * only one sticker is in edit at a time.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Same switch as setCurrentEdit, but for text items.
     */
    private void setCurrentEditForText(CustomTextView stickerView) {
        if (mCurrentTextView != null) {
            mCurrentTextView.setInEdit(false);
        }
        mCurrentTextView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * True after a cut-out result. loadImage then blurs oldOriginalBitmap rather than the new,
     * partly transparent photo; only a gallery pick sets it back to false.
     */
    boolean cutOutImage = false;
    /**
     * Intermediate result of loadImage, taken before EXIF rotation and scaling.
     */
    Bitmap decodedBitmap;

    /**
     * Decodes image_path, applies EXIF rotation, scales the longer side to 900 px, and falls back
     * to BitmapUtils with imageUri when nothing was decoded. It then rebuilds the working bitmaps,
     * the blurred background and, for categories 3 and 5, the back frame layer. Any earlier filter
     * or slider edit is replaced.
     */
    @SuppressWarnings("deprecation")
    private void loadImage() {

        try {
            // If decoding throws an exception, the file is decoded again with inSampleSize 8,
            // which keeps one pixel in eight along each side: a 4000x3000 file decodes to 500x375.
            decodedBitmap = BitmapFactory.decodeFile(image_path);
        } catch (Exception e) {
            e.printStackTrace();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            decodedBitmap = BitmapFactory.decodeFile(image_path, options);

        }

        Log.e("S URI", "" + image_path);

        // EXIF orientation is read from the same path. If the file cannot be opened, ei stays null
        // and rotation stays 0, which goes to the default case.
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(image_path);
            Log.e("S URI2", "" + image_path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int rotation = 0;

        if (ei != null) {
            try {
                rotation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        originalImage = decodedBitmap;

        // Only the three pure rotations are corrected. Mirrored and transposed orientations,
        // undefined, and 0 leave the bitmap as decoded.
        switch (rotation) {
            case ExifInterface.ORIENTATION_NORMAL:
                originalImage = decodedBitmap;
                Log.e("ROTATION", "0");
                break;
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
            default:
                originalImage = decodedBitmap;
                Log.e("ROTATION", "1");
                break;
        }


        // These defaults take effect only when originalImage is null, and then the scale step
        // below is skipped, so they do not reach any bitmap.
        int newWidth = 700;
        int newHeight = 720;

        try {
            int h = newHeight;
            int w = newWidth;
            if (originalImage != null) {
                h = originalImage.getHeight();
                w = originalImage.getWidth();
            }

            newWidth = w;
            newHeight = h;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // scale so that the longer side becomes 900 px
        if (newWidth > newHeight) {
            // Integer division truncates: a 1600x1200 photo becomes 900x675, and 1200x1600 takes
            // the else branch to 675x900. A square photo also takes the else branch and becomes
            // 900x900, and photos smaller than 900 px are scaled up.
            newHeight = newHeight * 900 / newWidth;
            newWidth = 900;
        } else {
            newWidth = newWidth * 900 / newHeight;
            newHeight = 900;
        }

        if (originalImage != null)
            originalImage = Bitmap.createScaledBitmap(originalImage, newWidth, newHeight, false);

        // Reached only when no bitmap came from the path; BitmapUtils receives the source URI and
        // a 900 by 900 bound.
        if (originalImage == null) {
            try {
                originalImage = BitmapUtils.getBitmapFromGallery(this, imageUri, 900, 900);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (originalImage != null) {

            ivImage.setImageBitmap(originalImage);
            // Fresh mutable copies, so later filters and sliders never write into originalImage.
            filteredImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
            finalImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);

            // A cut-out photo is mostly transparent, so the background is blurred from the photo
            // kept before the cut-out.
            if (!cutOutImage) {
                blurImage(originalImage, 7.5f);
            } else {
                blurImage(oldOriginalBitmap, 7.5f);
            }

            // blurBmp was set just above by blurImage. For categories 3 and 5, the matching back
            // drawable's opaque parts are cut out of the blurred photo and the result goes to
            // ivImageFrame2; other categories leave ivImageFrame2 unchanged.
            switch (frament_no) {
                case 3:
                    ivImageFrame2.setImageBitmap(frameOverlay(blurBmp, BitmapFactory.decodeResource(getResources(), phone_id_back[helper.DESIGN_POSITION])));
                    break;
                case 5:
                    ivImageFrame2.setImageBitmap(frameOverlay(blurBmp, BitmapFactory.decodeResource(getResources(), shape_id_back[helper.DESIGN_POSITION])));
                    break;
            }

        }
    }

    /**
     * Resolves a content URI to a file path through MediaStore's DATA column. If the query throws
     * SecurityException, the URI's own path is used. If the query succeeds but finds no row, the
     * result is null. The second lookup after the catch runs only when the first block threw
     * another exception, for example when getColumnIndexOrThrow finds no DATA column.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public String getRealPathFromURI(Uri uri) {
        String filePath = "";
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;

            try {
                cursor = getContentResolver().query(uri, projection, null, null, null);
                // Set to null after a successful query, so a cursor without a row makes this
                // method return null.
                filePath = null;
            } catch (SecurityException e) {
                e.printStackTrace();
                filePath = uri.getPath();
            }

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    filePath = cursor.getString(column_index);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            System.out.print("STRING PATH  " + filePath);

            return filePath;
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Fallback for URIs whose last segment holds a type and an id separated by a colon: a
        // segment of image:42 gives the selection _id=42. A segment without a colon makes the
        // index 1 access throw, and that exception reaches the caller.
        String wholeID = uri.getLastPathSegment();
        String id = wholeID.split(":")[1];
        String sel = MediaStore.Images.Media._ID + "=" + id;
        String[] column = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(uri,
                column, sel, null, null)) {
            // When this second query finds no row, the URI's own path is returned.
            if (cursor != null && cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndex(column[0]));
            } else {
                filePath = uri.getPath();
            }
        }
        return filePath;
    }


    /**
     * Renders frameLayout at its current on-screen size into an ARGB bitmap and writes it as a
     * JPEG at quality 99 to a folder named after the app at the external storage root. It then
     * shows the share popup and asks the media scanner to index the file.
     */
    private void saveImage() {

        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.VISIBLE);
        rlChild.setVisibility(View.INVISIBLE);
        rlMain.setVisibility(View.VISIBLE);

        // The current sticker and text item are taken out of edit mode before frameLayout is drawn
        // below.
        if (mCurrentTextView != null) {
            mCurrentTextView.setInEdit(false);
        }
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            File mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString(), "/" + getString(R.string.app_name));

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                // A failed mkdirs only shows a toast and execution continues; if the folder is
                // still missing, opening the output stream below throws and the failure toast is
                // shown.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(DesignActivity.this, "Folder is not created,,Please try again!!!", Toast.LENGTH_SHORT).show();
            }

            // The file name is month, day, two-digit year, 12-hour hour, minute and second,
            // followed by .jpg.
            CharSequence now = DateFormat.format("MMddyyhhmmss", new Date().getTime());
            String fileName = now + ".jpg";

            File file = new File(mediaStorageDir, fileName);
            progressBar.setVisibility(View.GONE);
            // frameLayout must already be laid out, because createBitmap throws
            // IllegalArgumentException for a zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // draw renders frameLayout with all its children (the photo layers, drawView, stickers
            // and text) as currently placed on screen.
            frameLayout.draw(canvas);

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // JPEG has no alpha channel, so the saved image is flattened.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 99, out);
                out.flush();
                out.close();
                // The popup opens only after the file is flushed and closed, because it decodes
                // that file for its preview.
                onButtonShowPopupWindowClick(llOverlayImg, file.toString());

                // The scanner broadcast asks the system to add the new file to the media store.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                sendBroadcast(intent);


                Toast toast = Toast.makeText(DesignActivity.this, "Successfully Saved!!!.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast toast = Toast.makeText(DesignActivity.this, "Saving Failed!!.Please Try Again!!!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        } else {
            progressBar.setVisibility(View.GONE);
            Toast toast = Toast.makeText(DesignActivity.this, "Select Storage Phone Memory!!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }


    }

    /**
     * Crop output is JPEG at quality 90. The crop screen takes its widget, toolbar, status bar and
     * frame colours from the app theme, and free-style cropping lets the user change the aspect
     * ratio.
     */
    private UCrop.Options getUcropOptions() {
        UCrop.Options options = new UCrop.Options();

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);

        options.setActiveWidgetColor(fetchAccentColor());
        options.setToolbarColor(fetchPrimaryColor());
        options.setStatusBarColor(fetchPrimaryDarkColor());
        options.setCropFrameColor(fetchAccentColor());

        options.setFreeStyleCropEnabled(true);
        return options;
    }

    /**
     * Resolves colorAccent from the activity theme; getColor returns the default 0 when no colour
     * is found. The TypedArray is recycled because obtainStyledAttributes hands out pooled
     * instances.
     */
    private int fetchAccentColor() {
        TypedValue typedValue = new TypedValue();
        TypedArray a = obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent});
        int color = a.getColor(0, 0);

        a.recycle();

        return color;
    }

    /**
     * Same theme lookup as fetchAccentColor, for colorPrimary.
     */
    private int fetchPrimaryColor() {
        TypedValue typedValue = new TypedValue();

        TypedArray a = obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimary});
        int color = a.getColor(0, 0);

        a.recycle();

        return color;
    }

    /**
     * Same theme lookup as fetchAccentColor, for colorPrimaryDark.
     */
    private int fetchPrimaryDarkColor() {
        TypedValue typedValue = new TypedValue();

        TypedArray a = obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimaryDark});
        int color = a.getColor(0, 0);

        a.recycle();

        return color;
    }

    /**
     * Shows a full-screen popup for the saved file at ig_path, with a preview decoded from that
     * file and buttons to close, go home or share. Each share path wraps the file in a
     * FileProvider content URI under the app's authority and grants read permission, so the
     * receiving app can open it.
     */
    public void onButtonShowPopupWindowClick(View view, final String ig_path) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.activity_save_image, null);

        ImageView ivPBack = popupView.findViewById(R.id.ivPBack);
        ImageView ivHome = popupView.findViewById(R.id.ivHome);
        CircleImageView profileImage = popupView.findViewById(R.id.profile_image);
        ImageView iv_whatsapp = popupView.findViewById(R.id.iv_whatsapp);
        ImageView iv_facebook = popupView.findViewById(R.id.iv_facebook);
        ImageView iv_instagram = popupView.findViewById(R.id.iv_instagram);
        ImageView iv_share_other = popupView.findViewById(R.id.iv_share_other);

        // The final true makes the popup focusable, so it takes key input and the back key
        // dismisses it.
        PopupWindow popWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // show the popup centered on the screen
        popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // The preview is decoded from the saved JPEG at full size.
        profileImage.setImageBitmap(BitmapFactory.decodeFile(ig_path));

        ivPBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });

        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home dismisses the popup, deletes the temporary crop files and starts
                // MainActivity in a new, cleared task, which finishes this activity and the rest
                // of the back stack.
                popWindow.dismiss();
                deleteTempFile();
                Intent intent = new Intent(DesignActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        iv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setPackage sends the intent to one app only; if that app is absent,
                // startActivity throws and the catch shows the toast.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", new File(ig_path)));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } catch (Exception ex) {
                    Toast.makeText(DesignActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        iv_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", new File(ig_path)));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Records whether the first target package failed, so the same intent can be
                // retried with a second package.
                boolean facebookAppMissing;
                try {
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                    facebookAppMissing = false;
                } catch (Exception ex) {
                    facebookAppMissing = true;
                }
                // fall back to Facebook Lite when the main app is missing
                if (facebookAppMissing) {
                    try {
                        shareIntent.setPackage("com.facebook.lite");
                        startActivity(shareIntent);
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        iv_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File sharefile = new File(ig_path);
                // Delegated to shareInstagram, which checks that the target app is installed
                // before building the intent.
                shareInstagram(sharefile);
            }
        });
        iv_share_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser lets the user pick any app that accepts an image stream.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", new File(ig_path)));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });
    }

    private void shareInstagram(File file) {
        PackageManager packageManager = getPackageManager();

        if (packageManager.getLaunchIntentForPackage("com.instagram.android") != null) {
            Intent share = new Intent(Intent.ACTION_SEND);
            Uri uri = Uri.fromFile(file);
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type = mime.getMimeTypeFromExtension(extension);
            if (!extension.equalsIgnoreCase("") && type != null) {
                share.setType(type);
            } else {
                share.setType("image/*");
            }
            uri = FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", file);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setPackage("com.instagram.android");
            startActivity(share);
        } else {
            Toast.makeText(getApplicationContext(), "Instagram have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Deletes two fixed files at the external storage root when present: the crop output named in
     * the crop button case, and temporary_holder3.JPEG.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void deleteTempFile() {
        File tempfile = new File(Environment.getExternalStorageDirectory(), "/temporary_holder.JPEG");
        if (tempfile.exists()) {
            tempfile.delete();
        }
        File tempfile1 = new File(Environment.getExternalStorageDirectory(), "/temporary_holder3.JPEG");
        if (tempfile1.exists()) {
            tempfile1.delete();
        }
    }

    /**
     * Counts taps on the meme button; an even count shows the meme editor and an odd count hides
     * it.
     */
    int memeToggleCount = 1;

    /**
     * Back always asks for confirmation, and setCancelable(false) keeps the dialog from closing on
     * back. Yes deletes the temp files and starts TabbedActivity in a new cleared task, which
     * finishes this one; No only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteTempFile();
                        Intent intent = new Intent(DesignActivity.this, TabbedActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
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

    /**
     * Holds the fragments and their tab titles in two lists that addFragment fills together, so
     * index i of one matches index i of the other. FragmentPagerAdapter keeps created fragments in
     * the FragmentManager, so getItem runs only the first time a position is needed.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // A position beyond the added fragments throws IndexOutOfBoundsException; getCount
            // limits the pager to valid positions.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Shared callback that takes the current sticker and the current text item out of edit mode.
     * Both null checks cover the case where nothing has been added yet.
     */
    OnTouch onTouch = new OnTouch() {
        @Override
        public void removeBorder() {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            if (mCurrentTextView != null) {
                mCurrentTextView.setInEdit(false);
            }
        }
    };


}
