/*
 * Turns three seek bars into edit callbacks for a listener the host sets: touching a bar reports
 * onEditStarted, each user-driven progress change is converted and passed on, and lifting the
 * finger reports onEditCompleted. The bars are looked up in onCreateView, and resetControls has an
 * effect only after that.
 */
package com.minotro.picpro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

/**
 * The effect panel's "edit" tab: brightness, contrast and saturation sliders. Each bar starts at
 * its neutral middle: brightness 0 (progress 100 of 200), contrast 1.0 and saturation 1.0
 * (progress 10 of 20). Only the user's drags are reported, so resetControls stays silent.
 */
public class EditImageFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBarBrightness, seekBarContrast, seekBarSaturation;
    private EditImageFragmentListener listener;

    public void setListener(EditImageFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image, container, false);
        seekBarBrightness = view.findViewById(R.id.seekbar_brightness);
        seekBarContrast = view.findViewById(R.id.seekbar_contrast);
        seekBarSaturation = view.findViewById(R.id.seekbar_saturation);
        // The bars are reset before this fragment is attached as their listener; the fromUser
        // check would drop these programmatic changes anyway.
        resetControls();

        seekBarBrightness.setOnSeekBarChangeListener(this);
        seekBarContrast.setOnSeekBarChangeListener(this);
        seekBarSaturation.setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With no listener nothing is reported, and setProgress calls such as those in
        // resetControls arrive with fromUser false, so they are ignored.
        if (listener == null || !fromUser) {
            return;
        }
        // Any bar that is neither brightness nor contrast is taken as saturation. For example,
        // contrast progress 0 gives 10 / 20 = 0.5, and saturation progress 15 gives 1.5.
        if (seekBar == seekBarBrightness) {
            // -100 to 100
            listener.onBrightnessChanged(progress - 100);
        } else if (seekBar == seekBarContrast) {
            // 0.5 to 1.5
            listener.onContrastChanged((progress + 10) / 20f);
        } else {
            // 0.0 to 2.0
            listener.onSaturationChanged(progress / 10f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onEditStarted();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onEditCompleted();
        }
    }

    /**
     * Puts the bars back to neutral. The editors may call it before the view exists.
     */
    public void resetControls() {
        // All three bars are assigned together in onCreateView, so a null brightness bar means
        // there is no view yet.
        if (seekBarBrightness == null) {
            return;
        }
        seekBarBrightness.setProgress(100);
        seekBarContrast.setProgress(10);
        seekBarSaturation.setProgress(10);
    }

    public interface EditImageFragmentListener {
        void onBrightnessChanged(int brightness);

        void onSaturationChanged(float saturation);

        void onContrastChanged(float contrast);

        void onEditStarted();

        void onEditCompleted();
    }
}
