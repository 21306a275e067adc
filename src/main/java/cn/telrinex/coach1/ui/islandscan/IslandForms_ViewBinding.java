/*
 * Binds the views of IslandForms from a source view and routes clicks on the left, right, time and
 * type buttons to the activity's single onViewClicked(View), which dispatches on the view id. Each
 * clickable view is kept in its own field so unbind can remove its listener; the other views are
 * only assigned. unbind nulls each bound field on the target, detaches the four listeners and
 * clears the target, and a second call throws.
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

public class IslandForms_ViewBinding<T extends IslandForms> implements Unbinder {
    protected T target;
    private View leftClickView;
    private View rightClickView;
    private View timeClickView;
    private View typeClickView;

    @UiThread
    public IslandForms_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // findRequiredView fails with the given description if the layout lacks the id, so each
        // view listed here must exist in the layout.
        view = Utils.findRequiredView(source, R.id.btn_left, "field 'btnLeft' and method 'onViewClicked'");
        target.btnLeft = Utils.castView(view, R.id.btn_left, "field 'btnLeft'", Button.class);
        leftClickView = view;
        // DebouncingOnClickListener passes the clicked view as p0, which lets onViewClicked tell
        // the four buttons apart by id, and it ignores a click that comes right after another.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
        target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
        rightClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // title and headcontent take no clicks, so they are only cast and assigned.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.headcontent = Utils.findRequiredViewAsType(source, R.id.headcontent, "field 'headcontent'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.time, "field 'time' and method 'onViewClicked'");
        target.time = Utils.castView(view, R.id.time, "field 'time'", Button.class);
        timeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.type, "field 'type' and method 'onViewClicked'");
        target.type = Utils.castView(view, R.id.type, "field 'type'", Button.class);
        typeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.sum = Utils.findRequiredViewAsType(source, R.id.sum, "field 'sum'", TextView.class);
        target.currentListView = Utils.findRequiredViewAsType(source, R.id.currentListView, "field 'currentListView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran once; a second call throws rather than touching
        // cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.btnLeft = null;
        target.btnRight = null;
        target.title = null;
        target.headcontent = null;
        target.time = null;
        target.type = null;
        target.sum = null;
        target.currentListView = null;

        // Listeners are removed before the view references are dropped, so the views no longer
        // hold callbacks into the activity.
        leftClickView.setOnClickListener(null);
        leftClickView = null;
        rightClickView.setOnClickListener(null);
        rightClickView = null;
        timeClickView.setOnClickListener(null);
        timeClickView = null;
        typeClickView.setOnClickListener(null);
        typeClickView = null;
        this.target = null;
    }
}
