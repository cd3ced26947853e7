/*
 * Shows the colors of the rainbow array resource as a horizontal strip and passes the int value of
 * a tapped color to the host through ColorFragmentListener. The host must register with
 * setColorListener before any tap.
 */
package com.minotro.picpro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotro.picpro.R;
import com.minotro.picpro.adapter.ColorAdapater;
import com.minotro.picpro.helper.ColorItemClickListemer;
import com.minotro.picpro.model.ColorList;

import java.util.ArrayList;

public class ColorFragment extends Fragment implements ColorItemClickListemer {

    private RecyclerView rvBgColor;
    private ColorAdapater colorAdapater;
    private ColorList colorList;
    private LinearLayoutManager bgcolorLayoutmanager;
    private ArrayList<ColorList> colorarrayLists = new ArrayList<>();
    /**
     * Color ints read from resources when the view is created; each one becomes one list item in
     * the order given.
     */
    private int[] rainbow;
    private ColorFragmentListener colorFragmentListener;

    public interface ColorFragmentListener {
        public void getColorData(int color);
    }

    public void setColorListener(ColorFragmentListener colorFragmentListener) {
        this.colorFragmentListener = colorFragmentListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_color, container, false);

        rvBgColor = view.findViewById(R.id.rvBgColor);
        rainbow = getActivity().getResources().getIntArray(R.array.rainbow);
        bgcolorLayoutmanager = new LinearLayoutManager(getActivity());
        bgcolorLayoutmanager.scrollToPosition(0);
        bgcolorLayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvBgColor.setLayoutManager(bgcolorLayoutmanager);
        rvBgColor.setHasFixedSize(true);

        // The adapter receives the list while it is still being filled, and it is attached to the
        // RecyclerView only after the loop completes.
        colorAdapater = new ColorAdapater(colorarrayLists, this, getActivity());
        for (int i : rainbow) {
            colorList = new ColorList();
            colorList.setColor_id(i);
            colorarrayLists.add(colorList);
        }

        rvBgColor.setAdapter(colorAdapater);

        return view;
    }

    @Override
    public void oncolorItemClick(int color) {
        // Passes the color value itself, not its position in the strip, so the host needs no copy
        // of the array.
        colorFragmentListener.getColorData(color);

    }
}
