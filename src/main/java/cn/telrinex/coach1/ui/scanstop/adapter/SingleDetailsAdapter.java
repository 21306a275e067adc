/*
 * Shows one ticket detail per row with six text fields. Each row's background reflects its scan
 * status: Ride gives a translucent red, Transfer a more opaque green, and any other status the
 * normal item drawable. The constructor throws NullPointerException if the context or the list is
 * null. Each row view carries its detail object as its tag.
 */
package cn.telrinex.coach1.ui.scanstop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.ui.scanstop.bean.SingleDetailsVO;

import java.util.List;

public class SingleDetailsAdapter extends BaseAdapter {

	private List<SingleDetailsVO> details = null;
	private Context context = null;
	private LayoutInflater inflater = null;

	public SingleDetailsAdapter(Context context, List<SingleDetailsVO> details) {
		if (context == null || details == null) {
			throw new NullPointerException();
		}

		this.context = context;
		this.details = details;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return details.size();
	}

	public Object getItem(int position) {
		return details.get(position);
	}

	public long getItemId(int position) {
		// The id comes from the item's hashCode, so items with equal hashes share an id.
		return getItem(position).hashCode();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it contains the seatNo field; otherwise a new one is
		// inflated.
		if (convertView == null || convertView.findViewById(R.id.seatNo) == null) {
			convertView = inflater.inflate(R.layout.list_scanstop_single_details, null);
		}

		SingleDetailsVO details = this.details.get(position);

		TextView seatNo = (TextView) convertView.findViewById(R.id.seatNo);
		TextView status = (TextView) convertView.findViewById(R.id.status);
		TextView beginStop = (TextView) convertView.findViewById(R.id.beginStop);
		TextView endStop = (TextView) convertView.findViewById(R.id.endStop);
		TextView ticketNo = (TextView) convertView.findViewById(R.id.ticketNo);
		TextView oldTicketNo = (TextView) convertView.findViewById(R.id.oldTicketNo);

		seatNo.setText(details.getSeatNo());
		status.setText(details.getStatus());
		beginStop.setText(details.getBeginStop());
		endStop.setText(details.getEndStop());
		ticketNo.setText(details.getTicketNo());
		oldTicketNo.setText(details.getOldTicketNo());

		switch ( details.getScanStatus()) {
		case Ride:
			// The alpha is 0x88 here and 0xAA for Transfer, so the red tint lets more of the
			// background show through.
			convertView.setBackgroundColor(0x88FF0000);
			break;
		case Transfer:
			convertView.setBackgroundColor(0xAA00FF00);
			break;
		default:
			convertView.setBackgroundResource(R.drawable.schelist_item_bg);
			break;
		}

		// The tag lets code holding only the row view get back the detail it shows.
		convertView.setTag(details);
		return convertView;
	}

}
