/*
 * Runs a collage editor: photos sit in collage slots, and the user crops or filters the selected
 * slot and layers stickers, text, drawing, overlay, frame and background color on top, then saves
 * the framed area as a JPEG. Slot photos live in the static lists gBitmap and gUri, which are kept
 * index-aligned, and the gallery handlers also index them by a view's position in gViews. Tool
 * buttons go through onClick, which swaps the bottom panels and loads the matching fragment;
 * fragments answer through the listener methods here, and crop and sticker results come back
 * through onActivityResult. Stickers, text items and gallery images share one in-edit selection,
 * set by the setCurrentEdit methods and cleared by onTouch. Saving draws frameLayout into a
 * bitmap, writes it to external storage and opens a share popup.
 */
package com.minotro.picpro;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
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
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.minotro.picpro.FacebookAds.FacebookAds;
import com.minotro.picpro.fragment.BrushViewCircleFragment;
import com.minotro.picpro.fragment.CollageFragment;
import com.minotro.picpro.fragment.CollageFragmentTwo;
import com.minotro.picpro.fragment.ColorFragment;
import com.minotro.picpro.fragment.FrameFragment;
import com.minotro.picpro.fragment.OverlayFragment;
import com.minotro.picpro.fragment.TextFragment;
import com.minotro.picpro.helper.MultiTouchListener;
import com.minotro.picpro.helper.OnCropClickListener;
import com.minotro.picpro.helper.OnEffectClickListener;
import com.minotro.picpro.helper.OnTouch;
import com.minotro.picpro.helper.WaitForGarbageCollector;
import com.minotro.picpro.helper.helper;
import com.minotro.picpro.sticker.CustomTextView;
import com.minotro.picpro.sticker.DrawView;
import com.minotro.picpro.sticker.GalleryImageView;
import com.minotro.picpro.sticker.StickerView;
import com.yalantis.ucrop.UCrop;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity implements each fragment's listener interface, and onCreate and setupViewPager
 * register it with setListener or setColorListener, so every tool fragment reports its choices
 * back through the overridden methods below.
 */
public class CustomCollageActivity extends AppCompatActivity implements View.OnClickListener, ColorFragment.ColorFragmentListener, OverlayFragment.OverlayFragmentListener, FiltersListFragment.FiltersListFragmentListener, EditImageFragment.EditImageFragmentListener, TextFragment.EditTextFragmentListener, FrameFragment.FrameFragmentListener, CollageFragment.CollageFragmentListener {

    static {
        // Loads the native library that the photofilters Filter and subfilter classes call into;
        // it runs once, when the class is first loaded, so it is in place before any filter is
        // processed.
        System.loadLibrary("NativeImageProcessor");
    }

