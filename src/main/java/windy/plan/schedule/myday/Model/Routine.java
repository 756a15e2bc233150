/*
 * Routine is Work tied to a time of day. Add stores it through DataManager and passes the store's
 * return value to AlarmMake, and Edit replaces a stored routine.
 */
package windy.plan.schedule.myday.Model;

import android.content.Context;

import windy.plan.schedule.myday.Alarm.AlarmMake;
import windy.plan.schedule.myday.DB.DataManager;

public class Routine extends Work {
    public DayTime time;

    public static void Add(Routine routine, Context context) {
        AlarmMake.makeAlarm(DataManager.Add(routine), routine, context);
    }

    public static void Edit(Routine theRoutine, Context context) {
        // The old record and alarm are removed before Add stores and schedules the routine again.
        DataManager.Remove(theRoutine);
        AlarmMake.removeAlarm(theRoutine, context);
        Add(theRoutine, context);
    }

}
