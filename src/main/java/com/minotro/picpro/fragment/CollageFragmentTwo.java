/*
 * Shows one of ten collage layouts, picked by helper.COLLAGE_POSITION, and fills its cells from
 * the bitmap list gBitmap shared with CustomCollageActivity. onCreateView binds 10 layout
 * containers, 28 PhotoView cells and the 28 containers that size them, hides every layout but the
 * chosen one and posts sizing and loading work for its cells. A click on any cell opens an image
 * picker, and onActivityResult stores the picked image in gBitmap and gUri at the slot
 * findBMPosition derives from helper.selectedCell; that call also records the view index in
 * view_no. setGBitmap, onCropClick and onEffectClick later redraw only the view named by view_no,
 * from gBitmap or from eft_bitmap. bm_position and view_no are static, so all instances of this
 * fragment share them and they keep their values when the fragment is recreated.
 */
package com.minotro.picpro.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.minotro.picpro.CustomCollageActivity;
import com.minotro.picpro.R;
import com.minotro.picpro.helper.OnCropClickListener;
import com.minotro.picpro.helper.OnEffectClickListener;
import com.minotro.picpro.helper.helper;
import com.minotro.picpro.photoview.OnPhotoTapListener;
import com.minotro.picpro.photoview.OnViewDragListener;
import com.minotro.picpro.photoview.PhotoView;

import static android.app.Activity.RESULT_OK;
import static com.minotro.picpro.CustomCollageActivity.eft_bitmap;
import static com.minotro.picpro.CustomCollageActivity.gBitmap;
import static com.minotro.picpro.CustomCollageActivity.gUri;
import static com.minotro.picpro.helper.WaitForGarbageCollector.waitForGarbageCollector;
import static com.minotro.picpro.helper.helper.ONLY_ONCE;

/**
 * Implements the tap, drag, click, crop, effect and long-click callbacks itself, so every
 * registered view and the host activity deliver their events to this one object. The crop and
 * effect callbacks carry no view argument and rely on view_no to know which cell to redraw.
 */
public class CollageFragmentTwo extends Fragment implements OnPhotoTapListener, OnViewDragListener, View.OnClickListener, OnCropClickListener, OnEffectClickListener, View.OnLongClickListener {

    /**
     * Slot index into gBitmap and gUri last computed by findBMPosition. It is static and is never
     * reset, so it keeps the previous selection's slot until findBMPosition matches a new cell.
     */
    private static int bm_position;
    /**
     * Index 0 to 27 of the cell last resolved by findBMPosition. setGBitmap and onEffectClick
     * switch on it to pick the view to redraw. It starts at 0, so before any selection those two
     * methods target iv0, the only cell of layout 0.
     */
    private static int view_no;
    /**
     * One container per collage layout, numbered like helper.COLLAGE_POSITION. onCreateView makes
     * exactly one of them VISIBLE and the other nine GONE.
     */
    private LinearLayout llofClg0,llofClg1, llofClg2, llofClg3, llofClg4, llofClg5, llofClg6,llofClg7,llofClg8,llofClg9;
    /**
     * The 28 cells of all layouts in order: layout 0 holds iv0, layouts 1 to 3 hold two cells each
     * (iv1 to iv6), layouts 4 to 6 hold three each (iv7 to iv15) and layouts 7 to 9 hold four each
     * (iv16 to iv27).
     */
    private PhotoView iv0,iv1, iv2, iv3, iv4, iv5, iv6,iv7,iv8,iv9,iv10,iv11,iv12,iv13,iv14,iv15,iv16,iv17,iv18,iv19,iv20,iv21,iv22,iv23,iv24,iv25,iv26,iv27;
    /**
     * Each llN is the container whose measured width and height the loadCollage methods copy onto
     * the matching ivN, so a cell fills its container exactly.
     */
    private LinearLayout ll0,ll1, ll2, ll3, ll4, ll5, ll6,ll7,ll8,ll9,ll10,ll11,ll12,ll13,ll14,ll15,ll16,ll17,ll18,ll19,ll20,ll21,ll22,ll23,ll24,ll25,ll26,ll27;

