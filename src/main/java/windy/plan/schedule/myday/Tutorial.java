/*
 * Runs a fixed, step-by-step walkthrough over a mock of the main screen. tutNumber counts the
 * steps; each tap on tutorialButton advances it and calls one show method, and the tenth tap
 * closes the activity. Each step animates the sizes of the spacer views dTop, dHeight, dLeft and
 * dWidth and the top padding of dBot over 400 ms, moving a framed region across the mock, and
 * fades in that step's text through setTutAlpha. Each step picks up the geometry the previous step
 * left behind, so the steps only line up when run in order. The button is disabled while a step
 * animates and enabled again on the final frame.
 */
package windy.plan.schedule.myday;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import windy.plan.schedule.myday.Util.Util;

public class Tutorial extends AppCompatActivity  {
    LinearLayout tutView;
    RelativeLayout summaryBg,routineBg,weeklyBg,taskBg;
    ImageView  summaryIcon,routineIcon,weeklyIcon,taskIcon;
    TextView summaryTitle,routineTitle,weeklyTitle,taskTitle;
    View dTop,dLeft,dRight;
    Space dWidth;
    LinearLayout dHeight;
    RelativeLayout dBot;
    TextView tutorialTv, itemTitle, itemContent, tutTaskTime,tutRoutineTime;

