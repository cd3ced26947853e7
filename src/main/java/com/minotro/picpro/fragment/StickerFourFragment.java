/*
 * Shows twenty-four sticker drawables in a four-column grid. Choosing one sets helper.STICKER_IMG
 * to its drawable ID and finishes the host activity with RESULT_OK. The selection is handed over
 * through that shared static field, which every sticker grid tab overwrites. Each call to
 * onCreateView creates a fresh list and adapter.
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

public class StickerFourFragment extends Fragment implements StickerItemClickListener {
    /**
     * Twenty-four IDs, so the four-column grid has six full rows.
     */
    int [] sticker_id = {R.drawable.christmas_icon1,R.drawable.christmas_icon2,
            R.drawable.christmas_icon3,R.drawable.christmas_icon4,R.drawable.christmas_icon5,
            R.drawable.christmas_icon6,R.drawable.christmas_icon7,R.drawable.christmas_icon8,
            R.drawable.christmas_icon9,R.drawable.christmas_icon10,R.drawable.christmas_icon11,
            R.drawable.christmas_icon12,R.drawable.christmas_icon13,R.drawable.christmas_icon14,
            R.drawable.christmas_icon15,R.drawable.christmas_icon16,R.drawable.christmas_icon17,
            R.drawable.christmas_icon18,R.drawable.christmas_icon19,R.drawable.christmas_icon20,
            R.drawable.christmas_icon21,R.drawable.christmas_icon22,R.drawable.christmas_icon23,
            R.drawable.christmas_icon24};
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

        View view = inflater.inflate(R.layout.fragment_sticker_four, container, false);
        // Logs the tab number at error level on each view creation.
        Log.e("StickerFragment","4");
        rvSticker = view.findViewById(R.id.rvSticker);
        // Recreated on each onCreateView, so returning to this tab does not double the items.
        stickerarrayLists = new ArrayList<StickerDataList>();
        gridLayoutManager = new GridLayoutManager(getActivity(),4);
        gridLayoutManager.scrollToPosition(0);
        rvSticker.setLayoutManager(gridLayoutManager);
        rvSticker.setHasFixedSize(true);
        // The adapter receives the list before it is filled; the loop below completes before
        // setAdapter.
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
        // A drawable ID from sticker_id, such as christmas_icon5; other sticker tabs write this field.
        helper.STICKER_IMG = stickerResId;
        // RESULT_OK is sent without a data intent, so the caller must read the sticker from
        // STICKER_IMG.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