    /**
     * Adds nothing to the superclass; all view binding and loading happen in onCreateView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Builds the view tree, registers with the host activity, shows the layout chosen by
     * helper.COLLAGE_POSITION, starts loading its cells and wires the click listeners. It must run
     * again for a changed COLLAGE_POSITION to take effect, because the layout choice is made only
     * here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        inflater.inflate(R.layout.fragment_collage_fragment_two, container, false);
        View view = null;

        // If inflation throws, the method returns null and the fragment has no view, so none of
        // the fields below is assigned.
        try {
            view = inflater.inflate(R.layout.fragment_collage_fragment_two, container, false);
        } catch (Exception e) {
            return null;
        }

        // The cast requires the host to be a CustomCollageActivity; any other host activity throws
        // ClassCastException here. A null activity skips only the registration.
        CustomCollageActivity ctCollageActivity = (CustomCollageActivity) getActivity();
        if (ctCollageActivity != null) {

            // Passes this fragment as both listener arguments, which lets the activity call
            // onCropClick and onEffectClick on it later.
            ctCollageActivity.setActivityListener(this,this);
        }

        // Every container and cell is looked up, including those of the nine hidden layouts,
        // because setGBitmap and onEffectClick can address any of the 28 cells through view_no.
        llofClg0 = view.findViewById(R.id.llofClg0);
        llofClg1 = view.findViewById(R.id.llofClg1);
        llofClg2 = view.findViewById(R.id.llofClg2);
        llofClg3 = view.findViewById(R.id.llofClg3);
        llofClg4 = view.findViewById(R.id.llofClg4);
        llofClg5 = view.findViewById(R.id.llofClg5);
        llofClg6 = view.findViewById(R.id.llofClg6);
        llofClg7 = view.findViewById(R.id.llofClg7);
        llofClg8 = view.findViewById(R.id.llofClg8);
        llofClg9 = view.findViewById(R.id.llofClg9);

        iv0 = view.findViewById(R.id.iv0);
        iv1 = view.findViewById(R.id.iv1);
        iv2 = view.findViewById(R.id.iv2);
        iv3 = view.findViewById(R.id.iv3);
        iv4 = view.findViewById(R.id.iv4);
        iv5 = view.findViewById(R.id.iv5);
        iv6 = view.findViewById(R.id.iv6);
        iv7 = view.findViewById(R.id.iv7);
        iv8 = view.findViewById(R.id.iv8);
        iv9 = view.findViewById(R.id.iv9);
        iv10 = view.findViewById(R.id.iv10);
        iv11 = view.findViewById(R.id.iv11);
        iv12 = view.findViewById(R.id.iv12);
        iv13 = view.findViewById(R.id.iv13);
        iv14 = view.findViewById(R.id.iv14);
        iv15 = view.findViewById(R.id.iv15);
        iv16 = view.findViewById(R.id.iv16);
        iv17 = view.findViewById(R.id.iv17);
        iv18 = view.findViewById(R.id.iv18);
        iv19 = view.findViewById(R.id.iv19);
        iv20 = view.findViewById(R.id.iv20);
        iv21 = view.findViewById(R.id.iv21);
        iv22 = view.findViewById(R.id.iv22);
        iv23 = view.findViewById(R.id.iv23);
        iv24 = view.findViewById(R.id.iv24);
        iv25 = view.findViewById(R.id.iv25);
        iv26 = view.findViewById(R.id.iv26);
        iv27 = view.findViewById(R.id.iv27);

        ll0 = view.findViewById(R.id.ll0);
        ll1 = view.findViewById(R.id.ll1);
        ll2 = view.findViewById(R.id.ll2);
        ll3 = view.findViewById(R.id.ll3);
        ll4 = view.findViewById(R.id.ll4);
        ll5 = view.findViewById(R.id.ll5);
        ll6 = view.findViewById(R.id.ll6);
        ll7 = view.findViewById(R.id.ll7);
        ll8 = view.findViewById(R.id.ll8);
        ll9 = view.findViewById(R.id.ll9);
        ll10 = view.findViewById(R.id.ll10);
        ll11 = view.findViewById(R.id.ll11);
        ll12 = view.findViewById(R.id.ll12);
        ll13 = view.findViewById(R.id.ll13);
        ll14 = view.findViewById(R.id.ll14);
        ll15 = view.findViewById(R.id.ll15);
        ll16 = view.findViewById(R.id.ll16);
        ll17 = view.findViewById(R.id.ll17);
        ll18 = view.findViewById(R.id.ll18);
        ll19 = view.findViewById(R.id.ll19);
        ll20 = view.findViewById(R.id.ll20);
        ll21 = view.findViewById(R.id.ll21);
        ll22 = view.findViewById(R.id.ll22);
        ll23 = view.findViewById(R.id.ll23);
        ll24 = view.findViewById(R.id.ll24);
        ll25 = view.findViewById(R.id.ll25);
        ll26 = view.findViewById(R.id.ll26);
        ll27 = view.findViewById(R.id.ll27);


        // Each case hides the other nine layout containers, shows its own and calls the matching
        // loadCollage method, so layout n always pairs llofClgn with loadCollagen.
        switch (helper.COLLAGE_POSITION) {
            // Layout 0 is the single-cell layout: only iv0 is loaded, from gBitmap slot 0.
            case 0:
                llofClg1.setVisibility(View.GONE);
                llofClg2.setVisibility(View.GONE);
                llofClg3.setVisibility(View.GONE);
                llofClg4.setVisibility(View.GONE);
                llofClg5.setVisibility(View.GONE);
                llofClg6.setVisibility(View.GONE);
                llofClg7.setVisibility(View.GONE);
                llofClg8.setVisibility(View.GONE);
                llofClg9.setVisibility(View.GONE);
                llofClg0.setVisibility(View.VISIBLE);
                loadCollage0();
                break;
            // Layout 1 has two cells, iv1 and iv2, loaded from slots 0 and 1; layouts 2 and 3
            // follow the same two-cell pattern with iv3, iv4 and iv5, iv6.
            case 1:
                llofClg0.setVisibility(View.GONE);
                llofClg2.setVisibility(View.GONE);
                llofClg3.setVisibility(View.GONE);
                llofClg4.setVisibility(View.GONE);
                llofClg5.setVisibility(View.GONE);
                llofClg6.setVisibility(View.GONE);
                llofClg7.setVisibility(View.GONE);
                llofClg8.setVisibility(View.GONE);
                llofClg9.setVisibility(View.GONE);
                llofClg1.setVisibility(View.VISIBLE);
                loadCollage1();
                break;
            case 2:
                llofClg0.setVisibility(View.GONE);
                llofClg1.setVisibility(View.GONE);
                llofClg3.setVisibility(View.GONE);
                llofClg4.setVisibility(View.GONE);
                llofClg5.setVisibility(View.GONE);
                llofClg6.setVisibility(View.GONE);
                llofClg7.setVisibility(View.GONE);
                llofClg8.setVisibility(View.GONE);
                llofClg9.setVisibility(View.GONE);
                llofClg2.setVisibility(View.VISIBLE);
                loadCollage2();
                break;
            case 3:
                llofClg0.setVisibility(View.GONE);
                llofClg1.setVisibility(View.GONE);
                llofClg2.setVisibility(View.GONE);
                llofClg4.setVisibility(View.GONE);
                llofClg5.setVisibility(View.GONE);
                llofClg6.setVisibility(View.GONE);
                llofClg7.setVisibility(View.GONE);
                llofClg8.setVisibility(View.GONE);
                llofClg9.setVisibility(View.GONE);
                llofClg3.setVisibility(View.VISIBLE);
                loadCollage3();
                break;
            // Layout 4 is the first three-cell layout: iv7, iv8 and iv9 take slots 0, 1 and 2.
            // Layouts 5 and 6 repeat this with iv10 to iv15.
            case 4:
                llofClg0.setVisibility(View.GONE);
                llofClg1.setVisibility(View.GONE);
                llofClg3.setVisibility(View.GONE);
                llofClg2.setVisibility(View.GONE);
                llofClg5.setVisibility(View.GONE);
                llofClg6.setVisibility(View.GONE);
                llofClg7.setVisibility(View.GONE);
                llofClg8.setVisibility(View.GONE);
                llofClg9.setVisibility(View.GONE);
                llofClg4.setVisibility(View.VISIBLE);
                loadCollage4();
                break;
            case 5:
                llofClg0.setVisibility(View.GONE);
                llofClg1.setVisibility(View.GONE);
                llofClg3.setVisibility(View.GONE);
                llofClg4.setVisibility(View.GONE);
                llofClg2.setVisibility(View.GONE);
                llofClg6.setVisibility(View.GONE);
                llofClg7.setVisibility(View.GONE);
                llofClg8.setVisibility(View.GONE);
                llofClg9.setVisibility(View.GONE);
                llofClg5.setVisibility(View.VISIBLE);
                loadCollage5();
                break;
            case 6:
                llofClg0.setVisibility(View.GONE);
                llofClg1.setVisibility(View.GONE);
                llofClg3.setVisibility(View.GONE);
                llofClg4.setVisibility(View.GONE);
                llofClg5.setVisibility(View.GONE);
                llofClg2.setVisibility(View.GONE);
                llofClg7.setVisibility(View.GONE);
                llofClg8.setVisibility(View.GONE);
                llofClg9.setVisibility(View.GONE);
                llofClg6.setVisibility(View.VISIBLE);
                loadCollage6();
                break;
            // Layout 7 is the first four-cell layout: iv16 to iv19 take slots 0 to 3. Layouts 8
            // and 9 repeat this with iv20 to iv27.
            case 7:
                llofClg0.setVisibility(View.GONE);
                llofClg1.setVisibility(View.GONE);
                llofClg3.setVisibility(View.GONE);
                llofClg4.setVisibility(View.GONE);
                llofClg5.setVisibility(View.GONE);
                llofClg6.setVisibility(View.GONE);
                llofClg2.setVisibility(View.GONE);
                llofClg8.setVisibility(View.GONE);
                llofClg9.setVisibility(View.GONE);
                llofClg7.setVisibility(View.VISIBLE);
                loadCollage7();
                break;
            case 8:
                llofClg0.setVisibility(View.GONE);
                llofClg1.setVisibility(View.GONE);
                llofClg3.setVisibility(View.GONE);
                llofClg4.setVisibility(View.GONE);
                llofClg5.setVisibility(View.GONE);
                llofClg6.setVisibility(View.GONE);
                llofClg7.setVisibility(View.GONE);
                llofClg2.setVisibility(View.GONE);
                llofClg9.setVisibility(View.GONE);
                llofClg8.setVisibility(View.VISIBLE);
                loadCollage8();
                break;
            case 9:
                llofClg0.setVisibility(View.GONE);
                llofClg1.setVisibility(View.GONE);
                llofClg3.setVisibility(View.GONE);
                llofClg4.setVisibility(View.GONE);
                llofClg5.setVisibility(View.GONE);
                llofClg6.setVisibility(View.GONE);
                llofClg7.setVisibility(View.GONE);
                llofClg8.setVisibility(View.GONE);
                llofClg2.setVisibility(View.GONE);
                llofClg9.setVisibility(View.VISIBLE);
                loadCollage9();
                break;

            // A COLLAGE_POSITION outside 0 to 9 changes no visibility and loads no cell, so every
            // container keeps the visibility set in the layout XML.
            default:
                break;
        }

        // Only iv1 gets both tap and drag callbacks and only iv2 gets a tap callback; both
        // handlers just log, so these lines change no image.
        iv1.setOnPhotoTapListener(this);
        iv1.setOnViewDragListener(this);

        iv2.setOnPhotoTapListener(this);

        // All 28 cells share one click handler, which opens the picker without recording the cell;
        // the target slot comes from helper.selectedCell when the result arrives.
        iv0.setOnClickListener(this);
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        iv4.setOnClickListener(this);
        iv5.setOnClickListener(this);
        iv6.setOnClickListener(this);
        iv7.setOnClickListener(this);
        iv8.setOnClickListener(this);
        iv9.setOnClickListener(this);
        iv10.setOnClickListener(this);
        iv11.setOnClickListener(this);
        iv12.setOnClickListener(this);
        iv13.setOnClickListener(this);
        iv14.setOnClickListener(this);
        iv15.setOnClickListener(this);
        iv16.setOnClickListener(this);
        iv17.setOnClickListener(this);
        iv18.setOnClickListener(this);
        iv19.setOnClickListener(this);
        iv20.setOnClickListener(this);
        iv21.setOnClickListener(this);
        iv22.setOnClickListener(this);
        iv23.setOnClickListener(this);
        iv24.setOnClickListener(this);
        iv25.setOnClickListener(this);
        iv26.setOnClickListener(this);
        iv27.setOnClickListener(this);


        return view;
    }

    /**
     * This maps helper.selectedCell to a bitmap slot in bm_position and a view index in view_no, and
     * returns the slot. Slot numbers restart at 0 in each layout. For example, layout 4 holds iv7,
     * iv8 and iv9 as slots 0, 1 and 2, and layout 7 holds iv16 to iv19 as slots 0 to 3. The
     * largest slot is 3, which matches the four entries onActivityResult pads the lists to.
     */
    public static int findBMPosition() {
        // Without a selected cell there is no slot, and -1 is returned; bm_position and view_no
        // are then left as they were.
        if(helper.selectedCell!=null) {
            // The switch has no default case, so a selected view whose ID is none of iv0 to iv27
            // leaves both static fields unchanged and the previous bm_position is returned.
            switch (helper.selectedCell.getId()) {
                case R.id.iv0:
                    bm_position = 0;
                    view_no = 0;
                    break;
                case R.id.iv1:
                    bm_position = 0;
                    view_no = 1;
                    break;
                case R.id.iv2:
                    bm_position = 1;
                    view_no = 2;
                    break;
                case R.id.iv3:
                    bm_position = 0;
                    view_no = 3;
                    break;
                case R.id.iv4:
                    bm_position = 1;
                    view_no = 4;
                    break;
                case R.id.iv5:
                    bm_position = 0;
                    view_no = 5;
                    break;
                case R.id.iv6:
                    bm_position = 1;
                    view_no = 6;
                    break;
                case R.id.iv7:
                    bm_position = 0;
                    view_no = 7;
                    break;
                case R.id.iv8:
                    bm_position = 1;
                    view_no = 8;
                    break;
                case R.id.iv9:
                    bm_position = 2;
                    view_no = 9;
                    break;
                case R.id.iv10:
                    bm_position = 0;
                    view_no = 10;
                    break;
                case R.id.iv11:
                    bm_position = 1;
                    view_no = 11;
                    break;
                case R.id.iv12:
                    bm_position = 2;
                    view_no = 12;
                    break;
                case R.id.iv13:
                    bm_position = 0;
                    view_no = 13;
                    break;
                case R.id.iv14:
                    bm_position = 1;
                    view_no = 14;
                    break;
                case R.id.iv15:
                    bm_position = 2;
                    view_no = 15;
                    break;
                case R.id.iv16:
                    bm_position = 0;
                    view_no = 16;
                    break;
                case R.id.iv17:
                    bm_position = 1;
                    view_no = 17;
                    break;
                case R.id.iv18:
                    bm_position = 2;
                    view_no = 18;
                    break;
                case R.id.iv19:
                    bm_position = 3;
                    view_no = 19;
                    break;
                case R.id.iv20:
                    bm_position = 0;
                    view_no = 20;
                    break;
                case R.id.iv21:
                    bm_position = 1;
                    view_no = 21;
                    break;
                case R.id.iv22:
                    bm_position = 2;
                    view_no = 22;
                    break;
                case R.id.iv23:
                    bm_position = 3;
                    view_no = 23;
                    break;
                case R.id.iv24:
                    bm_position = 0;
                    view_no = 24;
                    break;
                case R.id.iv25:
                    bm_position = 1;
                    view_no = 25;
                    break;
                case R.id.iv26:
                    bm_position = 2;
                    view_no = 26;
                    break;
                case R.id.iv27:
                    bm_position = 3;
                    view_no = 27;
                    break;

            }
            // The returned value always equals bm_position after the switch, so callers can use
            // either the result or the field.
            return bm_position;
        }
        else {
            return -1;
        }
    }

