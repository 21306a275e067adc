/*
 * Copies views found in a source view into fields of a BookSeatActivity and sends clicks on the
 * button to its onViewClicked method. unbind reverses this by nulling those fields and removing
 * the click listener. The constructor must run first, and a second unbind call throws.
 */
package cn.telrinex.coach1.ui.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.telrinex.coach1.R;

public class BookSeatActivity_ViewBinding<T extends BookSeatActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the button view so unbind can still remove its listener after target.btn has been set to
   * null.
   */
  private View btnView;

  @UiThread
  public BookSeatActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.seatLineNo = Utils.findRequiredViewAsType(source, R.id.seat_lineNo, "field 'seatLineNo'", TextView.class);
    target.seat1 = Utils.findRequiredViewAsType(source, R.id.seat1, "field 'seat1'", WebView.class);
    target.ticketCountSum2 = Utils.findRequiredViewAsType(source, R.id.ticketCountSum2, "field 'ticketCountSum2'", TextView.class);
    target.seatLineNo1 = Utils.findRequiredViewAsType(source, R.id.seat_lineNo1, "field 'seatLineNo1'", TextView.class);
    target.ticketCountSum3 = Utils.findRequiredViewAsType(source, R.id.ticketCountSum3, "field 'ticketCountSum3'", TextView.class);
    target.selectIds1View = Utils.findRequiredViewAsType(source, R.id.selectIds1, "field 'selectIds1View'", TextView.class);
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    // One lookup serves two purposes: the view is cast into the btn field and also receives the
    // click listener.
    view = Utils.findRequiredView(source, R.id.btn, "field 'btn' and method 'onViewClicked'");
    target.btn = Utils.castView(view, R.id.btn, "field 'btn'", Button.class);
    btnView = view;
    // Butter Knife's debouncing listener filters out rapid repeat clicks before it calls
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a repeated call fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.seatLineNo = null;
    target.seat1 = null;
    target.ticketCountSum2 = null;
    target.seatLineNo1 = null;
    target.ticketCountSum3 = null;
    target.selectIds1View = null;
    target.llBack = null;
    target.btn = null;

    // Removing the listener drops the anonymous class, which still holds a reference to the
    // activity.
    btnView.setOnClickListener(null);
    btnView = null;

    this.target = null;
  }
}
