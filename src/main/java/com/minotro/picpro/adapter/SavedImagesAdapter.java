/*
 * Shows saved images as bordered thumbnails loaded through Glide from each item's path. Two
 * separate trackers drive its behaviour. lastPosition decides whether a tap sends the image's path
 * to the ImageItemClickListener. selectedIndex decides which row gets the selected border, and
 * every tap updates it and then rebinds all rows so that only one border stays highlighted.
 */
package com.minotro.picpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.minotro.picpro.R;
import com.minotro.picpro.helper.ImageItemClickListener;
import com.minotro.picpro.model.SavedImageDataList;

import java.util.ArrayList;

public class SavedImagesAdapter extends RecyclerView.Adapter<SavedImagesAdapter.MyViewHolder> {


    private Context context;
    private ArrayList<SavedImageDataList> imageArrayList = new ArrayList();
    /**
     * This is the adapter position last reported to the listener. It only filters listener calls
     * and does not affect the border.
     */
    private int lastPosition =-1;
    private ImageItemClickListener imageItemClickListener;
    /**
     * selectedIndex is the bound position that draws image_border_selected. At -1, every row gets
     * the plain border.
     */
    private int selectedIndex = -1, m=0;


    public SavedImagesAdapter(Context ctx, ImageItemClickListener itemClickListener, ArrayList<SavedImageDataList> imageList){
        this.context = ctx;
        this.imageItemClickListener = itemClickListener;
        this.imageArrayList =imageList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_saved_images, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {

        final SavedImageDataList model = imageArrayList.get(position);
        // The path from SavedImageDataList goes straight to Glide, so it must be a form Glide's
        // load accepts, such as a file path.
        Glide.with(context)
                .load(model.getPath())
                .into(myViewHolder.iv);

        // Both branches set a background because recycled holders keep the drawable from their
        // last bind. Without the else branch, a reused view could keep showing the selected
        // border.
        if(selectedIndex ==position){
            myViewHolder.ll.setBackground(ContextCompat.getDrawable(context, R.drawable.image_border_selected));
        }else{
            myViewHolder.ll.setBackground(ContextCompat.getDrawable(context, R.drawable.image_border));
        }

        myViewHolder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener only fires when the adapter position differs from the last recorded
                // one, and -1 during a pending layout counts as a repeat.
                if(lastPosition != myViewHolder.getAdapterPosition()){
                    imageItemClickListener.onimageItemClick(model.getPath());
                    lastPosition = myViewHolder.getAdapterPosition();
                }

                // This runs on every tap, including repeats that the listener filter skipped. If
                // row 1 was selected and row 4 is tapped, selectedIndex becomes 4, and
                // notifyDataSetChanged rebinds row 1 with the plain border and row 4 with the
                // selected one.
                selectedIndex=position;
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list given to the constructor.
        return imageArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        LinearLayout ll;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            ll = itemView.findViewById(R.id.ll);
        }
    }



}
