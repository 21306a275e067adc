/*
 * Binds an IslandTimeCount screen to its layout: the constructor looks up fourteen views by id and
 * casts each into the matching target field. Four of them, the two header buttons, the date row
 * and the search button, get a debouncing click listener that forwards to onViewClicked. Those
 * four views are also kept here so that unbind can remove their listeners. unbind nulls every
 * bound field and then the target; calling it again throws IllegalStateException.
 */
package cn.telrinex.coach1.ui.islandscan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.telrinex.coach1.R;

public class IslandTimeCount_ViewBinding<T extends IslandTimeCount> implements Unbinder {
  protected T target;

  private View btnLeftView;

  private View btnRightView;

  /**
   * Holds the dateSelect1 row for unbind.
   */
  private View dateSelectView;

  private View select1View;

  @UiThread
  public IslandTimeCount_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given field and method description if the id is absent from
    // the layout.
    view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
    btnLeftView = view;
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
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.headcontent = Utils.findRequiredViewAsType(source, R.id.headcontent, "field 'headcontent'", RelativeLayout.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", ImageView.class);
    target.tag2 = Utils.findRequiredViewAsType(source, R.id.tag2, "field 'tag2'", TextView.class);
    target.dateValue1 = Utils.findRequiredViewAsType(source, R.id.dateValue1, "field 'dateValue1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dateSelect1, "field 'dateSelect1' and method 'onViewClicked'");
    target.dateSelect1 = Utils.castView(view, R.id.dateSelect1, "field 'dateSelect1'", RelativeLayout.class);
    dateSelectView = view;
    // All four listeners call the same onViewClicked, which switches on the view id. Debouncing
    // keeps a quick double tap on the date row from acting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The radio group's checked-change listener is set by IslandTimeCount itself in onCreate, not
    // here.
    target.northBound = Utils.findRequiredViewAsType(source, R.id.Northbound, "field 'northBound'", RadioButton.class);
    target.Southbound = Utils.findRequiredViewAsType(source, R.id.Southbound, "field 'Southbound'", RadioButton.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
    target.txttimestart1 = Utils.findRequiredViewAsType(source, R.id.txttimestart1, "field 'txttimestart1'", Spinner.class);
    target.txttimestop1 = Utils.findRequiredViewAsType(source, R.id.txttimestop1, "field 'txttimestop1'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.select1, "field 'select1' and method 'onViewClicked'");
    target.select1 = Utils.castView(view, R.id.select1, "field 'select1'", Button.class);
    select1View = view;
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
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnLeft = null;
    target.btnRight = null;
    target.title = null;
    target.headcontent = null;
    target.img2 = null;
    target.tag2 = null;
    target.dateValue1 = null;
    target.dateSelect1 = null;
    target.northBound = null;
    target.Southbound = null;
    target.rg = null;
    target.txttimestart1 = null;
    target.txttimestop1 = null;
    target.select1 = null;

    // Only the four click listeners attached in the constructor are removed here.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    dateSelectView.setOnClickListener(null);
    dateSelectView = null;
    select1View.setOnClickListener(null);
    select1View = null;

    this.target = null;
  }
}
