package cn.telrinex.coach1.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field of the surcharge look-up.
 */
public class EditTextWithDel extends EditText {

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
