/*
 * Presents eight drawable ids as a four-column sticker grid and hands the tapped id back by
 * writing helper.STICKER_IMG before closing the host activity. onCreateView inflates the layout,
 * configures rvSticker, builds one StickerDataList per id into a new list and then attaches a
 * StickerThumbsAdapter that routes taps to onstickerItemClick. Because the list is rebuilt on
 * every onCreateView, recreating the view does not duplicate entries.
 */
package com.minotro.picpro.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotro.picpro.R;
import com.minotro.picpro.adapter.StickerThumbsAdapter;
import com.minotro.picpro.helper.StickerItemClickListener;
import com.minotro.picpro.helper.helper;
import com.minotro.picpro.model.StickerDataList;

import java.util.ArrayList;

/**
 * Grid of 8 sticker thumbnails. Picking one stores the tapped sticker's drawable id and closes
 * the host activity with RESULT_OK.
 */
public class StickerTenFragment extends Fragment implements StickerItemClickListener {

    private RecyclerView rvSticker;
    private ArrayList<StickerDataList> stickerarrayLists;
    private StickerThumbsAdapter stickerThumbsAdapter;
    private StickerDataList stickerDataList;
    private GridLayoutManager gridLayoutManager;

    /**
     * Eight ids in the order they appear; 4 columns give 2 full rows.
     */
    int[] sticker_id = {
        R.drawable.newyear_icon1,
        R.drawable.newyear_icon2,
        R.drawable.newyear_icon3,
        R.drawable.newyear_icon4,
        R.drawable.newyear_icon5,
        R.drawable.newyear_icon6,
        R.drawable.newyear_icon7,
        R.drawable.newyear_icon8,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sticker_ten, container, false);
        // The tag is shared across sticker pages; "10" marks this page's view creation.
        Log.e("StickerFragment", "10");

        rvSticker = view.findViewById(R.id.rvSticker);
        stickerarrayLists = new ArrayList<>();
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        gridLayoutManager.scrollToPosition(0);
        rvSticker.setLayoutManager(gridLayoutManager);
        rvSticker.setHasFixedSize(true);
        // The adapter is constructed around the empty list; the loop fills it before setAdapter
        // runs.
        stickerThumbsAdapter = new StickerThumbsAdapter(stickerarrayLists, this, getActivity());

        for (int sticker_id_main : sticker_id) {
            // Each id gets its own object; after the loop the field holds only the latest one.
            stickerDataList = new StickerDataList();
            stickerDataList.setSticker_id(sticker_id_main);

            stickerarrayLists.add(stickerDataList);
        }

        rvSticker.setAdapter(stickerThumbsAdapter);

        return view;
    }

    @Override
    public void onstickerItemClick(int stickerResId) {
        // This stores the tapped sticker's drawable id, not its index.
        helper.STICKER_IMG = stickerResId;
        // The result carries no Intent data; the chosen sticker travels only through
        // helper.STICKER_IMG set above.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
