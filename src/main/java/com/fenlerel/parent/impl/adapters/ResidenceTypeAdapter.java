/*
 * Lists residence types as radio-style rows. Each row shows a HomeTypeModel's name, with a checked
 * or unchecked drawable chosen from that model's selected flag. A tap passes the model and its
 * bind-time position to the OnItemClickListener. The adapter never changes any selection itself,
 * so moving the check mark requires the caller to update the flags and refresh the list.
 */
package com.fenlerel.parent.impl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.models.HomeTypeModel;

import java.util.ArrayList;

public class ResidenceTypeAdapter extends RecyclerView.Adapter<ResidenceTypeAdapter.ViewHolder> {

    private Context context;
    private ArrayList<HomeTypeModel>listData;
    private OnItemClickListener listener;

    public ResidenceTypeAdapter(Context context, ArrayList<HomeTypeModel> listData, OnItemClickListener onItemClickListener) {

        this.context = context;
        this.listData = listData;
        this.listener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.residencetype_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // With zero items getItemCount returns 0 and no row is bound, so this check only matters
        // if the list shrinks without a notify call.
        if(listData.size()>0) {
            holder.tv_type.setText(listData.get(position).getName());

            // Both branches set a drawable, so a reused row always shows this model's state rather
            // than a previous one.
            if (listData.get(position).isSelected()){
                holder.iv_type.setBackgroundResource(R.drawable.radio_checked);
            }else {
                holder.iv_type.setBackgroundResource(R.drawable.radio_unchecked);
            }

            // The lambda captures the bind-time position, and the listener receives both the model
            // and that position.
            holder.itemView.setOnClickListener(v -> {
                listener.onItemClick(listData.get(position),position);
            });
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Returning the position makes every row its own view type. A holder is then reused only for
     * the same position and is never shared between rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Ids are simply the positions. RecyclerView uses them only when stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the name text, the radio image and the row container, all found once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_type;
        public TextView tv_type;
        public LinearLayout lly_residance_type;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.tv_type =  itemView.findViewById(R.id.tv_type);
            this.iv_type =  itemView.findViewById(R.id.iv_type);
            this.lly_residance_type =  itemView.findViewById(R.id.lly_residance_type);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(HomeTypeModel listBeans, int index);
    }
}
