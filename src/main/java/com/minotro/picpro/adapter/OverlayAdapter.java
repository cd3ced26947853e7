/*
 * Shows overlay thumbnails from OverlayList items, inflating overlay_list_row for each row and
 * loading overlay_id through Glide. A tap sends that same overlay_id to the
 * OverlayItemClickListner. The adapter-wide lastPosition keeps the row tapped last from being
 * reported twice in a row.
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
import com.minotro.picpro.helper.OverlayItemClickListner;
import com.minotro.picpro.model.OverlayList;

import java.util.ArrayList;

public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.MyViewHolder> {
    private Context context;
    /**
     * The constructor overwrites this initial empty list with the caller's list, which is kept by
     * reference.
     */
    private ArrayList<OverlayList> overlayarrayList = new ArrayList();
    /**
     * The position tapped last in this list. A second tap there does not notify again; a new
     * list starts afresh.
     */
    private int lastPosition =-1;
    private OverlayItemClickListner overlayItemClickListner;

    public OverlayAdapter(ArrayList<OverlayList> arrayList, OverlayItemClickListner overlayItemClickListner, Context ctx){
        this.overlayarrayList = arrayList;
        this.overlayItemClickListner = overlayItemClickListner;
        this.context = ctx;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.overlay_list_row, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final OverlayList overlayList = overlayarrayList.get(position);
        // The same overlay_id value drives both the thumbnail and the click report, so the two
        // always stay in step.
        Glide.with(context).load(overlayList.getOverlay_id()).into(holder.ivOverlay);

        holder.ivOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first tap passes because lastPosition starts at -1. Tapping overlay 3 twice
                // and then overlay 0 reports overlay 3 once and then overlay 0.
                if(lastPosition != holder.getAdapterPosition()){
                    overlayItemClickListner.onoverlayItemClick(overlayList.getOverlay_id());
                    lastPosition = holder.getAdapterPosition();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is the size of the constructor's list.
        return overlayarrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivOverlay;

        public MyViewHolder( View itemView) {
            super(itemView);
            ivOverlay = itemView.findViewById(R.id.ivOverlay);

        }

    }

    }
