/*
 * Lists recorded virtual-room sessions, one recorded_videos_list row each, showing the room name,
 * the start time and the lesson. onBindViewHolder fills the row from the VirtualRoomsListModel at
 * that position. It also sets a play-button handler. On tap, the handler passes the current item's
 * details to RecordedVideosListActivity.playRecordingsVideos, or shows a toast when the item has
 * no recordings. The activity passed to the constructor is the one that receives those calls.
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
import com.fenlerel.parent.impl.activities.RecordedVideosListActivity;
import com.fenlerel.parent.impl.models.VirtualRoomsListModel;
import com.fenlerel.parent.impl.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class RecordedVideoListAdapter extends RecyclerView.Adapter<RecordedVideoListAdapter.ViewHolder> {

    Context context;
    ArrayList<VirtualRoomsListModel> listdata;
    /**
     * Holds the position of the most recent onBindViewHolder call. It changes as rows scroll, so
     * it does not track any one row.
     */
    int posi;
    private RecordedVideosListActivity recordedVideosListActivity;
    private final OnItemClickListener listener;

    public RecordedVideoListAdapter(Context context, ArrayList<VirtualRoomsListModel> listdata, RecordedVideosListActivity recordedVideosListActivity, OnItemClickListener listener) {
        this.listener = listener;
        this.listdata = listdata;
        this.context = context;
        this.recordedVideosListActivity = recordedVideosListActivity;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.recorded_videos_list, parent, false);
        return new ViewHolder(listItem);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int posi) {
        holder.tv_topic.setText(listdata.get(posi).getVirtualRoomName());
        // Must match the pattern below; a null value skips parsing entirely.
        String dateTime=listdata.get(posi).getVirtualRoomStartDateTime();
        // The trailing 'Z' is quoted, so it is matched as a literal character; the parser's zone is
        // set to UTC, which the 'Z' stands for, and the time is shown in the device's default zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dateTime1 = null;
        try {
            dateTime1 = dateTime == null ? null : simpleDateFormat.parse(dateTime);
        } catch (ParseException e) {
            // A parse failure is only logged, so dateTime1 stays null and the label shows just its
            // prefix.
            e.printStackTrace();
        }
        // Formats as a 12-hour clock with an AM/PM marker in the default locale, so a stored time
        // of 14:30:00.000Z shows as "02:30 PM" in UTC. A missing or unparsable time shows nothing.
        String convertTime=dateTime1 == null ? "" : new SimpleDateFormat("hh:mm a").format(dateTime1);
        // The label is "Time  " with two spaces, followed by the formatted time or by nothing.
        holder.tv_time.setText("Time  "+convertTime);
        holder.tv_lesson.setText(listdata.get(posi).getLesson());
        this.posi=posi;
        holder.iv_play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up by the holder's position at tap time rather than the bound
                // posi, so inserts or removals after binding still pick the right entry.
                // getRecordings must return a non-null list.
                if(listdata.get(holder.getAdapterPosition()).getRecordings().size()>0) {


                    // Arguments go in the order item, publish end time, publish start time,
                    // lesson, room name, with the end time before the start time.
                    recordedVideosListActivity.playRecordingsVideos(
                            listdata.get(holder.getAdapterPosition()),
                            listdata.get(holder.getAdapterPosition()).getPublishEndTime(),
                            listdata.get(holder.getAdapterPosition()).getPublishStartTime(),
                            listdata.get(holder.getAdapterPosition()).getLesson(),
                            listdata.get(holder.getAdapterPosition()).getVirtualRoomName());
                }else{
                    // Shown when the item's recordings list is empty; in that case the activity is
                    // not called.
                    Utility.showToastMessage(context,"No Recorded Videos !");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.listdata.size();
    }


    public interface OnItemClickListener {
        void onClickItem(VirtualRoomsListModel item, int position);
    }
    /**
     * Static holder exposing its views as public fields, which onBindViewHolder sets directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_section,tv_time,tv_topic,tv_lesson;
        public ImageView iv_play_btn;
        public RelativeLayout relativeLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            this.iv_play_btn = itemView.findViewById(R.id.iv_play_btn);
            this.tv_topic = itemView.findViewById(R.id.tv_topic);
            this.tv_section = itemView.findViewById(R.id.tv_section);
            this.tv_time = itemView.findViewById(R.id.tv_time);
            this.tv_lesson = itemView.findViewById(R.id.tv_lesson);


            this.relativeLayout = itemView.findViewById(R.id.relativeLayout);
        }
    }

}
