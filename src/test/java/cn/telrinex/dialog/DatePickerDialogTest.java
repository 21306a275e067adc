/*
 * Shows DatePickerDialog at an initial month with lower and upper bounds, then finds the March
 * grid among the pager's pages and clicks day cells. Only days inside the bounds should reach the
 * callback, which here collects the picked Calendar values into a list.
 */
package cn.telrinex.dialog;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import cn.telrinex.calendar.CalendarAdapter;
import cn.telrinex.calendar.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {

    @Test
    public void opensAtTheInitialMonthAndTakesOnlyDaysFromMinToMax() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Date min = new GregorianCalendar(2025, Calendar.MARCH, 5).getTime();
        // The maximum falls at midnight on March 20, yet day 20 is accepted below, so the whole
        // last day is pickable.
        Date max = new GregorianCalendar(2025, Calendar.MARCH, 20, 0, 0).getTime();
        List<Calendar> picked = new ArrayList<>();
        DatePickerDialog dialog = new DatePickerDialog(activity, picked::add,
                new GregorianCalendar(2025, Calendar.MARCH, 10), min, max);
        dialog.show();
        // Idling the main looper lets the dialog lay out its pager pages before they are searched.
        ShadowLooper.idleMainLooper();
        assertEquals("2025年3月", ((TextView) dialog.findViewById(R.id.date_title)).getText().toString());

        ViewPager pager = (ViewPager) dialog.findViewById(R.id.tViewPager);
        GridView march = null;
        // The pager holds more than one month grid, so the grid whose adapter displays March is
        // chosen.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            if (((CalendarAdapter) grid.getAdapter()).getDisplayMonth().get(Calendar.MONTH) == Calendar.MARCH) march = grid;
        }
        // Day 4 lies before the minimum and day 21 after the maximum, so neither click adds
        // anything.
        day(march, 4).performClick();
        day(march, 21).performClick();
        assertTrue(picked.isEmpty());
        day(march, 20).performClick();
        assertEquals(1, picked.size());
        assertEquals(20, picked.get(0).get(Calendar.DAY_OF_MONTH));
    }

    /** The cell of that day of March. */
    private static View day(GridView grid, int dayOfMonth) {
        CalendarAdapter adapter = (CalendarAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Calendar c = Calendar.getInstance();
            c.setTime((Date) adapter.getItem(i));
            if (c.get(Calendar.MONTH) == Calendar.MARCH && c.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                return adapter.getView(i, null, grid);
            }
        }
        throw new AssertionError(dayOfMonth);
    }
}
