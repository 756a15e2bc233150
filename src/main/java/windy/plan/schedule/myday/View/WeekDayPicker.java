/*
 * A collapsible weekday selector: one open button shows the label for the selected day, and
 * tapping it runs a 200 ms animation that fades the button and calendar icon out while two rows of
 * day buttons fade in and grow from DP20 to DP40 tall. Tapping a day stores its 0-based index in
 * `selected`, relabels the open button and runs the reverse animation. `selected` indexes both
 * `buttons` and `weekday`, and is shared with the public pick and cancelPick methods. hide and
 * show collapse or expand the whole picker, animated or at once.
 */
package windy.plan.schedule.myday.View;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import windy.plan.schedule.myday.R;
import windy.plan.schedule.myday.Util.Util;

public class WeekDayPicker extends RelativeLayout {
    /**
     * Index order 0..6 matches the sunday..saturday view ids assigned in the constructor, and an
     * index here is the value kept in `selected`.
     */
    Button[] buttons = new Button[7];
    /**
     * Parallel to `buttons`: weekday[i] is the string that labels the open button while day i is
     * selected.
     */
    int[] weekday = {R.string.cn,R.string.t2,R.string.t3,R.string.t4,R.string.t5,R.string.t6,R.string.t7};
    public int selected = Util.currentWeekday();
    Button openButton;
    LinearLayout buttonLine1, buttonLine2;
    ImageView icon;
    int DP01, DP20, DP40;
    RelativeLayout contentView;

