/*
 * Checks that each list tile on the dashboard opens the shared list screen with the chosen child's
 * items from the replacement SchoolServer. It also checks that tapping a row opens a dialog with
 * that item's full text. openList combines the tap, the switch to the new activity and the wait
 * for the expected rows, so each test starts from a loaded list. SchoolServer.lastRequest confirms
 * which student, action or date the screen asked for.
 */
package com.fenlerel.parent.impl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.activities.CommonListActivity;
import com.fenlerel.parent.impl.activities.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import replacement.SchoolServer;

/** J09–J12: the dashboard's list tiles open CommonListActivity with the child's items. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTestBase {

    /** Taps a tile and waits until the list screen shows the given row texts. */
    private static CommonListActivity openList(DashboardActivity dashboard, int tile, List<String> rows) {
        tap(dashboard, tile);
        CommonListActivity list = next(CommonListActivity.class);
        // The rows must be equal to the expected list, so extra or reordered rows keep it waiting
        // instead of passing.
        idleUntil(() -> rows(list).equals(rows));
        return list;
    }

    private static List<String> rows(CommonListActivity list) {
        // Each row gives its texts in order, such as title, date and time, and the expected lists
        // are built in that flat form.
        return visibleTexts(list.findViewById(R.id.recycler_view));
    }

    /** Today plus the given days in the given form. */
    private static String day(int daysFromToday, String pattern) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        // Locale.ENGLISH keeps month abbreviations in English, matching the "dd MMM yy" texts the
        // screen shows.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(day.getTime());
    }

    @Test
    public void announcementsOfTheChildsSchool() {
        CommonListActivity list = openList(openDashboard("9876500001", "Emma Bennett"), R.id.rly_announcements,
                asList("Annual Sports Day", "04 Mar 24", "09:30 AM", "Parent Teacher Meeting", "11 Mar 24", "04:00 PM"));
        // Announcements are requested per student, and the id is sent as a string value.
        assertEquals("1001", SchoolServer.lastRequest("/getAnnouncementsByStudent").get("StudentId").getAsString());
        tapRow(list.findViewById(R.id.recycler_view), "Parent Teacher Meeting");
        // Only the start is checked: the dialog begins with the title, a newline, then the body.
        assertTrue(latestDialogText().startsWith("Parent Teacher Meeting\nThe term meeting takes place on Saturday"));
    }

    @Test
    public void testsAndExamsOfTheChildsClass() {
        CommonListActivity list = openList(openDashboard("9876500001", "Emma Bennett"), R.id.rly_test_exam,
                asList("Mathematics Unit Test 3", "15 Apr 24", "10:00 AM", "Science Term Exam", "22 Apr 24", "09:00 AM"));
        tapRow(list.findViewById(R.id.recycler_view), "Science Term Exam");
        // The dialog text joins the title, the body, the sign-off, the sender's name and the
        // button label "OK", one per line.
        assertEquals("Science Term Exam\nPlants, the water cycle and simple machines\n Regards\nOmar Haddad\nOK", latestDialogText());
    }

    @Test
    public void observationsAppreciationsAndComplaints() {
        CommonListActivity list = openList(openDashboard("9876500001", "Emma Bennett"), R.id.rly_observation,
                asList("Reading", "05 Mar 24", "10:15 AM", "Handwriting", "07 Mar 24", "12:00 PM",
                        "Science fair", "09 Mar 24", "02:30 PM", "Homework", "12 Mar 24", "09:40 AM"));
        // The observations request carries this fixed action name.
        assertEquals("ObsrvRecmndApprsCmplts", SchoolServer.lastRequest("/getObservations").get("Action").getAsString());
        tapRow(list.findViewById(R.id.recycler_view), "Homework");
        assertEquals("Homework\nMathematics homework was not submitted twice this week.\nComplaint by,\nOmar Haddad\nOK",
                latestDialogText());
    }

    @Test
    public void complaintsTileOfLayout3ListsTheChildsObservations() {
        openList(openDashboard("9876500003", "Mia Lindqvist"), R.id.rly_complaints,
                asList("Class monitor", "08 Mar 24", "11:00 AM", "Group work", "10 Mar 24", "01:10 PM"));
        // On this child's dashboard the complaints tile also asks /getObservations, for this
        // child's id.
        assertEquals("1005", SchoolServer.lastRequest("/getObservations").get("StudentId").getAsString());
    }

    @Test
    public void homeAssignmentsOfTodayAndOfAPickedDate() {
        CommonListActivity list = openList(openDashboard("9876500001", "Emma Bennett"), R.id.rly_home_assignments,
                asList("English", day(0, "dd MMM yy"), "Mathematics", day(0, "dd MMM yy")));
        assertEquals(asList("Assignments for", day(0, "dd MMM yy")), visibleTexts(list.findViewById(R.id.rly_date)));
        // The date is sent as MM/dd/yyyy with leading zeros.
        assertEquals(day(0, "MM/dd/yyyy"), SchoolServer.lastRequest("/getHomeWorksByStudentId").get("HomeWorkDate").getAsString());
        View noData = list.findViewById(R.id.tv_no_data_found);

        tap(list, R.id.rly_date);
        pickDate(-1);
        // Yesterday has no assignments, so the test waits for the empty message instead of for
        // rows.
        idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(day(-1, "MM/dd/yyyy"), SchoolServer.lastRequest("/getHomeWorksByStudentId").get("HomeWorkDate").getAsString());
        // subList(1, 4) skips the window's first visible text and keeps the header label, the
        // chosen date and the message.
        assertEquals(asList("Assignments for", day(-1, "dd MMM yy"), "No data found"),
                visibleTexts(list.getWindow().getDecorView()).subList(1, 4));

        tap(list, R.id.rly_date);
        pickDate(-2);
        idleUntil(() -> rows(list).equals(asList("Science", day(-2, "dd MMM yy"))));
        // Once rows come back, the empty message is GONE again, not just INVISIBLE.
        assertEquals(View.GONE, noData.getVisibility());
        tapRow(list.findViewById(R.id.recycler_view), "Science");
        assertEquals("Science\nDraw and label the water cycle.\nRegards,\nOmar Haddad\nOK", latestDialogText());
    }
}