    public static final String IMAGE_NAME = "dog.jpg";
    private static final String TAG = ImageEditingActivity.class.getSimpleName();
    public LinearLayout llCropImg, llBackgroundImg, llOverlayImg, llEffectImg, llDraw, llTextImg, llStickerImg, llFrameImg, llCollageImg, llMemeImg;
    public RelativeLayout rlFrame, rlOverlay, rlEffect, rlText, rlTop, rlChild, rlMain, rlBgColor, rlCollage, rlDraw;
    /**
     * Holds the latest filtered or slider-adjusted bitmap; onFilterSelected and onEditCompleted
     * write it just before calling effectClickListener.onEffectClick, so it is already current
     * when that callback runs.
     */
    public static Bitmap eft_bitmap;
    FacebookAds facebookAds;
    InterstitialAd interstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics;
    Bitmap originalImage, finalImage, filteredImage, decodedBitmap;
    FiltersListFragment filtersListFragment;
    EditImageFragment editImageFragment;
    TabLayout tabLayout;
    ViewPager viewPager;
    DrawView drawView;
    private ImageView ivImageFrame, ivDraw, ivImageOverlay, ivImage, ivImageBackground, ivBack, ivDone;
    private ImageButton ibHideChild;
    private RotatableAutofitEditText memeEditText;
    private ProgressBar progressBar;
    private CollageFragment collageFragment;
    private FrameLayout frmImage, frameLayout, frmForText, frmForFrame, frmForColor, frmForOverlay, frmForDraw, frmForCollage, fmofClg;
    private TextFragment textFragment;
    private CollageFragmentTwo collageFragmentTwo;
    private int effect = 0;
    private ColorFragment colorFragment;
    private FrameFragment frameFragment;
    /**
     * gPosition is the index of the slot being worked on in gBitmap and gUri; oldPosition
     * remembers which slot the effects panel was opened for, so a change of selection can close
     * that panel.
     */
    private int gPosition = 0, oldPosition = 0;
    private OverlayFragment overlayFragment;
    private CustomTextView mCurrentTextView;
    private GalleryImageView mCurrentgalleryImageView;
    /**
     * mViews keeps the stickers and text items laid over frameLayout; gViews keeps the gallery
     * image views in frmImage, in the same order as their entries in gBitmap and gUri.
     */
    private ArrayList<View> mViews, gViews;
    private StickerView mCurrentView;
    /**
     * Static and shared by index: slot i's bitmap is gBitmap.get(i) and its source Uri is
     * gUri.get(i). onCreate replaces both with new empty lists each time this activity is created.
     */
    public static ArrayList<Bitmap> gBitmap;
    public static ArrayList<Uri> gUri;
    /**
     * Neutral slider values: brightness 0 and contrast and saturation 1.0 leave a photo unchanged,
     * and resetControls returns to them whenever a new filter is chosen.
     */
    int brightnessFinal = 0;
    float saturationFinal = 1.0f, contrastFinal = 1.0f;
    /**
     * Both listeners stay null until setActivityListener is called, and the crop result and the
     * filter and slider callbacks call them without a null check.
     */
    private OnCropClickListener cropClickListener;
    private OnEffectClickListener effectClickListener;
    private String image_path;
    private Uri imageUri;
    private LinearLayout llofClg2;
    private LinearLayout ll1, llofClg, ll2, ll3, ll4, ll5, ll6;
    /**
     * Starts at 1, so the first meme click makes it even and shows the text box.
     */
    private int memeToggleCount = 1;
    /**
     * Clears the in-edit state of the current sticker, text item and gallery image together, so no
     * item keeps its edit border after a touch elsewhere.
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
            if (mCurrentgalleryImageView != null) {
                mCurrentgalleryImageView.setInEdit(false);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_collage);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        facebookAds = new FacebookAds(this);
        ivImage = findViewById(R.id.ivImage);
        ivImageFrame = findViewById(R.id.ivImageFrame);
        ivImageBackground = findViewById(R.id.ivImageBackground);
        ivImageOverlay = findViewById(R.id.ivImageOverlay);
        ivDraw = findViewById(R.id.ivDraw);
        ivBack = findViewById(R.id.ivBack);
        ivDone = findViewById(R.id.ivDone);
        ibHideChild = findViewById(R.id.ibHideChild);
        progressBar = findViewById(R.id.progressBar);
        llCropImg = findViewById(R.id.llCropImg);
        llBackgroundImg = findViewById(R.id.llBackgroundImg);
        llOverlayImg = findViewById(R.id.llOverlayImg);
        llDraw = findViewById(R.id.llDraw);
        llEffectImg = findViewById(R.id.llEffectImg);
        llTextImg = findViewById(R.id.llTextImg);
        llStickerImg = findViewById(R.id.llStickerImg);
        llFrameImg = findViewById(R.id.llFrameImg);
        llMemeImg = findViewById(R.id.llMemeImg);
        llCollageImg = findViewById(R.id.llCollageImg);
        rlTop = findViewById(R.id.rlTop);
        rlMain = findViewById(R.id.rlMain);
        rlChild = findViewById(R.id.rlChild);
        rlBgColor = findViewById(R.id.rlBgColor);
        rlOverlay = findViewById(R.id.rlOverlay);
        rlDraw = findViewById(R.id.rlDraw);
        rlEffect = findViewById(R.id.rlEffect);
        rlText = findViewById(R.id.rlText);
        rlFrame = findViewById(R.id.rlFrame);
        rlCollage = findViewById(R.id.rlCollage);
        frmForText = findViewById(R.id.frmForText);
        frmImage = findViewById(R.id.frmImage);
        frmForFrame = findViewById(R.id.frmForFrame);
        frameLayout = findViewById(R.id.frameLayout);
        frmForOverlay = findViewById(R.id.frmForOverlay);
        frmForDraw = findViewById(R.id.frmForDraw);
        frmForColor = findViewById(R.id.frmForColor);
        frmForCollage = findViewById(R.id.frmForCollage);
        fmofClg = findViewById(R.id.fmofClg);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        memeEditText = findViewById(R.id.memeEditText);

        mViews = new ArrayList<>();
        gViews = new ArrayList<>();
        gBitmap = new ArrayList<>();
        gUri = new ArrayList<>();
        // The lists start empty again, so the first pick pads them again.
        helper.ONLY_ONCE = 0;

        // When an image is passed in, it becomes slot 0: its Uri goes into gUri and the bitmap
        // decoded from its resolved file path goes into gBitmap, before any collage fragment
        // exists.
        image_path = getIntent().getStringExtra("IMAGE_PATH");
        if (image_path != null)
        {
            imageUri = Uri.parse(image_path);
            image_path = getRealPathFromURI(imageUri);
            gUri.add(0, imageUri);
            // The file is decoded at full size here, without the EXIF rotation or 960 px scaling
            // that loadImage applies.
            gBitmap.add(0, BitmapFactory.decodeFile(image_path));

            collageFragmentTwo = new CollageFragmentTwo();
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The transaction is built now but only replaced and committed inside the Runnable
            // given to WaitForGarbageCollector, so slot 0 is already filled when
            // CollageFragmentTwo is committed.
            WaitForGarbageCollector.waitForGarbageCollector(new Runnable() {
                @Override
                public void run() {
                    fragmentTransaction.replace(R.id.fmofClg, collageFragmentTwo);
                    fragmentTransaction.commit();
                }
            });

        }

        // Touches on the base image are handled by MultiTouchListener, which receives onTouch so
        // it can clear the edit borders.
        ivImage.setOnTouchListener(new MultiTouchListener(onTouch));
        // Returning false leaves the touch event unconsumed, so it still reaches other handlers
        // after the borders are cleared.
        rlTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouch.removeBorder();
                return false;
            }
        });

        // Each tool fragment is created once here and reused, so onClick only swaps it back into
        // its container and whatever state the fragment object holds is kept between openings.
        textFragment = new TextFragment();
        textFragment.setListener(this);

        frameFragment = new FrameFragment();
        frameFragment.setListener(this);

        overlayFragment = new OverlayFragment();
        overlayFragment.setListener(this);

        colorFragment = new ColorFragment();
        colorFragment.setColorListener(this);

        collageFragment = new CollageFragment();
        collageFragment.setListener(this);


        llCropImg.setOnClickListener(this);
        llBackgroundImg.setOnClickListener(this);
        llOverlayImg.setOnClickListener(this);
        llDraw.setOnClickListener(this);
        llEffectImg.setOnClickListener(this);
        llTextImg.setOnClickListener(this);
        llStickerImg.setOnClickListener(this);
        llFrameImg.setOnClickListener(this);
        llMemeImg.setOnClickListener(this);
        llCollageImg.setOnClickListener(this);
        ibHideChild.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivDone.setOnClickListener(this);
        // The adapter has to be set on the ViewPager before setupWithViewPager, because the tabs
        // take their titles from the adapter's getPageTitle.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        // The drawing layer starts disabled; only the llDraw button enables it, and the hide-child
        // button disables it again.
        drawView = new DrawView(this);
        drawView.setEnabled(false);
        drawView.Touching(new DrawView.isTouch() {
            @Override
            public void isTouching(boolean touching) {
                if (touching) {
                    // While a finger is on the drawing, the draw and child panels fade to fully
                    // transparent in 100 ms so they do not hide the strokes, and they fade back to
                    // opaque on release.
                    rlDraw.animate().alpha(0f).setInterpolator(new LinearInterpolator()).setDuration(100).start();
                    rlChild.animate().alpha(0f).setInterpolator(new LinearInterpolator()).setDuration(100).start();
                } else {
                    rlDraw.animate().alpha(1f).setInterpolator(new LinearInterpolator()).setDuration(100).start();
                    rlChild.animate().alpha(1f).setInterpolator(new LinearInterpolator()).setDuration(100).start();
                }
            }
        });
        // Adding the drawing layer to frameLayout puts the strokes inside the area that saveImage
        // captures.
        frameLayout.addView(drawView);
    }

    /**
     * Supplies the crop and effect listeners; this has to happen before any crop result or filter
     * selection arrives, because those paths call the listeners directly.
     */
    public void setActivityListener(OnCropClickListener cropClickListener, OnEffectClickListener effectClickListener) {
        this.cropClickListener = cropClickListener;
        this.effectClickListener = effectClickListener;
    }

