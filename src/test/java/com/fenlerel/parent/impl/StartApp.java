package com.fenlerel.parent.impl;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.JanusServer;
import replacement.SocketServer;

/**
 * Starts the app as its host: the replacement servers, then the launcher screen, followed to the
 * screen it lands on, which is printed. With -Dlogin=<mobile> the user first logs in, and the app
 * is started again with the stored token. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        JanusServer.start();
        SocketServer.start();
        String mobile = System.getProperty("login", "");
        if (!mobile.isEmpty()) {
            print(logIn(mobile));
        }
        launch();
        print(nextScreen(null));
    }

    private static void print(Activity screen) {
        idleFor(1000);
        System.out.println("=== Screen: " + screen.getClass().getSimpleName());
        for (String text : visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("    " + text);
        }
    }
}
