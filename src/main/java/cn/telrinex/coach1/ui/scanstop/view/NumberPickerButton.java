/*
 * An ImageButton that tells its NumberPicker to stop stepping when the user lets go. Touch or
 * trackball ACTION_UP and ACTION_CANCEL, and key-up of DPAD center or Enter, each call stepPicker,
 * which chooses cancelIncrement or cancelDecrement by this view's id. Every handler then passes
 * the event to the superclass, so normal click handling still runs.
 */
package cn.telrinex.coach1.ui.scanstop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

import cn.telrinex.coach1.R;

public class NumberPickerButton extends ImageButton{

	public NumberPickerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NumberPickerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberPickerButton(Context context) {
		super(context);
	}

	private NumberPicker numberPicker;

	/**
	 * Must be called before a release event reaches a button whose id is R.id.increment or
	 * R.id.decrement; otherwise stepPicker calls through a null picker.
	 */
	public void setNumberPicker(NumberPicker numberPicker) {
		this.numberPicker = numberPicker;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleTouchRelease(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		handleTouchRelease(event);
		return super.onTrackballEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_ENTER) {
			stepPicker();
		}
		return super.onKeyUp(keyCode, event);
	}

	private void handleTouchRelease(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			stepPicker();
		}
	}

	// Notifies the picker that the increment or decrement button was released
	private void stepPicker() {
		// A button with any other id ignores the release.
		if (R.id.increment == getId()) {
			numberPicker.cancelIncrement();
		} else if (R.id.decrement == getId()) {
			numberPicker.cancelDecrement();
		}
	}
}
