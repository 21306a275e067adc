/*
 * Feeds a paged list of agents followed by one footer row. Callers add batches with appendProxies,
 * report a failed load with setLoadError or mark the end with setFinished, and each of these calls
 * notifyDataSetChanged. The footer shows an empty view once finished, the error view after a
 * failure, and the loading view otherwise. The error view's retry button fires the listener given
 * to the constructor. Agent rows are inflated from list_proxy when needed and refilled with an
 * index, code, name, status and six info lines.
 */
package cn.telrinex.coach1.ui.scanstop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.ui.scanstop.bean.Proxy;
import cn.telrinex.coach1.util.LogUtil;

import java.util.List;

/**
 * 代理商列表的adapter
 * 
 */
public class ProxyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Held by reference, so appendProxies adds to the caller's list.
	 */
	private List<Proxy> proxies;
	private boolean finished;
	private boolean loadError = false;
	/**
	 * A single loading view and a single error view are built once and returned for every footer
	 * request.
	 */
	private View loadingView;
	private View errorView;

	public ProxyAdapter(Context context, List<Proxy> proxies, View.OnClickListener listener) {
		this.context = context;
		this.proxies = proxies;
		inflater = LayoutInflater.from(this.context.getApplicationContext());

		loadingView = inflater.inflate(R.layout.list_proxy_loading, null);

		// This local hides the field until it is stored at the end of the constructor.
		LinearLayout errorView = (LinearLayout) inflater.inflate(R.layout.list_proxy_loaderror, null);
		Button reivewBtn = (Button) errorView.findViewById(R.id.f5);
		reivewBtn.setOnClickListener(listener); // 设置监听
		this.errorView = errorView;
	}

	public void setFinished() {
		this.finished = true;
		notifyDataSetChanged();
	}

	public void appendProxies(List<Proxy> newProxies) {
		proxies.addAll(newProxies);
		// A successful append clears the error flag, so the footer goes back to the loading view.
		loadError = false;
		notifyDataSetChanged();
	}

	public void setLoadError() {
		loadError = true;
		notifyDataSetChanged();
	}

	public int getCount() {
		// One extra row for the footer; for example, 20 agents give 21 rows, and position 20 is
		// the footer.
		return proxies.size() + 1;
	}

	// the footer row (loading, retry, end) holds no agent
	public Object getItem(int position) {
		return position < proxies.size() ? proxies.get(position) : null;
	}

	public long getItemId(int position) {
		// Agent rows use the customer id as their id; the footer gets -1.
		return position < proxies.size() ? proxies.get(position).getCustomerId() : -1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == proxies.size()) {
			// Finished takes precedence over a load error.
			if (finished) {
				convertView = new View(context);
			} else if (loadError) {
				convertView = errorView;
			} else {
				convertView = loadingView;
			}
		} else {
			// A recycled footer view has no p_index, so it is replaced by a freshly inflated agent
			// row.
			if (convertView == null || convertView.findViewById(R.id.p_index) == null) {
				LinearLayout  linearlayout = (LinearLayout) inflater.inflate(R.layout.list_proxy, null);
				convertView=linearlayout;
			}

			Proxy proxy = proxies.get(position);
			TextView index = (TextView) convertView.findViewById(R.id.p_index);
			TextView no = (TextView) convertView.findViewById(R.id.p_no);
			TextView name = (TextView) convertView.findViewById(R.id.p_name);
			TextView status = (TextView) convertView.findViewById(R.id.p_status);
			// If the row still lacks the index field, the position is logged and a blank view is
			// returned.
			if (index == null) {
				LogUtil.logInfo("position: " + position + " size: " + proxies.size());
				convertView = new View(this.context);
				return convertView;
			}

			// The displayed index is one-based, so position 0 shows "1".
			index.setText(String.valueOf(position + 1));
			no.setText(proxy.getCustomerCode());
			name.setText(proxy.getCustomerName());
			status.setText(proxy.getCustomerIsAct() == 1 ? "" : "");

			ViewGroup infoContainer = (ViewGroup) convertView.findViewById(R.id.textView2);
			// Info lines from the previous binding are removed so that a recycled row does not
			// gather duplicates.
			infoContainer.removeAllViews();
			infoContainer.addView(createInfoRow("", proxy.getCustomerSaleType()));
			infoContainer.addView(createInfoRow("", proxy.getCustomer_ParentName()));
			infoContainer.addView(createInfoRow("", proxy.getCustomerCity()));
			infoContainer.addView(createInfoRow("", proxy.getCustomerMan()));
			infoContainer.addView(createInfoRow("", proxy.getCustomerLevel()));
			infoContainer.addView(createInfoRow("", proxy.getCustomerCoTel()));
		}
		return convertView;
	}
	
	private TextView createInfoRow(String label, String value) {
		TextView info = new TextView(context);
		info.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		info.setTextColor(Color.BLACK);
		// The label is rendered in grey and followed by a colon, and the value follows it, all
		// parsed as HTML.
		info.setText(Html.fromHtml("&nbsp;<font color='#666666'>" + label + ":</font> " + value + ""));

		return info;
	}
}
