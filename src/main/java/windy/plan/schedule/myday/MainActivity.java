/*
 * Main tab screen that shows one of four TaskList views (summary, routine, task, weekly) in
 * tabbarMainView and restyles the tab bar to mark the current one. start opens the database,
 * builds the lists with this activity as their delegate, applies first-run settings and loads the
 * banner ad. currentTab must be set before changeToView, which reads it to pick the highlighted
 * tab, and onResume reloads whichever tab is current. Adding and editing both open AddTask,
 * passing either a Tab extra or Edit and Id extras that AddTask reads in initView.
 */
package windy.plan.schedule.myday;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import windy.plan.schedule.myday.DB.DataManager;
import windy.plan.schedule.myday.Model.Work;
import windy.plan.schedule.myday.Util.Util;
import windy.plan.schedule.myday.View.TaskList;

public class MainActivity extends AppCompatActivity implements TaskList.TaskListDelegate {
    Button addTask, settingButton, summaryButton, routineButton, weeklyButton, taskButton;
    TextView summaryTitle, routineTitle, weeklyTitle, taskTitle;
    Context c;
    /**
     * Index of the visible tab; it is compared with array positions in changeToView and forwarded
     * to AddTask as the Tab extra.
     */
    int currentTab;
    TaskList summary, routine, weekly, task;
    ImageView summaryIcon, routineIcon, weeklyIcon, taskIcon;
    RelativeLayout summaryBg, routineBg, weeklyBg, taskBg;
    LinearLayout tabbarMainView, bannerContainer;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabbar);

        addTask = (Button) findViewById(R.id.addTask);
        settingButton = (Button) findViewById(R.id.settingButton);

        summaryBg = (RelativeLayout) findViewById(R.id.summary_container);
        summaryIcon = (ImageView) findViewById(R.id.summary_icon);
        summaryTitle = (TextView) findViewById(R.id.summary_title);
        summaryButton = (Button) findViewById(R.id.summary_button);

        routineBg = (RelativeLayout) findViewById(R.id.routine_container);
        routineIcon = (ImageView) findViewById(R.id.routine_icon);
        routineTitle = (TextView) findViewById(R.id.routine_title);
        routineButton = (Button) findViewById(R.id.routine_button);

        weeklyBg = (RelativeLayout) findViewById(R.id.weekly_container);
        weeklyIcon = (ImageView) findViewById(R.id.weekly_icon);
        weeklyTitle = (TextView) findViewById(R.id.weekly_title);
        weeklyButton = (Button) findViewById(R.id.weekly_button);

        taskBg = (RelativeLayout) findViewById(R.id.task_container);
        taskIcon = (ImageView) findViewById(R.id.task_icon);
        taskTitle = (TextView) findViewById(R.id.task_title);
        taskButton = (Button) findViewById(R.id.task_button);

        tabbarMainView = (LinearLayout) findViewById(R.id.tabbar_main_view);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        // start must run before the listeners are set, so the TaskList fields exist when a tab is
        // tapped.
        start();

        addTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTask();
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting();
            }
        });

        summaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab button sets currentTab first, because changeToView reads it to decide
                // which tab to highlight.
                currentTab = Util.SUMMARY;
                changeToView(summary);
            }
        });

        routineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = Util.ROUTINE;
                changeToView(routine);
            }
        });

        weeklyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = Util.WEEKLY;
                changeToView(weekly);
            }
        });

        taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTab = Util.TASK;
                changeToView(task);
            }
        });
    }

    void start() {
        //start database
        c = getApplicationContext();
        // The database is opened here as well as in App.onCreate.
        DataManager.DBAwake(c);

        FragmentManager manager = getFragmentManager();

        // All four lists share the fragment manager and report edits back through the delegate.
        summary = new TaskList(c, Util.SUMMARY, manager);
        routine = new TaskList(c, Util.ROUTINE, manager);
        task = new TaskList(c, Util.TASK, manager);
        weekly = new TaskList(c, Util.WEEKLY, manager);

        summary.delegate = this;
        routine.delegate = this;
        task.delegate = this;
        weekly.delegate = this;


        // The routine list is shown and loaded once, then summary replaces it, so the app opens on
        // the summary tab.
        currentTab = Util.ROUTINE;
        changeToView(routine);
        currentTab = Util.SUMMARY;
        changeToView(summary);

        if(Util.API(Build.VERSION_CODES.LOLLIPOP))
            getWindow().setStatusBarColor(0xFF27255B);

        SharedPreferences prefs =  this.getSharedPreferences(Util.PREFER, MODE_PRIVATE);

        // A missing sound_type reads as "no", which marks a first launch: defaults are written
        // synchronously by commit and the tutorial opens. Because sound_type is then stored as
        // "M", this block does not run on later launches.
        String restoredText = prefs.getString("sound_type", "no");

        if(restoredText.equals("no")){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("vibration", true);
            editor.putBoolean("sound", true);
            editor.putString("sound_type", "M");
            editor.putString("show_time", "1");
            editor.commit();

            tutorial();
        }

        adView = new AdView(c, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);

        adView.loadAd();
    }

    void tutorial(){
        Intent intent = new Intent(this, Tutorial.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and after returning from AddTask or Setting, so the visible list
        // shows saved changes.
        load();
    }

    /**
     * Arrays are ordered summary, routine, task, weekly, and position i is highlighted when it
     * equals currentTab, so the Util tab constants index them in that order.
     */
    public void changeToView(View view) {

        ImageView[] imageViews = {summaryIcon, routineIcon, taskIcon, weeklyIcon};
        TextView[] textViews = {summaryTitle, routineTitle, taskTitle, weeklyTitle};
        RelativeLayout[] layouts = {summaryBg, routineBg, taskBg, weeklyBg};
        // The first four ids are selected icons and the last four unselected ones, in the same
        // order; ids.length / 2 + i reaches the unselected twin, so for i = 2 that is ids[6],
        // task_unselected.
        int[] ids = {R.mipmap.summary_selected, R.mipmap.routine_selected, R.mipmap.task_selected, R.mipmap.weekly_selected, R.mipmap.summary_unselected, R.mipmap.routine_unselected, R.mipmap.task_unselected, R.mipmap.weekly_unselected};

        for(int i=0; i<imageViews.length; i++){
            if(i==currentTab){
                setIcon(imageViews[i], ids[i]);
                layouts[i].setBackgroundResource(R.drawable.background_inverse);
                // The selected tab sits flat with white text; the others get 5dp elevation and
                // light gray text.
                if(Util.API(Build.VERSION_CODES.LOLLIPOP)){
                    layouts[i].setElevation(0);
                }
                textViews[i].setTextColor(Color.WHITE);
            }else{
                setIcon(imageViews[i], ids[ids.length/2+i]);
                layouts[i].setBackgroundResource(R.drawable.background_bottm);
                if(Util.API(Build.VERSION_CODES.LOLLIPOP)){
                    layouts[i].setElevation(Util.dpToPx(5, getApplicationContext()));
                }
                textViews[i].setTextColor(Color.LTGRAY);
            }
        }

        ((TaskList)view).load();
        // Only one list is attached at a time: the container is emptied before the chosen view,
        // already cast to TaskList and loaded above, is added.
        tabbarMainView.removeAllViews();
        tabbarMainView.addView(view);
    }


    public void load() {
        // Re-shows whichever tab is current; the final else covers summary and any other value.
        if (currentTab == Util.ROUTINE) {
            changeToView(routine);
            routine.load();
        } else if (currentTab == Util.TASK) {
            changeToView(task);
            task.load();
        } else if (currentTab == Util.WEEKLY) {
            changeToView(weekly);
            weekly.load();
        } else {
            changeToView(summary);
            summary.load();
        }
    }

    private void setIcon(ImageView view, @DrawableRes int resId) {
        // Context.getDrawable exists from Lollipop on; older versions go through ContextCompat.
        if(Util.API(Build.VERSION_CODES.LOLLIPOP)){
            view.setImageDrawable(getApplicationContext().getDrawable(resId));
        }else{
            view.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), resId));
        }
    }

    @Override
    public void editItem(Work work) {
        Intent intent = new Intent(this, AddTask.class);
        intent.putExtra("Edit", 1);
        intent.putExtra("Id", work.id);
        startActivity(intent);
    }

    void addTask() {
        Intent intent = new Intent(this, AddTask.class);
        // Edit 0 plus the current tab lets AddTask preselect the matching type via tab - 1,
        // falling back to routine when the tab is 0 or less.
        intent.putExtra("Edit", 0);
        intent.putExtra("Tab", currentTab);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in, R.anim.none);
    }

    void setting() {
        Intent intent = new Intent(this, Setting.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in, R.anim.none);
    }


}
