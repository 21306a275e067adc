/*
 * Shows a list of tickets in recycled rows. Each row shows the e-ticket number, route, a one-way
 * or round-trip label and the Bcno value. It also shows either an im_bd icon or a tv_ts message,
 * chosen by the ticket's PriceUp value. For PriceUp "2" the message is an e-ticket number taken
 * from the stock lists of the first two tickets. Taps on im_bd go to the TicketItemClickListener,
 * with the row position in the icon's tag.
 */
package cn.telrinex.coach1.ui.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.ui.order.bean.ticketBdBean;
import cn.telrinex.coach1.ui.order.bean.ticketBean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;

public class ticketAdapter extends BaseAdapter implements View.OnClickListener {
    ArrayList<? extends ticketBean> tickets;
    private Activity activity;
    private TicketItemClickListener itemClickListener;
    HashMap<Integer, Boolean> checkedItems = new HashMap<>();
    private int selectedPosition = -1;
    ArrayList<ticketBdBean> stockListFirst;
    ArrayList<ticketBdBean> stockListSecond;
    /**
     * These persist across getView calls. They change only when a row with a stock list parses
     * successfully, and otherwise keep the numbers from an earlier call, starting as empty.
     */
    String firstEticketNo="";
    String secondEticketNo="";

    public ticketAdapter(Activity activity, ArrayList<? extends ticketBean> Tickets) {
        this.activity = activity;
        this.tickets = Tickets;
    }

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public Object getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a view is inflated and bound only when none is offered, and its
        // holder is kept in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.ticket_bean, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {

            // The row's own stock list only decides whether to parse. The numbers always come from
            // the first entries of tickets 0 and 1. For example, with only one ticket,
            // tickets.get(1) throws after firstEticketNo is set, the exception is caught, and
            // secondEticketNo keeps its old value.
            if(tickets.get(position).getTicketApplayStockList()!=null) {
                stockListFirst = (ArrayList<ticketBdBean>) JSON.parseArray(tickets.get(0).getTicketApplayStockList().toString(), ticketBdBean.class);
                firstEticketNo = stockListFirst.get(0).getEticketno();
                stockListSecond = (ArrayList<ticketBdBean>) JSON.parseArray(tickets.get(1).getTicketApplayStockList().toString(), ticketBdBean.class);
                secondEticketNo = stockListSecond.get(0).getEticketno();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        tickets.get(position).getTicketApplayStockList();

        // Each PriceUp value "1", "2" or "3" hides im_bd and shows tv_ts. Any other value shows
        // im_bd and hides tv_ts. A null PriceUp throws NullPointerException.
        if (tickets.get(position).getPriceUp().equals("1")) {
            holder.im_bd.setVisibility(View.GONE);
            holder.tv_ts.setVisibility(View.VISIBLE);
            holder.tv_ts.setText("车票为加价票种");
        } else if (tickets.get(position).getPriceUp().equals("2")) {
            holder.im_bd.setVisibility(View.GONE);
            holder.tv_ts.setVisibility(View.VISIBLE);
            // Isroundtrip1 "0" selects the first ticket's number and any other value selects the
            // second. An empty number falls back to the printed-extra-ticket text.
            if (tickets.get(position).getIsroundtrip1().equals("0")) {
                if (!firstEticketNo.equals("")) {
                    holder.tv_ts.setText(firstEticketNo);
                } else {
                    holder.tv_ts.setText("车票已打印附加票");
                }

            } else {
                if (!secondEticketNo.equals("")) {
                    holder.tv_ts.setText(secondEticketNo);
                } else {
                    holder.tv_ts.setText("车票已打印附加票");
                }
            }
        } else if (tickets.get(position).getPriceUp().equals("3")) {
            holder.im_bd.setVisibility(View.GONE);
            holder.tv_ts.setVisibility(View.VISIBLE);
            holder.tv_ts.setText("班次不加价");
        } else {
            holder.im_bd.setVisibility(View.VISIBLE);
            holder.tv_ts.setVisibility(View.GONE);
        }

        holder.tv_route.setText(tickets.get(position).getRouteName());
        // The index view shows the e-ticket number, not the row position.
        holder.index.setText(tickets.get(position).getEticketno());
        holder.im_bd.setOnClickListener(ticketAdapter.this);
        holder.im_bd.setTag(position);
        // Isroundtrip "0" labels the ticket one-way (单程票), and every other value labels it
        // round-trip.
        if (tickets.get(position).getIsroundtrip().equals("0")) {
            holder.tv_sli_no.setText("单程票");
        } else {
            holder.tv_sli_no.setText("双程票");
        }
        holder.tv_sli_startStation.setText(tickets.get(position).getBcno());

        return convertView;
    }

    public static class ViewHolder {
        @BindView(R.id.index)
        public TextView index;
        @BindView(R.id.tv_sli_no)
        public TextView tv_sli_no;
        @BindView(R.id.tv_route)
        public TextView tv_route;
        @BindView(R.id.tv_sli_startStation)
        public TextView tv_sli_startStation;
        @BindView(R.id.im_bd)
        public ImageView im_bd;
        @BindView(R.id.tv_ts)
        public TextView tv_ts;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setItemClickListener(TicketItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Passes the tapped view on unchanged. The listener reads the row position from the view's
        // tag.
        itemClickListener.itemClick_ticket(v);
    }

    interface TicketItemClickListener {
        public void itemClick_ticket(View v);
    }
}
