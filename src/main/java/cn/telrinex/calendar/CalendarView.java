/*
 * A compound calendar widget that inflates its header and pager, then cycles three month grids,
 * each with its own CalendarAdapter, through a ViewPager that reports Integer.MAX_VALUE pages. The
 * page position modulo 3 picks the grid. When a page is selected, the title shows that grid's
 * month and the other two grids are moved to the previous and next months, so a swipe either way
 * lands on a month that is ready. The adapters read selectedDate and the min/max bounds from this
 * view when they bind cells, and read the listener when a cell is clicked.
 */
package cn.telrinex.calendar;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView extends LinearLayout {
	private ViewPager pager;
	private GridView currentGrid;
	private GridView nextGrid;
	private GridView nextNextGrid;
	private LayoutInflater inflater;
	private Context context;
	private List<GridView> pages;

	private Date minDate=null;
	private Date maxDate=null;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.calendar, this, true);
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		init();
	}

	public CalendarView(Context context, Date minDate, Date maxDate) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.calendar, this, true);
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.minDate = minDate;
		this.maxDate = maxDate;
		init();
	}

	public CalendarView(Context context) {
		this(context, null, null);
	}

	private void init() {
		bindHeader();
		setupPager();
	}

	private TextView titleView;

	public void setupPager() {
		pager = (ViewPager) findViewById(R.id.tViewPager);
		pages = new ArrayList<GridView>();
		currentGrid = (GridView) inflater
				.inflate(R.layout.calendar_item, null);
		nextGrid = (GridView) inflater
				.inflate(R.layout.calendar_item, null);
		nextNextGrid = (GridView) inflater
				.inflate(R.layout.calendar_item, null);
		// calCurMonth already exists here, because field initialisers run before the constructor
		// body even though it is declared further down; pinning it to the 1st lets getNextMonth
		// step by whole months.
		calCurMonth.set(Calendar.DAY_OF_MONTH, 1);
		// The cast throws ClassCastException unless this view was created with an Activity
		// context.
		CalendarAdapter currentAdapter = new CalendarAdapter((Activity) context,
				this, calCurMonth);
		currentGrid.setAdapter(currentAdapter);
		CalendarAdapter nextAdapter = new CalendarAdapter((Activity) context,
				this, getNextMonth(calCurMonth));
		nextGrid.setAdapter(nextAdapter);
		CalendarAdapter next2Adapter = new CalendarAdapter((Activity) context,
				this, getNextMonth(getNextMonth(calCurMonth)));
		nextNextGrid.setAdapter(next2Adapter);
		pages.add(currentGrid);
		pages.add(nextGrid);
		pages.add(nextNextGrid);

		PagerAdapter pagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// destroyItem never detaches a grid, and positions p and p+3 share one, so addView
				// throws IllegalStateException for a grid that is still attached; the exception is
				// swallowed and the same grid is returned.
				try {
					((ViewPager) container).addView(pages.get(position
							% pages.size()));
				} catch (Exception e) {
				}
				return pages.get(position % pages.size());
			}

			@Override
			public int getCount() {
				return Integer.MAX_VALUE;
			}
		};
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Log.d("onPageSelected", position + "");
				CalendarAdapter a1 = (CalendarAdapter) pages.get(
						position % pages.size()).getAdapter();
				// Month is 0-based, so October shows as 10月.
				String t = a1.getDisplayMonth().get(Calendar.YEAR) + "年"
						+ (a1.getDisplayMonth().get(Calendar.MONTH) + 1) + "月";
				setDateTitle(t);
				// Example: at position 1073741824 the shown grid is index 1, so index 0 gets the
				// previous month and index 2 the next. The helpers also set a1's display month to
				// day 1.
				CalendarAdapter a0 = (CalendarAdapter) pages.get(
						(position - 1) % pages.size()).getAdapter();
				Calendar c0 = getPrevMonth(a1.getDisplayMonth());
				a0.setDisplayMonth(c0);
				CalendarAdapter a2 = (CalendarAdapter) pages.get(
						(position + 1) % pages.size()).getAdapter();
				Calendar c2 = getNextMonth(a1.getDisplayMonth());
				a2.setDisplayMonth(c2);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// 1073741823 is Integer.MAX_VALUE halved and rounded down, and it divides by 3, so paging
		// starts mid-range on index 0, currentGrid, which holds the current month.
		pager.setCurrentItem(1073741823);
	}

	public void bindHeader() {
		titleView = (TextView) this.findViewById(R.id.date_title);
		findViewById(R.id.c_pre_month).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						pager.setCurrentItem(pager.getCurrentItem() - 1);
					}
				});
		findViewById(R.id.c_next_month).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						pager.setCurrentItem(pager.getCurrentItem() + 1);
					}
				});
	}

	/**
	 * Shared with every adapter: a cell click writes it, and binding compares against it to draw
	 * the highlight.
	 */
	public Calendar selectedDate = Calendar.getInstance();
	private Calendar calCurMonth = Calendar.getInstance();

	public Calendar getCalCurMonth() {
		return calCurMonth;
	}

	public Date getMinDate() {
		return minDate;
	}

	/**
	 * Adapters read the bound only while binding, so cells already drawn keep their look until
	 * their grid rebinds.
	 */
	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}

	public Date getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	public void setCalCurMonth(Calendar calCurMonth) {
		this.calCurMonth = calCurMonth;
	}

	private OnDateSelectListener dateSelectListener;

	public OnDateSelectListener getOnDateSelectListener() {
		return dateSelectListener;
	}

	public void setOnDateSelectListener(
			OnDateSelectListener onDateSelectListener) {
		this.dateSelectListener = onDateSelectListener;
	}

	/**
	 * Sets the argument's day to 1 as a side effect, then returns a new Calendar on the 1st of the
	 * previous month; January (0) wraps to December (11) of the year before.
	 */
	private Calendar getPrevMonth(Calendar c) {
		c.set(Calendar.DAY_OF_MONTH, 1);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		month = month - 1;
		if (month == -1) {
			year--;
			month = 11;
		}
		Calendar prevCal = Calendar.getInstance();
		prevCal.set(Calendar.YEAR, year);
		prevCal.set(Calendar.MONTH, month);
		prevCal.set(Calendar.DAY_OF_MONTH, 1);
		return prevCal;
	}

	/**
	 * Mirror of getPrevMonth: December (11) wraps to January (0) of the following year.
	 */
	private Calendar getNextMonth(Calendar c) {
		c.set(Calendar.DAY_OF_MONTH, 1);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		month = month + 1;
		if (month == 12) {
			year++;
			month = 0;
		}
		Calendar nextCal = Calendar.getInstance();
		nextCal.set(Calendar.YEAR, year);
		nextCal.set(Calendar.MONTH, month);
		nextCal.set(Calendar.DAY_OF_MONTH, 1);
		return nextCal;
	}

	private void setDateTitle(String text) {
		titleView.setText(text);
	}

	public interface OnDateSelectListener {
		public void onDateSelected(Calendar calendar);
	}
}
