/*
 * Connects OrderQuery's views to its fields: the constructor looks up the addAdditional button and
 * the title2 text view and makes button clicks call onViewClicked through a debouncing listener.
 * unbind reverses this once.
 */
package cn.telrinex.coach1.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.telrinex.coach1.R;

public class OrderQuery_ViewBinding<T extends OrderQuery> implements Unbinder
{
	/**
	 * Null after unbind; that null is how a second unbind is detected.
	 */
	protected T target;

	private View addAdditionalView;

	@UiThread
	public OrderQuery_ViewBinding(final T target, View source)
	{
		this.target = target;

		View view;
		// Fails with a message naming the field and method if the layout lacks this view.
		view = Utils.findRequiredView(source, R.id.addAdditional, "field 'addAdditional' and method 'onViewClicked'");
		target.addAdditional = Utils.castView(view, R.id.addAdditional, "field 'addAdditional'", Button.class);
		addAdditionalView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onViewClicked();
			}
		});
		target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		T target = this.target;
		// A second unbind throws instead of quietly doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.addAdditional = null;
		target.title2 = null;

		// Removes the listener so the view no longer holds a reference back to the activity.
		addAdditionalView.setOnClickListener(null);
		addAdditionalView = null;

		this.target = null;
	}
}
