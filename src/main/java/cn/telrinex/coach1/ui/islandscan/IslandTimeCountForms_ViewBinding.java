/*
 * Binds an IslandTimeCountForms screen's views: the constructor finds the two header buttons, the
 * WebView and the title by id and casts them into the target's fields. It routes both buttons'
 * clicks through a debouncing listener to onViewClicked. unbind nulls those fields, removes the
 * two listeners and clears the target; calling it twice throws IllegalStateException.
 */
package cn.telrinex.coach1.ui.islandscan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.telrinex.coach1.R;

public class IslandTimeCountForms_ViewBinding<T extends IslandTimeCountForms> implements Unbinder {
  protected T target;

  private View btnLeftView;

  private View btnRightView;

  @UiThread
  public IslandTimeCountForms_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id fails here with an exception naming the field, rather than later through a null
    // view.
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
    target.formWebView1 = Utils.findRequiredViewAsType(source, R.id.formWebView1, "field 'formWebView1'", WebView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnLeft = null;
    target.btnRight = null;
    target.formWebView1 = null;
    target.title = null;

    // Removes the listeners, which capture the target, so the buttons no longer refer to the
    // screen.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;

    this.target = null;
  }
}
