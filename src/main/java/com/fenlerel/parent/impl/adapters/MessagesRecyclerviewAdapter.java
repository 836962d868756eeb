/*
 * Lists parent queries or compliments as RecyclerView rows, each showing the message text, a
 * coloured status dot and an icon. onCreateViewHolder inflates layout_message_adapter, and
 * onBindViewHolder hands the Model at that position to the holder's bind. bind takes the text and
 * status from whichever of the two model types it receives and sends row taps to the listener. The
 * mFrom string given to the constructor picks the icon for the whole list.
 */
package com.fenlerel.parent.impl.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.ParentComplimentsModel;
import com.fenlerel.parent.impl.models.ParentQueryModel;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

public class MessagesRecyclerviewAdapter extends RecyclerView.Adapter<MessagesRecyclerviewAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<Model> models;
    private final OnItemClickListener listener;
    private final Typeface mTFRobotoLight;
    /**
     * Name of the screen that created the adapter. It must be non-null because bind calls equals
     * on it, and only the value "IcueComplaintsActivity" selects the complaints icon.
     */
    private String mFrom;

    public interface OnItemClickListener {
        void onItemClick(Model item, int position);
    }


    public MessagesRecyclerviewAdapter(Context context, String mFrom, ArrayList<Model> models, OnItemClickListener listener) {
        this.context = context;
        this.mFrom = mFrom;
        this.models = models;
        this.listener = listener;
        mTFRobotoLight=Typeface.createFromAsset(context.getAssets(),"font/Roboto-Light.ttf");

    }

    @NonNull
    @Override
    public MessagesRecyclerviewAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_adapter,parent,false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MessagesRecyclerviewAdapter.MyViewHolder holder, int position) {
            holder.bind(models.get(position),listener);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_query;
        ImageView iv_status,icon;
        public MyViewHolder(View itemView)
        {
            super(itemView);
            tv_query=itemView.findViewById(R.id.tv_query);
            tv_query.setTypeface(Utility.getRobotoLightTypeFace(context));
            iv_status=itemView.findViewById(R.id.iv_status);
            icon=itemView.findViewById(R.id.icon);
        }
        public void bind(final Model model, final OnItemClickListener listener) {

            // These defaults apply when the model is neither type, giving empty text and status 0,
            // which shows the red dot.
            String query = "";
            int status = 0;
            if (model instanceof ParentQueryModel) {
                ParentQueryModel parentQueryModel = (ParentQueryModel) model;
                query = parentQueryModel.getQuery();
                status = parentQueryModel.getStatus();
            } else if (model instanceof ParentComplimentsModel) {
                ParentComplimentsModel parentComplimentsModel = (ParentComplimentsModel) model;
                query = parentComplimentsModel.getQuery();
                status = parentComplimentsModel.getStatus();
            }
            // Status 0, 1 and 2 map to red, yellow and green. Any other value sets no image, so
            // the row keeps the dot it showed when it was last bound.
            switch (status) {
                case 0:
                    iv_status.setImageResource(R.drawable.red);
                    break;
                case 1:
                    iv_status.setImageResource(R.drawable.yellow);
                    break;
                case 2:
                    iv_status.setImageResource(R.drawable.green);
                    break;
            }
            // Trims both ends and collapses each run of two or more whitespace characters into one
            // space, so "  Bus   late\n\n today " becomes "Bus late today".
            tv_query.setText(query.trim().replaceAll("\\s{2,}"," "));
            tv_query.setTypeface(Utility.getRobotoLightTypeFace(context));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so the reported index follows later
                    // changes to the list.
                    listener.onItemClick(model, getAdapterPosition());
                }
            });

            // Any mFrom value other than "IcueComplaintsActivity" gets the school_connect icon.
            icon.setBackground(mFrom.equals("IcueComplaintsActivity")?context.getResources().getDrawable(R.drawable.icue_complaints):context.getResources().getDrawable(R.drawable.school_connect));
        }
    }
}
