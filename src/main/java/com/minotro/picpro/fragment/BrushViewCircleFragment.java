/*
 * Builds the brush settings panel: four seek bars for radius, alpha and the horizontal and
 * vertical positions, undo and redo buttons, and a horizontal strip of colors read from the
 * rainbow array. The five current settings live in the fields color, alpha, radius, touchX and
 * touchY, which the five-argument constructor seeds and onCreateView loads into the controls.
 * Moving a bar updates its field, and the radius and alpha bars also update the BrushViewCircle
 * preview, on every progress change. The host's BrushChangedListener receives all five values only
 * when a drag starts or ends, or at once when a color is tapped.
 */
package com.minotro.picpro.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotro.picpro.R;
import com.minotro.picpro.adapter.ColorAdapater;
import com.minotro.picpro.helper.ColorItemClickListemer;
import com.minotro.picpro.model.ColorList;
import com.minotro.picpro.sticker.BrushViewCircle;

import java.util.ArrayList;

public class BrushViewCircleFragment extends Fragment implements ColorItemClickListemer {

    BrushViewCircle brushView;
    SeekBar seekSize, seekAlpha, seekTouchX, seekTouchY;
    TextView txtTouchY, txtTouchX;
    ImageButton btnUndo, btnRedo;
    private int[] rainbow;
    private RecyclerView rvBgColor;
    private ColorAdapater colorAdapater;
    private ColorList colorList;
    private LinearLayoutManager bgColorLayoutManager;
    private ArrayList<ColorList> colorArrayLists = new ArrayList<>();
    int touchX = 0;
    int touchY = 0;

    /**
     * Host callback; getDrawView always receives all five settings together, so the host never has
     * to merge partial updates.
     */
    public interface BrushChangedListener {
        void getDrawView(int radius, int alpha, int color, int touchX, int touchY);

        void onUndoClick();

        void onRedoClick();
    }

    BrushChangedListener brushChangedListener;

    public void SetBrushListener(BrushChangedListener brushChangedListener) {
        this.brushChangedListener = brushChangedListener;
    }

    /**
     * Current brush settings; they start at zero when the no-argument constructor is used.
     */
    int color, alpha, radius;

    public BrushViewCircleFragment(){}

    /**
     * Only stores the values here; onCreateView later pushes them into the seek bars and the
     * preview.
     */
    @SuppressLint("ValidFragment")
    public BrushViewCircleFragment(int color, int alpha, int radius, int touchX,int touchY) {
        this.color = color;
        this.alpha = alpha;
        this.radius = radius;
        this.touchX=touchX;
        this.touchY=touchY;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brush, container, false);

        rvBgColor = view.findViewById(R.id.rvBgColor);
        // Needs an attached activity; each int in the array becomes one color cell in the strip.
        rainbow = getActivity().getResources().getIntArray(R.array.rainbow);
        bgColorLayoutManager = new LinearLayoutManager(getActivity());
        bgColorLayoutManager.scrollToPosition(0);
        bgColorLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvBgColor.setLayoutManager(bgColorLayoutManager);
        rvBgColor.setHasFixedSize(true);

        brushView = view.findViewById(R.id.brushView);
        seekSize = view.findViewById(R.id.seekSize);
        seekAlpha = view.findViewById(R.id.seekAlpha);
        btnUndo = view.findViewById(R.id.btnUndu);
        btnRedo = view.findViewById(R.id.btnRedu);

        txtTouchY = view.findViewById(R.id.txtTouchY);
        seekTouchY = view.findViewById(R.id.seekTouchY);
        txtTouchX = view.findViewById(R.id.txtTouchX);
        seekTouchX = view.findViewById(R.id.seekTouchX);

        // The progress is set before the listener is attached, so this initial value fires no
        // callback and leaves the fields and preview alone. SeekBar clamps it to its range, while
        // the field keeps the passed value until the user moves the bar.
        seekAlpha.setProgress(alpha);
        seekAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every step of a drag and also for programmatic changes, because
                // fromUser is ignored.
                brushView.setAlphaValue(progress);
                alpha = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Sends the settings as they were before the drag, and onStopTrackingTouch sends
                // the final ones; intermediate steps reach only the preview.
                if (brushChangedListener != null)
                    brushChangedListener.getDrawView(radius, alpha, color, touchX, touchY);

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (brushChangedListener != null)
                    brushChangedListener.getDrawView(radius, alpha, color, touchX, touchY);
            }
        });

        seekSize.setProgress(radius);
        seekSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates only the preview and the field; the host learns the new radius when the
                // drag ends.
                brushView.setRadius(progress);
                radius = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (brushChangedListener != null)
                    brushChangedListener.getDrawView(radius, alpha, color, touchX, touchY);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (brushChangedListener != null)
                    brushChangedListener.getDrawView(radius, alpha, color, touchX, touchY);
            }
        });
        // Undo and redo are handled entirely by the host; nothing is undone inside the fragment.
        btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (brushChangedListener != null)
                    brushChangedListener.onUndoClick();
            }
        });

        btnRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (brushChangedListener != null)
                    brushChangedListener.onRedoClick();
            }
        });

        seekTouchX.setProgress(touchX);
        // Label reads, for example, "Position (L/R) 40" when touchX is 40.
        txtTouchX.setText("Position (L/R) "+String.valueOf(touchX));
        seekTouchX.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txtTouchX.setText("Position (L/R) "+String.valueOf(seekTouchX.getProgress()));
                // Position bars have no preview; their values reach the host only through the
                // start and stop callbacks.
                touchX = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (brushChangedListener != null)
                    brushChangedListener.getDrawView(radius, alpha, color, touchX, touchY);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (brushChangedListener != null)
                    brushChangedListener.getDrawView(radius, alpha, color, touchX, touchY);

            }
        });

        seekTouchY.setProgress(touchY);
        txtTouchY.setText("Position (U/D) "+String.valueOf(touchY));
        seekTouchY.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txtTouchY.setText("Position (U/D) "+String.valueOf(seekTouchY.getProgress()));
                touchY = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (brushChangedListener != null)
                    brushChangedListener.getDrawView(radius, alpha, color, touchX, touchY);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (brushChangedListener != null)
                    brushChangedListener.getDrawView(radius, alpha, color, touchX, touchY);

            }
        });



        // Syncs the preview with the stored fields, since the earlier setProgress calls ran before
        // any listener could update it.
        brushView.setColor(color);
        brushView.setRadius(radius);
        brushView.setAlphaValue(alpha);
        colorAdapater = new ColorAdapater(colorArrayLists, this, getActivity());
        // The list field outlives the view, so it is emptied and rebuilt from the rainbow array
        // each time the view is created.
        colorArrayLists.clear();
        for (int i : rainbow) {
            colorList = new ColorList();
            colorList.setColor_id(i);
            colorArrayLists.add(colorList);
        }

        rvBgColor.setAdapter(colorAdapater);
        return view;
    }

    @Override
    public void oncolorItemClick(int color) {
        // A color tap can only reach here through the adapter that onCreateView builds, but the
        // check leaves the stored color and the host update working even without a preview.
        if (brushView != null) {
            brushView.setColor(color);
        }
        this.color = color;
        // Unlike the seek bars, a color change reaches the host immediately, passing the new color
        // along with the other four stored settings.
        if (brushChangedListener != null)
            brushChangedListener.getDrawView(radius, alpha, color, touchX, touchY);
    }

}
