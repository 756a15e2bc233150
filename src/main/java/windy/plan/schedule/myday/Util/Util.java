/*
 * Static helpers shared by models and views: preference keys, API-level and screen queries, and
 * text for times, dates and weekdays. Whether time text is 12- or 24-hour follows the
 * KEY_SHOW_TIME value in the PREFER preferences file. Whether date text is English or not follows
 * the language string resource.
 */
package windy.plan.schedule.myday.Util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import windy.plan.schedule.myday.Model.Task;
import windy.plan.schedule.myday.Model.TaskTime;
import windy.plan.schedule.myday.R;

public class Util {

    public final static String PREFER = "MyDayPre1212121";

    /**
     * These keys are read from the PREFER shared-preferences file. KEY_SHOW_TIME drives
     * showTimeString, and KEY_LANGUAGE is read by TaskAdapter.
     */
    public final static String KEY_SHOW_TIME = "show_time", KEY_VIBRATION = "vibration", KEY_SOUND = "sound",
            KEY_LANGUAGE = "language", KEY_SOUND_TYPE = "sound_type";
    public final static String policy = "https://myday-policy.example/policy";

    public final static int SUMMARY = 0;
    public final static int ROUTINE = 1;
    public final static int TASK = 2;
    public final static int WEEKLY = 3;

    public static boolean API(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    public static long thisTime() {
        return System.currentTimeMillis();
    }

    public static int currentWeekday() {
        // Uses Calendar numbering, so Sunday is 1 and Saturday is 7, matching the cases in
        // weekday.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    public static int dpToPx(int dp, Context mContext) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Scales by screen density and rounds. For example, 40 dp at density 2.75 is 110 px.
        float pixelValue = dp * metrics.density;
        return Math.round(pixelValue);
    }

    public static String timeString(int hour, int minute) {
        String timeText = "";
        // Single digits get a leading zero, so (9, 5) becomes "09:05", always five characters for
        // hours and minutes under 100.
        timeText += hour >= 10 ? hour + "" : "0" + hour;
        timeText += ":";
        timeText += minute >= 10 ? minute + "" : "0" + minute;
        return timeText;
    }

    public static String showTimeString(int hour, int minute, Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(PREFER, Context.MODE_PRIVATE);
        // A missing value or "0" selects 12-hour text, and any other value returns plain 24-hour
        // text.
        if (preferences.getString(KEY_SHOW_TIME, "0").equalsIgnoreCase("0")){
            String pm, am, pmAm;
            am = mContext.getResources().getString(R.string.am);
            pm = mContext.getResources().getString(R.string.pm);

            // Hour 0 shows as 12 am, 12 as 12 pm and 13 as 1 pm. The appended space and suffix
            // make this text longer than five characters, which TaskAdapter uses to tell the two
            // formats apart.
            int hourShow = hour > 12 ? hour - 12 : (hour == 0 ? 12 : hour);
            pmAm = hour > 11 && hour < 24 ? pm : am;
            return timeString(hourShow, minute) + " " + pmAm;
        }
        return timeString(hour, minute);
    }

    /**
     * Day and month are padded to two digits. The month is used as given, so callers pass it
     * one-based.
     */
    public static String dayString(int day, int month, int year) {
        String dayText = "";
        dayText += day >= 10 ? day + "" : "0" + day;
        dayText += "/";
        dayText += month >= 10 ? month + "" : "0" + month;
        dayText += "/" + year;
        return  dayText;
    }

    public static TaskTime getTaskTime(long time) {
        // Wraps the stamp in an unsaved Task only to reuse its field splitting, so the month comes
        // back zero-based.
        Task task = new Task();
        task.time = time;
        return  task.getTime();
    }

    public static String weekday(int weekday, Context mContext) {
        // Values 1 through 6 map to their own resources, and 7 or any other value falls to
        // R.string.t7.
        switch (weekday) {
            case 1:
                return mContext.getResources().getString(R.string.cn);
            case 2:
                return mContext.getResources().getString(R.string.t2);
            case 3:
                return mContext.getResources().getString(R.string.t3);
            case 4:
                return mContext.getResources().getString(R.string.t4);
            case 5:
                return mContext.getResources().getString(R.string.t5);
            case 6:
                return mContext.getResources().getString(R.string.t6);
            default:
                return mContext.getResources().getString(R.string.t7);
        }
    }

    public static String addWorkDateString(int day, int month, int year, Context mContext) {
        // The language comes from a string resource, not from KEY_LANGUAGE. The month must be 1 to
        // 12 for the EN_MONTH lookup; for example, day 14 and month 3 give "Mar 14, " followed by
        // the year.
        String lang = mContext.getResources().getString(R.string.language);
        if (lang.equals("en"))
            return EN_MONTH[month - 1] + " " + day + ", " + year;
        // The other language puts a fixed word between the unpadded day and month.
        return day + " Tháng " + month + " " + year;
    }

    public static String listDateString(int day, int month, int year, Context mContext) {
        // Follows the same rules as addWorkDateString, and only the non-English form differs.
        String lang = mContext.getResources().getString(R.string.language);
        if (lang.equals("en"))
            return EN_MONTH[month - 1] + " " + day + ", " + year;
        // Non-English text reads, for example, "14 / 3 / " followed by the year, without padding.
        return day + " / " + month + " / " + year;
    }

    private static final String[] EN_MONTH = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
            "Sep", "Oct", "Nov", "Dec"};

    private static final String[] EN_WEEKDAY = {"", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
            "Friday", "Saturday"};

    public static int SCREEN_WIDTH (Context context) {
        // The context must be an Activity for the cast to its window manager.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int SCREEN_HEIGHT (Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static long time_stamp_for(int hour, int minute, int day, int month, int year) {
        SimpleDateFormat myDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // The text is read as local time with seconds zero, and if parsing fails the result stays
        // 0.
        String myDateString = dayString(day, month, year) + " " + timeString(hour, minute) + ":00";
        long timeStamp = 0;
        try {
            timeStamp = myDateFormat.parse(myDateString).getTime();
        } catch (Exception e) {
        }
        return timeStamp;
    }
}
