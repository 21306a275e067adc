/*
 * Shows the report of orders sold by an operator. Dates and user code arrive as intent extras, and
 * a missing or whitespace-only date closes the screen with an error toast. Otherwise a background
 * thread posts to the sale servlet and passes the returned HTML, or a failure marker, to a Handler
 * on the main thread. The Handler renders the HTML in the WebView or offers a dialog that closes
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
import cn.telrinex.coach1.util.LogUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;

public class FormSaleActivity extends BaseActivity {
	private WebView webView = null;
	private TextView titleView = null;
	/**
	 * Filled from the launching intent in onCreate; the background thread reads them when it
	 * builds the URL.
	 */
	private String beginDate,endDate,userCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutResId = R.layout.activity_form_sale;
		super.onCreate(savedInstanceState);
		
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText("操作员售出订单记录");
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		beginDate = getIntent().getStringExtra("beginDate");
		endDate = getIntent().getStringExtra("endDate");
		userCode = getIntent().getStringExtra("userCode");
		// finish() does not end onCreate, so it returns after the error toast.
		if(beginDate == null || endDate == null || beginDate.trim().equals("") || endDate.trim().equals("")){
			Toast.makeText(FormSaleActivity.this, "发生错误", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
	
		setupWebView();
		loadReport();
	}

	/**
	 * The loading dialog stays up until the Handler receives a reply.
	 */
	private void loadReport() {
		showLoading();
		// Cancelling the loading dialog closes the screen. The request keeps running, and the
		// isFinishing check later discards its reply.
		getLoadingDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				FormSaleActivity.this.finish();
			}
		});
		// Created on the main thread during onCreate, so handleMessage runs there and may update
		// the WebView and dialogs.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				dismissLoading();
				// A reply that arrives after the screen started finishing is dropped, with no
				// dialog and no page load.
				if(FormSaleActivity.this.isFinishing()){
					return;
				}
				// A null obj means failure: either onFailure sent an empty Message or the success
				// content was null.
				if(msg.obj == null){
					new AlertDialog.Builder(FormSaleActivity.this)
						.setTitle("提示")
						.setMessage("加载失败")
						.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								FormSaleActivity.this.finish();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								FormSaleActivity.this.finish();
							}
						})
						.show();
				}else{
					// The HTML is loaded directly as a string. With no base URL, any relative
					// paths in it do not point at the server.
					webView.loadDataWithBaseURL(null,(String)msg.obj, "text/html", "utf-8", null); 
				}
			}
		};
		
		new Thread(){
			@Override
			public void run() {
				// Query order here is beginDate, endDate, userCode, after a servlet path that
				// starts with "/".
				String url = App.apiUrl + "/servlet/CurrenSaleServlet.do?beginDate="+beginDate+"&endDate="+endDate+"&userCode="+userCode;
				LogUtil.logDebug("报表操作员售出订单记录" +url+"参数：");
				// No body parameters are sent; everything travels in the query string.
				NetworkRequests.postUrl(url, null, new AsyncHttpResponseHandler() {
					@Override
					public String onSuccess(String content) {
						Message msg = new Message();
						msg.obj = content;
						handler.sendMessage(msg);
						return content;
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(error.getMessage(), String.valueOf(content));
						LogUtil.logDebug("报表操作员售出订单记录" +content+"参数："+error.getMessage());
						// An empty Message carries no obj, which the Handler reads as failure.
						handler.sendMessage(new Message());
					}
				});
			};
		}.start();
	}
	
	/**
	 * Enables zoom, wide viewport and overview mode so the report fits the screen width, and turns
	 * on JavaScript.
	 */
	private void setupWebView(){
		webView = (WebView)this.findViewById(R.id.formWebView);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int density = dm.densityDpi;  

        // Only 120, 160 and 240 dpi set an explicit default zoom. Other densities leave the
        // WebView setting untouched.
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
			    // Keeps link navigation inside this WebView instead of handing it to another app.
			    view.loadUrl(url);
			    return true;  
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,  java.lang.String description, java.lang.String failingUrl){
				// A toast with the error description appears on each failed load, without closing
				// the screen.
				Toast.makeText(FormSaleActivity.this, "网络连接失败 !"+description, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
