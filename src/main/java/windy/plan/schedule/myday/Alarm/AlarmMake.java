/*
 * Schedules and cancels AlarmManager broadcasts to TaskAlarmReceiver for the three Work kinds.
 * makeAlarm packs the id, title, content, a one-letter type and the time into an Intent and wraps
 * it in a PendingIntent whose request code is the id cast to int. It then picks the scheduling
 * call by kind: a daily repeat for Routine, a one-shot exact alarm for Task, and a weekly repeat
 * for Weekly whose start comes from firstWeeklyAlarmTime. removeAlarm rebuilds a PendingIntent
 * with the same request code and target so AlarmManager can match and cancel it.
 */
package windy.plan.schedule.myday.Alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateUtils;

import windy.plan.schedule.myday.Model.Routine;
import windy.plan.schedule.myday.Model.Task;
import windy.plan.schedule.myday.Model.Weekly;
import windy.plan.schedule.myday.Model.Work;
import windy.plan.schedule.myday.Util.Util;

public class AlarmMake
{

    public static void makeAlarm(long id, Work w, Context context)
    {
        //TODO Broadcasting을 준비하는 부분

        Intent intent = new Intent(context, TaskAlarmReceiver.class);
        intent.putExtra("id", id);
        intent.putExtra("title", w.title);
        intent.putExtra("content", w.content);

        // Lets the scheduling step below pick the Routine branch without a second instanceof; Task
        // and Weekly are told apart by instanceof again there.
        boolean is_routine = false;
        if (w instanceof Routine)
        {
            is_routine = true;
            intent.putExtra("type", "R");
            Routine r = (Routine) w;
            intent.putExtra("time", r.time.toString());
        } else if (w instanceof Task)
        {
            intent.putExtra("type", "T");
            Task t = (Task) w;
            intent.putExtra("time", t.time);
        } else
        {
            // Any Work that is neither Routine nor Task is cast to Weekly, so callers must pass
            // one of the three kinds.
            intent.putExtra("type", "W");
            Weekly weekly = (Weekly) w;
            intent.putExtra("time", weekly.time.toString());
        }

        // FLAG_UPDATE_CURRENT makes a second call for the same id reuse the existing PendingIntent
        // with these new extras, so scheduling again replaces the earlier alarm instead of adding
        // one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //TODO Broadcasting을 예약하는 부분

        if (is_routine)
        {
            long firstAlarmTime = ((Routine) w).time.toDate();
            // A start more than three minutes (180000 ms) behind Util.thisTime() is pushed one day
            // ahead; a start less than three minutes behind is left as it is.
            if (firstAlarmTime < Util.thisTime() - 3 * 60 * 1000)
            {
                firstAlarmTime += DateUtils.DAY_IN_MILLIS;
            }
            // Inexact repeating lets the system batch deliveries, so the daily alarm may fire
            // later than firstAlarmTime.
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstAlarmTime, AlarmManager.INTERVAL_DAY, pendingIntent);

        } else if (w instanceof Task)
        {
            long time = ((Task) w).time;
            // A task whose time has already passed gets no alarm.
            if (time > System.currentTimeMillis())
            {
                // setExactAndAllowWhileIdle also fires while the device is idle and exists from
                // API 23 (M), which is why Util.API guards the call.
                if (Util.API(Build.VERSION_CODES.M))
                {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                } else
                {
                    am.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
                }
            }

        } else
        {
            long firstAlarmTime = firstWeeklyAlarmTime((Weekly) w);
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstAlarmTime, DateUtils.WEEK_IN_MILLIS, pendingIntent);
        }
    }

    public static void removeAlarm(Work work, Context context)
    {
        Intent intent = new Intent(context, TaskAlarmReceiver.class);
        // Flags 0 and no extras: PendingIntent matching ignores extras, so the receiver class plus
        // the request code (the id string parsed and cast to int) find the alarm made by
        // makeAlarm.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, (int) Long.parseLong(work.id), intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pIntent);
    }

    /**
     * Starts from w.time.toDate() and adds whole days to reach w.weekday: with today 2 and weekday
     * 5 it adds 3 days; with today 5 and weekday 2 it adds 7 - (5 - 2) = 4 days; on the same
     * weekday it adds a week only when the time is more than three minutes past.
     */
    static long firstWeeklyAlarmTime(Weekly w)
    {
        long first_alarm = w.time.toDate();

        int today = Util.currentWeekday();
        if (today < w.weekday)
        {
            first_alarm = first_alarm + DateUtils.DAY_IN_MILLIS * (w.weekday - today);
        } else if (today == w.weekday)
        {
            if (first_alarm < Util.thisTime() - 3 * 60 * 1000)
            {
                first_alarm = first_alarm + DateUtils.WEEK_IN_MILLIS;
            }
        } else
        {
            first_alarm += DateUtils.DAY_IN_MILLIS * (7 - (today - w.weekday));
        }

        return first_alarm;
    }


    void create_alarm()
    {

    }
}
