/*
 * Connects Login's annotated view fields to the views in a source layout by id, using
 * ButterKnife's Utils helpers, which fail when a required view is missing or of the wrong type.
 * The login button view is kept so that its click listener, which passes clicks to onViewClicked,
 * can be removed again. unbind nulls every bound field and the target, so calling it twice throws.
 */
package cn.telrinex.coach1.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.ui.View.Nicespinner.NiceSpinner;

public class Login_ViewBinding<T extends Login> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the listener set in the constructor.
   */
  private View btnTtiOkView;

  @UiThread
  public Login_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.editusername = Utils.findRequiredViewAsType(source, R.id.edt_tti_name, "field 'editusername'", EditText.class);
    target.tvpass = Utils.findRequiredViewAsType(source, R.id.edt_tti_num, "field 'tvpass'", EditText.class);
    target.isRementUser = Utils.findRequiredViewAsType(source, R.id.checkBox1, "field 'isRementUser'", CheckBox.class);
    target.serverAddress = Utils.findRequiredViewAsType(source, R.id.serverAddress, "field 'serverAddress'", NiceSpinner.class);
    target.storeAddress = Utils.findRequiredViewAsType(source, R.id.store, "field 'storeAddress'", NiceSpinner.class);
    target.tvVersionInfo = Utils.findRequiredViewAsType(source, R.id.tvVersionInfo, "field 'tvVersionInfo'", TextView.class);
    // Found as a plain view first, because it serves both the btnTtiOk field and the click method.
    view = Utils.findRequiredView(source, R.id.btn_tti_ok, "field 'btnTtiOk' and method 'onViewClicked'");
    target.btnTtiOk = Utils.castView(view, R.id.btn_tti_ok, "field 'btnTtiOk'", Button.class);
    btnTtiOkView = view;
    // The debouncing listener filters rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editusername = null;
    target.tvpass = null;
    target.isRementUser = null;
    target.serverAddress = null;
    target.storeAddress = null;
    target.tvVersionInfo = null;
    target.btnTtiOk = null;
    target.title = null;

    // Removing the listener drops its reference to the target.
    btnTtiOkView.setOnClickListener(null);
    btnTtiOkView = null;

    this.target = null;
  }
}
