/*
 * Shows a two-column grid of seventeen design thumbnails and, on a tap, opens the system image
 * picker. The URI string of the picked image then goes to DesignActivity. The grid is built only
 * inside the FacebookBannerAds callbacks: when an ad view arrives it is passed to the adapter, and
 * otherwise a plain adapter is used. A tap stores the thumbnail position and this fragment's
 * number in static fields on helper before the picker opens, so both values are set by the time
 * the result comes back.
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

public class FourFragment extends Fragment implements DesignThumbItemClickListener {

    private RecyclerView rvDesign;
    private GridLayoutManager gridLayoutManager;

    FacebookBannerAds bannerAds;
    private DesignThumbsAdapter designThumbsAdapter;
    private DesignDataList designDataList;
    private ArrayList<DesignDataList> designArrayLists;

    /**
     * Each entry becomes one DesignDataList row, in this order, every time a callback below
     * rebuilds the list.
     */
    int[] design_thumb_id = {R.drawable.festival_thumb1,
            R.drawable.festival_thumb2, R.drawable.festival_thumb3, R.drawable.festival_thumb4, R.drawable.festival_thumb5,
            R.drawable.festival_thumb6, R.drawable.festival_thumb7, R.drawable.festival_thumb8, R.drawable.festival_thumb9,
            R.drawable.festival_thumb10, R.drawable.festival_thumb11, R.drawable.festival_thumb12, R.drawable.festival_thumb13,
            R.drawable.festival_thumb14, R.drawable.festival_thumb15, R.drawable.festival_thumb16, R.drawable.festival_thumb17
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_four, container, false);
        rvDesign = (RecyclerView) view.findViewById(R.id.rvDesign);

        // Two columns, so the seventeen thumbnails fill nine rows, and the last row holds a single
        // item.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        gridLayoutManager.scrollToPosition(0);
        rvDesign.setLayoutManager(gridLayoutManager);
        rvDesign.setHasFixedSize(true);

        // Both callbacks replace this list again, so this empty list is only what the field holds
        // until a callback fires.
        designArrayLists = new ArrayList<>();

        // Until one of these callbacks runs, rvDesign has no adapter and shows nothing.
        bannerAds = new FacebookBannerAds(getActivity(), new FacebookBannerAds.ShowAddViews() {
            @Override
            public void onShowAddView(AdView adView) {
                designArrayLists = new ArrayList<>();

                // The list is filled after the adapter is built but before setAdapter, so it holds
                // all seventeen entries by the time the adapter is attached.
                designThumbsAdapter = new DesignThumbsAdapter(designArrayLists, FourFragment.this, getActivity(), adView);

                for (int aDesign_thumb_id : design_thumb_id) {
                    designDataList = new DesignDataList();

                    designDataList.setDesign_thumb_id(aDesign_thumb_id);

                    designArrayLists.add(designDataList);
                }

                rvDesign.setAdapter(designThumbsAdapter);
                rvDesign.setItemAnimator(new DefaultItemAnimator());
            }

            @Override
            public void onFailView() {

                designArrayLists = new ArrayList<>();

                // Same build as the ad branch, but through the three-argument adapter constructor
                // with no ad view.
                designThumbsAdapter = new DesignThumbsAdapter(designArrayLists, FourFragment.this, getActivity());

                for (int aDesign_thumb_id : design_thumb_id) {
                    designDataList = new DesignDataList();

                    designDataList.setDesign_thumb_id(aDesign_thumb_id);

                    designArrayLists.add(designDataList);
                }

                rvDesign.setAdapter(designThumbsAdapter);
                rvDesign.setItemAnimator(new DefaultItemAnimator());

            }
        });

        return view;
    }

    @Override
    public void ondesignthumbItemClick(int pos) {

        // Written before the picker starts, so these static values are already in place when the
        // result arrives and DesignActivity is opened.
        helper.DESIGN_POSITION = pos;
        helper.FRAGMENT_NUMBER = 4;

        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 111 is the only one onActivityResult acts on.
        startActivityForResult(pickPhoto, 111);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null intent shows the toast, whatever the request code. An OK
        // result with any code other than 111 is ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 111) {
                // String.valueOf turns a null getData() into the text "null" rather than throwing,
                // so IMAGE_PATH always receives a string.
                String image = String.valueOf(data.getData());

                Intent imageIntent = new Intent(getActivity(), DesignActivity.class);
                imageIntent.putExtra("IMAGE_PATH", image);
                startActivity(imageIntent);
            }

        } else {
            Toast.makeText(getActivity(), "Not Selected!!!", Toast.LENGTH_SHORT).show();
        }
    }
}