    public WeekDayPicker(Context context, final int initialSelected) {
        super(context);
        // Must be 0..6, because it indexes `weekday` below and `buttons` later; any other value
        // throws ArrayIndexOutOfBoundsException.
        selected = initialSelected;
        DP01 = Util.dpToPx(1, context);
        DP20 = Util.dpToPx(20, context);
        // Derived from DP20 so the collapsed and expanded row heights stay exactly 1:2.
        DP40 = DP20 * 2;
        // hide and show resize the picker itself by replacing this view's layout params.
        contentView = this;

        View view = inflate(context, R.layout.weekday_picker, this);
        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        buttonLine1 = (LinearLayout) view.findViewById(R.id.line1);
        buttonLine2 = (LinearLayout) view.findViewById(R.id.line2);

        buttons[0] = (Button) view.findViewById(R.id.sunday);
        buttons[1] = (Button) view.findViewById(R.id.monday);
        buttons[2] = (Button) view.findViewById(R.id.tuesday);
        buttons[3] = (Button) view.findViewById(R.id.wednesday);
        buttons[4] = (Button) view.findViewById(R.id.thursday);
        buttons[5] = (Button) view.findViewById(R.id.friday);
        buttons[6] = (Button) view.findViewById(R.id.saturday);

        // Every day button sends the clicked view to buttonTapped, which finds its index by
        // identity.
        for (Button button : buttons) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View button) {
                    buttonTapped(button);
                }
            });
        }

        openButton = (Button) view.findViewById(R.id.open_weekday_picker);
        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View button) {
                openButtonTapped();
            }
        });

        openButton.setText(getResources().getString(weekday[selected]));
        // The rows start transparent, so at first only the open button and icon are seen.
        buttonLine1.setAlpha(0);
        buttonLine2.setAlpha(0);

        icon = (ImageView) view.findViewById(R.id.calendar_icon);
    }

    void openButtonTapped() {
        // Controls stay disabled during the animation and are re-enabled only on its last frame,
        // so taps mid-animation are ignored.
        openButton.setEnabled(false);
        for (Button button : buttons) {
            button.setEnabled(false);
            button.setAlpha(1);
        }
        // An alpha of 0.8 marks the currently selected day.
        buttons[selected].setAlpha(0.8F);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                openButton.setAlpha(1 - interpolatedTime);
                icon.setAlpha(1 - interpolatedTime);
                // Row height runs from DP20 up to DP40; with DP20 = 40 px, interpolatedTime 0.5
                // gives 40 + 20 = 60 px.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DP20 + (int) (DP20 * interpolatedTime));
                buttonLine1.setLayoutParams(lp);
                buttonLine2.setLayoutParams(lp);
                buttonLine1.setAlpha(interpolatedTime);
                buttonLine2.setAlpha(interpolatedTime);

                // Only the final frame hides the open button and icon and re-enables the day
                // buttons.
                if (interpolatedTime == 1) {
                    openButton.setVisibility(INVISIBLE);
                    icon.setVisibility(INVISIBLE);
                    for (Button button : buttons) button.setEnabled(true);
                }
            }
        };
        animation.setDuration(200);
        startAnimation(animation);
    }

    void buttonTapped(View button) {
        openButton.setVisibility(VISIBLE);
        icon.setVisibility(VISIBLE);
        for (Button b : buttons) {
            b.setEnabled(false);
            b.setAlpha(1);
        }
        button.setAlpha(0.8F);

        // A view that is not in `buttons` matches nothing, leaving `selected` and the label
        // unchanged.
        for (int weekday = 0; weekday < 7; ++weekday) {
            if (button == buttons[weekday]) {
                selected = weekday;
                openButton.setText(getResources().getString(this.weekday[weekday]));
                break;
            }
        }
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                openButton.setAlpha(interpolatedTime);
                icon.setAlpha(interpolatedTime);
                buttonLine1.setAlpha(1 - interpolatedTime);
                buttonLine2.setAlpha(1 - interpolatedTime);
                // The reverse of the opening step: height shrinks from 2 × DP20 back to DP20.
                buttonLine1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DP20 * 2 - (int) (DP20 * interpolatedTime)));
                buttonLine2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DP20 * 2 - (int) (DP20 * interpolatedTime)));

                // Only the open button is re-enabled; the day buttons stay disabled until the
                // picker is opened again.
                if (interpolatedTime == 1) {
                    openButton.setEnabled(true);
                }
            }
        };
        animation.setDuration(200);
        startAnimation(animation);
    }

    public void cancelPick() {
        // The open button is invisible only after an opening animation has finished, so this
        // closes the picker by re-tapping the current day and leaves `selected` unchanged;
        // otherwise it does nothing.
        if (openButton.getVisibility() == INVISIBLE) buttonTapped(buttons[selected]);
    }

    public void hide(final boolean animate) {
        if (animate) {
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The picker shrinks from DP40 to 0 and each row from DP20 to 0; at 0.5 they
                    // are DP20 and DP20 / 2.
                    LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (DP40 * (1 - interpolatedTime)));
                    LinearLayout.LayoutParams params1 =
                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (DP20 * (1 - interpolatedTime)));
                    buttonLine1.setLayoutParams(params1);
                    buttonLine2.setLayoutParams(params1);
                    contentView.setLayoutParams(params);
                }
            };
            animation.setDuration(200);
            startAnimation(animation);
        } else {
            // Without animation, every height drops to 0 at once.
            buttonLine1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
            buttonLine2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
            contentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }
    }

    public void show(final boolean animate) {
        // The open button and icon are made visible before the height grows, so the collapsed view
        // appears as the picker expands.
        openButton.setVisibility(VISIBLE);
        icon.setVisibility(VISIBLE);
        if (animate) {
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    openButton.setVisibility(VISIBLE);
                    LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (DP40 * interpolatedTime));
                    LinearLayout.LayoutParams params1 =
                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (DP20 * interpolatedTime));
                    contentView.setLayoutParams(params);
                    buttonLine2.setLayoutParams(params1);
                    buttonLine1.setLayoutParams(params1);

                    // On the last frame the fixed DP40 height is replaced by WRAP_CONTENT, so
                    // afterwards the picker sizes to its content.
                    if (interpolatedTime == 1)
                        contentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
            };
            animation.setDuration(200);
            startAnimation(animation);
        } else {
            contentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            buttonLine1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DP20));
            buttonLine2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DP20));
        }
    }

    public void pick(int weekday) {
        // `weekday` here is 1-based (1..7), unlike `selected`: pick(1) selects index 0, the button
        // found by the sunday id. Values outside 1..7 throw ArrayIndexOutOfBoundsException.
        openButton.setText(getResources().getString(this.weekday[weekday - 1]));
        selected = weekday - 1;
        // Only the selection state and label change here, with no animation and no change to
        // visibility; the day buttons are enabled again only when an opening animation finishes.
        for (Button button : buttons) {
            button.setEnabled(false);
            button.setAlpha(1);
        }
        buttons[selected].setAlpha(0.8F);
    }
}
