/*
 * Binds transfer passengers to a list view, ordered by reach time, with records whose status is
 * not 1 ahead of those whose status is 1. The constructor sorts the given list in place and splits
 * it into completed and pending lists joined into allList. filterByStatus then points currentList
 * at one of these lists. getCount always reports at least one row so an empty list shows a blank
 * placeholder. Otherwise getView reuses a view cached per position, fills in the passenger's
 * fields and colours, and wires the phone icon to a listener that confirms with a dialog before
 * placing a call.
 */
package cn.telrinex.coach1.ui.scanstop.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.ui.scanstop.bean.TransshipInfoAppVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中转人员适配器
 *
 */
public class TransshipAdapter extends BaseAdapter{

	private Activity activity;
	private LayoutInflater inflater;
	private List<TransshipInfoAppVO> allList;// 所有人员
	private List<TransshipInfoAppVO> pendingList;// 未完成的人员
	private List<TransshipInfoAppVO> completedList;// 已完成的人员

	private List<TransshipInfoAppVO> currentList;// 当前绑定的列表
	/**
	 * Views are keyed by list position; the convertView passed in by the list is not used.
	 */
	private Map<Integer, View> viewCache;
	
	public TransshipAdapter(Activity activity, List<TransshipInfoAppVO> transshipVO) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity.getApplicationContext());
		this.viewCache = new HashMap<Integer, View>();

		// A null list, an empty list or a null first element becomes an empty list, leaving
		// currentList empty.
		if (transshipVO == null || transshipVO.size() == 0 || transshipVO.get(0) == null) {
			transshipVO = new ArrayList<TransshipInfoAppVO>();
		}

		Collections.sort(transshipVO, new Comparator<TransshipInfoAppVO>() {
			public int compare(TransshipInfoAppVO o1, TransshipInfoAppVO o2) {
				return compareReachTime(o1, o2);
			}

			private int compareReachTime(TransshipInfoAppVO o1, TransshipInfoAppVO o2) {
				// Separators are stripped and the rest compared as numbers, e.g. "08:30" becomes
				// 830, which sorts before "09:05" at 905.
				return o1.getReachTime().equals(o2.getReachTime()) ? 0 
						: Float.parseFloat(o1.getReachTime().replace("-", "").replace(":", "")) 
							< Float.parseFloat(o2.getReachTime().replace("-", "").replace(":", "")) 
								? -1 : 1;
			}			
		});

		completedList = new ArrayList<TransshipInfoAppVO>(transshipVO.size());
		pendingList = new ArrayList<TransshipInfoAppVO>(transshipVO.size());
		allList = new ArrayList<TransshipInfoAppVO>(transshipVO.size());
		for (TransshipInfoAppVO infoAppVO : transshipVO) {
			// Status 1 means completed; any other value is treated as pending.
			if (infoAppVO.getStatus() == 1) {
				completedList.add(infoAppVO);
			} else {
				pendingList.add(infoAppVO);
			}
		}

		// Pending passengers come first, then completed ones, each part still in reach-time order.
		allList.addAll(pendingList);
		allList.addAll(completedList);
		currentList = allList;
	}

	public void filterByStatus(int status) {
		// After a switch, positions map to different passengers, so the views cached by position
		// are dropped.
		viewCache.clear();

		// Codes other than 1, 2 or 3 leave currentList unchanged, but the cache is still cleared
		// and the list still refreshed.
		switch (status) {
		case 1:
			// 已完成
			currentList = completedList;
			break;
		case 2:
			// 未完成
			currentList = pendingList;
			break;
		case 3:
			// 所有
			currentList = allList;
			break;
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// 如果为0，设置为1，则当数据为空时可以显示空数据信息
		return currentList.size() == 0 ? 1 : currentList.size();
	}

	@Override
	public Object getItem(int position) {
		// For the placeholder row of an empty list, get throws and null is returned.
		Object obj = null;
		try {
			obj = currentList.get(position);
		} catch (IndexOutOfBoundsException e) {
			// ignore
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (currentList == null || currentList.size() == 0 || currentList.get(0) == null) {
			TextView emptyTextView = new TextView(activity);
			emptyTextView.setGravity(Gravity.CENTER);
			emptyTextView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			emptyTextView.setText("");
			emptyTextView.setTextColor(Color.rgb(0, 0, 0));
			view = emptyTextView;
		} else {
			// 取得已缓存的View
			if (viewCache.get(position) == null) {
				view = inflater.inflate(R.layout.list_transship, null);
				viewCache.put(position, view);
			} else {
				view = viewCache.get(position);
			}
			
			CheckBox status = (CheckBox) view.findViewById(R.id.status);
			TextView reachTime = (TextView) view.findViewById(R.id.reachTime);
			TextView getOnTime = (TextView) view.findViewById(R.id.getOnTime);
			TextView getDownStop = (TextView) view.findViewById(R.id.getDownStop);
			TextView username = (TextView) view.findViewById(R.id.username);
			TextView ticketNo = (TextView) view.findViewById(R.id.getticketnos);
			ImageView phone = (ImageView) view.findViewById(R.id.phone);

			TransshipInfoAppVO obj = currentList.get(position);
			// The checkbox only mirrors status 1 here; nothing in this adapter writes a change
			// back to the record.
			status.setChecked(obj.getStatus() == 1 ? true : false);
			reachTime.setText(obj.getReachTime());
			username.setText(obj.getUsername());
			// This field shows the boarding stop and the boarding time, separated by a space.
			getOnTime.setText(obj.getGetOnStop() + " " + obj.getGetOnTime());
			getDownStop.setText(obj.getGetDownStop());
			// The phone number rides on the icon's tag so that the shared listener knows which
			// number to dial.
			phone.setTag(obj.getPhone());
			ticketNo.setText(obj.getTicketNo());
			phone.setOnClickListener(callClickListener);

			if (obj.getStatus()==1){
				// Ticket numbers are green (0xFF008800) for completed passengers and red
				// (0xFFFF0000) for pending ones.
				ticketNo.setTextColor(0xFF008800);// 绿色 (已完成)
			}else{
				ticketNo.setTextColor(0xFFFF0000);// 红色 (未完成)
			}

			// A number that is null or only whitespace gets the white icon; any other number gets
			// the green one.
			if (obj.getPhone() != null && !obj.getPhone().trim().equals("")) {
				phone.setImageResource(R.drawable.call_green);
			} else {
				phone.setImageResource(R.drawable.call_white);
			}
		}
		return view;
	}
	
	/**
	 * 监听拨号事件
	 */
	private View.OnClickListener callClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// A missing or blank number shows a toast; otherwise a confirmation dialog is shown
			// first.
			final String phone = (String) view.getTag();
			if (phone == null || phone.trim().equals("")) {
				Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
			} else {
				AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(activity);
				mDialogBuilder.setTitle("");
				mDialogBuilder.setMessage("" + phone);
				mDialogBuilder.setPositiveButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL places the call directly rather than opening the dialer, and
						// it needs the CALL_PHONE permission.
						activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("" + phone)));
					}
				});
				// A null listener means the negative button just dismisses the dialog.
				mDialogBuilder.setNegativeButton("",null);
				mDialogBuilder.show();
			}
		}
	};
	
}
