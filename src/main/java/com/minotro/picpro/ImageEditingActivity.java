/*
 * Loads one photo, scales it and lets the user edit it with tool panels: blurred or solid-colour
 * background, overlay, filters and sliders, frames, text, stickers, free drawing and a meme
 * caption. Picking, cropping, cut-out, mirroring and sticker choice run in other activities. Their
 * results return through onActivityResult, which sets image_path and imageUri and then calls
 * loadImage to rebuild the working bitmaps. originalImage is the shared base: filteredImage and
 * finalImage derive from it, and oldOriginalBitmap keeps the photo from before a cut-out for the
 * blurred background. Saving draws frameLayout into a JPEG, then opens a popup with share buttons
 * and a native ad. Crop, mirror and cut-out use temporary files in the storage root, which are
 * deleted when the user leaves for the main screen.
 */
package com.minotro.picpro;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.Button;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.agilie.RotatableAutofitEditText;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.github.gabrielbb.cutout.CutOut;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.minotro.picpro.FacebookAds.FacebookAds;
import com.minotro.picpro.fragment.BrushViewCircleFragment;
import com.minotro.picpro.fragment.ColorFragment;
import com.minotro.picpro.fragment.FrameFragment;
import com.minotro.picpro.fragment.OverlayFragment;
import com.minotro.picpro.fragment.TextFragment;
import com.minotro.picpro.helper.BitmapUtils;
import com.minotro.picpro.helper.BlurBuilder;
import com.minotro.picpro.helper.MultiTouchListener;
import com.minotro.picpro.helper.OnTouch;
import com.minotro.picpro.helper.UriUtils;
import com.minotro.picpro.helper.WaitForGarbageCollector;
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
 * The activity is itself the click listener and the listener for the colour, overlay, filter-list,
 * slider, text and frame panels. Each panel fragment is created once and given "this", so panel
 * events arrive as the interface methods below.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener, ColorFragment.ColorFragmentListener, OverlayFragment.OverlayFragmentListener, FiltersListFragment.FiltersListFragmentListener, EditImageFragment.EditImageFragmentListener, TextFragment.EditTextFragmentListener, FrameFragment.FrameFragmentListener {

    public static final String IMAGE_NAME = "dog.jpg";
    public LinearLayout llChangeImg, llCropImg, llErasImg, llBackgroundImg, llDraw, llBlurImg, llOverlayImg, llEffectImg, llTextImg, llStickerImg, llFrameImg, llMemeImg, llMirrorImg;
    public RelativeLayout rlOverlay, rlEffect, rlChild, rlTop, rlMain, rlBgColor, rlBlur, rlText, rlFrame, rlDraw;

    ImageView ivImage, ivBlurBackground, ivImageFrame, ivDraw, ivImageBackground, ivImageOverlay, ivBack, ivDone;
    ImageButton ibHideChild;
    /**
     * originalImage is the scaled base every tool starts from. filteredImage holds the last chosen
     * filter result and finalImage the filter plus slider values. decodedBitmap is only the raw
     * decode inside loadImage. oldOriginalBitmap keeps the image from before a cut-out.
     */
    Bitmap finalImage, filteredImage, originalImage, decodedBitmap, oldOriginalBitmap;
    FiltersListFragment filtersListFragment;
    EditImageFragment editImageFragment;
    FacebookAds facebookAds;
    NativeAd nativeAd;

    private ProgressBar progressBar;
    FrameLayout frameLayout, frmForText, frmForColor, frmForDraw, frmForOverlay, frmForFrame;

    // modified brightness of the image
    int brightnessFinal = 0;
    /**
     * Together with brightnessFinal these hold the slider values that onEditCompleted applies.
     * They start at the same values resetControls restores, so a newly chosen filter starts
     * unadjusted.
     */
    float saturationFinal = 1.0f;
    float contrastFinal = 1.0f;
    private FirebaseAnalytics mFirebaseAnalytics;
    // load native image filters library
    static {
        // Runs once when the class is initialised, before onCreate, so the native code behind the
        // Filter and sub-filter classes is present for every filter built here.
        System.loadLibrary("NativeImageProcessor");
    }
    SeekBar seekBar_blur;
    TabLayout tabLayout;
    ViewPager viewPager;

    private RotatableAutofitEditText memeEditText;
    /**
     * Odd means the meme text box is hidden and even means it is shown. Starting at 1, the first
     * tap on the meme button makes it 2 and shows the box.
     */
    private int memeToggleCount = 1;
    /**
     * Set when the current image came from the cut-out tool. While true, the blur source is
     * oldOriginalBitmap instead of originalImage. Only picking a new gallery image clears it.
     */
    boolean cutOutImage = false;

    /**
     * image_path is the file path loadImage decodes from, and imageUri is the URI given to crop,
     * cut-out and the fallback decode. Each branch of onActivityResult sets both before calling
     * loadImage.
     */
    private String image_path;
    private Uri imageUri;
    /**
     * Holds every sticker and text view added to frameLayout, in the order they were added. The
     * delete callbacks remove a view from both this list and the layout.
     */
    private ArrayList <View> mViews;
    /**
     * The sticker and the text view currently in edit mode. They are tracked apart, so one of each
     * can be in edit at once. onTouch clears both, and saveImage clears both before drawing.
     */
    private StickerView mCurrentView;
    private CustomTextView mCurrentTextView;

    /**
     * Each is created once in onCreate and reused: every panel button puts the same instance into
     * its container, so a panel keeps its listener across openings.
     */
    private TextFragment textFragment;
    private FrameFragment frameFragment;
    private OverlayFragment overlayFragment;
    private ColorFragment colorFragment;

    DrawView drawView;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        facebookAds = new FacebookAds(this);
        ivImage =  findViewById(R.id.ivImage);
        ivBlurBackground =  findViewById(R.id.ivBlurBackground);
        ivImageFrame = findViewById(R.id.ivImageFrame);
        ivDraw = findViewById(R.id.ivDraw);
        ivImageBackground = findViewById(R.id.ivImageBackground);
        ivImageOverlay = findViewById(R.id.ivImageOverlay);
        ivBack = findViewById(R.id.ivBack);
        ivDone = findViewById(R.id.ivDone);
        ibHideChild = findViewById(R.id.ibHideChild);
        progressBar = findViewById(R.id.progressBar);
        llChangeImg = findViewById(R.id.llChangeImg);
        llCropImg = findViewById(R.id.llCropImg);
        llErasImg = findViewById(R.id.llErasImg);
        llBackgroundImg = findViewById(R.id.llBackgroundImg);
        llBlurImg = findViewById(R.id.llBlurImg);
        llDraw = findViewById(R.id.llDraw);
        llOverlayImg = findViewById(R.id.llOverlayImg);
        llEffectImg = findViewById(R.id.llEffectImg);
        llTextImg = findViewById(R.id.llTextImg);
        llStickerImg = findViewById(R.id.llStickerImg);
        llFrameImg = findViewById(R.id.llFrameImg);
        llMemeImg = findViewById(R.id.llMemeImg);
        llMirrorImg = findViewById(R.id.llMirrorImg);
        rlTop = findViewById(R.id.rlTop);
        rlMain = findViewById(R.id.rlMain);
        rlChild = findViewById(R.id.rlChild);
        rlDraw = findViewById(R.id.rlDraw);
        rlBgColor = findViewById(R.id.rlBgColor);
        rlBlur = findViewById(R.id.rlBlur);
        rlOverlay = findViewById(R.id.rlOverlay);
        rlEffect = findViewById(R.id.rlEffect);
        rlText = findViewById(R.id.rlText);
        rlFrame = findViewById(R.id.rlFrame);
        frmForText = findViewById(R.id.frmForText);
        frmForFrame = findViewById(R.id.frmForFrame);
        frmForDraw = findViewById(R.id.frmForDraw);
        frameLayout = findViewById(R.id.frameLayout);
        frmForOverlay = findViewById(R.id.frmForOverlay);
        frmForColor = findViewById(R.id.frmForColor);
        seekBar_blur = findViewById(R.id.seekbar_blur);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        memeEditText = findViewById(R.id.memeEditText);

        // The launching intent passes the image as a URI string under "IMAGE_PATH". It is
        // converted to a file path because loadImage decodes from a path. Without the extra
        // nothing is loaded here.
        image_path = getIntent().getStringExtra("IMAGE_PATH");
        if (image_path != null) {
            imageUri = Uri.parse(image_path);
            image_path = UriUtils.getPathFromUri(this, imageUri);
            Log.e("FIRST",""+imageUri);
            loadImage();
        }

        // If loadImage produced no bitmap, BitmapUtils decodes straight from imageUri with 900 x
        // 900 bounds.
        if (originalImage == null) {
            originalImage = BitmapUtils.getBitmapFromGallery(this, imageUri, 900, 900);
        }
        if (originalImage != null) {
            // The starting blur radius, 7.5, is the same one loadImage uses after every reload.
            blurImage(originalImage,7.5f);
        }

        mViews = new ArrayList <>();
        // Touching the photo or the top area runs the shared onTouch, which takes the current
        // sticker and text view out of edit mode.
        ivImage.setOnTouchListener(new MultiTouchListener(onTouch));
        rlTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onTouch.removeBorder();
                // Returning false leaves the touch unconsumed, so other handlers still receive it.
                return false;
            }
        });


        //FRAGMENT
        textFragment = new TextFragment();
        textFragment.setListener(this);

        frameFragment = new FrameFragment();
        frameFragment.setListener(this);

        overlayFragment = new OverlayFragment();
        overlayFragment.setListener(this);

        colorFragment = new ColorFragment();
        colorFragment.setColorListener(this);

        // blur image seek bar
        seekBar_blur.setMax(25);
        // The seek bar's progress, 0 to 25, is passed unchanged as the blur radius. After a
        // cut-out, the pre-cut-out bitmap is blurred so the background stays the whole photo. If
        // neither branch has a bitmap, moving the bar changes nothing.
        seekBar_blur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                if (!cutOutImage && originalImage != null) {
                    blurImage(originalImage,progress);
                } else if (oldOriginalBitmap != null) {
                    blurImage(oldOriginalBitmap,progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // button action
        llChangeImg.setOnClickListener(this);
        llCropImg.setOnClickListener(this);
        llErasImg.setOnClickListener(this);
        llBackgroundImg.setOnClickListener(this);
        llDraw.setOnClickListener(this);
        llBlurImg.setOnClickListener(this);
        llOverlayImg.setOnClickListener(this);
        llEffectImg.setOnClickListener(this);
        llTextImg.setOnClickListener(this);
        llStickerImg.setOnClickListener(this);
        llFrameImg.setOnClickListener(this);
        llMemeImg.setOnClickListener(this);
        llMirrorImg.setOnClickListener(this);

        ibHideChild.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivDone.setOnClickListener(this);

        // The adapter is set before setupWithViewPager, so the tabs are built from its two titles.
        setupViewPager(viewPager);

        tabLayout.setupWithViewPager(viewPager);
        // The drawing surface is layered into frameLayout, so its strokes are part of what
        // saveImage captures. It stays disabled until the draw tool is opened.
        drawView = new DrawView(this);
        frameLayout.addView(drawView);
        drawView.setEnabled(false);

        // While a stroke is in progress, the draw and child panels fade out over 100 ms so they do
        // not cover the canvas. They fade back when the touch ends. Only alpha changes; visibility
        // stays as the tool buttons set it.
        drawView.Touching(new DrawView.isTouch() {
            @Override
            public void isTouching(boolean flag) {
                if (flag) {
                    rlDraw.animate().alpha(0.0f).setInterpolator(new LinearInterpolator()).setDuration(100).start();
                    rlChild.animate().alpha(0.0f).setInterpolator(new LinearInterpolator()).setDuration(100).start();
                } else {
                    rlDraw.animate().alpha(1.0f).setInterpolator(new LinearInterpolator()).setDuration(100).start();
                    rlChild.animate().alpha(1.0f).setInterpolator(new LinearInterpolator()).setDuration(100).start();
                }
            }
        });
    }

    /**
     * Shared by the photo's MultiTouchListener and the rlTop handler. The null checks cover the
     * time before any sticker or text has been added.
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

    @Override
    public void onClick(View view) {
        // Each tool case follows one pattern: hide the main bar and the other panels, show rlChild
        // and the tool's own panel, then load the tool's fragment if it has one. ibHideChild
        // reverses this.
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.ivDone:
                // The shared counter in helper is increased on every save before the ad call, and
                // saving follows straight after.
                helper.INTERTITIALS_COUNT++;
                Log.e("Tag 2 %",""+helper.INTERTITIALS_COUNT%2);
                Log.e("Tag 3 %",""+helper.INTERTITIALS_COUNT%3);
                facebookAds.showAdd();
                Log.e("INTERSTITIAL_COUNT",""+ helper.INTERTITIALS_COUNT);
                saveImage();
                break;

            case R.id.llErasImg:
                // Cut-out starts from imageUri, the last loaded source. Its result returns with
                // CutOut.CUTOUT_ACTIVITY_REQUEST_CODE.
                CutOut.activity()
                        .src(imageUri)
                        .bordered()
                        .noCrop()
                        .start(ImageEditingActivity.this);
                break;

            case R.id.llChangeImg:
                // Request code 100 sends the picked image to the first branch of onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 100);
                break;


            case R.id.llCropImg:
                // The crop output goes to a fixed file in the external storage root, which
                // deleteTempFile removes later.
                File croppedFile = new File(Environment.getExternalStorageDirectory(), "/temporary_holder.JPEG");
                Uri destinationUri = Uri.fromFile(croppedFile);
                UCrop.Options options = getUCropOptions();

                UCrop uCrop = UCrop.of(imageUri, destinationUri);
                uCrop.withOptions(options);
                uCrop.start(ImageEditingActivity.this);
                break;

            case R.id.ibHideChild:
                // Disabling drawView stops the canvas from taking strokes once the panels are
                // closed.
                drawView.setEnabled(false);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlBlur.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlFrame.setVisibility(View.INVISIBLE);
                rlDraw.setVisibility(View.INVISIBLE);
                rlMain.setVisibility(View.VISIBLE);
                break;

            case R.id.llDraw:
                rlMain.setVisibility(View.INVISIBLE);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlBlur.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlFrame.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlDraw.setVisibility(View.VISIBLE);

                drawView.setEnabled(true);
                FragmentManager fmDraw = getSupportFragmentManager();
                FragmentTransaction ftDraw = fmDraw.beginTransaction();
                // The brush panel opens with the view's current stroke colour, alpha, width and
                // touch offsets, so earlier choices survive reopening even though a new fragment
                // is made each time.
                int strokeColor = drawView.getStorkColor();
                int alphaFragment = drawView.getStorkAlpha();
                int sizeFragment = drawView.getStorkWidth();
                int touch_x = drawView.getTouchX();
                int touch_y = drawView.getTouchY();
                BrushViewCircleFragment brushViewCircleFragment = new BrushViewCircleFragment(strokeColor, alphaFragment, sizeFragment, touch_x, touch_y);
                // Every change in the brush panel is pushed straight into drawView, and undo and
                // redo are passed through to it.
                brushViewCircleFragment.SetBrushListener(new BrushViewCircleFragment.BrushChangedListener() {
                    @Override
                    public void getDrawView(int progressChanged, int alphaProgress, int colorPickerId, int touchX, int touchY) {

                        drawView.colorChanged(colorPickerId);
                        drawView.sizeChange(progressChanged);
                        drawView.alphaChange(alphaProgress);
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


            case R.id.llBackgroundImg:
                rlMain.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlBlur.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlFrame.setVisibility(View.INVISIBLE);
                rlDraw.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlBgColor.setVisibility(View.VISIBLE);

                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.replace(R.id.frmForColor, colorFragment);
                fragmentTransaction.commit();
                break;

            case R.id.llBlurImg:
                // The blur and colour backgrounds exclude each other: this shows the blurred view
                // and hides the colour view, and getColorData does the reverse.
                ivImageBackground.setVisibility(View.GONE);
                ivBlurBackground.setVisibility(View.VISIBLE);
                rlMain.setVisibility(View.INVISIBLE);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlFrame.setVisibility(View.INVISIBLE);
                rlDraw.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlBlur.setVisibility(View.VISIBLE);
                break;

            case R.id.llOverlayImg:
                rlMain.setVisibility(View.INVISIBLE);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlBlur.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlFrame.setVisibility(View.INVISIBLE);
                rlDraw.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlOverlay.setVisibility(View.VISIBLE);

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.frmForOverlay, overlayFragment);
                ft.commit();

                break;

            case R.id.llEffectImg:
                rlMain.setVisibility(View.INVISIBLE);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlBlur.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlFrame.setVisibility(View.INVISIBLE);
                rlDraw.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlEffect.setVisibility(View.VISIBLE);

                // Expects finalImage and originalImage to be set, as loadImage leaves them after a
                // successful decode. The old finalImage is recycled, then all three working
                // bitmaps restart as mutable copies of originalImage. This drops any earlier
                // filter from the preview.
                finalImage.recycle();
                originalImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
                filteredImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
                finalImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);

                ivImage.setImageBitmap(originalImage);

                // The thumbnails are built from the current base image, so they match the photo on
                // screen.
                filtersListFragment.prepareThumbnail(originalImage, ImageEditingActivity.this);
                break;

            case R.id.llTextImg:
                rlMain.setVisibility(View.INVISIBLE);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlBlur.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlFrame.setVisibility(View.INVISIBLE);
                rlDraw.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlText.setVisibility(View.VISIBLE);

                FragmentManager fmText = getSupportFragmentManager();
                FragmentTransaction ftText = fmText.beginTransaction();
                ftText.replace(R.id.frmForText, textFragment);
                ftText.commit();
                break;

            case R.id.llFrameImg:
                rlMain.setVisibility(View.INVISIBLE);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlBlur.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlDraw.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlFrame.setVisibility(View.VISIBLE);

                FragmentManager fmFrame = getSupportFragmentManager();
                FragmentTransaction ftFrame = fmFrame.beginTransaction();
                ftFrame.replace(R.id.frmForFrame, frameFragment);
                ftFrame.commit();
                break;

            case R.id.llStickerImg:
                // The sticker screen returns under code 401. The chosen drawable id is then read
                // from helper.STICKER_IMG, not from the result intent.
                startActivityForResult(new Intent(ImageEditingActivity.this ,StickerTabbedActivity.class),401);
                break;

            case R.id.llMemeImg:
                // For example, a count of 1 becomes 2 and shows the box. A count of 2 becomes 3,
                // which clears the text, restores the hint and hides the box.
                memeToggleCount = memeToggleCount + 1;
                if (memeToggleCount % 2 == 0) {
                    memeEditText.setVisibility(View.VISIBLE);
                } else {
                    memeEditText.setText("");
                    memeEditText.setHint("write here");
                    memeEditText.setVisibility(View.GONE);
                }
                break;

            case R.id.llMirrorImg:
                Intent mirrorIntent = new Intent(ImageEditingActivity.this,MirrorActivity.class);
                // The mirror screen gets the current file path. Its result, code 402, reloads the
                // image from a fixed temporary file.
                mirrorIntent.putExtra("MirrorImage",image_path);
                startActivityForResult(mirrorIntent,402);
                break;
        }
    }

    /**
     * Blurs with BlurBuilder and shows the result only in the background view. The source bitmap
     * is a parameter so callers can choose the photo from before or after a cut-out.
     */
    public void blurImage(final Bitmap bitmap, float progress) {
        Bitmap blurredBitmap = BlurBuilder.blur(ImageEditingActivity.this,bitmap,progress);
        ivBlurBackground.setImageBitmap(blurredBitmap);
    }

    /**
     * The matrix rotates about the origin, and createBitmap sizes the result to fit, so 90 or 270
     * degrees swaps the sides: 4000 x 3000 becomes 3000 x 4000. The true flag smooths pixels while
     * transforming.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK or the cut-out error code, such as a cancelled pick or
        // crop, ends in the "Not Selected" toast.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // A new gallery image replaces any cut-out, so the blur goes back to using
                // originalImage.
                cutOutImage = false;
                imageUri = data.getData();
                image_path = UriUtils.getPathFromUri(this, imageUri);
                loadImage();
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // The returned URI is kept so a later crop or cut-out starts from the cropped
                // image.
                imageUri = UCrop.getOutput(data);
                Log.e("URI CROP1", "" + imageUri);
                // This path has to name the same file as the crop destination built in the
                // llCropImg case, because loadImage decodes from image_path and not from the
                // returned URI. If one changes, the other must change too.
                image_path = Environment.getExternalStorageDirectory() + "/temporary_holder.JPEG";
                Log.e("URI CROP2", "" + image_path);
                loadImage();
            } else if (requestCode == 401){
                getSticker(helper.STICKER_IMG);
            } else if (requestCode == 402) {
                // The mirror screen writes to this fixed file. Both the path and the URI are
                // rebuilt so later tools use the mirrored image.
                image_path = Environment.getExternalStorageDirectory() + "/temporary_holder2.JPEG";
                imageUri = Uri.fromFile(new File(image_path));
                loadImage();
            } else if (requestCode == CutOut.CUTOUT_ACTIVITY_REQUEST_CODE) {
                // The cut-out result is decoded and written out as a PNG, which keeps its
                // transparency, because loadImage reads from a file path. String.valueOf on the
                // returned File gives that file's path.
                imageUri = CutOut.getUri(data);
                image_path = String.valueOf(saveBitmapIntoSDCardImage(getApplicationContext() , getBitmapFromURI(getApplicationContext() ,imageUri)));
                // The pre-cut-out image is kept before loadImage replaces originalImage, so the
                // blurred background still shows the full photo.
                oldOriginalBitmap = originalImage;
                cutOutImage = true;
                loadImage();
            }
        } else if (resultCode == CutOut.CUTOUT_ACTIVITY_RESULT_ERROR_CODE) {
            // getError reads the failure from the result intent, and its message is shown.
            Toast.makeText(this, CutOut.getError(data).getMessage() + " Not Selected!!!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Not Selected!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This function take a File Content
     * return Bitmap
     * */
    public Bitmap getBitmapFromURI(Context context, Uri uri) {
        // try-with-resources closes the stream on every path. The result is null when the resolver
        // gives no stream, the file is missing, an I/O error occurs or decodeStream cannot decode
        // the data.
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            if (input == null) {
                return null;
            }
            return BitmapFactory.decodeStream(input);
        } catch (FileNotFoundException e) {
            Log.e("Tag file" ,"File Note Found");
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * This function take a Bitmap Content
     * return File
     * */
    public File saveBitmapIntoSDCardImage(Context context, Bitmap finalBitmap) {

        // Makes a directory named "temporary_holder3.png" in the storage root and writes
        // "file_name.png" inside it. deleteTempFile removes both under the same names.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root, "temporary_holder3.png");
        myDir.mkdirs();
        File file = new File(myDir, "file_name.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 90 is ignored and the alpha from the cut-out is
            // kept.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The File is returned whether or not writing succeeded. A failure only prints a stack
        // trace.
        return file;
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Tab positions follow the order of addFragment: filters at 0 and adjustments at 1. Both
        // fragments get this activity as their listener.
        filtersListFragment = new FiltersListFragment();
        filtersListFragment.setListener(this);
        editImageFragment = new EditImageFragment();
        editImageFragment.setListener(this);

        adapter.addFragment(filtersListFragment, getString(R.string.tab_filters));
        adapter.addFragment(editImageFragment, getString(R.string.tab_edit));
        viewPager.setAdapter(adapter);
    }

    /**
     * Each filter starts from originalImage, not from the previous result, so filters do not
     * stack. The sliders are reset first so old adjustments are not carried onto the new filter.
     */
    @Override
    public void onFilterSelected(Filter filter) {
        // reset image controls
        resetControls();

        // applying the selected filter
        filteredImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
        // preview filtered image
        ivImage.setImageBitmap(filter.processFilter(filteredImage));

        // The preview shows what processFilter returns, which is filteredImage itself, filtered.
        // The slider previews start from it, and finalImage is its unadjusted copy until then.
        finalImage = filteredImage.copy(Bitmap.Config.ARGB_8888, true);
    }

    @Override
    public void onBrightnessChanged(final int brightness) {
        // The value is stored before rebuilding, so onEditCompleted reads it together with the
        // other two stored slider values.
        brightnessFinal = brightness;
        // The preview is filteredImage with the current values of all three sliders, as
        // onEditCompleted builds and shows it.
        onEditCompleted();
    }

    @Override
    public void onSaturationChanged(final float saturation) {
        // As with brightness, the value is stored, then the whole preview is rebuilt from
        // filteredImage.
        saturationFinal = saturation;
        onEditCompleted();
    }

    @Override
    public void onContrastChanged(final float contrast) {
        contrastFinal = contrast;
        onEditCompleted();
    }

    @Override
    public void onEditStarted() {
    }

    /**
     * Copying first keeps filteredImage unadjusted. Every slider change rebuilds from it with all
     * three values, so adjustments replace each other instead of adding up. Moving brightness to
     * 30 and then to 10 gives brightness 10 on the filtered image, not 40.
     */
    @Override
    public void onEditCompleted() {
        // once the editing done i.e seekbar is drag is completed,
        // apply the values on to filtered image
        final Bitmap bitmap = filteredImage.copy(Bitmap.Config.ARGB_8888, true);
        Filter myFilter = new Filter();
        // add brightness, contrast and saturation filters
        myFilter.addSubFilter(new BrightnessSubFilter(brightnessFinal));
        myFilter.addSubFilter(new ContrastSubFilter(contrastFinal));
        myFilter.addSubFilter(new SaturationSubfilter(saturationFinal));
        finalImage = myFilter.processFilter(bitmap);
        ivImage.setImageBitmap(finalImage);
    }

    /**
     * Resets the panel's sliders when the panel exists, then the stored values, so the screen and
     * the fields agree.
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
    public void getOverlay(int drawableID) {
            // overlay_icon0 is the "no overlay" choice: the view is made fully transparent rather
            // than cleared, so the last overlay stays loaded but unseen. Every other choice is
            // shown at 30% opacity.
            if (drawableID == R.drawable.overlay_icon0) {
                ivImageOverlay.setAlpha(0.0f);
            } else {
                try {
                    ivImageOverlay.setImageResource(drawableID);
                    ivImageOverlay.setAlpha(0.3f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    @Override
    public void getFrame(int drawableID) {
        // Both branches compose onto originalImage, so choosing a frame replaces any filter or
        // slider preview on ivImage. The overlay_icon0 choice uses R.drawable.transparent in place
        // of a frame.
        if (drawableID == R.drawable.overlay_icon0) {
            ivImage.setImageBitmap(frameOverlay(originalImage, BitmapFactory.decodeResource(getResources(), R.drawable.transparent)));
        } else {
            ivImage.setImageBitmap(frameOverlay(originalImage, BitmapFactory.decodeResource(getResources(), drawableID)));
        }
    }

    /**
     * Returns a new bitmap with the size and config of bmp. The frame is stretched to full
     * size and drawn last so it sits on top. The photo is shrunk by 20 px in each direction and
     * drawn at (10, 10), so it sits centred. Example: a 960 x 540 photo becomes 940 x 520, drawn
     * from (10, 10).
     * bmp must be more than 20 px wide and high, or the scaled size is not positive and
     * createScaledBitmap throws.
     */
    public Bitmap frameOverlay (Bitmap bmp, Bitmap frame) {
        Bitmap result = Bitmap.createBitmap(bmp.getWidth(),bmp.getHeight(), bmp.getConfig());
        // The frame is scaled while bmp still holds the original photo, so it takes the full size.
        // Swapping these two lines would scale the frame to the shrunken size.
        frame = scaledBitmap(frame, bmp.getWidth(),bmp.getHeight());
        bmp = scaledBitmap(bmp, bmp.getWidth()-20,bmp.getHeight()-20);

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bmp,10,10,null);
        canvas.drawBitmap(frame,0,0,null);
        return result;
    }
    /**
     * With the filter flag false, scaling samples the nearest pixel and does not smooth between
     * pixels.
     */
    private Bitmap scaledBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap,width,height,false);
    }
    @Override
    public void getColorData(int colorData) {
        // Choosing a solid colour hides the blurred background and shows the colour view behind
        // the photo.
        ivBlurBackground.setVisibility(View.GONE);
        ivImageBackground.setVisibility(View.VISIBLE);
        ivImageBackground.setBackgroundColor(colorData);
    }

    /**
     * Adds a full-size sticker view on top of frameLayout, records it in mViews and makes it the
     * one in edit mode, which clears the previous sticker's edit mode.
     */
    public void getSticker(int resId) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(resId);

        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                frameLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Moves edit mode from the sticker that had it to the one just tapped.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews, and returns early when it is already
                // last. For example, [a, b, c] with a raised gives [b, c, a].
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    @Override
    public void onTextEditCompleted() {
        rlBgColor.setVisibility(View.INVISIBLE);
        rlOverlay.setVisibility(View.INVISIBLE);
        rlChild.setVisibility(View.INVISIBLE);
        rlEffect.setVisibility(View.INVISIBLE);
        rlText.setVisibility(View.INVISIBLE);
        rlMain.setVisibility(View.VISIBLE);

        // Text is added as a bitmap. The text panel renders it into the static
        // TextFragment.textBitmap, which is read here once the panel reports completion.
        CustomTextView stickerTextView = new CustomTextView(getApplicationContext());
        stickerTextView.setBitmap(TextFragment.textBitmap);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER);
        frameLayout.addView(stickerTextView, params);
        mViews.add(stickerTextView);
        stickerTextView.setInEdit(true);
        setCurrentEditForText(stickerTextView);

        // The listener is set after the view is added and selected. Its callbacks mirror the
        // sticker ones: delete removes the view from both mViews and the layout, and raising moves
        // it to the end of mViews.
        stickerTextView.setOperationListener(new CustomTextView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerTextView);
                frameLayout.removeView(stickerTextView);
            }

            @Override
            public void onEdit(CustomTextView stickerTextView) {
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
     * At most one sticker is in edit mode: the previous one is cleared before the new one is
     * recorded.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Does the same for text views. It is separate from the sticker selection, so a text view and
     * a sticker can each stay selected.
     */
    private void setCurrentEditForText(CustomTextView stickerTextView) {
        if (mCurrentTextView != null) {
            mCurrentTextView.setInEdit(false);
        }
        mCurrentTextView = stickerTextView;
        stickerTextView.setInEdit(true);
    }

    /**
     * Decodes image_path, applies the EXIF rotation, scales to fit 960 x 960, then restarts
     * filteredImage and finalImage from the result. If the path yields nothing, it falls back to
     * decoding imageUri.
     */
    private void loadImage() {
        WaitForGarbageCollector.waitForGarbageCollector(new Runnable() {
            @Override
            public void run() {
                // originalImage is taken from decodedBitmap right after this call, so the code
                // depends on this runnable having assigned it by the time waitForGarbageCollector
                // returns.
                decodedBitmap = BitmapFactory.decodeFile(image_path);
            }
        });

        System.out.print("S URI " + image_path);
        // Without a path or readable EXIF data, orientation stays 0 and the bitmap is used as
        // decoded.
        ExifInterface ei = null;
        try {
            if (image_path != null) {
                ei = new ExifInterface(image_path);
            }
            System.out.print("S URI2 " + image_path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = 0;
        if (ei != null) {
            try {
                orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        originalImage = decodedBitmap;
        // Only the three rotation values change the bitmap. Normal, undefined and mirrored
        // orientations keep the decoded bitmap as it is.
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

        // These defaults only matter when there is no bitmap, and then the scaling step below is
        // skipped.
        int originalWidth = 700;
        int originalHeight = 720;
        // get original width and height
        try {
            if (originalImage != null) {
                originalWidth = originalImage.getWidth();
                originalHeight = originalImage.getHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // target bounds
        int newWidth = 960;
        int newHeight = 960;

        int width = 960;

        // calculate the size that fits the image into 960 x 960 keeping its aspect ratio
        if (originalWidth > originalHeight) {
            // A landscape image gets width 960 and a proportional height: 4000 x 3000 gives 960 x
            // 720, and 480 x 360 is enlarged to 960 x 720. Integer division truncates, so 1000 x
            // 333 gives 960 x 319.
            newHeight = ((width) * originalHeight) / originalWidth;
            newWidth = width;
        } else if (originalWidth < originalHeight) {
            // A portrait image keeps height 960: 3000 x 4000 gives 720 x 960. A square image falls
            // through both branches and becomes 960 x 960.
            newWidth = (newWidth * originalWidth) / originalHeight;
        }

        // scale the original image to the calculated size
        if (originalImage != null) {
            originalImage = Bitmap.createScaledBitmap(originalImage, newWidth, newHeight, false);
        }

        // If the path decode failed, BitmapUtils decodes imageUri with 900 x 900 bounds. That
        // bitmap is used without the 960 scaling.
        if (originalImage == null) {
            originalImage = BitmapUtils.getBitmapFromGallery(this, imageUri, 900, 900);
        }

        // preview the original resized image
        if (originalImage != null) {
            ivImage.setImageBitmap(originalImage);

            // Both working bitmaps restart from the new base, so filters and slider results from
            // the previous image do not carry over.
            filteredImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
            finalImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);

            // After a cut-out, the blur uses the pre-cut-out photo so the background stays whole.
            if (!cutOutImage) {
                blurImage(originalImage,7.5f);
            } else {
                blurImage(oldOriginalBitmap,7.5f);
            }
        }
    }

    /**
     * Looks up the DATA column for the URI. A SecurityException on the query falls back to the
     * URI's own path. Other failures take the document id after the colon in the last path
     * segment, so "image:42" gives 42, and query by _ID instead.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String path = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(contentUri, proj, null, null, null);
            } catch (SecurityException e) {
                e.printStackTrace();
                path = contentUri.getPath();
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    path = cursor.getString(column_index);
                }
                cursor.close();
            }
            System.out.print("STRING PATH  "+ path);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            String documentId = contentUri.getLastPathSegment().split(":")[1];
            final String[] imageColumns = {MediaStore.Images.Media.DATA };
            final String imageOrderBy = null;

            Cursor cursor = getContentResolver().query(contentUri, imageColumns, MediaStore.Images.Media._ID + "=" + documentId, null, imageOrderBy);
            if (cursor.moveToFirst()) {
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                return filePath;
            } else {
                return contentUri.getPath();
            }
        }
    }

    /**
     * Draws frameLayout as it stands on screen, so the saved picture holds exactly what its child
     * views show, stickers and drawing included. It then opens the share popup for the new file.
     */
    private void saveImage() {
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.VISIBLE);

        // The panels are hidden and both selections leave edit mode, as onTouch.removeBorder does,
        // so the current sticker and text are drawn out of edit mode.
        rlChild.setVisibility(View.INVISIBLE);
        rlMain.setVisibility(View.VISIBLE);

        if (mCurrentTextView != null) {
            mCurrentTextView.setInEdit(false);
        }

        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            File pictureDirectory = new File(Environment.getExternalStorageDirectory().toString(), "/" + getString(R.string.app_name));
            if (!pictureDirectory.exists()) {
                if (!pictureDirectory.mkdirs()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, "Folder is not created,,Please try again!!!", Toast.LENGTH_SHORT).show();
                }
            }
            // The name is month, day, two-digit year, hour, minute and second. Two saves within
            // the same second get the same name, and the later one overwrites the earlier.
            CharSequence format = DateFormat.format("MMddyyHHmmss", new Date().getTime());
            File file = new File(pictureDirectory, format.toString() + ".jpg");

            progressBar.setVisibility(View.GONE);

            // The bitmap takes frameLayout's current size, so the layout must already be measured;
            // createBitmap rejects a zero width or height. draw renders the whole subtree on the
            // calling UI thread.
            final Bitmap bitmap = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            frameLayout.draw(canvas);
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 99, outputStream);
                outputStream.flush();
                outputStream.close();
                onButtonShowPopupWindowClick(llBackgroundImg, file.toString(), file);
                // The media scanner broadcast lets gallery apps index the new file.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                sendBroadcast(intent);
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
     * Builds the crop options: JPEG at quality 90, toolbar and widget colours from the theme, and
     * a crop frame the user can resize freely rather than at a fixed ratio.
     */
    private UCrop.Options getUCropOptions() {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);

        // UI
        options.setActiveWidgetColor(fetchAccentColor());
        options.setToolbarColor(fetchPrimaryColor());
        options.setStatusBarColor(fetchPrimaryDarkColor());
        options.setCropFrameColor(fetchAccentColor());

        options.setFreeStyleCropEnabled(true);
        return options;
    }

    /**
     * Reads the colour from the activity's theme and returns 0 when the attribute is undefined.
     * recycle releases the TypedArray after the read. The two methods below do the same for the
     * primary colours.
     */
    private int fetchAccentColor() {
        TypedValue typedValue = new TypedValue();
        final TypedArray a = obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    private int fetchPrimaryColor() {
        TypedValue typedValue = new TypedValue();
        final TypedArray a = obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimary});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    private int fetchPrimaryDarkColor() {
        TypedValue typedValue = new TypedValue();
        final TypedArray a = obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimaryDark});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /**
     * Keeps two parallel lists in which the fragment and the title at the same index belong
     * together. addFragment keeps them aligned by appending to both.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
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

    public void onButtonShowPopupWindowClick(View view, final String ig_path, final File file) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.activity_save_image, null);

        ImageView bt_back = popupView.findViewById(R.id.ivPBack);
        ImageView b_home = popupView.findViewById(R.id.ivHome);
        CircleImageView b_profile = popupView.findViewById(R.id.profile_image);

        ImageView b_whatsapp = popupView.findViewById(R.id.iv_whatsapp);
        ImageView b_facebook = popupView.findViewById(R.id.iv_facebook);
        ImageView b_instagram = popupView.findViewById(R.id.iv_instagram);
        ImageView b_other = popupView.findViewById(R.id.iv_share_other);
        NativeAdLayout nativeAdLayout = popupView.findViewById(R.id.native_ad_container);
        // The ad loads asynchronously into the popup's container, and the popup is shown without
        // waiting for it.
        loadNativeAd(nativeAdLayout);

        // create the popup window
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        // The true flag makes the popup focusable so it receives key events such as back.
        // MATCH_PARENT makes it fill the window.
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, true);

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window tolken
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        // The preview decodes the saved file from its path at full size.
        b_profile.setImageBitmap(BitmapFactory.decodeFile(ig_path));

        // dismiss the popup window on back
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        b_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the temporary files and restarts the main screen as the only activity in
                // a new task.
                popupWindow.dismiss();
                deleteTempFile();
                Intent intent = new Intent(ImageEditingActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        b_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is shared through FileProvider with a read grant on the URI, and the
                // authority string must match the provider declared in the manifest. setPackage
                // limits delivery to one app, and startActivity throws when that app is missing,
                // which the catch turns into a toast.
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setType("image/*");
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", new File(ig_path)));
                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    whatsappIntent.setPackage("com.whatsapp");
                    startActivity(whatsappIntent);
                } catch (Exception e) {
                    Toast.makeText(ImageEditingActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        b_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries one package first. The flag records whether that start succeeded, and only
                // if it failed is the second package tried.
                boolean facebookAppFound = false;
                Intent facebookIntent = new Intent(android.content.Intent.ACTION_SEND);
                facebookIntent.setType("image/*");
                facebookIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", new File(ig_path)));
                facebookIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    facebookIntent.setPackage("com.facebook.katana");
                    startActivity(facebookIntent);
                    facebookAppFound = true;
                } catch (Exception e) {
                }

                // fall back to Facebook Lite when the main app could not be started
                if(!facebookAppFound) {
                    try {
                        facebookIntent.setPackage("com.facebook.lite");
                        startActivity(facebookIntent);
                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(), "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        b_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receives the File itself rather than the path string, because shareInstagram
                // derives the MIME type from it.
                shareInstagram(file);
            }
        });

        b_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser lets the user pick any app that accepts an image.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", new File(ig_path)));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });
    }

    private void shareInstagram(File file) {
        if (getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
            Intent share = new Intent(Intent.ACTION_SEND);
            String fileEXT= MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileEXT);
            if (fileEXT.equalsIgnoreCase("") || type == null) {
                share.setType("image/*");
            } else {
                share.setType(type);
            }

            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", file));
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setPackage("com.instagram.android");
            startActivity(share);
        } else {
            Toast.makeText(getApplicationContext(), "Instagram have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Removes the temporary files the crop, mirror and cut-out steps leave in the external storage
     * root. This is called before going back to MainActivity.
     */
    private void deleteTempFile() {
        File croppedFile = new File(Environment.getExternalStorageDirectory(), "/temporary_holder.JPEG");
        if (croppedFile.exists()){
            croppedFile.delete();
        }
        File mirroredFile = new File(Environment.getExternalStorageDirectory(), "/temporary_holder2.JPEG");
        if (mirroredFile.exists()){
            mirroredFile.delete();
        }
        File cutOutFile = new File(Environment.getExternalStorageDirectory(), "/temporary_holder3.png/file_name.png");
        if (cutOutFile.exists()){
            cutOutFile.delete();
            // File.delete removes only empty directories, so the directory is deleted after the
            // file inside it.
            cutOutFile.getParentFile().delete();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it asks first. The dialog cannot be dismissed
        // by tapping outside it, only with Yes or No.
        final AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Yes deletes the temporary files and replaces the task with the main
                        // screen, which also removes this activity.
                        deleteTempFile();
                        Intent intent = new Intent(ImageEditingActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = ad.create();
        alert.show();
    }

    private void loadNativeAd(final NativeAdLayout native_ad_container) {

        // Every popup creates a new ad object and overwrites the field. The load config ties the
        // listener to this request.
        nativeAd = new NativeAd(this, getString(R.string.facebook_native_ad));
        AdSettings.addTestDevice("TEST_DEVICE_HASH");
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("Tag error", "Download");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Tag error", "Error "+adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only the ad currently held in the field is shown. A late callback for an ad that
                // a later popup replaced is ignored.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                inflateAd(nativeAd, native_ad_container);
                Log.e("Tag error", "Load");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Tag error", "Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Tag error", "Impression");
            }
        };

        NativeAd.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build();
        nativeAd.loadAd(loadAdConfig);
    }

    private void inflateAd(NativeAd nativeAd, NativeAdLayout native_ad_container) {
        // Unregistering first detaches the ad from views bound in an earlier inflation.
        nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflates with the container as parent so the layout params resolve, but without
        // attaching, then adds the view explicitly.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_add_view, native_ad_container, false);
        native_ad_container.addView(adView);

        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        // The container is cleared before the options view is added at index 0, so repeated
        // inflation does not stack copies.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, native_ad_container);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE hides the button but keeps its space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Only the title and the call-to-action button respond to clicks. The media and icon views
        // are bound for the ad's content.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

    }

}
