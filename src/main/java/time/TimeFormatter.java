package time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One point in time and its text. Made from now, from epoch milliseconds, or from a text in the
 * server's form "yyyy-MM-dd HH:mm:ss" (or in a given pattern; a text of digits is epoch
 * milliseconds). format() gives the friendly form the feeds show: 刚刚 within a minute, N分钟前
 * within an hour, N小时前 within a day, 昨天 HH:mm for yesterday, MM-dd HH:mm this year, else
 * yyyy-MM-dd. A text that cannot be read has no date: format() gives the text back as it is.
 */
public class TimeFormatter {
    public static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;

    private Date date;
    private final String text;

    public TimeFormatter() {
        this(System.currentTimeMillis());
    }

    public TimeFormatter(long millis) {
        this.date = new Date(millis);
        this.text = null;
    }

    public TimeFormatter(String time) {
        this(time, SERVER_PATTERN);
    }

    public TimeFormatter(String time, String pattern) {
        this.text = time;
        this.date = parse(time, pattern);
    }

    private static Date parse(String time, String pattern) {
        if (time == null || time.trim().isEmpty()) {
            return null;
        }
        String value = time.trim();
        if (value.matches("\\d{10,}")) {
            return new Date(Long.parseLong(value));
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The year, month (1-12) and day of the month of the date. */
    public int getYear() {
        return calendar().get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar().get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return calendar().get(Calendar.DAY_OF_MONTH);
    }

    public void setYear(int year) {
        set(Calendar.YEAR, year);
    }

    /** month is 1-12; a day past the new month's end becomes its last day. */
    public void setMonth(int month) {
        set(Calendar.MONTH, month - 1);
    }

    public void setDay(int day) {
        set(Calendar.DAY_OF_MONTH, day);
    }

    /** The weekday's name, 周一 to 周日. */
    public String getDayOfWeek() {
        return new SimpleDateFormat("EEEE", Locale.CHINA).format(calendar().getTime()).replace("星期", "周");
    }

    /** Moves the date by the given number of days; negative goes back. */
    public void addDays(int days) {
        Calendar calendar = calendar();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        date = calendar.getTime();
    }

    /** A count of seconds as HH:mm:ss, for example 3725 gives 01:02:05. */
    public static String formatSeconds(long seconds) {
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private Calendar calendar() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(date == null ? new Date() : date);
        return calendar;
    }

    private void set(int field, int value) {
        Calendar calendar = calendar();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(field, value);
        if (field != Calendar.DAY_OF_MONTH) {
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        date = calendar.getTime();
    }

    /** The date, or null when the text could not be read. */
    public Date getDate() {
        return date;
    }

    public String format(String pattern) {
        if (date == null) {
            return text == null ? "" : text;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public String format() {
        if (date == null) {
            return text == null ? "" : text;
        }
        long now = System.currentTimeMillis();
        long ago = now - date.getTime();
        if (ago < MINUTE) {
            return "刚刚";
        }
        if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        }
        if (ago < 24 * HOUR) {
            return ago / HOUR + "小时前";
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        if (day.equals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(now - 24 * HOUR)))) {
            return "昨天 " + format("HH:mm");
        }
        if (day.substring(0, 4).equals(new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date(now)))) {
            return format("MM-dd HH:mm");
        }
        return day;
    }

    /** The compact form: the date alone, yyyy-MM-dd. */
    public String formatCompact() {
        return format("yyyy-MM-dd");
    }
}
