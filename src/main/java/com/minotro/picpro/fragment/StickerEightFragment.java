/*
 * Shows ten sticker drawables in a four-column grid. Tapping one stores its ID in
 * helper.STICKER_IMG and finishes the host activity with RESULT_OK. The caller gets the sticker
 * from that shared static field, not from a result intent. onCreateView builds the list again each
 * time the view is created.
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

public class StickerEightFragment extends Fragment implements StickerItemClickListener {
    /**
     * Ten IDs; four per row gives rows of 4, 4 and 2.
     */
    int [] sticker_id = {R.drawable.independenceday_icon1,R.drawable.independenceday_icon2,
            R.drawable.independenceday_icon3,R.drawable.independenceday_icon4,
            R.drawable.independenceday_icon5,R.drawable.independenceday_icon6,
            R.drawable.independenceday_icon7,R.drawable.independenceday_icon8,
            R.drawable.independenceday_icon9,R.drawable.independenceday_icon10};
    private RecyclerView rvSticker ;
    private StickerDataList stickerDataList;
    private ArrayList<StickerDataList> stickerarrayLists;
    private StickerThumbsAdapter stickerThumbsAdapter;
    private GridLayoutManager gridLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_eight, container, false);
        Log.e("StickerFragment","8");
        rvSticker = view.findViewById(R.id.rvSticker);
        // A fresh list on each view creation, so recreating the view does not add the stickers
        // twice.
        stickerarrayLists = new ArrayList<StickerDataList>();
        gridLayoutManager = new GridLayoutManager(getActivity(),4);
        gridLayoutManager.scrollToPosition(0);
        rvSticker.setLayoutManager(gridLayoutManager);
        rvSticker.setHasFixedSize(true);
        // The adapter holds this list object; the loop fills it before setAdapter runs.
        stickerThumbsAdapter = new StickerThumbsAdapter(stickerarrayLists,this,getActivity());

        for (int id:sticker_id)
        {
            stickerDataList = new StickerDataList();
            stickerDataList.setSticker_id(id);
            stickerarrayLists.add(stickerDataList);
        }
        rvSticker.setAdapter(stickerThumbsAdapter);
        return view;
    }

    @Override
    public void onstickerItemClick(int stickerResId) {
        // Stores the tapped sticker's drawable ID, such as independenceday_icon1. Every
        // sticker tab writes this same field.
        helper.STICKER_IMG = stickerResId;
        // No data intent is attached, so RESULT_OK alone signals that STICKER_IMG holds a new
        // value.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
