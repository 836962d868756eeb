/*
 * Tests the launcher screen against the replacement school server. Each test calls launch, which
 * starts SplashActivity; the splash asks /getAppUpdateInfo and then either moves on or stays
 * behind an update dialog. Without a login it goes to LoginActivity, and after logIn it opens the
 * student list. SchoolServer.setAppVersions makes the server offer or force an update.
 */
package com.fenlerel.parent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.activities.LoginActivity;
import com.fenlerel.parent.impl.activities.MainActivity;
import com.fenlerel.parent.impl.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.SchoolServer;

/** J01: the launcher asks for updates, then opens the login screen or, with a token, the student list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void withoutTokenTheLoginScreenOpens() {
        SplashActivity splash = launch();
        next(LoginActivity.class);
        assertTrue(splash.isFinishing());
        // The update request reports the app's own version, 5.0.
        assertEquals("5.0", SchoolServer.lastRequest("/getAppUpdateInfo").get("AppVersion").getAsString());
    }

    @Test
    public void withStoredTokenTheStudentListOpens() {
        // logIn leaves a stored token, so the next launch skips the login screen.
        logIn("9876500002");
        launch();
        MainActivity main = next(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // This account has two children, so the list is complete at two rows.
        idleUntil(() -> list.getChildCount() == 2);
        assertTrue(visibleTexts(list).contains("Liam Okafor"));
    }

    @Test
    public void offeredUpdateShowsTheDialogAndStays() {
        SchoolServer.setAppVersions("6.0", "5.0");
        SplashActivity splash = launch();
        idleUntil(() -> latestDialogText().contains("Please update the parent app to use new features."));
        assertFalse(splash.isFinishing());
        // No activity is started, so the splash stays behind the dialog.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateShowsTheDialogAndStays() {
        SchoolServer.setAppVersions("6.0", "6.0");
        SplashActivity splash = launch();
        idleUntil(() -> latestDialogText().contains("Please update the parent app to use new features."));
        // The dialog message must not have a boolean appended after its last word.
        assertFalse(latestDialogText().contains("features.true"));
        assertFalse(splash.isFinishing());
    }
}
