/*
 * TaskTime is the broken-down date and clock of a Task stamp, with a zero-based month and no
 * seconds.
 */
package windy.plan.schedule.myday.Model;

import android.content.Context;

import windy.plan.schedule.myday.Util.Util;

public class TaskTime {
    public int day, month, year;
    public int hour, minute;

    // month is zero-based, listDateString expects one-based
    public String dateString(Context mContext) {
        return Util.listDateString(day, month + 1, year, mContext);
    }
}
