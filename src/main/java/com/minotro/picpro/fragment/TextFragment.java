/*
 * Builds a text overlay image. The user types into etText, picks a font from the bundled asset
 * files, a color from the rainbow array and an opacity from the seek bar, and each choice previews
 * on etText. On Done the trimmed text is copied into a hidden TextView styled with the picked font
 * and color. That view is rendered through an ImageView at etText's opacity into a bitmap, cropped
 * to its drawn area and stored in the static textBitmap, and then the registered listener is
 * notified. The font and color lists call back into this fragment through the two item-click
 * interfaces.
 */
package com.minotro.picpro.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minotro.picpro.R;
import com.minotro.picpro.adapter.ColorAdapater;
import com.minotro.picpro.adapter.FontFamilyAdapter;
import com.minotro.picpro.helper.ColorItemClickListemer;
import com.minotro.picpro.helper.FontItemClickListener;
import com.minotro.picpro.model.ColorList;

import java.util.ArrayList;

public class TextFragment extends Fragment implements View.OnClickListener,FontItemClickListener,ColorItemClickListemer{
    private EditText etText;
    private ImageView ivKeypad, ivFonttype, ivFontcolor, ivFontdelete, ivFontdone;
    /**
     * Typeface applied at Done. It starts as fonts[0] and is replaced on each font tap, so Done
     * uses the first font if none was picked.
     */
    private Typeface type;
    /**
     * Text color applied at Done. It stays white until a color tap replaces it.
     */
    private int mPickedColor;
    private RelativeLayout rlFontFamily,rlColor;
    private RecyclerView rvFontFamily,rvBgColor;
    private SeekBar seekbar_opacity;
    private FontFamilyAdapter fontFamilyAdapter;
    private ColorAdapater colorAdapater;
    private LinearLayoutManager fontLayoutmanager,bgcolorLayoutmanager;
    /**
     * Result of the last Done with non-empty text: the rendered text, cropped to its
     * non-transparent bounds. Being static, it outlives this fragment instance.
     */
    public static Bitmap textBitmap;
    /**
     * viewBitmap and viewCanvas are overwritten by every loadBitmapFromView call, so they only
     * ever refer to the most recent render.
     */
    public static Bitmap viewBitmap;
    public static Canvas viewCanvas;
    private TextView txtEnteredText;
    private int[] rainbow;
    /**
     * Backing list for the color adapter, one entry per rainbow color in array order.
     */
    private ArrayList<ColorList> colorarrayLists = new ArrayList<>();
    private ColorList colorList;
    private EditTextFragmentListener listener;
    /**
     * Set on every Done tap, including ones that end in the empty-text toast.
     */
    String enteredText;
    /**
     * Fired once per successful Done, after textBitmap is set. It carries no data, so the receiver
     * has to read textBitmap.
     */
    public interface EditTextFragmentListener {

