/*
 * Displays students, one row per StudentModel. The name is always shown, while the class and
 * section groups are hidden when their values are blank. The constructor loads the Roboto Light
 * typeface from assets once, and each MyViewHolder applies it during bind. onBindViewHolder only
 * passes the item and listener to MyViewHolder.bind. bind fills the views and wires the row tap to
 * the OnItemClickListener with the student and the row's current position.
 */
package com.fenlerel.parent.impl.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.models.StudentModel;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.List;

public class StudentsAdapter extends RecyclerView.Adapter<StudentsAdapter.MyViewHolder> {

    private Context context;
    private List<StudentModel> studentModels;
    private final OnItemClickListener listener;
    /**
     * Loaded once per adapter and shared by every row, so binding never reads the font file again.
     */
    private final Typeface mTFRobotoLight;

    public StudentsAdapter(Context context, List<StudentModel> studentModels, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.studentModels = studentModels;
        this.listener = onItemClickListener;
        // The path is resolved inside the app's assets folder; context must be non-null here
        // because its assets are used straight away.
        mTFRobotoLight = Typeface.createFromAsset(this.context.getAssets(), "font/Roboto-Light.ttf");
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.movie_list_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.bind(studentModels.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return studentModels.size();
    }

    /**
     * Non-static so it can reach the adapter's shared typeface.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvStudentName;
        private TextView mTvClassLable;
        private TextView mTvClassValue;
        private TextView mTvSectionLable;
        private TextView mTvSectionValue;
        private TextView mTvRoleLable;
        private TextView mTvRoleValue;
        private LinearLayout mllyClass;
        private LinearLayout mllySection;

        public MyViewHolder(View view) {
            super(view);

            mTvStudentName = view.findViewById(R.id.tv_name);
            mTvClassLable = view.findViewById(R.id.tv_class_label);
            mTvClassValue = view.findViewById(R.id.tv_class_value);
            mTvSectionLable = view.findViewById(R.id.tv_section_label);
            mTvSectionValue = view.findViewById(R.id.tv_section_value);
            mTvRoleLable = view.findViewById(R.id.tv_roll);
            mTvRoleValue = view.findViewById(R.id.tv_roll_value);
            mllyClass = view.findViewById(R.id.lly_class);
            mllySection = view.findViewById(R.id.lly_section);
        }

        /**
         * Sets every view's state on each call because the holder may come from another student.
         * Both visibility branches set GONE or VISIBLE explicitly, so a group hidden for one
         * student reappears for the next one who has a value.
         */
        public void bind(final StudentModel item, final OnItemClickListener listener) {

            mTvStudentName.setTypeface(mTFRobotoLight);
            mTvClassLable.setTypeface(mTFRobotoLight);
            mTvClassValue.setTypeface(mTFRobotoLight);
            mTvSectionLable.setTypeface(mTFRobotoLight);
            mTvSectionValue.setTypeface(mTFRobotoLight);
            // The roll label and value are styled, but bind never sets their text, so they show
            // whatever the layout defines.
            mTvRoleLable.setTypeface(mTFRobotoLight);
            mTvRoleValue.setTypeface(mTFRobotoLight);


            mTvStudentName.setText(item.getName());
            // When Utility.isValueNullOrEmpty reports the standard as blank, the whole class group
            // is hidden, label included, instead of showing an empty value.
            if (Utility.isValueNullOrEmpty(item.getStandard())) {
                mllyClass.setVisibility(View.GONE);
            } else {
                mllyClass.setVisibility(View.VISIBLE);
                mTvClassValue.setText(item.getStandard());
            }
            if (Utility.isValueNullOrEmpty(item.getSection())) {
                mllySection.setVisibility(View.GONE);
            } else {
                mllySection.setVisibility(View.VISIBLE);
                mTvSectionValue.setText(item.getSection());
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition is read at tap time, so it reflects later inserts or
                    // removals. It can be RecyclerView.NO_POSITION while the row is being removed.
                    listener.onItemClick(item, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Row-tap callback carrying the tapped student and the adapter position at tap time.
     */
    public interface OnItemClickListener {
        void onItemClick(StudentModel student, int position);
    }
}
