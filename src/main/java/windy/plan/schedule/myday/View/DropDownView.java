/*
 * Collapsible single-choice picker. One borderless button per item is stacked in main_content, and
 * only the row at selected has height while closed. The open button expands every row to DP40 over
 * 300 ms, and tapping a row collapses the others again and reports its index to delegate. The
 * buttons list, selected and openButton's visibility are the shared state, and openButton being
 * invisible marks the list as open.
 */
package windy.plan.schedule.myday.View;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import windy.plan.schedule.myday.R;
import windy.plan.schedule.myday.Util.Util;

public class DropDownView extends LinearLayout {
    LinearLayout mainContent;
    ImageView dropDownArrow;
    Button openButton;

    /**
     * DP40 is the open height of one item row and DP10 is its left padding, both in pixels.
     * selected is the index of the row shown when collapsed and starts at 0.
     */
    int DP40, DP10, selected;
    String[] items;
    /**
     * Holds one button per entry of items, in the same order, so an index into buttons is the item
     * index passed to the delegate.
     */
    ArrayList<Button> buttons;

    public DropDownView(Context context, String[] items) {
        super(context);
        this.DP40 = Util.dpToPx(40, context);
        this.DP10 = Util.dpToPx(10, context);
        this.items = items;
        buttons = new ArrayList<>();
        View view = inflate(context, R.layout.drop_down_view, this);
        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mainContent = (LinearLayout) view.findViewById(R.id.main_content);
        dropDownArrow = (ImageView) view.findViewById(R.id.drop_down_arrow);
        openButton = (Button) view.findViewById(R.id.open_work_type_button);
        openButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openButtonTapped();
            }
        });

        // Runs while selected is still 0, so the first item is shown until setSelected is called.
        drawView(context, items);
    }

    void drawView(Context context, String[] items) {
        for (String item : items) {
            Button dropDownButton = dropDownItem(context);
            // The list size before adding equals this item's index, so only the selected row gets
            // height and the rest start at zero height.
            if (buttons.size() == selected)
                dropDownButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DP40));
            else
                dropDownButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

            dropDownButton.setText(item);
            buttons.add(dropDownButton);
            mainContent.addView(dropDownButton);

            dropDownButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dropDownItemTapped(v);
                }
            });
        }
    }

    /**
     * Has no bounds check: an index outside buttons collapses every row, and later calls to
     * buttons.get(selected) then throw IndexOutOfBoundsException.
     */
    public void setSelected(int index) {
        selected = index;
        for (int i = 0; i < buttons.size(); i++) {
            Button button = buttons.get(i);
            if (i == selected)
                button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DP40));
            else
                button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }
    }


    Button dropDownItem(Context context) {
        Button button = new Button(context);
        button.setTextColor(getResources().getColor(R.color.fewhiteColor));
        button.setAllCaps(false);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        button.setPadding(DP10,0,0,0);
        // On API 21 and above this removes Button's default pressed-state animation.
        if (Util.API(Build.VERSION_CODES.LOLLIPOP))
            button.setStateListAnimator(null);
        return button;
    }


    /**
     * Hiding the arrow and open button is what cancelDropDownPick later reads as the open state.
     */
    void openButtonTapped() {
        dropDownArrow.setVisibility(INVISIBLE);
        openButton.setVisibility(INVISIBLE);
        for (Button button : this.buttons) {
            // Items stay disabled while they grow and are enabled only when the animation reaches
            // its end, so nothing can be picked mid-expansion. 0x22000000 is black at low alpha,
            // used as a backdrop.
            button.setEnabled(false);
            button.setBackgroundColor(0x22000000);
        }

        // Expands the unselected items to full height
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Each unselected row's height follows interpolatedTime from 0 to DP40; for
                // example, with DP40 at 110 and time 0.5, a row is 55 px. The selected row,
                // matched by identity, keeps its height.
                int pixel = (int) (DP40 * interpolatedTime);
                for (Button button : DropDownView.this.buttons)
                    if (button != DropDownView.this.buttons.get(selected))
                        button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, pixel));

                if (interpolatedTime == 1)
                    for (Button button : DropDownView.this.buttons)
                        button.setEnabled(true);
            }
        };
        animation.setDuration(300);
        this.startAnimation(animation);
    }

    /**
     * Clears the backdrop and disables every item. The item that is view becomes selected and is
     * reported to delegate, which must already be set or a NullPointerException follows.
     */
    void dropDownItemTapped(View view) {
        for (int i = 0; i < this.buttons.size(); i++) {
            Button button = buttons.get(i);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setEnabled(false);
            if (button == view){
                selected = i;
                delegate.dropDownItemSelected(i);
            }
        }

        // Collapses the unselected items
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Reverses the expansion, shrinking unselected rows from DP40 to 0. Items are not
                // re-enabled here and stay disabled until the next expansion ends.
                int pixel = (int) (DP40 * (1 - interpolatedTime));
                for (Button button : DropDownView.this.buttons)
                    if (button != DropDownView.this.buttons.get(selected))
                        button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, pixel));

                if (interpolatedTime == 1) {
                    // Showing the open button again marks the list as closed for
                    // cancelDropDownPick.
                    openButton.setVisibility(VISIBLE);
                    dropDownArrow.setVisibility(VISIBLE);
                }
            }
        };
        animation.setDuration(300);
        this.startAnimation(animation);
    }

    /**
     * Acts only while the list is open, and collapses it by re-picking the current row, so the
     * delegate receives the unchanged index again.
     */
    public void cancelDropDownPick() {
        if (openButton.getVisibility() == INVISIBLE)
            dropDownItemTapped(buttons.get(selected));
    }

    public interface DropDownDelegate {
        void dropDownItemSelected(int index);
    }

    /**
     * Must be set before any item is tapped.
     */
    public DropDownDelegate delegate;

}
