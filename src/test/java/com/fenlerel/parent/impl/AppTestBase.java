package com.fenlerel.parent.impl;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlerel.parent.impl.activities.DashboardActivity;
import com.fenlerel.parent.impl.activities.LoginActivity;
import com.fenlerel.parent.impl.activities.MainActivity;
import com.fenlerel.parent.impl.activities.SplashActivity;
import com.fenlerel.parent.impl.utils.Constants;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import replacement.SchoolServer;

/**
 * The host's part for the tests: the replacement school server, starting the app from its
 * launcher, following it from screen to screen, typing and tapping, and waiting for requests.
 */
public abstract class AppTestBase {

    @Before
    public void startServer() {
        SchoolServer.start();
        SchoolServer.reset();
        Constants.RE_LOGIN = 0;
    }

    /** Runs the main looper, letting its clock move with real time, until cond holds. */
    public static void idleUntil(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for the given time of its clock. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the app to start an activity of the given class and brings it up. */
    public static <T extends Activity> T next(Class<T> screen) {
        return screen.cast(nextScreen(screen.getName()));
    }

    /** Waits for the app to start an activity (of the named class, when given) and brings it up. */
    @SuppressWarnings("unchecked")
    public static Activity nextScreen(String className) {
        final Intent[] started = new Intent[1];
        idleUntil(() -> {
            Intent intent;
            while (started[0] == null
                    && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (className == null || intent.getComponent().getClassName().equals(className)) {
                    started[0] = intent;
                }
            }
            return started[0] != null;
        });
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            return Robolectric.buildActivity(screen, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's launcher screen, as the host starts it. */
    public static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    /** From the launcher through the login screen: PIN request and login with the PIN the server sent. */
    public static MainActivity logIn(String mobile) {
        launch();
        return logIn(next(LoginActivity.class), mobile);
    }

    /** PIN request and login on the login screen that shows. */
    public static MainActivity logIn(LoginActivity login, String mobile) {
        type(login, R.id.et_mobile_number, mobile);
        tap(login, R.id.iv_login);
        idleUntil(() -> login.findViewById(R.id.lly_otp).getVisibility() == View.VISIBLE);
        type(login, R.id.et_otp, SchoolServer.pinFor(mobile));
        tap(login, R.id.iv_login);
        return next(MainActivity.class);
    }

    /** A new install: the app's stored preferences are cleared, so launch() leads to the login screen again. */
    public static void newInstall() {
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.APP_PREF, 0).edit().clear().commit();
    }

    /** Waits for a row of the list that shows the text, and taps it. */
    public static void tapRow(RecyclerView list, String text) {
        final View[] row = new View[1];
        idleUntil(() -> {
            for (int i = 0; i < list.getChildCount() && row[0] == null; i++) {
                if (visibleTexts(list.getChildAt(i)).contains(text)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
    }

    /** Logs in, and picks the child on the student list: the child's dashboard. */
    public static DashboardActivity openDashboard(String mobile, String child) {
        MainActivity main = logIn(mobile);
        tapRow(main.findViewById(R.id.recycler_view), child);
        return next(DashboardActivity.class);
    }

    /** Taps a view of the dialog shown last. */
    public static void tapDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the dialog shown last, joined with new lines; "" when none shows. */
    public static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        return String.join("\n", visibleTexts(dialog.getWindow().getDecorView()));
    }

    /** Sets the date picker shown last to today plus the given days, and taps its OK. */
    public static void pickDate(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a user sees in a view tree, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
