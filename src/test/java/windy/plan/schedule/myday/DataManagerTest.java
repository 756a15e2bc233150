/*
 * Works on DataManager directly, with no activity involved: the order of each list, the day filter
 * of the today list, and how each kind of item is stored and read back. Items are built by the
 * routine, weekly and task helpers, which give each one the content "<title> note". The today test
 * changes the default zone and puts it back in a finally block, so later tests see the original
 * zone.
 */
package windy.plan.schedule.myday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static windy.plan.schedule.myday.TestSupport.*;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import windy.plan.schedule.myday.DB.DataManager;
import windy.plan.schedule.myday.Model.Routine;
import windy.plan.schedule.myday.Model.Task;
import windy.plan.schedule.myday.Model.Weekly;
import windy.plan.schedule.myday.Model.Work;
import windy.plan.schedule.myday.Util.Util;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    static List<String> titles(List<Work> works) {
        List<String> titles = new ArrayList<>();
        for (Work work : works)
            titles.add(work.title);
        return titles;
    }

    /** Local time on today's date plus days, in the default zone. */
    static long today(int days, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void eachListHoldsItsKindInTimeOrder() {
        DataManager.Add(routine("Evening", 18, 0));
        DataManager.Add(routine("Morning", 9, 0));
        DataManager.Add(weekly("Sat", 7, 8, 0));
        DataManager.Add(weekly("MonLate", 2, 20, 0));
        DataManager.Add(weekly("MonEarly", 2, 6, 0));
        DataManager.Add(task("Later", 1900000000000L));
        DataManager.Add(task("Sooner", 1800000000000L));

        assertEquals(Arrays.asList("Morning", "Evening"), titles(DataManager.getRoutineList()));
        assertEquals(Arrays.asList("MonEarly", "MonLate", "Sat"), titles(DataManager.getWeeklyList()));
        assertEquals(Arrays.asList("Sooner", "Later"), titles(DataManager.getTaskList()));
    }

    @Test
    public void todayMergesRoutinesWithTodaysTasksAndWeekliesByTimeOfDay() {
        // The day that GET_THIS_DAY_TASK counts runs from 17:00 UTC, midnight at UTC+7.
        TimeZone old = use(TimeZone.getTimeZone("GMT+07:00"));
        try {
            // The expected list holds both routines, the tasks from 00:00 to 23:59 of today, and
            // the weeklies on the current weekday, all merged by time of day. The tasks at 23:59
            // yesterday and 00:00 tomorrow fall outside the day. weekday % 7 + 1 is the next
            // weekday, wrapping 7 to 1.
            int weekday = Util.currentWeekday();
            DataManager.Add(routine("R09", 9, 0));
            DataManager.Add(routine("R18", 18, 0));
            DataManager.Add(task("T12", today(0, 12, 0)));
            DataManager.Add(task("T0000", today(0, 0, 0)));
            DataManager.Add(task("T2359", today(0, 23, 59)));
            DataManager.Add(task("Yesterday", today(-1, 23, 59)));
            DataManager.Add(task("Tomorrow", today(1, 0, 0)));
            DataManager.Add(weekly("W0700", weekday, 7, 0));
            DataManager.Add(weekly("W1230", weekday, 12, 30));
            DataManager.Add(weekly("W0500", weekday, 5, 0));
            DataManager.Add(weekly("OtherDay", weekday % 7 + 1, 10, 0));

            assertEquals(Arrays.asList("T0000", "W0500", "W0700", "R09", "T12", "W1230", "R18", "T2359"),
                    titles(DataManager.getToDayWorkList()));
        } finally {
            TimeZone.setDefault(old);
        }
    }

    @Test
    public void itemsAreStoredInTheirTimeFormatsAndReadBackByIdAsTheirKind() {
        long routineId = DataManager.Add(routine("Run", 9, 5));
        long weeklyId = DataManager.Add(weekly("Gym", 7, 18, 30));
        long taskId = DataManager.Add(task("Trip", 1800000000000L));

        Cursor c = DataManager.db.rawQuery("SELECT type, time, isActive FROM DB ORDER BY id", null);
        List<String> stored = new ArrayList<>();
        while (c.moveToNext())
            stored.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        c.close();
        assertEquals(Arrays.asList("R 090500 1", "W 7183000 1", "T 1800000000000 1"), stored);

        Routine routine = (Routine) DataManager.getWorkById(String.valueOf(routineId));
        assertEquals("Run", routine.title);
        assertEquals("090500", routine.time.toString());
        Weekly weekly = (Weekly) DataManager.getWorkById(String.valueOf(weeklyId));
        assertEquals(7, weekly.weekday);
        assertEquals("183000", weekly.time.toString());
        assertEquals(1800000000000L, ((Task) DataManager.getWorkById(String.valueOf(taskId))).time);
        assertTrue(routine.active);

        // An unknown id gives null on lookup, and Remove reports false when nothing was deleted.
        assertNull(DataManager.getWorkById("99"));
        Work missing = new Work();
        missing.id = "99";
        assertFalse(DataManager.Remove(missing));
    }
}
