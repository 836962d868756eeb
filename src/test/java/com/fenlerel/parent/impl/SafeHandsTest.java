/*
 * Drives the safe hands screen from the dashboard against the replacement school server and
 * compares what it shows with what the server stored. Each test reaches the screen through open,
 * which taps the dashboard tile and waits until the please-wait dialog has gone. The generate
 * button makes the server add a token record to its "safeHands" array, and the assertions match
 * the screen's text views and response icon against that record. The second test edits the stored
 * record's approval value in place and reopens the screen to see the icon follow it.
 */
package com.fenlerel.parent.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerel.parent.impl.activities.DashboardActivity;
import com.fenlerel.parent.impl.activities.SafeHandsActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.SchoolServer;

/** J17: the child's safe hands token, shown or created. */
@RunWith(RobolectricTestRunner.class)
public class SafeHandsTest extends AppTestBase {

    @Test
    public void createsATokenForTwoChildren() {
        // Each row holds the mobile number, the child's name, the expected StudentId, the expected
        // bus line and the expected driver text; the second child has no bus, so its bus line
        // stops after the label and its driver text is empty.
        String[][] cases = {{"9876500001", "Emma Bennett", "1001", "Bus no : BUS-07", "Peter Walsh"},
                {"9876500002", "Ava Okafor", "1004", "Bus no : ", ""}};
        for (String[] c : cases) {
            // Starting each case from a fresh install lets get(0) below read this case's token
            // rather than the previous child's.
            newInstall();
            DashboardActivity dashboard = openDashboard(c[0], c[1]);
            SafeHandsActivity screen = open(dashboard);
            // Before a token exists, the generate layout shows and the token panel stays hidden.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.generate_id_layout).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.rly_safe_hands).getVisibility());
            tap(screen, R.id.btn_generate_id);
            TextView token = screen.findViewById(R.id.tv_safe_hands_token);
            // The token arrives asynchronously, so the store is read only once the view has text.
            idleUntil(() -> token.getText().length() > 0);
            JsonObject stored = SchoolServer.store().getAsJsonArray("safeHands").get(0).getAsJsonObject();
            assertEquals(c[2], stored.get("StudentId").getAsString());
            assertEquals(stored.get("SafeHandsTocken").getAsString(), token.getText().toString());
            assertEquals(View.GONE, screen.findViewById(R.id.generate_id_layout).getVisibility());
            assertEquals(c[3], text(screen, R.id.tv_bus_no));
            assertEquals(c[4], text(screen, R.id.tv_driver_name));
            assertEquals("Generated on : " + stored.get("Date").getAsString(), text(screen, R.id.tv_generate_date));
            // A freshly generated token shows the in-progress icon.
            assertEquals(R.drawable.inprogress, icon(screen));
        }
    }

    @Test
    public void approvalDecidesTheIcon() {
        DashboardActivity dashboard = openDashboard("9876500001", "Emma Bennett");
        tap(open(dashboard), R.id.btn_generate_id);
        idleUntil(() -> SchoolServer.store().getAsJsonArray("safeHands").size() == 1);
        JsonObject stored = SchoolServer.store().getAsJsonArray("safeHands").get(0).getAsJsonObject();
        // The stored record is changed in place, and each open below fetches it again: "true"
        // gives the green tick and "false" the cancel icon.
        stored.addProperty("IsApproved", "true");
        assertEquals(R.drawable.greentick, icon(open(dashboard)));
        stored.addProperty("IsApproved", "false");
        assertEquals(R.drawable.cancel, icon(open(dashboard)));
    }

    /** Taps the dashboard's safe hands tile; waits for the token request to come back. */
    private static SafeHandsActivity open(DashboardActivity dashboard) {
        tap(dashboard, R.id.rly_safe_hands);
        SafeHandsActivity screen = next(SafeHandsActivity.class);
        // The token request shows a "Please wait" dialog, so its disappearance means the response
        // has been applied to the screen.
        idleUntil(() -> !latestDialogText().contains("Please wait"));
        return screen;
    }

    private static String text(SafeHandsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int icon(SafeHandsActivity screen) {
        ImageView view = screen.findViewById(R.id.iv_response_icon);
        // Gives 0 when no drawable is set, otherwise the resource id the Robolectric shadow
        // recorded, so the result compares directly with R.drawable constants.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
