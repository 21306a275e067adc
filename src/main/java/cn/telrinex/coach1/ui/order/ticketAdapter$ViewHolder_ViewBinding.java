/*
 * Butter Knife binding for ticketAdapter.ViewHolder. The constructor looks up each of the six
 * annotated views in the row layout and stores it on the holder, and unbind clears them.
 */
package cn.telrinex.coach1.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telrinex.coach1.R;

public class ticketAdapter$ViewHolder_ViewBinding<T extends ticketAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ticketAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent from the layout or the view has the wrong
    // type, so the layout must contain all six views.
    target.index = Utils.findRequiredViewAsType(source, R.id.index, "field 'index'", TextView.class);
    target.tv_sli_no = Utils.findRequiredViewAsType(source, R.id.tv_sli_no, "field 'tv_sli_no'", TextView.class);
    target.tv_route = Utils.findRequiredViewAsType(source, R.id.tv_route, "field 'tv_route'", TextView.class);
    target.tv_sli_startStation = Utils.findRequiredViewAsType(source, R.id.tv_sli_startStation, "field 'tv_sli_startStation'", TextView.class);
    target.im_bd = Utils.findRequiredViewAsType(source, R.id.im_bd, "field 'im_bd'", ImageView.class);
    target.tv_ts = Utils.findRequiredViewAsType(source, R.id.tv_ts, "field 'tv_ts'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind is an error because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.index = null;
    target.tv_sli_no = null;
    target.tv_route = null;
    target.tv_sli_startStation = null;
    target.im_bd = null;
    target.tv_ts = null;

    this.target = null;
  }
}
