/*
 * Turns each alarm broadcast from AlarmMake into a JobScheduler job for JobServiceClass, holding a
 * partial wake lock only while the job is being scheduled.
 */
package windy.plan.schedule.myday.Alarm;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public class TaskAlarmReceiver extends BroadcastReceiver
{
    public TaskAlarmReceiver()
    {

    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TaskAlarmService");
        wakeLock.acquire();

        ComponentName service = new ComponentName(context, JobServiceClass.class);
        // The row id from the "id" extra becomes the job id, defaulting to 0; JobServiceClass
        // reads it back as the key of the Work to notify about.
        int jobId = (int) intent.getLongExtra("id", 0);
        JobInfo.Builder builder = new JobInfo.Builder(jobId, service);
        // The job may start no sooner than 1 s and must start by 3 s after scheduling.
        builder.setMinimumLatency(1000);
        builder.setOverrideDeadline(3000);

        JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        js.schedule(builder.build());
        wakeLock.release();
    }
}
