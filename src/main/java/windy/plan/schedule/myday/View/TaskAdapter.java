/*
 * Array adapter that builds one list row per Work entry, filling the title, content and a time
 * block shaped by the kind. A Routine shows only its time, a Task adds its date and a Weekly adds
 * its weekday on a smaller second line. Times go through Util.showTimeString, and the font size
 * and padding change when that text is in the longer 12-hour form.
 */
package windy.plan.schedule.myday.View;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import windy.plan.schedule.myday.Model.DayTime;
import windy.plan.schedule.myday.Model.Routine;
import windy.plan.schedule.myday.Model.Task;
import windy.plan.schedule.myday.Model.TaskTime;
import windy.plan.schedule.myday.Model.Weekly;
import windy.plan.schedule.myday.Model.Work;
import windy.plan.schedule.myday.R;
import windy.plan.schedule.myday.Util.Util;

public class TaskAdapter extends ArrayAdapter {

    public ArrayList<Work> list;
    int dp2;
    String lang;

    public TaskAdapter(Context context, int resource, ArrayList<Work> objects) {
        super(context, resource, objects);
        dp2 = Util.dpToPx(2, getContext());
        // Keeps the same list object the ArrayAdapter was given, so getView sees entries changed
        // through either reference.
        list = objects;
        SharedPreferences preferences = context.getSharedPreferences(Util.PREFER, Context.MODE_PRIVATE);
        lang = preferences.getString(Util.KEY_LANGUAGE, "en");
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused as is, and a new row is inflated with no parent.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.task_item, null);
        }
        Work task  = list.get(position);
        // For a null entry the row is returned untouched, so a recycled row keeps its earlier
        // text.
        if (task != null) {
            TextView taskTitle = (TextView) v.findViewById(R.id.task_title);
            TextView taskContent = (TextView) v.findViewById(R.id.task_content);
            TextView taskTime = (TextView) v.findViewById(R.id.task_time);

            // Each view is optional, and a layout without one just skips that field.
            if (taskTitle != null)
                taskTitle.setText(task.title);
            if (taskContent != null)
                taskContent.setText(task.content);
            if (taskTime != null) {
                // Anything that is neither a Routine nor a Task is cast to Weekly.
                if (task instanceof Routine) {
                    String timeText = timeConverter(((Routine) task).time);
                    int padding = Util.dpToPx(5, getContext());
                    int fontSize = 28;
                    // Only the 12-hour form is longer than five characters. "07:30" stays at 28
                    // sp, while the suffixed form drops to 20 sp with more top padding; an int
                    // passed to setTextSize is in scaled pixels.
                    if (timeText.length() > 5) {
                        padding = Util.dpToPx(12, getContext());
                        fontSize = 20;
                    }

                    taskTime.setPadding(dp2, padding, dp2, 0);
                    taskTime.setTextSize(fontSize);
                    taskTime.setText(timeText);
                } else if (task instanceof Task) {
                    TaskTime time = ((Task) task).getTime();
                    String timeText = Util.showTimeString(time.hour, time.minute, getContext());
                    int padding = 0;
                    float percent = 0.4f;
                    int fontSize = 28;
                    if (timeText.length() > 5) {
                        padding = dp2;
                        fontSize = 20;
                        percent = 0.6f;
                    }
                    // TaskTime months are zero-based, so one is added before listDateString.
                    String fullText = timeText + "\n" + Util.listDateString(time.day, time.month + 1, time.year, getContext());
                    // The second line starts at timeText.length() + 1, just past the newline.
                    // After "07:30" it starts at 6 and is drawn at 0.4 of the font size, or 0.6 in
                    // the 12-hour form.
                    SpannableString ss = new SpannableString(fullText);
                    // Shrinks the line after the time
                    ss.setSpan(new RelativeSizeSpan(percent), timeText.length() + 1, ss.length(), 0);
                    taskTime.setPadding(dp2, padding, dp2, 0);
                    taskTime.setTextSize(fontSize);
                    taskTime.setText(ss);
                } else {
                    // Weekly rows mirror the Task layout but put the weekday label from
                    // Util.weekday on the second line.
                    String timeText = timeConverter(((Weekly) task).time);
                    int padding = 0;
                    float percent = 0.4f;
                    int fontSize = 28;
                    if (timeText.length() > 5){
                        padding = dp2;
                        percent = 0.6f;
                        fontSize = 20;
                    }

                    String weekday = Util.weekday(((Weekly) task).weekday, getContext());
                    String fullText = timeText + "\n" + weekday;
                    SpannableString ss = new SpannableString(fullText);
                    ss.setSpan(new RelativeSizeSpan(percent), timeText.length() + 1, ss.length(), 0);
                    taskTime.setPadding(dp2, padding, dp2, 0);
                    taskTime.setTextSize(fontSize);
                    taskTime.setText(ss);
                }
            }


        }
        return v;
    }


    /**
     * Uses the same preference-driven 12- or 24-hour formatting as Task rows.
     */
    private String timeConverter(DayTime dayTime) {
        return Util.showTimeString(dayTime.hour, dayTime.minute, getContext());
    }

}
