/*
 * A header made of a title button and a button showing the current choice, with a dropdown holding
 * one button per entry in items. Tapping either header button toggles the dropdown by animating
 * every option's height between 0 and 40dp over 200ms. The animating flag blocks all taps while an
 * animation runs, and isOpen decides whether the next tap opens or closes. Picking an option
 * stores its index, shows its text, tells the delegate and closes the dropdown.
 */
package windy.plan.schedule.myday.View;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import windy.plan.schedule.myday.R;
import windy.plan.schedule.myday.Util.Util;

public class TitledPicker extends LinearLayout
{
    Button title;
    Button contentPicked;
    LinearLayout contentPicker;

    /**
     * Index into items; it starts at 0, but the shown label is only set by setSelected or a pick.
     */
    public int selected;
    /**
     * Set by openPicker and closePicker and cleared on the final animation frame; every click
     * handler returns early while it is true.
     */
    boolean animating;
    boolean isOpen;
    String[] items;
    ArrayList<Button> buttons;
    /**
     * 40dp converted to pixels once; it is the fully open height of each option.
     */
    int DP40;

    public TitledPickerDelegate delegate;

    public interface TitledPickerDelegate
    {
        public void titlePicked(TitledPicker picker, int selectedIndex);
    }

    public TitledPicker(Context c, String[] items, String title)
    {
        super(c);

        this.items = items;
        selected = 0;
        animating = false;
        isOpen = false;
        DP40 = Util.dpToPx(40, c);
        buttons = new ArrayList<>();

        // With this picker passed as the root, inflate attaches the layout and returns the picker
        // itself, so the params below apply to the picker.
        View view = inflate(c, R.layout.titled_picker, this);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        this.title = (Button) view.findViewById(R.id.title);
        this.contentPicked = (Button) view.findViewById(R.id.content_picked);
        this.contentPicker = (LinearLayout) view.findViewById(R.id.content_picker);

        this.title.setText(title);

        for (String item : items)
        {
            Button button = new Button(c);

            button.setGravity(Gravity.RIGHT | Gravity.CENTER);
            button.setBackgroundColor(0x22000000);
            if (Util.API(Build.VERSION_CODES.LOLLIPOP))
                button.setStateListAnimator(null);
            button.setText(item);
            button.setTextColor(getResources().getColor(R.color.fewhiteColor));
            button.setAllCaps(false);

            button.setPadding(0, 0, Util.dpToPx(12, c), 0);

            // A zero height keeps each option hidden until openPicker grows it.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            button.setLayoutParams(params);
            this.contentPicker.addView(button);

            buttons.add(button);

            button.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (animating)
                        return;

                    chooseItem(v);
                }
            });
        }

        this.title.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (animating)
                    return;

                if (isOpen)
                    closePicker();
                else
                    openPicker();
            }
        });

        this.contentPicked.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (animating)
                    return;

                if (isOpen)
                    closePicker();
                else
                    openPicker();
            }
        });
    }

    void openPicker()
    {
        isOpen = true;
        animating = true;

        Animation extend = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // One params object is shared by all options each frame; halfway through, every
                // option is 20dp tall.
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (DP40 * interpolatedTime));

                for (Button button : buttons)
                {
                    button.setLayoutParams(params);
                }

                // animating is cleared only on the frame where interpolatedTime equals 1, which is
                // the end of the 200ms run.
                if (interpolatedTime == 1)
                    animating = false;
            }
        };

        extend.setDuration(200);

        startAnimation(extend);
    }

    void closePicker()
    {
        isOpen = false;
        animating = true;

        Animation shrink = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // Mirrors the open animation: halfway through, each option is back down to 20dp.
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (DP40 * (1 - interpolatedTime)));

                for (Button button : buttons)
                {
                    button.setLayoutParams(params);
                }

                if (interpolatedTime == 1)
                    animating = false;
            }
        };

        shrink.setDuration(200);

        startAnimation(shrink);
    }

    /**
     * Matches the tapped option by identity. The delegate is told before the close animation
     * starts, and the picker closes even if no button matches.
     */
    void chooseItem(View view)
    {
        for (int i = 0; i < buttons.size(); ++i)
        {
            if (buttons.get(i) == view)
            {
                selected = i;
                contentPicked.setText(items[i]);
                delegate.titlePicked(this, i);
                break;
            }
        }

        closePicker();
    }

    /**
     * Collapses the options without animation and updates the label. It does not call the
     * delegate, and selected must be a valid index into items.
     */
    public void setSelected(int selected)
    {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        for (Button button : buttons)
        {
            button.setLayoutParams(params);
        }
        this.selected = selected;
        isOpen = false;
        contentPicked.setText(items[selected]);
    }
}
