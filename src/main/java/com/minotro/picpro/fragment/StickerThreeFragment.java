/*
 * Builds a four-column grid of twenty sticker drawables and finishes the host activity with the
 * tapped id stored in a static field. onCreateView inflates fragment_sticker_three, sets up
 * rvSticker's layout manager, turns each array entry into a StickerDataList in a new list and
 * attaches a StickerThumbsAdapter that calls onstickerItemClick on a tap. That callback is where
 * the result is produced: it writes helper.STICKER_IMG, then sets RESULT_OK, then finishes.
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
 * Grid of 20 sticker thumbnails. Picking one stores the tapped sticker's drawable id and closes
 * the host activity with RESULT_OK.
 */
public class StickerThreeFragment extends Fragment implements StickerItemClickListener {

    private RecyclerView rvSticker;
    private ArrayList<StickerDataList> stickerarrayLists;
    private StickerThumbsAdapter stickerThumbsAdapter;
    private StickerDataList stickerDataList;
    private GridLayoutManager gridLayoutManager;

    /**
     * The list keeps this array's order, so a click position indexes into it.
     * At 4 per row, 20 icons fill 5 rows.
     */
    int[] sticker_id = {
        R.drawable.sunglass_icon1,
        R.drawable.sunglass_icon2,
        R.drawable.sunglass_icon3,
        R.drawable.sunglass_icon4,
        R.drawable.sunglass_icon5,
        R.drawable.sunglass_icon6,
        R.drawable.sunglass_icon7,
        R.drawable.sunglass_icon8,
        R.drawable.sunglass_icon9,
        R.drawable.sunglass_icon10,
        R.drawable.sunglass_icon11,
        R.drawable.sunglass_icon12,
        R.drawable.sunglass_icon13,
        R.drawable.sunglass_icon14,
        R.drawable.sunglass_icon15,
        R.drawable.sunglass_icon16,
        R.drawable.sunglass_icon17,
        R.drawable.sunglass_icon18,
        R.drawable.sunglass_icon19,
        R.drawable.sunglass_icon20,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sticker_three, container, false);
        // The message "3" tells this page apart from the other sticker pages sharing the tag.
        Log.e("StickerFragment", "3");

        rvSticker = view.findViewById(R.id.rvSticker);
        // A new list per view creation keeps a rebuilt view from holding the 20 entries twice.
        stickerarrayLists = new ArrayList<>();
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        // Requests the first row at the top before any adapter is set.
        gridLayoutManager.scrollToPosition(0);
        rvSticker.setLayoutManager(gridLayoutManager);
        rvSticker.setHasFixedSize(true);
        // The adapter is handed the list before the loop fills it, and it is attached to rvSticker
        // only afterwards.
        stickerThumbsAdapter = new StickerThumbsAdapter(stickerarrayLists, this, getActivity());

        for (int sticker_id_main : sticker_id) {
            stickerDataList = new StickerDataList();
            stickerDataList.setSticker_id(sticker_id_main);

            stickerarrayLists.add(stickerDataList);
        }

        rvSticker.setAdapter(stickerThumbsAdapter);

        return view;
    }

    @Override
    public void onstickerItemClick(int stickerResId) {
        // The drawable id is stored, not the index.
        helper.STICKER_IMG = stickerResId;
        // setResult(int) sends no Intent data, so the id does not travel with the result itself;
        // it lives in helper.STICKER_IMG.
        getActivity().setResult(Activity.RESULT_OK);
        // getActivity() must be non-null here, which holds only while the fragment is attached.
        getActivity().finish();
    }
}
