/*
 * Checks the server for a newer app build, offers or forces its download, and hands the saved
 * package to the system installer. checkUpdate posts an action request and parses the reply with
 * fastjson. When the first entry's version differs from the installed one, it calls
 * showUpdateDialog. A forced entry goes straight to downloadUpdate; otherwise the dialog's update
 * button requests storage write permission and then runs downloadWithProgress, which fills the
 * dialog's progress bar. Both download paths write the same file in the download directory's
 * update folder, where installApk reads it, and the dialog, bar and entry are kept so the
 * permission callback can resume the same download.
 */
package cn.telrinex.coach1.util.check;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.SoapRequests;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.util.AppNetOperate;
import cn.telrinex.coach1.util.StorageManager;
import cn.telrinex.coach1.util.AppInfo;
import cn.telrinex.coach1.util.check.bean.UpdateInfo;
import cn.telrinex.coach1.util.LogUtil;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.Result;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;

public class CheckUpdate extends BaseActivity {

    /**
     * Host activity that supplies the context for requests, dialogs, toasts, the permission
     * request and the installer launch.
     */
    private BaseActivity activity;
    /**
     * Progress bar inside the update dialog, set by showUpdateDialog; its visibility tells the
     * cancel button whether a download is running.
     */
    private ProgressBar progressBar;
    /**
     * Entry last passed to showUpdateDialog, kept so the permission result can start the download
     * for it.
     */
    private UpdateInfo updateInfo;

