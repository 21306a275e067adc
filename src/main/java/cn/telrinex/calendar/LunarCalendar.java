/*
 * Converts a Gregorian date to a lunar year, month, day and leap flag by reading each lunar year's
 * month lengths and leap month from the packed table. The constructor counts whole UTC days from
 * the base day and subtracts whole lunar years. It then walks the months, putting the leap month
 * right after the ordinary month of the same number, and stores the result in four fields that the
 * getters read. The static helpers decode one year's entry through info, which clamps the year
 * into 1900-2100.
 */
package cn.telrinex.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 农历（阴历）换算，支持 1900-2100 年
 * 基准：公历 1900-01-31 = 农历 1900 年正月初一
 */
public class LunarCalendar {
	/**
	 * 每年一个数：低 4 位为闰月月份(0 表示无闰月)，bit15..bit4 依次为正月..腊月大小(1 为 30 天)，
	 * bit16 为闰月大小
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900-1909
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910-1919
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920-1929
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930-1939
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940-1949
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950-1959
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960-1969
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970-1979
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980-1989
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990-1999
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000-2009
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010-2019
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020-2029
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030-2039
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040-2049
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050-2059
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060-2069
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070-2079
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080-2089
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090-2099
			0x0d520 // 2100
	};
	private static final int MIN_YEAR = 1900;
	/**
	 * With 201 entries this is 2100, and years past it are read as 2100.
	 */
	private static final int MAX_YEAR = MIN_YEAR + LUNAR_INFO.length - 1;
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	// 基准日 1900-01-31（UTC）
	private static final long BASE_MILLIS = utcMillis(1900, Calendar.JANUARY, 31);

	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六",
			"七", "八", "九", "十", "冬", "腊" };
	private static final String[] DIGITS = { "十", "一", "二", "三", "四", "五",
			"六", "七", "八", "九" };

	private int lunarYear;
	private int lunarMonth;
	private int lunarDay;
	private boolean leapMonth;

	public LunarCalendar(Calendar cal) {
		// Only the date fields are read, so neither the time of day nor the Calendar's own zone
		// shifts the day count.
		long millis = utcMillis(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		// 距基准日的天数，超出表范围时取边界
		int offset = (int) Math.max(0, (millis - BASE_MILLIS) / DAY_MILLIS);

		int year = MIN_YEAR;
		// The loop stops at 2100, so a later date keeps its leftover days, ends in the last month,
		// and has its day capped at 30.
		while (year < MAX_YEAR && offset >= yearDays(year)) {
			offset -= yearDays(year);
			year++;
		}

		int leap = leapMonthOf(year);
		int month = 1;
		boolean isLeap = false;
		while (true) {
			int days = isLeap ? leapDays(year) : getMonthDays(year, month);
			// The twelfth month ends the walk unless the leap month is 12; in that case the leap
			// twelfth month that follows it is the last.
			boolean last = month == 12 && (isLeap || leap != 12);
			if (offset < days || last) {
				break;
			}
			offset -= days;
			// With a leap month of 4 the walk goes 4, leap 4, then 5, because the leap month
			// follows the ordinary month with that number.
			if (!isLeap && month == leap) {
				isLeap = true; // 下一个月是闰月
			} else {
				isLeap = false;
				month++;
			}
		}

		lunarYear = year;
		lunarMonth = month;
		// Caps the day at 30 when a date past the table leaves extra days; dates before the base
		// day had offset 0 and give 1900, month 1, day 1.
		lunarDay = Math.min(offset + 1, 30);
		leapMonth = isLeap;
	}

	public int getLunarYear() {
		return lunarYear;
	}

	public int getLunarMonth() {
		return lunarMonth;
	}

	public int getLunarDay() {
		return lunarDay;
	}

	/** 农历月名，如 "正月"、"闰四月"、"腊月" */
	public String getMonthName() {
		return (leapMonth ? "闰" : "") + MONTH_NAMES[lunarMonth - 1] + "月";
	}

	/** 农历日名，如 "初一"、"二十"、"廿一"、"三十" */
	public static String getDayName(int lunarDay) {
		// A multiple of ten has no digit after the prefix, so 10, 20 and 30 are spelled out; 21
		// gives prefix[2] plus DIGITS[1], that is 廿一.
		if (lunarDay == 10) {
			return "初十";
		} else if (lunarDay == 20) {
			return "二十";
		} else if (lunarDay == 30) {
			return "三十";
		}
		String[] prefix = { "初", "十", "廿" };
		return prefix[lunarDay / 10] + DIGITS[lunarDay % 10];
	}

	/** 农历某年某月(非闰月)的天数 */
	public static int getMonthDays(int lunarYear, int lunarMonth) {
		// Month 1 tests 0x10000 >> 1 = 0x8000 (bit 15) and month 12 tests 0x10 (bit 4); a set bit
		// means 30 days.
		return (info(lunarYear) & (0x10000 >> lunarMonth)) != 0 ? 30 : 29;
	}

	// 闰月月份，0 表示无闰月
	private static int leapMonthOf(int year) {
		return info(year) & 0xf;
	}

	// 闰月天数
	private static int leapDays(int year) {
		if (leapMonthOf(year) == 0) {
			return 0;
		}
		// Bit 16 holds the leap month's length and is checked only when the year has a leap month.
		return (info(year) & 0x10000) != 0 ? 30 : 29;
	}

	// 农历一年的总天数
	private static int yearDays(int year) {
		int sum = 12 * 29;
		// Walks the twelve month bits from 0x8000 down to 0x10 and adds a day for each 30-day
		// month, so a year with seven long months has 348 + 7 days plus its leap days.
		for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
			if ((info(year) & bit) != 0) {
				sum++;
			}
		}
		return sum + leapDays(year);
	}

	private static int info(int year) {
		// Clamps the year so an out-of-range year reads the 1900 or 2100 entry instead of indexing
		// outside the table.
		return LUNAR_INFO[Math.min(Math.max(year, MIN_YEAR), MAX_YEAR) - MIN_YEAR];
	}

	// 按 UTC 计算零点毫秒数，避免时区和夏令时影响天数差
	private static long utcMillis(int year, int month, int day) {
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// clear resets the time fields to zero, so the result is midnight UTC of the date; the
		// month is 0-based, as in Calendar.
		c.clear();
		c.set(year, month, day);
		return c.getTimeInMillis();
	}
}
