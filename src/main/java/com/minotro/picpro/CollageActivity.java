/*
 * Runs a collage editor. Each picked gallery image is decoded, turned upright from its EXIF
 * orientation, scaled so its longer side is 900 px, and added to frmImage as a movable
 * GalleryImageView layer. Stickers and text bitmaps become layers in frameLayout. Menu clicks
 * choose which tool panel inside rlChild is visible and put the matching fragment in it; the
 * fragments report back through the listener methods here. The lists gViews, gBitmap and gUri stay
 * index-aligned, so gPosition picks the bitmap to filter and the URI to crop. Saving draws
 * frameLayout into a JPEG and opens a share popup.
 */
package com.minotro.picpro;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.google.android.material.tabs.TabLayout;
import com.minotro.picpro.fragment.ColorFragment;
import com.minotro.picpro.fragment.FrameFragment;
import com.minotro.picpro.fragment.OverlayFragment;
import com.minotro.picpro.fragment.TextFragment;
import com.minotro.picpro.helper.MultiTouchListener;
import com.minotro.picpro.helper.OnTouch;
import com.minotro.picpro.helper.helper;
import com.minotro.picpro.sticker.CustomTextView;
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
 * Implements each tool fragment's listener interface, so the color, overlay, filter list, slider,
 * text and frame fragments all report their choices to this activity, which applies them to its
 * views and layers.
 */
