package cn.telrinex.coach1.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The items of a Spinner, one text each.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
