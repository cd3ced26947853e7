/*
 * Shows frame thumbnails from FrameDataList items, inflating frame_list_row for each row and
 * loading frame_id through Glide. A tap passes the same frame_id to the FrameItemClickListener, so
 * the value that drew the thumbnail is the value the listener gets. A shared lastPosition holds
 * back a repeat report for the row tapped last.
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
import com.minotro.picpro.helper.FrameItemClickListener;
import com.minotro.picpro.model.FrameDataList;

import java.util.ArrayList;

public class FrameThumbsAdapter extends RecyclerView.Adapter<FrameThumbsAdapter.MyViewHolder> {
    private Context context;
    /**
     * This empty list is replaced by the constructor argument, so it only matters if that argument
     * is null.
     */
    private ArrayList<FrameDataList> frameDataListArrayList = new ArrayList();
    /**
     * The position tapped last in this list. A second tap there does not notify again; a new
     * list starts afresh.
     */
    private int lastPosition =-1;
    private FrameItemClickListener frameItemClickListener;

    public FrameThumbsAdapter(ArrayList<FrameDataList> arrayList, FrameItemClickListener itemClickListener, Context ctx){
        this.frameDataListArrayList = arrayList;
        this.frameItemClickListener = itemClickListener;
        this.context = ctx;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.frame_list_row, viewGroup, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final FrameDataList frameDataList = frameDataListArrayList.get(position);

        // Glide picks its load overload from frame_id's type, so that type decides whether the
        // value is read as a resource id, a path or a URL.
        Glide.with(context).load(frameDataList.getFrame_id()).into(holder.ivFramethumb);

        holder.ivFramethumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on rows 2, 2 and then 5 report frame ids for rows 2 and 5 only. A tap made
                // while a layout is pending gets position -1 and is treated as a repeat of the
                // starting value.
                if(lastPosition != holder.getAdapterPosition()){
                    frameItemClickListener.onframeItemClick(frameDataList.getFrame_id());
                    lastPosition = holder.getAdapterPosition();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is the size of the constructor's list.
        return frameDataListArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivFramethumb;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivFramethumb = itemView.findViewById(R.id.ivFramethumb);

        }

    }

    }
