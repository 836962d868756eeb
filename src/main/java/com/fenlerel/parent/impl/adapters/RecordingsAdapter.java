/*
 * Shows recordings in a RecyclerView, one row per RecordingsModel in the list passed in. Each row
 * is inflated from recordings_list, and binding sets the recording's name and a 12-hour time that
 * getUsualTime derives from the model's UTC timestamp. A tap on the play icon hands the row's
 * recording URL to RecordingsListActivity.playRecordingsVideo. A tap anywhere else on the row goes
 * to the OnItemClickListener with the model and an index. The adapter keeps the caller's list
 * object, so changes to that list need a notify call before rows reflect them.
 */
package com.fenlerel.parent.impl.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.activities.RecordingsListActivity;
import com.fenlerel.parent.impl.models.RecordingsModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class RecordingsAdapter extends RecyclerView.Adapter<RecordingsAdapter.ViewHolder> {
    /**
     * The same list object the caller passed, not a copy; getItemCount and every bind read it
     * directly.
     */
    ArrayList<RecordingsModel> listdata;
    Context context;
    /**
     * Overwritten by each onCreateViewHolder call, so it only ever refers to the most recently
     * inflated row.
     */
    View listItem;
    int posi;
    private final OnItemClickListener listener;
    /**
     * Receives play-icon taps; its playRecordingsVideo is given the URL of the tapped row.
     */
    private RecordingsListActivity recordingsListActivity;

    public RecordingsAdapter(Context context, ArrayList<RecordingsModel> listdata,RecordingsListActivity recordingsListActivity,final OnItemClickListener listener) {
        this.listener = listener;
        this.listdata = listdata;
        this.context=context;
        this.recordingsListActivity = recordingsListActivity;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout's root layout parameters are honoured.
        listItem= layoutInflater.inflate(R.layout.recordings_list, parent, false);
        return new ViewHolder(listItem);
    }

    /**
     * Marks the bind as needing API 26 (O) or later. The annotation only informs lint checks and
     * adds no run-time guard.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        String timeStr=listdata.get(position).getRecordingDateTime();
        // The pattern expects timestamps like yyyy-MM-ddTHH:mm:ss.SSSZ. The quoted 'Z' is matched
        // as a literal letter, and the parser's zone is UTC, which the 'Z' stands for.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A null timestamp skips parsing and leaves date null. A parse failure prints the stack
        // trace and also leaves it null.
        Date date = null;
        try {
            date = timeStr == null ? null : simpleDateFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
        String stringDate= date == null ? "" : simpleDateFormat2.format(date);

        // The label always starts with "Time  ". For a missing or unparsable timestamp,
        // getUsualTime returns "" and the row shows only that prefix.
        holder.tv_time.setText("Time  "+getUsualTime(timeStr));
        holder.tv_lesson_name.setText(listdata.get(position).getName());
        posi=position;
        holder.iv_play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read with getAdapterPosition at tap time, so the URL comes from
                // the item the row holds now, even after inserts or removals shifted it.
                recordingsListActivity.playRecordingsVideo(listdata.get(holder.getAdapterPosition()).getRecordingUrl());
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is fetched with the position captured at bind time, while the index
                // passed along is the holder's adapter position at tap time.
                listener.onClickItem(listdata.get(position),holder.getAdapterPosition());

            }
        });
    }


    @Override
    public int getItemCount() {
        return listdata.size();
    }

    /**
     * Reformats the same ISO-style timestamp, read as UTC, as a day-first, slash-separated date
     * (dd/MM/yyyy) in the default zone; "" when it is missing or does not parse.
     */
    private String getUsualDate(String date){

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date1 = null;
        try {
            date1 = date == null ? null : simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
        return date1 == null ? "" : simpleDateFormat1.format(date1);
    }

    /**
     * Reformats the timestamp, read as UTC, as a 12-hour time in the default zone. For example,
     * 14:05:30.000Z becomes "02:05 PM" in UTC; "" when it is missing or does not parse. The
     * output formatter uses the default locale, so the AM/PM text follows the device language.
     */
    private String getUsualTime(String time){

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = time == null ? null : simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("hh:mm a");
        return date == null ? "" : simpleDateFormat2.format(date);
    }


    /**
     * Looks up the play icon, time and name views once per inflated row, so later binds do not
     * search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_play_btn;
        public TextView tv_section;


        public TextView tv_time,tv_lesson_name,tv_topic;

        public RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.iv_play_btn = itemView.findViewById(R.id.iv_play_btn);
            this.tv_time = itemView.findViewById(R.id.tv_time);
            this.tv_lesson_name = itemView.findViewById(R.id.tv_lesson_name);

            this.relativeLayout = itemView.findViewById(R.id.relativeLayout);
        }
    }

    /**
     * Callback for taps on a row outside the play icon. It receives the row's model and an index.
     */
    public interface OnItemClickListener {
        void onClickItem(RecordingsModel listBeans, int index);
    }
}
