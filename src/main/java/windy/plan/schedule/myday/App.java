/*
 * At process start, opens the database and re-registers an alarm for each available work item.
 */
package windy.plan.schedule.myday;

import android.app.Application;

import windy.plan.schedule.myday.Alarm.AlarmMake;
import windy.plan.schedule.myday.DB.DataManager;
import windy.plan.schedule.myday.Model.Work;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DataManager.DBAwake(this);
        alarmAwake();
    }

    private void alarmAwake(){
        for(Work work : DataManager.getAvailableWork()){
            // Each work id must be a numeric string, because it is parsed as the alarm's long key.
            AlarmMake.makeAlarm(Long.parseLong(work.id), work, getApplicationContext());
        }
    }
}
