/*
 * Tests session handling against the replacement school server: logout from the student list and
 * from the dashboard, automatic re-login after the server rejects the stored token, and how a
 * failed re-login ends. It also checks that an endpoint answering 503 produces an error record in
 * the server's "logs" array, and binds one StudentsAdapter row holder twice to check a recycled
 * row. Tokens and the stored PIN are read through Utility's shared-preference helpers, and
 * SchoolServer.tokens() tells which tokens the server still accepts.
 */
package com.fenlerel.parent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.activities.DashboardActivity;
import com.fenlerel.parent.impl.activities.LoginActivity;
import com.fenlerel.parent.impl.activities.MainActivity;
import com.fenlerel.parent.impl.adapters.StudentsAdapter;
import com.fenlerel.parent.impl.models.StudentModel;
import com.fenlerel.parent.impl.utils.Utility;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import replacement.SchoolServer;

/** J06 log out, J07 session upkeep (automatic re-login, error reports), and the student list's rows. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppTestBase {

    @Test
    public void logoutFromTheStudentListAndTheDashboard() {
        MainActivity main = logIn("9876500001");
        // The token is read before logout, so the check after it can look it up among the server's
        // live tokens.
        String token = Utility.getSharedPrefStringData(main, "TOKEN");
        tap(main, R.id.iv_logout);
        // Logout asks for confirmation in a dialog; OK there sends the logout.
        tapDialog(R.id.tv_ok);
        next(LoginActivity.class);
        assertFalse(SchoolServer.tokens().containsKey(token));

        DashboardActivity dashboard = openDashboard("9876500002", "Ava Okafor");
        token = Utility.getSharedPrefStringData(dashboard, "TOKEN");
        tap(dashboard, R.id.iv_logout);
        tapDialog(R.id.tv_ok);
        next(LoginActivity.class);
        assertFalse(SchoolServer.tokens().containsKey(token));
        // Leaving from the dashboard also empties the stored token.
        assertEquals("", Utility.getSharedPrefStringData(dashboard, "TOKEN"));
    }

    @Test
    public void expiredTokenOnTheDashboardLogsInAgain() {
        MainActivity main = logIn("9876500001");
        // From here the server rejects the token the app holds.
        SchoolServer.expireTokens();
        tapRow(main.findViewById(R.id.recycler_view), "Emma Bennett");
        next(DashboardActivity.class);
        // The dashboard's count request gets 401: the app logs in with the stored number and PIN.
        MainActivity again = next(MainActivity.class);
        // The new stored token is one the server accepts, and the login request used the stored
        // mobile number.
        assertTrue(SchoolServer.tokens().containsKey(Utility.getSharedPrefStringData(again, "TOKEN")));
        assertEquals("9876500001", SchoolServer.lastRequest("/parentLogin").get("username").getAsString());
    }

    @Test
    public void failedAutomaticLoginEndsOnTheLoginScreen() {
        MainActivity main = logIn("9876500001");
        SchoolServer.expireTokens();
        // A wrong stored PIN makes the automatic login fail; the app then falls back to the login
        // screen and empties the stored PIN.
        Utility.setSharedPrefStringData(main, "OTP", "0000");
        tapRow(main.findViewById(R.id.recycler_view), "Emma Bennett");
        next(DashboardActivity.class);
        next(LoginActivity.class);
        assertEquals("", Utility.getSharedPrefStringData(main, "OTP"));
    }

    @Test
    public void unmappedServerErrorIsReported() {
        DashboardActivity dashboard = openDashboard("9876500001", "Emma Bennett");
        // This endpoint now answers 503; the app's report lands as the first entry of "logs",
        // naming the endpoint and the response code.
        SchoolServer.makeUnavailable("/getSchoolConnectEnabled");
        tap(dashboard, R.id.rly_school_connect);
        idleUntil(() -> SchoolServer.store().has("logs"));
        JsonElement log = SchoolServer.store().getAsJsonArray("logs").get(0);
        assertEquals("/getSchoolConnectEnabled", log.getAsJsonObject().get("ApiEndPoint").getAsString());
        assertEquals("API request failed with response code: 503", log.getAsJsonObject().get("ApiResponse").getAsString());
    }

    @Test
    public void recycledStudentRowShowsItsClassAgain() {
        // The first row has no class or section and the second has both.
        StudentModel noClass = new StudentModel();
        noClass.setName("A");
        StudentModel withClass = new StudentModel();
        withClass.setName("B");
        withClass.setStandard("4");
        withClass.setSection("C");
        StudentsAdapter adapter = new StudentsAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(noClass, withClass)), (student, position) -> { });
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        StudentsAdapter.MyViewHolder row = adapter.createViewHolder(list, 0);
        // Binding both rows to one holder mimics recycling: after the classless row, the class and
        // section views must show again for the second row.
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.lly_class).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.lly_section).getVisibility());
    }
}
