/*
 * Shows collage thumbnails in a RecyclerView, one row per CollageDataList, with each row inflated
 * from collage_list_row and its image loaded by Glide from the item's collage_id. A tap on a
 * thumbnail reports the position it was bound at to the CollageItemClickListener. One lastPosition
 * field, shared by every row, holds back a second report when the same adapter position is tapped
 * again.
 */
package com.minotro.picpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.minotro.picpro.R;
import com.minotro.picpro.helper.CollageItemClickListener;
import com.minotro.picpro.model.CollageDataList;

import java.util.ArrayList;

public class CollageThumbsAdapter extends RecyclerView.Adapter<CollageThumbsAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<CollageDataList> collageDataListArrayList = new ArrayList();
    /**
     * The position tapped last in this list. A tap there again is ignored; a rebuilt list starts
     * afresh.
     */
    private int lastPosition = RecyclerView.NO_POSITION;
    private CollageItemClickListener collageItemClickListener;

    public CollageThumbsAdapter(ArrayList<CollageDataList> arrayList, CollageItemClickListener itemClickListener, Context ctx){
        // The caller's list is kept by reference, so items the caller adds or removes later show
        // up only after this adapter is notified of the change.
        this.collageDataListArrayList = arrayList;
        this.collageItemClickListener = itemClickListener;
        this.context = ctx;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.collage_list_row, viewGroup, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final CollageDataList collageDataList = collageDataListArrayList.get(position);
        // The load is tied to the context given to the constructor, not to the parent view's
        // context.
        Glide.with(context).load(collageDataList.getCollage_id()).into(holder.ivCollagethumb);

        holder.ivCollagethumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lastPosition starts at NO_POSITION, so the first tap on any row gets through.
                // Taps on rows 2, 2 and then 5 report rows 2 and 5 only. While a layout is
                // pending, getAdapterPosition() gives NO_POSITION as well.
                if(lastPosition != holder.getAdapterPosition()){
                    collageItemClickListener.oncollageItemClick(position);
                    lastPosition = holder.getAdapterPosition();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is the size of the constructor's list, so a null list fails here.
        return collageDataListArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivCollagethumb;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCollagethumb = itemView.findViewById(R.id.ivCollagethumb);

        }

    }

}
