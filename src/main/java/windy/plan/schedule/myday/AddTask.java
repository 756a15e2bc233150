/*
 * Lets the user create or edit one routine, task or weekly entry and saves it through the model
 * classes' Add or Edit methods. onCreate builds the pickers and the ad banner. initView then
 * either fills in defaults or, when the intent carries a nonzero Edit extra, loads the stored
 * entry by Id and copies its values into the pickers and buttons. The drop-down, time picker and
 * date picker call back into this activity, which keeps workType in step with the selection and
 * animates the date row in or out. addWork reads the widgets according to workType, saves, and
 * closes the screen through back().
 */
package windy.plan.schedule.myday;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import windy.plan.schedule.myday.DB.DataManager;
import windy.plan.schedule.myday.Model.DayTime;
import windy.plan.schedule.myday.Model.Routine;
import windy.plan.schedule.myday.Model.Task;
import windy.plan.schedule.myday.Model.TaskTime;
import windy.plan.schedule.myday.Model.Weekly;
import windy.plan.schedule.myday.Model.Work;
import windy.plan.schedule.myday.Util.Util;
import windy.plan.schedule.myday.View.DropDownView;
import windy.plan.schedule.myday.View.W2DatePicker;
import windy.plan.schedule.myday.View.W2TimePicker;
import windy.plan.schedule.myday.View.WeekDayPicker;

