/*
 * Covers the login screen: requesting a PIN, refusing bad numbers and PINs, two parents logging in
 * one after the other, and a hidden code that switches the server URL. requestPin types a number
 * and taps the login button. Before the PIN panel shows, that tap requests a PIN; once the panel
 * shows, the same button submits the PIN. The replacement SchoolServer issues each number's PIN,
 * exposed through pinFor, and records the calls it gets.
 */
package com.fenlerel.parent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.activities.LoginActivity;
import com.fenlerel.parent.impl.activities.MainActivity;
import com.fenlerel.parent.impl.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import replacement.SchoolServer;

/** J02 server switch, J03 request a PIN, J04 log in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    private LoginActivity openLogin() {
        // After launch, the login screen is the next activity the app starts.
        launch();
        return next(LoginActivity.class);
    }

    private void requestPin(LoginActivity login, String mobile) {
        type(login, R.id.et_mobile_number, mobile);
        tap(login, R.id.iv_login);
    }

    @Test
    public void pinRequestOpensThePinPanel() {
        LoginActivity login = openLogin();
        requestPin(login, "9876500003");
        idleUntil(() -> login.findViewById(R.id.lly_otp).getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.otp_text), ((TextView) login.findViewById(R.id.tv_otp)).getText().toString());
        // The PIN the server issued is four digits.
        assertTrue(SchoolServer.pinFor("9876500003").matches("\\d{4}"));
    }

    @Test
    public void badNumbersAreRejected() {
        LoginActivity login = openLogin();
        requestPin(login, "");
        // An empty number and a short number are refused on the screen, with messages taken from
        // string resources.
        assertEquals(login.getString(R.string.username_mandetory), latestToast());
        requestPin(login, "98765");
        assertEquals(login.getString(R.string.invalid_username), latestToast());
        // Neither refused number reached the server.
        assertFalse(SchoolServer.calls().contains("/generateOtp"));
        requestPin(login, "9000000000");
        // An unregistered number of full length does reach the server, which answers with a
        // dialog, and the PIN panel stays hidden.
        idleUntil(() -> latestDialogText().contains(login.getString(R.string.otp_text_not_registered)));
        assertEquals(View.GONE, login.findViewById(R.id.lly_otp).getVisibility());
    }

    @Test
    public void twoParentsLogInToTheirChildren() {
        MainActivity first = logIn("9876500001");
        RecyclerView list = first.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getChildCount() == 2);
        assertTrue(visibleTexts(list).containsAll(java.util.Arrays.asList("Emma Bennett", "Noah Bennett")));
        String deviceId = Utility.getSharedPrefStringData(first, "FIREBASE_TOKEN");
        // The token saved in preferences is the device id the server stored on the second student
        // record.
        assertEquals(deviceId, SchoolServer.store().getAsJsonArray("students").get(1).getAsJsonObject().get("DeviceId").getAsString());
        assertEquals("9876500001", Utility.getSharedPrefStringData(first, "PRIMARY_CONTACT"));

        tap(first, R.id.iv_logout);
        // Logout asks for confirmation, and its OK leads back to the login screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        next(LoginActivity.class);
        MainActivity second = logIn("9876500002");
        RecyclerView list2 = second.findViewById(R.id.recycler_view);
        // The second parent's list shows that parent's own two children.
        idleUntil(() -> list2.getChildCount() == 2 && visibleTexts(list2).contains("Liam Okafor"));
        assertTrue(visibleTexts(list2).contains("Ava Okafor"));
    }

    @Test
    public void wrongOrEmptyPinIsRefusedAndTheScreenStays() {
        LoginActivity login = openLogin();
        requestPin(login, "9876500002");
        idleUntil(() -> login.findViewById(R.id.lly_otp).getVisibility() == View.VISIBLE);
        tap(login, R.id.iv_login);
        assertEquals("please enter the password", latestToast());
        String pin = SchoolServer.pinFor("9876500002");
        // Whichever PIN was issued, this picks a different four-digit one.
        type(login, R.id.et_otp, pin.equals("1111") ? "2222" : "1111");
        tap(login, R.id.iv_login);
        idleUntil(() -> latestDialogText().contains("Invalid pin, Please enter valid pin"));
        // A refused PIN leaves the login screen open. The error dialog is dismissed before the
        // retry.
        assertFalse(login.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        type(login, R.id.et_otp, pin);
        tap(login, R.id.iv_login);
        next(MainActivity.class);
        // The right PIN opens the main list and finishes the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void hiddenCodeSwitchesTheServer() {
        LoginActivity login = openLogin();
        // The hidden code is typed into the number field, and the dialog it opens offers the
        // servers.
        requestPin(login, "#123445566");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_icue));
        // Each choice stores its base URL in preferences under APP_SERVER_URL.
        assertEquals("https://primary-server.example/api/v1.0", Utility.getSharedPrefStringData(login, "APP_SERVER_URL"));
        requestPin(login, "#123445566");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_itrax));
        assertEquals("https://tracking-server.example/api/v1.0", Utility.getSharedPrefStringData(login, "APP_SERVER_URL"));
        // The tracking server's dev mode opens the PIN panel without a request; the data's standing PIN logs in.
        requestPin(login, "9876500003");
        // The panel is visible at once, with no wait, and no PIN request was made.
        assertEquals(View.VISIBLE, login.findViewById(R.id.lly_otp).getVisibility());
        assertFalse(SchoolServer.calls().contains("/generateOtp"));
        type(login, R.id.et_otp, "2468");
        tap(login, R.id.iv_login);
        next(MainActivity.class);
    }

    /**
     * Taps a plain view, such as a dialog's button, that has no activity lookup.
     */
    private static void tap(View view) {
        view.performClick();
    }
}
