/*
 * Composite text field: an inflated layout holding an EditText and a clear button, set up from
 * four styleable attributes. Focus and clicks switch the button background between its normal and
 * selected drawables. The back key drops focus and the clear button empties the text. getText and
 * setText forward to the inner EditText.
 */
package cn.telrinex.coach1.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.telrinex.coach1.R;

public class EditTextEx extends LinearLayout implements View.OnClickListener {
    Button clearButton;

    /**
     * Public so callers can reach the inner EditText directly.
     */
    public EditText editText;
    String hintText;
    String initialText;
    boolean multiLine;
    String imeAction;

    public EditTextEx(Context context) {
        super(context);
        // With no attributes, all four values read as null or false, so the field starts
        // single-line with no hint, text or IME action.
        init(context, null);
    }

    private void setNormalBackground() {
        editText.setBackgroundResource(R.drawable.comm_edittext_bg);
        clearButton.setBackgroundResource(R.drawable.comm_eidttext_button_n);
        if (multiLine) {
            clearButton.setBackgroundResource(R.drawable.comm_eidttext_button_n);
        }
    }

    private void setFocusedBackground() {
        editText.setBackgroundResource(R.drawable.comm_edittext_bg);
        clearButton.setBackgroundResource(R.drawable.comm_eidttext_button_s);
        if (multiLine) {
            clearButton.setBackgroundResource(R.drawable.comm_eidttext_button_s);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflated with attach true, so the layout's views become children of this LinearLayout
        // and findViewById finds them here.
        LayoutInflater.from(context).inflate(R.layout.comm_edittext, this, true);

        multiLine = false;

        editText = (EditText) findViewById(R.id.edittextex_edittext);
        clearButton = (Button) findViewById(R.id.edittext_button);

        TypedArray arr = context
                .obtainStyledAttributes(attrs, R.styleable.EditTextEx);

        // 属性顺序：提示文字、初始文字、是否多行、输入法动作
        hintText = arr.getString(0);
        // Indexes follow the declared order of the EditTextEx styleable; reordering the attributes
        // there shifts these reads.
        initialText = arr.getString(1);
        multiLine = arr.getBoolean(2, false);
        imeAction = arr.getString(3);

        arr.recycle();

        // Null becomes "" so the equals checks below cannot throw; any value other than
        // "actionNext" or "actionDone" leaves the default IME option.
        if (imeAction == null)
            imeAction = "";

        if (imeAction.equals("actionNext"))
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        if (imeAction.equals("actionDone"))
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);


        // Single line is the default; the multiLine branch then switches to multi-line text input
        // with the text aligned to the top.
        editText.setSingleLine(true);

        if (multiLine) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setGravity(Gravity.TOP);
            editText.setSingleLine(false);
        }

        editText.setHint(hintText);
        if (initialText != null)
            editText.setText(initialText);

        setNormalBackground();

        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setFocusedBackground();
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus shows the selected drawable and losing it restores the normal one.
                if (b)
                    setFocusedBackground();

                else
                    setNormalBackground();
            }
        });

        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Back drops focus so the background returns to normal; returning false lets the
                // key still reach the usual back handling.
                if (i == KeyEvent.KEYCODE_BACK) {
                    editText.clearFocus();
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing restores the normal background even if the field keeps focus.
                setNormalBackground();
                editText.setText("");
            }
        });

    }

    public EditTextEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    public void onClick(View v) {

    }

    public String getText() {

        // Converts the editable content to a plain String on each call.
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
