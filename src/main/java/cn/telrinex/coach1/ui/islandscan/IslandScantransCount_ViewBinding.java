/*
 * Connects an IslandScantransCount screen to its inflated layout: the constructor finds each view
 * by id, casts it to the field's type and stores it in the target's field. Five buttons also get a
 * debouncing click listener that forwards to the target's onViewClicked. Those five views are kept
 * in this object's own fields so that unbind can detach their listeners. unbind clears every
 * target field, removes the listeners and drops the target; a second unbind call throws
 * IllegalStateException.
 */
package cn.telrinex.coach1.ui.islandscan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.telrinex.coach1.R;

public class IslandScantransCount_ViewBinding<T extends IslandScantransCount> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept here only so unbind can remove their listeners; each is null after
   * unbind runs.
   */
  private View btnLeftView;

  private View btnRightView;

  private View timeChangeView;

  private View changCountRouteView;

  private View gotoViewFrom1View;

  @UiThread
  public IslandScantransCount_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception whose message names the field and method if the layout
    // lacks this id, so a renamed id fails at bind time rather than as a later null view.
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
    btnLeftView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so one tap
    // reaches onViewClicked once. All five buttons share onViewClicked, which therefore has to
    // branch on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handling are looked up and cast in a single call.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.headcontent = Utils.findRequiredViewAsType(source, R.id.headcontent, "field 'headcontent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.time_change, "field 'timeChange' and method 'onViewClicked'");
    target.timeChange = Utils.castView(view, R.id.time_change, "field 'timeChange'", Button.class);
    timeChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.changCount_route, "field 'changCountRoute' and method 'onViewClicked'");
    target.changCountRoute = Utils.castView(view, R.id.changCount_route, "field 'changCountRoute'", Button.class);
    changCountRouteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvChangeSum = Utils.findRequiredViewAsType(source, R.id.tv_change_sum, "field 'tvChangeSum'", TextView.class);
    target.tvChangePlate = Utils.findRequiredViewAsType(source, R.id.tv_change_plate, "field 'tvChangePlate'", TextView.class);
    target.changeListView = Utils.findRequiredViewAsType(source, R.id.changeListView, "field 'changeListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.gotoViewFrom1, "field 'gotoViewFrom1' and method 'onViewClicked'");
    target.gotoViewFrom1 = Utils.castView(view, R.id.gotoViewFrom1, "field 'gotoViewFrom1'", Button.class);
    gotoViewFrom1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target reference doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnLeft = null;
    target.btnRight = null;
    target.title = null;
    target.headcontent = null;
    target.timeChange = null;
    target.changCountRoute = null;
    target.tvChangeSum = null;
    target.tvChangePlate = null;
    target.changeListView = null;
    target.gotoViewFrom1 = null;

    // The listeners are removed as well as the fields nulled, because each anonymous listener
    // captures the target and would otherwise keep it reachable through the views.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    timeChangeView.setOnClickListener(null);
    timeChangeView = null;
    changCountRouteView.setOnClickListener(null);
    changCountRouteView = null;
    gotoViewFrom1View.setOnClickListener(null);
    gotoViewFrom1View = null;

    this.target = null;
  }
}
