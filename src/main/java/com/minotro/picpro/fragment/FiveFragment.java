/*
 * Shows seven shape thumbnails in a two-column grid and, on a tap, lets the user pick an image
 * from the gallery that opens DesignActivity. The grid gets its adapter only when the banner ad
 * helper calls back: with an ad view, which the adapter also receives, or through the failure
 * callback without one, and the thumbnail list is the same either way. A tap stores the design
 * position and the fragment number in helper's static fields, then starts the picker. The result
 * handler sends the picked image's Uri, as a string, to DesignActivity.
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

public class FiveFragment extends Fragment implements DesignThumbItemClickListener {

    private RecyclerView rvDesign;
    private GridLayoutManager gridLayoutManager;
    private DesignThumbsAdapter designThumbsAdapter;
    private DesignDataList designDataList;
    private ArrayList<DesignDataList> designArrayLists;
    /**
     * Thumbnail order sets the position that a tap reports to helper.DESIGN_POSITION.
     */
    int[] design_thumb_id = {
            R.drawable.shape_thumb1, R.drawable.shape_thumb2, R.drawable.shape_thumb3,
            R.drawable.shape_thumb4, R.drawable.shape_thumb5, R.drawable.shape_thumb6,
            R.drawable.shape_thumb7
    };
    FacebookBannerAds bannerAds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_five, container, false);

        rvDesign = view.findViewById(R.id.rvDesign);
        // Two columns, so the seven thumbnails fill four rows, the last holding one.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.scrollToPosition(0);
        rvDesign.setLayoutManager(gridLayoutManager);
        rvDesign.setHasFixedSize(true);

        // The RecyclerView has no adapter until one of these callbacks runs, so the grid stays
        // empty until the ad request returns.
        bannerAds = new FacebookBannerAds(getActivity(), new FacebookBannerAds.ShowAddViews() {
            @Override
            public void onShowAddView(AdView adView) {
                // A new list is built on every callback, so the adapter never gets entries left
                // from an earlier one.
                designArrayLists = new ArrayList<>();
                designThumbsAdapter = new DesignThumbsAdapter(designArrayLists, FiveFragment.this, getActivity(), adView);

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
                designArrayLists = new ArrayList<>();
                // Same list as the ad branch, but the adapter is built with the three-argument
                // constructor, without an ad view.
                designThumbsAdapter = new DesignThumbsAdapter(designArrayLists, FiveFragment.this, getActivity());

                for (int i : design_thumb_id) {
                    designDataList = new DesignDataList();
                    designDataList.setDesign_thumb_id(i);
                    designArrayLists.add(designDataList);
                }

                rvDesign.setAdapter(designThumbsAdapter);
                rvDesign.setItemAnimator(new DefaultItemAnimator());
            }
        });


        return view;
    }

    @Override
    public void ondesignthumbItemClick(int position) {
        // Saved in shared static fields before leaving the fragment, so code outside this fragment
        // can read which design was chosen and from which fragment.
        helper.DESIGN_POSITION = position;
        helper.FRAGMENT_NUMBER = 5;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The request code has to match the case in onActivityResult for the picked image to be
        // handled.
        startActivityForResult(intent, 111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returned no Intent, shows the toast. An OK result with
        // data but an unmatched request code does nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 111:
                    // The Uri's string form is passed under the IMAGE_PATH key, so DesignActivity
                    // receives a content Uri string rather than a file path.
                    final String path = String.valueOf(data.getData());
                    Intent intent = new Intent(getActivity(), DesignActivity.class);
                    intent.putExtra("IMAGE_PATH", path);
                    startActivity(intent);
                    break;
            }
        } else {
            Toast.makeText(getActivity(), "Not Selected!!!", Toast.LENGTH_SHORT).show();
        }
    }
}
