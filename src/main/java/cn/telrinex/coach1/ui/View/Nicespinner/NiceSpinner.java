package cn.telrinex.coach1.ui.View.Nicespinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A spinner drawn as text: a tap lists the adapter's items, and the picked item is shown and
 * handed to the listener as the item's own TextView. setSelectedIndex shows an item without
 * telling the listener.
 */
public class NiceSpinner extends TextView {

    private ArrayAdapter adapter;
    private AdapterView.OnItemSelectedListener listener;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showItems();
            }
        });
    }

    public void setAdapter(ArrayAdapter adapter) {
        this.adapter = adapter;
        setSelectedIndex(0);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        setText(adapter == null || index >= adapter.getCount() ? "" : String.valueOf(adapter.getItem(index)));
    }

    private void showItems() {
        if (!isEnabled() || adapter == null) return;
        new AlertDialog.Builder(getContext()).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setSelectedIndex(which);
                if (listener != null) {
                    listener.onItemSelected(null, adapter.getView(which, null, null), which, adapter.getItemId(which));
                }
            }
        }).show();
    }
}
