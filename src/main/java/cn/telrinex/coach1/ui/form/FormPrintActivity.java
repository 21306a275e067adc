/*
 * Shows the counter order report. It reads begin date, end date and user code from the launching
 * intent and closes the screen if either date is missing or blank. It then fetches HTML from the
 * server on a background thread and hands it through a main-thread Handler to a WebView. A message
 * with no object signals failure and shows a dialog; closing or cancelling that dialog finishes
 * the screen.
 */
package cn.telrinex.coach1.ui.form;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;

public class FormPrintActivity extends BaseActivity {
	private WebView webView = null;
	private TextView titleView = null;
	private String beginDate,endDate,userCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutResId = R.layout.activity_form_print;
		super.onCreate(savedInstanceState);
		
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText("柜台订单记录");
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		beginDate = getIntent().getStringExtra("beginDate");
		endDate = getIntent().getStringExtra("endDate");
		userCode = getIntent().getStringExtra("userCode");
		// A date that is only spaces counts as blank. The return keeps setupWebView and loadReport
		// from running on a screen that is already finishing.
		if(beginDate == null || endDate == null || beginDate.trim().equals("") || endDate.trim().equals("")){
			Toast.makeText(FormPrintActivity.this, "发生错误", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
	
		setupWebView();
		loadReport();
	}

	/**
	 * Shows the loading dialog, then starts the request. The result always arrives through the
	 * Handler, which also dismisses the loading dialog.
	 */
	private void loadReport() {
		showLoading();
		// Cancelling the loading dialog closes the screen. The background request is not
		// cancelled; its reply is dropped once the screen is finishing.
		getLoadingDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				FormPrintActivity.this.finish();
			}
		});
		
		// A Handler built without a Looper binds to the calling thread, which is the main thread
		// here since this runs from onCreate. That lets handleMessage touch the WebView.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				// The dialog is dismissed before the finishing check, so it closes in every case.
				dismissLoading();
				if(FormPrintActivity.this.isFinishing()){
					return;
				}
				// A null obj comes from onFailure's empty Message, and also from a success reply
				// whose content was null.
				if(msg.obj == null){
					new AlertDialog.Builder(FormPrintActivity.this)
						.setTitle("提示")
						.setMessage("加载失败")
						.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								FormPrintActivity.this.finish();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								FormPrintActivity.this.finish();
							}
						})
						.show();
				}else{
					// With a null base URL the page loads as about:blank, so relative links in the
					// HTML do not resolve against the server.
					webView.loadDataWithBaseURL(null,(String)msg.obj, "text/html", "utf-8", null); 
				}
			}
		};
		
		new Thread(){
			@Override
			public void run() {
				// Parameters are appended in the order userCode, beginDate, endDate, directly
				// after App.apiUrl plus the servlet path.
				String url = App.apiUrl + "servlet/CurrenterSaleServlet.do?userCode="+userCode+"&beginDate="+beginDate+"&endDate="+endDate;
				Log.d("URL", url);
				NetworkRequests.postUrl(url, null, new AsyncHttpResponseHandler() {
					@Override
					public String onSuccess(String content) {
						Message msg = new Message();
						msg.obj = content;
						// Both callbacks report only through the Handler, so view work happens on
						// the main thread whichever thread the callback runs on.
						handler.sendMessage(msg);
						return content;
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// The error message is used as the log tag and the reply body as the log
						// text.
						Log.e(error.getMessage(), String.valueOf(content));
						// A new Message has a null obj, which handleMessage treats as a load
						// failure.
						handler.sendMessage(new Message());
					}
				});
			};
		}.start();
	}
	
	private void setupWebView(){
		webView = (WebView)this.findViewById(R.id.formWebView);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport plus overview mode fits the report page to the screen width, and zoom lets
        // the user enlarge it.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int density = dm.densityDpi;  

        // Maps 120, 160 and 240 dpi to CLOSE, MEDIUM and FAR. Any other density keeps WebView's
        // default zoom.
        if(density == 120){
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }else if(density == 160){
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }else if(density == 240){
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        
        webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{  
			    // Followed links open in this same WebView; returning true tells WebView the app
			    // handled the navigation.
			    view.loadUrl(url);
			    return true;  
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,  java.lang.String description, java.lang.String failingUrl){
				// Shows a toast with WebView's error description each time a page load fails.
				Toast.makeText(FormPrintActivity.this, "网络连接失败 !"+description, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