public class CollageActivity extends AppCompatActivity implements View.OnClickListener,
        ColorFragment.ColorFragmentListener, OverlayFragment.OverlayFragmentListener, FiltersListFragment.FiltersListFragmentListener,
        EditImageFragment.EditImageFragmentListener, TextFragment.EditTextFragmentListener, FrameFragment.FrameFragmentListener {

    private static final String TAG = ImageEditingActivity.class.getSimpleName();
    /**
     * These menu entries are bound in onCreate and all route their clicks to onClick, which tells
     * them apart by view id.
     */
    public LinearLayout llChangeImg, llCropImg, llBackgroundImg, llOverlayImg, llEffectImg, llTextImg, llStickerImg, llFrameImg, llMemeImg;
    /**
     * rlMain holds the tool menu. rlChild is the container that, when visible, shows one of
     * rlBgColor, rlOverlay, rlEffect, rlText or rlFrame. Each tool click sets all of these
     * together so that only the chosen panel shows.
     */
    public RelativeLayout rlMain, rlChild, rlBgColor, rlOverlay, rlEffect, rlText, rlFrame, rlTop;
    ViewPager viewPager;
    TabLayout tabLayout;
    private Uri imageUri;
    /**
     * originalImage is the selected layer's unfiltered base, filteredImage is the bitmap the
     * chosen preset filter is run on, and finalImage is the slider-adjusted result. decodedBitmap
     * is the raw decode before EXIF rotation.
     */
    Bitmap originalImage, filteredImage, finalImage, decodedBitmap;
    private ImageButton ibHideChild;
    EditImageFragment editImageFragment;
    FiltersListFragment filtersListFragment;
    private ProgressBar progressBar;
    private ImageView ivImageFrame, ivBack, ivDone, ivImage, ivImageBackground, ivImageOverlay;
    private FrameLayout frmForText, frmImage, frmForFrame, frmForOverlay, frmForColor;
    private FrameLayout frameLayout;
    private RotatableAutofitEditText memeEditText;
    private TextFragment textFragment;
    private FrameFragment frameFragment;
    private OverlayFragment overlayFragment;
    private ColorFragment colorFragment;
    private String image_path;
    /**
     * mViews keeps the sticker and text layers in stacking order, and gViews keeps the gallery
     * image layers. gBitmap and gUri hold each gallery layer's base bitmap and source URI at the
     * same index as its view in gViews.
     */
    private ArrayList<View> mViews, gViews;
    private ArrayList<Bitmap> gBitmap;
    /**
     * There is at most one current layer of each kind. The setCurrentEdit helpers and the onEdit
     * callbacks clear edit mode on the others, so one layer at a time shows its edit border.
     */
    private StickerView mCurrentView;
    private CustomTextView mCurrentTextView;
    private GalleryImageView mCurrentgalleryImageView;
    private ArrayList<Uri> gUri;
    private int[] sticker_id = {R.drawable.sticker_icon1,
            R.drawable.sticker_icon2,
            R.drawable.sticker_icon3,
            R.drawable.sticker_icon4,
            R.drawable.sticker_icon5,
            R.drawable.sticker_icon6,
            R.drawable.sticker_icon7
    };
    /**
     * gPosition is the index in gViews of the selected gallery layer, or -1 from indexOf when none
     * is selected. oldPosition is the layer the effects panel was opened for. effect is 1 only
     * while that panel is open; every other menu action sets it back to 0.
     */
    private int gPosition = 0, oldPosition = 0, effect = 0;
    /**
     * Clears the edit border of each current layer, leaving nothing selected; touches on ivImage
     * and on rlTop both end here.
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
    public static  final  String IMAGE_NAME ="dog.jpg";

    static {
        // Filter.processFilter in the photofilters library runs its image work in this native
        // library, so it has to be loaded before any filter runs. The static block loads it once,
        // when the class loads.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Binds every view, loads a starting image when one is passed in, creates the tool fragments
     * once, and registers this activity as the click listener for the menu, hide, back and done
     * buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ivImage = findViewById(R.id.ivImage);
        ivImageFrame = findViewById(R.id.ivImageFrame);
        ivImageBackground = findViewById(R.id.ivImageBackground);
        ivImageOverlay = findViewById(R.id.ivImageOverlay);
        ivBack = findViewById(R.id.ivBack);
        ivDone = findViewById(R.id.ivDone);
        ibHideChild = findViewById(R.id.ibHideChild);
        progressBar = findViewById(R.id.progressBar);
        llChangeImg = findViewById(R.id.llChangeImg);
        llCropImg = findViewById(R.id.llCropImg);
        llBackgroundImg = findViewById(R.id.llBackgroundImg);
        llOverlayImg = findViewById(R.id.llOverlayImg);
        llEffectImg = findViewById(R.id.llEffectImg);
        llTextImg = findViewById(R.id.llTextImg);
        llStickerImg = findViewById(R.id.llStickerImg);
        llFrameImg = findViewById(R.id.llFrameImg);
        llMemeImg = findViewById(R.id.llMemeImg);
        rlTop = findViewById(R.id.rlTop);
        rlMain = findViewById(R.id.rlMain);
        rlChild = findViewById(R.id.rlChild);
        rlBgColor = findViewById(R.id.rlBgColor);
        rlOverlay = findViewById(R.id.rlOverlay);
        rlEffect = findViewById(R.id.rlEffect);
        rlText = findViewById(R.id.rlText);
        rlFrame = findViewById(R.id.rlFrame);
        frmForText = findViewById(R.id.frmForText);
        frmImage = findViewById(R.id.frmImage);
        frmForFrame = findViewById(R.id.frmForFrame);
        frameLayout = findViewById(R.id.frameLayout);
        frmForOverlay = findViewById(R.id.frmForOverlay);
        frmForColor = findViewById(R.id.frmForColor);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        memeEditText = findViewById(R.id.memeEditText);
        mViews = new ArrayList<>();
        gViews = new ArrayList<>();
        gBitmap = new ArrayList<>();
        gUri = new ArrayList<>();
        // The IMAGE_PATH extra holds a content URI string. It is parsed into imageUri and then
        // replaced by the file path from getRealPathFromURI, which loadImage decodes from.
        image_path = getIntent().getStringExtra("IMAGE_PATH");



        if (image_path != null) {
            imageUri = Uri.parse(image_path);
            image_path = getRealPathFromURI(imageUri);
            loadImage();
        }
        // MultiTouchListener receives onTouch, so touching ivImage can clear the edit borders of
        // the current layers through removeBorder.
        ivImage.setOnTouchListener(new MultiTouchListener(onTouch));
        rlTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so rlTop's own touch handling still
                // runs after the selection is cleared.
                onTouch.removeBorder();
                return false;
            }
        });
        // Each fragment is created once here and reused by every later replace in onClick, so it
        // keeps its state across panel openings.
        textFragment = new TextFragment();
        textFragment.setListener(this);
        frameFragment = new FrameFragment();
        frameFragment.setListener(this);
        overlayFragment = new OverlayFragment();
        overlayFragment.setListener(this);
        colorFragment = new ColorFragment();
        colorFragment.setColorListener(this);

        llChangeImg.setOnClickListener(this);
        llCropImg.setOnClickListener(this);
        llBackgroundImg.setOnClickListener(this);
        llOverlayImg.setOnClickListener(this);
        llEffectImg.setOnClickListener(this);
        llTextImg.setOnClickListener(this);
        llStickerImg.setOnClickListener(this);
        llFrameImg.setOnClickListener(this);
        llMemeImg.setOnClickListener(this);
        ibHideChild.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivDone.setOnClickListener(this);
        // The adapter must be set on viewPager before setupWithViewPager, because the tabs take
        // their count and titles from it.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Request code 100 is the gallery pick that onActivityResult turns into a new layer
            // through loadImage.
            case R.id.llChangeImg:
                effect = 0;
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 100);
                break;
            case R.id.llCropImg:
                effect = 0;
                // indexOf gives -1 when no gallery layer is selected, which sends the flow to the
                // toast instead of the crop.
                gPosition = gViews.indexOf(mCurrentgalleryImageView);
                if (gPosition >= 0) {
                    // The crop is written to this fixed temporary file. onActivityResult decodes
                    // it back from the same path, and deleteTempFile removes it when leaving the
                    // activity.
                    Uri destinationUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temporary_holder.JPEG"));
                    // The crop input is the selected layer's source URI from gUri, not its current
                    // bitmap, so a crop always starts from the picked file.
                    UCrop.of(gUri.get(gPosition), destinationUri)
                            .withOptions(getUcropOptions())
                            .start(CollageActivity.this);
                } else {
                    Toast.makeText(CollageActivity.this, "Please Select The Image", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.llBackgroundImg:
                effect = 0;
                // Each panel case follows the same pattern: hide the menu and the other panels,
                // show rlChild and the chosen panel, then swap the fragment into that panel's
                // container.
                rlMain.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlFrame.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlBgColor.setVisibility(View.VISIBLE);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ftColors = fm.beginTransaction();
                // replace swaps whatever fragment frmForColor held for the shared colorFragment,
                // so opening the panel again shows the same instance.
                ftColors.replace(R.id.frmForColor, colorFragment);
                ftColors.commit();
                break;

            case R.id.llOverlayImg:
                effect = 0;
                rlMain.setVisibility(View.INVISIBLE);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlFrame.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlOverlay.setVisibility(View.VISIBLE);
                FragmentManager fmOverLay = getSupportFragmentManager();
                FragmentTransaction ftOverLay = fmOverLay.beginTransaction();
                ftOverLay.replace(R.id.frmForOverlay, overlayFragment);
                ftOverLay.commit();
                break;
            case R.id.llBlurImg:
                effect = 0;
                ivImageBackground.setVisibility(View.GONE);
                rlMain.setVisibility(View.INVISIBLE);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlFrame.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                break;
            case R.id.llEffectImg:
                // effect = 1 marks the effects panel as open for layer oldPosition, so selecting a
                // different gallery layer in onEdit closes the panel through changeEffect.
                effect = 1;
                gPosition = gViews.indexOf(mCurrentgalleryImageView);
                if (gPosition >= 0) {
                    oldPosition = gPosition;
                    rlMain.setVisibility(View.INVISIBLE);
                    rlBgColor.setVisibility(View.INVISIBLE);
                    rlOverlay.setVisibility(View.INVISIBLE);
                    rlText.setVisibility(View.INVISIBLE);
                    rlFrame.setVisibility(View.INVISIBLE);
                    rlChild.setVisibility(View.VISIBLE);
                    rlEffect.setVisibility(View.VISIBLE);
                    finalImage.recycle();
                    // The entry in gBitmap is only read here and never replaced by a filtered
                    // result. Each opening of the effects panel therefore starts from the layer's
                    // loaded or cropped bitmap.
                    originalImage = gBitmap.get(gPosition);
                    // Three separate mutable ARGB_8888 copies are made, so filtering and slider
                    // edits never write into the bitmap stored in gBitmap or into each other.
                    originalImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
                    filteredImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
                    finalImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);

                    // Preset thumbnails are built from originalImage, so the previews match the
                    // layer the panel was opened for.
                    filtersListFragment.prepareThumbnail(originalImage, this);
                } else {
                    Toast.makeText(CollageActivity.this, "Please Select The Image", Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.llTextImg:
                effect = 0;
                rlMain.setVisibility(View.INVISIBLE);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlFrame.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlText.setVisibility(View.VISIBLE);
                FragmentManager fmText = getSupportFragmentManager();
                FragmentTransaction ftText = fmText.beginTransaction();
                ftText.replace(R.id.frmForText, textFragment);
                ftText.commit();
                break;
            case R.id.llFrameImg:

                effect = 0;
                rlMain.setVisibility(View.INVISIBLE);
                rlBgColor.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.VISIBLE);
                rlFrame.setVisibility(View.VISIBLE);
                FragmentManager fmFrame = getSupportFragmentManager();
                FragmentTransaction ftFrame = fmFrame.beginTransaction();
                ftFrame.replace(R.id.frmForFrame, frameFragment);
                ftFrame.commit();

                break;
            case R.id.llStickerImg:
                effect = 0;
                Intent stickerIntent = new Intent(CollageActivity.this, StickerTabbedActivity.class);
                // Request code 401 returns to onActivityResult, which adds the sticker whose
                // drawable id is in helper.STICKER_IMG.
                startActivityForResult(stickerIntent, 401);
                break;
            case R.id.llMemeImg:
                effect = 0;
                // Meme text needs no fragment or panel; the edit text that sits over the image is
                // simply made visible.
                memeEditText.setVisibility(View.VISIBLE);
                break;

            // Closes every tool panel and shows the main menu again, the same visibility changes
            // that changeEffect makes.
            case R.id.ibHideChild:
                effect = 0;
                rlBgColor.setVisibility(View.INVISIBLE);
                rlOverlay.setVisibility(View.INVISIBLE);
                rlChild.setVisibility(View.INVISIBLE);
                rlEffect.setVisibility(View.INVISIBLE);
                rlText.setVisibility(View.INVISIBLE);
                rlFrame.setVisibility(View.INVISIBLE);
                rlMain.setVisibility(View.VISIBLE);
                break;
            case R.id.ivDone:
                saveImage();
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    // Hides the tool panels and shows the main menu again
    private void changeEffect() {
        // Also called from a gallery layer's onEdit when another layer is picked while effects are
        // open, which closes the filter panel that was prepared from the previous layer's bitmap.
        rlBgColor.setVisibility(View.INVISIBLE);
        rlOverlay.setVisibility(View.INVISIBLE);
        rlChild.setVisibility(View.INVISIBLE);
        rlEffect.setVisibility(View.INVISIBLE);
        rlText.setVisibility(View.INVISIBLE);
        rlFrame.setVisibility(View.INVISIBLE);
        rlMain.setVisibility(View.VISIBLE);

    }

    /**
     * Rotating about the origin alone would move the image off the canvas. createBitmap with the
     * matrix sizes the result to the rotated bounds, so a 400x300 source turned by 90 comes back
     * 300x400. The final true applies bilinear filtering.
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
        // Any result other than RESULT_OK or uCrop's error, including a cancelled pick, crop or
        // sticker choice, only shows the toast.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // A picked image is added as a new layer by loadImage; it does not replace the
                // selected one.
                imageUri = data.getData();
                image_path = getRealPathFromURI(imageUri);
                loadImage();
            } else if (requestCode == UCrop.REQUEST_CROP) {

                imageUri = UCrop.getOutput(data);
                // The cropped bitmap is decoded from the fixed temp path that onClick gave uCrop
                // as destination. imageUri holds the same output as a URI but is not used for the
                // decode.
                image_path = Environment.getExternalStorageDirectory() + "/temporary_holder.JPEG";
                Log.e("URICROP2", image_path + "");
                originalImage = BitmapFactory.decodeFile(image_path);

                // The crop result replaces the bitmap at the selected index, so gBitmap stays
                // aligned with gViews. gUri keeps the original source, so a second crop starts
                // again from the full picked image.
                gPosition = gViews.indexOf(mCurrentgalleryImageView);
                gBitmap.remove(gPosition);
                gBitmap.add(gPosition, originalImage);
                mCurrentgalleryImageView.setBitmap(originalImage);
            } else if (requestCode == 401) {
                // The sticker screen leaves its choice in helper.STICKER_IMG, and getSticker turns
                // that drawable id into a new layer.
                getSticker(helper.STICKER_IMG);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        } else {
            Toast.makeText(CollageActivity.this, "Not Selected!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the two tabs of the effects panel, filters first and slider edits second. Both
     * fragments are kept in fields so onClick can prepare thumbnails and resetControls can reset
     * the sliders.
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
    public void onEditStarted() {

    }

    @Override
    public void onFilterSelected(Filter filter) {
        resetControls();
        filteredImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
        mCurrentgalleryImageView.setBitmap(filter.processFilter(filteredImage));
        finalImage = filteredImage.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * The neutral slider values: brightness 0 and multipliers of 1.0 for saturation and contrast.
     * resetControls returns these fields to the same values.
     */
    int brightnessFinal = 0;
    float saturationFinal = 1.0f;
    float contrastFinal = 1.0f;

    @Override
    public void onBrightnessChanged(final int brightness) {
        // A slider preview applies all three stored values to filteredImage, as onEditCompleted
        // does. For example, brightness 20 followed by contrast 1.2 previews both.
        brightnessFinal = brightness;
        onEditCompleted();
    }

    @Override
    public void onSaturationChanged(final float saturation) {
        // The stored value is kept so later slider moves keep this saturation, as in
        // onBrightnessChanged.
        saturationFinal = saturation;
        onEditCompleted();
    }

    @Override
    public void onContrastChanged(final float contrast) {
        // Kept like the other two values, so onEditCompleted applies the latest contrast with the
        // stored brightness and saturation.
        contrastFinal = contrast;
        onEditCompleted();
    }

    @Override
    public void onEditCompleted() {
        // All three stored values are applied together, brightness, then contrast, then
        // saturation, to a copy of filteredImage. The result becomes finalImage, and the selected
        // layer shows a copy of it, as finalImage is recycled when the effects open again.
        Bitmap bitmap = filteredImage.copy(Bitmap.Config.ARGB_8888, true);
        Filter myFilter = new Filter();
        myFilter.addSubFilter(new BrightnessSubFilter(brightnessFinal));
        myFilter.addSubFilter(new ContrastSubFilter(contrastFinal));
        myFilter.addSubFilter(new SaturationSubfilter(saturationFinal));
        finalImage = myFilter.processFilter(bitmap);
        mCurrentgalleryImageView.setBitmap(finalImage.copy(Bitmap.Config.ARGB_8888, true));
    }

    /**
     * Resets the slider fragment's controls and the three stored values together, so the visible
     * sliders and the values that onEditCompleted applies stay in step.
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
    public void getOverlay(int resource) {
        // overlay_icon0 is the choice that removes the overlay. It is hidden with alpha 0 rather
        // than by clearing the image; any other resource is shown at 30% opacity over the picture.
        if (resource == R.drawable.overlay_icon0) {
            ivImageOverlay.setAlpha(0.0f);
        } else {
            ivImageOverlay.setImageResource(resource);
            ivImageOverlay.setAlpha(0.3f);
        }
    }

    //FrameFragment
    @Override
    public void getFrame(int resource) {
        // The same overlay_icon0 resource stands for no frame here, so the frame view gets the
        // transparent color instead of an image.
        if (resource == R.drawable.overlay_icon0) {
            ivImageFrame.setImageResource(R.color.transparent);
        } else {
            ivImageFrame.setImageResource(resource);
        }
    }

    @Override
    public void getColorData(int color) {
        // The background view is made visible before it is colored, so a color choice shows even
        // if the view was hidden before.
        ivImageBackground.setVisibility(View.VISIBLE);
        ivImageBackground.setBackgroundColor(color);
    }

    /**
     * Creates a sticker layer from a drawable id, adds it to frameLayout with full-size layout
     * params, appends it to mViews and selects it. Its listener removes it on delete, moves the
     * selection on edit, and reorders mViews on top.
     */
    public void getSticker(int id) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(id);
        stickerView.setOperationListener(new StickerView.OperationListener() {

            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                frameLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView2) {
                if (mCurrentTextView != null) {
                    mCurrentTextView.setInEdit(false);
                }
                if (mCurrentgalleryImageView != null) {
                    mCurrentgalleryImageView.setInEdit(false);
                }
                // mCurrentView needs no null check here: adding any sticker sets it through
                // setCurrentEdit before that sticker's listener can fire.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView2;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView2) {
                // Moves the sticker to the end of mViews. When it is already last, position equals
                // size - 1 and the call returns with nothing to do.
                int position = mViews.indexOf(stickerView2);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Adds a gallery layer to frmImage and gViews and selects it. gBitmap receives originalImage,
     * which loadImage, the caller here, has just set to the same scaled bitmap that is passed in.
     * loadImage then adds the matching gUri entry.
     */
    public void addGalleryImage(Bitmap bitmap) {
        final GalleryImageView galleryImageView = new GalleryImageView(this);
        galleryImageView.setBitmap(bitmap);
        galleryImageView.setOperationListener(new GalleryImageView.OperationListener() {

            @Override
            public void onDeleteClick() {
                gViews.remove(galleryImageView);
                frmImage.removeView(galleryImageView);
                // The gBitmap and gUri entries are removed at gPosition, the index recorded when a
                // gallery layer was last selected or loaded.
                gBitmap.remove(gPosition);
                gUri.remove(gPosition);
            }

            @Override
            public void onEdit(GalleryImageView galleryImageView2) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (mCurrentTextView != null) {
                    mCurrentTextView.setInEdit(false);
                }
                // mCurrentgalleryImageView is already set at this point, because addGalleryImage
                // selects the new layer before any of its callbacks run.
                mCurrentgalleryImageView.setInEdit(false);
                mCurrentgalleryImageView = galleryImageView2;
                mCurrentgalleryImageView.setInEdit(true);
                // gPosition is recomputed for the newly selected layer. When the effects panel is
                // open for a different layer (effect 1 and oldPosition differs), the panel is
                // closed and oldPosition follows the new selection.
                gPosition = gViews.indexOf(mCurrentgalleryImageView);
                if ((effect == 1)&&(oldPosition!=gPosition)) {
                    oldPosition = gPosition;
                    changeEffect();

                }
                Log.e("GPOSITION", gPosition + "");
            }

            @Override
            public void onTop(GalleryImageView galleryImageView2) {
                int position = gViews.indexOf(galleryImageView2);
                Log.e("ONTOPPP", "ONTOP");
                if (position == gViews.size() - 1) {
                    return;
                }
                // The layer's bitmap, URI and view are moved to the end of all three lists
                // together to keep them index-aligned. With three layers, topping index 0 gives
                // the order 1, 2, 0 in each list.
                gBitmap.add(gBitmap.remove(position));
                gUri.add(gUri.remove(position));
                GalleryImageView imageTemp = (GalleryImageView) gViews.remove(position);
                gViews.add(gViews.size(), imageTemp);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        frmImage.addView(galleryImageView, params);
        gViews.add(galleryImageView);
        gBitmap.add(originalImage);
        setCurrentEditForGallery(galleryImageView);
    }

    @Override
    public void onTextEditCompleted() {

        rlBgColor.setVisibility(View.INVISIBLE);
        rlOverlay.setVisibility(View.INVISIBLE);
        rlChild.setVisibility(View.INVISIBLE);
        rlEffect.setVisibility(View.INVISIBLE);
        rlText.setVisibility(View.INVISIBLE);
        rlMain.setVisibility(View.VISIBLE);
        final CustomTextView stickerTextView = new CustomTextView(getApplicationContext());
        stickerTextView.setBitmap(TextFragment.textBitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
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
            public void onEdit(CustomTextView stickerTextView2) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (mCurrentgalleryImageView != null) {
                    mCurrentgalleryImageView.setInEdit(false);
                }
                mCurrentTextView.setInEdit(false);
                mCurrentTextView = stickerTextView2;
                mCurrentTextView.setInEdit(true);
            }

            @Override
            public void onTop(CustomTextView stickerTextView2) {
                int position = mViews.indexOf(stickerTextView2);
                if (position == mViews.size() - 1) {
                    return;
                }
                CustomTextView textTemp = (CustomTextView) mViews.remove(position);
                mViews.add(mViews.size(), textTemp);
            }
        });
    }

    /**
     * Clears edit mode on the current layer of every kind, then makes the given sticker current
     * and shows its border. The two helpers below do the same for gallery and text layers.
     */
    private void setCurrentEdit(StickerView view) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentTextView != null) {
            mCurrentTextView.setInEdit(false);
        }
        if (mCurrentgalleryImageView != null) {
            mCurrentgalleryImageView.setInEdit(false);
        }
        mCurrentView = view;
        mCurrentView.setInEdit(true);
    }

    private void setCurrentEditForGallery(GalleryImageView view) {
        if (mCurrentgalleryImageView != null) {
            mCurrentgalleryImageView.setInEdit(false);
        }
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentTextView != null) {
            mCurrentTextView.setInEdit(false);
        }
        mCurrentgalleryImageView = view;
        mCurrentgalleryImageView.setInEdit(true);
    }

    private void setCurrentEditForText(CustomTextView view) {
        if (mCurrentTextView != null) {
            mCurrentTextView.setInEdit(false);
        }
        if (mCurrentgalleryImageView != null) {
            mCurrentgalleryImageView.setInEdit(false);
        }
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentTextView = view;
        mCurrentTextView.setInEdit(true);
    }

    /**
     * Keeps fragments and tab titles in two parallel lists. addFragment appends to both, so
     * getItem and getPageTitle return matching entries for the same position.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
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

    /**
     * Decodes the file at image_path and stops with a toast if that fails. It then rotates the
     * bitmap by its EXIF orientation, scales it, adds it as a new selected layer, and stores
     * imageUri in gUri at that layer's index.
     */
    private void loadImage() {
        decodedBitmap = BitmapFactory.decodeFile(image_path);
        if (decodedBitmap == null) {
            Toast.makeText(CollageActivity.this, "Image Not Found!!!", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.e("S URI", image_path + "");
        // If the EXIF data cannot be read, ei stays null and orientation stays 0. That value
        // matches no rotation case, so the bitmap is used as decoded.
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(image_path);

            Log.e("S URI2", image_path + "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = 0;
        if (ei != null) {
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
        }
        switch (orientation) {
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
            // ORIENTATION_UNDEFINED falls through to default, so an image without orientation data
            // is used as decoded, like ORIENTATION_NORMAL.
            case ExifInterface.ORIENTATION_UNDEFINED:

            default:
                originalImage = decodedBitmap;
                Log.e("ROTATION", "1");
                break;
        }

        int height = 720;
        int width = 700;
        try {
            if (originalImage != null) {
                width = originalImage.getWidth();
                height = originalImage.getHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Scale so that the longer side is 900 px
        if (width > height) {
             // The multiplication comes before the division so the integer result keeps its
             // precision. A 4000x3000 image gives height 900*3000/4000 = 675 and width 900. A
             // 3000x4000 image takes the else branch and becomes 675x900; a square image becomes
             // 900x900.
             height = 900 * height / width;
            width = 900;
        }
        else {
            width = 900 * width / height;
            height = 900;
        }
        // false turns off bilinear filtering, so the resize uses nearest-neighbour sampling.
        originalImage = Bitmap.createScaledBitmap(originalImage, width, height, false);

        addGalleryImage(originalImage);
        // The new layer was appended and selected by addGalleryImage, so gPosition is the last
        // index and gUri gets its URI at the same position as its bitmap and view.
        gPosition = gViews.indexOf(mCurrentgalleryImageView);
        gUri.add(gPosition, imageUri);
        Log.e("GPO", gPosition + "");
        // filteredImage and finalImage start as copies of the new layer, so the slider and filter
        // methods have bitmaps to work on before any preset is chosen.
        filteredImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
        finalImage = originalImage.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Queries MediaStore's DATA column for the URI and returns the file path from the first row.
     * When the query returns no rows, the result is null.
     */
    public String getRealPathFromURI(Uri uri) {
        String result;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(columnIndex);
        } else {
            result = null;
        }
        cursor.close();
        Log.e("STRINGPATH", result + "");
        return result;
    }

    /**
     * Clears every edit border so no border is drawn into the output, then renders frameLayout
     * into a JPEG in a folder named after the app on external storage. On success it opens the
     * share popup and asks the media scanner to index the file.
     */
    private void saveImage() {

        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.VISIBLE);
        rlChild.setVisibility(View.INVISIBLE);
        rlMain.setVisibility(View.VISIBLE);
        if (mCurrentTextView != null) {
            mCurrentTextView.setInEdit(false);
        }
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentgalleryImageView != null) {
            mCurrentgalleryImageView.setInEdit(false);
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File folder = new File(Environment.getExternalStorageDirectory().toString(),
                    "/" + getString(R.string.app_name));
            if (!folder.exists()) {
                if (!folder.mkdirs()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, "Folder is not created,,Please try again!!!", Toast.LENGTH_SHORT).show();
                }

            }
            // The file name is month, day, two-digit year, 12-hour hour, minutes and seconds,
            // followed by .jpg.
            CharSequence formateData = DateFormat.format("MMddyyhhmmss", new Date().getTime());
            File imgPath = new File(folder, "" + formateData + ".jpg");
            progressBar.setVisibility(View.GONE);
            // The bitmap takes frameLayout's current size, and draw renders the layout and all its
            // children onto that canvas.
            Bitmap b = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            frameLayout.draw(c);
            try {
                FileOutputStream fos = new FileOutputStream(imgPath);
                b.compress(Bitmap.CompressFormat.JPEG, 99, fos);
                fos.flush();
                fos.close();
               onButtonShowPopupWindowClick(llBackgroundImg, imgPath.toString());
                // The scan broadcast lets gallery apps list the new file without waiting for a
                // later media scan.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgPath)));
                Toast toast = Toast.makeText(CollageActivity.this, "Successfully Saved!!!.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast toast = Toast.makeText(CollageActivity.this, "Saving Failed!!.Please Try Again!!!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            progressBar.setVisibility(View.GONE);
            Toast toast = Toast.makeText(CollageActivity.this, "Select Storage Phone Memory!!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Crop settings: JPEG output at quality 90, the crop screen's colors taken from the current
     * theme, and a freely resizable crop frame.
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
     * Resolves colorAccent against the activity's theme. getColor returns 0 when the attribute
     * does not resolve, and the TypedArray is recycled once the color is read.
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

    // call this method when required to show popup
    public void onButtonShowPopupWindowClick(View view, final String imgPath) {

        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent because the PopupWindow, not the activity layout,
        // hosts it.
        View popupView = inflater.inflate(R.layout.activity_save_image, null);
        ImageView ivPBack = popupView.findViewById(R.id.ivPBack);
        ImageView ivHome = popupView.findViewById(R.id.ivHome);
        CircleImageView img_pro = popupView.findViewById(R.id.profile_image);
        ImageView iv_whatsapp = popupView.findViewById(R.id.iv_whatsapp);
        ImageView iv_facebook = popupView.findViewById(R.id.iv_facebook);
        ImageView iv_Instagram = popupView.findViewById(R.id.iv_instagram);
        final ImageView iv_otherapp = popupView.findViewById(R.id.iv_share_other);

        // create the popup window
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        boolean focusable = true;
        // A focusable full-screen popup takes key events and covers the editor until it is
        // dismissed.
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

        // show the popup window
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // The preview is decoded from the file just saved, so it shows exactly what was written.
        img_pro.setImageBitmap(BitmapFactory.decodeFile(imgPath));

        // dismiss the popup window when the back button is clicked
        ivPBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the crop temp file, then starts MainActivity with NEW_TASK and
                // CLEAR_TASK, which drops this editor from the back stack.
                deleteTempFile();
                Intent intent = new Intent(CollageActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        iv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("image/*");
                // EXTRA_STREAM is the file's FileProvider Uri with a read grant, as for every
                // share button below.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", new File(imgPath)));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // setPackage limits delivery to that one app. If it is not installed,
                    // startActivity throws ActivityNotFoundException, which the catch turns into a
                    // toast.
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(CollageActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }

            }
        });

        iv_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", new File(imgPath)));
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The first package is tried; error stays true if its start throws, and only then
                // is the second package tried. A toast shows when both fail.
                boolean error = true;
                try {
                    share.setPackage("com.facebook.katana");//Facebook App package
                    startActivity(share);
                    error = false;
                } catch (Exception e) {
                }
                if (error) {
                    try {
                        share.setPackage("com.facebook.lite");//Package name for Facebook Lite
                        startActivity(share);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        iv_Instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File imageFile = new File(imgPath);
                // The saved file is passed on, and shareInstagram checks for the target app before
                // sharing.
                shareInstagram(imageFile);
            }
        });
        iv_otherapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareOther = new Intent(Intent.ACTION_SEND);
                shareOther.setType("image/*");
                shareOther.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", new File(imgPath)));
                shareOther.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser lets the user pick any app that accepts an image stream.
                startActivity(Intent.createChooser(shareOther, "Share Image"));
            }
        });


    }

    private void shareInstagram(File imageFile) {
        PackageManager pm = getPackageManager();

        //Check if the application is installed or not
        Intent appInstalled = pm.getLaunchIntentForPackage("com.instagram.android");
        if (appInstalled != null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(imageFile).toString());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (extension.equalsIgnoreCase("") || mimeType == null) {
                shareIntent.setType("image/*");
            } else {
                shareIntent.setType(mimeType);
            }

            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.minotro.picpro.provider", imageFile));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setPackage("com.instagram.android");//Instagram App package
            startActivity(shareIntent);

        } else {
            Toast.makeText(getApplicationContext(), "Instagram have not been installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes the temporary crop output at the fixed path used by the crop flow. It is called
     * before leaving to MainActivity, from the popup's home button and from the exit dialog.
     */
    private void deleteTempFile() {
        File temp = new File(Environment.getExternalStorageDirectory(), "/temporary_holder.JPEG");
        if (temp.exists()) {
            temp.delete();
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first. setCancelable(false) means only the buttons can close
        // the dialog. Yes removes the temp file and restarts MainActivity in a cleared task, and
        // No just closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteTempFile();
                        Intent intent = new Intent(CollageActivity.this, MainActivity.class);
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
