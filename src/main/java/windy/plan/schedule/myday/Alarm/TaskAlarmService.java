/*
 * Posts a notification built from the incoming Intent's extras without a database read: "title"
 * and "content" become the text, and "id" becomes the notification id. These are the same extra
 * keys that makeAlarm sets. Vibration and sound follow the same preferences and mappings that
 * JobServiceClass uses. As an IntentService it handles each Intent in turn on its worker thread.
 */
package windy.plan.schedule.myday.Alarm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import windy.plan.schedule.myday.MainActivity;
import windy.plan.schedule.myday.R;
import windy.plan.schedule.myday.Util.Util;

public class TaskAlarmService extends IntentService
{
    public TaskAlarmService()
    {
        super("TaskAlarmService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent)
    {
        sendNotification(intent);
    }

    void sendNotification(Intent intent)
    {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(Util.PREFER, MODE_PRIVATE);
        // Missing preferences mean vibrate, play sound, and use sound type "M".
        boolean vibrate = pref.getBoolean("vibration", true);
        boolean sound = pref.getBoolean("sound", true);
        String sound_type = pref.getString("sound_type", "M");

        NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 and flags 0 make every notification reuse one PendingIntent that opens
        // MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), MainActivity.class), 0);

        Resources rs = getApplicationContext().getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(rs, R.mipmap.ic_launcher);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content")).setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(bitmap).setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH);

        if (vibrate)
        {
            // Vibrate 3000 ms, pause 500, vibrate 3000, starting at once; the else branch passes
            // an empty pattern.
            builder.setVibrate(new long[]{0, 3000, 500, 3000});
        } else
        {
            builder.setVibrate(new long[]{});
        }
        if (sound)
        {
            // "M" selects the default notification sound, "A" the default alarm sound, and
            // anything else the default ringtone.
            Uri sound_uri = sound_type.equals("M") ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) :
                    (sound_type.equals("A") ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) :
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));

            builder.setSound(sound_uri);
        }
        builder.setContentIntent(contentIntent);
        // The long id is cast to int for the notification id and defaults to 1 when absent;
        // posting again with the same id replaces the earlier notification.
        nm.notify((int) intent.getLongExtra("id", 1), builder.build());
    }
}