    public CheckUpdate(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Shared network helper, used here before each download to test isCmwap and choose the proxy
     * route.
     */
    private AppNetOperate netOperate = AppNetOperate.getInstance();

    /**
     * 检查服务器上的版本，有新版本时提示更新
     */
    public void checkUpdate() {
        final AppInfo appInfo = AppInfo.getInstance();

        RequestParams params = new RequestParams();
        // The request carries only the action name; the reply is parsed as a Result whose data is
        // a JSON array of UpdateInfo objects.
        params.put("action", "appCheckUpdate");
        NetworkRequests.post(activity, App.apiUrl + "/APPAPI/AdminUser/AdminUser_Ajax.jsp", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public String onSuccess(String content) {
                LogUtil.logDebug("test111URL:"+App.apiUrl);
                Result result = JSON.parseObject(content, Result.class);
                // A non-zero error code is ignored and no dialog appears; only the first array
                // entry is used.
                if (result.getErrCode() == 0) {
                    List<UpdateInfo> serverData = JSON.parseArray(result.getData().toString(), UpdateInfo.class);
                    UpdateInfo updateInfo = serverData.get(0);

                    // Any difference between the installed version name and the server's triggers
                    // the prompt, not only a higher server version: installed "1.2" against server
                    // "1.3" or "1.1" both show the dialog, while "1.2" against "1.2" does nothing.
                    if (!appInfo.getVersionName(activity).equals(updateInfo.getVersion()))
                        showUpdateDialog(updateInfo);
                }

                return content;
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Failures are only logged, so the user sees nothing.
                LogUtil.logDebug("登录检测更新失败，" + content);
            }
        });

        // Cancelling the activity's loading dialog aborts the requests SoapRequests tracks for
        // this activity.
        activity.getLoadingDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                SoapRequests.cancelRequests(activity, true);
            }
        });
    }

    /**
     * 软件更新提示
     */
    public void showUpdateDialog(UpdateInfo info) {
        // Stored before any branch so the permission callback can find the entry, since the click
        // listener only captures the parameter.
        updateInfo = info;
        // A mustUpdate of "1" skips the prompt and downloads in the background through
        // downloadUpdate, which installs when finished; null or any other value shows the dialog.
        if (info.getMustUpdate() != null && info.getMustUpdate().equals("1")) {
            downloadUpdate(info);
            return;
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.app_update_diglog, null);
        String ProVersion = "最新版本：" + info.getVersion() + "\n";
        String ProNote = "更新内容：" + info.getNotes() + "\n";

        TextView tv = (TextView) view.findViewById(R.id.tv_update_content);

        tv.setText(ProVersion + ProNote);

        progressBar = (ProgressBar) view.findViewById(R.id.pb_update_progress);

        // Not cancelable, so only the two buttons close it. The negative button starts the update
        // and the positive button cancels.
        AlertDialog.Builder dialogBuilder = App.instance.createDialogBuilder((Context) activity).setCancelable(false);
        dialogBuilder.setTitle("当前版本有可用更新");
        dialogBuilder.setView(view);
        dialogBuilder.setNegativeButton("更新", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                // Marking the dialog as not showing makes the dismiss that follows a button click
                // do nothing, so the dialog stays open while the bar fills.
                setDialogShowing(dialog, false);

                // Static handoff so the permission result can reach this dialog.
                pendingDialog = dialog;

                // Without write permission the download waits for the permission callback with
                // code 25; with it the download starts at once.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_REQUEST_CODE_UPDATE);
                } else {
                    downloadWithProgress(info, dialog, progressBar);
                }
            }
        });

        dialogBuilder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A visible bar means a download is in progress, so it is aborted before the
                // dialog closes.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    SoapRequests.cancelRequests(activity, true);
                }

                // Restores the showing flag so this click's dismiss actually closes the dialog.
                setDialogShowing(dialog, true);
            }
        });

        dialogBuilder.show();
    }

    /**
     * Request codes that tell onRequestPermissionsResult which flow to resume: 25 resumes the
     * download, 24 the install.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE_UPDATE = 25;//网络升级
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE_INSTALL = 24;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // When the install permission is granted, the saved package is installed; otherwise
            // the user is sent to the system screen for allowing installs from unknown sources.
            case REQUEST_PERMISSIONS_REQUEST_CODE_INSTALL:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    installApk();
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    startActivityForResult(intent, 65593);
                }
                break;

            // Resumes the download with the saved entry, dialog and bar without checking
            // grantResults.
            case REQUEST_PERMISSIONS_REQUEST_CODE_UPDATE:
                this.downloadWithProgress(updateInfo, pendingDialog, progressBar);
                break;

            default:
                break;
        }
    }

    /**
     * Static, so it is shared by all instances and holds the last dialog whose update button was
     * pressed.
     */
    private static DialogInterface pendingDialog;

    /**
     * Sets the private mShowing flag by reflection, first on the dialog class's superclass and
     * then one level higher. If both lookups fail, the error is swallowed and the dialog keeps its
     * normal dismiss behaviour.
     */
    public void setDialogShowing(DialogInterface dialog, boolean shown) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 通过反射修改mShowing，控制点击按钮后对话框是否关闭
            field.set(dialog, shown);
        } catch (Exception e) {
            try {
                Field field = dialog.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                // 通过反射修改mShowing，控制点击按钮后对话框是否关闭
                field.set(dialog, shown);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 下载更新
     *
     * @param info
     */
    public void downloadUpdate(UpdateInfo info) {
        // Saves to c.apk in the update folder under the download directory, the path installApk
        // reads.
        FileHttpResponseHandler responsehandler = new FileHttpResponseHandler(StorageManager.getInstance().getDownloadDir() + "/update/", "c.apk") {
            @Override
            public void onStart() {//下载开始
                LogUtil.logInfo("开始更新");
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtil.logInfo("下载完成");
            }

            /**
             * 下载成功
             */
            @Override
            public void onSuccess(byte[] binaryData) {
                super.onSuccess(binaryData);
                LogUtil.logInfo("下载成功");
                // Installs straight away on success; this path shows no progress.
                installApk();
            }

            /**
             * 下载失败
             */
            @Override
            public void onFailure(Throwable error, byte[] binaryData) {
                LogUtil.logWarn("更新出错");
                // Failure is reported only by a short toast and a log line.
                Toast.makeText(activity, "更新出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void refreshDownProgress(int max, int progress) {
            }

            @Override
            protected void handleCancelDownLoadMessage() {
                LogUtil.logDebug("test77下载取消");
                LogUtil.logWarn("下载取消");
            }
        };

        // On a cmwap connection, a separate client is built with the fixed proxy route set here;
        // otherwise the shared NetworkRequests helper does the GET.
        if (netOperate.isCmwap(activity)) {
            AsyncHttpClient asnycHttpClient = new AsyncHttpClient();

            asnycHttpClient.getHttpClient().getParams()
                    .setParameter(ConnRoutePNames.DEFAULT_PROXY,
                            new HttpHost("10.0.0.172", 80));

            LogUtil.logDebug("test789URL:" + info.getUrl());
            // info.getUrl falls back to a default package address when the server sent none.
            asnycHttpClient.get(activity, info.getUrl(), responsehandler);
        } else {
            NetworkRequests.get(activity, info.getUrl(), responsehandler);
        }
    }

    public void downloadWithProgress(UpdateInfo info, final DialogInterface dialog, final ProgressBar progress) {

        // Same target file as downloadUpdate, so installApk finds either result.
        FileHttpResponseHandler responsehandler = new FileHttpResponseHandler(StorageManager.getInstance().getDownloadDir() + "/update/", "c.apk") {
            @Override
            public void onStart() {//下载开始
                super.onStart();
                // Shown at start; the cancel button reads this visibility to decide whether to
                // abort.
                progress.setVisibility(ProgressBar.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progress.setVisibility(ProgressBar.GONE);
            }

            @Override
            public void onSuccess(byte[] binaryData) {
                super.onSuccess(binaryData);
                // The showing flag is restored before install so the dialog can be dismissed
                // again.
                setDialogShowing(dialog, true);
                installApk();
            }

            /**
             * 下载失败
             */
            @Override
            public void onFailure(Throwable error, byte[] binaryData) {
                // The flag is restored first so that dismiss really closes the dialog.
                setDialogShowing(dialog, true);
                dialog.dismiss();
                Toast.makeText(activity, "出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void handleCancelDownLoadMessage() {
                // Hides the bar and re-enables dismissal; the dismiss itself comes from the cancel
                // button click.
                progress.setVisibility(ProgressBar.GONE);
                setDialogShowing(dialog, true);
                Toast.makeText(activity, "取消下载", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void refreshDownProgress(int max, int progress1) {
                // Max is reset on every callback, so the bar shows progress1 out of max; for
                // example, 300 of 1200 fills a quarter.
                progress.setMax(max);
                progress.setProgress(progress1);
            }
        };

        LogUtil.logDebug("test6789appNetOperate.isCmwap(context):" + netOperate.isCmwap(activity));
        LogUtil.logDebug("test6789responsehandler:" + responsehandler);

        if (netOperate.isCmwap(activity)) {
            AsyncHttpClient asnycHttpClient = new AsyncHttpClient();

            asnycHttpClient.getHttpClient().getParams()
                    .setParameter(ConnRoutePNames.DEFAULT_PROXY,
                            new HttpHost("10.0.0.172", 80));

            asnycHttpClient.get(activity, info.getUrl(), responsehandler);
        } else {
            NetworkRequests.get(activity, info.getUrl(), responsehandler);
        }
    }

    /**
     * 安装应用程序
     */
    private void installApk() {
        StorageManager sManager = StorageManager.getInstance();
        // Same path that both download handlers write to.
        File apkfile = new File(sManager.getDownloadDir() + "/update/" + "c.apk");
        // 判断文件是否存在
        if (!apkfile.exists()) {
            LogUtil.logError("未找到更新文件");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // NEW_TASK is set because the install screen is started as a separate task from this
            // activity.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri fileUri = FileProvider.getUriForFile(activity.getApplicationContext(),
                    activity.getPackageName() + ".fileprovider", apkfile);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            activity.startActivity(intent);
        }
    }
}
