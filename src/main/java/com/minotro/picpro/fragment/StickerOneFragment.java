/*
 * Shows twenty emoji sticker drawables in a four-column grid. Tapping one writes its drawable ID
 * to helper.STICKER_IMG and finishes the host activity with RESULT_OK. The chosen sticker reaches
 * the caller only through that shared static field, which any sticker tab may have set last.
 * onCreateView creates a new list and adapter on each call.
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

public class StickerOneFragment extends Fragment implements StickerItemClickListener {
    private RecyclerView rvSticker ;

    /**
     * Twenty IDs; at four per row that is five full rows.
     */
    int [] sticker_id = {R.drawable.emoji_icon1,R.drawable.emoji_icon2,R.drawable.emoji_icon3,
            R.drawable.emoji_icon4,R.drawable.emoji_icon5,R.drawable.emoji_icon6,R.drawable.emoji_icon7,
            R.drawable.emoji_icon8,R.drawable.emoji_icon9,R.drawable.emoji_icon10,R.drawable.emoji_icon11,
            R.drawable.emoji_icon12,R.drawable.emoji_icon13,R.drawable.emoji_icon14,R.drawable.emoji_icon15,
            R.drawable.emoji_icon16,R.drawable.emoji_icon17,R.drawable.emoji_icon18,R.drawable.emoji_icon19,
            R.drawable.emoji_icon20};
    private ArrayList<StickerDataList> stickerarrayLists;
    private StickerThumbsAdapter stickerThumbsAdapter;
    private GridLayoutManager gridLayoutManager;
    private StickerDataList stickerDataList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_one, container, false);
        // Logs the tab number at error level each time the view is created.
        Log.e("StickerFragment","1");
        rvSticker = view.findViewById(R.id.rvSticker);
        // A fresh list per view creation, so a recreated view shows twenty items, not forty.
        stickerarrayLists = new ArrayList<StickerDataList>();
        gridLayoutManager = new GridLayoutManager(getActivity(),4);
        gridLayoutManager.scrollToPosition(0);
        rvSticker.setLayoutManager(gridLayoutManager);
        rvSticker.setHasFixedSize(true);
        // The adapter gets the list object before the loop fills it, and filling completes before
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
        // A drawable ID from sticker_id, such as emoji_icon20; other sticker tabs write this field.
        helper.STICKER_IMG = stickerResId;
        // No data intent is set, so RESULT_OK only signals that STICKER_IMG was just updated.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
