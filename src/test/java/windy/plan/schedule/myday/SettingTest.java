/*
 * Robolectric tests of the settings screen. They open it from the main screen, flip its two
 * switches and pick entries in its two pickers. They check that each change is written to the
 * shared preferences at once, that stored codes come back as the right rows, and that the main
 * list and the edit screen follow the time display. The helpers find each picker as the first
 * child of its container and let animations settle between taps.
 */
package windy.plan.schedule.myday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static windy.plan.schedule.myday.TestSupport.*;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import windy.plan.schedule.myday.DB.DataManager;
import windy.plan.schedule.myday.Model.Routine;
import windy.plan.schedule.myday.Util.Util;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Reads the same preference file the app writes, so assertions see exactly what the screens
     * stored.
     */
    static SharedPreferences prefs() {
        return app().getSharedPreferences(Util.PREFER, Context.MODE_PRIVATE);
    }

    /**
     * setup drives the activity through create, start and resume; settle then lets the looper
     * finish the opening animations before any view is read.
     */
    static Setting open() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        settle();
        return setting;
    }

    /**
     * Each picker is the first child of its container view, and all the picker helpers below rely
     * on that layout.
     */
    static View picker(Setting setting, int container) {
        return ((ViewGroup) setting.findViewById(container)).getChildAt(0);
    }

    static String picked(Setting setting, int container) {
        return text(picker(setting, container), R.id.content_picked);
    }

    /**
     * The title is tapped and the looper settled first so the options list is open before the
     * option at index is tapped; the second settle lets the choice finish animating.
     */
    static void pick(Setting setting, int container, int index) {
        picker(setting, container).findViewById(R.id.title).performClick();
        settle();
        ((ViewGroup) picker(setting, container).findViewById(R.id.content_picker)).getChildAt(index).performClick();
        settle();
    }

    static boolean checked(Setting setting, int id) {
        return ((Switch) setting.findViewById(id)).isChecked();
    }

    @Test
    public void settingsOpenFromTheMainScreenShowingTheFirstRunValues() {
        // The first launch writes the defaults, so the settings screen opened from here shows both
        // switches on, Message tone and 24 h.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.settingButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Setting.class.getName(), intent.getComponent().getClassName());

        // The screen is built from the intent captured from the main screen, as a real launch
        // would be.
        Setting setting = Robolectric.buildActivity(Setting.class, intent).setup().get();

        assertTrue(checked(setting, R.id.vib_switch));
        assertTrue(checked(setting, R.id.sound_switch));
        assertEquals("Message tone", picked(setting, R.id.sound_type_container));
        assertEquals("24 h", picked(setting, R.id.show_time_container));
    }

    @Test
    public void changesAreStoredAtOnceAndTheListsAndAddTaskFollowTheTimeDisplay() {
        // A routine at 19:05 makes the time display visible in the list and in the edit screen.
        Routine.Add(routine("Run", 19, 5), app());
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        Setting setting = open();

        setting.findViewById(R.id.vib_button).performClick();
        setting.findViewById(R.id.sound_button).performClick();
        assertFalse(checked(setting, R.id.vib_switch));
        assertFalse(checked(setting, R.id.sound_switch));
        // The reads default to true, so these checks prove that the taps wrote false rather than
        // leaving the keys unset.
        assertFalse(prefs().getBoolean("vibration", true));
        assertFalse(prefs().getBoolean("sound", true));
        pick(setting, R.id.sound_type_container, 1);
        // Index 1 stores code A and shows Alarm tone; index 2 stores R.
        assertEquals("A", prefs().getString("sound_type", null));
        assertEquals("Alarm tone", picked(setting, R.id.sound_type_container));
        pick(setting, R.id.sound_type_container, 2);
        assertEquals("R", prefs().getString("sound_type", null));
        pick(setting, R.id.show_time_container, 0);
        assertEquals("0", prefs().getString("show_time", null));

        // The main screen is paused and resumed after the change; its row then reads 07:05 pm for
        // 19:05 under show_time 0.
        mainController.pause().resume();
        MainActivity main = mainController.get();
        assertEquals(Arrays.asList("Run | Run note | 07:05 pm"), rows((ListView) main.findViewById(R.id.taskList)));
        main.editItem(DataManager.getRoutineList().get(0));
        AddTask edit = Robolectric.buildActivity(AddTask.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The edit screen started for that routine uses the same 12-hour text on its time button.
        assertEquals("Time 07:05 pm", text(edit.findViewById(android.R.id.content), R.id.time_button));

        // Picking index 1 switches back to 24 h, stored as 1.
        pick(setting, R.id.show_time_container, 1);
        assertEquals("1", prefs().getString("show_time", null));
    }

    @Test
    public void privacyOpensThePolicyInABrowserAndCancelOrBackCloseTheScreen() {
        Setting setting = open();
        setting.findViewById(R.id.privacy_button).performClick();
        Intent browser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the scheme is checked, so the test does not depend on the policy address.
        assertEquals("https", browser.getData().getScheme());

        setting.findViewById(R.id.cancelButton).performClick();
        assertTrue(setting.isFinishing());
        Setting other = open();
        // Back finishes the screen just as the cancel button does.
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void storedCodesAreShownBackAsTheirRows() {
        // Each row holds the stored sound_type, the stored show_time, the expected sound text, the
        // expected time text and the two expected indices. The unknown code X falls to Ringtone at
        // index 2, and show_time 2 falls to 24 h at index 1, so the last row expects 21.
        String[][] cases = {{"M", "0", "Message tone", "12 h (am/pm)", "0", "0"}, {"A", "1", "Alarm tone", "24 h", "1", "1"},
                {"R", "0", "Ringtone", "12 h (am/pm)", "2", "0"}, {"X", "2", "Ringtone", "24 h", "2", "1"}};
        for (String[] c : cases) {
            prefs().edit().putString("sound_type", c[0]).putString("show_time", c[1]).commit();
            Setting setting = open();
            assertEquals(c[2], picked(setting, R.id.sound_type_container));
            assertEquals(c[3], picked(setting, R.id.show_time_container));
            // Joining the two selected indices checks both at once; for example, A with 1 gives
            // 11.
            assertEquals(c[4] + c[5], "" + setting.soundTypePicker.selected + setting.showTimePicker.selected);
        }
        // Clearing every key but vibration shows how absent keys read back: sound on, Message tone
        // and 12 h.
        prefs().edit().clear().putBoolean("vibration", false).commit();
        Setting setting = open();
        assertFalse(checked(setting, R.id.vib_switch));
        assertTrue(checked(setting, R.id.sound_switch));
        assertEquals("Message tone", picked(setting, R.id.sound_type_container));
        assertEquals("12 h (am/pm)", picked(setting, R.id.show_time_container));
    }

    @Test
    public void twelveHourTextCoversMidnightNoonAndTheUnsetDefault() {
        Context c = app();
        // With show_time unset the text is 12-hour, so 00:05 reads 12:05 am.
        assertEquals("12:05 am", Util.showTimeString(0, 5, c));
        prefs().edit().putString("show_time", "0").commit();
        assertEquals("11:59 am", Util.showTimeString(11, 59, c));
        // Hour 12 stays 12 and is pm; hour 13 becomes 01 pm.
        assertEquals("12:00 pm", Util.showTimeString(12, 0, c));
        assertEquals("01:07 pm", Util.showTimeString(13, 7, c));
        assertEquals("11:59 pm", Util.showTimeString(23, 59, c));
        prefs().edit().putString("show_time", "1").commit();
        // Under show_time 1 the 24-hour text keeps hour zero as 00.
        assertEquals("00:05", Util.showTimeString(0, 5, c));
    }
}
