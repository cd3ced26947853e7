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
 * Shows sixteen sticker drawables in a four-column grid. A tap stores the drawable ID in
 * helper.STICKER_IMG and closes the host activity with RESULT_OK. The caller reads that static
 * field, because no result intent is sent. The list and adapter are rebuilt whenever onCreateView
 * runs.
 */
public class StickerNineFragment extends Fragment implements StickerItemClickListener {

    /**
     * Sixteen IDs, which give four full rows in the four-column grid.
     */
    int [] sticker_id = {R.drawable.navratri_icon1,R.drawable.navratri_icon2
            ,R.drawable.navratri_icon3,R.drawable.navratri_icon4,R.drawable.navratri_icon5,
            R.drawable.navratri_icon6,R.drawable.navratri_icon7,R.drawable.navratri_icon8,
            R.drawable.navratri_icon9,R.drawable.navratri_icon10,R.drawable.navratri_icon11,
            R.drawable.navratri_icon12,R.drawable.navratri_icon13,R.drawable.navratri_icon14,
            R.drawable.navratri_icon15,R.drawable.navratri_icon16};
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

        View view = inflater.inflate(R.layout.fragment_sticker_nine, container, false);
        // Logs the tab number at error level each time this view is inflated.
        Log.e("StickerFragment","9");
        rvSticker = view.findViewById(R.id.rvSticker);
        // A new list per view creation keeps the count at sixteen when the view is recreated.
        stickerarrayLists = new ArrayList<StickerDataList>();
        gridLayoutManager = new GridLayoutManager(getActivity(),4);
        gridLayoutManager.scrollToPosition(0);
        rvSticker.setLayoutManager(gridLayoutManager);
        rvSticker.setHasFixedSize(true);
        // The adapter holds this list, and the loop fills it before setAdapter.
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
        // A drawable ID from sticker_id, such as navratri_icon1; every sticker tab writes this field.
        helper.STICKER_IMG = stickerResId;
        // Finishes with RESULT_OK and no data; STICKER_IMG, set above, carries the choice.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