public class AddTask extends AppCompatActivity implements W2TimePicker.TimePickerDelegate, W2DatePicker.DatePickerDelegate, DropDownView.DropDownDelegate {
    Button cancelButton, addButton, dateButton, timeButton, addTaskReset;
    TextView addTitle;
    EditText titleTask, contentTask;
    LinearLayout dropDownContainer, weekdayPickerContainter;
    RelativeLayout dateContainer, timeContainer, contentView;
    DropDownView workTypePicker;
    /**
     * Entry loaded in edit mode; only its id is reused when saving, so Edit targets the same
     * record while every other field comes from the screen.
     */
    Work work;
    W2TimePicker timePicker;
    W2DatePicker datePicker;
    WeekDayPicker weekDayPicker;
    Context c;
    /**
     * workType holds the selected kind as a Util constant and drives both the layout toggling and
     * addWork; DP40 is 40dp in pixels, the full height of the date row.
     */
    int workType, DP40;
    /**
     * Set once in initView from the Edit extra; decides between the Add and Edit calls in addWork.
     */
    boolean isEdit;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_task);
        c = getApplicationContext();
        if (Util.API(Build.VERSION_CODES.LOLLIPOP))
            getWindow().setStatusBarColor(0xFF27255B);

        contentView = (RelativeLayout) findViewById(R.id.add_task_content_view);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        addTitle = (TextView) findViewById(R.id.add_title);
        addButton = (Button) findViewById(R.id.addButton);
        titleTask = (EditText) findViewById(R.id.titleTask);
        contentTask = (EditText) findViewById(R.id.contentTask);
        dropDownContainer =  (LinearLayout) findViewById(R.id.drop_down_container);
        weekdayPickerContainter = (LinearLayout) findViewById(R.id.weekday_picker_containter);
        dateContainer = (RelativeLayout) findViewById(R.id.date_container);
        dateButton = (Button) findViewById(R.id.date_button);
        timeContainer = (RelativeLayout) findViewById(R.id.time_container);
        timeButton = (Button) findViewById(R.id.time_button);
        addTaskReset = (Button) findViewById(R.id.add_task_reset);

        // Drop-down item order is routine, task, weekly, and the indices 0, 1 and 2 used in
        // initView and dropDownItemSelected refer to this order.
        workTypePicker = new DropDownView(c, new String[]{getResources().getString(R.string.routine), getResources().getString(R.string.task), getResources().getString(R.string.weekly)});
        // The weekday picker starts on today minus one, a 0-based position; addWork adds the one
        // back when saving.
        weekDayPicker = new WeekDayPicker(c, Util.currentWeekday() - 1);

        timePicker = new W2TimePicker(c);
        datePicker = new W2DatePicker(c);
        // The delegates route pickTime, pickDate and dropDownItemSelected back into this activity.
        timePicker.delegate = this;
        datePicker.delegate = this;
        workTypePicker.delegate = this;

        DP40 = Util.dpToPx(40, c);

        adView = new AdView(c, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        // initView needs the pickers created above, and it sets workType before any listener below
        // can fire.
        initView();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addWorkTapped();
            }
        });

        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker was added invisible in initView, so it is made visible before its
                // show method runs, and the keyboard is dismissed so it does not cover the
                // overlay.
                datePicker.setVisibility(View.VISIBLE);
                datePicker.showDatePicker();
                hideKeyboard();
            }
        });

        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker.setVisibility(View.VISIBLE);
                timePicker.showTimePicker();
                hideKeyboard();
            }
        });

        addTaskReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset only touches the weekday picker and the drop-down, then dismisses the
                // keyboard.
                weekDayPicker.cancelPick();
                workTypePicker.cancelDropDownPick();
                hideKeyboard();
            }
        });
    }

    void initView() {
        // Both pickers fill the whole content view as overlays and stay hidden until their buttons
        // are tapped.
        timePicker.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        datePicker.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        contentView.addView(timePicker);
        contentView.addView(datePicker);
        timePicker.setVisibility(View.INVISIBLE);
        datePicker.setVisibility(View.INVISIBLE);
        dropDownContainer.addView(workTypePicker);
        weekdayPickerContainter.addView(weekDayPicker);



        String timeHeader = getResources().getString(R.string.time);
        String dayHeader = getResources().getString(R.string.day);
        // Button labels start at the current time; the date label adds one to month because
        // dayString takes a 1-based month, so month 0 is shown as 1.
        TaskTime tt = Util.getTaskTime(Util.thisTime());
        String timeDefault = timeHeader + " " + Util.showTimeString(tt.hour, tt.minute, this);
        String dayDefault = dayHeader + " " + Util.dayString(tt.day, tt.month + 1, tt.year);
        dateButton.setText(dayDefault);
        timeButton.setText(timeDefault);


        Intent intent = getIntent();
        // MainActivity sends Edit 1 with an Id for edits, and Edit 0 with a Tab for new entries.
        if (intent.getIntExtra("Edit", 0) != 0) {
            isEdit = true;
            String id = intent.getStringExtra("Id");
            work = DataManager.getWorkById(id);
            if (work instanceof Routine) {
                workTypePicker.setSelected(0);
                workType = Util.ROUTINE;
                // pickTime with tag 0 only rewrites the button label; setTime separately moves the
                // picker, so addWork reads the stored time back if the user leaves it alone.
                pickTime(((Routine) work).time.hour, ((Routine) work).time.minute, 0);
                timePicker.setTime(((Routine) work).time.hour, ((Routine) work).time.minute);
            } else if (work instanceof Task) {
                workTypePicker.setSelected(1);
                workType = Util.TASK;
                pickTime(((Task) work).getTime().hour, ((Task) work).getTime().minute, 0);
                timePicker.setTime(((Task) work).getTime().hour, ((Task) work).getTime().minute);
                // As with the time, pickDate sets the label and setDay sets the picker that
                // addWork reads.
                pickDate(((Task) work).getTime().day, ((Task) work).getTime().month, ((Task) work).getTime().year);
                datePicker.setDay(((Task) work).getTime().day, ((Task) work).getTime().month, ((Task) work).getTime().year);
            } else {
                workTypePicker.setSelected(2);
                workType = Util.WEEKLY;
                pickTime(((Weekly) work).time.hour, ((Weekly) work).time.minute, 0);
                timePicker.setTime(((Weekly) work).time.hour, ((Weekly) work).time.minute);
                weekDayPicker.pick(((Weekly) work).weekday);
            }

            titleTask.setText(work.title);
            contentTask.setText(work.content);
        } else {
            isEdit = false;
            int tab = intent.getIntExtra("Tab", 0);
            // setSelected(tab - 1) lines the tab value up with the drop-down order, so tab 1
            // selects item 0; a tab of 0 or less falls back to routine.
            if (tab > 0) {
                workTypePicker.setSelected(tab - 1);
                workType = tab;
            } else {
                workTypePicker.setSelected(0);
                workType = Util.ROUTINE;
            }
        }

        // Starting layout: routine shows neither the date row (height 0) nor the weekday picker,
        // task hides only the weekday picker, and weekly collapses only the date row.
        if(workType==Util.ROUTINE){
            weekDayPicker.hide(false);
            dateContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0));
        }else if(workType==Util.TASK){
            weekDayPicker.hide(false);
        }else{
            dateContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0));
        }
    }

    void addWorkTapped() {
        addWork();
    }

    /**
     * Builds a fresh model object from the current widgets instead of changing work, so in edit
     * mode every field is replaced by what is on screen.
     */
    void addWork() {
        if (workType == Util.ROUTINE) {
            Routine routine = new Routine();
            routine.content = contentTask.getText().toString();
            routine.title = titleTask.getText().toString();
            routine.time = timePicker.getTime();
            // Routines and tasks are saved as active.
            routine.active = true;
            if (isEdit) {
                routine.id = work.id;
                Routine.Edit(routine, c);
            } else {
                Routine.Add(routine, c);
            }
        } else if (workType == Util.TASK) {
            Task task = new Task();
            task.title = titleTask.getText().toString();
            task.content = contentTask.getText().toString();
            DayTime time = timePicker.getTime();
            TaskTime day = datePicker.getDay();
            // Task time is one timestamp built from both pickers; the picker month is 0-based, so
            // day.month + 1 is passed, and picker month 11 becomes 12.
            task.time = Util.time_stamp_for(time.hour, time.minute, day.day, day.month + 1, day.year);
            task.active = true;

            if (isEdit) {
                task.id = work.id;
                Task.Edit(task, c);
            } else {
                Task.Add(task, c);
            }
        } else {
            Weekly weekly = new Weekly();
            weekly.content = contentTask.getText().toString();
            weekly.title = titleTask.getText().toString();
            weekly.time = timePicker.getTime();
            // The picker's 0-based selection becomes a 1-based weekday, with 8 wrapping to 1:
            // selected 0 gives 1, selected 6 gives 7, and selected 7 gives 8 and then 1.
            weekly.weekday = weekDayPicker.selected + 1;
            if(weekly.weekday==8){
                weekly.weekday = 1;
            }
            if (isEdit) {
                weekly.id = work.id;
                Weekly.Edit(weekly, c);
            } else {
                Weekly.Add(weekly, c);
            }
        }

        // Closes the screen after saving in either mode; MainActivity reloads its list in
        // onResume.
        back();
    }


    @Override
    public void pickDate(int day, int month, int year) {
        String dayHeader = getResources().getString(R.string.day);
        String dayDefault = dayHeader + " " + Util.dayString(day, month + 1, year);
        dateButton.setText(dayDefault);
    }

    @Override
    public void pickTime(int hour, int minute, int tag) {
        String timeHeader = getResources().getString(R.string.time);
        String timeDefault = timeHeader + " " + Util.showTimeString(hour, minute, this);
        timeButton.setText(timeDefault);
    }

    @Override
    public void dropDownItemSelected(int selected) {
        if(selected==0){
            if(workType==Util.WEEKLY){
                weekDayPicker.hide(true);
            }else if(workType==Util.TASK){
                dateButton.setEnabled(false);
                hideDateButtonAnimation();
            }
            workType=Util.ROUTINE;
        }else if(selected==1){
            if(workType==Util.ROUTINE){
                showDateButtonAnimation();
            }else if(workType==Util.WEEKLY){
                showDateButtonAnimation();
                weekDayPicker.hide(true);
            }
            workType = Util.TASK;
        }else{
            if(workType==Util.ROUTINE){
                weekDayPicker.show(true);
            }else if(workType==Util.TASK){
                weekDayPicker.show(true);
                hideDateButtonAnimation();
            }
            workType = Util.WEEKLY;
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    void showDateButtonAnimation(){
        // The button stays disabled while the row grows. Each frame sets the height to DP40 times
        // progress, so with DP40 = 80 the row is 40px tall halfway through, and the button is
        // enabled again at progress 1.
        dateButton.setEnabled(false);
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (DP40*interpolatedTime));
                dateContainer.setLayoutParams(params);
                if(interpolatedTime==1){
                    dateButton.setEnabled(true);
                }
            }
        };
        anim.setDuration(200);
        // The animation is only started on the content view to drive it; each frame resizes
        // dateContainer.
        contentView.startAnimation(anim);
    }

    void hideDateButtonAnimation(){
        // Mirror of showDateButtonAnimation: the height runs from DP40 down to 0 via 1 - progress,
        // and the button is enabled again when the animation ends.
        dateButton.setEnabled(false);
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (DP40*(1-interpolatedTime)));
                dateContainer.setLayoutParams(params);
                if(interpolatedTime==1){
                    dateButton.setEnabled(true);
                }
            }
        };
        anim.setDuration(200);
        contentView.startAnimation(anim);
    }

    void back() {
        // The transition is applied right after finish, so the close animation replaces the
        // default one.
        finish();
        overridePendingTransition(R.anim.none, R.anim.activity_close);
    }

    void hideKeyboard(){
        // When nothing has focus there is no window token to use, so the call is skipped.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
