/*
 * Lists font samples, one row for each asset path in fonts, drawing each row's TextView in a
 * Typeface built from that asset. A tap on the row container reports the bound position to the
 * FontItemClickListener. Reports are filtered through an adapter-wide lastPosition, so the row
 * tapped last is not reported twice in a row.
 */
package com.minotro.picpro.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minotro.picpro.R;
import com.minotro.picpro.helper.FontItemClickListener;

public class FontFamilyAdapter extends RecyclerView.Adapter<FontFamilyAdapter.MyViewHolder> {

    private Context context;
    /**
     * These are paths relative to the app's assets folder. The array's length is the row count,
     * and index i styles row i.
     */
    private String[] fonts;
    private FontItemClickListener fontItemClickListener;
    /**
     * The position tapped last in this list. A second tap there does not notify again; a new
     * list starts afresh.
     */
    private int lastPosition=-1;

    public FontFamilyAdapter(Context ctx, String[] fonts, FontItemClickListener fontItemClickListener){

        this.context = ctx;
        this.fonts=fonts;
        this.fontItemClickListener=fontItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.font_list_row, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {

        // A new Typeface is read from assets every time a row is bound, and it is kept on the
        // holder. A path that is not in assets makes createFromAsset throw.
        myViewHolder.type= Typeface.createFromAsset(context.getAssets(),fonts[position]);
        myViewHolder.tv_font_list.setTypeface(myViewHolder.type);

        // The whole llFont container is the tap target, so a tap anywhere on the row counts, not
        // only on the text.
        myViewHolder.llFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // lastPosition starts at -1, so the first tap passes. A second tap on the same row
                // is ignored until another row has been reported.
                if(lastPosition != myViewHolder.getAdapterPosition()){
                    fontItemClickListener.onfontItemClick(position);
                    lastPosition = myViewHolder.getAdapterPosition();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty fonts array gives an empty list, and a null array fails here.
        return this.fonts.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_font_list;
        LinearLayout llFont;

        Typeface type;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_font_list = itemView.findViewById(R.id.tv_font_list);
            llFont = itemView.findViewById(R.id.llFont);


        }

    }
}
