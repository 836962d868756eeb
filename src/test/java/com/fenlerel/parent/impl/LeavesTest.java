/*
 * Drives the leaves screen through the app's own taps and checks what it shows and what the
 * replacement SchoolServer received and stored. Each test logs in, picks a child and opens the
 * leaves screen from that child's dashboard before submitting leaves. submit records the toast
 * count before its tap, so it only accepts a toast raised after that tap. day builds expected
 * dates from the current day, so those expectations hold on any run date. stored reads the
 * server's "leaves" array directly to check what was kept for one student id.
 */
package com.fenlerel.parent.impl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.fenlerel.parent.impl.activities.DashboardActivity;
import com.fenlerel.parent.impl.activities.LeavesActivity;
import com.fenlerel.parent.impl.activities.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import replacement.SchoolServer;

/** J13: the leaves list, a leave for today and one for a date range, and the form's checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // a phone tall enough to show the form and four leave rows
public class LeavesTest extends AppTestBase {

    /**
     * Compared word for word by submit when the same date is applied for a second time.
     */
    private static final String ALREADY = "Leave is already applied for selected date(s). Please select different date(s).";

    private static LeavesActivity openLeaves(DashboardActivity dashboard) {
        tap(dashboard, R.id.rly_leaves);
        return next(LeavesActivity.class);
    }

    /**
     * The list's visible texts in row order. A leave without a reason gives three entries (date,
     * "1", "day(s)") and a leave with a reason gives four, as the expectations below show.
     */
    private static List<String> rows(LeavesActivity leaves) {
        return visibleTexts(leaves.findViewById(R.id.recycler_view));
    }

    /** Today plus the given days in the given form. */
    private static String day(int daysFromToday, String pattern) {
        // Calendar.add rolls the month and year over, so day(1, …) on the last day of a month
        // gives the first day of the next month.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        // Locale.ENGLISH keeps month abbreviations such as "Feb" in English whatever the JVM's
        // default locale is.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(day.getTime());
    }

    /** The leave dates the server holds for a child. */
    private static List<String> stored(int studentId) {
        List<String> dates = new ArrayList<>();
        for (JsonElement e : SchoolServer.store().getAsJsonArray("leaves")) {
            if (e.getAsJsonObject().get("StudentId").getAsInt() == studentId) {
                // Each entry is "LeaveDate Reason", so a leave with an empty reason ends in a
                // single trailing space.
                dates.add(e.getAsJsonObject().get("LeaveDate").getAsString() + " " + e.getAsJsonObject().get("Reason").getAsString());
            }
        }
        return dates;
    }

    private static void submit(LeavesActivity leaves, String toast) {
        // With the count taken first, the wait below needs a new toast, and an older toast with
        // the same text cannot satisfy it.
        int shown = ShadowToast.shownToastCount();
        tap(leaves, R.id.btn_submit);
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(toast, latestToast());
    }

    @Test
    public void leaveForTodayAndForARangeForTwoChildren() {
        MainActivity main = logIn("9876500003");
        tapRow(main.findViewById(R.id.recycler_view), "Mia Lindqvist");
        LeavesActivity leaves = openLeaves(next(DashboardActivity.class));
        // This child starts with no leaves, so the empty message must show before anything is
        // submitted.
        idleUntil(() -> visibleTexts(leaves.getWindow().getDecorView()).contains("No leave(s) found"));

        tap(leaves, R.id.today_leave);
        submit(leaves, "leave successfully submitted");
        // Today's leave has no reason, so its row is only the date, "1" and "day(s)".
        idleUntil(() -> rows(leaves).equals(asList(day(0, "dd MMM yy"), "1", "day(s)")));

        tap(leaves, R.id.multiple_leaves);
        tap(leaves, R.id.rly_from);
        // Tomorrow up to three days ahead, counted inclusively as days 1, 2 and 3, which gives the
        // total of 3 checked below.
        pickDate(1);
        tap(leaves, R.id.rly_to);
        pickDate(3);
        assertEquals("3", ((TextView) leaves.findViewById(R.id.tv_total_days)).getText().toString());
        type(leaves, R.id.et_reason, "Family trip");
        submit(leaves, "leave successfully submitted");
        JsonArray sent = SchoolServer.lastRequest("/CreateLeaveRequest").getAsJsonArray("LeaveDates");
        // The request sends one M/d/yyyy string per day, without leading zeros. The store below
        // holds the same days as MM/dd/yyyy.
        assertEquals(asList(day(1, "M/d/yyyy"), day(2, "M/d/yyyy"), day(3, "M/d/yyyy")),
                asList(sent.get(0).getAsString(), sent.get(1).getAsString(), sent.get(2).getAsString()));
        // 3 texts for today's row plus 4 texts for each of the three ranged days, 3 + 12 = 15.
        // Entries 11 to 14 are the range's last day.
        idleUntil(() -> rows(leaves).size() == 15);
        assertEquals(asList("Family trip", day(3, "dd MMM yy"), "1", "day(s)"), rows(leaves).subList(11, 15));
        // The store keeps one record per day. Today's record has an empty reason and each ranged
        // day carries the typed reason.
        assertEquals(asList(day(0, "MM/dd/yyyy") + " ", day(1, "MM/dd/yyyy") + " Family trip",
                day(2, "MM/dd/yyyy") + " Family trip", day(3, "MM/dd/yyyy") + " Family trip"), stored(1005));

        // the second child's screen starts with no leave type chosen, so the form is checked
        tapRow(main.findViewById(R.id.recycler_view), "Leo Lindqvist");
        LeavesActivity leoLeaves = openLeaves(next(DashboardActivity.class));
        // With no leave type chosen, submitting fails on the from-date check first.
        submit(leoLeaves, "please select from date");
        tap(leoLeaves, R.id.today_leave);
        submit(leoLeaves, "leave successfully submitted");
        idleUntil(() -> rows(leoLeaves).equals(asList(day(0, "dd MMM yy"), "1", "day(s)")));
        // Only the second child's own leave appears under its id. The first child's four records
        // are not counted here.
        assertEquals(asList(day(0, "MM/dd/yyyy") + " "), stored(1006));
        // The last create request carries the second child's student and class ids, both as
        // strings.
        assertEquals("1006", SchoolServer.lastRequest("/CreateLeaveRequest").get("StudentId").getAsString());
        assertEquals("101", SchoolServer.lastRequest("/CreateLeaveRequest").get("ClassId").getAsString());
    }

    @Test
    public void dateAndReasonChecksAndALeaveAppliedTwice() {
        LeavesActivity leaves = openLeaves(openDashboard("9876500001", "Emma Bennett"));
        // This child already has a stored leave, so the list shows it before any input.
        idleUntil(() -> rows(leaves).equals(asList("Family function", "19 Feb 24", "1", "day(s)")));
        tap(leaves, R.id.multiple_leaves);
        tap(leaves, R.id.rly_to);
        // A to-date before any from-date is refused at once with a toast.
        assertEquals("Please select from date", latestToast());
        tap(leaves, R.id.rly_from);
        pickDate(-1);
        // A from-date in the past is refused and stays unset, which is why the next submit still
        // asks for a from-date.
        assertEquals("Please select valid date", latestToast());
        submit(leaves, "please select from date");
        tap(leaves, R.id.rly_from);
        pickDate(2);
        submit(leaves, "please select to date");
        tap(leaves, R.id.rly_to);
        pickDate(1);
        // A to-date earlier than the from-date two days ahead is refused.
        assertEquals("Please select valid date", latestToast());
        tap(leaves, R.id.rly_to);
        pickDate(2);
        // The same day as both from-date and to-date counts as one day.
        assertEquals("1", ((TextView) leaves.findViewById(R.id.tv_total_days)).getText().toString());
        submit(leaves, "please enter the reason");
        // None of the refused submits reached the server.
        assertFalse(SchoolServer.calls().contains("/CreateLeaveRequest"));
        // today, then back to a range: the range picked before today is gone
        tap(leaves, R.id.today_leave);
        tap(leaves, R.id.multiple_leaves);
        submit(leaves, "please select to date");

        tap(leaves, R.id.today_leave);
        // The first leave for today succeeds; the second tap on the same day gets ALREADY.
        submit(leaves, "leave successfully submitted");
        tap(leaves, R.id.today_leave);
        submit(leaves, ALREADY);
        // The store holds the fixture leave and a single record for today, so the duplicate was
        // not kept.
        assertEquals(asList("02/19/2024 Family function", day(0, "MM/dd/yyyy") + " "), stored(1001));
    }
}
