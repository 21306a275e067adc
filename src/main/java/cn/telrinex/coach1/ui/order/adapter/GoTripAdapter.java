/*
 * Lists outbound trip options, each row showing a name, three prices and a checkbox that allows
 * only one choice at a time. The constructor seeds checkStates with false for each position.
 * getView inflates a row, fills it, and copies that row's state into the public checkedItems map.
 * A checkbox click notifies goListener, then checkListener with the state before the click, then
 * clears every state, flips the clicked one and redraws. toggleAll fills or empties checkedItems
 * depending on isAllChecked.
 */
package cn.telrinex.coach1.ui.order.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.ui.order.bean.returnTripBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoTripAdapter extends BaseAdapter implements View.OnClickListener{
	ArrayList<? extends returnTripBean> trips;
	/**
	 * A key is present only while its row counts as checked, so the key count is the checked total
	 * that isAllChecked compares against.
	 */
	public HashMap<Integer,Boolean> checkedItems = new HashMap<>();
	private Map<Integer,Boolean> checkStates;
	private int selectedIndex=-1;
	/**
	 * Holds at most one position: the row checked by the latest click, or nothing after a click
	 * unchecks it.
	 */
	private List selectedPositions = new ArrayList();
	private Activity activity;
	private CheckedListener checkListener=null;
	private ItemClickGoListener goListener;

	public GoTripAdapter(Activity activity, ArrayList<? extends returnTripBean> trips) {
		this.activity=activity;
		this.trips=trips;
		checkStates=new HashMap<Integer, Boolean>();
		// Entries exist for every position in the trip list, and getView unboxes them.
		for(int i=0;i<trips.size();i++){
			checkStates.put(i,false);
		}
	}






	public void setCheckListener(CheckedListener checkListener) {
		this.checkListener = checkListener;
	}





	/**
	 * If isAllChecked holds, removes every index from checkedItems; otherwise puts every index,
	 * including rows with status 1. getView rewrites a drawn row's entry from checkStates, which
	 * this method leaves unchanged.
	 */
	public void toggleAll(){
		boolean hasAnyCheck = isAllChecked();//获取是否都被勾选了
		for(int i=0;i<trips.size();i++){
			//遍历每一项，并获取当前项的值
			returnTripBean d = trips.get(i);
			if (hasAnyCheck) {
				checkedItems.remove(i);
			} else {
				checkedItems.put(i,true);
			}
		}
		notifyDataSetChanged();
	}
	//判断是否都被勾选
	private boolean isAllChecked(){
		// Counts trips whose stpStatus is not 1 and returns true when that count equals the number
		// of checked keys. For example, statuses 0, 1 and 2 give a count of 2, so two checked
		// entries make it true. Integer.valueOf throws on a null or non-numeric status.
		boolean allCheck = false;
		int count = 0;
		for( int i =0;i<trips.size();i++){
			returnTripBean d = trips.get(i);
			int status = Integer.valueOf(d.getStpStatus());
			if (status==1){
				continue;
			}else {
				++count;
			}
		}
		if(count == checkedItems.keySet().size()){
			allCheck =true;
		}
		return allCheck;
	}

	@Override
	public int getCount() {
		return trips.size();
	}

	@Override
	public Object getItem(int i) {
		return trips.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		// A new row is inflated on every call and the passed-in view is not reused, so listeners
		// are always attached to a fresh checkbox.
		View v = LayoutInflater.from(activity).inflate(R.layout.go_ticket, null);
		// Parsing throws if a price string is null or not a number; the 0.00 format below turns
		// 12.5 into 12.50.
		Double ch= Double.parseDouble(trips.get(position).getStpMoneyCh());
		Double hk= Double.parseDouble(trips.get(position).getStpMoneyHk());
		Double am= Double.parseDouble(trips.get(position).getStpMoneyAm());

		DecimalFormat df = new DecimalFormat("0.00");

		TextView mPrice = (TextView) v.findViewById(R.id.tv_price);
		CheckBox mLuckly = (CheckBox) v.findViewById(R.id.checkBox1);
		TextView mName = (TextView) v.findViewById(R.id.name);


		mName.setText(trips.get(position).getStpName());
		mPrice.setText("人民币:"+df.format(ch)+"\n"+"港币:"+df.format(hk)+"\n"+"澳币:"+df.format(am));

		// Id and tag both carry the row position, so a listener that receives only the view can
		// still tell the row.
		mLuckly.setId(position);
		mLuckly.setOnClickListener(this);
		mLuckly.setTag(position);
		mLuckly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (goListener != null) {
					goListener.itemClick_go(v);
				}
				if (checkListener != null) {
					// Passes the state from before the toggle, e.g. false when the user is
					// checking an unchecked row.
					checkListener.onItemCheck(v, checkStates.get(position));
				}
				boolean currentState = checkStates.get(position);

				// Resetting all rows before flipping keeps a single choice: clicking row 2 while
				// row 0 is checked leaves only row 2 true, and clicking row 2 again leaves none.
				for(Integer key : checkStates.keySet()){
					checkStates.put(key,false);
				}
				checkStates.put(position, !currentState);
				notifyDataSetChanged();

				selectedPositions.clear();
				if (!currentState)
					selectedPositions.add(position);
			}
		});
		// The state is applied before the change listener below is attached, so this call does not
		// reach that listener.
		mLuckly.setChecked(checkStates.get(position));
		if (checkStates.get(position)){
			checkedItems.put(position,true);
		}else if(!checkStates.get(position)) {
			checkedItems.remove(position);
		}
		mLuckly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					checkedItems.put(position,isChecked);
				}else{
					checkedItems.remove(position);
				}

			}
		});
		return v;
	}

	public void setGoListener(ItemClickGoListener goListener) {
		this.goListener = goListener;
	}

	public interface ItemClickGoListener{
		void itemClick_go(View view);
	}

	public interface CheckedListener{
		void onItemCheck(View view,Boolean aBoolean);
	}
	@Override
	public void onClick(View v) {
		// goListener is called directly, so it must be set before this listener can fire.
		this.goListener.itemClick_go(v);
	}
}
