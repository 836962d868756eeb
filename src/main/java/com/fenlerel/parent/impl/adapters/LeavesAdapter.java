/*
 * Shows a list of leave records in a RecyclerView. The adapter inflates one item_leaves row per
 * entry, and each holder's bind fills that row from a LeavesModel and sends row taps to the
 * listener given at construction. The list is held by reference, so its size at each getItemCount
 * call decides how many rows appear. The Roboto Light typeface is loaded once in the constructor
 * and reused by every bind.
 */
package com.fenlerel.parent.impl.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.models.LeavesModel;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.List;

public class LeavesAdapter extends RecyclerView.Adapter<LeavesAdapter.MyViewHolder> {

    private Context context;
    /**
     * Kept by reference, not copied; getItemCount and onBindViewHolder read it directly each time.
     */
    private List<LeavesModel> leavesModels;
    private final OnItemClickListener listener;
    private Typeface mTFRobotoLight;

    public interface OnItemClickListener {
        void onItemClick(LeavesModel item, int position);

    }

    public LeavesAdapter(Context context, List<LeavesModel> leavesModels, OnItemClickListener listener) {
        this.context = context;
        this.leavesModels = leavesModels;
        this.listener = listener;
        mTFRobotoLight = Utility.getRobotoLightTypeFace(context);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_leave_reason, tv_leave_date, tv_total_days, tv_days;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_leave_reason = itemView.findViewById(R.id.tv_leave_reason);
            tv_leave_date = itemView.findViewById(R.id.tv_leave_date);
            tv_total_days = itemView.findViewById(R.id.tv_total_days);
            tv_days = itemView.findViewById(R.id.tv_days);
        }


        /**
         * Typefaces are set again on each bind because a holder is reused for different entries.
         * The date passes through Utility.formatDateDDMMMYY, and the total-days text is the fixed
         * string "1" for every row.
         */
        public void bind(final LeavesModel item, final OnItemClickListener listener) {
            tv_leave_reason.setTypeface(mTFRobotoLight);
            tv_leave_date.setTypeface(mTFRobotoLight);
            tv_total_days.setTypeface(mTFRobotoLight);
            tv_days.setTypeface(mTFRobotoLight);
            tv_leave_reason.setText(item.getReason());
            tv_leave_date.setText(Utility.formatDateDDMMMYY(item.getLeaveDate()));
            tv_total_days.setText("1");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not when the row was bound, so it
                    // follows later moves in the list. It can be RecyclerView.NO_POSITION (-1)
                    // while the row is being removed.
                    listener.onItemClick(item, getAdapterPosition());
                }
            });
        }
    }
    
    @NonNull
    @Override
    public LeavesAdapter.MyViewHolder onCreateViewHolder(@NonNull
                ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout's own params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leaves, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        myViewHolder.bind(leavesModels.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return leavesModels.size();
    }


}
