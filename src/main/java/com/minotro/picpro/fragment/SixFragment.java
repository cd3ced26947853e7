/*
 * Shows six design thumbnails in a two-column grid. When one is tapped, it records the choice in
 * helper's static fields, opens the system image picker, and passes the picked image to
 * DesignActivity. The grid is built only inside the FacebookBannerAds callbacks: a loaded banner
 * is handed to the adapter, and a failed load builds the same list without it. The tap handler
 * must write the helper fields before the picker starts, because the result path sends only the
 * image URI onward.
 */
package com.minotro.picpro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

public class SixFragment extends Fragment implements DesignThumbItemClickListener {
    /**
     * Six drawable IDs, one grid item each, in this order.
     */
    int [] design_thumb_id = {R.drawable.design_thumb1,R.drawable.design_thumb2,
            R.drawable.design_thumb3,R.drawable.design_thumb4,R.drawable.design_thumb5,
            R.drawable.design_thumb6};
    private RecyclerView rvDesign ;
    private DesignDataList designDataList;
    private ArrayList<DesignDataList> designArrayLists;
    private DesignThumbsAdapter designThumbsAdapter;
    private GridLayoutManager gridLayoutManager;
    FacebookBannerAds bannerAds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_six, container, false);
        rvDesign = view.findViewById(R.id.rvDesign);
        // Two columns, so the six thumbnails take three rows.
        gridLayoutManager = new GridLayoutManager(getActivity(),2);
        gridLayoutManager.scrollToPosition(0);
        rvDesign.setLayoutManager(gridLayoutManager);
        rvDesign.setHasFixedSize(true);
        // Both callbacks replace this list, and rvDesign has no adapter until one of them runs, so
        // the grid stays empty while the ad is loading.
        designArrayLists = new ArrayList<DesignDataList>();
        // The thumbnail list is built once the banner ad has loaded or failed to load
        bannerAds=new FacebookBannerAds(getActivity(), new FacebookBannerAds.ShowAddViews() {
            @Override
            public void onShowAddView(AdView adView) {
                designArrayLists = new ArrayList<DesignDataList>();
                // The adapter takes the list before it is filled; it is the same object filled
                // below, and filling finishes before setAdapter. adView is passed so the adapter
                // can show the banner.
                designThumbsAdapter = new DesignThumbsAdapter(designArrayLists,SixFragment.this, getActivity(),adView);

                for (int id:design_thumb_id)
                {
                    designDataList = new DesignDataList();
                    designDataList.setDesign_thumb_id(id);
                    designArrayLists.add(designDataList);
                }
                rvDesign.setAdapter(designThumbsAdapter);
                rvDesign.setItemAnimator(new DefaultItemAnimator());
            }

            @Override
            public void onFailView() {
                designArrayLists = new ArrayList<DesignDataList>();
                // Same build as the success path, but this adapter constructor gets no AdView.
                designThumbsAdapter = new DesignThumbsAdapter(designArrayLists,SixFragment.this, getActivity());

                for (int id:design_thumb_id)
                {
                    designDataList = new DesignDataList();
                    designDataList.setDesign_thumb_id(id);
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

        // These values live in static fields, not in the picker intent. They must be set before
        // the picker opens, and a later tap in another tab overwrites them.
        helper.DESIGN_POSITION = pos;
        helper.FRAGMENT_NUMBER = 6;
        Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
        // 111 is the request code that onActivityResult checks below.
        startActivityForResult(i, 111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no data, shows the toast whatever the request code
        // is.
        if (resultCode == Activity.RESULT_OK && null != data) {
            if (requestCode == 111) {

                final Uri selectedImage = data.getData();
                // The URI travels as text under IMAGE_PATH. If getData() returns null,
                // String.valueOf yields the string "null".
                String path = String.valueOf(selectedImage);
                Intent intent = new Intent(getActivity(), DesignActivity.class);
                intent.putExtra("IMAGE_PATH", path);
                startActivity(intent);
            }

        } else {
            Toast.makeText(getActivity(), "Not Selected!!!", Toast.LENGTH_SHORT).show();
        }

    }
}
