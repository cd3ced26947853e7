/*
 * Builds the frame-thumbnail strip from the eight drawable ids in frm_id and forwards taps
 * outward. onCreateView fills the list field and attaches the adapter. onframeItemClick relays
 * each tap to whichever listener setListener stored, so setListener has to be called before the
 * user can tap a frame.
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
import com.minotro.picpro.adapter.FrameThumbsAdapter;
import com.minotro.picpro.helper.FrameItemClickListener;
import com.minotro.picpro.model.FrameDataList;

import java.util.ArrayList;

/**
 * Horizontal strip of frame thumbnails. A tap passes the frame's drawable id to the listener set with
 * setListener.
 */
public class FrameFragment extends Fragment implements FrameItemClickListener {

    private RecyclerView rvFrame;
    private FrameThumbsAdapter frameThumbsAdapter;
    private LinearLayoutManager frameLayoutmanager;

    private FrameDataList frameDataList;
    /**
     * Created once with the fragment rather than with each view, so it keeps its rows across view
     * recreation until cleared below.
     */
    private ArrayList<FrameDataList> framearrayLists = new ArrayList<>();

    private FrameFragmentListener frameFragmentListener;

  /**
   * Eight entries in display order. The first is an overlay icon, not a frame icon, but it goes
   * through the same click path.
   */
  int[] frm_id = {R.drawable.overlay_icon0, R.drawable.frame_icon1, R.drawable.frame_icon2, R.drawable.frame_icon3, R.drawable.frame_icon4,
          R.drawable.frame_icon5, R.drawable.frame_icon6, R.drawable.frame_icon7};

    public interface FrameFragmentListener{
        void getFrame(int frame);
    }
    /**
     * Holds a single listener, and a later call replaces the earlier one.
     */
    public void setListener(FrameFragmentListener frameFragmentListener){
        this.frameFragmentListener = frameFragmentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_frame, container, false);

        rvFrame = (RecyclerView) view.findViewById(R.id.rvFrame);

        frameLayoutmanager = new LinearLayoutManager(getActivity());
        frameLayoutmanager.scrollToPosition(0);
        frameLayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);


        rvFrame.setLayoutManager(frameLayoutmanager);

        rvFrame.setHasFixedSize(true);

        frameThumbsAdapter = new FrameThumbsAdapter(framearrayLists,this,getActivity());

        // The list outlives the view, so clearing it before the refill stops a recreated view from
        // showing sixteen rows instead of eight.
        framearrayLists.clear();
        for (int aFrm_id : frm_id) {
            frameDataList = new FrameDataList();
            frameDataList.setFrame_id(aFrm_id);

            framearrayLists.add(frameDataList);
        }

        rvFrame.setAdapter(frameThumbsAdapter);
        return view;
    }

    @Override
    public void onframeItemClick(int frameResId) {
        // Passes the drawable id unchanged to the stored listener.
        frameFragmentListener.getFrame(frameResId);
    }
}
