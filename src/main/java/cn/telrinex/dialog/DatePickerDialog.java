package cn.telrinex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import java.util.Calendar;
import java.util.Date;

import cn.telrinex.calendar.CalendarView;

/**
 * A dialog holding the month calendar: it opens at the month of the initial date, lets only days
 * within min..max (either may be null) be picked, and hands the picked day to the listener.
 */
public class DatePickerDialog extends Dialog {

    public interface OnDateSetListener {
        void onDateSet(Calendar calendar);
    }

    public DatePickerDialog(Context context, final OnDateSetListener listener, Calendar initial, Date minDate, Date maxDate) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CalendarView calendarView = new CalendarView(context, minDate, maxDate);
        calendarView.selectedDate = (Calendar) initial.clone();
        calendarView.setCalCurMonth((Calendar) initial.clone());
        calendarView.setupPager();
        calendarView.setOnDateSelectListener(new CalendarView.OnDateSelectListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                listener.onDateSet(calendar);
            }
        });
        setContentView(calendarView);
    }
}
