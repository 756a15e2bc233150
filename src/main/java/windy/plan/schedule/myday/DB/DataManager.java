/*
 * Reads and writes every Work kind in one SQLite table named DB through a single static
 * connection. DBAwake opens that connection and must run before any other method, since they all
 * use the field. Each row's type column holds T, R or W and decides which model the row is built
 * into. The time column holds epoch milliseconds for Task, a time-of-day string for Routine, and a
 * weekday digit followed by that string for Weekly; the private converters parse the latter two.
 * getToDayWorkList merges today's tasks and weekly items into the routine list by time of day,
 * while the other list methods return one kind, or several kinds appended, without merging.
 */
package windy.plan.schedule.myday.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

import windy.plan.schedule.myday.Model.DayTime;
import windy.plan.schedule.myday.Model.Routine;
import windy.plan.schedule.myday.Model.Task;
import windy.plan.schedule.myday.Model.Weekly;
import windy.plan.schedule.myday.Model.Work;
import windy.plan.schedule.myday.Util.Util;

public class DataManager
{
    /**
     * Null until DBAwake runs; every static method uses it.
     */
    public static SQLiteDatabase db;

    public DataManager()
    {
        
    }


    public static void DBAwake(Context c)
    {
        // Opens or creates the database file and creates the table only when it is missing, so
        // calling this again leaves existing rows in place.
        db = c.openOrCreateDatabase("MyDayDB", Context.MODE_PRIVATE, null);
        db.execSQL(SQLiteCommand.CREATE_DATABASE);
    }

    /**
     * Builds today's list: all routines first, then each of today's tasks and weekly items
     * inserted at its time-of-day position.
     */
    public static ArrayList<Work> getToDayWorkList()
    {
        ArrayList<Work> works = getRoutineList();
        Cursor c;
        Date date = new Date(Util.thisTime());
        // Insertion position; within one query it only moves forward because the rows arrive
        // sorted by time, so each later row lands at or after the previous one.
        int time_index = 0;

        c = db.rawQuery(SQLiteCommand.GET_THIS_DAY_TASK(date), null);
        if (c.getCount() != 0)
        {
            c.moveToFirst();
            int id_colindex = c.getColumnIndex("id");
            int title_colindex = c.getColumnIndex("title");
            int content_colindex = c.getColumnIndex("content");
            int isactive_colindex = c.getColumnIndex("isActive");
            int time_colindex = c.getColumnIndex("time");

            do
            {
                Task t = new Task();
                t.id = c.getString(id_colindex);
                t.title = c.getString(title_colindex);
                t.content = c.getString(content_colindex);
                // Any isActive value other than "0" (ignoring case) counts as active.
                t.active = !c.getString(isactive_colindex).equalsIgnoreCase("0");
                // Task time is stored as epoch milliseconds in text form.
                t.time = Long.parseLong(c.getString(time_colindex));


                // With an empty list the row is simply appended; continue inside a do-while still
                // evaluates moveToNext, so the loop advances.
                if (works.size() == 0)
                {
                    works.add(t);
                    continue;
                } else
                {
                    // Skips every existing item that compares smaller or equal through
                    // DayTimeSmallerOrEqual, so ties go after existing items. Example: routines at
                    // 08:00 and 12:00 and a task at 10:00 stop the index at 1, giving 08:00,
                    // 10:00, 12:00.
                    while (time_index < works.size() && works.get(time_index).DayTimeSmallerOrEqual(t))
                        time_index ++;
                    works.add(time_index, t);
                }
            } while (c.moveToNext());
        }
        c.close();


        c = db.rawQuery(SQLiteCommand.GET_THIS_DAY_WEEKLY(date), null);
        if (c.getCount() != 0)
        {
            // Reset because the list now also holds the tasks, and the weekly rows start again
            // from the earliest time.
            time_index = 0;
            c.moveToFirst();
            int id_colindex = c.getColumnIndex("id");
            int title_colindex = c.getColumnIndex("title");
            int content_colindex = c.getColumnIndex("content");
            int isactive_colindex = c.getColumnIndex("isActive");
            int time_colindex = c.getColumnIndex("time");

            do
            {
                Weekly w = new Weekly();
                w.id = c.getString(id_colindex);
                w.title = c.getString(title_colindex);
                w.content = c.getString(content_colindex);
                w.active = !c.getString(isactive_colindex).equalsIgnoreCase("0");
                // Both parsers read the same stored string: the first digit gives the weekday and
                // the rest gives the time of day.
                w.time = weekTimeConvert(c.getString(time_colindex));
                w.weekday = weekDayConvert(c.getString(time_colindex));

                if (works.size() == 0)
                {
                    works.add(w);
                    continue;
                } else
                {
                    while (time_index < works.size() && works.get(time_index).DayTimeSmallerOrEqual(w))
                        time_index ++;
                    works.add(time_index, w);
                }
            } while (c.moveToNext());
        }
        c.close();
        return works;
    }

