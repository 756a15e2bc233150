/*
 * Holds the SQL text for the single DB table and builds the per-day and from-time queries that
 * DataManager runs. Every column except id is text, so every query compares and orders through
 * CAST(time as INTEGER).
 */
package windy.plan.schedule.myday.DB;

import android.text.format.DateUtils;

import java.util.Date;

import windy.plan.schedule.myday.Util.Util;

//SQLite 전용 기능 담당
//ContentProvider 사용 안함

public class SQLiteCommand {
    /**
     * id autoincrements and is the row id that insert returns; type holds T, R or W.
     */
    public final static String CREATE_DATABASE = "CREATE TABLE IF NOT EXISTS DB(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "title VARCHAR, content NVARCHAR,type VARCHAR, time NVARCHAR, isActive VARCHAR);";
    public final static String GET_ALL_TASK = "SELECT * FROM DB WHERE type = 'T' ORDER BY CAST(time as INTEGER)";
    public final static String GET_ALL_ROUTINE = "SELECT * FROM DB WHERE type = 'R' ORDER BY CAST(time as INTEGER)";
    public final static String GET_ALL_WEEKLY = "SELECT * FROM DB WHERE type = 'W' ORDER BY CAST(time as INTEGER)";

    public static String GET_THIS_DAY_TASK(Date date)
    {
        long date_s = date.getTime();
        // Day boundary is UTC midnight shifted back by 7 hours
        long date_s_day = (date_s / DateUtils.DAY_IN_MILLIS) * DateUtils.DAY_IN_MILLIS - DateUtils.HOUR_IN_MILLIS * 7;
        // The window covers one full day, with its end inclusive.
        long date_e_day = date_s_day + DateUtils.DAY_IN_MILLIS - 1;

        // If the window ends before the given instant, it moves one day ahead so that it contains
        // the instant: an instant 20 h after UTC midnight D first gives D−7h to D+17h−1, which
        // ends too early, so it becomes D+17h to D+41h−1.
        if (date_e_day < date_s) {
            date_s_day += DateUtils.DAY_IN_MILLIS;
            date_e_day += DateUtils.DAY_IN_MILLIS;
        }
        return "SELECT * FROM DB WHERE type = 'T' AND " +
                "CAST(time as INTEGER) >= " + date_s_day + " AND CAST(time as INTEGER) <= " + date_e_day +
                " ORDER BY CAST(time as INTEGER)";
    }
    public static String GET_TASK_FROM_TIME(long time)
    {
        // Returns tasks at or after time, with no ordering.
        return "SELECT * FROM DB WHERE type = 'T' AND CAST(time as INTEGER) >= " + time;
    }
    public static String GET_THIS_DAY_WEEKLY(Date date)
    {
        // The date argument is not read; the weekday comes from Util.currentWeekday().
        int day = Util.currentWeekday();
        // Prefix match on the leading weekday digit, in time-of-day order for the forward merge.
        return "SELECT * FROM DB WHERE type = 'W' AND time LIKE '" + day + "%' ORDER BY CAST(time as INTEGER)";
    }


}
