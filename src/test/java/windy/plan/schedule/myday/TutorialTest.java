/*
 * Robolectric tests of the first-run flow. The first launch of the main screen writes the default
 * preferences and starts the tutorial, and a second launch does not. Each tap of the tutorial
 * button moves one step, changing the text, the selected tab, the shown edit item and the
 * highlight width. One last tap finishes the screen.
 */
package windy.plan.schedule.myday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static windy.plan.schedule.myday.TestSupport.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import windy.plan.schedule.myday.Util.Util;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    /**
     * These are the four tab titles; at a checked step the selected one is drawn white and the
     * rest light gray.
     */
    static final int[] TITLES = {R.id.summary_title, R.id.routine_title, R.id.weekly_title, R.id.task_title};

    @Test
    public void firstLaunchWritesTheDefaultsAndOpensTheTutorialOnce() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();

        SharedPreferences prefs = app().getSharedPreferences(Util.PREFER, Context.MODE_PRIVATE);
        // These reads default to false and null, so each check proves the value was actually
        // written.
        assertTrue(prefs.getBoolean("vibration", false));
        assertTrue(prefs.getBoolean("sound", false));
        assertEquals("M", prefs.getString("sound_type", null));
        assertEquals("1", prefs.getString("show_time", null));
        assertEquals(Tutorial.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // The defaults from the first launch remain, so this launch starts no tutorial.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void eachTapMovesOneStepWithItsTextAndTabAndTheTenthCloses() {
        Tutorial tutorial = Robolectric.buildActivity(Tutorial.class).setup().get();
        // Settling lets the opening animation finish before the welcome text is read.
        settle();
        TextView text = tutorial.findViewById(R.id.tutorialTv);
        assertEquals(tutorial.getString(R.string.welcome), text.getText().toString());

        // text shown after each tap, and the tab drawn selected (0 where the step selects none)
        int[][] steps = {{R.string.add_tut, 0}, {R.string.my_day_tut, R.id.summary_title},
                {R.string.routine_tut, R.id.routine_title}, {R.string.weekly_tut, R.id.weekly_title},
                {R.string.task_tut, R.id.task_title}, {R.string.edit_tut, R.id.task_title},
                {R.string.edit_tut, R.id.task_title}, {R.string.setting_tut, R.id.task_title}};
        for (int[] step : steps) {
            tutorial.findViewById(R.id.tutorial_button).performClick();
            settle();
            assertEquals(tutorial.getString(step[0]), text.getText().toString());
            if (step[1] != 0)
                for (int id : TITLES)
                    assertEquals(id == step[1] ? Color.WHITE : Color.LTGRAY,
                            ((TextView) tutorial.findViewById(id)).getCurrentTextColor());
            // Steps are compared by identity, so this check runs only at the seventh tap, the
            // second edit step, where the edit item must be visible.
            if (step == steps[6])
                assertEquals(View.VISIBLE, tutorial.findViewById(R.id.edit_item).getVisibility());
            if (step == steps[7]) // the highlight narrows onto the settings corner
                assertEquals(Util.dpToPx(5, tutorial) * 12, tutorial.findViewById(R.id.dwidth).getLayoutParams().width);
            assertFalse(tutorial.isFinishing());
        }

        // One tap past the last listed step finishes the screen.
        tutorial.findViewById(R.id.tutorial_button).performClick();
        assertTrue(tutorial.isFinishing());
    }
}
