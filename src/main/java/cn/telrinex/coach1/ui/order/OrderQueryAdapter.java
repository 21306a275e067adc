/*
 * Binds a list of CNHKBusOrder rows to an order list, one row each with index, passenger name,
 * boarding station, time and ticket number, coloured by operator and ticket state. Row selection
 * lives in checkedItems, keyed by list position. Only rows whose main order is paid ("1") enter it
 * through toggleSelectAll, and toggleSelectAll also skips rows with isTicketing 1. Tapping a row
 * opens OrderQueryInfo with that order. Tapping its operate icon is forwarded to the
 * ItemClickListener, which must first be set with setItemClickListener, and the row position
 * travels in the icon's tag.
 */
package cn.telrinex.coach1.ui.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.app.App;
import cn.telrinex.coach1.bean.CNHKBusOrder;
import cn.telrinex.coach1.util.LogUtil;
import cn.telrinex.coach1.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderQueryAdapter extends BaseAdapter implements View.OnClickListener {
    ArrayList<CNHKBusOrder> orders;
    Context context;
    private ItemClickListener itemClickListener;
    private String[] printFailReasons = new String[]{"打印机不出票", "打印的票不清晰成废纸", "网络问题导致无法出票", "系统无法打票", "其他"};

    /**
     * Keys are list positions, not order identities, so the entries describe the current orders
     * list. A present key means checked, and a row is unchecked by removing its key, not by
     * storing false.
     */
    HashMap<Integer, Boolean> checkedItems = new HashMap<>();

    public OrderQueryAdapter() {
    }

    public OrderQueryAdapter(Context context, ArrayList<CNHKBusOrder> orders) {
        this.context = context;
        this.orders = orders;
    }
//全选
    public void toggleSelectAll() {
        // Works as a toggle. When every eligible row is already checked, the entries for all
        // non-ticketed rows are removed. Otherwise each paid, non-ticketed row is checked and
        // existing checks stay. Example: A is paid and unchecked, B is unpaid, C is ticketed. The
        // first call checks A, and a second call removes A.
        boolean allSelected = isAllSelected();
        for (int i = 0; i < orders.size(); i++) {
            if (Integer.valueOf(orders.get(i).getIsTicketing()) != 1) {
                if (allSelected) {
                    checkedItems.remove(i);
                } else if ("1".equals(orders.get(i).getMainOrder_IsSuccess())) {
                    checkedItems.put(i, true);
                }
            }
        }
        // Redraw so getView reads checkedItems back into each checkbox.
        notifyDataSetChanged();
    }

    /**
     * Returns true when every paid row that is not yet ticketed has a checked entry at its
     * position.
     */
    private boolean isAllSelected() {
        // With no eligible rows the flag is never cleared, so an empty list counts as all selected
        // and toggleSelectAll then only removes.
        boolean mainOrder_isSuccess = true;

        for (int i = 0; i < orders.size(); i++) {
            if (Integer.valueOf(orders.get(i).getIsTicketing()) != 1
                    && "1".equals(orders.get(i).getMainOrder_IsSuccess())
                    && checkedItems.get(i) == null) {
                mainOrder_isSuccess = false;
            }
        }
        return mainOrder_isSuccess;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        //设置每条
        View itemView = LayoutInflater.from(context).inflate(R.layout.order_query_item, null);
        final CNHKBusOrder item = orders.get(position);

        ((TextView) itemView.findViewById(R.id.index)).setText((position + 1) + "");

        // The view ids do not match their contents: tv_sli_time shows the passenger name and
        // tv_sli_endStation shows the second-line time.
        TextView sli_time = (TextView) itemView.findViewById(R.id.tv_sli_time);
        sli_time.setText(item.getPassenger_Name());

        TextView sli_startStation = (TextView) itemView.findViewById(R.id.tv_sli_startStation);
        sli_startStation.setText(item.getSecond_Line_BeginStation());

        TextView sli_endStation = (TextView) itemView.findViewById(R.id.tv_sli_endStation);
        sli_endStation.setText(item.getSecond_Line_Time());

        TextView sli_no = (TextView) itemView.findViewById(R.id.tv_sli_no);
        sli_no.setText(item.getSecond_Line_ETicketNo());

        ImageView operate = (ImageView) itemView.findViewById(R.id.tv_caozuo);
        // Used for row colouring here. Ticket state limits selection only in toggleSelectAll and
        // isAllSelected.
        final int isTicketing = Integer.valueOf(item.getIsTicketing());
        //设置颜色
        try {
            // Rows handled by operator USER001 turn cyan. The red ticketed rule runs afterwards,
            // so red wins when both apply.
            if ("USER001".equals(item.getSecond_OperaUser())) {
                sli_time.setTextColor(Color.parseColor("#01FAFA"));
                sli_startStation.setTextColor(Color.parseColor("#01FAFA"));
                sli_endStation.setTextColor(Color.parseColor("#01FAFA"));
                sli_no.setTextColor(Color.parseColor("#01FAFA"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //已取票的红色显示
        if (isTicketing == 1) {
            sli_time.setTextColor(Color.parseColor("#FF0000"));
            sli_startStation.setTextColor(Color.parseColor("#FF0000"));
            sli_endStation.setTextColor(Color.parseColor("#FF0000"));
            sli_no.setTextColor(Color.parseColor("#FF0000"));
        }

        final String mainOrder_isSuccess = item.getMainOrder_IsSuccess();

        final CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkBox1);
        // The listener is attached before setChecked below, so restoring a checked row fires it
        // and re-puts the same entry. Checking an unpaid row shows a toast and drops the entry,
        // but the box stays ticked until the row is redrawn.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    LogUtil.logDebug("test6666得到的值：" + mainOrder_isSuccess);
                    if ("1".equals(mainOrder_isSuccess)) {
                        checkedItems.put(position, isChecked);
                    } else {
                        ToastUtil.showToast(App.getAppContext(), "未支付订单");
                        checkedItems.remove(position);
                    }
                } else {
                    checkedItems.remove(position);
                }
            }
        });
        checkBox.setChecked(checkedItems.get(position) != null);
        operate.setOnClickListener(OrderQueryAdapter.this);
        // The position in the tag tells the ItemClickListener which row's icon was tapped.
        operate.setTag(position);
        //列表每条点击事件
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen with the whole order object under the orderquerybean
                // extra.
                Intent intent = new Intent(context, OrderQueryInfo.class);
                intent.putExtra("orderquerybean", orders.get(position));
                context.startActivity(intent);
            }
        });
        return itemView;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        itemClickListener.itemClick(v);
    }

    interface ItemClickListener {
        public void itemClick(View v);
    }
}
