/*
 * A darkened overlay that slides a time picker container open to 190dp and back over 150ms. It
 * shows 24-hour or 12-hour time according to the "show_time" preference. default_h and default_m
 * hold the last committed time. OK reports the hour and minute to the delegate and commits them,
 * while cancel and close reset the picker to them. Each read or write of the picker is branched on
 * Util.API(Build.VERSION_CODES.M) to choose between getHour/setHour and
 * getCurrentHour/setCurrentHour.
 */
package windy.plan.schedule.myday.View;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import windy.plan.schedule.myday.Model.DayTime;
import windy.plan.schedule.myday.R;
import windy.plan.schedule.myday.Util.Util;

public class W2TimePicker extends LinearLayout
{
    Button closeTimeButton;
    LinearLayout timePickerContainer;
    Button cancelTimePicker;
    Button okTimePicker;
    TimePicker timePicker;

    int DP190;

    /**
     * The committed hour and minute; closeTimePicker resets the picker to them.
     */
    int default_h;
    int default_m;

    public TimePickerDelegate delegate;

    public interface TimePickerDelegate
    {
        /**
         * From this class the second argument is always 0.
         */
        public void pickTime(int hour, int minute, int second);
    }

    public W2TimePicker(Context context)
    {
        super(context);

        DP190 = Util.dpToPx(190, context);

        View view = inflate(context, R.layout.time_picker, this);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        closeTimeButton = (Button) view.findViewById(R.id.close_time_button);
        timePickerContainer = (LinearLayout) view.findViewById(R.id.time_picker_container);
        cancelTimePicker = (Button) view.findViewById(R.id.cancel_time_picker);
        okTimePicker = (Button) view.findViewById(R.id.ok_time_picker);
        timePicker = (TimePicker) view.findViewById(R.id.timePicker);

        SharedPreferences sharedPreferences = context.getSharedPreferences(Util.PREFER, Context.MODE_PRIVATE);

        // A stored "1" turns on 24-hour view; any other value, or a missing one (which defaults to
        // "0"), gives 12-hour view.
        if (sharedPreferences.getString("show_time", "0").equals("1"))
            timePicker.setIs24HourView(true);
        else
            timePicker.setIs24HourView(false);

        view.setBackgroundColor(0x88000000);
        // The picker's starting time becomes the committed time, so closing before any OK keeps
        // it.
        DayTime time = getTime();
        default_h = time.hour;
        default_m = time.minute;

        closeTimeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeTimePicker();
            }
        });

        cancelTimePicker.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeTimePicker();
            }
        });

        okTimePicker.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both branches report and commit the same hour and minute; only the accessor
                // names differ.
                if (Util.API(Build.VERSION_CODES.M))
                {
                    delegate.pickTime(timePicker.getHour(), timePicker.getMinute(), 0);
                    default_h = timePicker.getHour();
                    default_m = timePicker.getMinute();
                }
                else
                {
                    delegate.pickTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                    default_h = timePicker.getCurrentHour();
                    default_m = timePicker.getCurrentMinute();
                }
                closeTimePicker();
            }
        });
    }

    /**
     * Disables the buttons until the last frame, makes the overlay visible, then grows the
     * container from 0 to 190dp.
     */
    public void showTimePicker()
    {
        cancelTimePicker.setEnabled(false);
        okTimePicker.setEnabled(false);
        closeTimeButton.setEnabled(false);

        setVisibility(VISIBLE);

        Animation show = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // For example, at interpolatedTime 0.5 the container is 95dp tall.
                int height = (int)(DP190 * interpolatedTime);
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);

                timePickerContainer.setLayoutParams(params);

                if (interpolatedTime == 1)
                {
                    cancelTimePicker.setEnabled(true);
                    okTimePicker.setEnabled(true);
                    closeTimeButton.setEnabled(true);
                }
            }
        };

        show.setDuration(150);

        startAnimation(show);
    }

    void hideView()
    {
        setVisibility(INVISIBLE);
    }

    void closeTimePicker()
    {
        cancelTimePicker.setEnabled(false);
        okTimePicker.setEnabled(false);
        closeTimeButton.setEnabled(false);

        // Resets the picker to the committed time before sliding it away; after OK this changes
        // nothing.
        setTime(default_h, default_m);

        Animation close = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // Reaches exactly 0 at interpolatedTime 1, which is also the frame that hides the
                // overlay.
                int height = DP190 - (int)(DP190 * interpolatedTime);
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);

                timePickerContainer.setLayoutParams(params);

                if(interpolatedTime == 1)
                    hideView();
            }
        };

        close.setDuration(150);

        startAnimation(close);
    }

    /**
     * Reads the live picker, so the result may be uncommitted while the overlay is open; second is
     * always 0.
     */
    public DayTime getTime()
    {
        DayTime time = new DayTime();
        if (Util.API(Build.VERSION_CODES.M))
        {
            time.hour = timePicker.getHour();
            time.minute = timePicker.getMinute();
            time.second = 0;
        }
        else
        {
            time.hour = timePicker.getCurrentHour();
            time.minute = timePicker.getCurrentMinute();
            time.second = 0;
        }

        return time;
    }

    /**
     * Also commits h and m as the reset target for a later cancel.
     */
    public void setTime(int h, int m)
    {
        default_m = m;
        default_h = h;

        if (Util.API(Build.VERSION_CODES.M))
        {
            timePicker.setHour(h);
            timePicker.setMinute(m);
        }
        else
        {
            timePicker.setCurrentHour(h);
            timePicker.setCurrentMinute(m);
        }
    }
}
