/*
 * Backs a list view of scan records: each IslandFormsBean becomes a row showing its boarding stop,
 * alighting stop and ticket number, plus a phone icon. When the list holds nothing, getCount still
 * reports one row so that getView can return a centred "没有数据" text view in its place. A tap on a
 * row's phone icon reaches this adapter's onClick, which hands the icon to the listener set
 * through setItemClickListener. The icon's tag carries the row position, so the listener can find
 * the record.
 */
package cn.telrinex.coach1.ui.islandscan;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.ui.islandscan.bean.IslandFormsBean;

import java.util.ArrayList;
import java.util.List;

public class IslandFormsAdapter extends BaseAdapter implements View.OnClickListener {
  private List<IslandFormsBean> items;
  private Activity activity;

  public IslandFormsAdapter(Activity a, List<IslandFormsBean> items) {
    activity = a;
    // A null list is replaced by an empty one; getView treats an empty list, or one whose first
    // element is null, as empty.
    if (items == null) {
      items = new ArrayList<>();
    }
    // The caller's list itself, so a row the caller removes leaves the adapter too.
    this.items = items;
  }

  @Override
  public int getCount() {
    // One placeholder row stands in for an empty list, so the list never renders blank: 0 items
    // gives 1, and 5 items gives 5.
    return items.size() == 0 ? 1 : items.size();
  }

  @Override
  public Object getItem(int position) {
    // Position 0 of an empty list is the placeholder row and has no record, so the caught
    // IndexOutOfBoundsException leaves null as the result.
    Object obj = null;
    try {
      obj = items.get(position);
    } catch (IndexOutOfBoundsException e) {
    }
    return obj;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View layout, ViewGroup parent) {
    IslandFormsViewHolder holder;
    // Placeholder branch: a new TextView is built on each call, and the convert view is not
    // reused.
    if (items == null || items.size() == 0 || items.get(0) == null) {
      TextView t = new TextView(activity);
      t.setGravity(Gravity.CENTER);
      t.setLayoutParams(new AbsListView.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT));
      t.setText("没有数据");
      t.setTextColor(Color.rgb(0, 0, 0));
      layout = t;
      return layout;
    } else {

      // A recycled view is reused only if it carries a holder; the placeholder TextView has no
      // tag, so it is replaced by a newly inflated row.
      if (layout == null || !(layout.getTag() instanceof IslandFormsViewHolder)) {
        holder = new IslandFormsViewHolder();
        layout = LayoutInflater.from(activity).inflate(R.layout.list_transship3, null);
        holder.startStation = (TextView) layout.findViewById(R.id.getDownStart);
        holder.stopStation = (TextView) layout.findViewById(R.id.getDownStop);
        holder.ticketNo = (TextView) layout.findViewById(R.id.getticketnos);
        holder.phoneIcon = (ImageView) layout.findViewById(R.id.phone);
        layout.setTag(holder);
      } else {
        holder = (IslandFormsViewHolder) layout.getTag();
      }

      IslandFormsBean islandFormsBean = items.get(position);
      holder.startStation.setText(islandFormsBean.getScanOnStopName());
      holder.stopStation.setText(islandFormsBean.getScanOffStopName());
      holder.ticketNo.setText(islandFormsBean.getEticketNo());
      // The adapter itself is the icon's click listener. The position tag is set on every bind
      // because a recycled icon may still carry an earlier row's position.
      holder.phoneIcon.setOnClickListener(this);
      holder.phoneIcon.setTag(position);
    }
    return layout;
  }


  private IslandItemClickListener itemClickListener;

  public void setItemClickListener(IslandItemClickListener listener) {
    this.itemClickListener = listener;
  }

  @Override
  public void onClick(View v) {
    // Passes the tapped icon on unchanged; the listener reads its getTag() to get the Integer row
    // position.
    this.itemClickListener.itemClick(v);
  }

  interface IslandItemClickListener {
    void itemClick(View v);
  }

  class IslandFormsViewHolder {
    TextView startStation;
    TextView stopStation;
    TextView ticketNo;
    ImageView phoneIcon;
  }

}
