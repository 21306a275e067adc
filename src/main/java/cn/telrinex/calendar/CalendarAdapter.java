/*
 * Supplies a GridView with 42 day cells: six Sunday-first weeks covering the displayed month plus
 * the end of the previous month and the start of the next. refresh moves the workCalendar cursor
 * to the Sunday on or before the 1st, then reads 42 consecutive dates from it, so prepareMonth
 * must run right before buildDays. getView labels each cell with its day number and a lunar or
 * festival caption. It colours the cell by month, today, selection and the owning CalendarView's
 * min/max range. Only in-month, in-range cells get a click handler, which writes
 * CalendarView.selectedDate and notifies its listener.
 */
package cn.telrinex.calendar;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarAdapter extends BaseAdapter{
	private Activity activity;
	private CalendarView calendarView;

	private Calendar displayMonth = Calendar.getInstance();
	private Calendar workCalendar = Calendar.getInstance();
	private Calendar todayCalendar = Calendar.getInstance();

	private ArrayList<Date> days;
	/**
	 * 0-based Calendar.MONTH of the displayed month; getView compares each cell's month with it to
	 * tell real days from padding days.
	 */
	private int currentMonth = 0;
	private int maxDay = 0;
	private int firstWeekday = 0;
	public CalendarAdapter(Activity activity, CalendarView calendarView,
			Calendar calendar) {
		super();
		// The day is set to 1 before the year and month, so a source day such as the 31st cannot
		// spill a shorter month into the next one.
		this.displayMonth.set(Calendar.DAY_OF_MONTH, 1);
		this.displayMonth.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
		this.displayMonth.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
		this.activity = activity;
		this.calendarView = calendarView;
		refresh();
	};

	public void setDisplayMonth(Calendar c) {
		this.displayMonth = c;
		refresh();
	}

	public Calendar getDisplayMonth() {
		return displayMonth;
	}

	public void refresh() {
		prepareMonth();
		days = buildDays();
		notifyDataSetChanged();
	}

	// 根据日期，填充一个月的日期，不是当前月的也填充以用于保持每月数据个数都是42天
	private void prepareMonth() {
		workCalendar.set(Calendar.DAY_OF_MONTH, 1);
		workCalendar.set(Calendar.YEAR, displayMonth.get(Calendar.YEAR));
		workCalendar.set(Calendar.MONTH, displayMonth.get(Calendar.MONTH));
		currentMonth = workCalendar.get(Calendar.MONTH);
		workCalendar.set(Calendar.MONTH, currentMonth);
		maxDay = workCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		firstWeekday = workCalendar.get(Calendar.DAY_OF_WEEK);
		// 日历顶部填充当前月1日前面的无效日期
		int firstWeekday = workCalendar.get(Calendar.DAY_OF_WEEK);
		// Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4, so the cursor moves back 3 days to
		// the preceding Sunday; a month that starts on Sunday needs no shift.
		if (firstWeekday != Calendar.SUNDAY) {
			workCalendar.add(Calendar.DAY_OF_WEEK, -(firstWeekday - 1));
		}
	}

	// 构建一个月42天数据
	private ArrayList<Date> buildDays() {
		ArrayList<Date> buildDay = new ArrayList<Date>();
		int i = 1;
		// 42 is 6 rows of 7, enough for any month: a 31-day month starting on Saturday fills 6 +
		// 31 = 37 cells.
		int maxFill = 42;
		while (i <= maxFill) {
			buildDay.add(workCalendar.getTime());
			workCalendar.add(Calendar.DAY_OF_MONTH, 1);
			i++;
		}
		return buildDay;
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Date date = (Date) getItem(position);
		Calendar date_C0 = Calendar.getInstance();
		date_C0.setTime(date);
		final int date_month = date_C0.get(Calendar.MONTH);
		final int date_dow = date_C0.get(Calendar.DAY_OF_WEEK);

		ViewHolder holder = null;
		// A new cell is a vertical LinearLayout with the bold day number above a one-line caption;
		// a recycled cell reuses the holder that setTag stored at the end of an earlier call.
		if (convertView == null) {
			convertView = new LinearLayout(activity);
			((LinearLayout)convertView).setGravity(Gravity.CENTER);
			((LinearLayout)convertView).setOrientation(LinearLayout.VERTICAL);
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			holder = new ViewHolder();
			holder.dayText = new TextView(activity);
			holder.infoText = new TextView(activity);
			
			holder.dayText.getPaint().setFakeBoldText(true);
			holder.dayText.setGravity(Gravity.CENTER_HORIZONTAL);
			holder.dayText.setTextSize(18.0f);
			holder.infoText.setGravity(Gravity.CENTER_HORIZONTAL);
			holder.infoText.setTextSize(11.0f);
			holder.infoText.setLines(1);
			
			LinearLayout.LayoutParams layoutParams=
			                      new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			    
			
			((LinearLayout)convertView).addView(holder.dayText, layoutParams);
			((LinearLayout)convertView).addView(holder.infoText, layoutParams);
			
			
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final int day = date.getDate();
		holder.dayText.setText(String.valueOf(day));

		LunarCalendar c = new LunarCalendar(date_C0);

		// Caption precedence: the lunar day name, then the lunar month name on lunar day 1, then a
		// solar festival, then a lunar festival, so the last non-empty lookup wins.
		holder.infoText.setText(LunarCalendar.getDayName(c.getLunarDay()));
		if (c.getLunarDay() == 1) {
			holder.infoText.setText(c.getMonthName());
		}
		// Calendar.MONTH is 0-based while Holidays expects 1 to 12, hence the +1.
		String sFtv = Holidays.getSolarFestival(date_C0.get(Calendar.MONTH) + 1,
				date_C0.get(Calendar.DAY_OF_MONTH));
		if (!"".equals(sFtv)) {
			holder.infoText.setText(sFtv);
		}

		// The length of this lunar month is passed so Holidays can tell whether day 29 or day 30
		// ends the twelfth month.
		String lFtv = Holidays.getLunarFestival(c.getLunarMonth(), c.getLunarDay(),
				LunarCalendar.getMonthDays(c.getLunarYear(), c.getLunarMonth()));
		if (!"".equals(lFtv)) {
			holder.infoText.setText(lFtv);
		}

		if (date_month == currentMonth) {
			holder.infoText.setTextColor(Color.GRAY);
			if(date_dow == Calendar.SATURDAY || date_dow == Calendar.SUNDAY ){
				holder.dayText.setTextColor(Color.parseColor("#CA5016"));
			}else{
				holder.dayText.setTextColor(Color.parseColor("#603b07"));
			}
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
			public void onClick(View v) {
				ViewHolder holder = (ViewHolder) v.getTag();
				Date date = (Date) holder.dayText.getTag();
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				// Selection only changes when a listener is registered; notifyDataSetChanged then
				// rebinds this grid so the highlight moves.
				if (calendarView.getOnDateSelectListener() != null) {
					calendarView.selectedDate = cal;
					calendarView.getOnDateSelectListener().onDateSelected(cal);
					notifyDataSetChanged();
				}
			}
		});
		} else {// 不是当前月的日期
				
			holder.dayText.setTextColor(Color.parseColor("#c0c0c0"));
			holder.infoText.setTextColor(Color.parseColor("#c0c0c0"));
			convertView.setBackgroundColor(Color.parseColor("#EDF0F6"));
			convertView.setOnClickListener(null);
		}
		// Backgrounds are applied in order and later rules win: selected overrides today, and
		// out-of-range overrides both and also drops the click handler.
		if(isSameDay(todayCalendar.getTime(), date)){
			convertView.setBackgroundColor(Color.parseColor("#faedda"));
		}
		if(isSameDay(calendarView.selectedDate.getTime(), date)){
			convertView.setBackgroundColor(Color.parseColor("#b1dce2ff"));
		}
		if(!isInRange(date)){
			convertView.setBackgroundColor(Color.parseColor("#EDF0F6"));
			convertView.setOnClickListener(null);
		}
		holder.dayText.setTag(date);
		convertView.setTag(holder);
		return convertView;
	}
	private Boolean isSameDay(Date day1,Date day2){
		if(day1.getYear()==day2.getYear()
		&& day1.getMonth()==day2.getMonth()
		&& day1.getDate()==day2.getDate()){
			return true;
		}
		return false;
	}

     public Boolean isInRange(Date d){
	// Round-tripping through yyyy-MM-dd truncates the bounds to midnight; a parse failure is only
	// printed, and that bound is then not enforced.
	SimpleDateFormat formater=new SimpleDateFormat("yyyy-MM-dd");
	if(calendarView.getMinDate()!=null){
	try {
		Date minDate = formater.parse(formater.format(calendarView.getMinDate()));
		if(d.getTime()<minDate.getTime()){
	    return false;}
		} catch (ParseException e) {
		e.printStackTrace();
		}
	}
	if(calendarView.getMaxDate()!=null){
	try {
		Date maxDate = formater.parse(formater.format(calendarView.getMaxDate()));
		// Example: with maxDate at 15:00 on the 10th, every cell on the 10th truncates to the same
		// midnight and stays in range, while the 11th is rejected.
		if(formater.parse(formater.format(d)).getTime()>maxDate.getTime()){
	    return false;}
		} catch (ParseException e) {
		e.printStackTrace();
		}
	}
	return true;
	}
	static class ViewHolder {
		public TextView dayText;
		public  TextView infoText;
	}
}
