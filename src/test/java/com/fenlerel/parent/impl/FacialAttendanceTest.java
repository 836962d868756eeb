/*
 * Tests the face check that stands between the virtual classes hub and the live classes, with a
 * faked camera and the replacement server judging the photo. Each test installs a camera activity
 * with the permission, taps the live classes, answers the capture request with a stored face image
 * as thumbnail, and reads the toast. A match opens the live classes, a mismatch ends on the
 * student list, and an unreachable server leaves the face screen open with its skip button; the
 * server's faceChecks log shows what it decided.
 */
package com.fenlerel.parent.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.fenlerel.parent.impl.activities.FacialAttendanceActivity;
import com.fenlerel.parent.impl.activities.LiveClassRoomActivity;
import com.fenlerel.parent.impl.activities.MainActivity;
import com.fenlerel.parent.impl.activities.VRoomListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import replacement.SchoolServer;

/** J22: a school with face attendance checks the child's photo before the live classes. */
@RunWith(RobolectricTestRunner.class)
public class FacialAttendanceTest extends AppTestBase {

    @Test
    public void matchingPhotoOpensTheLiveClassesAnotherPhotoFails() throws Exception {
        VRoomListActivity hub = VirtualClassesTest.openHub(logIn("9876500002"), "Liam Okafor");
        // The filter and permission let the app's capture intent resolve to an activity and pass
        // its CAMERA check.
        installCamera();

        tap(hub, R.id.tv_live_classes);
        FacialAttendanceActivity face = next(FacialAttendanceActivity.class);
        // The picture stored for student 1003, the child whose live classes open, so the server
        // finds a match.
        takePhoto(face, SchoolServer.faceImage(1003));
        idleUntil(() -> "Facial Id Validated, Success!".equals(latestToast()));
        LiveClassRoomActivity live = next(LiveClassRoomActivity.class);
        // The live classes screen receives the child's id as an intent extra.
        assertEquals("1003", live.getIntent().getStringExtra("LIVE_STUDENT"));
        assertTrue(visibleTexts(live.findViewById(R.id.recyclerView_videos_list)).contains("Class 7 C History"));
        assertTrue(lastCheck().get("Matched").getAsBoolean());

        // The hub is still under the live screen, so the same tile starts a second check.
        tap(hub, R.id.tv_live_classes);
        face = next(FacialAttendanceActivity.class);
        // A sibling's picture, student 1004, sent for the same child must not match.
        takePhoto(face, SchoolServer.faceImage(1004));
        idleUntil(() -> "Facial Id Not Found, Failed!".equals(latestToast()));
        next(MainActivity.class);
        assertTrue(face.isFinishing());
        // The failed check is still logged under the child who asked, with Matched false.
        assertEquals("1003", lastCheck().get("StudentId").getAsString());
        assertFalse(lastCheck().get("Matched").getAsBoolean());
    }

    @Test
    public void unavailableServerEndsTheWaitAndSkipOpensTheLiveClasses() throws Exception {
        VRoomListActivity hub = VirtualClassesTest.openHub(logIn("9876500002"), "Liam Okafor");
        installCamera();
        SchoolServer.makeUnavailable("/recognizeFaceOfStudent");
        tap(hub, R.id.tv_live_classes);
        FacialAttendanceActivity face = next(FacialAttendanceActivity.class);
        takePhoto(face, SchoolServer.faceImage(1003));
        idleUntil(() -> "Facial Id Not Found, Failed!".equals(latestToast()));
        // The wait was shown as a progress dialog, and it has been dismissed after the failed
        // request.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Unlike a mismatch, an unreachable server keeps the face screen open so the user can
        // skip.
        assertFalse(face.isFinishing());

        tap(face, R.id.btn_skip);
        assertEquals("1003", next(LiveClassRoomActivity.class).getIntent().getStringExtra("LIVE_STUDENT"));
    }

    /** The host's camera app, and the CAMERA permission granted. */
    private static void installCamera() throws Exception {
        ComponentName camera = new ComponentName("host.camera", "host.camera.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, filter);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Taps the camera, and the camera answers with the picture as its thumbnail. */
    private static void takePhoto(FacialAttendanceActivity face, byte[] png) {
        tap(face, R.id.rly_camera);
        ShadowActivity.IntentForResult request = shadowOf(face).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // ACTION_IMAGE_CAPTURE returns its thumbnail as a Bitmap under "data", so the PNG is
        // decoded into one here.
        shadowOf(face).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", BitmapFactory.decodeByteArray(png, 0, png.length)));
    }

    private static JsonObject lastCheck() {
        JsonArray checks = SchoolServer.store().getAsJsonArray("faceChecks");
        // The newest check is the last element; the array must hold at least one.
        return checks.get(checks.size() - 1).getAsJsonObject();
    }
}
