/*
 * Shows sixteen sticker drawables in a four-column grid. A tap writes the chosen drawable ID to
 * the static helper.STICKER_IMG and closes the host activity with RESULT_OK. The receiver reads
 * the ID from that field, since the result carries no extras. The list and adapter are rebuilt on
 * every onCreateView.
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

public class StickerFiveFragment extends Fragment implements StickerItemClickListener {
    /**
     * Sixteen IDs, which fill exactly four rows of four.
     */
    int [] sticker_id = {R.drawable.festival_icon1,R.drawable.festival_icon2,
            R.drawable.festival_icon3,R.drawable.festival_icon4,R.drawable.festival_icon5,
            R.drawable.festival_icon6,R.drawable.festival_icon7,R.drawable.festival_icon8,
            R.drawable.festival_icon9,R.drawable.festival_icon10,R.drawable.festival_icon11,
            R.drawable.festival_icon12,R.drawable.festival_icon13,R.drawable.festival_icon14,
            R.drawable.festival_icon15,R.drawable.festival_icon16};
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

        View view = inflater.inflate(R.layout.fragment_sticker_five, container, false);
        // Logs the tab number at error level each time this view is created.
        Log.e("StickerFragment","5");
        rvSticker = view.findViewById(R.id.rvSticker);
        // A new list each time, so a recreated view never holds duplicate entries.
        stickerarrayLists = new ArrayList<StickerDataList>();
        gridLayoutManager = new GridLayoutManager(getActivity(),4);
        gridLayoutManager.scrollToPosition(0);
        rvSticker.setLayoutManager(gridLayoutManager);
        rvSticker.setHasFixedSize(true);
        // The adapter shares the list with the loop below, which fills it before the adapter is
        // attached.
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
        // A drawable ID from sticker_id, such as festival_icon16; other sticker tabs write this field.
        helper.STICKER_IMG = stickerResId;
        // The result has no intent, so the sticker is passed only through STICKER_IMG, set just
        // above.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
