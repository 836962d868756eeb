/*
 * Exercises the school connect screens against the replacement school server, reached from the
 * dashboard. open taps one entry of the connect screen and waits until its list has rows or shows
 * its empty message. ask then picks a coordinator from the spinner dialog, posts a question, and
 * checks it both in the list and as the last record of the server's "queries" array. The third
 * child's school only answers with a toast until hillcrestTurnsSchoolConnectOn sets the flag on
 * the second stored school. The class runs with an 800dp-tall screen configuration.
 */
package com.fenlerel.parent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.activities.ClassCoordinatorsActivity;
import com.fenlerel.parent.impl.activities.DashboardActivity;
import com.fenlerel.parent.impl.activities.SchoolConnectActivity;
import com.fenlerel.parent.impl.activities.SocialActivity;
import com.fenlerel.parent.impl.models.ClassCoordinatorsModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.SchoolServer;

/** J15 school connect (coordinators, administrator, principal) and J16 the school's social page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class SchoolConnectTest extends AppTestBase {

    @Test
    public void asksTheClassCoordinatorForTwoChildrenOfDifferentSchools() {
        DashboardActivity mia = openDashboard("9876500003", "Mia Lindqvist");
        // The third child's school starts with school connect off, so this tap only gives a toast;
        // after the flag is set, the same tap opens the screen.
        tap(mia, R.id.rly_school_connect);
        idleUntil(() -> "School connect not enabled".equals(latestToast()));
        hillcrestTurnsSchoolConnectOn();
        tap(mia, R.id.rly_school_connect);
        // The expected coordinator and zone id differ between the two children's schools.
        ask(next(SchoolConnectActivity.class), "Henry Adeyemi", "21", "Mia");

        newInstall();
        // Omar Haddad, Emma's other coordinator, has no role: Clara Hughes stays in the list.
        SchoolServer.store().getAsJsonArray("coordinators").get(1).getAsJsonObject().remove("Roles");
        DashboardActivity emma = openDashboard("9876500001", "Emma Bennett");
        tap(emma, R.id.rly_school_connect);
        ask(next(SchoolConnectActivity.class), "Clara Hughes", "11", "Emma");
    }

    private static void ask(SchoolConnectActivity connect, String teacher, String zoneId, String child) {
        ClassCoordinatorsActivity screen = open(connect, R.id.tv_class_coordinators);
        // The coordinator list request must carry this child's zone id.
        assertEquals(zoneId, SchoolServer.lastRequest("/getSchoolConnectors").get("ZoneId").getAsString());
        // The spinner opens an AlertDialog whose adapter holds ClassCoordinatorsModel items, and
        // the row whose teacher name matches is clicked; an unmatched name leaves nothing
        // selected, which the submit check in the next test rejects.
        tap(screen, R.id.ll_spinner);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = picker.getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((ClassCoordinatorsModel) rows.getAdapter().getItem(i)).getTeacher_name().equals(teacher)) {
                shadowOf(picker).clickOnItem(i);
            }
        }
        String question = "When is the next class test for " + child + "?";
        type(screen, R.id.et_query, question);
        tap(screen, R.id.submit_button);
        // The question appearing among the visible recycler texts marks the round trip as done,
        // and only then is the store read.
        idleUntil(() -> visibleTexts(screen.findViewById(R.id.recycler_view)).contains(question));
        JsonArray queries = SchoolServer.store().getAsJsonArray("queries");
        // The last entry of "queries" is the one just posted.
        JsonObject stored = queries.get(queries.size() - 1).getAsJsonObject();
        assertEquals(teacher, stored.get("TeacherName").getAsString());
        // Coordinator queries are expected to carry RoleType 3.
        assertEquals(3, stored.get("RoleType").getAsInt());
        assertEquals(question, stored.get("Query").getAsString());
    }

    @Test
    public void administratorAndPrincipalScreensAndTheQueryChecks() {
        DashboardActivity emma = openDashboard("9876500001", "Emma Bennett");
        tap(emma, R.id.rly_school_connect);
        SchoolConnectActivity connect = next(SchoolConnectActivity.class);
        ClassCoordinatorsActivity coordinators = open(connect, R.id.tv_class_coordinators);
        type(coordinators, R.id.et_query, "When is the test?");
        tap(coordinators, R.id.submit_button);
        // Text without a chosen coordinator is refused with a toast.
        assertEquals("Please select coordinator", latestToast());

        ClassCoordinatorsActivity admin = open(connect, R.id.tv_administrator);
        // The administrator screen has no coordinator picker, and it lists an earlier stored
        // query.
        assertEquals(View.GONE, admin.findViewById(R.id.ll_spinner).getVisibility());
        assertTrue(visibleTexts(admin.findViewById(R.id.recycler_view)).contains("Is the transport fee for next term already due?"));
        // A short query such as "hey" is refused with a toast and is never posted to the server.
        type(admin, R.id.et_query, "hey");
        tap(admin, R.id.submit_button);
        assertEquals("Please write your query", latestToast());
        assertFalse(SchoolServer.calls().contains("/postSchoolConnectParentQuery"));

        ClassCoordinatorsActivity principal = open(connect, R.id.tv_principal);
        // The principal's list request carries RoleType 6; with no earlier queries the empty
        // message shows.
        assertEquals(6, SchoolServer.lastRequest("/getSchoolConnectParentQueryStatus").get("RoleType").getAsInt());
        assertEquals(View.VISIBLE, principal.findViewById(R.id.tv_no_data_found).getVisibility());
        type(principal, R.id.et_query, "May we meet on Friday?");
        tap(principal, R.id.submit_button);
        idleUntil(() -> visibleTexts(principal.findViewById(R.id.recycler_view)).contains("May we meet on Friday?"));
        // The principal's post also carries RoleType 6.
        assertEquals(6, SchoolServer.lastRequest("/postSchoolConnectParentQuery").get("RoleType").getAsInt());
    }

    @Test
    public void socialPageOpensTheSchoolsUrlOrTellsThereIsNone() {
        DashboardActivity emma = openDashboard("9876500001", "Emma Bennett");
        tap(emma, R.id.rly_school_connect);
        tap(next(SchoolConnectActivity.class), R.id.tv_social);
        SocialActivity social = next(SocialActivity.class);
        WebView web = social.findViewById(R.id.web_view);
        // The first child's school has a social address: the web view loads it and shows a
        // progress dialog that the page-finished callback dismisses.
        assertEquals("https://social.example/brookfield-public-school", shadowOf(web).getLastLoadedUrl());
        assertTrue(social.progressDialog.isShowing());
        // Nothing loads pages in the test, so onPageFinished is called directly on the
        // WebViewClient.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(social.progressDialog.isShowing());

        newInstall();
        // Connect is turned on for the other school, which has no social address, so after the
        // lookup an alert says so.
        hillcrestTurnsSchoolConnectOn();
        DashboardActivity mia = openDashboard("9876500003", "Mia Lindqvist");
        tap(mia, R.id.rly_school_connect);
        SchoolConnectActivity connect = next(SchoolConnectActivity.class);
        tap(connect, R.id.tv_social);
        // The alert follows the asynchronous lookup, so the wait needs both the recorded call and
        // a showing dialog.
        idleUntil(() -> SchoolServer.calls().contains("/getSchoolFacebookURL") && ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("School don't have the social network connection",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static void hillcrestTurnsSchoolConnectOn() {
        // Index 1 of the stored schools is the third child's school in these tests.
        SchoolServer.store().getAsJsonArray("schools").get(1).getAsJsonObject().addProperty("SchoolConnectEnabled", true);
    }

    /** Taps an entry of the school connect screen; waits until its list has come. */
    private static ClassCoordinatorsActivity open(SchoolConnectActivity connect, int entry) {
        tap(connect, entry);
        ClassCoordinatorsActivity screen = next(ClassCoordinatorsActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        View empty = screen.findViewById(R.id.tv_no_data_found);
        // Either outcome ends the wait, so a screen with no queries does not block it.
        idleUntil(() -> empty.getVisibility() == View.VISIBLE || list.getChildCount() > 0);
        return screen;
    }
}
