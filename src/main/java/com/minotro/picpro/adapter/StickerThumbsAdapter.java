/*
 * Shows sticker thumbnails from StickerDataList items, inflating sticker_list_row for each row and
 * loading sticker_id through Glide. A tap sends that sticker_id, not the row position, to the
 * StickerItemClickListener. One lastPosition, shared by all rows, holds back a second report from
 * the row tapped last.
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
import com.minotro.picpro.helper.StickerItemClickListener;
import com.minotro.picpro.model.StickerDataList;

import java.util.ArrayList;

public class StickerThumbsAdapter extends RecyclerView.Adapter<StickerThumbsAdapter.MyViewHolder> {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's own list, stored by reference.
     */
    private ArrayList<StickerDataList> stickerDataListArrayList = new ArrayList();
    /**
     * The position tapped last in this list. A second tap there does not notify again; a new
     * list starts afresh.
     */
    private int lastPosition =-1;
    private StickerItemClickListener stickerItemClickListener;

    public StickerThumbsAdapter(ArrayList<StickerDataList> arrayList, StickerItemClickListener stickerItemClickListener, Context ctx){
        this.stickerDataListArrayList = arrayList;
        this.stickerItemClickListener = stickerItemClickListener;
        this.context = ctx;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.sticker_list_row, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final StickerDataList stickerDataList = stickerDataListArrayList.get(position);
        // The sticker_id that loads the thumbnail is also the value the listener receives on a
        // tap.
        Glide.with(context).load(stickerDataList.getSticker_id()).into(holder.ivStickerthumb);

        holder.ivStickerthumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps on rows 4, 4 and then 1 report stickers 4 and 1 only. The starting value of
                // -1 lets the first tap through.
                if(lastPosition != holder.getAdapterPosition()){
                    stickerItemClickListener.onstickerItemClick(stickerDataList.getSticker_id());
                    lastPosition = holder.getAdapterPosition();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is the size of the constructor's list, and a null list fails here.
        return stickerDataListArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivStickerthumb;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivStickerthumb = itemView.findViewById(R.id.ivStickerthumb);

        }

    }

    }
