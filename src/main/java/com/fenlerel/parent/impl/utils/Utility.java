package com.fenlerel.parent.impl.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.asynctask.BaseAsyncTask;
import com.fenlerel.parent.impl.models.GetVehicleLocationModel;
import com.fenlerel.parent.impl.models.IcueResponseModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.ParentComplimentsModel;
import com.fenlerel.parent.impl.models.ParentQueryModel;
import com.fenlerel.parent.impl.models.SchoolResponseModel;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared helpers: preferences, logging, dialogs and toasts, typefaces, dates and the request
 * runner. Preferences live in the file named by Constants.APP_PREF.
 */
public class Utility {

    /**
     * The progress dialog of the last request that was created; null when it showed none.
     */
    private static CustomProgressDialog mCustomProgressDialog;

    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    private static final SimpleDateFormat SERVER_DATE = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
    private static final SimpleDateFormat DISPLAY_DATE = new SimpleDateFormat("dd MMM yy", Locale.ENGLISH);

    public static void showLog(String tag, String msg) {
        if (Constants.logMessageOnOrOff) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * Returns "" for a key that was never stored.
     */
    public static String getSharedPrefStringData(Context context, String key) {
        return context.getSharedPreferences(Constants.APP_PREF, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Written with commit, so the value can be read at once from another thread. A null value
     * removes the key.
     */
    public static void setSharedPrefStringData(Context context, String key, String value) {
        context.getSharedPreferences(Constants.APP_PREF, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static boolean isValueNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Safe from any thread: the toast is raised on the main looper.
     */
    public static void showToastMessage(final Context context, final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static String getResourcesString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * Requests run in parallel, so a slow one does not hold back the bus poll or an error report.
     */
    public static void execute(BaseAsyncTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A message dialog on reusable_dialog: title, message, and a "by" line when byName is given.
     * A ParentQueryModel or ParentComplimentsModel adds its replies below the message.
     */
    public static void showDialog(Context context, String tag, String title, String message, String byLabel,
                                  String byName, Model model) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reusable_dialog);
        TextView tvTitle = dialog.findViewById(R.id.tv_dialog_title);
        TextView tvDesc = dialog.findViewById(R.id.tv_dialog_desc);
        TextView tvBy = dialog.findViewById(R.id.tv_by_text);
        TextView tvCreatedBy = dialog.findViewById(R.id.tv_created_by);
        TextView tvOk = dialog.findViewById(R.id.tv_ok);
        dialog.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        tvTitle.setVisibility(isValueNullOrEmpty(title) ? View.GONE : View.VISIBLE);
        tvTitle.setText(title);
        StringBuilder text = new StringBuilder(message == null ? "" : message);
        if (model instanceof ParentQueryModel && ((ParentQueryModel) model).getSchoolResponseModels() != null) {
            for (SchoolResponseModel reply : ((ParentQueryModel) model).getSchoolResponseModels()) {
                text.append("\n\n").append(reply.getResponse_time()).append(": ").append(reply.getComments());
            }
        } else if (model instanceof ParentComplimentsModel && ((ParentComplimentsModel) model).getIcueResponseModels() != null) {
            for (IcueResponseModel reply : ((ParentComplimentsModel) model).getIcueResponseModels()) {
                text.append("\n\n").append(reply.getDateString()).append(": ").append(reply.getResponse());
            }
        }
        tvDesc.setText(text);
        tvBy.setText(byLabel);
        tvCreatedBy.setText(byName);
        tvBy.setVisibility(isValueNullOrEmpty(byName) ? View.GONE : View.VISIBLE);
        tvCreatedBy.setVisibility(isValueNullOrEmpty(byName) ? View.GONE : View.VISIBLE);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static Typeface getRobotoLightTypeFace(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/Roboto-Light.ttf");
    }

    public static Typeface getRobotoRegularTypeFace(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/Roboto-Regular.ttf");
    }

    /**
     * The icon font, for arrow glyphs.
     */
    public static Typeface getFmTypeFace(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/fm.ttf");
    }

    public static CustomProgressDialog getCustomProgressDialogStatus() {
        return mCustomProgressDialog;
    }

    public static void setCustomProgressDialogStatus(CustomProgressDialog customProgressDialog) {
        mCustomProgressDialog = customProgressDialog;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String currentVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int currentVersionNumber() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * An M/d/yyyy or MM/dd/yyyy date as "dd MMM yy"; any other text comes back unchanged, null as "".
     */
    public static String formatDateDDMMMYY(String date) {
        if (isValueNullOrEmpty(date)) {
            return "";
        }
        try {
            synchronized (SERVER_DATE) {
                return DISPLAY_DATE.format(SERVER_DATE.parse(date));
            }
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * POSTs params as JSON to the server and waits for the body; "" when the call fails. The call
     * runs on its own thread, so the main thread may wait for it.
     */
    public static String syncOkHttpClientRequestPost(final String path, final LinkedHashMap<String, Object> params,
                                                     final Context context) {
        final String url = getSharedPrefStringData(context, Constants.APP_SERVER_URL) + path;
        final String token = getSharedPrefStringData(context, Constants.TOKEN);
        FutureTask<String> call = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Request request = new Request.Builder().url(url).header("TOKEN", token)
                        .post(RequestBody.create(new JSONObject(params).toString(),
                                MediaType.parse("application/json"))).build();
                try (Response response = HTTP_CLIENT.newCall(request).execute()) {
                    return response.body() == null ? "" : response.body().string();
                }
            }
        });
        new Thread(call).start();
        try {
            return call.get();
        } catch (Exception e) {
            showLog("syncOkHttpClientRequestPost", path + " failed: " + e);
            return "";
        }
    }

    /**
     * Whole days from one date to the other, both counted.
     */
    public static CharSequence countDaysInclusive(Calendar from, Calendar to) {
        long days = TimeUnit.MILLISECONDS.toDays(startOfDay(to) - startOfDay(from)) + 1;
        return String.valueOf(days);
    }

    private static long startOfDay(Calendar calendar) {
        Calendar day = Calendar.getInstance(calendar.getTimeZone());
        day.clear();
        day.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 12, 0);
        return day.getTimeInMillis();
    }

    /**
     * The route line from the offline coordinates (rows of latitude, longitude); null without any.
     */
    public static ArrayList<LatLng> getPollyLinePoints(GetVehicleLocationModel model) {
        String[][] rows = model.getOfflineCoordinates();
        if (rows == null || rows.length == 0) {
            return null;
        }
        ArrayList<LatLng> points = new ArrayList<>();
        for (String[] row : rows) {
            points.add(new LatLng(Double.parseDouble(row[0]), Double.parseDouble(row[1])));
        }
        return points;
    }

    /**
     * Every date from one M/d/yyyy date to the other, both included; an empty to gives from alone.
     */
    public static Object getLeaveDates(String from, String to) {
        JSONArray dates = new JSONArray();
        SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy", Locale.ENGLISH);
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(format.parse(from));
            Calendar last = Calendar.getInstance();
            last.setTime(format.parse(isValueNullOrEmpty(to) ? from : to));
            while (!day.after(last)) {
                dates.put(format.format(day.getTime()));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dates;
    }

    /**
     * The camera thumbnail as PNG bytes.
     */
    public static byte[] bitmapToByteArray(Intent data, Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Shows a progress dialog and keeps it as the one to dismiss.
     */
    public static Dialog showProgressDialog(Context context, String message, boolean cancelable) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, message, cancelable);
        dialog.show();
        setCustomProgressDialogStatus(dialog);
        return dialog;
    }

    public static void showAlertDialog(Context context, String message, String tag) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }
}
