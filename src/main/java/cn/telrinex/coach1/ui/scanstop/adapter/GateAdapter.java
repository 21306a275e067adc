/*
 * Binds gate records to a list view, ordered by reach time, with records whose status is not 1
 * placed ahead of those whose status is 1. The constructor sorts the given list in place, splits
 * it by status and joins the two parts into allList, which becomes currentList. getCount always
 * reports at least one row, so that when nothing is bound getView can return a centred blank
 * placeholder. Otherwise getView reuses a view cached for that position and fills it from
 * currentList.
 */
package cn.telrinex.coach1.ui.scanstop.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.ui.scanstop.bean.GateInfoAppVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大门的适配器
 * 
 */
public class GateAdapter extends BaseAdapter{

	private Activity activity;
	private LayoutInflater inflater;
	private List<GateInfoAppVO> allList;// 所有人员
	private List<GateInfoAppVO> pendingList;// 未完成的人员
	private List<GateInfoAppVO> doneList;// 已完成的人员

	private List<GateInfoAppVO> currentList;// 当前绑定的列表
	/**
	 * Views are keyed by list position and kept for the adapter's lifetime; the convertView passed
	 * in by the list is not used.
	 */
	private Map<Integer, View> viewCache;
	
	public GateAdapter(Activity activity, List<GateInfoAppVO> gateinfoVO) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity.getApplicationContext());
		this.viewCache = new HashMap<Integer, View>();

		// A null list, an empty list or a null first element is replaced by a fresh empty list, so
		// the sort and split that follow run over nothing and currentList ends up empty.
		if (gateinfoVO == null || gateinfoVO.size() == 0 || gateinfoVO.get(0) == null) {
			gateinfoVO = new ArrayList<GateInfoAppVO>();
		}

		// Collections.sort reorders the caller's list itself.
		Collections.sort(gateinfoVO, new Comparator<GateInfoAppVO>() {
			public int compare(GateInfoAppVO o1, GateInfoAppVO o2) {
				return compareReachTime(o1, o2);
			}

			private int compareReachTime(GateInfoAppVO o1, GateInfoAppVO o2) {
				// Equal strings give 0; otherwise the separators are stripped and the remainders
				// compared as numbers, e.g. "08:30" becomes 830 and "09:05" becomes 905, so the
				// first sorts earlier.
				return o1.getReachTime().equals(o2.getReachTime()) ? 0 
						: Float.parseFloat(o1.getReachTime().replace("-", "").replace(":", "")) 
							< Float.parseFloat(o2.getReachTime().replace("-", "").replace(":", "")) 
								? -1 : 1;
			}			
		});

		doneList = new ArrayList<GateInfoAppVO>(gateinfoVO.size());
		pendingList = new ArrayList<GateInfoAppVO>(gateinfoVO.size());
		allList = new ArrayList<GateInfoAppVO>(gateinfoVO.size());
		for (GateInfoAppVO infoAppVO : gateinfoVO) {
			// Only status 1 counts as done; any other value is treated as pending.
			if (infoAppVO.getStatus() == 1) {
				doneList.add(infoAppVO);
			} else {
				pendingList.add(infoAppVO);
			}
		}

		// Pending records come first, then done ones, and each part keeps its reach-time order.
		allList.addAll(pendingList);
		allList.addAll(doneList);
		currentList = allList;
	}

	@Override
	public int getCount() {
		// 如果为0，设置为1，则当数据为空时可以显示空数据信息
		return currentList.size() == 0 ? 1 : currentList.size();
	}

	@Override
	public Object getItem(int position) {
		// For the placeholder row of an empty list, get throws and null is returned instead.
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
				view = inflater.inflate(R.layout.list_gate, null);
				viewCache.put(position, view);
			} else {
				view = viewCache.get(position);
			}

			TextView optioner = (TextView) view.findViewById(R.id.optioner);
			TextView getOnTime = (TextView) view.findViewById(R.id.getOnTime);
			TextView getDownStop = (TextView) view.findViewById(R.id.getDownStop);
			TextView getticketnos = (TextView) view.findViewById(R.id.getticketnos);
			TextView lpNumber = (TextView) view.findViewById(R.id.lpNumber);

			GateInfoAppVO obj = currentList.get(position);
			optioner.setText(obj.getOptioner());
			getOnTime.setText(obj.getGetOnStop());
			getDownStop.setText(obj.getGetDownStop());
			getticketnos.setText(obj.getTicketNo());
			// A null plate number leaves the field's current text in place.
			if (obj.getLpNumber() != null) lpNumber.setText(obj.getLpNumber());
		}
		return view;
	}
	
}
