/*
 * Builds seven preset filters and a filtered thumbnail for each, then shows them in a horizontal
 * RecyclerView. prepareThumbnail fills two parallel lists, filters and thumbnails, index for
 * index, and the adapter pairs them with FILTER_NAMES at the same index. A tap looks up the filter
 * by the holder's position at tap time. The adapter is created along with the fragment, so
 * prepareThumbnail may run before or after the view exists.
 */
package com.minotro.picpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The effect panel's "filters" tab: a horizontal row of preset filters, each shown on a small
 * copy of the editor's photo. A tap hands the preset to the listener.
 */
public class FiltersListFragment extends Fragment {

    /**
     * Thumbnail width in pixels; the height follows the photo's aspect ratio.
     */
    private static final int THUMB_WIDTH = 100;
    /**
     * Labels by index, in the same order the presets are added in prepareThumbnail;
     * onBindViewHolder reads this array at every position the lists hold.
     */
    private static final String[] FILTER_NAMES = {"Normal", "Bright", "Dark", "Vivid", "Mono", "Fade", "Punch"};

    /**
     * Parallel to thumbnails: thumbnails.get(i) is filters.get(i) applied to the scaled photo, and
     * both lists are cleared and refilled together.
     */
    private final List<Filter> filters = new ArrayList<>();
    private final List<Bitmap> thumbnails = new ArrayList<>();
    private final ThumbnailAdapter adapter = new ThumbnailAdapter();
    private FiltersListFragmentListener listener;

    public void setListener(FiltersListFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filters_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The list may already hold thumbnails, when prepareThumbnail ran before the view existed.
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Rebuilds the presets and their thumbnails from the given photo. The photo itself is left
     * unchanged: each preset runs on its own scaled copy.
     */
    public void prepareThumbnail(Bitmap bitmap, Context ctx) {
        // Integer math keeps the aspect ratio, with a floor of 1 pixel. For example, a 4000 by
        // 3000 photo gives 3000 * 100 / 4000 = 75.
        int height = Math.max(1, bitmap.getHeight() * THUMB_WIDTH / bitmap.getWidth());
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_WIDTH, height, true);

        filters.clear();
        thumbnails.clear();
        // Index 0 is a Filter with no sub-filters, labelled Normal.
        filters.add(new Filter());
        filters.add(preset(40, 1.0f, 1.0f));
        filters.add(preset(-40, 1.0f, 1.0f));
        filters.add(preset(0, 1.2f, 1.8f));
        filters.add(preset(0, 1.0f, 0f));
        filters.add(preset(25, 0.7f, 0.6f));
        filters.add(preset(0, 1.5f, 1.0f));
        for (Filter filter : filters) {
            // Each preset gets its own mutable ARGB_8888 copy of the scaled photo, so every preset
            // starts from the same unfiltered pixels and none sees another's output.
            thumbnails.add(filter.processFilter(thumb.copy(Bitmap.Config.ARGB_8888, true)));
        }
        // The whole row is redrawn, because every entry may have changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sub-filters are added as brightness, then contrast, then saturation. For example, Mono is
     * preset(0, 1.0f, 0f): brightness unchanged, contrast 1.0, saturation 0.
     */
    private static Filter preset(int brightness, float contrast, float saturation) {
        Filter filter = new Filter();
        filter.addSubFilter(new BrightnessSubFilter(brightness));
        filter.addSubFilter(new ContrastSubFilter(contrast));
        filter.addSubFilter(new SaturationSubfilter(saturation));
        return filter;
    }

    private class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailHolder> {

        @NonNull
        @Override
        public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ThumbnailHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.thumbnail_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ThumbnailHolder holder, int position) {
            holder.thumbnail.setImageBitmap(thumbnails.get(position));
            holder.filterName.setText(FILTER_NAMES[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is read when the tap happens rather than captured at bind
                        // time, so a recycled holder still maps to its current entry.
                        listener.onFilterSelected(filters.get(holder.getAdapterPosition()));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // After prepareThumbnail this equals filters.size(), because both lists are filled in
            // the same loop.
            return thumbnails.size();
        }
    }

    static class ThumbnailHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView filterName;

        ThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            filterName = itemView.findViewById(R.id.filter_name);
        }
    }

    public interface FiltersListFragmentListener {
        void onFilterSelected(Filter filter);
    }
}
