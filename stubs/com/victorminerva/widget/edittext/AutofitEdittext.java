// Stand-in for com.victorminerva.widget.edittext.AutofitEdittext (not served): the app uses only
// EditText members, so it is a plain edit text without the text auto-fitting.
package com.victorminerva.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class AutofitEdittext extends AppCompatEditText {
    public AutofitEdittext(Context context) {
        super(context);
    }

    public AutofitEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
