/*
 * Takes a front-camera photo of a student, sends it with the student id as a multipart form to the
 * server's face-recognition endpoint, and moves the user on according to the reply. The student id
 * arrives as the "LIVE_STUDENT" extra and goes on to LiveClassRoomActivity, either straight from
 * the skip button or after a recognised face. Tapping the camera area passes through the runtime
 * CAMERA permission check, which either starts the capture itself or leaves it to the grant
 * callback. onActivityResult takes the returned thumbnail, uploads its bytes when a network is
 * available and shows a circle-clipped preview. OkHttp callbacks run off the main thread, so each
 * dialog dismissal and toast in them is posted back through runOnUiThread.
 */
package com.fenlerel.parent.impl.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.utils.Utility;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FacialAttendanceActivity extends AppCompatActivity {
    /**
     * Shown when an upload starts and dismissed in every branch of the upload callbacks.
     */
    private ProgressDialog progressDialog;
    private Button btn_skip;
    private RelativeLayout rly_camera;
    private ImageView iv_preview;
    /**
     * Null when the launching intent has no "LIVE_STUDENT" extra; it is forwarded as is to
     * LiveClassRoomActivity and sent as the StudentId form field.
     */
    private String studentId;
    /**
     * Request codes matched in onRequestPermissionsResult and onActivityResult respectively.
     */
    private final int MY_CAMERA_PERMISSION_CODE = 100;
    private final int CAMERA_REQUEST = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facial_attendance);
        // Locking to portrait keeps a rotation from recreating the activity while the camera app
        // or the upload is in progress.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        btn_skip = findViewById(R.id.btn_skip);
        rly_camera = findViewById(R.id.rly_camera);
        iv_preview = findViewById(R.id.iv_preview);
        progressDialog = new ProgressDialog(this);

        studentId = getIntent().getStringExtra("LIVE_STUDENT");

        // Skips face verification and opens the live classroom with the same id; finish is not
        // called, so this screen stays on the back stack.
        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FacialAttendanceActivity.this, LiveClassRoomActivity.class);
                intent.putExtra("LIVE_STUDENT", studentId);
                startActivity(intent);
            }
        });
        rly_camera.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                candidateAuthentication();
            }
        });
    }

    /**
     * checkSelfPermission and requestPermissions on Activity need API 23, hence the annotation
     * here and on the click handler. When permission is missing, this only asks for it, and
     * onRequestPermissionsResult starts the capture after a grant. The CAMERA_FACING extra asks
     * for the front camera, but only camera apps that read it act on it. If no app handles
     * ACTION_IMAGE_CAPTURE, nothing happens and no message is shown.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void candidateAuthentication() {
        if (checkSelfPermission(Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
        } else {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            // Only CAMERA was requested, so index 0 holds its result; an interrupted request
            // comes back with none.
            if (grantResults.length > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                // Same capture start as candidateAuthentication, reached once the user grants the
                // permission.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or any other request code is ignored, so the user can tap the camera
        // area again.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // With no EXTRA_OUTPUT set, the camera app returns only a small thumbnail Bitmap
                // in the "data" extra, and that thumbnail is both uploaded and previewed.
                byte[] imageByte = Utility.bitmapToByteArray(data, (Bitmap) data.getExtras().get("data"));
                if (Utility.isNetworkAvailable(this)) {
                    updateImageToServer(imageByte);
                } else {
                    Utility.showDialog(this, "NO_NETWORK", "",
                            getResources().getString(R.string.no_internet_msg), "", "", null);
                }
                // The preview is shown whether or not the upload started.
                Bitmap map = getclip((Bitmap) data.getExtras().get("data"));
                iv_preview.setVisibility(View.VISIBLE);
                iv_preview.setImageBitmap(map);
            }
        }
    }

    /**
     * Paints a filled circle of radius width/2 at the bitmap's centre into a new ARGB_8888 canvas
     * of the same size. It then draws the photo with SRC_IN, which keeps photo pixels only where
     * the circle is opaque. Example: a 160x120 thumbnail gets a circle centred at (80,60) with
     * radius 80, so the full height stays, but corner (0,0) lies 100 px from the centre and ends
     * up transparent. Source and destination are the same rectangle, so the photo is not scaled.
     */
    public static Bitmap getclip(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth() + 100, bitmap.getHeight() + 100);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
        // The mode is set only after the circle is drawn: the circle needs normal drawing to lay
        // down the mask, and SRC_IN then applies to the bitmap only.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Called on the main thread from onActivityResult, so the runOnUiThread block runs at once and
     * shows the dialog before the request is built. enqueue returns immediately, and the dialog is
     * closed from whichever callback fires.
     */
    private void updateImageToServer(final byte[] imageByteArray) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage("Please Wait .....");
                progressDialog.setTitle("please wait");
                progressDialog.show();
            }
        });

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // A null media type sends the image part with no Content-Type; the part name and the
        // filename are both "File".
        builder.addFormDataPart("File", "File", RequestBody.create(imageByteArray, null));
        builder.addFormDataPart("StudentId", studentId);
        MultipartBody body = builder.build();

        String token = Utility.getSharedPrefStringData(FacialAttendanceActivity.this, "TOKEN");
        // The endpoint path is appended to the base address stored under APP_SERVER_URL, and the
        // TOKEN pref is sent as a header of the same name.
        String url = Utility.getSharedPrefStringData(this, "APP_SERVER_URL") + "/recognizeFaceOfStudent";

        Utility.showLog("DDDDDDDDDDDDD", "Receptionist url =============: " + url);
        Utility.showLog("DDDDDDDDDDDDD", "Receptionist studentId =============: " + studentId);
        Utility.showLog("DDDDDDDDDDDDD", "Receptionist RequestBody.create(imageByteArray) =============:  " + RequestBody.create(imageByteArray));
        // Concatenating a byte array logs its type and identity hash, not the image bytes.
        Utility.showLog("DDDDDDDDDDDDD", "Receptionist imageByteArray =============: ) " + imageByteArray);

        Request request = new Request.Builder()
                .url(url)
                .header("TOKEN", token)
                .post(body)
                .build();

        // A new client is built for each upload: 60 s each to connect and write, and up to 180 s
        // waiting for the reply to allow for recognition time.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(180, TimeUnit.SECONDS)
                .build();


        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        informationToast("Server Error Please Try Again !");
                    }
                });
                Utility.showLog("Teacherdashboared Activity API EXEPTION CHECK ", "EXEPTION " + e);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Utility.showLog("===========", "-----: ");
                Utility.showLog("===========", "-----: " + response.code());
                // Status 401, 500 and 201 all count as a failed match: the user is sent to
                // MainActivity and this screen finishes. Only 200 can lead to success.
                if (response.code() == 401) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            informationToast("Facial Id Not Found, Failed!");
                            Intent i = new Intent(FacialAttendanceActivity.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });
                } else if (response.code() == 500) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            informationToast("Facial Id Not Found, Failed!");
                            Intent i = new Intent(FacialAttendanceActivity.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });
                } else if (response.code() == 201) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            informationToast("Facial Id Not Found, Failed!");
                            Intent i = new Intent(FacialAttendanceActivity.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });
                } else if (response.code() == 200) {
                    // If the body is null or cannot be read, jsondata stays empty; an empty string
                    // does not contain the marker below, so that case takes the success path.
                    String jsondata = "";
                    final ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            jsondata = responseBody.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Failure is detected by a substring match on the reply text, not by parsing
                    // the JSON.
                    if (jsondata.contains("No match found!")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                informationToast("Facial Id Not Found, Failed!");
                                Intent i = new Intent(FacialAttendanceActivity.this, MainActivity.class);
                                startActivity(i);
                                finish();
                            }
                        });

                    } else {
                        // On success the classroom is started from the callback thread, and this
                        // activity is not finished, so back returns here.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                informationToast("Facial Id Validated, Success!");
                            }
                        });
                        Utility.showLog("jsondata", "" + jsondata);
                        Intent intent = new Intent(FacialAttendanceActivity.this, LiveClassRoomActivity.class);
                        intent.putExtra("LIVE_STUDENT", studentId);
                        startActivity(intent);
                    }
                } else {
                    // Any other code closes the progress dialog and reports the failure.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            informationToast("Facial Id Not Found, Failed!");
                        }
                    });
                }
                // Frees the connection also where the body was not read.
                response.close();
            }
        });
    }

    /**
     * Must run on the main thread, which is why the callbacks wrap each call in runOnUiThread. It
     * restyles the default toast to a centred, off-white box with 25sp bold black text and 15 px
     * padding.
     */
    public void informationToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        View view = toast.getView();
        // A text toast may come without a view to restyle (API 30+ targets; some hosts): shown plain.
        if (view == null) {
            toast.show();
            return;
        }
        view.setBackgroundColor(getResources().getColor(R.color.off_white));
        toast.setGravity(Gravity.CENTER, 0, 0);
        // android.R.id.message is the TextView inside the platform's default toast layout.
        TextView text = view.findViewById(android.R.id.message);
        text.setTextSize(25);
        text.setPadding(15, 15, 15, 15);
        text.setTextColor(getResources().getColor(R.color.black));
        text.setTypeface(null, Typeface.BOLD);
        toast.show();
    }
}
