// Stand-in for Agilie's RotatableAutofitEditText (not served): the meme text field, here a plain
// EditText.
package com.agilie;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class RotatableAutofitEditText extends AppCompatEditText {
    public RotatableAutofitEditText(Context context) {
        super(context);
    }

    public RotatableAutofitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotatableAutofitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
