/*
 * Reads a begin date, end date and operator code from the launching intent, posts them to the
 * AppPrintServlet endpoint under App.apiUrl, and shows the returned HTML in a WebView. If either
 * date is missing or blank, a toast is shown and the activity closes before any request is made.
 * initWebView must run before loadData, because the success callback writes into the webView
 * field. A loading indicator is shown before the request and dismissed in onFinish, and a failed
 * request opens a dialog that closes the screen.
 */
package cn.telrinex.coach1.ui.form;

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
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.util.LogUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 报表查看-操作员扫描数
 */
public class FormScanCountActivity extends BaseActivity {

	private WebView webView = null;
	private TextView titleView = null;

	private String beginDate;// 开始日期
	private String endDate;// 截至日期
	private String userCode;// 操作员

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate; the findViewById calls below depend on the layout being
		// in place once that call returns.
		layoutResId = R.layout.activity_form_scan_count;
		super.onCreate(savedInstanceState);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("\u67e5\u770b\u64cd\u4f5c\u5458\u626b\u63cf\u6570");

		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FormScanCountActivity.this.finish();
			}
		});
		beginDate = getIntent().getStringExtra("beginDate");
		endDate = getIntent().getStringExtra("endDate");
		userCode = getIntent().getStringExtra("userCode");
		// Only the two dates are validated; userCode is passed on without any check.
		if (beginDate == null || endDate == null || beginDate.trim().equals("") || endDate.trim().equals("")) {
			Toast.makeText(this, "\u53d1\u751f\u9519\u8bef", Toast.LENGTH_SHORT).show();
			finish();
			// Returning here keeps initWebView and loadData from running on an activity that is
			// already finishing.
			return;
		}

		initWebView();
		loadData();
	}

	private void loadData() {
		showLoading();
		String url = App.apiUrl + "servlet/AppPrintServlet.do";
		RequestParams params = new RequestParams();
		params.put("userName", userCode);
		params.put("beginDate", beginDate);
		params.put("endDate", endDate);
		LogUtil.logDebug("\u62a5\u8868\u67e5\u770b\u64cd\u4f5c\u5458\u626b\u63cf\u6570" + url + "\u53c2\u6570\uff1a" + params);
		NetworkRequests.postUrl(url, params, new AsyncHttpResponseHandler() {
			@Override
			public String onSuccess(String content) {
				// With a null base URL the page is treated as about:blank, so the server's HTML is
				// rendered directly and not fetched again.
				webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				return content;
			}

			@Override
			public void onFailure(Throwable error, String message) {
				Log.e(error.getMessage(), String.valueOf(message));
				// Both the close button and cancelling the dialog (for example with Back) finish
				// the activity, so the user never stays on an empty report.
				new AlertDialog.Builder(FormScanCountActivity.this).setTitle("\u63d0\u793a").setMessage("\u52a0\u8f7d\u5931\u8d25")
						.setPositiveButton("\u5173\u95ed", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								FormScanCountActivity.this.finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								FormScanCountActivity.this.finish();
							}
						}).show();
			}

			@Override
			public void onFinish() {
				// Runs after either callback, so the loading indicator is cleared on success and
				// on failure alike.
				dismissLoading();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {

		webView = (WebView) findViewById(R.id.formWebView);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Wide viewport plus overview mode starts the page zoomed out to fit its width to the
		// screen; the zoom settings above let the user enlarge it.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		webView.getSettings().setJavaScriptEnabled(true); // 启动JavaScript
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics); // 获取设备的分辨率别
		// Density picks the default zoom: 120 dpi gives CLOSE, 160 gives MEDIUM and 240 gives FAR,
		// while any other value (such as 320) keeps the WebView default.
		int mDentity = metrics.densityDpi;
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

				// Links are loaded in this same WebView, and returning true marks the navigation
				// as handled, so it stays inside the app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The WebView's error description is appended to the toast text.
				Toast.makeText(FormScanCountActivity.this, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25 !" + description, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
