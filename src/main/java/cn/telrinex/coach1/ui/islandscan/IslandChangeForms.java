/*
 * Shows a transfer summary report as HTML in a WebView. onCreate reads the intent extras and binds
 * the views, initWebView configures the WebView, and loadReport posts the "operator" extra as
 * routeDirection and renders the server's response body as the page. initWebView must run before
 * loadReport because the success callback writes into the webView field. A failed request shows a
 * dialog, and closing it in either way closes the screen; the loading indicator is dismissed in
 * onFinish.
 */
package cn.telrinex.coach1.ui.islandscan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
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

public class IslandChangeForms extends BaseActivity {
    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.headcontent)
    RelativeLayout headcontent;
    private String stopId;
    private String operator;
    private String date;
    private WebView webView = null;
    @BindView(R.id.formWebView1)
    WebView formWebView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and layoutResId are assigned before super.onCreate, so both are already set
        // when the base class's onCreate runs.
        setTheme(R.style.AppTheme);
        layoutResId = R.layout.islandchangeforms;
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        title.setText("已换乘今日总计");
        date = getIntent().getStringExtra("date");
        stopId = getIntent().getStringExtra("stopId");
        operator = getIntent().getStringExtra("operator");
        initWebView();
        loadReport();
    }
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){
        // Looks up the same view id that ButterKnife binds to formWebView1, then turns on zoom, a
        // wide viewport fitted to the screen width, and JavaScript.
        webView=(WebView) this.findViewById(R.id.formWebView1);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //这里是判断当前屏幕的像素密度，给WEBVIEW设置合适的缩放比例
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Only 120, 160 and 240 dpi pick a zoom preset (CLOSE, MEDIUM, FAR); any other density,
        // such as 320 or 480, keeps the WebView's default zoom.
        int density = metrics.densityDpi;
        if (density == 120) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (density == 160) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == 240) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps navigation inside
                // this screen rather than handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
                // The toast appends the WebView's error description to the fixed failure message.
                Toast.makeText(IslandChangeForms.this, "网络连接失败 !"+description, Toast.LENGTH_SHORT).show();
            }
        });
    }
    @OnClick(R.id.btn_left)
    public void onViewClicked() {
        finish();
    }
    private void loadReport() {
        showLoading();
        // Only routeDirection is sent, filled from the "operator" intent extra.
        String url=App.apiUrl+"api/appapi/getTodayScanRecord";
        RequestParams p = new RequestParams();
        p.put("routeDirection",operator);
        LogUtil.logDebug("报表查看操作员扫描数"+url+"参数："+p);
        NetworkRequests.postUrl(url,p, new AsyncHttpResponseHandler() {
            @Override
            public String onSuccess(final String result) {
                String baseUrl = null;
                // With a null base URL the response text is rendered directly as a UTF-8 HTML
                // page, not fetched from an address.
                webView.loadDataWithBaseURL(baseUrl, result, "text/html", "utf-8" , null);
                return result;
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.e(error.getMessage(), String.valueOf(content));
                // The close button and a cancel both call finish, so a failed load leaves this
                // screen however the dialog is closed.
                new AlertDialog.Builder(IslandChangeForms.this)
                        .setTitle("提示")
                        .setMessage("加载失败")
                        .setPositiveButton("关闭",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        })
                        .show();
            }
            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the indicator shown at the
                // start of loadReport is cleared in either case.
                dismissLoading();
            }
        });
    }

}
