/*
 * Shows the orders screen and looks up its list view. onItemClick opens OrderInfo.
 */
package cn.telrinex.coach1.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.telrinex.coach1.R;
import cn.telrinex.coach1.base.BaseActivity;

public class OrderList extends BaseActivity {

    private ListView orderListView;

    public OrderList() {
        layoutResId = R.layout.order_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("订单");

        orderListView = (ListView) findViewById(R.id.orderlist);
    }

    public void onItemClick(View v) {
        // OrderInfo reads an "OrderBean" extra and finishes when the extra is absent. This intent
        // adds none.
        Intent intent = new Intent(OrderList.this, OrderInfo.class);
        startActivity(intent);
    }

}
