/*
 * Static helpers that turn timestamps into display strings and work out period bounds, using
 * shared SimpleDateFormat instances and Calendar in the default time zone. The prettyTime family
 * compares a timestamp's year and day-of-year with today's to choose between a clock time,
 * yesterday, a weekday name or a date. prettyDeltaTime and prettyBiderTime pick a format by
 * elapsed time or by year. getSpecifiedTime, getCurrentHour and isZeroTime read "now" through
 * currentTimeMillis, which adds the offset from setDelta, so that offset must be set first to take
 * effect. The prettyTime methods, prettyDeltaTime and getCountDownTime read the device clock
 * directly. The getDateSubst helpers take seconds, not milliseconds.
 */
package com.dravinor.book.ui.messagecenter.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtil {
	/**
	 * Offset in milliseconds added to the device clock by currentTimeMillis; it is zero until
	 * setDelta is called.
	 */
	private static long delta = 0;

	/**
	 * 1000*60*60*24 = 86,400,000 ms, which fits in an int before it is widened to long.
	 */
	private static long DELTA_ONEDAY = 1000 * 60 * 60 * 24;

	private static long DELTA_ONEHOUR = 1000 * 60 * 60;

	private static long DELTA_ONEMINUTE = 1000 * 60;

	public static SimpleDateFormat sdf_M_d = new SimpleDateFormat("M月d日");

	public static SimpleDateFormat sdf_MM_dd = new SimpleDateFormat("MM月dd日");// 02月26日

	public static SimpleDateFormat sdf_M_d_HH_mm = new SimpleDateFormat(
			"M月d日 HH:mm");

	public static SimpleDateFormat sdf_yyyy_M_d_HH_mm = new SimpleDateFormat(
			"yyyy年M月d日 HH:mm");

	public static SimpleDateFormat sdf_yyyy_M_d = new SimpleDateFormat(
			"yyyy年M月d日");//2016年7月1日

	public static SimpleDateFormat sdf_yyyy_M_d_HH_mm_ss = new SimpleDateFormat(
			"yyyy年M月d日 HH:mm:ss");

	public static SimpleDateFormat sdf_yy_MM_dd_EEEE = new SimpleDateFormat(
			"yy年 MM月dd日 EEEE");

	public static SimpleDateFormat sdf_yy_M_d_HH_mm = new SimpleDateFormat(
			"yy年 M月d日 HH:mm");

	public static SimpleDateFormat sdf_yy_M_d = new SimpleDateFormat("yy年M月d日");//16年7月1日

	public static SimpleDateFormat sdf2_yyyy_MM_dd = new SimpleDateFormat(
			"yyyy-MM-dd");

	public static SimpleDateFormat sdf2_yy_MM_dd = new SimpleDateFormat(
			"yy-MM-dd");//16-07-01

	public static SimpleDateFormat sdf_HH_mm = new SimpleDateFormat("HH:mm");

	public static SimpleDateFormat sdf_HH_mm_ss = new SimpleDateFormat(
			"HH:mm:ss");

	public static SimpleDateFormat sdf_mm_ss = new SimpleDateFormat("mm:ss");

	public static SimpleDateFormat sdf_yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static SimpleDateFormat sdf_yy_MM_dd = new SimpleDateFormat(
			"yy年MM月dd日");

	public static SimpleDateFormat sdf_yyyy_MM_dd = new SimpleDateFormat(
			"yyyy年MM月dd日");

	public static long currentTimeMillis() {
		return System.currentTimeMillis() + delta;
	}

	public static String prettyTime(long time) {
		return prettyTime(time, sdf_HH_mm);
	}

	public static String prettyTime(long time, SimpleDateFormat sdf) {
		return prettyTime(time, sdf, true);
	}

	public static String prettyTime_yyyy_M_d(long time) {
		return sdf_yyyy_M_d.format(new Date(time));
	}

	public static String prettyTime_M_d(long time) {
		return sdf_M_d.format(new Date(time));
	}

	/**
	 * 格式化时间
	 * 
	 * @param time
	 *            时间戳
	 * @param sdf
	 *            时间格式
	 * @param withClock
	 *            需不需要前面的上午、下午、晚上、凌晨、早上
	 */
	public static String prettyTime(long time, SimpleDateFormat sdf,
			boolean withClock) {
		String datetitle = "";
		if (time <= 0)
			return datetitle;
		Calendar presentCalendar = Calendar.getInstance();
		int curYear = presentCalendar.get(Calendar.YEAR);
		int curDay = presentCalendar.get(Calendar.DAY_OF_YEAR);
		int curWeek = presentCalendar.get(Calendar.DAY_OF_WEEK);
		// The same Calendar is reused, so today's fields must be read before this line moves it to
		// the target time.
		presentCalendar.setTimeInMillis(time);
		int week = presentCalendar.get(Calendar.DAY_OF_WEEK);
		int day = presentCalendar.get(Calendar.DAY_OF_YEAR);
		int hour = presentCalendar.get(Calendar.HOUR_OF_DAY);
		// Only the day-of-year is compared, so across a new year the difference can be negative or
		// large. For example, with today as day 1 and the time on day 365 of last year, delta is
		// -364, and the year check below replaces the label.
		int delta = curDay - day;
		String daytime = "";
		// Period by hour: 0-3, 4-8, 9-11, 12-17 and 18-23 each get their own prefix.
		if (hour < 4) {
			daytime = "凌晨";
		} else if (hour < 9) {
			daytime = "早上";
		} else if (hour < 12) {
			daytime = "上午";
		} else if (hour < 18) {
			daytime = "下午";
		} else {
			daytime = "晚上";
		}
		if (delta == 0) {
			datetitle = "";
		} else if (delta == 1) {
			datetitle = "昨天";
		} else {
			// Weekday names are used only for earlier days of the current Monday-based week.
			// Calendar counts 1 for Sunday up to 7 for Saturday, and Sunday is mapped to 8. On
			// Thursday (5) the limit is 4, so delta 2 or 3 gives Tuesday or Monday. On Sunday the
			// limit is 7, so delta 2 to 6 is allowed.
			if (delta > 1 && delta < (curWeek == 1 ? 8 : curWeek) - 1) {
				if (week == 2) {
					datetitle = "星期一";
				} else if (week == 3) {
					datetitle = "星期二";
				} else if (week == 4) {
					datetitle = "星期三";
				} else if (week == 5) {
					datetitle = "星期四";
				} else if (week == 6) {
					datetitle = "星期五";
				} else if (week == 7) {
					datetitle = "星期六";
				} else if (week == 1) {
					datetitle = "星期日";
				}
			} else {
				datetitle = sdf_M_d.format(new Date(time));
			}
		}
		// A different year replaces any label with the full-year date.
		if (curYear != presentCalendar.get(Calendar.YEAR)) {
			datetitle = sdf_yyyy_M_d.format(new Date(time));
		}
		if (withClock) {
			// The label is empty for today, so the result starts with a space, for example "
			// 下午14:30".
			return datetitle + " " + daytime + sdf.format(new Date(time));
		} else {
			// Without the clock, times from today give the period plus the time; other days give
			// only the label.
			if (delta == 0 && curYear == presentCalendar.get(Calendar.YEAR)) {
				return daytime + " " + sdf.format(new Date(time));
			} else {
				return datetitle;
			}
		}
	}

	/**
	 * True when the day-of-year and the year match today.
	 */
	public static boolean prettyTimes(long time) {
		if (time <= 0)
			return false;
		Calendar presentCalendar = Calendar.getInstance();
		int curYear = presentCalendar.get(Calendar.YEAR);
		int curDay = presentCalendar.get(Calendar.DAY_OF_YEAR);
		presentCalendar.setTimeInMillis(time);
		int day = presentCalendar.get(Calendar.DAY_OF_YEAR);
		int delta = curDay - day;
		return delta == 0 && curYear == presentCalendar.get(Calendar.YEAR);
	}

	/**
	 * 当天格式，其他天数格式
	 * @param time
	 * @param todayformat
	 * @param otherformat
	 *            比如 当天：xx:xx 两天前：MM/dd
	 */
	public static String prettyTime(long time, SimpleDateFormat todayformat,
			SimpleDateFormat otherformat) {
		String datetitle = "";
		if (time <= 0)
			return datetitle;
		Calendar presentCalendar = Calendar.getInstance();
		int curYear = presentCalendar.get(Calendar.YEAR);
		int curDay = presentCalendar.get(Calendar.DAY_OF_YEAR);
		presentCalendar.setTimeInMillis(time);
		int day = presentCalendar.get(Calendar.DAY_OF_YEAR);
		int delta = curDay - day;
		// "Today" means the same year and the same day-of-year. Anything else, future days
		// included, uses otherformat.
		if (delta == 0 && curYear == presentCalendar.get(Calendar.YEAR))
			datetitle = todayformat.format(new Date(time));
		else
			datetitle = otherformat.format(new Date(time));
		return datetitle;
	}

	/**
	 * 历史格式
	 */
	public static String prettyDeltaTime(long time) {
		if (time <= 0)
			return "";
		long delta = System.currentTimeMillis() - time;
		Calendar presentCalendar = Calendar.getInstance();
		int curYear = presentCalendar.get(Calendar.YEAR);
		int curDay = presentCalendar.get(Calendar.DAY_OF_YEAR);
		presentCalendar.setTimeInMillis(time);
		int day = presentCalendar.get(Calendar.DAY_OF_YEAR);
		int dayDelta = curDay - day;
		// Future timestamps show HH:mm whatever their year.
		if (delta < 0) {
			if (curYear == presentCalendar.get(Calendar.YEAR)) {
				return sdf_HH_mm.format(new Date(time));
			} else {
				return sdf_HH_mm.format(new Date(time));
			}
		} else {
			if (delta < DELTA_ONEMINUTE) {
				return sdf_HH_mm.format(new Date(time));
			} else if (delta < DELTA_ONEHOUR) {
				return sdf_HH_mm.format(new Date(time));
			} else if (delta < DELTA_ONEDAY) {
				// Within 24 hours, the date replaces the clock only after more than 12 hours and
				// on the previous calendar day. At 09:00, a time from 20:00 yesterday (13 h ago)
				// shows M月d日, while 23:00 yesterday (10 h ago) shows 23:00.
				if (delta > DELTA_ONEHOUR * 12 && dayDelta == 1)
					return sdf_M_d.format(new Date(time));
				return sdf_HH_mm.format(new Date(time));
			} else {
				if (curYear == presentCalendar.get(Calendar.YEAR)) {
					return sdf_M_d.format(new Date(time));
				} else {
					return sdf_M_d.format(new Date(time));
				}
			}
		}

	}

	/**
	 * 竞拍时间
	 * 
	 * @param time
	 * @param withTime
	 *            时间中是否包含具体的小时
	 */
	public static String prettyBiderTime(long time, boolean withTime) {
		Calendar presentCalendar = Calendar.getInstance();
		int curYear = presentCalendar.get(Calendar.YEAR);
		presentCalendar.setTimeInMillis(time);
		// In the same year the result is month/day, with HH:mm if withTime is set. In another year
		// it is the four-digit year with time, or the two-digit year without it.
		if (curYear == presentCalendar.get(Calendar.YEAR)) {
			if (withTime)
				return sdf_M_d_HH_mm.format(new Date(time));
			else
				return sdf_M_d.format(new Date(time));
		} else {
			if (withTime)
				return sdf_yyyy_M_d_HH_mm.format(new Date(time));
			else
				return sdf_yy_M_d.format(new Date(time));
		}
	}

	public static String format(long time, SimpleDateFormat sdf) {
		return sdf.format(new Date(time));
	}

	public static void setDelta(long _delta) {
		delta = _delta;
	}

	public static String formatDate_yyyy_MM_dd(long time) {
		return sdf2_yyyy_MM_dd.format(new Date(time));
	}

	/**
	 * 获取日历中的时间戳。包括本周，上周，本月，上月
	 * 
	 * @param swhich
	 *            0 开始 1 结束
	 * @param type
	 *            本周，上周，本月，上月
	 */

	public static long getSpecifiedTime(int swhich, String type) {
		Calendar c = Calendar.getInstance();
		// This starts from the adjusted "now", so the setDelta offset shifts every bound.
		c.setTimeInMillis(DateTimeUtil.currentTimeMillis());

		// The month is captured before any field changes, for the January case below.
		int mM = c.get(Calendar.MONTH);

		if (swhich == 0) {
			// 开始
			// 置为0
			c.set(Calendar.HOUR_OF_DAY, 00);

			c.set(Calendar.MINUTE, 00);

			c.set(Calendar.SECOND, 00);

			c.set(Calendar.MILLISECOND, 00);

			// Unknown type strings fall through and end at the return 0 at the bottom.
			if ("默认自定义时间".equals(type)) {
				return c.getTimeInMillis();
			}

			if ("本周".equals(type)) {
				// This gives 0 for Sunday through 6 for Saturday. The next line turns it into days
				// since Monday: Wednesday is 4-1=3, then 2, so the calendar goes back two days to
				// Monday 00:00.
				int d = c.get(Calendar.DAY_OF_WEEK) - 1; // 算出周几
				d = d == 0 ? 6 : d - 1;
				c.add(Calendar.DATE, -d);
				return c.getTimeInMillis();
			} else if ("上周".equals(type)) {
				int d = c.get(Calendar.DAY_OF_WEEK) - 1; // 算出周几
				// Last week's Monday is seven more days back; Sunday maps to 13.
				d = d == 0 ? 13 : d + 7 - 1;
				c.add(Calendar.DATE, -d);
				return c.getTimeInMillis();

			} else if ("本月".equals(type)) {
				c.set(Calendar.DAY_OF_MONTH, 1);
				return c.getTimeInMillis();

			} else if ("上月".equals(type)) {
				// January rolls back the year and sets December; other months step back by one.
				if (mM == 0) {
					c.add(Calendar.YEAR, -1);
					c.set(Calendar.MONTH, 11);
				} else
					c.add(Calendar.MONTH, -1); // 上月

				c.set(Calendar.DAY_OF_MONTH, 1); // 置为1号

				return c.getTimeInMillis();
			}

		} else if (swhich == 1) {

			// 结束
			c.set(Calendar.HOUR_OF_DAY, 00);

			c.set(Calendar.MINUTE, 00);

			c.set(Calendar.SECOND, 00);

			c.set(Calendar.MILLISECOND, 00);
			if ("默认自定义时间".equals(type)) {

				// The next midnight minus 1 ms gives 23:59:59.999 today.
				c.add(Calendar.DATE, 1);

				return c.getTimeInMillis() - 1;
			}

			if ("本周".equals(type)) {
				// The current periods end at the adjusted "now", not at the period's end.
				return DateTimeUtil.currentTimeMillis();

			} else if ("上周".equals(type)) {
				int d = c.get(Calendar.DAY_OF_WEEK) - 1; // 算出周几
				d = d == 0 ? 6 : d - 1;
				c.add(Calendar.DATE, -d);

				// Last week ends 1 ms before this week's Monday midnight, which is found the same
				// way as the start case.
				return c.getTimeInMillis() - 1;
			} else if ("本月".equals(type)) {
				return DateTimeUtil.currentTimeMillis();

			} else if ("上月".equals(type)) {
				c.set(Calendar.DAY_OF_MONTH, 1);
				// Last month ends 1 ms before the first of this month at 00:00.
				return c.getTimeInMillis() - 1;

			}
		}

		// Any other swhich value or type gives 0.
		return 0;
	}

	/**
	 * 两个时间戳转换为天数
	 */
	public static long getRemainTime(Long strt_date, Long end_date) {
		// 都不要不要具体时间
		// 置为0
		Calendar c = Calendar.getInstance();

		// Null arguments throw NullPointerException on unboxing. Both dates are cut to local
		// midnight, so only calendar days count.
		c.setTimeInMillis(strt_date);

		c.set(Calendar.HOUR_OF_DAY, 00);

		c.set(Calendar.MINUTE, 00);

		c.set(Calendar.SECOND, 00);

		c.set(Calendar.MILLISECOND, 00);

		strt_date = c.getTimeInMillis();

		c.setTimeInMillis(end_date);

		c.set(Calendar.HOUR_OF_DAY, 00);

		c.set(Calendar.MINUTE, 00);

		c.set(Calendar.SECOND, 00);

		c.set(Calendar.MILLISECOND, 00);

		end_date = c.getTimeInMillis();

		Long delt = end_date - strt_date;

		// A positive gap of up to 365 days counts both ends: Jan 1 to Jan 3 is 2 days, so it
		// returns 3. Longer gaps return whole years, and the same day or a reversed order returns
		// 0.
		if (delt > 0) {
			if (delt >= 0 && delt <= DELTA_ONEDAY * 365)
				return delt / DELTA_ONEDAY + 1;
			else
				return delt / DELTA_ONEDAY / 365;
		} else {
			return 0;

		}

	}

	/**
	 * 获取当前时间是几时
	 */
	public static int getCurrentHour() {
		long currentTime = DateTimeUtil.currentTimeMillis();
		Calendar cc = Calendar.getInstance();
		cc.setTimeInMillis(currentTime);

		// 获取小时 24时间 0~23
		int hh = cc.get(Calendar.HOUR_OF_DAY);

		return hh;

	}

	/**
	 * 倒计时
	 * 
	 */
	public static String getCountDownTime(long endTimeStamp) {

		// The remaining time is measured against the device clock, without the delta offset.
		long l = endTimeStamp - System.currentTimeMillis();
		if (l < 0) {

			return "00分00秒";

		} else if (l > 60 * 60 * 1000) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("mm分ss秒");
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date = new Date(l);
			// Hours come from division and can exceed 23. Minutes and seconds are formatted as a
			// UTC date, so there is no offset: 3,725,000 ms gives "01时02分05秒".
			return String.format("%02d时", l / DELTA_ONEHOUR) + dateFormat.format(date);
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat("mm分ss秒");
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date = new Date(l);
			return dateFormat.format(date);
		}

	}

	
	public static boolean isZeroTime() {

		// This is true only within the first second after midnight of the adjusted time.
		long currentTime = DateTimeUtil.currentTimeMillis();
		Calendar cc = Calendar.getInstance();
		cc.setTimeInMillis(currentTime);

		// 获取小时 24时间 0~23
		int hh = cc.get(Calendar.HOUR_OF_DAY);

		// 获取分钟数
		int mm = cc.get(Calendar.MINUTE);

		// 获取秒数
		int ss = cc.get(Calendar.SECOND);

		if (hh == 0 && mm == 0 && ss == 0)
			return true;
		else
			return false;

	}
	
	    //时间戳转换为yy-MM-dd 或 yyyy-MM-dd
		public static String getDateSubstr(long ti) {
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
			// The input is in seconds and is scaled to milliseconds; the helpers below do the
			// same.
			return sdf.format(new Date(ti * 1000));
		}
		
		public static String getDateSubst(long ti) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(new Date(ti * 1000));
		}
		
		public static String getDateSubstrs(long ti) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			return sdf.format(new Date(ti * 1000));
		}
		public static String getDateSubstrss(long ti) {
			SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
			SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE");
			return sdf.format(new Date(ti * 1000))+"  "+sdf2.format(new Date(ti * 1000));
		}

		public static Long getTime() {
			Long currentTime = 0l;
			try {
				// Whole seconds of the device clock, the unit that the getDateSubst helpers
				// expect.
				currentTime = System.currentTimeMillis()/1000;
				return currentTime;
			}catch (Exception e){
				e.printStackTrace();
			}
			return currentTime;
		}


}