    /**
     * Loads the single cell of layout 0: copies ll0's size onto iv0, then shows gBitmap slot 0.
     * Every loadCollage method repeats this pattern for each of its cells.
     */
    private void loadCollage0() {
        // Posting delays the size reads to a later pass of the UI thread, after the container has
        // been laid out; read directly inside onCreateView, getWidth and getHeight would still
        // return 0.
        ll0.post(new Runnable() {
            @Override
            public void run() {
                int height0 = ll0.getHeight();
                int width0 = ll0.getWidth();
                Log.e("WIDTH1:", String.valueOf(width0));

                // requestLayout only schedules a layout pass, so the width and height assigned to
                // the layout params right after it are still picked up in that pass.
                iv0.requestLayout();
                iv0.getLayoutParams().width = width0;
                iv0.getLayoutParams().height = height0;
                // The bitmap is set inside the Runnable handed to waitForGarbageCollector, not
                // directly in the posted Runnable.
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        // Slot 0 is read without a size check, so gBitmap must already hold at
                        // least one entry when this layout loads; an empty list throws
                        // IndexOutOfBoundsException on the UI thread.
                        iv0.setImageBitmap(gBitmap.get(0));
                    }
                });
            }
        });
    }

    /**
     * Loads the two cells of layout 1. Each cell is posted on its own container, so the two
     * containers are measured and filled independently.
     */
    private void loadCollage1() {
        ll1.post(new Runnable() {
            @Override
            public void run() {
                int height0 = ll1.getHeight();
                int width0 = ll1.getWidth();
                Log.e("WIDTH1:", String.valueOf(width0));

                iv1.requestLayout();
                iv1.getLayoutParams().width = width0;
                iv1.getLayoutParams().height = height0;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        iv1.setImageBitmap(gBitmap.get(0));
                    }
                });
            }
        });
        // The second cell copies ll2's size onto iv2 and reads slot 1.
        ll2.post(new Runnable() {
            @Override
            public void run() {
                int height1 = ll2.getHeight();
                int width1 = ll2.getWidth();
                Log.e("WIDTH2:", String.valueOf(width1));

                iv2.requestLayout();
                iv2.getLayoutParams().width = width1;
                iv2.getLayoutParams().height = height1;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        // The size check keeps get(1) in range when gBitmap holds only one entry,
                        // as it does before onActivityResult first pads the list. After padding,
                        // the size is 4 but slot 1 may still be null, and the null check then
                        // leaves iv2 empty.
                        if (gBitmap.size() >= 2) {
                            if (gBitmap.get(1) != null) {
                                iv2.setImageBitmap(gBitmap.get(1));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the two cells of layout 2: iv3 from slot 0 and iv4 from slot 1, each sized to its
     * container.
     */
    private void loadCollage2() {

        ll3.post(new Runnable() {
            @Override
            public void run() {
                int height0 = ll3.getHeight();
                int width0 = ll3.getWidth();
                Log.e("WIDTH3:", String.valueOf(width0));

                iv3.requestLayout();
                iv3.getLayoutParams().width = width0;
                iv3.getLayoutParams().height = height0;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        iv3.setImageBitmap(gBitmap.get(0));
                    }
                });
            }
        });
        // Second cell of layout 2, sized from ll4.
        ll4.post(new Runnable() {
            @Override
            public void run() {
                int height1 = ll4.getHeight();
                int width1 = ll4.getWidth();
                Log.e("WIDTH:", String.valueOf(width1) + "HEIGHT:" + height1);

                iv4.requestLayout();
                iv4.getLayoutParams().width = width1;
                iv4.getLayoutParams().height = height1;
                    // Unlike the other cells in this file, iv4 gets its bitmap directly in the
                    // posted Runnable, without going through waitForGarbageCollector. The same
                    // size and null checks apply as for the other non-first cells.
                    if (gBitmap.size() >= 2) {
                            if (gBitmap.get(1) != null) {
                                iv4.setImageBitmap(gBitmap.get(1));
                            }
                        }

            }
        });
    }

    /**
     * Loads the two cells of layout 3: iv5 from slot 0 and iv6 from slot 1, each sized to its
     * container.
     */
    private void loadCollage3() {

        ll5.post(new Runnable() {
            @Override
            public void run() {
                int height0 = ll5.getHeight();
                int width0 = ll5.getWidth();
                Log.e("WIDTH2:", String.valueOf(width0));

                iv5.requestLayout();
                iv5.getLayoutParams().width = width0;
                iv5.getLayoutParams().height = height0;

                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        iv5.setImageBitmap(gBitmap.get(0));
                    }
                });
            }
        });
        // Second cell of layout 3; the size and null checks inside it leave iv6 empty until slot 1
        // holds a bitmap.
        ll6.post(new Runnable() {
            @Override
            public void run() {
                int height1 = ll6.getHeight();
                int width1 = ll6.getWidth();
                Log.e("WIDTH3:", String.valueOf(width1));

                iv6.requestLayout();
                iv6.getLayoutParams().width = width1;
                iv6.getLayoutParams().height = height1;

                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        if (gBitmap.size() >= 2) {
                            if (gBitmap.get(1) != null) {
                                iv6.setImageBitmap(gBitmap.get(1));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the three cells of layout 4: iv7, iv8 and iv9 from slots 0, 1 and 2.
     */
    private void loadCollage4() {

        ll7.post(new Runnable() {
            @Override
            public void run() {
                int height0 = ll7.getHeight();
                int width0 = ll7.getWidth();

                iv7.requestLayout();
                iv7.getLayoutParams().width = width0;
                iv7.getLayoutParams().height = height0;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        iv7.setImageBitmap(gBitmap.get(0));
                    }
                });
            }
        });
        ll8.post(new Runnable() {
            @Override
            public void run() {
                int height1 = ll8.getHeight();
                int width1 = ll8.getWidth();

                iv8.requestLayout();
                iv8.getLayoutParams().width = width1;
                iv8.getLayoutParams().height = height1;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        if (gBitmap.size() >= 2) {
                            if (gBitmap.get(1) != null) {
                                iv8.setImageBitmap(gBitmap.get(1));
                            }
                        }
                    }
                });
            }
        });
        ll9.post(new Runnable() {
            @Override
            public void run() {
                int height2 = ll9.getHeight();
                int width2 = ll9.getWidth();

                iv9.requestLayout();
                iv9.getLayoutParams().width = width2;
                iv9.getLayoutParams().height = height2;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with gBitmap [b0, b1, null, null] iv9 stays empty, and with
                        // only [b0] both iv8 and iv9 stay empty, because their size checks fail.
                        if (gBitmap.size() >= 3) {
                            if (gBitmap.get(2) != null) {
                                iv9.setImageBitmap(gBitmap.get(2));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Loads the three cells of layout 5: iv10, iv11 and iv12 from slots 0, 1 and 2, each sized to
     * its container.
     */
    private void loadCollage5() {
        ll10.post(new Runnable() {
            @Override
            public void run() {
                int height0 = ll10.getHeight();
                int width0 = ll10.getWidth();

                iv10.requestLayout();
                iv10.getLayoutParams().width = width0;
                iv10.getLayoutParams().height = height0;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        iv10.setImageBitmap(gBitmap.get(0));
                    }
                });
            }
        });
        ll11.post(new Runnable() {
            @Override
            public void run() {
                int height1 = ll11.getHeight();
                int width1 = ll11.getWidth();

                iv11.requestLayout();
                iv11.getLayoutParams().width = width1;
                iv11.getLayoutParams().height = height1;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        if (gBitmap.size() >= 2) {
                            if (gBitmap.get(1) != null) {
                                iv11.setImageBitmap(gBitmap.get(1));
                            }
                        }
                    }
                });
            }
        });
        // Third cell of layout 5; it reads slot 2 only when gBitmap has at least three entries and
        // that entry is not null.
        ll12.post(new Runnable() {
            @Override
            public void run() {
                int height2 = ll12.getHeight();
                int width2 = ll12.getWidth();

                iv12.requestLayout();
                iv12.getLayoutParams().width = width2;
                iv12.getLayoutParams().height = height2;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        if (gBitmap.size() >= 3) {
                            if (gBitmap.get(2) != null) {
                                iv12.setImageBitmap(gBitmap.get(2));
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Loads the three cells of layout 6: iv13, iv14 and iv15 from slots 0, 1 and 2.
     */
    private void loadCollage6() {
        ll13.post(new Runnable() {
            @Override
            public void run() {
                int height0 = ll13.getHeight();
                int width0 = ll13.getWidth();

                iv13.requestLayout();
                iv13.getLayoutParams().width = width0;
                iv13.getLayoutParams().height = height0;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        iv13.setImageBitmap(gBitmap.get(0));
                    }
                });
            }
        });
        ll14.post(new Runnable() {
            @Override
            public void run() {
                int height1 = ll14.getHeight();
                int width1 = ll14.getWidth();

                iv14.requestLayout();
                iv14.getLayoutParams().width = width1;
                iv14.getLayoutParams().height = height1;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        if (gBitmap.size() >= 2) {
                            if (gBitmap.get(1) != null) {
                                iv14.setImageBitmap(gBitmap.get(1));
                            }
                        }
                    }
                });
            }
        });
        ll15.post(new Runnable() {
            @Override
            public void run() {
                int height2 = ll15.getHeight();
                int width2 = ll15.getWidth();

                iv15.requestLayout();
                iv15.getLayoutParams().width = width2;
                iv15.getLayoutParams().height = height2;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        if (gBitmap.size() >= 3) {
                            if (gBitmap.get(2) != null) {
                                iv15.setImageBitmap(gBitmap.get(2));
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Loads the four cells of layout 7: iv16 to iv19 from slots 0 to 3, each sized to its
     * container.
     */
    private void loadCollage7() {
        ll16.post(new Runnable() {
            @Override
            public void run() {
                int height0 = ll16.getHeight();
                int width0 = ll16.getWidth();

                iv16.requestLayout();
                iv16.getLayoutParams().width = width0;
                iv16.getLayoutParams().height = height0;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        iv16.setImageBitmap(gBitmap.get(0));
                    }
                });
            }
        });
        ll17.post(new Runnable() {
            @Override
            public void run() {
                int height1 = ll17.getHeight();
                int width1 = ll17.getWidth();

                iv17.requestLayout();
                iv17.getLayoutParams().width = width1;
                iv17.getLayoutParams().height = height1;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        if (gBitmap.size() >= 2) {
                            if (gBitmap.get(1) != null) {
                                iv17.setImageBitmap(gBitmap.get(1));
                            }
                        }
                    }
                });
            }
        });
        ll18.post(new Runnable() {
            @Override
            public void run() {
                int height2 = ll18.getHeight();
                int width2 = ll18.getWidth();

                iv18.requestLayout();
                iv18.getLayoutParams().width = width2;
                iv18.getLayoutParams().height = height2;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        if (gBitmap.size() >= 3) {
                            if (gBitmap.get(2) != null) {
                                iv18.setImageBitmap(gBitmap.get(2));
                            }
                        }
                    }
                });
            }
        });
        ll19.post(new Runnable() {
            @Override
            public void run() {
                int height3 = ll19.getHeight();
                int width3 = ll19.getWidth();

                iv19.requestLayout();
                iv19.getLayoutParams().width = width3;
                iv19.getLayoutParams().height = height3;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        // Slot 3 is the highest slot any layout uses, and it is the last index
                        // that onActivityResult's first-time padding creates.
                        if (gBitmap.size() >= 4) {
                            if (gBitmap.get(3) != null) {
                                iv19.setImageBitmap(gBitmap.get(3));
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Loads the four cells of layout 8: iv20 to iv23 from slots 0 to 3.
     */
    private void loadCollage8() {
        ll20.post(new Runnable() {
            @Override
            public void run() {
                int height0 = ll20.getHeight();
                int width0 = ll20.getWidth();

                iv20.requestLayout();
                iv20.getLayoutParams().width = width0;
                iv20.getLayoutParams().height = height0;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        iv20.setImageBitmap(gBitmap.get(0));
                    }
                });
            }
        });
        ll21.post(new Runnable() {
            @Override
            public void run() {
                int height1 = ll21.getHeight();
                int width1 = ll21.getWidth();

                iv21.requestLayout();
                iv21.getLayoutParams().width = width1;
                iv21.getLayoutParams().height = height1;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        if (gBitmap.size() >= 2) {
                            if (gBitmap.get(1) != null) {
                                iv21.setImageBitmap(gBitmap.get(1));
                            }
                        }
                    }
                });
            }
        });
        ll22.post(new Runnable() {
            @Override
            public void run() {
                int height2 = ll22.getHeight();
                int width2 = ll22.getWidth();

                iv22.requestLayout();
                iv22.getLayoutParams().width = width2;
                iv22.getLayoutParams().height = height2;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        if (gBitmap.size() >= 3) {
                            if (gBitmap.get(2) != null) {
                                iv22.setImageBitmap(gBitmap.get(2));
                            }
                        }
                    }
                });
            }
        });
        // Fourth cell of layout 8; it reads slot 3 only when gBitmap holds at least four entries
        // and that entry is not null.
        ll23.post(new Runnable() {
            @Override
            public void run() {
                int height3 = ll23.getHeight();
                int width3 = ll23.getWidth();

                iv23.requestLayout();
                iv23.getLayoutParams().width = width3;
                iv23.getLayoutParams().height = height3;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        if (gBitmap.size() >= 4) {
                            if (gBitmap.get(3) != null) {
                                iv23.setImageBitmap(gBitmap.get(3));
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Loads the four cells of layout 9: iv24 to iv27 from slots 0 to 3.
     */
    private void loadCollage9() {
        ll24.post(new Runnable() {
            @Override
            public void run() {
                int height0 = ll24.getHeight();
                int width0 = ll24.getWidth();

                iv24.requestLayout();
                iv24.getLayoutParams().width = width0;
                iv24.getLayoutParams().height = height0;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        iv24.setImageBitmap(gBitmap.get(0));
                    }
                });
            }
        });
        ll25.post(new Runnable() {
            @Override
            public void run() {
                int height1 = ll25.getHeight();
                int width1 = ll25.getWidth();

                iv25.requestLayout();
                iv25.getLayoutParams().width = width1;
                iv25.getLayoutParams().height = height1;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        if (gBitmap.size() >= 2) {
                            if (gBitmap.get(1) != null) {
                                iv25.setImageBitmap(gBitmap.get(1));
                            }
                        }
                    }
                });
            }
        });
        ll26.post(new Runnable() {
            @Override
            public void run() {
                int height2 = ll26.getHeight();
                int width2 = ll26.getWidth();

                iv26.requestLayout();
                iv26.getLayoutParams().width = width2;
                iv26.getLayoutParams().height = height2;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        if (gBitmap.size() >= 3) {
                            if (gBitmap.get(2) != null) {
                                iv26.setImageBitmap(gBitmap.get(2));
                            }
                        }
                    }
                });
            }
        });
        ll27.post(new Runnable() {
            @Override
            public void run() {
                int height3 = ll27.getHeight();
                int width3 = ll27.getWidth();

                iv27.requestLayout();
                iv27.getLayoutParams().width = width3;
                iv27.getLayoutParams().height = height3;
                waitForGarbageCollector(new Runnable() {
                    @Override
                    public void run() {
                        // As in layouts 7 and 8, the fourth cell needs a list of size 4 or more
                        // and a non-null slot 3.
                        if (gBitmap.size() >= 4) {
                            if (gBitmap.get(3) != null) {
                                iv27.setImageBitmap(gBitmap.get(3));
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Returns a copy scaled to exactly viewWidth by viewHeight, ignoring the source aspect ratio;
     * passing false for the filter flag skips bilinear filtering.
     */
    private Bitmap scaledBitmap(Bitmap bm, int viewWidth, int viewHeight) {
        return Bitmap.createScaledBitmap(bm, viewWidth, viewHeight, false);
    }

    /**
     * Only logs the tapped view's ID; no state changes on a tap.
     */
    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        Log.e("TAP", "" + view.getId());
    }

    /**
     * Only logs; the drag deltas are ignored.
     */
    @Override
    public void onDrag(float dx, float dy) {
        Log.e("DRAG", "1");
    }

    /**
     * The clicked view v is not recorded here. The target slot is resolved later from
     * helper.selectedCell.
     */
    @Override
    public void onClick(View v) {
        Log.e("CLICK", "2");



        // ACTION_PICK on the external images collection lets the user choose one image, whose
        // content URI comes back in the result Intent.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Request code 100 is the one onActivityResult checks before it stores a picked image.
        // Starting the picker from the fragment makes the result arrive in this fragment's
        // onActivityResult.
        startActivityForResult(intent,100);

    }

    /**
     * Stores a picked image in the shared lists at the selected cell's slot and redraws that cell.
     * The slot is resolved here rather than at click time, so helper.selectedCell must still name
     * the intended cell when the result arrives.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_OK, such as the user backing out of the picker, does
        // nothing at all, with no toast.
        if(resultCode==RESULT_OK) {
            if (requestCode == 100) {

                // On the first successful pick, while ONLY_ONCE is 0, both lists get null entries
                // at indices 1, 2 and 3 so that every slot findBMPosition returns can be used with
                // set. Example: gBitmap [b0] becomes [b0, null, null, null]. Setting ONLY_ONCE to
                // 1 afterwards stops the padding from repeating on later picks.
                if (ONLY_ONCE == 0) {
                    Log.e("FIRST","1");
                    // add at an index needs the list to hold at least that many entries, so gUri
                    // and gBitmap must each hold one entry before this runs. These calls sit
                    // outside the try, so an IndexOutOfBoundsException here is not caught.
                    gUri.add(1,null);
                    gUri.add(2,null);
                    gUri.add(3, null);

                    gBitmap.add(1, null);
                    gBitmap.add(2, null);
                    gBitmap.add(3, null);

                    ONLY_ONCE = 1;
                }

                // The URI of the chosen image, which is decoded below and stored in gUri at the
                // same slot.
                Uri myuri = data.getData();
                try {
                    // getBitmap decodes the whole image at full size into slot findBMPosition().
                    // The slot comes from helper.selectedCell at the moment the result arrives, not from
                    // the view passed to onClick. If the image can't be read, or selectedCell is null
                    // and the slot is -1, both lists and the on-screen view keep their previous
                    // values, setGBitmap is skipped and a toast says so.
                    gBitmap.set(findBMPosition(), MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), myuri));
                    // findBMPosition is called again, and with selectedCell unchanged it returns
                    // the same slot, so the URI and the bitmap stay at the same index in their
                    // lists.
                    gUri.set(findBMPosition(), myuri);
                    // Must come after the findBMPosition calls above, since setGBitmap picks its
                    // view from the view_no they just set.
                    setGBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Image Not Found!!!", Toast.LENGTH_SHORT).show();
                }

            } else {
                // Reached for a RESULT_OK result with a request code other than 100; nothing is
                // stored in that case.
                Toast.makeText(getActivity(), "Not Selected!!!", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Redraws the cell named by view_no from its current gBitmap entry, so a bitmap the activity
     * has replaced in that slot becomes visible.
     */
    @Override
    public void onCropClick() {
        setGBitmap();
    }

    /**
     * Shows gBitmap at the slot that belongs to view_no, using the same view-to-slot mapping as
     * findBMPosition. Example: view_no 18 is iv18, the third cell of layout 7, and it reads
     * gBitmap.get(2). Because view_no is static, after a layout change it may still name a cell of
     * a hidden layout, and the update then goes to a view that is GONE.
     */
    private void setGBitmap(){
        // Unlike loadCollage, these reads have no size check, so the slot for view_no must exist
        // in gBitmap; after onActivityResult's padding, slots 0 to 3 always exist.
        switch (view_no){
            case 0:
                iv0.setImageBitmap(gBitmap.get(0));
                break;
            case 1:
                iv1.setImageBitmap(gBitmap.get(0));
                break;
            case 2:
                iv2.setImageBitmap(gBitmap.get(1));
                break;
            case 3:
                iv3.setImageBitmap(gBitmap.get(0));
                break;
            case 4:
                iv4.setImageBitmap(gBitmap.get(1));
                break;
            case 5:
                iv5.setImageBitmap(gBitmap.get(0));
                break;
            case 6:
                iv6.setImageBitmap(gBitmap.get(1));
                break;
            case 7:
                iv7.setImageBitmap(gBitmap.get(0));
                break;
            case 8:
                iv8.setImageBitmap(gBitmap.get(1));
                break;
            case 9:
                iv9.setImageBitmap(gBitmap.get(2));
                break;
            case 10:
                iv10.setImageBitmap(gBitmap.get(0));
                break;
            case 11:
                iv11.setImageBitmap(gBitmap.get(1));
                break;
            case 12:
                iv12.setImageBitmap(gBitmap.get(2));
                break;
            case 13:
                iv13.setImageBitmap(gBitmap.get(0));
                break;
            case 14:
                iv14.setImageBitmap(gBitmap.get(1));
                break;
            case 15:
                iv15.setImageBitmap(gBitmap.get(2));
                break;
            case 16:
                iv16.setImageBitmap(gBitmap.get(0));
                break;
            case 17:
                iv17.setImageBitmap(gBitmap.get(1));
                break;
            case 18:
                iv18.setImageBitmap(gBitmap.get(2));
                break;
            case 19:
                iv19.setImageBitmap(gBitmap.get(3));
                break;
            case 20:
                iv20.setImageBitmap(gBitmap.get(0));
                break;
            case 21:
                iv21.setImageBitmap(gBitmap.get(1));
                break;
            case 22:
                iv22.setImageBitmap(gBitmap.get(2));
                break;
            case 23:
                iv23.setImageBitmap(gBitmap.get(3));
                break;
            case 24:
                iv24.setImageBitmap(gBitmap.get(0));
                break;
            case 25:
                iv25.setImageBitmap(gBitmap.get(1));
                break;
            case 26:
                iv26.setImageBitmap(gBitmap.get(2));
                break;
            case 27:
                iv27.setImageBitmap(gBitmap.get(3));
                break;
            // A view_no outside 0 to 27 leaves every cell unchanged.
            default:
                break;
        }
    }
    /**
     * Shows eft_bitmap in the cell named by view_no. gBitmap is not updated, so a later setGBitmap
     * for the same cell, for example from onCropClick or a new pick, replaces the effect image
     * with that cell's gBitmap entry.
     */
    @Override
    public void onEffectClick() {
        // All 28 cells are handled the same way, unlike setGBitmap, which needs a different slot
        // for each cell.
        switch (view_no){
            case 0:
                iv0.setImageBitmap(eft_bitmap);
                break;
            case 1:
                iv1.setImageBitmap(eft_bitmap);
                break;
            case 2:
                iv2.setImageBitmap(eft_bitmap);
                break;
            case 3:
                iv3.setImageBitmap(eft_bitmap);
                break;
            case 4:
                iv4.setImageBitmap(eft_bitmap);
                break;
            case 5:
                iv5.setImageBitmap(eft_bitmap);
                break;
            case 6:
                iv6.setImageBitmap(eft_bitmap);
                break;
            case 7:
                iv7.setImageBitmap(eft_bitmap);
                break;
            case 8:
                iv8.setImageBitmap(eft_bitmap);
                break;
            case 9:
                iv9.setImageBitmap(eft_bitmap);
                break;
            case 10:
                iv10.setImageBitmap(eft_bitmap);
                break;
            case 11:
                iv11.setImageBitmap(eft_bitmap);
                break;
            case 12:
                iv12.setImageBitmap(eft_bitmap);
                break;
            case 13:
                iv13.setImageBitmap(eft_bitmap);
                break;
            case 14:
                iv14.setImageBitmap(eft_bitmap);
                break;
            case 15:
                iv15.setImageBitmap(eft_bitmap);
                break;
            case 16:
                iv16.setImageBitmap(eft_bitmap);
                break;
            case 17:
                iv17.setImageBitmap(eft_bitmap);
                break;
            case 18:
                iv18.setImageBitmap(eft_bitmap);
                break;
            case 19:
                iv19.setImageBitmap(eft_bitmap);
                break;
            case 20:
                iv20.setImageBitmap(eft_bitmap);
                break;
            case 21:
                iv21.setImageBitmap(eft_bitmap);
                break;
            case 22:
                iv22.setImageBitmap(eft_bitmap);
                break;
            case 23:
                iv23.setImageBitmap(eft_bitmap);
                break;
            case 24:
                iv24.setImageBitmap(eft_bitmap);
                break;
            case 25:
                iv25.setImageBitmap(eft_bitmap);
                break;
            case 26:
                iv26.setImageBitmap(eft_bitmap);
                break;
            case 27:
                iv27.setImageBitmap(eft_bitmap);
                break;
            // A view_no outside 0 to 27 leaves every cell unchanged.
            default:
                break;
        }
    }

    /**
     * Returning false reports the long click as not consumed, so the view's other long-click
     * handling still runs.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
