/*
 * Shows a horizontal strip of ten collage layout icons and passes the position of a tapped icon to
 * the host through CollageFragmentListener. The strip is rebuilt from the clg_id array each time
 * the view is created. setListener has to be called before the user can tap an icon, because the
 * click is forwarded without a null check.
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
import com.minotro.picpro.adapter.CollageThumbsAdapter;
import com.minotro.picpro.helper.CollageItemClickListener;
import com.minotro.picpro.model.CollageDataList;

import java.util.ArrayList;

public class CollageFragment extends Fragment implements CollageItemClickListener {

    private RecyclerView rvCollage;
    private CollageThumbsAdapter collageThumbsAdapter;
    private CollageDataList collageDataList;
    private LinearLayoutManager collageLayoutmanager;
    private ArrayList<CollageDataList> collageDataListArrayList = new ArrayList<>();
    private CollageFragmentListener collageFragmentListener;

    /**
     * The order here fixes each icon's position in the strip, which is the number passed to the
     * host.
     */
    int[] clg_id = {
            R.drawable.clg_icon0, R.drawable.clg_icon1, R.drawable.clg_icon2,
            R.drawable.clg_icon3, R.drawable.clg_icon4, R.drawable.clg_icon5,
            R.drawable.clg_icon6, R.drawable.clg_icon7, R.drawable.clg_icon8,
            R.drawable.clg_icon9
    };

    /**
     * Implemented by the host to react to a chosen layout by its index in the strip.
     */
    public interface CollageFragmentListener {
        public void getCollage(int position);
    }

    public void setListener(CollageFragmentListener collageFragmentListener) {
        this.collageFragmentListener = collageFragmentListener;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_collage, container, false);

        rvCollage = view.findViewById(R.id.rvCollage);
        collageLayoutmanager = new LinearLayoutManager(getActivity());
        collageLayoutmanager.scrollToPosition(0);
        collageLayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvCollage.setLayoutManager(collageLayoutmanager);
        rvCollage.setHasFixedSize(true);

        // The adapter is given the list before it is filled; it is attached to the RecyclerView
        // only after the loop, at the end of onCreateView.
        collageThumbsAdapter = new CollageThumbsAdapter(collageDataListArrayList, this, getActivity());

        // The list outlives the view, so a recreated view starts it afresh.
        collageDataListArrayList.clear();
        for (int i : clg_id) {
            collageDataList = new CollageDataList();
            collageDataList.setCollage_id(i);
            collageDataListArrayList.add(collageDataList);
        }

        rvCollage.setAdapter(collageThumbsAdapter);

        return view;
    }

    @Override
    public void oncollageItemClick(int position) {
        // Forwards the tapped position unchanged, so position 3, for example, corresponds to
        // clg_icon3.
        collageFragmentListener.getCollage(position);
    }

}
