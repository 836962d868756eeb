/*
 * Lists virtual rooms for LiveClassRoomActivity. Each row shows the room name, its topic names
 * joined by commas and a 12-hour start time read from a UTC timestamp. The list size at row
 * creation picks the layout: a single room gets a larger single-item layout and a big play icon,
 * and two or more get the normal list row. The play icon looks disabled when the room's publish
 * start time is exactly "NO", yet tapping it still asks the activity for the voice-chat
 * configuration. The link icon opens the activity's email confirmation dialog for that room.
 */
package com.fenlerel.parent.impl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.activities.LiveClassRoomActivity;
import com.fenlerel.parent.impl.models.VirtualRoomsListModel;
import com.fenlerel.parent.impl.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
    ArrayList<VirtualRoomsListModel> listdata;
    Context context;
    int posi;
    private final OnItemClickListener listener;
    private LiveClassRoomActivity liveClassRoomActivity;

    public VideoListAdapter(Context context, ArrayList<VirtualRoomsListModel> listdata,LiveClassRoomActivity liveClassRoomActivity,final OnItemClickListener listener) {
        this.listdata = listdata;
        this.context=context;
        this.listener = listener;
        this.liveClassRoomActivity = liveClassRoomActivity;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem;
        // The size is checked only at inflation. A holder created while the list had one item
        // keeps the single-item layout if the list later grows.
        if(listdata.size()==1) {
            listItem= layoutInflater.inflate(R.layout.video_list_single_item, parent, false);
        } else {
            listItem= layoutInflater.inflate(R.layout.videos_list, parent, false);
        }
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_topic.setText(listdata.get(position).getVirtualRoomName());
        // Comma-separated list of the room's topic names
        holder.tv_lesson.setText("");
        // The text is cleared first because append adds to whatever a reused row showed. For
        // topics A, B and C the loop writes "A, B, C", with no separator after the last index, and
        // an empty topic list leaves the text blank.
        for(int i =0; i<listdata.get(position).getTopicsModelList().size(); i++){
            holder.tv_lesson.append(listdata.get(position).getTopicsModelList().get(i).getName());
            if (listdata.get(position).getTopicsModelList().size()-1 != i){
                holder.tv_lesson.append(", ");
            }

        }

        String timeStr=listdata.get(position).getVirtualRoomStartDateTime();
        // No Locale is given, so parsing uses the device defaults. The quoted 'Z' marks UTC, so the
        // time is read in UTC and shown in the default zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("hh:mm a");
        Date date = null;
        try {
            date = timeStr == null ? null : simpleDateFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only the start time is shown. For example, 09:30:00.000Z becomes "09:30 AM" in UTC; a
        // missing or unparsable time shows nothing.
        String stringDate = date == null ? "" : simpleDateFormat2.format(date);
        holder.tv_time.setText(stringDate);
        posi=position;
        // The state is read through getAdapterPosition rather than position. Because the literal
        // "NO" calls equals, a null publish start time counts as enabled and never throws here.
        if(!"NO".equals(listdata.get(holder.getAdapterPosition()).getPublishStartTime())) {
            // Uses the same size test as onCreateViewHolder, so the big icon appears only with the
            // single-item layout.
            if(listdata.size()==1) {
                holder.iv_play.setBackgroundResource(R.drawable.big_play);
            } else {
                holder.iv_play.setBackgroundResource(R.drawable.play);
            }
        }else {
            Utility.showLog("pppppppppppppp","___"+listdata.get(holder.getAdapterPosition()).getPublishStartTime());
            holder.iv_play.setBackgroundResource(R.drawable.disabled_play);
        }


        holder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is not blocked for a disabled-looking icon; the activity receives the
                // current row's model whichever drawable is shown.
                liveClassRoomActivity.getVoiceChatConfigurationApi(listdata.get(holder.getAdapterPosition()));
            }
        });

        holder.iv_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the room at tap time, like the play handler, so the dialog gets the
                // room the row currently holds.
                liveClassRoomActivity.emailConfirmDialog(listdata.get(holder.getAdapterPosition()));
            }
        });

    }



    @Override
    public int getItemCount() {
        return listdata.size();
    }

    /**
     * Serves both row layouts, so each of them must provide iv_play, iv_url, tv_topic, tv_lesson
     * and tv_time, since bind uses all five.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_play, iv_url;

        public TextView tv_time,tv_lesson,tv_topic;

        public RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.iv_play = itemView.findViewById(R.id.iv_play);
            this.iv_url = itemView.findViewById(R.id.iv_url);
            this.tv_topic = itemView.findViewById(R.id.tv_topic);
            this.tv_lesson = itemView.findViewById(R.id.tv_lesson);
            this.tv_time = itemView.findViewById(R.id.tv_time);

            this.relativeLayout = itemView.findViewById(R.id.relativeLayout);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(VirtualRoomsListModel virtualRoomsListModel, int index);
    }
}
