package com.minotro.picpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdLayout;
import com.minotro.picpro.FacebookAds.FacebookBannerAds;
import com.minotro.picpro.R;
import com.minotro.picpro.helper.DesignThumbItemClickListener;
import com.minotro.picpro.model.DesignDataList;

import java.util.ArrayList;

/**
 * Design thumbnails, optionally with a banner or native ad in the fourth slot. Unlike the other adapters,
 * every tap reaches the listener because there is no repeat filter.
 */
public class DesignThumbsAdapter extends RecyclerView.Adapter<DesignThumbsAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<DesignDataList> designDataListArrayList = new ArrayList();
    private static int lastPosition =-1;
    private DesignThumbItemClickListener designThumbItemClickListener;
    FacebookBannerAds bannerAds;

    public static int CONTENT_TYPE = 1;
    /**
     * Never assigned here, so it holds Java's default 0, which keeps it distinct from CONTENT_TYPE
     * (1) as a view type.
     */
    public static int AD_TYPE;
    View showAddView;



    public DesignThumbsAdapter(ArrayList<DesignDataList> arrayList, DesignThumbItemClickListener itemClickListener, Context ctx, AdView showAddView){
        this.designDataListArrayList = arrayList;
        this.designThumbItemClickListener = itemClickListener;
        this.context = ctx;
        this.showAddView = showAddView;
    }

    /**
     * Without an AdView, showAddView stays null and every row is a plain thumbnail.
     */
    public DesignThumbsAdapter(ArrayList<DesignDataList> arrayList, DesignThumbItemClickListener itemClickListener, Context ctx){
        this.designDataListArrayList = arrayList;
        this.designThumbItemClickListener = itemClickListener;
        this.context = ctx;
    }

    public DesignThumbsAdapter(ArrayList<DesignDataList> arrayList, DesignThumbItemClickListener itemClickListener, Context ctx, NativeAdLayout showAddView){
        this.designDataListArrayList = arrayList;
        this.designThumbItemClickListener = itemClickListener;
        this.context = ctx;
        this.showAddView = showAddView;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        MyViewHolder holder;
        // The ad view itself becomes the row, so it is only used when getItemViewType chose
        // AD_TYPE.
        if (showAddView!=null && viewType ==  AD_TYPE) {
            holder = new MyViewHolder(showAddView);

        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.design_thumb_row, viewGroup, false);
            holder = new MyViewHolder(view);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        if (showAddView!=null) {
            // Index 3 is the ad row, so the designs from index 3 on sit one row further down. The
            // size check keeps lists of three or fewer items free of the ad.
            if (designDataListArrayList.size() > 3 && position == 3) {
                return;

            }
            final int index = position > 3 ? position - 1 : position;
            final DesignDataList designDataList = designDataListArrayList.get(index);
            Glide.with(context).load(designDataList.getDesign_thumb_id()).into(holder.iv_design_thumb);

            holder.iv_design_thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    designThumbItemClickListener.ondesignthumbItemClick(index);
                }
            });
        } else {
            final DesignDataList designDataList = designDataListArrayList.get(position);
            Glide.with(context).load(designDataList.getDesign_thumb_id()).into(holder.iv_design_thumb);

            holder.iv_design_thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    designThumbItemClickListener.ondesignthumbItemClick(position);
                }
            });
        }




    }

    @Override
    public int getItemCount() {
        // The ad row, when there is one, comes in addition to the designs.
        return designDataListArrayList.size() + (getItemViewType(3) == AD_TYPE ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showAddView!=null) {
            // Must match the test in onBindViewHolder, or an ad row would be bound as content. The
            // ad comes before element 3, and getItemCount counts it as one more row.
            if (designDataListArrayList.size() > 3 && position == 3) {
                return AD_TYPE;
            }
        }
        return CONTENT_TYPE;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_design_thumb;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // An ad layout has no thumbnail view, so iv_design_thumb stays null for it.
            if (itemView instanceof NativeAdLayout) {
                return;

            } else {
                iv_design_thumb = itemView.findViewById(R.id.iv_design_thumb);
            }

        }

    }

}