    @Override
    public void onClick(View view) {
        // Each tool case hides the other bottom panels, shows rlChild together with its own panel
        // and swaps its fragment into its container; effect is set to 1 only by the effects case,
        // and most other cases set it back to 0.
        switch (view.getId()) {
            // Closes whatever tool panel is open and returns to the main toolbar; it also stops
            // the drawing layer from taking touches and leaves effect mode.
            case R.id.ibHideChild:
                drawView.setEnabled(false);
                effect = 0;
                rlBgColor.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlFrame.setVisibility(View.INVISIBLE);
                rlCollage.setVisibility(View.INVISIBLE);
                rlMain.setVisibility(View.VISIBLE);
                break;

            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.ivDone:
                // INTERTITIALS_COUNT is a static counter on helper, so it keeps counting across
                // activities; it is raised before showAdd is called and before the image is saved.
                helper.INTERTITIALS_COUNT++;
                facebookAds.showAdd();
                Log.e("INTERTITIALS_COUNT", "" + helper.INTERTITIALS_COUNT);
                saveImage();
                break;

            case R.id.llCropImg:
                effect = 0;
                // findBMPosition supplies the selected slot index, and the check below accepts it
                // only if it names an existing entry in gBitmap and gUri.
                gPosition = CollageFragmentTwo.findBMPosition();

                // Accepts 0 up to size minus 1: with two photos, index 1 passes because 2 >= 2,
                // while index 2 or -1 shows the toast.
                if (gPosition >= 0 && gBitmap.size() >= gPosition + 1)
                {
                    // Each slot has its own crop file, as gUri keeps pointing at it after the crop.
                    Uri outputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temporary_holder" + gPosition + ".JPEG"));
                    UCrop.Options options = getUcropOptions();
                    // uCrop reads the slot's current Uri and writes the cropped JPEG to outputUri;
                    // the result returns to onActivityResult with UCrop.REQUEST_CROP.
                    UCrop.of(gUri.get(gPosition), outputUri).withOptions(options).start(this);
                }
                else
                {
                    Toast.makeText(this, "Please Select The Image", Toast.LENGTH_SHORT).show();
                }
                break;

            // Opens the background color panel; colorFragment's choice comes back through
            // getColorData.
            case R.id.llBackgroundImg:
                effect = 0;

                rlMain.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlFrame.setVisibility(View.INVISIBLE);
                rlCollage.setVisibility(View.INVISIBLE);
                rlDraw.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlBgColor.setVisibility(View.VISIBLE);

                FragmentTransaction ftColors = getSupportFragmentManager().beginTransaction();
                ftColors.replace(R.id.frmForColor, colorFragment);
                ftColors.commit();
                break;

            case R.id.llCollageImg:
                effect = 0;

                rlMain.setVisibility(View.INVISIBLE);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlFrame.setVisibility(View.INVISIBLE);
                rlDraw.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlCollage.setVisibility(View.VISIBLE);

                FragmentTransaction ftCollage = getSupportFragmentManager().beginTransaction();
                ftCollage.replace(R.id.frmForCollage, collageFragment);
                ftCollage.commit();
                break;

            case R.id.llEffectImg:
                // effect = 1 marks the effects panel as open; a gallery image's onEdit reads it to
                // close the panel when another slot is selected.
                effect = 1;
                gPosition = CollageFragmentTwo.findBMPosition();

                if (gPosition >= 0 && gBitmap.size() >= gPosition + 1)
                {
                    // Remembers the slot the effects are being prepared for, so a later selection
                    // of a different slot can be detected.
                    oldPosition = gPosition;

                    rlMain.setVisibility(View.INVISIBLE);
                    rlBgColor.setVisibility(View.INVISIBLE);
                    rlOverlay.setVisibility(View.INVISIBLE);
                    rlText.setVisibility(View.INVISIBLE);
                    rlFrame.setVisibility(View.INVISIBLE);
                    rlCollage.setVisibility(View.INVISIBLE);
                    rlDraw.setVisibility(View.INVISIBLE);
                    rlChild.setVisibility(View.VISIBLE);
                    rlEffect.setVisibility(View.VISIBLE);

                    // The previous finalImage is recycled before the fields are pointed at the
                    // newly selected slot's bitmap.
                    if (finalImage != null) {
                        finalImage.recycle();
                    }
                    originalImage = gBitmap.get(gPosition);
                    try {
                        // Filters work on a mutable ARGB_8888 copy, so the bitmap stored in
                        // gBitmap stays as it was; if the copy fails, originalImage is still the
                        // stored bitmap.
                        originalImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        filteredImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        filteredImage = originalImage;
                    }

                    try {
                        finalImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        finalImage = originalImage;
                    }
                    // Builds the filter thumbnails from the selected slot's bitmap, with this
                    // activity passed in alongside it.
                    filtersListFragment.prepareThumbnail(originalImage, this);
                }
                else
                {
                    Toast.makeText(this, "Please Select The Image", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.llDraw:
                rlMain.setVisibility(View.INVISIBLE);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlFrame.setVisibility(View.INVISIBLE);
                rlCollage.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlDraw.setVisibility(View.VISIBLE);
                // Only now does the drawing layer accept touches.
                drawView.setEnabled(true);
                FragmentTransaction ftDraw = getSupportFragmentManager().beginTransaction();
                // The brush fragment is created anew each time and seeded with the drawing layer's
                // current color, alpha, width and touch point, so its controls start from the
                // present brush.
                BrushViewCircleFragment brushViewCircleFragment = new BrushViewCircleFragment(drawView.getStorkColor(), drawView.getStorkAlpha(), drawView.getStorkWidth(), drawView.getTouchX(), drawView.getTouchY());

                brushViewCircleFragment.SetBrushListener(new BrushViewCircleFragment.BrushChangedListener() {

                    @Override
                    public void getDrawView(int stroke, int opacity, int color, int touchX, int touchY)
                    {
                        // The brush fragment reports every change, and each value is copied
                        // straight onto the drawing layer.
                        drawView.colorChanged(color);
                        drawView.sizeChange(stroke);
                        drawView.alphaChange(opacity);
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

            case R.id.llFrameImg:
                effect = 0;

                rlMain.setVisibility(View.INVISIBLE);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlCollage.setVisibility(View.INVISIBLE);
                rlDraw.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlFrame.setVisibility(View.VISIBLE);

                FragmentTransaction ftFrame = getSupportFragmentManager().beginTransaction();
                ftFrame.replace(R.id.frmForFrame, frameFragment);
                ftFrame.commit();
                break;

            case R.id.llOverlayImg:
                effect = 0;

                rlMain.setVisibility(View.INVISIBLE);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlFrame.setVisibility(View.INVISIBLE);
                rlCollage.setVisibility(View.INVISIBLE);
                rlDraw.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlOverlay.setVisibility(View.VISIBLE);

                FragmentTransaction ftOverlay = getSupportFragmentManager().beginTransaction();
                ftOverlay.replace(R.id.frmForOverlay, overlayFragment);
                ftOverlay.commit();
                break;

            case R.id.llMemeImg:
                effect = 0;

                // An odd count hides and an even count shows: 1 becomes 2 and the box appears; 2
                // becomes 3 and the box is cleared, given the hint again and hidden.
                memeToggleCount = memeToggleCount + 1;
                if (memeToggleCount % 2 == 0) {
                    memeEditText.setVisibility(View.VISIBLE);
                } else {
                    memeEditText.setText("");
                    memeEditText.setHint("write here");
                    memeEditText.setVisibility(View.GONE);
                }
                break;

            case R.id.llStickerImg:
                effect = 0;
                // Request code 401 marks the sticker picker; its result is read in
                // onActivityResult.
                startActivityForResult(new Intent(CustomCollageActivity.this, StickerTabbedActivity.class), 401);
                break;

            case R.id.llTextImg:
                effect = 0;

                rlMain.setVisibility(View.INVISIBLE);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlFrame.setVisibility(View.INVISIBLE);
                rlCollage.setVisibility(View.INVISIBLE);
                rlDraw.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlText.setVisibility(View.VISIBLE);

                FragmentTransaction ftText = getSupportFragmentManager().beginTransaction();
                ftText.replace(R.id.frmForText, textFragment);
                ftText.commit();
                break;

        }
    }

    /**
     * Closes the open tool panel and shows the main toolbar; a gallery image's onEdit calls it
     * when the effects panel belongs to a slot that is no longer selected.
     */
    private void changeEffect() {
        rlBgColor.setVisibility(View.INVISIBLE);
        rlOverlay.setVisibility(View.INVISIBLE);
        rlChild.setVisibility(View.INVISIBLE);
        rlEffect.setVisibility(View.INVISIBLE);
        rlText.setVisibility(View.INVISIBLE);
        rlFrame.setVisibility(View.INVISIBLE);
        rlCollage.setVisibility(View.INVISIBLE);
        rlMain.setVisibility(View.VISIBLE);
    }

    /**
     * Returns a new bitmap turned by angle degrees, with filtering on; for 90 degrees a 4000x3000
     * source becomes 3000x4000, and the source bitmap is left as it is.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Log.e("RESULT FROM ACTIVITY", "2");
            // On a crop, the output file's path is decoded at full size and the slot at gPosition
            // is replaced in both gUri and gBitmap, so the two lists stay aligned.
            if (requestCode == UCrop.REQUEST_CROP) {
                imageUri = UCrop.getOutput(data);
                image_path = imageUri.getPath();
                Log.e("URICROP2", "" + image_path);
                originalImage = BitmapFactory.decodeFile(image_path);
                // Removing and then adding at the same index replaces the entry: with [a, b, c]
                // and gPosition 1 the list becomes [a, crop, c].
                gUri.remove(gPosition);
                gUri.add(gPosition, imageUri);
                gBitmap.remove(gPosition);
                gBitmap.add(gPosition, originalImage);
                // The crop listener is called only after gBitmap already holds the cropped bitmap.
                cropClickListener.onCropClick();

            } else if (requestCode == 401) {
                // The sticker picker leaves its chosen image in helper.STICKER_IMG, which is read
                // here rather than from the returned Intent.
                getSticker(helper.STICKER_IMG);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        } else {
            // Any result other than RESULT_OK or uCrop's error, including a cancelled crop or
            // sticker pick, ends up here.
            Toast.makeText(this, "Not Selected!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The filter list and adjustment fragments are created here, rather than in onCreate, and hold
     * the activity as their listener; they are added in tab order, filters first and then edit.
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

    @Override
    public void onFilterSelected(Filter filter) {
        // A new filter clears the sliders and the stored adjustments first, so it starts
        // unadjusted.
        resetControls();
        // The filter runs on a fresh copy of originalImage, so the unfiltered bitmap stays
        // available when the next filter is picked.
        filteredImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
        eft_bitmap = filter.processFilter(filteredImage);
        // eft_bitmap is assigned before this call.
        effectClickListener.onEffectClick();
        try {
            // finalImage is the unadjusted filtered photo until a slider moves. Each slider
            // previews on a fresh copy of filteredImage.
            finalImage = filteredImage.copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBrightnessChanged(int brightness) {
        // Each slider previews filteredImage with all three stored values, through
        // onEditCompleted.
        brightnessFinal = brightness;
        onEditCompleted();
    }

    /**
     * Same as brightness: store the value, then rebuild the preview with all three stored values.
     */
    @Override
    public void onSaturationChanged(float saturation) {
        saturationFinal = saturation;
        onEditCompleted();
    }

    @Override
    public void onContrastChanged(float contrast) {
        contrastFinal = contrast;
        onEditCompleted();
    }

    @Override
    public void onEditStarted() {

    }

    @Override
    public void onEditCompleted() {
        // This rebuilds finalImage from the filtered image with all three stored adjustments,
        // applied in the order brightness, contrast, saturation. Neutral values (0, 1.0, 1.0)
        // leave the image unchanged by that step. The cell shows a copy, as finalImage is
        // recycled when the effects open again.
        Bitmap bitmap = filteredImage.copy(Bitmap.Config.ARGB_8888, true);
        // A new Filter is built on each call, with subfilters in the order brightness, contrast,
        // saturation.
        Filter myFilter = new Filter();
        myFilter.addSubFilter(new BrightnessSubFilter(brightnessFinal));
        myFilter.addSubFilter(new ContrastSubFilter(contrastFinal));
        myFilter.addSubFilter(new SaturationSubfilter(saturationFinal));
        finalImage = myFilter.processFilter(bitmap);
        eft_bitmap = finalImage.copy(Bitmap.Config.ARGB_8888, true);
        effectClickListener.onEffectClick();
    }

    /**
     * Resets the slider fragment, if present, and the three stored values to the neutral 0, 1.0
     * and 1.0.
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
        // overlay_icon0 is the "no overlay" choice and hides the overlay with alpha 0; any other
        // overlay is drawn at 30 percent opacity over the photo.
        if (overlayID == R.drawable.overlay_icon0) {
            ivImageOverlay.setAlpha(0.0f);
        } else {
            ivImageOverlay.setImageResource(overlayID);
            ivImageOverlay.setAlpha(0.3f);
        }
    }

    @Override
    public void getFrame(int frameID) {
        // overlay_icon0 also stands for "no frame" here; it sets the frame view to the transparent
        // color.
        if (frameID == R.drawable.overlay_icon0) {
            ivImageFrame.setImageResource(R.color.transparent);
        } else {
            ivImageFrame.setImageResource(frameID);
        }
    }

    @Override
    public void getColorData(int color) {
        // The background view is made visible at the first color choice, and each later choice
        // only changes its color.
        ivImageBackground.setVisibility(View.VISIBLE);
        ivImageBackground.setBackgroundColor(color);
    }

    @Override
    public void getCollage(int frameNo) {
        // The chosen layout number is stored on helper before a fresh CollageFragmentTwo is
        // created and committed, so it is already there when the new fragment is committed.
        helper.COLLAGE_POSITION = frameNo;

        collageFragmentTwo = new CollageFragmentTwo();
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        WaitForGarbageCollector.waitForGarbageCollector(new Runnable() {
            @Override
            public void run() {
                fragmentTransaction.replace(R.id.fmofClg, collageFragmentTwo);
                fragmentTransaction.commit();

            }
        });
    }

    /**
     * Adds a sticker over frameLayout, records it in mViews and makes it the only item in edit;
     * its listener handles delete, selection and bring-to-top.
     */
    public void getSticker(int stickerID) {
        final StickerView stickerView = new StickerView(CustomCollageActivity.this);
        stickerView.setImageResource(stickerID);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                frameLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (mCurrentTextView != null) {
                    mCurrentTextView.setInEdit(false);
                }
                if (mCurrentgalleryImageView != null) {
                    mCurrentgalleryImageView.setInEdit(false);
                }
                // No null check is needed here: getSticker calls setCurrentEdit for each sticker
                // it adds, so mCurrentView is set once any sticker exists.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);

            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews: [A, B, C] with A on top becomes [B, C,
                // A]; a sticker already last is left alone. Only the list order changes here, not
                // frameLayout's child order.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Stickers go into frameLayout, so saveImage captures them.
        frameLayout.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);


    }

    /**
     * Adds a movable photo to frmImage and appends its view, bitmap and the current imageUri field
     * to gViews, gBitmap and gUri, so all three share one index.
     */
    public void addGalleryImage(Bitmap image) {
        final GalleryImageView galleryImageView = new GalleryImageView(this);
        galleryImageView.setBitmap(image);
        galleryImageView.setOperationListener(new GalleryImageView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // The index is read from gViews before removal and used for gBitmap and gUri,
                // which works only while the three lists stay aligned.
                int position = gViews.indexOf(galleryImageView);
                gViews.remove(galleryImageView);
                frmImage.removeView(galleryImageView);
                gBitmap.remove(position);
                gUri.remove(position);
            }

            @Override
            public void onEdit(GalleryImageView galleryImageView) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (mCurrentTextView != null) {
                    mCurrentTextView.setInEdit(false);
                }
                // mCurrentgalleryImageView is set by setCurrentEditForGallery when each gallery
                // image is added, so it is not null here.
                mCurrentgalleryImageView.setInEdit(false);
                mCurrentgalleryImageView = galleryImageView;
                mCurrentgalleryImageView.setInEdit(true);
                // The selected slot becomes this view's index in gViews, which is the index used
                // for gBitmap and gUri.
                gPosition = gViews.indexOf(mCurrentgalleryImageView);

                // If the effects panel was opened for another slot, it is closed so its previews
                // do not apply to the wrong photo; selecting the same slot again leaves it open.
                if (effect == 1 && oldPosition != gPosition) {
                    oldPosition = gPosition;
                    changeEffect();
                }
                Log.e("GPOSITION", "" + gPosition);
            }

            @Override
            public void onTop(GalleryImageView galleryImageView) {
                int position = gViews.indexOf(galleryImageView);
                Log.e("ONTOPPP", "ONTOP");
                if (position == gViews.size() - 1) {
                    return;
                }

                // All three lists move the same entry to the end, so indices stay matched: with
                // [a, b, c] and position 0 each list becomes [b, c, a].
                gBitmap.add(gBitmap.remove(position));
                gUri.add(gUri.remove(position));

                GalleryImageView imageTemp = (GalleryImageView) gViews.remove(position);
                gViews.add(gViews.size(), imageTemp);

            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        frmImage.addView(galleryImageView, params);
        // gViews, gBitmap and gUri all grow at the end here, so the new view's index in gViews
        // matches its bitmap's and its Uri's index.
        gViews.add(galleryImageView);
        gBitmap.add(image);
        gUri.add(imageUri);
        setCurrentEditForGallery(galleryImageView);

    }

    /**
     * Closes the text panel, then turns the bitmap TextFragment left in its static textBitmap into
     * a movable text item in frameLayout and makes it the only item in edit.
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
        // TextFragment.textBitmap is static and is read when this callback runs.
        stickerTextView.setBitmap(TextFragment.textBitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        frameLayout.addView(stickerTextView, params);
        mViews.add(stickerTextView);
        stickerTextView.setInEdit(true);
        setCurrentEditForText(stickerTextView);
        stickerTextView.setOperationListener(new CustomTextView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerTextView);
                frameLayout.removeView(stickerTextView);
            }

            @Override
            public void onEdit(CustomTextView stickerTextView) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (mCurrentgalleryImageView != null) {
                    mCurrentgalleryImageView.setInEdit(false);
                }
                // No null check is needed: setCurrentEditForText ran when this item was added, so
                // mCurrentTextView is set.
                mCurrentTextView.setInEdit(false);
                mCurrentTextView = stickerTextView;
                mCurrentTextView.setInEdit(true);
            }

            @Override
            public void onTop(CustomTextView stickerTextView) {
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
     * Clears all three current selections, then sets this sticker as current, so exactly one item
     * across stickers, texts and gallery images is in edit.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentTextView != null) {
            mCurrentTextView.setInEdit(false);
        }
        if (mCurrentgalleryImageView != null) {
            mCurrentgalleryImageView.setInEdit(false);
        }
        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);
    }

    /**
     * The same rule as setCurrentEdit, for gallery images: clear all three, then select this one.
     */
    private void setCurrentEditForGallery(GalleryImageView galleryImageView) {

        if (mCurrentgalleryImageView != null) {
            mCurrentgalleryImageView.setInEdit(false);
        }
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentTextView != null) {
            mCurrentTextView.setInEdit(false);
        }
        mCurrentgalleryImageView = galleryImageView;
        mCurrentgalleryImageView.setInEdit(true);
    }

    /**
     * The same rule for text items: clear all three, then select this one.
     */
    private void setCurrentEditForText(CustomTextView stickerTextView) {
        if (mCurrentTextView != null) {
            mCurrentTextView.setInEdit(false);
        }
        if (mCurrentgalleryImageView != null) {
            mCurrentgalleryImageView.setInEdit(false);
        }
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentTextView = stickerTextView;
        mCurrentTextView.setInEdit(true);
    }

    /**
     * Decodes image_path, turns it upright by its EXIF orientation, scales it, inserts it as slot
     * gPosition in gUri and gBitmap, and shows it, with filteredImage and finalImage set as
     * copies.
     */
    private void loadImage() {
        decodedBitmap = BitmapFactory.decodeFile(image_path);
        Log.e("S URI", "" + image_path);
        ExifInterface exifInterface = null;
        int orientation = 0;
        try {
            exifInterface = new ExifInterface(image_path);
            Log.e("S URI2", "" + image_path);

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exifInterface != null) {
            try {
                orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        originalImage = decodedBitmap;

        // Only the 90, 180 and 270 orientations are rotated; normal, undefined and any other
        // value, including the 0 used when EXIF could not be read, keep the decoded bitmap.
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
                originalImage = decodedBitmap;
                Log.e("ROTATION", "0");

                break;
            default:
                originalImage = decodedBitmap;
                Log.e("ROTATION", "1");

        }

        // These values are used only when originalImage is null.
        int imgWidthT = 700, imgHeightT = 720;
        try {
            if (originalImage != null) {
                imgWidthT = originalImage.getWidth();
                imgHeightT = originalImage.getHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Scale so that the longer side becomes 960 px
        int imgWidth = 960, imgHeight = 960;
        // Example: a 4000x3000 photo is wider than tall, so imgHeight = 3000 * 960 / 4000 = 720
        // and the result is 960x720; a 3000x4000 photo gives 720x960. Equal sides keep 960x960.
        if (imgWidthT > imgHeightT) {
            imgHeight = (imgHeightT * 960) / imgWidthT;
        } else {
            imgWidth = (imgWidthT * 960) / imgHeightT;
        }

        originalImage = Bitmap.createScaledBitmap(originalImage, imgWidth, imgHeight, false);

        // add inserts at gPosition and shifts later slots up by one in both lists.
        gUri.add(gPosition, imageUri);
        gBitmap.add(gPosition, originalImage);

        ivImage.setImageBitmap(originalImage);
        filteredImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
        finalImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
    }


    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column; if the first query
     * is refused, the Uri's own path is used, and any other exception tries a query by the Uri's
     * document id.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String path = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                // A SecurityException leaves cursor null, so path keeps the Uri's own path and the
                // cursor steps below are skipped.
                cursor = getContentResolver().query(contentUri, proj, null, null, null);
            } catch (SecurityException e) {
                e.printStackTrace();
                path = contentUri.getPath();
            }
            // An empty cursor leaves path null, so callers can receive null here.
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
            if (cursor != null) {
                cursor.close();
            }
            System.out.print("STRING PATH  " + path);
        } catch (Exception e) {
            e.printStackTrace();
            // The last path segment is split on ':' and its second part is taken as the id: a
            // segment "image:42" gives "42", which is used as the _ID selection. With no matching
            // row, the Uri's own path is returned.
            String wholeID = contentUri.getLastPathSegment();
            String id = wholeID.split(":")[1];
            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";
            try (Cursor cursor = getContentResolver().query(contentUri, column, sel, new String[]{id}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(column[0]));
                } else {
                    return contentUri.getPath();
                }
            }
        }
        return path;
    }

    /**
     * Saves what frameLayout shows as a JPEG in an app-named folder on external storage, asks the
     * media scanner to index it and opens the share popup for the new file.
     */
    private void saveImage() {
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.VISIBLE);
        rlChild.setVisibility(View.INVISIBLE);
        rlMain.setVisibility(View.VISIBLE);
        // Edit borders are turned off before the capture, so they are not drawn into the saved
        // image.
        if (mCurrentTextView != null)
            mCurrentTextView.setInEdit(false);
        if (mCurrentView != null)
            mCurrentView.setInEdit(false);
        if (mCurrentgalleryImageView != null)
            mCurrentgalleryImageView.setInEdit(false);
        // Writing needs mounted external storage; in any other state only the toast is shown.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File folder = new File(Environment.getExternalStorageDirectory().toString(), "/" + getString(R.string.app_name));
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, "Folder is not created,,Please try again!!!", Toast.LENGTH_SHORT).show();
                }
            }
            // The file name is the current time formatted by the pattern below, with ".jpg"
            // appended.
            CharSequence timestamp = DateFormat.format("MMddyyhhmmss", new Date().getTime());
            String imageName = timestamp.toString();
            File newFile = new File(folder, imageName + ".jpg");
            progressBar.setVisibility(View.GONE);
            // The capture has frameLayout's current on-screen size, and drawing the layout into
            // the canvas copies every child layer it holds.
            Bitmap b = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            frameLayout.draw(c);
            try {
                FileOutputStream outputStream = new FileOutputStream(newFile);
                // Quality 99 of 100 keeps almost all detail at the cost of a larger file.
                b.compress(Bitmap.CompressFormat.JPEG, 99, outputStream);
                outputStream.flush();
                outputStream.close();
                // The popup opens only after the stream has been flushed and closed, since it
                // decodes the saved file for its preview.
                onButtonShowPopupWindowClick(llBackgroundImg, newFile.toString());
                // Asks the media scanner to index the new file.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(newFile);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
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
     * Crop options: JPEG output at quality 90, uCrop's colors taken from the activity's theme, and
     * a crop frame the user can reshape freely.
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
     * Reads one theme color attribute from index 0 of the styled array; 0 is the fallback when it
     * has no color, and the array is recycled after reading.
     */
    private int fetchAccentColor() {
        TypedValue typedValue = new TypedValue();
        TypedArray a = obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent});
        int color = a.getColor(0, 0);

