package com.fenlerel.parent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.activities.DashboardActivity;
import com.fenlerel.parent.impl.models.StudentModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import replacement.SchoolServer;

/** J05: picking a child on the student list opens that child's dashboard. */
@RunWith(RobolectricTestRunner.class)
public class StudentListTest extends AppTestBase {

    @Test
    public void pickingTheSecondChildOpensItsDashboard() {
        DashboardActivity dashboard = openDashboard("9876500001", "Noah Bennett");
        StudentModel child = (StudentModel) dashboard.getIntent().getSerializableExtra("STUDENT_MODEL");
        assertEquals(1002, child.getId());
        assertEquals("1002", SchoolServer.lastRequest("/getStudentLocation").get("StudentId").getAsString());
        assertTrue(visibleTexts(dashboard.getWindow().getDecorView()).contains("Noah Bennett"));
    }

    @Test
    public void aRowThatShowedAChildWithoutClassShowsTheNextChildsClass() {
        for (JsonElement e : SchoolServer.store().getAsJsonArray("classes")) {
            if (e.getAsJsonObject().get("ClassId").getAsInt() == 101) {
                e.getAsJsonObject().addProperty("Standard", "");
                e.getAsJsonObject().addProperty("Section", "");
            }
        }
        JsonArray students = SchoolServer.store().getAsJsonArray("students");
        for (int n = 1; n <= 10; n++) {
            JsonObject child = students.get(1).getAsJsonObject().deepCopy();
            child.addProperty("Id", 1100 + n);
            child.addProperty("Name", "Child " + n);
            students.add(child);
        }
        RecyclerView list = logIn("9876500001").findViewById(R.id.recycler_view);
        idleUntil(() -> {
            for (int r = 0; r < list.getChildCount(); r++) {
                List<String> row = visibleTexts(list.getChildAt(r));
                assertEquals(row.toString(), !row.contains("Emma Bennett"), row.containsAll(List.of("Class: ", "2", "Section: ", "B")));
            }
            list.scrollBy(0, 40);
            return visibleTexts(list).contains("Child 10");
        });
    }
}
