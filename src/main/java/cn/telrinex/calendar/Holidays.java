/*
 * Maps a date to a festival name, or to an empty string when nothing matches. Solar festivals are
 * looked up by 1-based month and day. Lunar ones are looked up by lunar month, lunar day and the
 * number of days in that lunar month. Names come from the two arrays by fixed index, so reordering
 * an array changes the name each date returns.
 */
package cn.telrinex.calendar;

public class Holidays {
	/**
	 * 公历节日及传统节日
	 */
	public static String[] solarFestivals = { "元旦", "情人节", "妇女节", "植树节", "劳动节", "儿童节",
			"建军节", "教师节", "国庆节", "圣诞节" };
	public static String[] lunarFestivals = { "春节", "元宵", "端午", "七夕", "中秋",
			"重阳", "除夕", "腊八", "小年", "中元节" };

	/**
	 * 获取某日的公历节日
	 */
	public static String getSolarFestival(int month, int day) {
		// The branches are tried in order and the first match returns; no two branches share a
		// date.
		if (month == 1 && day == 1) {
			return solarFestivals[0];
		} else if (month == 2 && day == 14) {
			return solarFestivals[1];
		} else if (month == 3 && day == 8) {
			return solarFestivals[2];
		} else if (month == 3 && day == 12) {
			return solarFestivals[3];
		} else if (month == 5 && day == 1) {
			return solarFestivals[4];
		} else if (month == 6 && day == 1) {
			return solarFestivals[5];
		} else if (month == 8 && day == 1) {
			return solarFestivals[6];
		} else if (month == 9 && day == 10) {
			return solarFestivals[7];
		} else if (month == 10 && day == 1) {
			return solarFestivals[8];
		} else if (month == 12 && day == 25) {
			return solarFestivals[9];
		} else {
			return "";
		}
	}

	/**
	 * 获取某日的传统节日
	 * 
	 * @param lunarMonthDays
	 *            某月的天数
	 */
	public static String getLunarFestival(int lunarMonth, int lunarDay,
			int lunarMonthDays) {
		// New Year's Eve needs lunarMonthDays: in a 29-day twelfth month it is day 29, in a 30-day
		// month day 30, so day 29 of a 30-day twelfth month gets no festival.
		if (lunarMonth == 1 && lunarDay == 1) {
			// 春节
			return lunarFestivals[0];
		} else if (lunarMonth == 1 && lunarDay == 15) {
			// 元宵
			return lunarFestivals[1];
		} else if (lunarMonth == 5 && lunarDay == 5) {
			// 端午
			return lunarFestivals[2];
		} else if (lunarMonth == 7 && lunarDay == 7) {
			// 七夕
			return lunarFestivals[3];
		} else if (lunarMonth == 8 && lunarDay == 15) {
			// 中秋
			return lunarFestivals[4];
		} else if (lunarMonth == 9 && lunarDay == 9) {
			// 重阳
			return lunarFestivals[5];
		} else if (lunarMonth == 12 && lunarDay == 29
				&& lunarMonthDays == 29) {
			// 除夕
			return lunarFestivals[6];
		} else if (lunarMonth == 12 && lunarDay == 30
				&& lunarMonthDays == 30) {
			// 除夕
			return lunarFestivals[6];
		} else if (lunarMonth == 12 && lunarDay == 8) {
			// 腊八
			return lunarFestivals[7];
		} else if (lunarMonth == 12 && lunarDay == 24) {
			// 小年
			return lunarFestivals[8];
		} else if (lunarMonth == 7 && lunarDay == 15) {
			// 中元节
			return lunarFestivals[9];
		}
		return "";
	}
}