        a.recycle();
        return color;
    }

    private int fetchPrimaryColor() {
        TypedValue typedValue = new TypedValue();

        TypedArray a = obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimary});
        int color = a.getColor(0, 0);

        a.recycle();

        return color;
    }

    private int fetchPrimaryDarkColor() {
        TypedValue typedValue = new TypedValue();

        TypedArray a = obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimaryDark});
        int color = a.getColor(0, 0);

        a.recycle();

        return color;
    }

    /**
     * Shows a full-screen popup with a round preview of the saved file and buttons to go back, go
     * home or share it; each share button wraps the file in a FileProvider Uri and grants read
     * access to the receiving app.
     */
    public void onButtonShowPopupWindowClick(View view, String ig_path) {


        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.activity_save_image, null);
        ImageView ivPBack = (ImageView) popupView.findViewById(R.id.ivPBack);
        ImageView ivHome = (ImageView) popupView.findViewById(R.id.ivHome);
        CircleImageView profileImage = (CircleImageView) popupView.findViewById(R.id.profile_image);
        ImageView ivWhatsapp = (ImageView) popupView.findViewById(R.id.iv_whatsapp);
        ImageView ivFacebook = (ImageView) popupView.findViewById(R.id.iv_facebook);
        ImageView ivInstagram = (ImageView) popupView.findViewById(R.id.iv_instagram);
        ImageView ivShareOther = (ImageView) popupView.findViewById(R.id.iv_share_other);


        // The last argument makes the popup focusable, so it takes input until it is dismissed.
        final PopupWindow popupWindow = new PopupWindow(
                popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        profileImage.setImageBitmap(BitmapFactory.decodeFile(ig_path));

        ivPBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going home removes the temporary crop files and clears the task, so this activity
                // does not stay on the back stack.
                deleteTempFile();
                popupWindow.dismiss();
                Intent i = new Intent(CustomCollageActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        ivWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // setPackage limits the intent to WhatsApp; if no such activity exists,
                // startActivity throws and the toast is shown.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", new File(ig_path)));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(CustomCollageActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        ivFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", new File(ig_path)));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                boolean facebookAppFound = false;
                try {
                    // Facebook is tried first; if startActivity throws, facebookAppFound stays
                    // false and the lite app is tried next.
                    share.setPackage("com.facebook.katana");
                    startActivity(share);
                    facebookAppFound = true;
                } catch (Exception e) {
                    facebookAppFound = false;
                }

                // Fall back to Facebook Lite when the main app is missing
                if (facebookAppFound == false) {
                    try {
                        share.setPackage("com.facebook.lite");
                        startActivity(share);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        ivInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInstagram(new File(ig_path));
            }
        });

        ivShareOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", new File(ig_path)));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }

    private void shareInstagram(File file) {
        // getLaunchIntentForPackage returns null when the app is not installed, which sends this
        // to the toast without building an intent.
        if (getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
            Intent instagramIntent = new Intent(Intent.ACTION_SEND);
            String mineType = "";
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            MimeTypeMap mine = MimeTypeMap.getSingleton();
            mineType = mine.getMimeTypeFromExtension(extension);

            if (!extension.equalsIgnoreCase("") && mineType != null) {
                instagramIntent.setType(mineType);
            } else {
                instagramIntent.setType("image/*");
            }

            instagramIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    getApplicationContext(),
                    "com.minotro.picpro.provider", file));
            instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            instagramIntent.setPackage("com.instagram.android");
            startActivity(instagramIntent);

        } else {
            Toast.makeText(getApplicationContext(), "Instagram have not been installed.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Called from the popup's home button and from the exit dialog, just before MainActivity is
     * started in a cleared task.
     */
    private void deleteTempFile() {
        // These are the temporary files that UCrop writes its output to, one for each of the four
        // slots. Deleting a missing file is skipped.
        for (int i = 0; i < 4; i++) {
            File tempFile = new File(Environment.getExternalStorageDirectory(), "/temporary_holder" + i + ".JPEG");
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    /**
     * Back, and the toolbar back button through onClick, both ask for confirmation; the dialog is
     * not cancelable, so it closes only through Yes or No.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteTempFile();
                        // The static collage layout and the padding flag are reset, so the next
                        // collage starts from the defaults.
                        helper.COLLAGE_POSITION = 0;
                        helper.ONLY_ONCE = 0;
                        Intent i = new Intent(CustomCollageActivity.this, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //  Action for 'NO' Button
                        dialog.cancel();

                    }
                });
        //Creating dialog box
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Serves the filter and edit fragments to the ViewPager from two parallel lists, so
     * addFragment must add a fragment and its title together to keep position i matching in both.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions come from the pager, which asks only for 0 up to getCount minus 1.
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

}