    public static ArrayList<Work> getTaskList()
    {
        ArrayList<Work> works = new ArrayList<>();
        Cursor c = db.rawQuery(SQLiteCommand.GET_ALL_TASK, null);

        // No task rows gives an empty list after the cursor is closed.
        if (c.getCount() == 0)
        {
            c.close();
            return works;
        }


        c.moveToFirst();
        int id_colindex = c.getColumnIndex("id");
        int title_colindex = c.getColumnIndex("title");
        int content_colindex = c.getColumnIndex("content");
        int isactive_colindex = c.getColumnIndex("isActive");
        int time_colindex = c.getColumnIndex("time");

        do
        {
            Task t = new Task();
            t.id = c.getString(id_colindex);
            t.title = c.getString(title_colindex);
            t.content = c.getString(content_colindex);
            t.active = !c.getString(isactive_colindex).equalsIgnoreCase("0");
            t.time = Long.parseLong(c.getString(time_colindex));


            works.add(t);
        } while (c.moveToNext());
        c.close();

        return works;
    }

    /**
     * Returns all routines, ordered by the numeric value of their time strings.
     */
    public static ArrayList<Work> getRoutineList()
    {
        ArrayList<Work> works = new ArrayList<>();
        Cursor c = db.rawQuery(SQLiteCommand.GET_ALL_ROUTINE, null);

        if (c.getCount() == 0)
        {
            c.close();
            return works;
        }

        c.moveToFirst();
        int id_colindex = c.getColumnIndex("id");
        int title_colindex = c.getColumnIndex("title");
        int content_colindex = c.getColumnIndex("content");
        int isactive_colindex = c.getColumnIndex("isActive");
        int time_colindex = c.getColumnIndex("time");

        do
        {
            Routine r = new Routine();
            r.id = c.getString(id_colindex);
            r.title = c.getString(title_colindex);
            r.content = c.getString(content_colindex);
            r.active = !c.getString(isactive_colindex).equalsIgnoreCase("0");
            // timeConvert returns null for strings shorter than six characters, which leaves time
            // null.
            r.time = timeConvert(c.getString(time_colindex));

            works.add(r);
        } while (c.moveToNext());
        c.close();

        return works;
    }

    /**
     * Returns every weekly row, whatever its weekday.
     */
    public static ArrayList<Work> getWeeklyList()
    {
        ArrayList<Work> works = new ArrayList<>();
        Cursor c = db.rawQuery(SQLiteCommand.GET_ALL_WEEKLY, null);

        if (c.getCount() == 0)
        {
            c.close();
            return works;
        }


        c.moveToFirst();
        int id_colindex = c.getColumnIndex("id");
        int title_colindex = c.getColumnIndex("title");
        int content_colindex = c.getColumnIndex("content");
        int isactive_colindex = c.getColumnIndex("isActive");
        int time_colindex = c.getColumnIndex("time");

        do
        {
            Weekly w = new Weekly();
            w.id = c.getString(id_colindex);
            w.title = c.getString(title_colindex);
            w.content = c.getString(content_colindex);
            w.active = !c.getString(isactive_colindex).equalsIgnoreCase("0");
            w.time = weekTimeConvert(c.getString(time_colindex));
            w.weekday = weekDayConvert(c.getString(time_colindex));


            works.add(w);
        } while (c.moveToNext());
        c.close();

        return works;
    }

    /**
     * Returns routines, then all weekly items, then tasks at or after Util.thisTime(), appended in
     * that order without sorting across kinds; the task query itself has no ORDER BY.
     */
    public static ArrayList<Work> getAvailableWork()
    {
        ArrayList<Work> works = getRoutineList();

        for (Work w : getWeeklyList())
        {
            works.add(w);
        }

        Cursor c = db.rawQuery(SQLiteCommand.GET_TASK_FROM_TIME(Util.thisTime()), null);
        if (c.getCount() == 0)
        {
            c.close();
            return works;
        }

        c.moveToFirst();
        int id_colindex = c.getColumnIndex("id");
        int title_colindex = c.getColumnIndex("title");
        int content_colindex = c.getColumnIndex("content");
        int isactive_colindex = c.getColumnIndex("isActive");
        int time_colindex = c.getColumnIndex("time");

        do
        {
            Task t = new Task();
            t.id = c.getString(id_colindex);
            t.title = c.getString(title_colindex);
            t.content = c.getString(content_colindex);
            t.active = !c.getString(isactive_colindex).equalsIgnoreCase("0");
            t.time = Long.parseLong(c.getString(time_colindex));

            works.add(t);
        } while (c.moveToNext());
        c.close();

        return works;
    }

