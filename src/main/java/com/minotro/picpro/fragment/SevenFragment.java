/*
 * Shows six Christmas design thumbnails in a two-column grid and starts photo selection for the
 * tapped one. The adapter is built in a FacebookBannerAds callback, with the AdView in
 * onShowAddView and without it in onFailView. A tap stores the position and fragment number 7 in
 * static fields of helper and opens the system image picker under request code 111. A successful
 * pick opens DesignActivity with the picked URI's text in "IMAGE_PATH".
 */
package com.minotro.picpro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.minotro.picpro.DesignActivity;
import com.minotro.picpro.FacebookAds.FacebookBannerAds;
import com.minotro.picpro.R;
import com.minotro.picpro.adapter.DesignThumbsAdapter;
import com.minotro.picpro.helper.DesignThumbItemClickListener;
import com.minotro.picpro.helper.helper;
import com.minotro.picpro.model.DesignDataList;

import java.util.ArrayList;

public class SevenFragment extends Fragment implements DesignThumbItemClickListener {

    private RecyclerView rvDesign;
    private GridLayoutManager gridLayoutManager;

    private DesignThumbsAdapter designThumbsAdapter;
    private DesignDataList designDataList;
    private ArrayList<DesignDataList> designArrayLists;

    FacebookBannerAds bannerAds;

    /**
     * Whichever callback runs adds one DesignDataList per drawable, in array order.
     */
    int[] design_thumb_id = new int[]{
            R.drawable.xmas_thumb1, R.drawable.xmas_thumb2,
            R.drawable.xmas_thumb3, R.drawable.xmas_thumb4, R.drawable.xmas_thumb5,
            R.drawable.xmas_thumb6
    };


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_seven, container, false);

        rvDesign = v.findViewById(R.id.rvDesign);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.scrollToPosition(0);
        rvDesign.setLayoutManager(gridLayoutManager);
        rvDesign.setHasFixedSize(true);
        designArrayLists = new ArrayList<>();

        bannerAds = new FacebookBannerAds(getActivity(), new FacebookBannerAds.ShowAddViews() {
            @Override
            public void onShowAddView(AdView view) {
                // A fresh list per callback keeps the count at six even if the callback runs more
                // than once.
                designArrayLists = new ArrayList<>();
                designThumbsAdapter = new DesignThumbsAdapter(designArrayLists, SevenFragment.this,
                        getActivity(), view);

                for (int i : design_thumb_id) {
                    designDataList = new DesignDataList();
                    designDataList.setDesign_thumb_id(i);
                    designArrayLists.add(designDataList);
                }

                rvDesign.setAdapter(designThumbsAdapter);
                rvDesign.setItemAnimator(new DefaultItemAnimator());
            }

            @Override
            public void onFailView() {
                // This adapter gets no AdView and no span lookup is set, so every item takes one
                // of the two columns.
                designArrayLists = new ArrayList<>();
                designThumbsAdapter = new DesignThumbsAdapter(designArrayLists,
                        SevenFragment.this, getActivity());

                for (int i : design_thumb_id) {
                    designDataList = new DesignDataList();
                    designDataList.setDesign_thumb_id(i);
                    designArrayLists.add(designDataList);
                }

                rvDesign.setAdapter(designThumbsAdapter);
                rvDesign.setItemAnimator(new DefaultItemAnimator());
            }
        });

        // This sets whatever adapter a callback has already built, or null if neither has run yet.
        // Each callback also sets the adapter itself when it runs.
        rvDesign.setAdapter(designThumbsAdapter);
        rvDesign.setItemAnimator(new DefaultItemAnimator());

        return v;
    }

    @Override
    public void ondesignthumbItemClick(int design_position) {
        helper.DESIGN_POSITION = design_position;
        // 7 marks this fragment as the source. It is kept with DESIGN_POSITION in static fields
        // because the picker result comes back later in onActivityResult.
        helper.FRAGMENT_NUMBER = 7;
        // Request code 111 must match the check in onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 111);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less result shows the toast, while an OK result with another request
        // code does nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 111) {
                // A result without a URI gives the text "null" here.
                String imagepath = String.valueOf(data.getData());

                Intent designintent = new Intent(getActivity(), DesignActivity.class);
                designintent.putExtra("IMAGE_PATH", imagepath);
                startActivity(designintent);
            }

        } else {
            Toast.makeText(getActivity(), "Not Selected!!!", Toast.LENGTH_SHORT).show();
        }
    }
}
