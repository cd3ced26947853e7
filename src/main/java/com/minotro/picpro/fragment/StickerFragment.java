/*
 * Shows seven sticker drawables in a single horizontal row. Unlike the grid tabs, a tap does not
 * write a static field or finish the activity. It passes the drawable ID to a listener supplied
 * through setListener. The list is a field kept for the fragment's lifetime, so onCreateView
 * clears it before filling it again.
 */
package com.minotro.picpro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotro.picpro.R;
import com.minotro.picpro.adapter.StickerThumbsAdapter;
import com.minotro.picpro.helper.StickerItemClickListener;
import com.minotro.picpro.model.StickerDataList;

import java.util.ArrayList;

public class StickerFragment extends Fragment implements StickerItemClickListener {
    /**
     * Seven IDs, shown left to right in this order.
     */
    int [] sticker_id = {R.drawable.sticker_icon1,R.drawable.sticker_icon2,
            R.drawable.sticker_icon3,R.drawable.sticker_icon4,R.drawable.sticker_icon5,
            R.drawable.sticker_icon6,R.drawable.sticker_icon7};
    private RecyclerView rvSticker ;
    private StickerDataList stickerDataList;
    /**
     * Created once with the fragment, not per view, which is why onCreateView clears it.
     */
    private ArrayList<StickerDataList> stickerarrayLists = new ArrayList<>();
    private StickerThumbsAdapter stickerThumbsAdapter;
    private LinearLayoutManager stickerLayoutmanager;
    private StickerFragment.StickerFragmentListener stickerFragmentListener;

    /**
     * Must be called before any sticker is tapped; onstickerItemClick calls this listener
     * directly.
     */
    public void setListener(StickerFragmentListener stickerFragmentListener) {
        this.stickerFragmentListener = stickerFragmentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        rvSticker = view.findViewById(R.id.rvSticker);
        stickerLayoutmanager = new LinearLayoutManager(getActivity());
        stickerLayoutmanager.scrollToPosition(0);
        // A horizontal layout makes the seven stickers one scrollable row.
        stickerLayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvSticker.setLayoutManager(stickerLayoutmanager);
        rvSticker.setHasFixedSize(true);
        stickerThumbsAdapter = new StickerThumbsAdapter(stickerarrayLists,this,getActivity());

        // Without this, recreating the view would append another seven entries, giving fourteen.
        stickerarrayLists.clear();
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
        // Passes the tapped sticker's drawable ID from sticker_id, such as sticker_icon1.
        stickerFragmentListener.getSticker(stickerResId);
    }

    /**
     * getSticker receives the sticker's drawable resource ID.
     */
    public interface StickerFragmentListener {
        void getSticker(int id);
    }
}
