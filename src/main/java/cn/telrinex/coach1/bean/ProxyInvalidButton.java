/*
 * A Button kept hidden, disabled, empty and zero-sized. The constructor applies GONE, disabled and
 * a 0×0 layout through super calls. The overrides then turn later setVisibility and setEnabled
 * calls into no-ops, force text to empty and width, height and layout to zero, never install the
 * listeners passed in, and make getTag return null.
 */
package cn.telrinex.coach1.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class ProxyInvalidButton extends Button {

	public ProxyInvalidButton(Context context) {
		// The super calls are needed here because this class's own setVisibility and setEnabled
		// ignore their arguments.
		super(context);
		super.setVisibility(View.GONE);
		super.setEnabled(false);
		super.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
	}

	@Override
	public Object getTag() {
		return null;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(null);
	}

	@Override
	public void setOnKeyListener(OnKeyListener l) {
		super.setOnKeyListener(null);
	}

	@Override
	public void setVisibility(int visibility) {
	}

	@Override
	public void setEnabled(boolean enabled) {
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		super.setOnClickListener(null);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText("", type);
	}

	@Override
	public void setWidth(int pixels) {
		super.setWidth(0);
	}

	@Override
	public void setHeight(int pixels) {
		super.setHeight(0);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
	}
	
}
