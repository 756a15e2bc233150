/*
 * Checks the alarms set when items are saved through the model classes' Add methods, and the path
 * from a fired alarm to a scheduled job and then a notification. Each test runs under the zone set
 * up by useNoonZone; its return value, the previous default zone, is put back after the test.
 * Alarms are found by the stored row id, read back as the largest id in the DB table right after
 * each add. Notification checks poll the shadow NotificationManager, because posting may happen
 * after the call that triggers it returns.
 */
package windy.plan.schedule.myday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static windy.plan.schedule.myday.TestSupport.*;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import windy.plan.schedule.myday.Alarm.JobServiceClass;
import windy.plan.schedule.myday.Alarm.TaskAlarmService;
import windy.plan.schedule.myday.DB.DataManager;
import windy.plan.schedule.myday.Model.DayTime;
import windy.plan.schedule.myday.Model.Routine;
import windy.plan.schedule.myday.Model.Task;
import windy.plan.schedule.myday.Model.Weekly;
import windy.plan.schedule.myday.Util.Util;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * 24 × 60 × 60 × 1000 ms.
     */
    static final long DAY = 86400000L;
    TimeZone zone;
    long now;

    @Before
    public void noon() {
        zone = useNoonZone();
        now = System.currentTimeMillis();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Local hour and minute of now plus the given minutes. */
    static DayTime minutesFromNow(int minutes) {
        // Multiplying by 60000L makes the product a long before it is added to the clock.
        return DayTime.DayTimeWithTimeStamp(System.currentTimeMillis() + minutes * 60000L);
    }

    /**
     * Relies on a new row taking the highest id, so this must be called straight after the add it
     * refers to.
     */
    static long lastId() {
        Cursor c = DataManager.db.rawQuery("SELECT MAX(id) FROM DB", null);
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return id;
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, about five seconds in all, and returns null if
     * nothing is posted by then.
     */
    static Notification awaitNotification(int id) throws InterruptedException {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 500 && shadowOf(nm).getNotification(id) == null; i++)
            Thread.sleep(10);
        return shadowOf(nm).getNotification(id);
    }

    /**
     * commit() writes synchronously, so the next service start reads the new settings.
     */
    static void setPrefs(boolean vibration, boolean sound, String soundType) {
        app().getSharedPreferences(Util.PREFER, Context.MODE_PRIVATE).edit().putBoolean("vibration", vibration)
                .putBoolean("sound", sound).putString("sound_type", soundType).commit();
    }

    /**
     * The service receives id, title and content as extras; its notification is looked up under
     * the id cast to int.
     */
    static Notification fromService(long id, String title) throws InterruptedException {
        Intent intent = new Intent(app(), TaskAlarmService.class).putExtra("id", id)
                .putExtra("title", title).putExtra("content", title + " note");
        Robolectric.buildService(TaskAlarmService.class, intent).create().startCommand(0, 1);
        return awaitNotification((int) id);
    }

    @Test
    public void savingSetsADailyAnExactOrAWeeklyAlarmKeyedByTheStoredId() {
        Routine recent = routine("Recent", 0, 0);
        recent.time = minutesFromNow(-1);
        Routine.Add(recent, app());
        ScheduledAlarm recentAlarm = alarmFor(lastId());
        assertEquals(recent.time.toDate(), recentAlarm.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, recentAlarm.interval);
        assertEquals(AlarmManager.RTC_WAKEUP, recentAlarm.type);

        Routine passed = routine("Passed", 0, 0);
        passed.time = minutesFromNow(-10);
        Routine.Add(passed, app());
        assertEquals(passed.time.toDate() + DAY, alarmFor(lastId()).triggerAtTime);

        Task.Add(task("Soon", now + 3600000), app());
        ScheduledAlarm soon = alarmFor(lastId());
        assertEquals(now + 3600000, soon.triggerAtTime);
        assertEquals(0, soon.interval);
        assertTrue(soon.allowWhileIdle);
        Task.Add(task("Gone", now - 60000), app());
        assertNull(alarmFor(lastId()));

        Weekly.Add(weekly("Gym", Util.currentWeekday(), 14, 0), app());
        ScheduledAlarm gym = alarmFor(lastId());
        assertEquals(604800000L, gym.interval);
        assertEquals(4, alarms().size());
        // The PendingIntent carries the stored id and the title, which the alarm path uses later.
        Intent sent = shadowOf(gym.operation).getSavedIntent();
        assertEquals(lastId(), sent.getLongExtra("id", 0));
        assertEquals("Gym", sent.getStringExtra("title"));
    }

    @Test
    public void weeklyAlarmStartsOnTheNextOfItsWeekdays() {
        int today = Util.currentWeekday();
        // Times are two hours ahead, so the offset is only the days to the target weekday:
        // (weekday - today + 7) % 7. For example, today 3 and weekday 1 give (1 - 3 + 7) % 7 = 5
        // days; weekday 3 gives 0.
        for (int weekday = 1; weekday <= 7; weekday++) {
            Weekly later = weekly("Later", weekday, 0, 0);
            later.time = minutesFromNow(120);
            Weekly.Add(later, app());
            assertEquals(later.time.toDate() + DAY * ((weekday - today + 7) % 7), alarmFor(lastId()).triggerAtTime);
        }
        // On the current weekday, one minute past fires today, while ten minutes past waits 7
        // days, the same cut-off the routines show.
        Weekly justNow = weekly("JustNow", today, 0, 0);
        justNow.time = minutesFromNow(-1);
        Weekly.Add(justNow, app());
        assertEquals(justNow.time.toDate(), alarmFor(lastId()).triggerAtTime);
        Weekly passed = weekly("Passed", today, 0, 0);
        passed.time = minutesFromNow(-10);
        Weekly.Add(passed, app());
        assertEquals(passed.time.toDate() + 7 * DAY, alarmFor(lastId()).triggerAtTime);
    }

    @Test
    public void firedAlarmSchedulesTheJobWhichNotifiesWithTheItemUnderItsId() throws Exception {
        Routine.Add(routine("Run", 7, 30), app());
        int id = (int) lastId();
        // Firing delivers the alarm's PendingIntent, and the resulting job is expected under the
        // same id as the item.
        shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarmFor(id));
        settle();
        JobScheduler scheduler = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getPendingJob(id);
        assertEquals(JobServiceClass.class.getName(), job.getService().getClassName());

        JobServiceClass service = Robolectric.setupService(JobServiceClass.class);
        // Starts the job by hand with parameters whose only set field is the job id; onStartJob
        // returning true means the work continues after the call.
        assertTrue(service.onStartJob(new JobParameters(null, null, id, null, null, null, 0, false, false,
                false, null, null, null)));
        Notification notification = awaitNotification(id);

        // Title and content come from the stored item. With no settings saved, the default
        // vibration pattern and notification sound apply, and tapping opens MainActivity. The job
        // is no longer pending afterwards.
        assertEquals("Run", shadowOf(notification).getContentTitle().toString());
        assertEquals("Run note", shadowOf(notification).getContentText().toString());
        assertArrayEquals(new long[]{0, 3000, 500, 3000}, notification.vibrate);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), notification.sound);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertNull(scheduler.getPendingJob(id));
    }

    @Test
    public void alarmServiceNotifiesFromItsExtrasAsTheSettingsSay() throws Exception {
        // With nothing saved, the defaults match the job path. Then each setting is flipped:
        // vibration off gives an empty pattern, sound type "A" gives the alarm sound, "R" the
        // ringtone, and sound off gives no sound at all, whatever the type.
        Notification plain = fromService(42, "Call");
        assertEquals("Call", shadowOf(plain).getContentTitle().toString());
        assertEquals("Call note", shadowOf(plain).getContentText().toString());
        assertArrayEquals(new long[]{0, 3000, 500, 3000}, plain.vibrate);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), plain.sound);
        assertNotNull(plain.contentIntent);

        setPrefs(false, true, "A");
        Notification alarm = fromService(43, "Wake");
        assertEquals(0, alarm.vibrate.length);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), alarm.sound);
        setPrefs(true, true, "R");
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), fromService(44, "Ring").sound);
        setPrefs(true, false, "M");
        Uri none = fromService(45, "Quiet").sound;
        assertNull(none);
    }
}
