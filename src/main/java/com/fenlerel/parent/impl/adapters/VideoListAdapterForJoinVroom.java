/*
 * Lists virtual rooms for JoinVRoomActivity, each row built from videos_list. A row shows the room
 * name, its lesson text and a 12-hour start time read from a UTC timestamp. The play icon looks
 * disabled when the room's publish start time is exactly "NO". Either way, a tap sends the host
 * stream URL, the room model and that publish value to the activity's playVideo. The link icon
 * opens the activity's email confirmation dialog, and both handlers look the room up with
 * getAdapterPosition at tap time.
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
import com.fenlerel.parent.impl.activities.JoinVRoomActivity;
import com.fenlerel.parent.impl.models.VirtualRoomsListModel;
import com.fenlerel.parent.impl.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class VideoListAdapterForJoinVroom extends RecyclerView.Adapter<VideoListAdapterForJoinVroom.ViewHolder> {
    ArrayList<VirtualRoomsListModel> listdata;
    Context context;

    int posi;
    private final OnItemClickListener listener;
    private JoinVRoomActivity joinVRoomActivity;

    public VideoListAdapterForJoinVroom(Context context, ArrayList<VirtualRoomsListModel> listdata,JoinVRoomActivity joinVRoomActivity,final OnItemClickListener listener) {
        this.listdata = listdata;
        this.context=context;
        this.listener = listener;
        this.joinVRoomActivity = joinVRoomActivity;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Every row uses the same list layout whatever the list size, unlike VideoListAdapter,
        // which switches layouts for a single room.
        View listItem= layoutInflater.inflate(R.layout.videos_list, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_topic.setText(listdata.get(position).getVirtualRoomName());
        // Shows the room's lesson value as is, while VideoListAdapter builds this text from the
        // topic list.
        holder.tv_lesson.setText(listdata.get(position).getLesson());
        String timeStr=listdata.get(position).getVirtualRoomStartDateTime();
        // The quoted 'Z' marks UTC, so the timestamp is read in UTC and shown in the device's
        // default zone and locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("hh:mm a");
        Date date = null;
        try {
            date = timeStr == null ? null : simpleDateFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Formats the start as a 12-hour clock. For example, 18:45:00.000Z becomes "06:45 PM" in UTC;
        // a missing or unparsable time shows nothing.
        String stringDate = date == null ? "" : simpleDateFormat2.format(date);
        holder.tv_time.setText(stringDate);
        posi=position;
        // Only the exact string "NO" disables the icon. A null publish start time counts as
        // enabled because the literal is the receiver of equals.
        if(!"NO".equals(listdata.get(holder.getAdapterPosition()).getPublishStartTime())) {
            holder.iv_play.setBackgroundResource(R.drawable.play);
        }else {
            Utility.showLog("pppppppppppppp","___"+listdata.get(holder.getAdapterPosition()).getPublishStartTime());
            holder.iv_play.setBackgroundResource(R.drawable.disabled_play);
        }


        holder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is not blocked here for a "NO" room; playVideo receives that publish
                // value together with the host stream URL and the model.
                joinVRoomActivity.playVideo(listdata.get(holder.getAdapterPosition()).getHostStreamUrl(),listdata.get(holder.getAdapterPosition()),listdata.get(holder.getAdapterPosition()).getPublishStartTime());
            }
        });

        holder.iv_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the room the row holds at tap time, found by its current adapter
                // position.
                joinVRoomActivity.emailConfirmDialog(listdata.get(holder.getAdapterPosition()));

            }
        });
    }



    @Override
    public int getItemCount() {
        return listdata.size();
    }

    /**
     * Finds the two icons and three text views once per inflated row; bind sets all of them on
     * every call.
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
    /**
     * Row callback type taking the room model and an index; the constructor keeps an instance in
     * listener.
     */
    public interface OnItemClickListener {
        void onItemClick(VirtualRoomsListModel listBeans, int index);
    }
}
