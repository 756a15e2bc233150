/*
 * Builds MainActivity with a launcher intent and walks its view tree, printing the visible text.
 * It then reports any activity the screen went on to start.
 */
package windy.plan.schedule.myday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: runs My Day in Robolectric as the launcher does (App created, MainActivity
 * started and resumed) and prints what the screen shows. README: mvn -B test -Dtest=Launch ...
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("== " + main.getClass().getSimpleName() + " ==");
        print(main.getWindow().getDecorView(), "");
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next != null)
            System.out.println("started next: " + next.getComponent().getClassName());
    }

    /**
     * Skips a hidden or zero-size view together with its whole subtree. A TextView with text is
     * printed with its line breaks turned into " | ", and tagged "[selected]" when drawn in white,
     * the color of the selected tab title. Any other leaf is printed by class name; a group with
     * children only prints through them, one indent step per level.
     */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0 || view.getWidth() == 0)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            boolean white = text.getCurrentTextColor() == Color.WHITE;
            System.out.println(indent + view.getClass().getSimpleName() + ": "
                    + text.getText().toString().replace("\n", " | ") + (white ? "  [selected]" : ""));
        } else if (!(view instanceof ViewGroup) || ((ViewGroup) view).getChildCount() == 0) {
            System.out.println(indent + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
