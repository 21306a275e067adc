/*
 * Shows a server-built HTML report for the date and route passed in the launching Intent as
 * "todate" and "torouteid". onCreate reads both extras, wires the back button and sets up the
 * WebView, then calls loadForms. loadForms posts a getForms request through
 * ScanStopHelper.requestData and renders the returned string as HTML. setupWebView runs first so
 * zoom, JavaScript and the page client are in place before any result arrives.
 */
package cn.telrinex.coach1.ui.scanstop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.ui.scanstop.helper.DateRequestParams;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper;
import cn.telrinex.coach1.util.LogUtil;

/**
 * 查看表格
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class ScanstopFormsResultActivity extends BaseActivity {

	private WebView webView;
	private String toDate;
	private String routeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already set while the base class's
		// onCreate runs.
		layoutResId = R.layout.activity_scanstop_forms_result;
		super.onCreate(savedInstanceState);
		toDate = getIntent().getStringExtra("todate");
		routeId = getIntent().getStringExtra("torouteid");
		webView = (WebView) findViewById(R.id.formWebView);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setupWebView();
		loadForms();
	}

	private void loadForms() {
		String url = App.apiUrl + "line/ScanStopJsonServlet.do";
		DateRequestParams params = new DateRequestParams();
		params.put("action", "getForms");
		params.put("todate", toDate);
		params.put("torouteid", routeId);
		LogUtil.logDebug(url + "?" + params);
		ScanStopHelper.requestData(this, url, params,
				new ScanStopHelper.ResponseCallback() {
					@Override
					public void onResult(String result) {
						// A null base URL loads the report as about:blank, so relative links or
						// images in the returned HTML have nothing to resolve against.
						webView.loadDataWithBaseURL(null, result,
								"text/html", "utf-8", null);
							
					}
				});
	}

	private void setupWebView() {
		// 使用启用手机的全部功能
		webView = (WebView) findViewById(R.id.formWebView);
		// Zoom is allowed with built-in controls; wide viewport plus overview mode start the page
		// zoomed out to fit its width on screen.
		webView.getSettings().setSupportZoom(true);// 是否可以缩放
		webView.getSettings().setBuiltInZoomControls(true);// 设置出现缩放工具
		webView.getSettings().setUseWideViewPort(true);// 扩大比例的缩放
		webView.getSettings().setLoadWithOverviewMode(true);// 自适应屏幕
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		// Maps screen density to a default zoom: 120 dpi gives CLOSE, 160 gives MEDIUM and 240
		// gives FAR, while any other density, such as 320 or 480, keeps the WebView default.
		if (mDensity == 120) {
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == 160) {
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 240) {
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int err, String str,
					String fail) {
				Toast.makeText(ScanstopFormsResultActivity.this, "网络连接失败 !" + str,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

}
