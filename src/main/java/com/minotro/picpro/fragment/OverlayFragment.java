/*
 * Fills a horizontal RecyclerView with one OverlayList per drawable in overlay_id and relays taps
 * outward. The adapter calls back into this fragment through OverlayItemClickListner.
 * onoverlayItemClick then passes the drawable id straight to the OverlayFragmentListener, so
 * setListener must run before the first tap.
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
import com.minotro.picpro.adapter.OverlayAdapter;
import com.minotro.picpro.helper.OverlayItemClickListner;
import com.minotro.picpro.model.OverlayList;

import java.util.ArrayList;

/**
 * Horizontal strip of overlay icons. A tap is passed on as a drawable id to the listener given
 * through setListener.
 */
public class OverlayFragment extends Fragment implements OverlayItemClickListner {

    /**
     * The list is created once with the fragment and reused. onCreateView clears it before
     * refilling, so a re-created view still holds 37 entries, not 74.
     */
    private ArrayList<OverlayList> overlayarrayLists = new ArrayList<>();
    private OverlayList overlayList;
    private OverlayAdapter overlayAdapter;
    private LinearLayoutManager overlayLayoutmanager;
    private RecyclerView rvOverlay;
    /**
     * Stays null until setListener is called, and onoverlayItemClick does not check it.
     */
    private OverlayFragmentListener overlayFragmentListener;

    /**
     * Array order sets the adapter positions. overlay_icon0 to 20 fill positions 0 to
     * 20, and rboverlay_icon1 to 16 fill 21 to 36, for 37 entries in all.
     */
    private int[] overlay_id = new int[]{
            // Overlay Image
            R.drawable.overlay_icon0, R.drawable.overlay_icon1, R.drawable.overlay_icon2,
            R.drawable.overlay_icon3, R.drawable.overlay_icon4, R.drawable.overlay_icon5
            , R.drawable.overlay_icon6, R.drawable.overlay_icon7, R.drawable.overlay_icon8
            , R.drawable.overlay_icon9, R.drawable.overlay_icon10, R.drawable.overlay_icon11
            , R.drawable.overlay_icon12, R.drawable.overlay_icon13, R.drawable.overlay_icon14
            , R.drawable.overlay_icon15, R.drawable.overlay_icon16, R.drawable.overlay_icon17
            , R.drawable.overlay_icon18, R.drawable.overlay_icon19, R.drawable.overlay_icon20
            , R.drawable.rboverlay_icon1, R.drawable.rboverlay_icon2, R.drawable.rboverlay_icon3
            , R.drawable.rboverlay_icon4, R.drawable.rboverlay_icon5, R.drawable.rboverlay_icon6
            , R.drawable.rboverlay_icon7, R.drawable.rboverlay_icon8, R.drawable.rboverlay_icon9
            , R.drawable.rboverlay_icon10, R.drawable.rboverlay_icon11, R.drawable.rboverlay_icon12
            , R.drawable.rboverlay_icon13, R.drawable.rboverlay_icon14
            , R.drawable.rboverlay_icon15, R.drawable.rboverlay_icon16

    };

    /**
     * Android re-creates fragments through a public no-argument constructor, so the listener
     * cannot be passed here and must be supplied afterwards through setListener.
     */
    public OverlayFragment() {
    }

    /**
     * Receives the drawable id of the tapped overlay, one of overlay_id.
     */
    public interface OverlayFragmentListener {
        void getOverlay(int overlayResId);
    }

    public void setListener(OverlayFragmentListener overlayFragmentListener) {
        this.overlayFragmentListener = overlayFragmentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_overlay, container, false);

        rvOverlay = (RecyclerView) v.findViewById(R.id.rvOverlay);
        overlayLayoutmanager = new LinearLayoutManager(getActivity());
        overlayLayoutmanager.scrollToPosition(0);
        // Horizontal orientation turns the list into a single scrolling row of icons.
        overlayLayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvOverlay.setLayoutManager(overlayLayoutmanager);
        rvOverlay.setHasFixedSize(true);

        // The adapter is constructed over the list before it is filled, but it is attached to the
        // RecyclerView only after the loop has added every entry.
        overlayAdapter = new OverlayAdapter(overlayarrayLists, this, getActivity());

        overlayarrayLists.clear();
        for (int i : overlay_id) {
            overlayList = new OverlayList();
            // Each OverlayList carries only the drawable id, which comes back through
            // onoverlayItemClick when its icon is tapped.
            overlayList.setOverlay_id(i);
            overlayarrayLists.add(overlayList);
        }

        rvOverlay.setAdapter(overlayAdapter);


        return v;
    }

    @Override
    public void onoverlayItemClick(int overlayResId) {
        // Forwards the id unchanged. With no listener set, this call throws NullPointerException.
        overlayFragmentListener.getOverlay(overlayResId);

    }
}