    /**
     * Inserts one row and returns the new row id from SQLiteDatabase.insert, which is -1 on
     * failure; because id is INTEGER PRIMARY KEY, that value is the id column. The id field of w
     * is not written.
     */
    public static long Add(Work w)
    {
        if (w instanceof Task)
        {
            ContentValues cv = new ContentValues();
            cv.put("title", w.title);
            cv.put("content", w.content);
            cv.put("time", ((Task) w).time);
            // The active state is stored as the text "1" or "0".
            cv.put("isActive", w.active ? "1" : "0");
            cv.put("type", "T");
            return db.insert("DB", null, cv);
        } else if (w instanceof Routine)
        {
            Routine r = (Routine) w;
            // The DayTime string form is what timeConvert parses back when the row is read.
            String str_time = r.time.toString();

            ContentValues cv = new ContentValues();
            cv.put("title", w.title);
            cv.put("content", w.content);
            cv.put("time", str_time);
            cv.put("isActive", w.active ? "1" : "0");
            cv.put("type", "R");
            return db.insert("DB", null, cv);
        } else
        {
            // Weekly entries store the weekday digit followed by the time of day
            Weekly weekly = (Weekly) w;
            // Example: weekday 3 and time 073000 are stored as 3073000, which weekDayConvert and
            // weekTimeConvert split apart again.
            String str_time = "" + weekly.weekday;
            str_time += weekly.time.toString();

            ContentValues cv = new ContentValues();
            cv.put("title", w.title);
            cv.put("content", w.content);
            cv.put("time", str_time);
            cv.put("isActive", w.active ? "1" : "0");
            cv.put("type", "W");

            return db.insert("DB", null, cv);
        }
    }

    /**
     * Deletes by id and returns true when at least one row was removed; an unknown id returns
     * false.
     */
    public static boolean Remove(Work w)
    {
        return db.delete("DB", "id = ?", new String[]{String.valueOf(w.id)}) > 0;
    }

    public static void Active(String id, boolean active)
    {

    }

    public static void Deactive(String id, boolean active)
    {

    }

    /**
     * Loads one row by id and builds the model from its type: T gives Task, R gives Routine, and
     * any other value gives Weekly. Returns null when no row matches.
     */
    public static Work getWorkById(String id)
    {
        Cursor c = db.rawQuery("SELECT * FROM DB WHERE id = ?", new String[]{String.valueOf(id)});

        if (c.getCount() == 0)
        {
            c.close();
            return null;
        }

        c.moveToFirst();
        String tmp_id = c.getString(c.getColumnIndex("id"));
        String tmp_time = c.getString(c.getColumnIndex("time"));
        String tmp_title = c.getString(c.getColumnIndex("title"));
        String tmp_content = c.getString(c.getColumnIndex("content"));
        String tmp_type = c.getString(c.getColumnIndex("type"));

        if (tmp_type.equalsIgnoreCase("T"))
        {
            Task t = new Task();
            t.content = tmp_content;
            t.id = tmp_id;
            t.time = Long.parseLong(tmp_time);
            t.title = tmp_title;
            t.active = !c.getString(c.getColumnIndex("isActive")).equalsIgnoreCase("0");
            c.close();
            return t;
        } else if (tmp_type.equalsIgnoreCase("R"))
        {
            Routine r = new Routine();
            r.content = tmp_content;
            r.id = tmp_id;
            r.title = tmp_title;
            r.time = timeConvert(tmp_time);
            r.active = !c.getString(c.getColumnIndex("isActive")).equalsIgnoreCase("0");
            c.close();

            return r;
        } else
        {
            Weekly w = new Weekly();
            w.title = tmp_title;
            w.content = tmp_content;
            w.id = tmp_id;
            w.weekday = weekDayConvert(tmp_time);
            w.time = weekTimeConvert(tmp_time);
            w.active = !c.getString(c.getColumnIndex("isActive")).equalsIgnoreCase("0");
            c.close();

            return w;
        }


    }

    /**
     * Reads the hour from characters 0–1, the minute from 2–3 and the second from the rest:
     * "073000" gives 7, 30, 0. Strings under six characters give null.
     */
    private static DayTime timeConvert(String str_time)
    {
        if (str_time.length() < 6)
            return null;

        DayTime time = new DayTime();
        time.hour = Integer.parseInt(str_time.substring(0, 2));
        time.minute = Integer.parseInt(str_time.substring(2, 4));
        time.second = Integer.parseInt(str_time.substring(4));

        return time;
    }

    // Skips the leading weekday digit
    private static DayTime weekTimeConvert(String str_time)
    {
        // Example: "3073000" gives 07:30:00, while weekDayConvert reads the 3; strings under six
        // characters give null.
        if (str_time.length() < 6)
            return null;

        DayTime time = new DayTime();
        time.hour = Integer.parseInt(str_time.substring(1, 3));
        time.minute = Integer.parseInt(str_time.substring(3, 5));
        time.second = Integer.parseInt(str_time.substring(5));

        return time;
    }

    /**
     * Returns the first digit as the weekday, or 1 when the string is shorter than six characters.
     */
    private static int weekDayConvert(String str_time)
    {
        if (str_time.length() < 6)
            return 1;

        return Integer.parseInt(str_time.substring(0, 1));
    }
}
