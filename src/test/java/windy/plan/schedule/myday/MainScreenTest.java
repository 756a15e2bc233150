/*
 * Checks MainActivity's start-up and list screens. Items are stored with DataManager.Add, or with
 * the model Add methods when alarms matter, before the activity is built. The tests check tab
 * selection by title color, the rows each tab lists, and what a long press and delete take away.
 * Rows are read as "title | content | HH:mm", with a second line for the weekday or date where the
 * kind has one.
 */
package windy.plan.schedule.myday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static windy.plan.schedule.myday.TestSupport.*;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.AdView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import windy.plan.schedule.myday.DB.DataManager;
import windy.plan.schedule.myday.Model.Routine;
import windy.plan.schedule.myday.Util.Util;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The selected tab's title is drawn in white and every other title in light gray.
     */
    static final int[] TITLES = {R.id.summary_title, R.id.routine_title, R.id.weekly_title, R.id.task_title};

    static void assertSelected(MainActivity main, int selectedTitle) {
        for (int id : TITLES)
            assertEquals(id == selectedTitle ? Color.WHITE : Color.LTGRAY,
                    ((TextView) main.findViewById(id)).getCurrentTextColor());
    }

    @Test
    public void startRearmsStoredAlarmsAndOpensOnSummaryWithBanner() {
        long now = System.currentTimeMillis();
        DataManager.Add(routine("Run", 7, 30));
        DataManager.Add(weekly("Gym", 2, 18, 0));
        long future = DataManager.Add(task("Trip", now + 3600000));
        long past = DataManager.Add(task("Call", now - 3600000));

        app().onCreate();

        assertEquals(3, alarms().size());
        assertNotNull(alarmFor(future));
        assertNull(alarmFor(past));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSelected(main, R.id.summary_title);
        ViewGroup banner = main.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void eachTabShowsItsListWithTimesAsTheAdapterFormatsThem() {
        long now = System.currentTimeMillis();
        int today = Util.currentWeekday();
        DataManager.Add(routine("Run", 7, 30));
        DataManager.Add(weekly("Gym", today, 18, 0));
        DataManager.Add(weekly("Swim", today % 7 + 1, 9, 0));
        DataManager.Add(task("Call", now));
        long trip = Util.time_stamp_for(8, 5, 3, 2, 2030);
        DataManager.Add(task("Trip", trip));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getTaskTime gives a zero-based month, hence the +1 before listDateString.
        String callTime = Util.timeString(Util.getTaskTime(now).hour, Util.getTaskTime(now).minute);

        // The summary is today's list: the routine, today's weekly and the task due now. The
        // next-day weekly and the 2030 task are left out.
        List<String> summary = rows((ListView) main.findViewById(R.id.taskList));
        assertEquals(3, summary.size());
        assertTrue(summary.contains("Run | Run note | 07:30"));
        assertTrue(summary.contains("Gym | Gym note | 18:00\n" + Util.weekday(today, main)));
        assertTrue(summary.contains("Call | Call note | " + callTime + "\n"
                + Util.listDateString(Util.getTaskTime(now).day, Util.getTaskTime(now).month + 1,
                Util.getTaskTime(now).year, main)));

        main.findViewById(R.id.routine_button).performClick();
        assertSelected(main, R.id.routine_title);
        assertEquals(Arrays.asList("Run | Run note | 07:30"), rows((ListView) main.findViewById(R.id.taskList)));

        main.findViewById(R.id.weekly_button).performClick();
        assertSelected(main, R.id.weekly_title);
        List<String> weeklies = rows((ListView) main.findViewById(R.id.taskList));
        assertEquals(2, weeklies.size());
        assertTrue(weeklies.contains("Swim | Swim note | 09:00\n" + Util.weekday(today % 7 + 1, main)));

        main.findViewById(R.id.task_button).performClick();
        assertSelected(main, R.id.task_title);
        List<String> tasks = rows((ListView) main.findViewById(R.id.taskList));
        assertEquals(2, tasks.size());
        // The task tab is sorted by time, so Trip (3 February 2030, 08:05) comes after Call and
        // shows its date as "Feb 3, 2030".
        assertEquals("Trip | Trip note | 08:05\nFeb 3, 2030", tasks.get(1));
    }

    @Test
    public void longPressThenDeleteRemovesTheItemItsAlarmAndItsRow() {
        // Both are stored through Routine.Add so they get alarms; index 0 is Run because 07:30
        // sorts before 21:00.
        Routine.Add(routine("Run", 7, 30), app());
        Routine.Add(routine("Read", 21, 0), app());
        long runId = Long.parseLong(DataManager.getRoutineList().get(0).id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.routine_button).performClick();
        settle();
        ListView list = main.findViewById(R.id.taskList);
        View row = list.getChildAt(0);

        // The long press opens the row's delete and edit buttons, each 60dp wide.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        settle();
        View delete = row.findViewById(R.id.delete_item);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(Util.dpToPx(60, main), delete.getLayoutParams().width);
        assertEquals(Util.dpToPx(60, main), row.findViewById(R.id.edit_item).getLayoutParams().width);

        // Delete removes the stored item, its alarm and its row, leaving only Read and Read's
        // alarm.
        delete.performClick();
        assertNull(DataManager.getWorkById(String.valueOf(runId)));
        assertNull(alarmFor(runId));
        assertEquals(1, alarms().size());
        assertEquals(Arrays.asList("Read | Read note | 21:00"), rows(list));
    }
}
