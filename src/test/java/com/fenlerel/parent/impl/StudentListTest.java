/*
 * Checks that choosing the second child on the student list starts the dashboard with that child's
 * StudentModel, that the location request carries its id, and that the dashboard shows the child's
 * name.
 */
package com.fenlerel.parent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlerel.parent.impl.activities.DashboardActivity;
import com.fenlerel.parent.impl.models.StudentModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.SchoolServer;

/** J05: picking a child on the student list opens that child's dashboard. */
@RunWith(RobolectricTestRunner.class)
public class StudentListTest extends AppTestBase {

    @Test
    public void pickingTheSecondChildOpensItsDashboard() {
        DashboardActivity dashboard = openDashboard("9876500001", "Noah Bennett");
        // The dashboard receives the picked child as a serialized StudentModel extra, and the
        // second child's id is 1002.
        StudentModel child = (StudentModel) dashboard.getIntent().getSerializableExtra("STUDENT_MODEL");
        assertEquals(1002, child.getId());
        assertEquals("1002", SchoolServer.lastRequest("/getStudentLocation").get("StudentId").getAsString());
        assertTrue(visibleTexts(dashboard.getWindow().getDecorView()).contains("Noah Bennett"));
    }
}
