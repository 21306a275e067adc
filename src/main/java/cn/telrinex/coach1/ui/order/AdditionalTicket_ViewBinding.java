/*
 * Connects the AdditionalTicket screen's views to fields on the target and routes three buttons to
 * target.onViewClicked. The constructor looks up every required view, casts it to its field's type
 * and attaches debouncing click listeners. unbind reverses this by nulling the target's fields,
 * detaching the listeners and clearing the target. Because of that last step, a binding can be
 * unbound once only.
 */
package cn.telrinex.coach1.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.util.EditTextWithDel;

public class AdditionalTicket_ViewBinding<T extends AdditionalTicket> implements Unbinder {
  protected T target;

  /**
   * These three views are kept so that unbind can detach the listeners it set on them.
   */
  private View printTicket2View;

  private View btnSearchView;

  private View btnLeftView;

  @UiThread
  public AdditionalTicket_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView throws when the id is not in the layout, and the description
    // string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.printTicket2, "field 'printTicket2' and method 'onViewClicked'");
    target.printTicket2 = Utils.castView(view, R.id.printTicket2, "field 'printTicket2'", Button.class);
    printTicket2View = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession. All three buttons
    // call the same onViewClicked, which must tell them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // findRequiredViewAsType combines the lookup and the cast in one call, because this view needs
    // no listener.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onViewClicked'");
    target.btnSearch = Utils.castView(view, R.id.btn_search, "field 'btnSearch'", Button.class);
    btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
    btnLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.txtQueryKey = Utils.findRequiredViewAsType(source, R.id.txtQueryKey, "field 'txtQueryKey'", EditTextWithDel.class);
    target.listview_go = Utils.findRequiredViewAsType(source, R.id.listview_go, "field 'listview_go'", ListView.class);
    target.listview_back = Utils.findRequiredViewAsType(source, R.id.listview_back, "field 'listview_back'", ListView.class);
    target.tv_go = Utils.findRequiredViewAsType(source, R.id.tv_go, "field 'tv_go'", TextView.class);
    target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.listview3 = Utils.findRequiredViewAsType(source, R.id.listview3, "field 'listview3'", ListView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.spinnerBz = Utils.findRequiredViewAsType(source, R.id.spinner_bz, "field 'spinnerBz'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.printTicket2 = null;
    target.title = null;
    target.btnSearch = null;
    target.btnLeft = null;
    target.txtQueryKey = null;
    target.listview_go = null;
    target.listview_back = null;
    target.tv_go = null;
    target.tv_back = null;
    target.listview3 = null;
    target.title2 = null;
    target.spinnerBz = null;

    // Detaching the listeners drops the anonymous listeners that hold the target, so the views no
    // longer reference it.
    printTicket2View.setOnClickListener(null);
    printTicket2View = null;
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;

    this.target = null;
  }
}
