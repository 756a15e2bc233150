/*
 * Drives the AddTask editor the way a user reaches it from MainActivity. Each test clicks a tab
 * and the add button, or calls editItem. It then builds AddTask from the intent MainActivity asked
 * to start, because Robolectric records started activities instead of launching them. Every helper
 * click is followed by settle() before anything is read back. Results are checked three ways: in
 * DataManager's lists, in the alarm recorded for the stored id, and in the rows MainActivity shows
 * after a pause and resume.
 */
package windy.plan.schedule.myday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static windy.plan.schedule.myday.TestSupport.*;

import android.app.AlarmManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import windy.plan.schedule.myday.DB.DataManager;
import windy.plan.schedule.myday.Model.Routine;
import windy.plan.schedule.myday.Model.Task;
import windy.plan.schedule.myday.Model.TaskTime;
import windy.plan.schedule.myday.Model.Weekly;
import windy.plan.schedule.myday.Model.Work;
import windy.plan.schedule.myday.Util.Util;
import windy.plan.schedule.myday.View.WeekDayPicker;

@RunWith(RobolectricTestRunner.class)
public class AddTaskTest {
    /**
     * Rebuilt for each test by openMain and shared by every helper, so all tabs and started
     * intents belong to one MainActivity per test.
     */
    ActivityController<MainActivity> mainController;
    MainActivity main;

