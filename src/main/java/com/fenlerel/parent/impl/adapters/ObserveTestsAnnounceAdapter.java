/*
 * Shows observations, complaints, appreciations, announcements, tests or home assignments in the
 * single row layout item_observations. Each row's colour, icon and texts depend on the kind of
 * content. The mFrom string passed to the constructor picks one kind for the whole list. bind maps
 * that string to a numeric type and casts each Model to the class that type expects, so the list
 * must hold only that class. Fonts come from Utility on each bind, and row taps go to the listener
 * with the model and its current adapter position.
 */
package com.fenlerel.parent.impl.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.models.AnnouncementsModel;
import com.fenlerel.parent.impl.models.HomeAssignmentsModel;
import com.fenlerel.parent.impl.models.Model;
import com.fenlerel.parent.impl.models.ObservationModel;
import com.fenlerel.parent.impl.models.TestsModel;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class ObserveTestsAnnounceAdapter extends RecyclerView.Adapter<ObserveTestsAnnounceAdapter.MyViewHolder> {
    private Context context;
    private List<Model> models;
    private final OnItemClickListener listener;
    private final Typeface mTFRobotoLight;
    private String mFrom;

    public interface OnItemClickListener {
        void onItemClick(Model item, int position);
    }

    /**
     * mFrom must be non-null, because bind switches on it and a Java string switch throws
     * NullPointerException on null.
     */
    public ObserveTestsAnnounceAdapter(Context context, ArrayList<Model> models, OnItemClickListener listener, String mFrom) {
        this.context = context;
        this.models = models;
        this.listener = listener;
        this.mFrom = mFrom;
        mTFRobotoLight = Utility.getRobotoLightTypeFace(context);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tv_date, tv_title;
        ImageView iv_icon;
        LinearLayout lly_main;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            lly_main = itemView.findViewById(R.id.lly_main);
        }

        public void bind(final Model model, final OnItemClickListener listener) {
            tv_title.setTypeface(Utility.getRobotoRegularTypeFace(context));
            tv_date.setTypeface(Utility.getRobotoLightTypeFace(context));
            tv_time.setTypeface(Utility.getRobotoLightTypeFace(context));
            // Unknown sources keep -1 and leave the row unstyled
            int type = -1;
            // Maps the source name to a branch below. "ObsrvRecmndApprsCmplts" and "Complaints"
            // share type 0, and types 0, 1 and 2 all run the same observation branch.
            switch (mFrom) {
                case "ObsrvRecmnd":
                    type = 1;
                    break;
                case "ObsrvRecmndApprsCmplts":
                case "Complaints":
                    type = 0;
                    break;
                case "Appreciation":
                    type = 2;
                    break;
                case "Announcement":
                    type = 3;
                    break;
                case "TESTS_AND_EXAMS":
                    type = 4;
                    break;
                case "HOME_ASSIGNMENTS":
                    type = 5;
                    break;
            }
            switch (type) {
                case 0:
                case 1:
                case 2:
                    // Throws ClassCastException if the list for these sources holds anything other
                    // than ObservationModel, and getType must be non-null. The icon follows each
                    // model's own type, not mFrom, so a mixed list shows each row's kind. A type
                    // other than the four names checked sets no icon.
                    ObservationModel observationModel = (ObservationModel) model;
                    if (observationModel.getType().equals("Appreciation"))
                        iv_icon.setBackground(context.getResources().getDrawable(R.drawable.appreciations));
                    else if (observationModel.getType().equals("Recommendation")||observationModel.getType().equals("Observation"))
                        iv_icon.setBackground(context.getResources().getDrawable(R.drawable.observations));
                    else if (observationModel.getType().equals("Complaint"))
                        iv_icon.setBackground(context.getResources().getDrawable(R.drawable.complaints));
                    tv_title.setText(observationModel.getTitle());
                    tv_date.setText(Utility.formatDateDDMMMYY(observationModel.getDate()));
                    tv_time.setText(observationModel.getTime());
                    // All three observation sources share one background colour, so only the icon
                    // tells their rows apart.
                    lly_main.setBackgroundColor(context.getResources().getColor(R.color.observations_and_recommendations));
                    break;
                case 3:
                    // Announcements use their own date and time getters, plus a fixed colour and
                    // icon.
                    AnnouncementsModel announcementsModel = (AnnouncementsModel) model;
                    tv_title.setText(announcementsModel.getTitle());
                    tv_date.setText(Utility.formatDateDDMMMYY(announcementsModel.getAnnouncementDate()));
                    tv_time.setText(announcementsModel.getAnnouncementTime());
                    lly_main.setBackgroundColor(context.getResources().getColor(R.color.announcements));
                    iv_icon.setBackground(context.getResources().getDrawable(R.drawable.announcements));
                    break;
                case 4:
                    // Test rows are shaped like announcements but read the test date and time.
                    TestsModel testsModel = (TestsModel) model;
                    tv_title.setText(testsModel.getTitle());
                    tv_date.setText(Utility.formatDateDDMMMYY(testsModel.getTestDate()));
                    tv_time.setText(testsModel.getTestTime());
                    lly_main.setBackgroundColor(context.getResources().getColor(R.color.test_and_exams));
                    iv_icon.setBackground(context.getResources().getDrawable(R.drawable.test_and_exams));
                    break;
                case 5:
                    // Home assignments take their subject and date from the nested home-work
                    // object, which must be non-null. They have no time, so the time view is
                    // hidden.
                    HomeAssignmentsModel homeAssignmentsModel = (HomeAssignmentsModel) model;
                    tv_title.setText(homeAssignmentsModel.getHomeWork().getSubject());
                    tv_date.setText(Utility.formatDateDDMMMYY(homeAssignmentsModel.getHomeWork().getDate()));
                    tv_time.setVisibility(View.GONE);
                    lly_main.setBackgroundColor(context.getResources().getColor(R.color.home_assignments));
                    iv_icon.setBackground(context.getResources().getDrawable(R.drawable.home_assignments));
                    break;

            }
            // A new listener is attached on every bind and replaces the one left on a reused row,
            // so a tap always reports the model bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(model, getAdapterPosition());
                }
            });
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_observations, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        // The listener passed here is the adapter's own field, the same for every row.
        myViewHolder.bind(models.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
