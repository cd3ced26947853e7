/*
 * Shows a strip of colour swatches by setting each row's ImageView background to the ColorList's
 * color_id. A tap sends that colour value, not the row position, to the ColorItemClickListener. A
 * shared lastPosition holds back a repeat report for the row tapped last, until a different row is
 * tapped.
 */
package com.minotro.picpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minotro.picpro.R;
import com.minotro.picpro.helper.ColorItemClickListemer;
import com.minotro.picpro.model.ColorList;

import java.util.ArrayList;

public class ColorAdapater extends RecyclerView.Adapter<ColorAdapater.MyViewHolder> {
  private Context context;
  private ArrayList<ColorList> colorarrayList = new ArrayList();
  private ColorItemClickListemer colorItemClickListemer;
  /**
   * The position tapped last in this list. A second tap there does not notify again; a new
   * list starts afresh.
   */
  private int lastPosition = -1;

  public ColorAdapater(ArrayList<ColorList> arrayList, ColorItemClickListemer listemer, Context ctx) {
    this.colorarrayList = arrayList;
    this.colorItemClickListemer = listemer;
    this.context = ctx;
  }

  public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
    return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.color_list_row, viewGroup, false));
  }

  public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int position) {
    final ColorList colorList = colorarrayList.get(position);
    // color_id goes straight into setBackgroundColor, so it must be a packed ARGB int such as
    // 0xFFFF0000 for opaque red, not a colour resource id.
    myViewHolder.ivColor.setBackgroundColor(colorList.getColor_id());


    myViewHolder.ivColor.setOnClickListener( new View.OnClickListener() {

        public void onClick(View view) {
            // Tapping red, blue and then red again reports all three taps. Tapping red twice in a
            // row reports it only once.
            if (lastPosition != myViewHolder.getAdapterPosition()) {
                ColorAdapater.this.colorItemClickListemer.oncolorItemClick(colorList.getColor_id());
                lastPosition = myViewHolder.getAdapterPosition();
            }
        }
    });

  }

    public int getItemCount() {
        // The row count is the size of the constructor's list.
        return this.colorarrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
    private ImageView ivColor;

    public MyViewHolder(@NonNull View itemView) {
      super(itemView);
      this.ivColor = (ImageView)itemView.findViewById(R.id.ivColor);
    }
  }
}
