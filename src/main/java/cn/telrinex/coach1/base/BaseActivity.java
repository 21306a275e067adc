/*
 * Base class for the app's screens. On creation it registers each activity with App and
 * ActivityTracker and inflates the layout id that the subclass supplies; on destruction it removes
 * the activity from both. Whenever App.getPermissions() is non-null, explicit activity launches
 * and view lookups go through the app's permission data. It also owns one lazily created loading
 * dialog, shared by the show and dismiss helpers.
 */
package cn.telrinex.coach1.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.ui.ActivityTracker;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper;
import cn.telrinex.coach1.util.PermissionUtils;
import cn.telrinex.coach1.util.view.LoadingDialog;

import com.c.a.c;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * The subclass must assign this before super.onCreate runs, because onCreate passes it
     * straight to setContentView.
     */
    protected int layoutResId;

    /**
     * Null until getLoadingDialog or showLoadingDialog first creates it, then reused;
     * dismissLoading treats null as nothing to dismiss.
     */
    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These registrations are undone in onDestroy, so keep the additions and removals paired.
        App.instance.addActivity(this);
        setContentView(layoutResId);
        ActivityTracker.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        c.b(this);
    }

    /**
     * Bound to the Looper of the thread that constructs the activity, normally the main thread, so
     * posted Runnables run there.
     */
    public Handler handler = new Handler();



    @Override
    public void startActivity(Intent intent) {
        // Stays null for implicit intents with no component, and such launches always pass the
        // check below.
        String className = null;
        try {
            if (intent.getComponent() != null) {
                className = intent.getComponent().getClassName();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // A launch is blocked only when all four hold: permissions are loaded, the target class is
        // known, it is no permission key and it is not in the core activity list. For example,
        // with permissions null every launch goes through.
        if (App.getPermissions() != null && className != null
                && !PermissionUtils.containsPermissionKey(className)
                && !ScanStopHelper.containsItem(App.getPermissions().getCoreActivitys(), className)) {
            // Shows a no-permission toast instead of launching, so the intent is dropped.
            Toast.makeText(this, "您没有此功能的权限", Toast.LENGTH_SHORT).show();
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public View findViewById(int resId) {
        // Before permissions load, lookups behave like the plain platform method.
        if (App.getPermissions() == null) return findViewByIdRaw(resId);
        // Once permissions are loaded, every lookup, setTitleText's included, is answered by
        // PermissionUtils.guardView.
        return PermissionUtils.guardView(this, resId);
    }

    /** 此方法调用父类，不具备权限 */
    public View findViewByIdRaw(int resId) {
        // Reaches the platform lookup directly and skips the permission path of the override
        // above.
        return super.findViewById(resId);
    }

    /**
     * The current layout must hold a TextView with id title, or the cast or setText call fails.
     */
    protected final void setTitleText(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    public void onLeftClick(View view) {
        finish();
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void onRightClick(View view) {
    }

    /**
     * 显示加载对话框，默认提示语：正在加载中
     */
    public void showLoading() {
        showLoadingDialog(null);
    }

    public LoadingDialog getLoadingDialog() {
        // Returns the same instance that showLoadingDialog uses, so changes made to it carry over
        // to later shows.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        return loadingDialog;
    }

    public void showLoadingDialog(String str) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // A null message falls back to the default loading text; any other string, even an empty
        // one, is shown as given.
        if (str != null) {
            loadingDialog.setMessage(str);
        } else {
            loadingDialog.setMessage("正在加载中");
        }
        // Exceptions from show are printed and swallowed, so the caller carries on without a
        // dialog.
        try {
            loadingDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        // Does nothing if no dialog was ever created; dismiss failures are printed and swallowed.
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        c.a(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.instance.removeActivity(this);
        ActivityTracker.unregister(this);
    }
    
}
