/*
 * A darkened overlay that slides a date picker container open to 190dp and back over 150ms.
 * default_d, default_m and default_y hold the last committed date. OK reports the picker's date to
 * the delegate and commits it. Cancel and close reset the picker to the committed date. All three
 * buttons stay disabled while an animation runs and are re-enabled only once the show animation
 * finishes.
 */
package windy.plan.schedule.myday.View;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import windy.plan.schedule.myday.Model.TaskTime;
import windy.plan.schedule.myday.R;
import windy.plan.schedule.myday.Util.Util;

public class W2DatePicker extends LinearLayout
{
    Button closeDateButton;
    LinearLayout datePickerContainer;
    Button cancelDatePicker;
    Button okDatePicker;
    DatePicker datePicker;

    /**
     * 190dp in pixels; the open height of the container.
     */
    int DP190;

    /**
     * The committed date; closeDatePicker resets the picker to it, so unconfirmed changes are
     * dropped.
     */
    int default_d;
    int default_m;
    int default_y;

    public DatePickerDelegate delegate;

    public interface DatePickerDelegate
    {
        public void pickDate(int day, int month, int year);
    }

    public W2DatePicker(Context context)
    {
        super(context);

        DP190 = Util.dpToPx(190, context);

        View view = inflate(context, R.layout.date_picker, this);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        view.setBackgroundColor(0x88000000);

        closeDateButton = (Button) view.findViewById(R.id.close_date_button);
        datePickerContainer = (LinearLayout) view.findViewById(R.id.data_picker_container);
        cancelDatePicker = (Button) view.findViewById(R.id.cancel_date_picker);
        okDatePicker = (Button) view.findViewById(R.id.ok_date_picker);
        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        // Commits the picker's initial date, so a close before any OK keeps it rather than day 0.
        setDay(datePicker.getDayOfMonth(), datePicker.getMonth(), datePicker.getYear());

        closeDateButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeDatePicker();
            }
        });

        cancelDatePicker.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeDatePicker();
            }
        });

        okDatePicker.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The delegate is told before the commit. The month comes from DatePicker, which
                // counts from 0.
                delegate.pickDate(datePicker.getDayOfMonth(), datePicker.getMonth(), datePicker.getYear());
                default_d = datePicker.getDayOfMonth();
                default_m = datePicker.getMonth();
                default_y = datePicker.getYear();
                closeDatePicker();
            }
        });
    }

    /**
     * Disables the buttons so nothing can be pressed mid-slide, makes the overlay visible, then
     * grows the container from 0 to 190dp.
     */
    public void showDatePicker()
    {
        cancelDatePicker.setEnabled(false);
        okDatePicker.setEnabled(false);
        closeDateButton.setEnabled(false);

        setVisibility(VISIBLE);

        Animation show = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // For example, at interpolatedTime 0.5 the height is 95dp in pixels.
                int height = (int)(DP190 * interpolatedTime);
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);

                datePickerContainer.setLayoutParams(params);

                if (interpolatedTime == 1)
                {
                    cancelDatePicker.setEnabled(true);
                    okDatePicker.setEnabled(true);
                    closeDateButton.setEnabled(true);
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

    void closeDatePicker()
    {
        cancelDatePicker.setEnabled(false);
        okDatePicker.setEnabled(false);
        closeDateButton.setEnabled(false);

        // Runs at the start of closing. After OK the committed values already match the picker, so
        // the reset changes nothing.
        setDay(default_d, default_m, default_y);

        Animation close = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // Written as DP190 minus the grown height, so the result is exactly 0 at
                // interpolatedTime 1.
                int height = DP190 - (int)(DP190 * interpolatedTime);
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);

                datePickerContainer.setLayoutParams(params);

                // The overlay hides only after a full collapse; the buttons stay disabled until
                // the next showDatePicker.
                if(interpolatedTime == 1)
                    hideView();
            }
        };

        close.setDuration(150);

        startAnimation(close);
    }

    /**
     * Reads the live picker, not the committed date, so while the overlay is open it can return a
     * date not yet confirmed.
     */
    public TaskTime getDay()
    {
        TaskTime day = new TaskTime();
        day.day = datePicker.getDayOfMonth();
        day.month = datePicker.getMonth();
        day.year = datePicker.getYear();

        return day;
    }

    /**
     * Commits the date as the reset target and reinitialises the picker with no change listener;
     * note init takes year, month, day in that order.
     */
    public void setDay(int d, int m, int y)
    {
        default_d = d;
        default_m = m;
        default_y = y;

        datePicker.init(y,m,d,null);
    }
}
