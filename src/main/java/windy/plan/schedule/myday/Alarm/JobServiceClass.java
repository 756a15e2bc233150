/*
 * Runs the job that TaskAlarmReceiver schedules: it loads the Work whose id equals the job id,
 * builds a notification from it and from the user's sound and vibration preferences, and posts it
 * under that same id. The work happens on a new thread under a partial wake lock. onStartJob
 * starts that thread, then cancels the job id and returns true.
 */
package windy.plan.schedule.myday.Alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import windy.plan.schedule.myday.DB.DataManager;
import windy.plan.schedule.myday.MainActivity;
import windy.plan.schedule.myday.Model.Work;
import windy.plan.schedule.myday.R;
import windy.plan.schedule.myday.Util.Util;

public class JobServiceClass extends JobService {
    public JobServiceClass() {

    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        // The database read and notification build run off the main thread; the wake lock keeps
        // the CPU running until notify has been called.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TaskAlarmService");
                wakeLock.acquire();

                // The job id was set from the alarm's row id in TaskAlarmReceiver, so turning it
                // back into a string gives the key getWorkById looks up.
                Work work = DataManager.getWorkById(params.getJobId() + "");

                SharedPreferences pref = getApplicationContext().getSharedPreferences(Util.PREFER, MODE_PRIVATE);
                // Unset preferences default to vibration on, sound on and sound type "M".
                boolean vibrate = pref.getBoolean("vibration", true);
                boolean sound = pref.getBoolean("sound", true);
                String sound_type = pref.getString("sound_type", "M");

                Resources rs = getApplicationContext().getResources();
                Bitmap bitmap = BitmapFactory.decodeResource(rs, R.mipmap.ic_launcher);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(JobServiceClass.this).setContentTitle(work.title)
                        .setContentText(work.content).setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(bitmap).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH);

                NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Request code 0 and flags 0 give every notification the same PendingIntent, which
                // opens MainActivity.
                PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), MainActivity.class), 0);

                if (vibrate) {
                    // The pattern alternates off and on times in ms: start at once, vibrate 3000,
                    // pause 500, vibrate 3000; the else branch passes an empty pattern.
                    builder.setVibrate(new long[]{0, 3000, 500, 3000});
                } else {
                    builder.setVibrate(new long[]{});
                }
                if (sound) {
                    // "M" maps to the default notification sound, "A" to the default alarm sound,
                    // and any other value to the default ringtone.
                    Uri sound_uri = sound_type.equals("M") ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) :
                            (sound_type.equals("A") ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) :
                                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));

                    builder.setSound(sound_uri);
                }
                builder.setContentIntent(intent);
                // Using the job id as the notification id means a later alarm for the same row
                // replaces this notification instead of adding a second one.
                nm.notify(params.getJobId(), builder.build());

                wakeLock.release();
            }
        });

        thread.start();
        JobScheduler js = (JobScheduler) getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        js.cancel(params.getJobId());

        // Returning true tells the system that the job's work continues on the thread started
        // above.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks the system not to reschedule the job when it is stopped early.
        return false;
    }
}
