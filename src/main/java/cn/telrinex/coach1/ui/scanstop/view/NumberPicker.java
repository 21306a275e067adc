/*
 * Holds an integer clamped to 1..99 and shows it in the inflated text view. A tap on the increment
 * or decrement button steps once. A long press sets one direction flag and starts a self-reposting
 * runnable that steps every 200 ms until cancelIncrement or cancelDecrement clears that flag.
 */
package cn.telrinex.coach1.ui.scanstop.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telrinex.coach1.R;

/**
 * A +/- number picker: its NumberPickerButtons (ids increment and decrement) step the value by one
 * on a tap and repeat the step while held, until the button is released (cancelIncrement /
 * cancelDecrement).
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    private static final long REPEAT_DELAY = 200;

    /**
     * Bound to the constructing thread's looper, normally the UI thread, so the repeated steps run
     * there.
     */
    private final Handler handler = new Handler();
    private final TextView text;
    private int current = 1;
    private static final int START = 1;
    private static final int END = 99;
    private boolean increment;
    private boolean decrement;

    /**
     * Each run steps once and reposts itself; once both flags are clear, the next run returns
     * without reposting, which ends the repeat.
     */
    private final Runnable repeater = new Runnable() {
        public void run() {
            if (increment) {
                setCurrent(current + 1);
            } else if (decrement) {
                setCurrent(current - 1);
            } else {
                return;
            }
            handler.postDelayed(this, REPEAT_DELAY);
        }
    };

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
        text = (TextView) findViewById(R.id.numpicker_input);
        for (int id : new int[] { R.id.increment, R.id.decrement }) {
            NumberPickerButton button = (NumberPickerButton) findViewById(id);
            button.setNumberPicker(this);
            button.setOnClickListener(this);
            button.setOnLongClickListener(this);
        }
        setCurrent(current);
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int value) {
        // Clamps into 1..99, so 100 shows 99 and 0 shows 1; holding a button at an end keeps
        // posting, but the value stays put.
        current = Math.max(START, Math.min(END, value));
        text.setText(String.valueOf(current));
    }

    public void onClick(View v) {
        setCurrent(v.getId() == R.id.increment ? current + 1 : current - 1);
    }

    /**
     * Returning true consumes the long press, so onClick adds no extra step; the first step runs
     * at once through post.
     */
    public boolean onLongClick(View v) {
        increment = v.getId() == R.id.increment;
        decrement = !increment;
        handler.post(repeater);
        return true;
    }

    public void cancelIncrement() {
        increment = false;
    }

    public void cancelDecrement() {
        decrement = false;
    }
}
