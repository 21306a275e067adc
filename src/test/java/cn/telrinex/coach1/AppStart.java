/*
 * Drives the app end to end under Robolectric. It launches the login screen, signs in, then taps
 * each home button tagged with a String and builds whatever activity that tap started. It prints
 * the visible non-empty text of every screen it reaches.
 */
package cn.telrinex.coach1;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import cn.telrinex.coach1.ui.Login;
import cn.telrinex.coach1.ui.MainActivity;

/**
 * The start: runs the app from its launcher against the stand-in server, logs in with a seeded
 * user and prints what each screen shows. Run it with the README's start command.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        Login login = launch();
        show(login);
        MainActivity main = login(login, "zhangsan", "123456");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        show(main);
        // each home button that opens a screen straight away
        ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(R.id.title).getParent()).getChildAt(1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            if (!(button.getTag() instanceof String)) continue;
            button.performClick();
            settle();
            // getNextStartedActivity consumes the intent, so each tap sees only what it started; a
            // tap that started nothing is skipped.
            Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
            if (intent == null) continue;
            Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            settle();
            show(screen);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The started screen's class comes from the intent's component name; an unknown class
            // fails the test.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        show(activity.getWindow().getDecorView());
    }

    private static void show(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Labels, buttons and edit fields are all TextViews, so each one with text prints under
        // its own class name.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) show(((ViewGroup) view).getChildAt(i));
        }
    }
}
