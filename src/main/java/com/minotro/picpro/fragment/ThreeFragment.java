/*
 * Shows six design thumbnails in a two-column grid. When one is tapped, it records the choice in
 * static helper fields, opens the system image picker and forwards the picked image URI to
 * DesignActivity. The grid receives its adapter only from a banner-ad callback: a loaded ad view
 * is passed into the adapter, a failed load builds the adapter without it, and both paths fill the
 * same thumbnail list.
 */
package com.minotro.picpro.fragment;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class ThreeFragment extends Fragment implements DesignThumbItemClickListener{
    private RecyclerView rvDesign;
    private DesignThumbsAdapter designThumbsAdapter;
    private DesignDataList designDataList;
    private ArrayList<DesignDataList> designArrayLists;
    private GridLayoutManager gridLayoutManager;
    /**
     * Drawable ids, one grid item each, in this order.
     */
    int[] design_thumb_id ={
            R.drawable.phone_thumb1,
            R.drawable.phone_thumb2,
            R.drawable.phone_thumb3,
            R.drawable.phone_thumb4,
            R.drawable.phone_thumb5,
            R.drawable.phone_thumb6
    };
    FacebookBannerAds bannerAds;
    @Nullable
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three, container, false);
        rvDesign = view.findViewById(R.id.rvDesign);
        // Two columns per row.
        gridLayoutManager = new GridLayoutManager(getActivity(),2);
        gridLayoutManager.scrollToPosition(0);
        rvDesign.setLayoutManager(gridLayoutManager);
        rvDesign.setHasFixedSize(true);
        designArrayLists = new ArrayList<>();
        // rvDesign has no adapter until one of these callbacks runs, so the grid stays empty until
        // the ad load succeeds or fails.
        bannerAds = new FacebookBannerAds(getActivity(), new FacebookBannerAds.ShowAddViews() {
            @Override
            public void onShowAddView(AdView adView) {
                // Each callback builds a fresh list and adapter, and the list is filled before
                // setAdapter attaches the adapter.
                designArrayLists = new ArrayList<>();
                designThumbsAdapter = new DesignThumbsAdapter(designArrayLists,ThreeFragment.this,getActivity(),adView);
                for (int id : design_thumb_id) {
                    designDataList = new DesignDataList();
                    designDataList.setDesign_thumb_id(id);
                    designArrayLists.add(designDataList);
                }
                rvDesign.setAdapter(designThumbsAdapter);
                rvDesign.setItemAnimator(new DefaultItemAnimator());
            }

            @Override
            public void onFailView() {
                // Builds the same thumbnail list as the success path, but uses the adapter
                // constructor that takes no ad view.
                designArrayLists = new ArrayList<>();
                designThumbsAdapter = new DesignThumbsAdapter(designArrayLists,ThreeFragment.this,getActivity());
                for (int id : design_thumb_id) {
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
    public void ondesignthumbItemClick(int position) {
        // The choice travels through static helper fields rather than the intent; 3 marks this
        // fragment, as 2 marks TwoFragment.
        helper.DESIGN_POSITION = position;
        helper.FRAGMENT_NUMBER = 3;
        // Asks for one image from shared external storage; request code 111 routes the reply to
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent,111);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any cancelled or empty reply shows the toast, whatever its request code. An OK reply
        // with a different code does nothing.
        if(resultCode ==RESULT_OK && data!=null){
            if(requestCode ==111){
                // The content URI is passed as a string under IMAGE_PATH. If the reply carries no
                // URI, String.valueOf yields the text null.
                String path = String.valueOf(data.getData());
                Intent intent = new Intent(getActivity(), DesignActivity.class);
                intent.putExtra("IMAGE_PATH",path);
                startActivity(intent);
            }
        }
        else{
            Toast.makeText(getActivity(),"Not Selected!!!",Toast.LENGTH_SHORT).show();
        }
    }
}
