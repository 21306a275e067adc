/*
 * Posts a report request to the DifferentLineCheckServlet endpoint, using the date and hour range
 * passed in by FromNoTransshipMainActivity, and renders the returned HTML in a WebView. onCreate
 * reads the three intent extras, sets up the WebView and then calls loadReport. The success
 * callback depends on the webView field that initWebView sets, so that order matters. A failed
 * request shows a dialog that closes the screen, and onFinish clears the loading indicator in both
 * outcomes.
 */
package cn.telrinex.coach1.ui.form;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.util.LogUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Random;

public class FromNoTransshipActivity extends BaseActivity {

	private WebView webView = null;
	private TextView titleView = null;
	private String date;

	private String beginTime;
	private String endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate because Android applies a theme only to views
		// created after it is set.
		setTheme(R.style.AppTheme);
		layoutResId = R.layout.activity_form_no_transship;
		super.onCreate(savedInstanceState);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("\u5173\u53e3\u672a\u8f6c\u4e58\u62a5\u8868");

		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FromNoTransshipActivity.this.finish();
			}
		});
		date = getIntent().getStringExtra("date");
		beginTime = getIntent().getStringExtra("beginTime");
		// None of the extras is checked; a missing value stays null and is put into the request as
		// it is.
		endTime = getIntent().getStringExtra("endTime");

		initWebView();
		loadReport();
	}

	private void loadReport() {
		showLoading();
		String url = App.apiUrl + "servlet/DifferentLineCheckServlet.do";
		RequestParams params = new RequestParams();
		// The action value selects the report on the server side.
		params.put("action", "produceExcel9");
		// A fresh random integer is sent with each request; it can be negative, for example
		// "-12345".
		params.put("random", (new Random()).nextInt() + "");
		params.put("beginTime", beginTime);
		params.put("endTime", endTime);
		// The chosen day is sent under the key beginDate, while the hours go as beginTime and
		// endTime.
		params.put("beginDate", date);
		LogUtil.logDebug("url:" + url + "?" + params.toString());
		NetworkRequests.postUrl(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String message) {
				// Any exception thrown while building or showing the dialog is printed here rather
				// than propagated out of the callback.
				try {
					new AlertDialog.Builder(FromNoTransshipActivity.this).setTitle("\u63d0\u793a").setMessage("\u52a0\u8f7d\u5931\u8d25")
							.setPositiveButton("\u5173\u95ed", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									FromNoTransshipActivity.this.finish();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									FromNoTransshipActivity.this.finish();
								}
							}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public String onSuccess(String content) {
				// url and params are the enclosing method's locals, captured by the callback, so
				// the log pairs the response with the request that produced it.
				LogUtil.logDebug("test7\u63a5\u53e3\uff1a" + url + "\u53c2\u6570\uff1a" + params + "\u8fd4\u56de\u5185\u5bb9\uff1a" + content);
				webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				return content;
			}

			@Override
			public void onFinish() {
				// Runs after either onSuccess or onFailure, so the loading indicator is dismissed
				// in both cases.
				dismissLoading();
			}

		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {

		webView = (WebView) findViewById(R.id.formWebView);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		webView.getSettings().setJavaScriptEnabled(true); // 启动JavaScript
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics); // 获取设备的分辨率别
		int mDentity = metrics.densityDpi;
		// 120 dpi maps to CLOSE, 160 to MEDIUM and 240 to FAR; any other density keeps the default
		// zoom.
		if (mDentity == 120) { // 低分辨率
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE); // 设置显示比例

		} else if (mDentity == 160) {
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		} else if (mDentity == 240) {
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning true after loading the URL here keeps links inside this WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(FromNoTransshipActivity.this, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25 !" + description, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
