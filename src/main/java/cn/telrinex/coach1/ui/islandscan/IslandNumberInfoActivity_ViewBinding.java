/*
 * Connects IslandNumberInfoActivity's fields and click handling to a root view, and later tears
 * the connection down. The constructor looks up each required id in source, casts it and stores it
 * in the matching target field. Each of the four buttons gets a listener that forwards to
 * onViewClicked. Those four views are also kept here so unbind can detach their listeners. unbind
 * nulls every bound field and may succeed only once.
 */
package cn.telrinex.coach1.ui.islandscan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.telrinex.coach1.R;

public class IslandNumberInfoActivity_ViewBinding<T extends IslandNumberInfoActivity> implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * The button views are held so unbind can remove their listeners without searching the hierarchy
   * again.
   */
  private View btnLeftView;

  private View btnRightView;

  private View gotoViewFromView;

  private View addAdditionalView;

  @UiThread
  public IslandNumberInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string is used in that error
    // message.
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
    btnLeftView = view;
    // The debouncing listener drops a repeat click until the main thread has moved on, so a fast
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These views have no click handler, so they are only looked up, cast and assigned.
    target.stopInfoLabel = Utils.findRequiredViewAsType(source, R.id.stopInfoLabel, "field 'stopInfoLabel'", TextView.class);
    target.totalStopInfo = Utils.findRequiredViewAsType(source, R.id.totalStopInfo, "field 'totalStopInfo'", LinearLayout.class);
    target.totalStopInfoCount = Utils.findRequiredViewAsType(source, R.id.totalStopInfoCount, "field 'totalStopInfoCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gotoViewFrom, "field 'gotoViewFrom' and method 'onViewClicked'");
    target.gotoViewFrom = Utils.castView(view, R.id.gotoViewFrom, "field 'gotoViewFrom'", Button.class);
    gotoViewFromView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.addAdditional, "field 'addAdditional' and method 'onViewClicked'");
    target.addAdditional = Utils.castView(view, R.id.addAdditional, "field 'addAdditional'", Button.class);
    addAdditionalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.stopInfoLabel2 = Utils.findRequiredViewAsType(source, R.id.stopInfoLabel2, "field 'stopInfoLabel2'", TextView.class);
    target.stopInfoLabel3 = Utils.findRequiredViewAsType(source, R.id.stopInfoLabel3, "field 'stopInfoLabel3'", TextView.class);
    target.additionalLayout = Utils.findRequiredViewAsType(source, R.id.additionalLayout, "field 'additionalLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws IllegalStateException here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnLeft = null;
    target.btnRight = null;
    target.stopInfoLabel = null;
    target.totalStopInfo = null;
    target.totalStopInfoCount = null;
    target.gotoViewFrom = null;
    target.addAdditional = null;
    target.title = null;
    target.stopInfoLabel2 = null;
    target.stopInfoLabel3 = null;
    target.additionalLayout = null;

    // Removing the listeners stops the views from keeping the activity reachable through this
    // binding.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    gotoViewFromView.setOnClickListener(null);
    gotoViewFromView = null;
    addAdditionalView.setOnClickListener(null);
    addAdditionalView = null;

    this.target = null;
  }
}
