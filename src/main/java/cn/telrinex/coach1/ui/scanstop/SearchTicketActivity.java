/*
 * Looks up one ticket by number and shows the parsed TicketInfoVO as label rows built in code. The
 * number can be typed, added to the field by the text watcher, or passed in through the "ticketNo"
 * intent extra. searchTicket runs from the search button, from the Enter key, from a line break in
 * the input, or at startup when the field is already filled. Its callback stores ticketInfo and
 * calls showTicketInfo, which clears baseInfoLayout and rebuilds the ticket details, up to two
 * trips and a button that appends the operation history. Every rendering method reads the shared
 * ticketInfo field, so they only run after a response has set it.
 */
package cn.telrinex.coach1.ui.scanstop;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.base.BaseActivity;
import cn.telrinex.coach1.bean.TicketInfoVO;
import cn.telrinex.coach1.bean.Ticketapplaystock2;
import cn.telrinex.coach1.ui.scanstop.helper.DateRequestParams;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper;
import cn.telrinex.coach1.ui.scanstop.helper.ScanStopHelper.ResponseCallback;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchTicketActivity extends BaseActivity implements OnClickListener {

	private EditText ticketNoInput;
	private Spinner ticketTypeSpinner;
	private Button searchButton;

	/**
	 * Last parsed search result, null until a response arrives; replaced on every search.
	 */
	private TicketInfoVO ticketInfo;
	/**
	 * Container that each result view is appended to; addToContainer gives every child full width
	 * and wrapped height.
	 */
	private ViewGroup baseInfoLayout;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be set before super.onCreate, because initViews right after expects this layout's
		// views to exist already.
		this.layoutResId = R.layout.activity_search_ticket;
		super.onCreate(savedInstanceState);

		initViews();

		// The text is set before the key and text listeners are attached, so the watcher does not
		// fire for it; the check at the end of onCreate starts the search instead.
		String defaultTicketNo = getIntent().getStringExtra("ticketNo");
		if (defaultTicketNo != null) {
			ticketNoInput.setText(defaultTicketNo);
		}
		setTitle("查询车票");
		titleView.setText("查询车票");

		// Position 0 is sent as searchType "4" and position 1 as "1" (see searchTicket).
		ticketTypeSpinner
				.setAdapter(new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_dropdown_item,
						new String[] { "旧票号", "票号" }));

		// An Enter key-down starts a search. Back, menu, delete, digits, letters and every
		// non-down event return false so the field handles them, while all other key-downs are
		// consumed and never reach the field.
		ticketNoInput.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				//当键盘的Enter被按下
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// Falls through to return true, so the Enter is consumed and no line break is
					// inserted.
					searchTicket();
				}
				else if(keyCode == KeyEvent.KEYCODE_BACK     //返回键
						||keyCode == KeyEvent.KEYCODE_MENU 	 //MENU 设置功能
						||keyCode == KeyEvent.KEYCODE_DEL 	 //删除功能
						|| ( keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 )	//数字区
						|| ( keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z ) //字母区
						|| event.getAction() != KeyEvent.ACTION_DOWN
						){
					return false;
				}
				return true;
			}
		});
		ticketNoInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// If the text contains CR (13) or LF (10), those are stripped and a search runs;
				// otherwise every character that is not an ASCII letter or digit is removed.
				String fullContent = ticketNoInput.getText().toString();
				if ((fullContent.indexOf((char) 13) >= 0)
						|| (fullContent.indexOf((char) 10) >= 0)) {
					String ticketNo = fullContent
							.replace(String.valueOf((char) 13), "")
							.replace(String.valueOf((char) 10), "");
					// setText re-enters onTextChanged synchronously; with the line breaks gone,
					// the else branch strips any other non-alphanumerics, so the search below
					// reads the filtered text.
					ticketNoInput.setText(ticketNo);
					searchTicket();
				} else {
					String filterStr = fullContent.replaceAll("[^A-Za-z0-9]",
							"");
					if (filterStr.length() != fullContent.length()) {
						ticketNoInput.setText(filterStr);
						// start is where the change began, e.g. typing "-" after "AB1" gives start
						// 3, the text is filtered back to "AB1" and the cursor stays at 3.
						ticketNoInput.setSelection(start);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Covers text preset from the intent extra.
		if (ticketNoInput.getText().toString().trim().length() > 0) {
			searchTicket();
		}

	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		ticketNoInput = (EditText) findViewById(R.id.ticketNo);
		ticketTypeSpinner = (Spinner) findViewById(R.id.ticketType);
		searchButton = (Button) findViewById(R.id.select);
		baseInfoLayout = (ViewGroup) findViewById(R.id.baseInfo);

		searchButton.setOnClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select:
			searchTicket();
			break;
		case R.id.btn_left:
			finish();
			break;
		}
	}

	private void searchTicket() {
		ticketNoInput.requestFocus();
		// Selecting the whole text means the next typed number replaces the old one instead of
		// extending it.
		ticketNoInput.setSelection(0, ticketNoInput.getText().length());

		String ticketNo = ticketNoInput.getText().toString();
		String type = "1";
		if (ticketTypeSpinner.getSelectedItemPosition() == 0)
			type = "4";
		// Blank or whitespace-only input only shows a toast; no request is sent.
		if (ticketNo == null || ticketNo.trim().length() == 0) {
			Toast.makeText(this, "请输入或扫描票号", Toast.LENGTH_SHORT).show();
			return;
		}

		String url = App.apiUrl
				+ "servlet/SearchTicketServlet.do";
		DateRequestParams params = new DateRequestParams();
		params.put("action", "searchTicketForApp");
		// The untrimmed field text is sent as the search content.
		params.put("searchContent", ticketNo);
		params.put("searchType", type);

		ScanStopHelper.requestData(this, url, params,
				new ResponseCallback() {
					@Override
					public void onResult(String result) {
						// If parsing yields null, showTicketInfo does nothing and the previous
						// display stays on screen.
						ticketInfo = JSONObject.parseObject(result,
								TicketInfoVO.class);
						showTicketInfo();
					}
				});
	}

	private void showTicketInfo() {
		if (ticketInfo != null) {
			// Order matters: details first, then the trips, then the history button at the bottom.
			baseInfoLayout.removeAllViews(); // 清空信息区
			addTicketDetails();
			addTrainInfo();
			Button showHistoryBtn = new Button(this);
			showHistoryBtn.setText("显示操作历史记录");
			android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			showHistoryBtn.setLayoutParams(layoutParams);
			showHistoryBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button hides itself so the history is appended once per display.
					v.setVisibility(View.GONE);
					showOperateHistory();
				}
			});
			addToContainer(showHistoryBtn);
		}
	}

	/**
	 * Each trip block appears only when its trip number is non-blank; the three spacers are added
	 * either way.
	 */
	private void addTrainInfo() {
		addSpacer();
		if (ticketInfo.getBcNo1() != null
				&& ticketInfo.getBcNo1().trim().length() > 0) {
			addToContainer(makeLabelView("班次1", ticketInfo.getBcNo1()));
			addToContainer(makeHorizontalRow(
					makeLabelView("上站", ticketInfo.getBeginStop1()),
					makeLabelView("下站", ticketInfo.getEndStop1())));
			addToContainer(makeHorizontalRow(
					makeLabelView("开车时间", ticketInfo.getBeginTime1()),
					makeLabelView("座位号", ticketInfo.getSeat1())));
		}
		addSpacer();
		if (ticketInfo.getBcNo2() != null && ticketInfo.getBcNo2().trim().length() > 0) {
			addToContainer(makeLabelView("班次2", ticketInfo.getBcNo2()));
			addToContainer(makeHorizontalRow(
					makeLabelView("上站", ticketInfo.getBeginStop2()),
					makeLabelView("下站", ticketInfo.getEndStop2())));
			addToContainer(makeHorizontalRow(
					makeLabelView("开车时间", ticketInfo.getBeginTime2()),
					makeLabelView("座位号", ticketInfo.getSeat2())));
		}
		addSpacer();
	}

	private void showOperateHistory() {
		// One-based entry number shown as each entry's label; always equals i + 1.
		int index = 1;
		addSpacer();
		addToContainer(makeLabelView("操作记录", ""));
		// Each entry adds its time, trip lines when bcno is non-blank, a type/operator row, a
		// proxy row when sourceProxy is non-blank, remarks and a spacer.
		for (int i = 0; i < ticketInfo.getOperatorHistory().size(); i++) {
			Ticketapplaystock2 operatorHistory = ticketInfo
					.getOperatorHistory().get(i);
			addToContainer(makeLabelView(index + "", operatorHistory
					.getCreaterTime()));
			if (operatorHistory.getBcno() != null
					&& operatorHistory.getBcno().trim().length() > 0) {
				addToContainer(makeLabelView("班次", operatorHistory.getBcno()
						+ " 座位号: " + operatorHistory.getSeatNo()));
				addToContainer(makeHorizontalRow(
						makeLabelView("上站", operatorHistory.getGetOnStop()),
						makeLabelView("下站", operatorHistory.getGetOffStop())));
			}
			addToContainer(makeHorizontalRow(
					makeLabelView("操作类型", operatorHistory.getOperateName()),
					makeLabelView("操作员", operatorHistory.getCreaterId())));
			if (operatorHistory.getSourceProxy() != null
					&& operatorHistory.getSourceProxy().trim().length() > 0) {
				addToContainer(makeHorizontalRow(
						makeLabelView("起始代理", operatorHistory.getSourceProxy()),
						makeLabelView("目标代理", operatorHistory.getTargetProxy())));
			}
			addToContainer(makeLabelView("备注", operatorHistory.getRemarks()));
			index++;
			addSpacer();
		}

	}

	private void addTicketDetails() {
		// Items in tagList are paired two per row; items in infoList each take a full-width row.
		List<View> tagList = new ArrayList<View>();
		List<View> infoList = new ArrayList<View>();

		tagList.add(makeLabelView("票号", ticketInfo.getEticketNo()));
		tagList.add(makeLabelView("旧票号", ticketInfo.getOldEticketNo()));
		tagList.add(makeLabelView("上站区域", ticketInfo.getBeginGeogName()));
		tagList.add(makeLabelView("下站区域", ticketInfo.getEndGeogName()));
		tagList.add(makeLabelView("种类", ticketInfo.getTicketSpeciesName()));
		tagList.add(makeLabelView("标识", ticketInfo.getSignFlagName()));
		tagList.add(makeLabelView("币种", ticketInfo.getCurrency()));
		// Shows "是" for a double ticket and an empty value otherwise.
		tagList.add(makeLabelView("双程票", ticketInfo.isDoubleTicket() ? "是" : ""));
		tagList.add(makeLabelView("票价", ticketInfo.getFirstPrice()));
		tagList.add(makeLabelView("成交价格", ticketInfo.getBarginPrice()));
		tagList.add(makeLabelView("折扣价", ticketInfo.getZhekoujia()));
		tagList.add(makeLabelView("佣金", ticketInfo.getYongjin()));
		tagList.add(makeLabelView("结算价", ticketInfo.getSettlePrice()));
		tagList.add(makeLabelView("状态", ticketInfo.getStatusName()));
		tagList.add(makeLabelView("打印者", ticketInfo.getPrintUserCode()));
		infoList.add(makeLabelView("打印时间", ticketInfo.getPrintTime()));
		infoList.add(makeLabelView("有效期", ticketInfo.getEfflimitTime()));
		// String concatenation turns a null owner or name into the text "null".
		infoList.add(makeLabelView("所属代理", ticketInfo.getOwner() + " ["
				+ ticketInfo.getOwnerName() + "]"));

		Iterator<View> tagIterator = tagList.iterator();
		while (tagIterator.hasNext()) {
			// The second next() is guarded; with the 15 tags here, 7 full rows form and the last
			// tag is paired with an empty TextView so it keeps half the width.
			addToContainer(makeHorizontalRow(tagIterator.next(),
					tagIterator.hasNext() ? tagIterator.next() : new TextView(
							this)));
		}

		for (View view : infoList) {
			addToContainer(view);
		}
	}

	private void addSpacer() {
		TextView textView = new TextView(this);
		textView.setText(" ");
		addToContainer(textView);
	}

	private void addToContainer(View view) {
		android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);
		baseInfoLayout.addView(view);
	}

	/**
	 * Both children share one params object with width 0 and weight 1, so they split the row
	 * equally; any earlier params on the passed views are overwritten.
	 */
	private View makeHorizontalRow(View viewLeft, View viewRight) {
		LinearLayout linearLayout = new LinearLayout(this);
		LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1;
		viewLeft.setLayoutParams(layoutParams);
		viewRight.setLayoutParams(layoutParams);
		linearLayout.addView(viewLeft);
		linearLayout.addView(viewRight);
		return linearLayout;
	}

	/**
	 * Label in colour #333333 followed by a colon, then the value; a null value is shown as
	 * "null".
	 */
	private View makeLabelView(String label, String value) {
		TextView textView = new TextView(this);
		textView.setTextSize(18F);
		textView.setText(Html.fromHtml("<font color='#333333'>" + label
				+ ":</font>  " + value + " "));
		return textView;
	}

}
