/*
 * Lists return trip options, each row showing a name, three prices and a single-choice checkbox,
 * and shares the go_ticket row layout. checkStates holds one boolean per position, seeded false by
 * the constructor. getView fills a row and mirrors its state into the public checkedItems map. A
 * checkbox click notifies backListener, then checkListener through onItemCheck2 with the state
 * before the click, then clears all states, flips the clicked row and redraws. Unlike the outbound
 * list, no checked-change listener is attached, so checkedItems changes only in getView and
 * toggleAll.
 */
package cn.telrinex.coach1.ui.order.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.ui.order.bean.returnTripBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReturnTripAdapter extends BaseAdapter implements View.OnClickListener{
    ArrayList<? extends returnTripBean> trips;
    /**
     * Holds a key only for rows counted as checked; its key count is what isAllChecked compares
     * with the number of selectable trips.
     */
    public HashMap<Integer,Boolean> checkedItems = new HashMap<Integer,Boolean>();
    private Map<Integer,Boolean> checkStates;
    /**
     * Holds at most one position: the row checked by the latest click, or nothing after a click
     * unchecks it.
     */
    private List selectedPositions = new ArrayList();
    private Activity activity;
    private CheckedListener checkListener=null;
	private ItemClickBackListener backListener;

    public ReturnTripAdapter(Activity activity, ArrayList<? extends returnTripBean> trips) {
        this.activity=activity;
        this.trips=trips;
        checkStates=new HashMap<Integer, Boolean>();
        // Every position in the list gets an entry, since getView unboxes
        // checkStates.get(position).
        for(int i=0;i<trips.size();i++){
            checkStates.put(i,false);
        }
    }
    
    
    
    
    
    
    public void setCheckListener(CheckedListener checkListener) {
		this.checkListener = checkListener;
	}





	/**
	 * Empties checkedItems when isAllChecked is true; otherwise marks every index, including
	 * status 1 rows. The redraw then runs getView, which resets each drawn row's entry from
	 * checkStates.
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
        // Rows whose stpStatus parses to 1 are skipped; the others are counted. Statuses 1, 1 and
        // 0 give a count of 1, so a single checked key makes the result true. A null or
        // non-numeric status throws.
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
        // Inflates a fresh row on every call instead of reusing the passed-in view.
        View v = LayoutInflater.from(activity).inflate(R.layout.go_ticket, null);
        // Each amount must be a parsable number or this throws; the 0.00 format renders 7 as 7.00.
        Double ch= Double.parseDouble(trips.get(position).getStpMoneyCh());
        Double hk= Double.parseDouble(trips.get(position).getStpMoneyHk());
        Double am= Double.parseDouble(trips.get(position).getStpMoneyAm());

        DecimalFormat df = new DecimalFormat("0.00");

        TextView mName = (TextView) v.findViewById(R.id.name);
        TextView mPrice = (TextView) v.findViewById(R.id.tv_price);
        CheckBox mLuckly = (CheckBox) v.findViewById(R.id.checkBox1);
        
        mName.setText(trips.get(position).getStpName());
        mPrice.setText("人民币:"+df.format(ch)+"\n"+"港币:"+df.format(hk)+"\n"+"澳币:"+df.format(am));
        
        // The position serves as the checkbox id, so handlers receiving only the view can recover
        // the row.
        mLuckly.setId(position);
        mLuckly.setOnClickListener(this);
        mLuckly.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		if (backListener != null) {
        			backListener.itemClick_back(v);
        		}
        		if (checkListener != null) {
        			// The second argument is the state before this click flips it.
        			checkListener.onItemCheck2(v, checkStates.get(position));
        		}
        		boolean currentState = checkStates.get(position);
                
        		// Clearing every entry first makes the choice exclusive: with row 1 checked,
        		// clicking row 3 leaves only row 3 true.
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
        mLuckly.setTag(position);
        mLuckly.setChecked(checkStates.get(position));
        // Brings checkedItems in line with checkStates for this row each time it is drawn.
        if (checkStates.get(position)){
            checkedItems.put(position,true);
        }else if(!checkStates.get(position)) {
            checkedItems.remove(position);
        }
        return v;
    }
    public interface CheckedListener{
        void onItemCheck2(View view,Boolean aBoolean);
    }

    public void setBackListener(ItemClickBackListener backListener) {
        this.backListener = backListener;
    }

    public interface ItemClickBackListener{
        void itemClick_back(View view);
    }

    @Override
    public void onClick(View v) {
        // backListener is called directly here, so it must be set before this listener can fire.
        this.backListener.itemClick_back(v);
    }
}