    /**
     * setup() takes MainActivity through create, start and resume, so its tab and add buttons can
     * be clicked right away.
     */
    @Before
    public void openMain() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
    }

    /**
     * The intent is whatever MainActivity put together, so it alone decides how AddTask opens: new
     * item, preset type or existing item to edit.
     */
    AddTask open(Intent intent) {
        AddTask add = Robolectric.buildActivity(AddTask.class, intent).setup().get();
        settle();
        return add;
    }

    /**
     * The tab is clicked before addTask because the editor's preset type follows the current tab:
     * the routine tab opens on "Routine" and the weekly tab on "Weekly". getNextStartedActivity
     * hands over the intent recorded by that click.
     */
    AddTask openAdd(int tabButton) {
        main.findViewById(tabButton).performClick();
        main.findViewById(R.id.addTask).performClick();
        return open(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Calls editItem directly and skips the long-press row buttons, which only the edit test goes
     * through.
     */
    AddTask openEdit(Work work) {
        main.editItem(work);
        return open(shadowOf(main).getNextStartedActivity());
    }

    /** The list of a tab once MainActivity is back on screen. */
    List<String> listOf(int tabButton) {
        // Pausing and resuming stands for coming back from AddTask; the saved item is expected to
        // reach the list through this cycle.
        mainController.pause().resume();
        main.findViewById(tabButton).performClick();
        return rows((ListView) main.findViewById(R.id.taskList));
    }

    static void tap(AddTask add, int id) {
        add.findViewById(id).performClick();
        settle();
    }

    static void write(AddTask add, String title, String content) {
        ((EditText) add.findViewById(R.id.titleTask)).setText(title);
        ((EditText) add.findViewById(R.id.contentTask)).setText(content);
    }

    /**
     * Opens the time picker, sets it and closes it with the given button, so one helper covers
     * both ok_time_picker and cancel_time_picker.
     */
    static void setTime(AddTask add, int hour, int minute, int button) {
        tap(add, R.id.time_button);
        TimePicker picker = add.findViewById(R.id.timePicker);
        picker.setHour(hour);
        picker.setMinute(minute);
        tap(add, button);
    }

    /**
     * The index counts children of main_content; the tests pick 1 for Task and 2 for Weekly.
     */
    static void pickType(AddTask add, int index) {
        tap(add, R.id.open_work_type_button);
        ((ViewGroup) add.findViewById(R.id.main_content)).getChildAt(index).performClick();
        settle();
    }

    /** The drop-down's item that stays open when it is closed. */
    static String pickedType(AddTask add) {
        // While the drop-down is closed, every item except the chosen one is held at height 0, so
        // the first child with positive height is the selection; null means none is showing.
        ViewGroup items = add.findViewById(R.id.main_content);
        for (int i = 0; i < items.getChildCount(); i++)
            if (items.getChildAt(i).getLayoutParams().height > 0)
                return ((Button) items.getChildAt(i)).getText().toString();
        return null;
    }

    /**
     * Reads from the window's content root, so the id can be any view in the editor, button or
     * field.
     */
    static String label(AddTask add, int id) {
        return text(add.findViewById(android.R.id.content), id);
    }

    @Test
    public void addRoutineStoresItsTimeSetsADailyAlarmAndShowsOnTheRoutineList() {
        AddTask add = openAdd(R.id.routine_button);
        assertEquals("Routine", pickedType(add));
        write(add, "Run", "5 km");
        String before = label(add, R.id.time_button);
        setTime(add, 10, 0, R.id.cancel_time_picker);
        assertEquals(before, label(add, R.id.time_button));
        assertEquals(View.INVISIBLE, add.timePicker.getVisibility());
        setTime(add, 7, 30, R.id.ok_time_picker);
        assertEquals("Time 07:30", label(add, R.id.time_button));

        tap(add, R.id.addButton);

        assertTrue(add.isFinishing());
        Work run = DataManager.getRoutineList().get(0);
        assertEquals("073000", ((Routine) run).time.toString());
        assertEquals(AlarmManager.INTERVAL_DAY, alarmFor(Long.parseLong(run.id)).interval);
        assertEquals(Arrays.asList("Run | 5 km | 07:30"), listOf(R.id.routine_button));
    }

    @Test
    public void addTaskGrowsTheDateRowAndStoresThatDateAndTimeWithAnExactAlarm() {
        AddTask add = openAdd(R.id.summary_button);
        // The date row has height 0 until Task is chosen, then grows to 40dp.
        assertEquals(0, add.findViewById(R.id.date_container).getLayoutParams().height);
        pickType(add, 1);
        assertEquals("Task", pickedType(add));
        assertEquals(Util.dpToPx(40, add), add.findViewById(R.id.date_container).getLayoutParams().height);
        write(add, "Trip", "Pack");
        DatePicker picker = add.findViewById(R.id.datePicker);
        String shown = label(add, R.id.date_button);
        TaskTime before = add.datePicker.getDay();
        tap(add, R.id.date_button);
        // updateDate takes a zero-based month, so 2031, 5, 6 is 6 June 2031. Cancelling must put
        // the picker back to the day it held before, not just keep the label.
        picker.updateDate(2031, 5, 6);
        tap(add, R.id.cancel_date_picker);
        assertEquals(shown, label(add, R.id.date_button));
        // TaskTime's month is compared straight against DatePicker.getMonth(), so both count from
        // 0.
        assertEquals(Arrays.asList(before.day, before.month, before.year),
                Arrays.asList(picker.getDayOfMonth(), picker.getMonth(), picker.getYear()));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        tap(add, R.id.date_button);
        // Calendar.MONTH is zero-based and goes into updateDate unchanged; dayString and
        // time_stamp_for take a 1-based month, hence the +1 on those calls.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tap(add, R.id.ok_date_picker);
        assertEquals("Day " + Util.dayString(day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.YEAR)), label(add, R.id.date_button));
        setTime(add, 8, 15, R.id.ok_time_picker);

        tap(add, R.id.addButton);

        Task trip = (Task) DataManager.getTaskList().get(0);
        long expected = Util.time_stamp_for(8, 15, day.get(Calendar.DAY_OF_MONTH),
                day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR));
        assertEquals(expected, trip.time);
        ScheduledAlarm alarm = alarmFor(Long.parseLong(trip.id));
        assertEquals(expected, alarm.triggerAtTime);
        // An interval of 0 marks a one-shot alarm set for the task's exact timestamp. Only the
        // start of the row is checked, since the line after the newline holds the formatted date.
        assertEquals(0, alarm.interval);
        assertTrue(listOf(R.id.task_button).get(0).startsWith("Trip | Pack | 08:15\n"));
    }

    @Test
    public void addWeeklyShowsTheWeekdayPickerAndStoresThePickedDayBeforeTheTime() {
        AddTask add = openAdd(R.id.summary_button);
        // The weekday picker stays at height 0 until Weekly is chosen, then wraps its content.
        assertEquals(0, add.weekDayPicker.getLayoutParams().height);
        pickType(add, 2);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, add.weekDayPicker.getLayoutParams().height);
        write(add, "Gym", "Legs");
        tap(add, R.id.open_weekday_picker);
        tap(add, R.id.friday);
        assertEquals("Friday", label(add, R.id.open_weekday_picker));
        setTime(add, 18, 0, R.id.ok_time_picker);

        tap(add, R.id.addButton);

        Weekly gym = (Weekly) DataManager.getWeeklyList().get(0);
        // Friday is stored as 6, so weekdays run 1 for Sunday to 7 for Saturday. The time column
        // holds the weekday digit followed by HHmmss: 6 and 180000 give "6180000". The repeat
        // interval 604800000 is 7 × 86400000 ms, one week.
        assertEquals(6, gym.weekday);
        Cursor stored = DataManager.db.rawQuery("SELECT time FROM DB WHERE id = ?", new String[]{gym.id});
        stored.moveToFirst();
        assertEquals("6180000", stored.getString(0));
        assertEquals(604800000L, alarmFor(Long.parseLong(gym.id)).interval);
        assertEquals(Arrays.asList("Gym | Legs | 18:00\nFriday"), listOf(R.id.weekly_button));

        // WeekDayPicker's index is zero-based and shows weekday(index + 1), so currentWeekday() %
        // 7 preselects the next day. For example, today 3 gives index 3 and label weekday 4; today
        // 7 gives index 0 and label weekday 1.
        int tomorrow = Util.currentWeekday() % 7;
        WeekDayPicker picker = new WeekDayPicker(add, tomorrow);
        assertEquals(Util.weekday(tomorrow + 1, add), text(picker, R.id.open_weekday_picker));
    }

    @Test
    public void editOpensTheItemFilledInAndSaveReplacesItAndItsAlarm() {
        // Items built by routine() carry the content "<title> note", which the edit form must
        // show. The long press reveals the row's edit button.
        Routine.Add(routine("Run", 7, 30), app());
        String oldId = DataManager.getRoutineList().get(0).id;
        main.findViewById(R.id.routine_button).performClick();
        settle();
        ListView list = main.findViewById(R.id.taskList);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        settle();
        list.getChildAt(0).findViewById(R.id.edit_item).performClick();
        AddTask edit = open(shadowOf(main).getNextStartedActivity());

        assertEquals("Routine", pickedType(edit));
        assertEquals("Run", label(edit, R.id.titleTask));
        assertEquals("Run note", label(edit, R.id.contentTask));
        assertEquals("Time 07:30", label(edit, R.id.time_button));
        ((EditText) edit.findViewById(R.id.titleTask)).setText("Jog");
        setTime(edit, 6, 45, R.id.ok_time_picker);
        tap(edit, R.id.addButton);

        // Saving an edit stores the item under a new id: the old row and its alarm are gone, and
        // an alarm exists for the new id.
        assertNull(DataManager.getWorkById(oldId));
        assertNull(alarmFor(Long.parseLong(oldId)));
        String newId = DataManager.getRoutineList().get(0).id;
        assertNotNull(alarmFor(Long.parseLong(newId)));
        assertEquals(Arrays.asList("Jog | Run note | 06:45"), listOf(R.id.routine_button));
    }

    @Test
    public void editKeepsTheWeekdayAndTheMonthOfItsItemThroughASave() {
        // Two weeklies at the two ends of the weekday range and two tasks across a year boundary,
        // each edited and saved unchanged. A weekday or month shifted by one on the round trip
        // would show in the final lists. Since the lists are sorted, index 1 of the weeklies is
        // Saturday (7) and index 0 of the tasks is the 31 December one.
        Weekly.Add(weekly("Sat", 7, 9, 0), app());
        Weekly.Add(weekly("Sun", 1, 9, 0), app());
        Task.Add(task("Eve", Util.time_stamp_for(23, 59, 31, 12, 2030)), app());
        Task.Add(task("Jan", Util.time_stamp_for(0, 0, 1, 1, 2031)), app());

        AddTask sat = openEdit(DataManager.getWeeklyList().get(1));
        assertEquals("Weekly", pickedType(sat));
        assertEquals("Saturday", label(sat, R.id.open_weekday_picker));
        tap(sat, R.id.addButton);
        AddTask eve = openEdit(DataManager.getTaskList().get(0));
        assertEquals("Day 31/12/2030", label(eve, R.id.date_button));
        // December shows as month 11 because DatePicker counts from 0.
        assertEquals(11, ((DatePicker) eve.findViewById(R.id.datePicker)).getMonth());
        tap(eve, R.id.addButton);
        // Each save re-adds its item, but sorting by time keeps the same positions, so index 0 is
        // still the Sunday weekly and index 1 still the January task.
        tap(openEdit(DataManager.getWeeklyList().get(0)), R.id.addButton);
        tap(openEdit(DataManager.getTaskList().get(1)), R.id.addButton);

        List<Work> weeklies = DataManager.getWeeklyList();
        assertEquals(Arrays.asList(1, 7), Arrays.asList(((Weekly) weeklies.get(0)).weekday, ((Weekly) weeklies.get(1)).weekday));
        List<Work> tasks = DataManager.getTaskList();
        assertEquals(Util.time_stamp_for(23, 59, 31, 12, 2030), ((Task) tasks.get(0)).time);
        assertEquals(Util.time_stamp_for(0, 0, 1, 1, 2031), ((Task) tasks.get(1)).time);
    }

    @Test
    public void resetClosesOpenPickersWithoutChangingThemAndCancelOrBackSaveNothing() {
        AddTask add = openAdd(R.id.weekly_button);
        String today = label(add, R.id.open_weekday_picker);
        tap(add, R.id.open_work_type_button);
        tap(add, R.id.open_weekday_picker);
        assertEquals(View.INVISIBLE, add.findViewById(R.id.open_work_type_button).getVisibility());
        assertEquals(View.INVISIBLE, add.findViewById(R.id.open_weekday_picker).getVisibility());

        tap(add, R.id.add_task_reset);

        assertEquals(View.VISIBLE, add.findViewById(R.id.open_work_type_button).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.open_weekday_picker).getVisibility());
        assertEquals("Weekly", pickedType(add));
        assertEquals(today, label(add, R.id.open_weekday_picker));

        write(add, "Gym", "Legs");
        // Both the cancel button and the back key finish AddTask without storing anything, checked
        // at the end by an empty getAvailableWork().
        tap(add, R.id.cancelButton);
        assertTrue(add.isFinishing());
        AddTask other = openAdd(R.id.routine_button);
        write(other, "Run", "5 km");
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertEquals(0, DataManager.getAvailableWork().size());
    }
}
