/*
 * Binds the views of IslandScanActivity and routes their clicks to the activity. The constructor
 * looks up each view by id in the source view, checks its widget type and stores it in the
 * matching target field. Ten of these views also get a debounced click listener that forwards to
 * target.onViewClicked, and this binder keeps its own reference to each of those views. unbind()
 * reverses the work: it nulls the target's fields, detaches the ten listeners, then drops the
 * target, so a second call fails.
 */
package cn.telrinex.coach1.ui.islandscan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.telrinex.coach1.R;

/**
 * The type parameter lets the same binder fill in any subclass of IslandScanActivity, since it
 * only touches fields and the click method declared on that class.
 */
public class IslandScanActivity_ViewBinding<T extends IslandScanActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind(); a null value is how unbind()
   * detects that bindings were already cleared.
   */
  protected T target;

  /**
   * Each view* field keeps a clickable view apart from the target's field, so unbind() can still
   * reach the view to remove its listener after the target fields are nulled.
   */
  private View viewBtnLeft;

  private View viewBtnRight;

  private View viewDateSelect;

  private View viewIslandRoute;

  private View viewIslandTime;

  private View viewIslandScan;

  private View viewIslandGo;

  private View viewLlIslandNumber;

  private View viewLlIslandIschangNumber;

  private View viewLlIslandTimeCount;

  /**
   * Must run on the main thread. Any missing id or wrong widget type throws during construction,
   * so a half-bound activity fails right here rather than later on a null field.
   */
  @UiThread
  public IslandScanActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string names the
    // field and click method so that error message points at them.
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onViewClicked'");
    // castView checks the found view against Button and throws with the field name if the layout
    // holds a different widget class under this id.
    target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
    viewBtnLeft = view;
    // The debouncing listener drops a second click that arrives before the main thread re-enables
    // clicks, so a fast double tap reaches onViewClicked once; every clickable view shares that
    // one method and it tells them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    viewBtnRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views with no click handler use findRequiredViewAsType, which does the lookup and type check
    // in one call and keeps no binder-side reference.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dateSelect, "field 'dateSelect' and method 'onViewClicked'");
    target.dateSelect = Utils.castView(view, R.id.dateSelect, "field 'dateSelect'", RelativeLayout.class);
    viewDateSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.routeIsland = Utils.findRequiredViewAsType(source, R.id.route_island, "field 'routeIsland'", TextView.class);
    view = Utils.findRequiredView(source, R.id.island_route, "field 'islandRoute' and method 'onViewClicked'");
    target.islandRoute = Utils.castView(view, R.id.island_route, "field 'islandRoute'", RelativeLayout.class);
    viewIslandRoute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.timeIsland = Utils.findRequiredViewAsType(source, R.id.Time_island, "field 'timeIsland'", TextView.class);
    view = Utils.findRequiredView(source, R.id.island_time, "field 'islandTime' and method 'onViewClicked'");
    target.islandTime = Utils.castView(view, R.id.island_time, "field 'islandTime'", RelativeLayout.class);
    viewIslandTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.islandTicket = Utils.findRequiredViewAsType(source, R.id.island_ticket, "field 'islandTicket'", EditText.class);
    view = Utils.findRequiredView(source, R.id.island_scan, "field 'islandScan' and method 'onViewClicked'");
    target.islandScan = Utils.castView(view, R.id.island_scan, "field 'islandScan'", Button.class);
    viewIslandScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.island_go, "field 'islandGo' and method 'onViewClicked'");
    target.islandGo = Utils.castView(view, R.id.island_go, "field 'islandGo'", Button.class);
    viewIslandGo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The notice area is bound as a ViewFlipper, so the layout must hold that widget type under
    // this id or construction throws.
    target.islandscanNotice = Utils.findRequiredViewAsType(source, R.id.islandscan_notice, "field 'islandscanNotice'", ViewFlipper.class);
    target.dateValue = Utils.findRequiredViewAsType(source, R.id.dateValue, "field 'dateValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_island_number, "field 'llIslandNumber' and method 'onViewClicked'");
    target.llIslandNumber = Utils.castView(view, R.id.ll_island_number, "field 'llIslandNumber'", Button.class);
    viewLlIslandNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_island_ischangNumber, "field 'llIslandIschangNumber' and method 'onViewClicked'");
    target.llIslandIschangNumber = Utils.castView(view, R.id.ll_island_ischangNumber, "field 'llIslandIschangNumber'", Button.class);
    viewLlIslandIschangNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_island_timeCount, "field 'llIslandTimeCount' and method 'onViewClicked'");
    target.llIslandTimeCount = Utils.castView(view, R.id.ll_island_timeCount, "field 'llIslandTimeCount'", Button.class);
    viewLlIslandTimeCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.islandTvScanNum = Utils.findRequiredViewAsType(source, R.id.island_tv_scanNum, "field 'islandTvScanNum'", TextView.class);
  }

  /**
   * Subclasses overriding unbind() must call this version, or the target keeps its views and the
   * listeners stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Bindings may be cleared once; this guard turns a repeated call into an explicit error
    // instead of a NullPointerException on the view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All seventeen fields set in the constructor are cleared, so the activity holds no view
    // reference after unbinding.
    target.btnLeft = null;
    target.btnRight = null;
    target.title = null;
    target.dateSelect = null;
    target.routeIsland = null;
    target.islandRoute = null;
    target.timeIsland = null;
    target.islandTime = null;
    target.islandTicket = null;
    target.islandScan = null;
    target.islandGo = null;
    target.islandscanNotice = null;
    target.dateValue = null;
    target.llIslandNumber = null;
    target.llIslandIschangNumber = null;
    target.llIslandTimeCount = null;
    target.islandTvScanNum = null;

    // These fields cannot be null here on the first call, because the constructor either assigned
    // every one of them or threw before completing.
    viewBtnLeft.setOnClickListener(null);
    viewBtnLeft = null;
    viewBtnRight.setOnClickListener(null);
    viewBtnRight = null;
    viewDateSelect.setOnClickListener(null);
    viewDateSelect = null;
    viewIslandRoute.setOnClickListener(null);
    viewIslandRoute = null;
    viewIslandTime.setOnClickListener(null);
    viewIslandTime = null;
    viewIslandScan.setOnClickListener(null);
    viewIslandScan = null;
    viewIslandGo.setOnClickListener(null);
    viewIslandGo = null;
    viewLlIslandNumber.setOnClickListener(null);
    viewLlIslandNumber = null;
    viewLlIslandIschangNumber.setOnClickListener(null);
    viewLlIslandIschangNumber = null;
    viewLlIslandTimeCount.setOnClickListener(null);
    viewLlIslandTimeCount = null;

    // Cleared last so any later unbind() call hits the guard at the top.
    this.target = null;
  }
}
