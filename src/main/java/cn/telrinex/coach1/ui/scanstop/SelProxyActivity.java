/*
 * Pages through proxies from a servlet and lets the user pick one. The pick is returned as id,
 * name, currency and code extras on the starting intent, with SelProxyActivity.class.hashCode() as
 * the result code. loadProxyPage posts a page request guarded by the loading flag. showProxyList
 * decodes the response, creates ProxyAdapter on the first page and appends later pages to it. More
 * pages are requested when scrolling stops on the last item or through the adapter's click
 * listener. The adapter is marked finished when a page is empty, short, fails to decode, or is the
 * last one.
 */
package cn.telrinex.coach1.ui.scanstop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.NetworkRequests;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.ui.scanstop.adapter.ProxyAdapter;
import cn.telrinex.coach1.ui.scanstop.helper.DateRequestParams;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper;
import cn.telrinex.coach1.ui.scanstop.bean.Proxy;
import cn.telrinex.coach1.ui.scanstop.bean.ProxyAppVO;
import cn.telrinex.coach1.util.LogUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

public class SelProxyActivity extends BaseActivity implements OnClickListener, OnScrollListener{

	private ListView proxyListView;
	/**
	 * Last decoded page; its pageNo gives the next page number to request.
	 */
	private ProxyAppVO proxyData;
	private ProxyAdapter proxyAdapter;
	/**
	 * Parsed from the first item's pageInfo on each page; totalPages bounds scroll-triggered
	 * loading.
	 */
	private Integer recordStart;
	private Integer recordEnd;
	private Integer totalPages;
	private Integer totalRecords;
	
	/**
	 * Blocks overlapping requests; set in loadProxyPage and cleared in both response callbacks.
	 */
	private boolean loading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.layoutResId = R.layout.activity_selproxy;
		super.onCreate(savedInstanceState);
		
		proxyListView = (ListView) findViewById(R.id.proxyList);

		findViewById(R.id.btn_left).setOnClickListener(this);
		// The dialog is shown only for the first page, so cancelling it closes the screen before
		// any list exists.
		getLoadingDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		proxyListView.setOnScrollListener(this);

		// 如果 Parent View 是 ListView ，那么AdapterView.OnItemClickListener其实就是
		// ListView.OnItemClickListener
		proxyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
				Proxy clickedItem = (Proxy) parent.getAdapter().getItem(position);
				// Positions for which the adapter returns no Proxy are ignored.
				if (clickedItem == null) {
					return;
				}
				// The starting intent is reused as result data, so any extras it already carried
				// are returned as well.
				Intent intent = getIntent();
				intent.putExtra("selProxyId", clickedItem.getCustomerId());
				intent.putExtra("selProxyName", clickedItem.getCustomerName());
				intent.putExtra("selProxyCurrency", clickedItem.getCustomerCurrency());
				intent.putExtra("selProxyNo", clickedItem.getCustomerCode());
				// The result code is not RESULT_OK; callers must compare against the same
				// hashCode.
				setResult(SelProxyActivity.class.hashCode(), intent);
				finish();
			}
		});
		loadProxyPage(1);
	}
	
	private void loadProxyPage(int pageNo) {
		if (loading) {
			return;
		}
		loading = true;
		
		// A null adapter means no page has been shown yet; later pages report through the adapter
		// instead of the dialog.
		if (proxyAdapter == null) {
			showLoading();
		}

		String url = App.apiUrl
				+ "servlet/ProxyActionApp.do"
				+ "?opAction=showSystemOutProxyInfo";
		DateRequestParams params = new DateRequestParams();
		// Page numbers start at 1; e.g. after page 2 is decoded, the next request sends "3".
		params.put("pageNo", String.valueOf(pageNo));
		params.put("outSystem", "T");
		params.put("page", "proxy2");

		LogUtil.logDebug("url: " + url + "&" + params.toString());

		NetworkRequests.postUrl(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				LogUtil.logDebug("start");
			}

			@Override
			public String onSuccess(String result) {
				loading = false;
				if (proxyAdapter == null) {
					dismissLoading();
				}
				showProxyList(result);
				return result;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				loading = false;
				// A failure on the first page closes the screen; later failures only put the
				// adapter in its error state.
				if (proxyAdapter == null) {
					dismissLoading();
					Toast.makeText(SelProxyActivity.this,
							"加载失败" , Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					proxyAdapter.setLoadError();
				}
				LogUtil.logWarn(content);
			}
		});
	}

	private void refreshProxyList() {
		// Does nothing until an adapter has been set on the list.
		if (proxyListView == null || proxyListView.getAdapter() == null) {
			return;
		}
		proxyAdapter.setFinished();
	}

	private void showProxyList(String result) {
		try {
			proxyData = ScanStopHelper.decodeObject(result, ProxyAppVO.class);
		} catch (Exception e) {
			LogUtil.logInfo(e.getMessage());
			refreshProxyList();
			return;
		}
		
		if (proxyData != null && proxyData.getProxyList() != null && proxyData.getProxyList().size() != 0) {
			// Four dash-separated integers are expected, e.g. "1-20-5-100" gives records 1 to 20,
			// 5 pages and 100 records.
			String[] pageNums = proxyData.getProxyList().get(0).getPageInfo().split("-");
			recordStart = Integer.parseInt(pageNums[0]);
			recordEnd = Integer.parseInt(pageNums[1]);
			totalPages = Integer.parseInt(pageNums[2]);
			totalRecords = Integer.parseInt(pageNums[3]);
			
			Log.d("size", proxyData.getProxyList().size() + ".");
			List<Proxy> proxyList = proxyData.getProxyList();
			if (proxyAdapter == null) {
				proxyAdapter = new ProxyAdapter(this, proxyList, new OnClickListener() {
					@Override
					public void onClick(View v) {
						loadProxyPage(Integer.parseInt(proxyData.getPageNo()) + 1);
						loading = true;
					}
				});
				proxyListView.setAdapter(proxyAdapter);
			} else {
				proxyAdapter.appendProxies(proxyList);
			}
			
			// A page shorter than pageSize is the last one, e.g. 7 items with pageSize "20".
			if(proxyData.getProxyList().size() < Integer.parseInt(proxyData.getPageSize())){
				refreshProxyList();
			}
		}else{
			refreshProxyList();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
            //已经停止了滚动 
        	if (proxyData != null && view.getLastVisiblePosition() == view.getCount()-1) {
				// E.g. pageNo 3 of 5 loads page 4; pageNo 5 of 5 marks the adapter finished.
				if (Integer.parseInt(proxyData.getPageNo()) < totalPages) {
					loadProxyPage(Integer.parseInt(proxyData.getPageNo()) + 1);
				}else{
					proxyAdapter.setFinished();
				}
			}
            break; 
        default:
            break;
		}
	}
}
