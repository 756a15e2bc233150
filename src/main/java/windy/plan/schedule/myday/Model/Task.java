/*
 * Task is Work fixed to one absolute epoch stamp. It splits that stamp into date and clock fields
 * and, like Routine and Weekly, is stored and given an alarm through DataManager and AlarmMake.
 */
package windy.plan.schedule.myday.Model;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import windy.plan.schedule.myday.Alarm.AlarmMake;
import windy.plan.schedule.myday.DB.DataManager;

public class Task extends Work {
    public long time;

    public TaskTime getTime() {
        TaskTime taskTime = new TaskTime();
        // Fields are cut from fixed positions of the default-time-zone text. Month text "03"
        // becomes 2 because TaskTime keeps months zero-based, and seconds are dropped.
        String myTimeString = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(time));

        int day = Integer.parseInt(myTimeString.substring(0,2));
        int month = Integer.parseInt(myTimeString.substring(3,5)) - 1;
        int year = Integer.parseInt(myTimeString.substring(6, 10));
        int hour = Integer.parseInt(myTimeString.substring(11,13));
        int minute = Integer.parseInt(myTimeString.substring(14,16));

        taskTime.day = day;
        taskTime.month = month;
        taskTime.year = year;
        taskTime.hour = hour;
        taskTime.minute = minute;
        return  taskTime;
    }

    public static void Add(Task task, Context context) {
        AlarmMake.makeAlarm(DataManager.Add(task), task, context);
    }

    public static void Edit(Task theTask, Context context) {
        // Removal of the stored record and its alarm precedes Add, so the edited task is stored
        // and scheduled afresh.
        DataManager.Remove(theTask);
        AlarmMake.removeAlarm(theTask, context);
        Add(theTask, context);
    }
}
