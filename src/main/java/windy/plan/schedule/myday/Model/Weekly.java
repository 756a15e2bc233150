/*
 * Weekly is Work that repeats on one weekday at a time of day. Add stores it and schedules its
 * alarm, and Edit removes the old record and alarm, then adds it again.
 */
package windy.plan.schedule.myday.Model;

import android.content.Context;

import windy.plan.schedule.myday.Alarm.AlarmMake;
import windy.plan.schedule.myday.DB.DataManager;

public class Weekly extends Work {
    /**
     * Passed to Util.weekday for display, where 1 through 6 have their own labels and any other
     * value gets the last label.
     */
    public int weekday;
    public DayTime time;

    public static void Add(Weekly weekly, Context context) {
        AlarmMake.makeAlarm(DataManager.Add(weekly), weekly, context);
    }

    public static void Edit(Weekly theWeekly, Context context) {
        DataManager.Remove(theWeekly);
        AlarmMake.removeAlarm(theWeekly, context);
        Add(theWeekly, context);
    }
}
