/*
 * Shows a server-rendered HTML report for the chosen date, direction and hour range. onCreate
 * reads the four extras sent by IslandTimeCount, configures the WebView, then posts the values to
 * "scan/middle/timeScan" under App.apiUrl. The body of a successful reply is loaded into the
 * WebView as HTML. A failed request opens a dialog, and both its button and cancelling it close
 * the screen. The loading indicator shown before the request is dismissed in onFinish.
 */
package cn.telrinex.coach1.ui.islandscan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.util.LogUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class IslandTimeCountForms extends BaseActivity {

  @BindView(R.id.btn_left)
  Button btnLeft;
  @BindView(R.id.btn_right)
  Button btnRight;
  @BindView(R.id.formWebView1)
  WebView formWebView1;
  @BindView(R.id.title)
  TextView title;

  /**
   * This is the same WebView as formWebView1, fetched again in initWebView. loadForms' success
   * callback writes to this field, so initWebView must run before loadForms.
   */
  private WebView webView = null;
  private String date;
  private String originTime;
  private String destinationTime;
  private String direction;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    this.setTheme(R.style.AppTheme);
    layoutResId = R.layout.islandcountforms;
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    title.setText("人工岛时段统计表");

    date = getIntent().getStringExtra("date");
    originTime = getIntent().getStringExtra("originTime");
    destinationTime = getIntent().getStringExtra("destinationTime");
    direction = getIntent().getStringExtra("direction");

    initWebView();
    loadForms();
  }

  @OnClick({ R.id.btn_left,R.id.btn_right})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btn_left:
        finish();
        break;
      case R.id.btn_right:
        // The right header button is wired up but does nothing on this screen.
        break;
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void initWebView() {
    webView = (WebView) findViewById(R.id.formWebView1);

    webView.getSettings().setSupportZoom(true);// 支持缩放
    // 支持缩放
    webView.getSettings().setSupportZoom(true);
    // 设置出现缩放工具
    webView.getSettings().setBuiltInZoomControls(true);
    // 扩大比例的缩放
    webView.getSettings().setUseWideViewPort(true);
    // 自适应屏幕
    webView.getSettings().setLoadWithOverviewMode(true);

    // 启用 JavaScript
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
    // densityDpi picks the default zoom: 120 gives CLOSE, 160 gives MEDIUM and anything above 240
    // gives FAR. 240 itself and other values keep the WebView's default.
    int mDensity = mDisplayMetrics.densityDpi;

    LogUtil.logDebug("test得到的mDensity：" + mDensity);

    if (mDensity == 120) {
      webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
    } else if (mDensity == 160) {
      webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
    } else if (mDensity > 240) {
      webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
    }

    webView.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links open in this WebView rather than an external browser; returning true marks the
        // navigation as handled.
        view.loadUrl(url);// WebView内跳转不跳到浏览器
        return true;
      }

      @Override
      public void onReceivedError(WebView view, int errorCode,
                                  String description, String failingUrl) {
        // Reports page-load errors inside the WebView; failure of the report request itself is
        // handled separately in loadForms.
        Toast.makeText(IslandTimeCountForms.this, "网络连接失败 !" + description,
                Toast.LENGTH_SHORT).show();
      }

    });
  }

  private void loadForms() {
    showLoading();
    String url = App.apiUrl + "scan/middle/timeScan";
    RequestParams rp = new RequestParams();
    // The server's parameter names differ from the extras: originTime is sent as beginTime and
    // destinationTime as endTime.
    rp.put("beginDate", date);
    rp.put("direction", direction);
    rp.put("beginTime", originTime);
    rp.put("endTime", destinationTime);
    LogUtil.logDebug("报表查看操作员扫描数" + url + "参数：" + rp);
    NetworkRequests.postUrl(url, rp, new AsyncHttpResponseHandler() {

      @Override
      public String onSuccess(String content) {
        // The reply body is rendered as a UTF-8 HTML page with no base URL.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        return content;
      }

      @Override
      public void onFailure(Throwable error, String content) {
        // The error message is used as the log tag; content may be null, hence String.valueOf.
        Log.e(error.getMessage(), String.valueOf(content));
        // Closing the dialog with its button or cancelling it both finish the activity, so a
        // failed load never leaves an empty report open.
        new AlertDialog.Builder(IslandTimeCountForms.this).setTitle("提示").setMessage("加载失败").setPositiveButton("关闭", new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            finish();
          }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            finish();
          }
        }).show();
      }

      @Override
      public void onFinish() {
        // Closes the loading indicator that showLoading opened at the start of loadForms.
        dismissLoading();
      }
    });
  }

}
