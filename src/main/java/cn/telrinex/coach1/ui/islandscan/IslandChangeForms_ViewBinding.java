/*
 * Binds the header views and WebView of IslandChangeForms from a source view, and wires the left
 * button to the activity's onViewClicked. The constructor fills the target's fields; unbind clears
 * them and the listener, and may be called only once.
 */
package cn.telrinex.coach1.ui.islandscan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.telrinex.coach1.R;

public class IslandChangeForms_ViewBinding<T extends IslandChangeForms> implements Unbinder {
    protected T target;
    private View clickView;

    @UiThread
    public IslandChangeForms_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // The left button is kept in clickView so unbind can later detach its debounced listener.
        view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onViewClicked'");
        target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
        clickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.headcontent = Utils.findRequiredViewAsType(source, R.id.headcontent, "field 'headcontent'", RelativeLayout.class);
        target.formWebView1 = Utils.findRequiredViewAsType(source, R.id.formWebView1, "field 'formWebView1'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran; a second call throws instead of touching cleared
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.btnLeft = null;
        target.btnRight = null;
        target.title = null;
        target.headcontent = null;
        target.formWebView1 = null;

        clickView.setOnClickListener(null);
        clickView = null;
        this.target = null;
    }
}