    LinearLayout tutorialTask,tutorialRoutine,tutorialWeekly;
    Button tutorialButton,deleteItem,editItem;
    /**
     * Pixel sizes computed once in onCreate. Every step's geometry is built from them, so they
     * must be set before the first step runs.
     */
    int DP5,DP60,DP120,quarterPx,tutNumber,width;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_view);
        tutView = (LinearLayout) findViewById(R.id.tut_view);
        summaryBg = (RelativeLayout) findViewById(R.id.summary_container);
        summaryIcon = (ImageView) findViewById(R.id.summary_icon);
        summaryTitle = (TextView) findViewById(R.id.summary_title);
        routineBg = (RelativeLayout) findViewById(R.id.routine_container);
        routineIcon = (ImageView) findViewById(R.id.routine_icon);
        routineTitle = (TextView) findViewById(R.id.routine_title);
        weeklyBg = (RelativeLayout) findViewById(R.id.weekly_container);
        weeklyIcon = (ImageView) findViewById(R.id.weekly_icon);
        weeklyTitle = (TextView) findViewById(R.id.weekly_title);
        taskBg = (RelativeLayout) findViewById(R.id.task_container);
        taskIcon = (ImageView) findViewById(R.id.task_icon);
        taskTitle = (TextView) findViewById(R.id.task_title);
        tutorialTask = (LinearLayout) findViewById(R.id.tutorial_task);
        itemTitle = (TextView) findViewById(R.id.item_title);
        itemContent = (TextView) findViewById(R.id.item_content);
        tutTaskTime = (TextView) findViewById(R.id.tut_task_time);
        deleteItem = (Button) findViewById(R.id.delete_item);
        editItem = (Button) findViewById(R.id.edit_item);
        tutorialRoutine = (LinearLayout) findViewById(R.id.tutorial_routine);
        tutRoutineTime = (TextView) findViewById(R.id.tut_routine_time);
        tutorialWeekly = (LinearLayout) findViewById(R.id.tutorial_weekly);
        dTop = findViewById(R.id.dtop);
        dHeight = (LinearLayout) findViewById(R.id.dheight);
        dLeft = findViewById(R.id.dleft);
        dWidth = (Space) findViewById(R.id.dwidth);
        dRight = findViewById(R.id.dright);
        dBot = (RelativeLayout) findViewById(R.id.dBot);
        tutorialTv = (TextView) findViewById(R.id.tutorialTv);
        tutorialButton = (Button) findViewById(R.id.tutorial_button);
        // Every other offset is a multiple of this 5 dp value, so any rounding in DP5 is
        // multiplied too; DP60 is 12×DP5, not a separate 60 dp conversion.
        DP5 = Util.dpToPx(5,this.getApplicationContext());
        // Worked example: if DP5 is 10 px, DP60 is 120 px and DP120 is twice that, 240 px.
        DP60 = DP5*12;
        DP120 = DP60*2;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Integer division drops the remainder: a 1080 px wide screen gives 270, and so does 1081.
        quarterPx = metrics.widthPixels/4;
        width = metrics.widthPixels;
        // Step 1 is the welcome text; the first tap raises this to 2.
        tutNumber = 1;
        showWelcome();
        tutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutButtonTapped();
            }
        });
        SpannableString timeString = new SpannableString("06:00\n"+ Util.listDateString(1,1,2018,getApplicationContext()));
        // "06:00\n" is 6 characters, so the span starts at index 6 and shrinks only the date line
        // to 40% of the text size.
        timeString.setSpan(new RelativeSizeSpan(0.4f),6,timeString.length(),0);
        tutTaskTime.setText(timeString);
        SpannableString weeklyString = new SpannableString("06:00\n"+Util.weekday(2,getApplicationContext()));
        // Same layout as the task time: time on the first line, a smaller weekday name on the
        // second.
        weeklyString.setSpan(new RelativeSizeSpan(0.4f),6,weeklyString.length(),0);
        TextView textView = (TextView) findViewById(R.id.tut_weekly_time);
        textView.setText(weeklyString);
        showWelcome();
    }
    /**
     * Steps outside 2 to 10 do nothing. Taps are only possible while the button is enabled, which
     * the animations withhold until their last frame.
     */
    void tutButtonTapped(){
        tutNumber++;
        switch (tutNumber){
            case 2: showAddTut();break;
            case 3: showMyDayTut();break;
            case 4: showRoutineTut();break;
            case 5: showWeeklyTut();break;
            case 6: showTaskTut();break;
            case 7: showTaskListTut();break;
            case 8: showEditTut();break;
            case 9: showSettingTut();break;
            case 10: finish();break;

        }
    }
    void showWelcome(){
        tutorialTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
        tutorialTv.setGravity(Gravity.CENTER);
        // Horizontal padding is 4×DP5 and vertical padding is DP5, for example 40 px and 10 px
        // when DP5 is 10 px.
        tutorialTv.setPadding(4*DP5,DP5,4*DP5,DP5);
        tutorialTv.setText(R.string.welcome);
    }
    void showAddTut(){
        tutorialTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        // Disabled here and re-enabled on the animation's last frame, so a tap cannot start the
        // next step mid-animation.
        tutorialButton.setEnabled(false);
        tutorialTv.setPadding(DP5,Util.dpToPx(3,this.getApplicationContext()),quarterPx,0);
        tutorialTv.setGravity(Gravity.LEFT|Gravity.TOP);
        // dTop and dLeft collapse to zero, and dHeight and dWidth then grow together from 0 to
        // DP60, framing a square in the top-left corner.
        dTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0));
        dLeft.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT));
        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                tutorialTv.setText(R.string.add_tut);
                // Both dimensions are scaled by interpolatedTime. With DP60 at 120 px, the frame
                // is 60×60 px at the halfway point.
                dHeight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(DP60*interpolatedTime)));
                dWidth.setLayoutParams(new LinearLayout.LayoutParams((int)(DP60*interpolatedTime),LinearLayout.LayoutParams.MATCH_PARENT));
                if(interpolatedTime ==1)
                    tutorialButton.setEnabled(true);
            }
        };
        anim.setDuration(400);
        tutView.startAnimation(anim);

    }
    void showMyDayTut(){
        // Switches the mock tab bar and rows before the frame moves, so the highlighted content is
        // in place when the step text appears.
        changeToTab(Util.SUMMARY);
        tutorialButton.setEnabled(false);
        // Hidden before the animation starts, so the old text does not show until setTutAlpha
        // takes over on the first frame.
        tutorialTv.setAlpha(0);
        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                setTutAlpha(interpolatedTime,R.string.my_day_tut);
               // dBot padding grows to DP120, and showRoutineTut starts from that same value.
               dBot.setPadding(0,(int)(DP120*interpolatedTime),0,0);
               dTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(DP60*interpolatedTime)));
               // dHeight shrinks from DP60 to DP60 minus 2×DP5, which is the 10×DP5 that
               // showTaskListTut starts from.
               dHeight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DP60-(int)(DP5*interpolatedTime*2)));
               // dWidth moves from DP60 to quarterPx. If a quarter of the width is under DP60, it
               // shrinks rather than grows.
               dWidth.setLayoutParams(new LinearLayout.LayoutParams(DP60+(int)((quarterPx-DP60)*interpolatedTime),LinearLayout.LayoutParams.MATCH_PARENT));
                if(interpolatedTime ==1)
                    tutorialButton.setEnabled(true);
            }
        };
        anim.setDuration(400);
        tutView.startAnimation(anim);
    }
    void showRoutineTut(){
        changeToTab(Util.ROUTINE);
        tutorialButton.setEnabled(false);
        tutorialTv.setAlpha(0);
        // Half a quarter-width of padding on each side centres the text over the one-quarter-wide
        // frame.
        tutorialTv.setPadding(quarterPx/2,Util.dpToPx(3,this.getApplicationContext()),quarterPx/2,0);
        tutorialTv.setGravity(Gravity.CENTER_HORIZONTAL);
        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                setTutAlpha(interpolatedTime,R.string.routine_tut);
                // Top padding runs from DP120, where the previous step left it, down to DP60.
                dBot.setPadding(0,DP60+(int)((1-interpolatedTime)*DP60),0,0);
                // dLeft grows from 0 to quarterPx, moving the frame to the second quarter. On a
                // 1080 px screen this is 0 to 270 px.
                dLeft.setLayoutParams(new LinearLayout.LayoutParams((int)(quarterPx*interpolatedTime),LinearLayout.LayoutParams.MATCH_PARENT));
                if(interpolatedTime ==1)
                    tutorialButton.setEnabled(true);
            }
        };
        anim.setDuration(400);
        tutView.startAnimation(anim);
    }
    void showWeeklyTut(){
        changeToTab(Util.WEEKLY);
        tutorialButton.setEnabled(false);
        tutorialTv.setAlpha(0);
        tutorialTv.setPadding(quarterPx/2,Util.dpToPx(3,this.getApplicationContext()),quarterPx/2,0);
        tutorialTv.setGravity(Gravity.CENTER_HORIZONTAL);
        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                setTutAlpha(interpolatedTime,R.string.weekly_tut);
                // dBot padding repeats the DP120-to-DP60 move because this step's padding run ends
                // the same way; at the first frame it is DP120 again.
                dBot.setPadding(0,DP60+(int)((1-interpolatedTime)*DP60),0,0);
                // dLeft runs from quarterPx to 2×quarterPx, picking up where showRoutineTut
                // stopped: 270 to 540 px on a 1080 px screen.
                dLeft.setLayoutParams(new LinearLayout.LayoutParams(quarterPx+(int)(quarterPx*interpolatedTime),LinearLayout.LayoutParams.MATCH_PARENT));
                if(interpolatedTime ==1)
                    tutorialButton.setEnabled(true);
            }
        };
        anim.setDuration(400);
        tutView.startAnimation(anim);
    }
    void showTaskTut(){
        changeToTab(Util.TASK);
        tutorialButton.setEnabled(false);
        tutorialTv.setAlpha(0);
        tutorialTv.setGravity(Gravity.RIGHT);
        tutorialTv.setPadding(quarterPx,Util.dpToPx(3,this.getApplicationContext()),DP5,0);
        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                setTutAlpha(interpolatedTime,R.string.task_tut);
                // dLeft runs from 2×quarterPx to 3×quarterPx, 540 to 810 px on a 1080 px screen,
                // so the frame reaches the last quarter. dBot keeps its DP60 padding from the
                // previous step.
                dLeft.setLayoutParams(new LinearLayout.LayoutParams(2*quarterPx+(int)(quarterPx*interpolatedTime),LinearLayout.LayoutParams.MATCH_PARENT));
                if(interpolatedTime ==1)
                    tutorialButton.setEnabled(true);
            }
        };
        anim.setDuration(400);
        tutView.startAnimation(anim);
    }
    /**
     * Leaves the tab bar as showTaskTut set it, with only the task row shown, and moves the frame
     * from the tabs onto that row.
     */
    void showTaskListTut(){
        tutorialButton.setEnabled(false);
        tutorialTv.setAlpha(0);
        tutorialTv.setGravity(Gravity.LEFT);
        tutorialTv.setPadding(DP5,Util.dpToPx(3,this.getApplicationContext()),DP5,0);
        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                setTutAlpha(interpolatedTime,R.string.edit_tut);
                // dBot padding falls from DP60 to 0.
                dBot.setPadding(0,(int)(DP60*(1-interpolatedTime)),0,0);
                // dTop grows from DP60 to 22×DP5, which is the height showSettingTut starts from.
                dTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DP60+(int)(DP5*interpolatedTime*10)));
                // dHeight grows from 10×DP5, where showMyDayTut left it, to 14×DP5, which is DP60
                // plus 2×DP5, the value showSettingTut starts from.
                dHeight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DP5*10+(int)(DP5*interpolatedTime*4)));
                dLeft.setLayoutParams(new LinearLayout.LayoutParams((int)(2*quarterPx*(1-interpolatedTime)),LinearLayout.LayoutParams.MATCH_PARENT));
                // The frame spans the full screen width so it covers the whole row while dLeft
                // shrinks to 0.
                dWidth.setLayoutParams(new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.MATCH_PARENT));
                if(interpolatedTime ==1)
                    tutorialButton.setEnabled(true);
            }
        };
        anim.setDuration(400);
        tutView.startAnimation(anim);
    }
    void showEditTut(){
        // Sets full opacity directly; this step animates no text, so the edit text from the
        // previous step stays visible.
        tutorialTv.setAlpha(1);

        editItem.setVisibility(View.VISIBLE);
        deleteItem.setVisibility(View.VISIBLE);
        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // One params object is shared by both buttons, so they grow together from 0 to
                // 10×DP5 wide.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(interpolatedTime*DP5*10),LinearLayout.LayoutParams.MATCH_PARENT );
                editItem.setLayoutParams(params);
                deleteItem.setLayoutParams(params);
            }
        };
        anim.setDuration(400);
        // This step never disables tutorialButton, so the next tap works even during this
        // animation.
        tutView.startAnimation(anim);
    }
    void showSettingTut(){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
        params.setMargins(0,0,0,0);
        // Collapses the mock task row to zero height before the frame moves up to the top bar.
        findViewById(R.id.tutorial_task).setLayoutParams(params);
        tutorialButton.setEnabled(false);
        tutorialTv.setAlpha(0);
        tutorialTv.setGravity(Gravity.RIGHT);
        tutorialTv.setPadding(quarterPx,Util.dpToPx(3,this.getApplicationContext()),DP5,0);
        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                setTutAlpha(interpolatedTime,R.string.setting_tut);
                // dTop shrinks from 22×DP5, where showTaskListTut left it, down to 0.
                dTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(DP5*(1-interpolatedTime)*22)));
                // dLeft grows from 0 to width minus DP60, pushing the frame to the right edge. It
                // and dWidth always add up to width, so the frame slides without leaving a gap.
                dLeft.setLayoutParams(new LinearLayout.LayoutParams((int)((width-DP60)*interpolatedTime),LinearLayout.LayoutParams.MATCH_PARENT));
                // dWidth runs from the full width at the first frame down to DP60.
                dWidth.setLayoutParams(new LinearLayout.LayoutParams(width-(int)((width-DP60)*interpolatedTime),LinearLayout.LayoutParams.MATCH_PARENT));
                // dHeight shrinks from DP60 plus 2×DP5 down to DP60.
                dHeight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DP60+(int)((1-interpolatedTime)*DP5*2)));
               if(interpolatedTime ==1)
                    tutorialButton.setEnabled(true);
            }
        };
        anim.setDuration(400);
        tutView.startAnimation(anim);
    }

    /**
     * The icon, text and background arrays are parallel and must keep the same index order. Any
     * tab value other than 0, 1 or 3 takes the final branch.
     */
    public void changeToTab(final int tab){
        // Index order is summary, routine, task, weekly, so tab index 2 is the task tab and 3 is
        // the weekly tab.
        ImageView[] icons = {summaryIcon,routineIcon,taskIcon,weeklyIcon};
        TextView[] texts = {summaryTitle,routineTitle,taskTitle,weeklyTitle};
        RelativeLayout[] backs = {summaryBg,routineBg,taskBg,weeklyBg};
        // first half selected icons, second half unselected icons, in tab order
        int[] iconName = {
                R.mipmap.summary_selected,R.mipmap.routine_selected,R.mipmap.task_selected,R.mipmap.weekly_selected,
                R.mipmap.summary_unselected,R.mipmap.routine_unselected,R.mipmap.task_unselected,R.mipmap.weekly_unselected};
        for(int i =0;i<icons.length;i++){
            if(i ==tab){
                setIcon(icons[i],iconName[i]);
                backs[i].setBackgroundResource(R.drawable.background_inverse);
                if(Util.API(Build.VERSION_CODES.LOLLIPOP))
                    backs[i].setElevation(0);
                texts[i].setTextColor(Color.WHITE);

            }else{
                // Adding half the array length selects the unselected version of the same tab:
                // with 8 entries, task (i = 2) uses index 6, task_unselected.
                setIcon(icons[i],iconName[iconName.length/2+i]);
                backs[i].setBackgroundResource(R.drawable.background_bottm);
                if(Util.API(Build.VERSION_CODES.LOLLIPOP))
                    backs[i].setElevation(Util.dpToPx(5,this.getApplicationContext()));
                texts[i].setTextColor(Color.LTGRAY);
            }
        }
        // Rows are hidden by zero height and zero margins, not by visibility. showParams gives a
        // 52 dp row with a 7 dp top margin and DP5 side margins.
        LinearLayout.LayoutParams hideParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
        hideParams.setMargins(0,0,0,0);
        LinearLayout.LayoutParams showParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Util.dpToPx(52,this.getApplicationContext()));
        showParams.setMargins(DP5,Util.dpToPx(7,this.getApplicationContext()),DP5,0);
        // The summary tab shows all three mock rows; each other tab shows only its own row.
        if(tab ==Util.SUMMARY) {
            tutorialRoutine.setLayoutParams(showParams);
            tutorialTask.setLayoutParams(showParams);
            tutorialWeekly.setLayoutParams(showParams);
        }else if(tab ==Util.ROUTINE) {
            tutorialRoutine.setLayoutParams(showParams);
            tutorialTask.setLayoutParams(hideParams);
            tutorialWeekly.setLayoutParams(hideParams);
        }else if(tab ==Util.WEEKLY) {
            tutorialRoutine.setLayoutParams(hideParams);
            tutorialTask.setLayoutParams(hideParams);
            tutorialWeekly.setLayoutParams(showParams);
        }else {
            tutorialRoutine.setLayoutParams(hideParams);
            tutorialTask.setLayoutParams(showParams);
            tutorialWeekly.setLayoutParams(hideParams);
        }

    }
    private void setIcon(ImageView i, @DrawableRes int drawableId) {
        // Context.getDrawable exists from API 21; older devices go through ContextCompat.
        if(Util.API(Build.VERSION_CODES.LOLLIPOP))
            i.setImageDrawable( getApplicationContext().getDrawable(drawableId));
        else
            i.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),drawableId));

    }

    /**
     * The text is opaque only on the first and last frames and transparent in between. The new
     * text is set on the final frame, so it appears at the moment the frame reaches its end
     * position.
     */
    void setTutAlpha(final float interpolatedTime, int textTarget){
        if(interpolatedTime ==0||interpolatedTime ==1)
            tutorialTv.setAlpha(1);
        else
            tutorialTv.setAlpha(0);
        if(interpolatedTime ==1)
            tutorialTv.setText(textTarget);
    }

}
