package windy.plan.schedule.myday;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import windy.plan.schedule.myday.Model.DayTime;
import windy.plan.schedule.myday.Model.Routine;
import windy.plan.schedule.myday.Model.Task;
import windy.plan.schedule.myday.Model.Weekly;

/** Shared steps of the tests: items as the screens build them, alarms, list rows, time. */
final class TestSupport {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper run the screens' animations to their last frame. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static DayTime at(int hour, int minute) {
        DayTime time = new DayTime();
        time.hour = hour;
        time.minute = minute;
        return time;
    }

    static Routine routine(String title, int hour, int minute) {
        Routine routine = new Routine();
        routine.title = title;
        routine.content = title + " note";
        routine.time = at(hour, minute);
        routine.active = true;
        return routine;
    }

    static Weekly weekly(String title, int weekday, int hour, int minute) {
        Weekly weekly = new Weekly();
        weekly.title = title;
        weekly.content = title + " note";
        weekly.weekday = weekday;
        weekly.time = at(hour, minute);
        weekly.active = true;
        return weekly;
    }

    static Task task(String title, long time) {
        Task task = new Task();
        task.title = title;
        task.content = title + " note";
        task.time = time;
        task.active = true;
        return task;
    }

    static List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The alarm set for a stored id (its request code), or null. */
    static ScheduledAlarm alarmFor(long id) {
        for (ScheduledAlarm alarm : alarms())
            if (shadowOf(alarm.operation).getRequestCode() == (int) id)
                return alarm;
        return null;
    }

    /** Each row of the list as the adapter draws it: "title | content | time". */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.task_title) + " | " + text(row, R.id.task_content) + " | "
                    + text(row, R.id.task_time));
        }
        return rows;
    }

    static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Sets a whole-hour zone whose local time is now between 11:30 and 12:30, so that times a few
     * minutes or hours away stay on today's date. Returns the zone to restore.
     */
    static TimeZone useNoonZone() {
        long minutes = System.currentTimeMillis() / 60000 % 1440;
        long hours = Math.round((720 - minutes) / 60.0);
        return use(TimeZone.getTimeZone(String.format("GMT%+03d:00", hours)));
    }

    static TimeZone use(TimeZone zone) {
        TimeZone old = TimeZone.getDefault();
        TimeZone.setDefault(zone);
        return old;
    }
}
