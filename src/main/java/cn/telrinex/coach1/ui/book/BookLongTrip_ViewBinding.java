/*
 * Binds the views of the BookLongTrip layout to fields of the target and routes clicks on its two
 * RelativeLayouts to target.onViewClicked. The constructor looks up every view in source and
 * throws if one is missing or has the wrong type. unbind() clears the fields and listeners, and
 * may run only once per binding.
 */
package cn.telrinex.coach1.ui.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.telrinex.coach1.R;

public class BookLongTrip_ViewBinding<T extends BookLongTrip> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind() can remove the click listener set on this view. selectSeatView serves
   * the same purpose for the seat row.
   */
  private View payTypeListView;

  private View selectSeatView;

  @UiThread
  public BookLongTrip_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not an EditText; the quoted
    // text names the field in that error.
    target.edtYh = Utils.findRequiredViewAsType(source, R.id.edt_yh, "field 'edtYh'", EditText.class);
    target.youhhuiTicke = Utils.findRequiredViewAsType(source, R.id.youhhuiTicke, "field 'youhhuiTicke'", Spinner.class);
    target.tvGetPayType = Utils.findRequiredViewAsType(source, R.id.tvGetPayType, "field 'tvGetPayType'", TextView.class);
    // The lookup and the cast are split so that the same View object can fill the field and also
    // receive the listener below.
    view = Utils.findRequiredView(source, R.id.rlgetPayTypeList, "field 'rlgetPayTypeList' and method 'onViewClicked'");
    target.rlgetPayTypeList = Utils.castView(view, R.id.rlgetPayTypeList, "field 'rlgetPayTypeList'", RelativeLayout.class);
    payTypeListView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both rows call the same method, so the target must tell them apart by v.getId().
        target.onViewClicked(v);
      }
    });
    target.tvGetSeat = Utils.findRequiredViewAsType(source, R.id.tvGetSeat, "field 'tvGetSeat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlSelectSeaat, "field 'rlSelectSeaat' and method 'onViewClicked'");
    target.rlSelectSeaat = Utils.castView(view, R.id.rlSelectSeaat, "field 'rlSelectSeaat'", RelativeLayout.class);
    selectSeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
    target.llYouhui = Utils.findRequiredViewAsType(source, R.id.youhui, "field 'llYouhui'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is nulled at the end of unbind(), so a second call fails here instead of acting
    // on stale views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtYh = null;
    target.youhhuiTicke = null;
    target.tvGetPayType = null;
    target.rlgetPayTypeList = null;
    target.tvGetSeat = null;
    target.rlSelectSeaat = null;
    target.title2 = null;
    target.llYouhui = null;

    // Removing the listener drops the anonymous class that holds target, so the view no longer
    // keeps the target reachable.
    payTypeListView.setOnClickListener(null);
    payTypeListView = null;
    selectSeatView.setOnClickListener(null);
    selectSeatView = null;

    this.target = null;
  }
}