        void onTextEditCompleted();
    }
    /**
     * Must be called before Done is tapped with non-empty text, because onClick calls the listener
     * without a null check.
     */
    public void setListener(EditTextFragmentListener listener)
    {
        this.listener=listener;
    }
    /**
     * Asset file names, indexed by the position the font adapter reports; index 0 is the default
     * typeface. The names go to Typeface.createFromAsset exactly as written, including their
     * mixed-case extensions.
     */
    String[] fonts = new String[]{
            "font1.ttf",
            "font2.ttf",
            "font3.ttf",
            "font4.TTF",
            "font5.ttf",
            "font6.otf",
            "font7.otf",
            "font8.otf"

    };
    @Nullable
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text, container, false);
        ivKeypad = view.findViewById(R.id.ivKeypad);
        ivFonttype = view.findViewById(R.id.ivFonttype);
        ivFontcolor = view.findViewById(R.id.ivFontcolor);
        ivFontdelete = view.findViewById(R.id.ivFontdelete);
        ivFontdone = view.findViewById(R.id.ivFontdone);
        etText = view.findViewById(R.id.etText);
        etText.setDrawingCacheEnabled(true);
        // This default reaches only txtEnteredText at Done; etText keeps its layout typeface until
        // a font is tapped.
        type = Typeface.createFromAsset(getActivity().getAssets(),fonts[0]);
        mPickedColor= getResources().getColor(R.color.white);
        txtEnteredText = view.findViewById(R.id.txtEnteredText);
        // This hidden TextView serves only as an offscreen renderer for Done. It is made visible
        // while the bitmap is built and hidden again afterwards.
        txtEnteredText.setVisibility(View.GONE);
        rlFontFamily = view.findViewById(R.id.rlFontFamily);
        rlColor = view.findViewById(R.id.rlColor);
        rvFontFamily = view.findViewById(R.id.rvFontFamily);
        rvBgColor = view.findViewById(R.id.rvBgColor);
        seekbar_opacity = view.findViewById(R.id.seekbar_opacity);
        // Each int in this array becomes one color swatch, in array order.
        rainbow = getActivity().getResources().getIntArray(R.array.rainbow);


        fontLayoutmanager = new LinearLayoutManager(getActivity());
        fontLayoutmanager.scrollToPosition(0);
        fontLayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFontFamily.setLayoutManager(fontLayoutmanager);
        rvFontFamily.setHasFixedSize(true);
        fontFamilyAdapter = new FontFamilyAdapter(getActivity(),fonts,this);
        rvFontFamily.setAdapter(fontFamilyAdapter);

        bgcolorLayoutmanager = new LinearLayoutManager(getActivity());
        bgcolorLayoutmanager.scrollToPosition(0);
        bgcolorLayoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvBgColor.setLayoutManager(bgcolorLayoutmanager);
        rvBgColor.setHasFixedSize(true);
        colorAdapater = new ColorAdapater(colorarrayLists,this,getActivity());
        // The list is cleared before it is refilled because onCreateView can run again on the same
        // instance, and the field list would otherwise gain a second copy of every color. It is
        // filled before setAdapter attaches the adapter.
        colorarrayLists.clear();
        for (int color : rainbow) {
            colorList = new ColorList();
            colorList.setColor_id(color);
            colorarrayLists.add(colorList);
        }
        rvBgColor.setAdapter(colorAdapater);
        ivKeypad.setOnClickListener(this);
        ivFonttype.setOnClickListener(this);
        ivFontcolor.setOnClickListener(this);
        ivFontdelete.setOnClickListener(this);
        ivFontdone.setOnClickListener(this);
        etText.setOnClickListener(this);
        seekbar_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 60 gives alpha 0.5; the text is fully opaque only at progress 120. The
                // alpha is set on etText only, not on txtEnteredText; Done draws the text image
                // with it.
                etText.setAlpha(progress/120f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        return view;
    }

    @Override
    public void onClick(View v) {
        // rlFontFamily and rlColor are shown one at a time: a branch that shows one panel hides
        // the other, and tapping the text or the keypad icon hides both.
        switch (v.getId())
        {

            case R.id.etText:
                rlFontFamily.setVisibility(View.INVISIBLE);
                rlColor.setVisibility(View.INVISIBLE);
                break;
            case R.id.ivKeypad:
                rlFontFamily.setVisibility(View.INVISIBLE);
                rlColor.setVisibility(View.INVISIBLE);
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInputFromWindow toggles the keyboard, so a second keypad tap can hide
                // it instead of showing it.
                imm.toggleSoftInputFromWindow(etText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                etText.requestFocus();
                break;
            case R.id.ivFonttype:
                imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
                rlColor.setVisibility(View.INVISIBLE);
                rlFontFamily.setVisibility(View.VISIBLE);
                break;
            case R.id.ivFontcolor:
                imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
                rlFontFamily.setVisibility(View.INVISIBLE);
                rlColor.setVisibility(View.VISIBLE);

                break;
            case R.id.ivFontdelete:
                imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
                // Clears only the text; the font, color and opacity choices stay.
                etText.setText("");
                break;
            case R.id.ivFontdone:
                imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
                txtEnteredText.setVisibility(View.VISIBLE);
                // The text is trimmed, so whitespace-only input counts as empty and gets the toast
                // instead of a bitmap.
                enteredText = etText.getText().toString().trim();
                txtEnteredText.setText(enteredText);
                txtEnteredText.setDrawingCacheEnabled(true);
                if (!enteredText.isEmpty()) {
                    Log.e("hii",enteredText);
                    txtEnteredText.setTypeface(type);
                    txtEnteredText.setTextColor(mPickedColor);
                    txtEnteredText.setGravity(Gravity.CENTER);
                    ImageView imageView = new ImageView(getContext());
                    // UNSPECIFIED specs let the view take its natural text size. The view is then
                    // laid out at the origin so the drawing cache covers exactly that size.
                    txtEnteredText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    txtEnteredText.layout(0, 0, txtEnteredText.getMeasuredWidth(), txtEnteredText.getMeasuredHeight());
                    txtEnteredText.buildDrawingCache(true);
                    imageView.setImageBitmap(Bitmap.createBitmap(txtEnteredText.getDrawingCache()));
                    // The text image is drawn at the opacity that the seek bar set on etText.
                    imageView.setImageAlpha(Math.round(etText.getAlpha() * 255));
                    Log.e("BT1",""+imageView);
                    // The new ImageView was never attached or measured, so loadBitmapFromView
                    // takes its measure-and-layout branch and sizes the bitmap from the image.
                    textBitmap = loadBitmapFromView(imageView);
                    Log.e("BT2",""+textBitmap);
                    // Trims the empty margin around the text so that textBitmap holds only the
                    // drawn area.
                    textBitmap = cropTransparentArea(textBitmap);
                    Log.e("BT3",""+textBitmap);
                    txtEnteredText.setDrawingCacheEnabled(false);
                    txtEnteredText.setVisibility(View.GONE);
                    // The listener is called only after textBitmap holds the cropped result and
                    // the TextView is hidden again.
                    listener.onTextEditCompleted();
                }
                else
                    Toast.makeText(getActivity(),"text empty",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Renders any view into a new ARGB_8888 bitmap, which it also keeps in viewBitmap and
     * viewCanvas. A view with no measured height is first measured and laid out at the origin;
     * otherwise its current width, height and position are reused. Bitmap.createBitmap throws if
     * the chosen width or height is zero.
     */
    public static Bitmap loadBitmapFromView(View v) {
        if (v.getMeasuredHeight() <= 0) {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            viewCanvas = new Canvas(viewBitmap);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(viewCanvas);
            return viewBitmap;
        }
        viewBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        viewCanvas = new Canvas(viewBitmap);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(viewCanvas);
        return viewBitmap;
    }
    // Trims the fully transparent border around the drawn text; returns the input when nothing is left to crop.
    private Bitmap cropTransparentArea(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The bounds start inverted, with top and left at the far edge and bottom and right at
        // zero, so the first qualifying pixel sets all four.
        int top = height;
        int left = width;
        int bottom = 0;
        int right = 0;
        // Scans column by column, with one getPixel call per pixel. A pixel counts unless its
        // whole ARGB value is zero, so a pixel with zero alpha but some color bits still widens
        // the box.
        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                if (bitmap.getPixel(i,j) != 0) {
                    if (top > j)
                        top = j;
                    if (bottom < j)
                        bottom = j;
                    if (left > i)
                        left = i;
                    if (right < i)
                        right = i;
                }
            }
        }
        // Example: a 100 by 40 bitmap whose non-zero pixels span columns 10 to 89 and rows 5 to 34
        // gives cw 80 and ch 30, cropped from (10, 5). With no such pixel, cw is 1 - width and ch
        // is 1 - height, and neither is positive.
        int cw = right - left + 1;
        int ch = bottom - top + 1;
        if (cw > 0 && ch > 0) {
            return Bitmap.createBitmap(bitmap, left, top, cw, ch);
        } else {
            return bitmap;
        }
    }
    /**
     * Performs the same bounding-box crop, but scans row by row and judges each pixel on its alpha
     * channel alone, so a pixel with zero alpha never widens the box whatever its color bits. The
     * -1 maxima make an all-transparent bitmap fail the check below.
     */
    Bitmap CropBitmapTransparency(Bitmap sourceBitmap)
    {
        int minX = sourceBitmap.getWidth();
        int minY = sourceBitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for(int y = 0; y < sourceBitmap.getHeight(); y++)
        {
            for(int x = 0; x < sourceBitmap.getWidth(); x++)
            {
                // Shifts the alpha byte down and masks it; for example, 0x80FF0000 gives 128.
                int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                if(alpha > 0)   // pixel is not 100% transparent
                {
                    if(x < minX)
                        minX = x;
                    if(x > maxX)
                        maxX = x;
                    if(y < minY)
                        minY = y;
                    if(y > maxY)
                        maxY = y;
                }
            }
        }
        if((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    @Override
    public void onfontItemClick(int position) {
        // position indexes fonts, so it must lie in 0 to 7. The typeface is reloaded from assets
        // on each tap and kept in type for Done.
        type = Typeface.createFromAsset(getActivity().getAssets(),fonts[position]);
        etText.setTypeface(type);
    }

    @Override
    public void oncolorItemClick(int color) {
        // The color is saved for Done and previewed on etText right away.
        mPickedColor = color;
        etText.setTextColor(color);
    }
}
