/*
 * Builds the list rows for scanned ticket records. Each row shows the boarding stop, the alighting
 * stop and the e-ticket number, colored by transfer status, plus a phone icon. The constructor
 * copies the given records into the adapter's own list. getCount reports one row when that list is
 * empty, so that getView can return a centered "no data" text instead. Tapping the phone icon
 * looks up the record through the position stored in the icon's tag, confirms the number in a
 * dialog, and hands it to callPhone.
 */
package cn.telrinex.coach1.ui.islandscan.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.ui.islandscan.bean.IslandFormsBean;

import java.util.ArrayList;
import java.util.List;

public class ScanDetailAdapter extends BaseAdapter {
    private Activity activity;
    private List<IslandFormsBean> forms;

    public ScanDetailAdapter(Activity activity, List<IslandFormsBean> forms) {
        this.activity = activity;
        // A null list, an empty list, or a list whose first element is null is replaced by an
        // empty list, which leads to the placeholder row. Null elements after the first are kept.
        if (forms==null || forms.size()==0 || forms.get(0)==null) {
            forms = new ArrayList<IslandFormsBean>();
        }
        this.forms = new ArrayList<IslandFormsBean>(forms.size());
        this.forms.addAll(forms);
    }

    @Override
    public int getCount() {
        // Reports one row for an empty list so the placeholder is shown. For example, 0 records
        // gives 1 row and 3 records gives 3 rows.
        return forms.size() == 0 ? 1 : forms.size();
    }

    @Override
    public Object getItem(int position) {
        Object result = null;
        try {
            // Returns null for an out-of-range position, including position 0 of an empty list,
            // because the exception is swallowed.
            result = forms.get(position);
        }catch (IndexOutOfBoundsException e) {
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // After the constructor has run, only an empty list can reach this branch.
        if (forms==null || forms.size() == 0 || forms.get(0)==null) {
            TextView tv = new TextView(activity);
            tv.setGravity(Gravity.CENTER);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(lp);
            tv.setText("没有数据");
            tv.setTextColor(Color.rgb(0, 0, 0));
            return tv;
        } else {
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in its tag, so the four child lookups run only
            // once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.list_transship2, null);
                holder.onStopText=(TextView) convertView.findViewById(R.id.getDownStart); // 上车站点名称
                holder.offStopText=(TextView) convertView.findViewById(R.id.getDownStop); // 下车站点名称
                holder.ticketNoText=(TextView) convertView.findViewById(R.id.getticketnos); // 电子票号(字体颜色区分)
                holder.phoneIcon=(ImageView) convertView.findViewById(R.id.phone); // 电话(有/没)

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            IslandFormsBean bean = forms.get(position);
            holder.onStopText.setText(bean.getScanOnStopName());
            holder.offStopText.setText(bean.getScanOffStopName());
            holder.phoneIcon.setTag(bean.getPassengerPhone());
            holder.ticketNoText.setText(bean.getEticketNo());
            holder.phoneIcon.setOnClickListener(phoneClickListener);
            // The click listener reads this tag as an Integer position. This line therefore
            // replaces the phone string tagged just above and must stay the last setTag on the
            // icon.
            holder.phoneIcon.setTag(position);

            // An isTrans value of 1 gives green ticket text, and any other value gives red.
            if(bean.getIsTrans()==1){// 0 未转车   1 转车
                // 状态为转车
                holder.ticketNoText.setTextColor(0xFF009900);
            }else {
                holder.ticketNoText.setTextColor(0xFFFF0000);
            }

            // The icon is green only when the phone number is non-null and not blank after
            // trimming; otherwise it is white.
            if (bean.getPassengerPhone()!=null && !bean.getPassengerPhone().trim().equals("")) {
                holder.phoneIcon.setImageResource(R.drawable.call_green);
            } else {
                holder.phoneIcon.setImageResource(R.drawable.call_white);
            }

            return convertView;
        }
    }

    private View.OnClickListener phoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the row position set in getView and uses it to fetch that row's record from
            // the adapter's list.
            int pos = (Integer) v.getTag();
            final IslandFormsBean bean = forms.get(pos);
            // Uses the same non-blank test as getView. A null or blank number shows a toast and no
            // dialog.
            if (bean.getPassengerPhone() != null && !bean.getPassengerPhone().trim().equals("")) {
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("将拨打: " + bean.getPassengerPhone())
                        .setPositiveButton("拨号", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callPhone(bean.getPassengerPhone());
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            } else {
                Toast.makeText(activity, "没有号码", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void callPhone(String no) {
        // On API 23 and above without CALL_PHONE permission, this only requests the permission,
        // with request code 123. Nothing here dials after the grant, so the number is not called
        // on this tap.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CALL_PHONE}, 123);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + no)));
        }
    }

    /**
     * Caches the four child views of one inflated row.
     */
    class ViewHolder {
        TextView onStopText ;  // 上车站点名称
        TextView offStopText;  //  下车站点名称
        TextView ticketNoText; //  电子票号(字体颜色区分)
        ImageView phoneIcon;   //  电话(有/没)
    }
}
