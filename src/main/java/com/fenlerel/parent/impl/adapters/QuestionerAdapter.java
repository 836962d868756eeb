/*
 * Shows a list of questions as RecyclerView rows and records answers by setting the checked flag
 * on each option model as the user taps option icons. onCreateViewHolder inflates one row layout,
 * and ViewHolder looks up its views. onBindViewHolder writes the question text and picks the
 * boolean or the select block from the answer settings' type and maxAnswers. It then fills the
 * option labels and installs click handlers that edit the shared listdata models and swap the row
 * icons. The two- and three-option handlers count checked options through tooMany. The
 * four-option, two-answer handlers keep eight adapter-level flags, which useFlagsOf swaps in and
 * out for each question before they are read.
 */
package com.fenlerel.parent.impl.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.R;
import com.fenlerel.parent.impl.activities.JoinVRoomActivity;
import com.fenlerel.parent.impl.models.OptionsModel;
import com.fenlerel.parent.impl.models.QuestionerModel;
import com.fenlerel.parent.impl.utils.Utility;

import java.util.ArrayList;

public class QuestionerAdapter extends RecyclerView.Adapter<QuestionerAdapter.ViewHolder> {
    Context context;
    /**
     * The adapter reads and changes the option models inside this list through the reference
     * passed to the constructor, so whoever holds the same list sees the checked flags the click
     * handlers set. A null list is allowed and gives zero rows.
     */
    ArrayList<QuestionerModel> listdata;
    private final OnItemClickListener listener;
    /**
     * Overwritten by every onCreateViewHolder call, so it only ever refers to the most recently
     * inflated row, not to any particular question.
     */
    View listItem;
    /**
     * The checked flags record which of the four options is checked in the four-option, two-answer
     * mode. The disabled flags record which options are greyed out because two others are checked.
     * They hold the flags of the question last clicked in that mode (flagsOf); useFlagsOf swaps
     * them with the flags kept on each question's model. A value of 1 means set and 0 means clear.
     */
    private int checked1 = 0;
    /**
     * All eight flags are shared by every row, not held per holder. They only hold the right
     * question's values after useFlagsOf has run for that question.
     */
    private int checked2 = 0;
    private int checked3 = 0;
    private int checked4 = 0;
    private int disabled1 = 0;
    private int disabled2 = 0;
    private int disabled3 = 0;
    private int disabled4 = 0;
    /**
     * Stays null until the first click in the four-option, two-answer mode. While it is null,
     * useFlagsOf has no earlier question whose flags it must store back.
     */
    private QuestionerModel flagsOf;
    private JoinVRoomActivity vroomactivity;

    /**
     * Only stores the four references. No row is bound and no flag is touched until RecyclerView
     * asks for rows.
     */
    public QuestionerAdapter(Context context, ArrayList<QuestionerModel> listdata, JoinVRoomActivity vroomactivity, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.listdata = listdata;
        this.vroomactivity = vroomactivity;

    }

    @NonNull
    @Override
    public QuestionerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself. Passing
        // parent still lets the layout's own layout parameters apply. The viewType argument is
        // ignored, so every row starts from the same layout.
        listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_adapter_item, parent, false);
        return new ViewHolder(listItem);
    }


    /**
     * Runs the two mode checks one after the other. Within select mode it chooses a branch by
     * option count, and for four options also by maxAnswers. A question matching neither mode only
     * gets its text set. Option icons are drawn by the click handlers, not here.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // position is used only while binding. The click handlers read getAdapterPosition when
        // clicked, so they act on whichever question the holder shows at that moment.
        // Questions are numbered from 1, with two spaces before the text. Position 0 with question
        // "Name?" shows "1  Name?".
        holder.tv_question.setText((position + 1) + "  " + listdata.get(position).getQuestion());
        // boolean type with two options
        if (listdata.get(position).getAnswerSettingsModel().getMaxAnswers() == 1 && listdata.get(position).getAnswerSettingsModel().getType().equalsIgnoreCase("boolean")) {
            // Boolean mode hides the select block and shows the two-option block. It reads options
            // 0 and 1 by index, so the question needs at least two options, or get(1) throws
            // IndexOutOfBoundsException.
            holder.lly_select.setVisibility(View.GONE);
            holder.lly_boolean.setVisibility(View.VISIBLE);

            // Labels come from the options in list order, so the first option in the model is
            // always the left or first row of the block.
            holder.tv_boolean_options_1.setText(listdata.get(position).getOptionsModel().get(0).getName());
            holder.tv_boolean_options_2.setText(listdata.get(position).getOptionsModel().get(1).getName());

            Utility.showLog("Options ", "OPOPOPOPOPOPOPop : " + listdata.get(position).getOptionsModel().get(1).getName());
            Utility.showLog("Options ", "OPOPOPOPOPOPOPop : " + listdata.get(position).getOptionsModel());

            // Makes option 0 the single answer. It checks option 0 if it is not checked yet, then
            // clears option 1 if it was checked. Starting from (false, true), a tap gives (true,
            // false), with radiocheck and radiouncheck drawn. Tapping an already checked option
            // changes nothing, so once an answer is chosen the pair can't go back to having none
            // checked.
            holder.iv_boolean_options_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.showLog("Options ", "iv_boolean_options_1  : ");
                    if (!listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).isChecked()) {
                        listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).setChecked(true);
                        holder.iv_boolean_options_1.setBackgroundResource(R.drawable.radiocheck);
                    }
                    if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).isChecked()) {
                        listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).setChecked(false);
                        holder.iv_boolean_options_2.setBackgroundResource(R.drawable.radiouncheck);
                    }
                }
            });

            // Mirror of the handler above with the indexes swapped. Tapping this icon from (true,
            // false) leaves (false, true) and swaps the two drawables.
            holder.iv_boolean_options_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.showLog("Options ", "iv_boolean_options_2  : ");
                    if (!listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).isChecked()) {
                        listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).setChecked(true);
                        holder.iv_boolean_options_2.setBackgroundResource(R.drawable.radiocheck);
                    }
                    if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).isChecked()) {
                        listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).setChecked(false);
                        holder.iv_boolean_options_1.setBackgroundResource(R.drawable.radiouncheck);
                    }
                }
            });
        }

        // select type with option size 2, 3 or 4

        if ((listdata.get(position).getAnswerSettingsModel().getMaxAnswers() == 2 || listdata.get(position).getAnswerSettingsModel().getMaxAnswers() == 1) && listdata.get(position).getAnswerSettingsModel().getType().equalsIgnoreCase("select")) {
            // The type string can't equal both "boolean" and "select" ignoring case, so at most
            // one of the two mode blocks runs for a question, even though the second test is a
            // separate if and not an else-if.
            holder.lly_boolean.setVisibility(View.GONE);
            holder.lly_select.setVisibility(View.VISIBLE);


            // With two or three options the handlers clear another checked option only while more
            // are checked than maxAnswers allows, so a second answer stays when maxAnswers is 2.
            // The four-option case has its own branches for one answer and for two.
            if (listdata.get(position).getOptionsModel().size() == 2) {
                // With two options, rows 3 and 4 are hidden so only the first two option rows take
                // space in the block.
                holder.lly_select_options_3.setVisibility(View.GONE);
                holder.lly_select_options_4.setVisibility(View.GONE);

                // Labels are taken by index 0 and 1, matching the two handlers below, which also
                // address options by those fixed indexes.
                holder.tv_select_options_1.setText(listdata.get(position).getOptionsModel().get(0).getName());
                holder.tv_select_options_2.setText(listdata.get(position).getOptionsModel().get(1).getName());


                holder.iv_select_options_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With one answer this is the same single-choice rule as the boolean
                        // rows, drawn with check_ and uncheck_. The model flag and the image
                        // change in the same step, so they stay in step.
                        if (!listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).setChecked(true);
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.check_);
                        }
                        // tooMany is evaluated after option 0 has been set, so the count includes
                        // the option just tapped. With maxAnswers 1 and state (false, true), the
                        // count is 2 > 1 and option 1 is cleared. With maxAnswers 2 the count is 2
                        // > 2, false, so both stay checked. The && skips the count when option 1
                        // isn't checked.
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).isChecked() && tooMany(listdata.get(holder.getAdapterPosition()))) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).setChecked(false);
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.uncheck_);
                        }

                    }
                });

                // Same rule seen from option 2: it is checked first, then option 1 is dropped only
                // if the question now holds more answers than maxAnswers.
                holder.iv_select_options_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).setChecked(true);
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.check_);
                        }
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).isChecked() && tooMany(listdata.get(holder.getAdapterPosition()))) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).setChecked(false);
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.uncheck_);
                        }

                    }
                });

            } else if (listdata.get(position).getOptionsModel().size() == 3) {
                // With three options only row 4 is hidden. Rows 1 to 3 show the labels set below.
                holder.lly_select_options_4.setVisibility(View.GONE);

                holder.tv_select_options_1.setText(listdata.get(position).getOptionsModel().get(0).getName());
                holder.tv_select_options_2.setText(listdata.get(position).getOptionsModel().get(1).getName());
                holder.tv_select_options_3.setText(listdata.get(position).getOptionsModel().get(2).getName());

                // Each handler checks its own option and clears the others, in order, while more
                // than maxAnswers of the three are checked.
                holder.iv_select_options_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).setChecked(true);
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.check_);
                        }
                        // tooMany is called again for each test, so once one option has been
                        // cleared the next test sees the lower count. With maxAnswers 2 and state
                        // (false, true, true), tapping option 1 counts 3 > 2 and clears option 2.
                        // Option 3's test then counts 2 > 2, false, so the lowest-indexed other
                        // option is the one dropped.
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).isChecked() && tooMany(listdata.get(holder.getAdapterPosition()))) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).setChecked(false);
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.uncheck_);
                        }
                        // With maxAnswers 1 and state (false, false, true), tapping option 1 skips
                        // option 2, which is unchecked. Here the count is 2 > 1, so option 3 is
                        // cleared and only option 1 remains.
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(2).isChecked() && tooMany(listdata.get(holder.getAdapterPosition()))) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(2).setChecked(false);
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.uncheck_);
                        }
                    }
                });

                // Clears option 1 before option 3 when over the limit. With maxAnswers 2 and state
                // (true, false, true), tapping option 2 gives (false, true, true).
                holder.iv_select_options_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).setChecked(true);
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.check_);
                        }
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).isChecked() && tooMany(listdata.get(holder.getAdapterPosition()))) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).setChecked(false);
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.uncheck_);
                        }
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(2).isChecked() && tooMany(listdata.get(holder.getAdapterPosition()))) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(2).setChecked(false);
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.uncheck_);
                        }
                    }
                });

                // Here option 1 is tested before option 2. With maxAnswers 2 and state (true,
                // true, false), tapping option 3 counts 3, clears option 1, then counts 2 and
                // keeps option 2, giving (false, true, true).
                holder.iv_select_options_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!listdata.get(holder.getAdapterPosition()).getOptionsModel().get(2).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(2).setChecked(true);
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.check_);
                        }
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).isChecked() && tooMany(listdata.get(holder.getAdapterPosition()))) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).setChecked(false);
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.uncheck_);
                        }
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).isChecked() && tooMany(listdata.get(holder.getAdapterPosition()))) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).setChecked(false);
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.uncheck_);
                        }
                    }
                });

            } else if (listdata.get(position).getOptionsModel().size() == 4 && listdata.get(position).getAnswerSettingsModel().getMaxAnswers() == 1) {
                // Four options with one answer. All four rows keep their visibility as bound
                // before, and labels come from indexes 0 to 3.
                holder.tv_select_options_1.setText(listdata.get(position).getOptionsModel().get(0).getName());
                holder.tv_select_options_2.setText(listdata.get(position).getOptionsModel().get(1).getName());
                holder.tv_select_options_3.setText(listdata.get(position).getOptionsModel().get(2).getName());
                holder.tv_select_options_4.setText(listdata.get(position).getOptionsModel().get(3).getName());

                // Plain single choice without tooMany. The tapped option is checked, and each
                // other option is cleared whenever it is checked, because maxAnswers is 1 in this
                // branch and any second answer is over the limit.
                holder.iv_select_options_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).setChecked(true);
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.check_);
                        }
                        // Each of the three clearing tests only changes a model flag and an icon
                        // when that option was checked, so a tap on the current answer leaves the
                        // row as it was.
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).setChecked(false);
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.uncheck_);
                        }
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(2).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(2).setChecked(false);
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.uncheck_);
                        }
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(3).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(3).setChecked(false);
                            holder.iv_select_options_4.setBackgroundResource(R.drawable.uncheck_);
                        }
                    }
                });

                // Same rule for option 2. From (true, false, false, false), a tap gives (false,
                // true, false, false).
                holder.iv_select_options_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).setChecked(true);
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.check_);
                        }
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).setChecked(false);
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.uncheck_);
                        }
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(2).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(2).setChecked(false);
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.uncheck_);
                        }
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(3).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(3).setChecked(false);
                            holder.iv_select_options_4.setBackgroundResource(R.drawable.uncheck_);
                        }
                    }
                });

                // Same rule for option 3. The tapped index is checked first, then indexes 0, 1 and
                // 3 are cleared in that order.
                holder.iv_select_options_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!listdata.get(holder.getAdapterPosition()).getOptionsModel().get(2).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(2).setChecked(true);
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.check_);
                        }
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).setChecked(false);
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.uncheck_);
                        }
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).setChecked(false);
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.uncheck_);
                        }
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(3).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(3).setChecked(false);
                            holder.iv_select_options_4.setBackgroundResource(R.drawable.uncheck_);
                        }
                    }
                });

                // Same rule for option 4. It clears indexes 0 to 2, so at most one option of the
                // four ends checked after any tap.
                holder.iv_select_options_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!listdata.get(holder.getAdapterPosition()).getOptionsModel().get(3).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(3).setChecked(true);
                            holder.iv_select_options_4.setBackgroundResource(R.drawable.check_);
                        }
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).setChecked(false);
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.uncheck_);
                        }
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).setChecked(false);
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.uncheck_);
                        }
                        if (listdata.get(holder.getAdapterPosition()).getOptionsModel().get(2).isChecked()) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(2).setChecked(false);
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.uncheck_);
                        }
                    }
                });


            } else if (listdata.get(position).getOptionsModel().size() == 4 && listdata.get(position).getAnswerSettingsModel().getMaxAnswers() == 2) {
                // Two answers out of four. All four handlers below share the checked and disabled
                // flags and repeat the same six pair tests, so a change to the rule has to be made
                // in all four.
                holder.tv_select_options_1.setText(listdata.get(position).getOptionsModel().get(0).getName());
                holder.tv_select_options_2.setText(listdata.get(position).getOptionsModel().get(1).getName());
                holder.tv_select_options_3.setText(listdata.get(position).getOptionsModel().get(2).getName());
                holder.tv_select_options_4.setText(listdata.get(position).getOptionsModel().get(3).getName());

                // Each handler in this branch has the same shape. It loads the question's flags,
                // toggles its own option, runs the six pair tests, then repaints its own icon grey
                // if it ended disabled.
                holder.iv_select_options_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Must come first. The flags may still hold another question's values from
                        // a click in another row, and the tests below would then disable options
                        // based on that question's answers. If question A has options 1 and 3
                        // checked and the user then taps in question B, A's flags are stored on A
                        // and B's are loaded.
                        useFlagsOf(listdata.get(holder.getAdapterPosition()));
                        Utility.showLog("Click 1", "clicke 1" + disabled1 + listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).isChecked());

                        // A tap checks the option only when its model is unchecked and it is not
                        // disabled. Every other tap, on a checked option or on a greyed one, goes
                        // to the else branch and leaves this option unchecked.
                        if (!listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).isChecked() && (disabled1 == 0)) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).setChecked(true);
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.check_);
                            // checked1 follows the model flag of option 0. The pair tests read
                            // these ints, not the models, so the two must change together.
                            checked1 = 1;
                        } else {
                            // Unchecking an option lifts every disabled mark and redraws those
                            // options as unchecked. The pair tests that follow disable again
                            // whatever the remaining checked pair still requires. With options 1
                            // and 3 checked, unchecking 1 leaves only checked3 = 1, no pair test
                            // holds, and options 2 and 4 become selectable again.
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(0).setChecked(false);
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.uncheck_);
                            checked1 = 0;

                            if (disabled2 == 1) {
                                holder.iv_select_options_2.setBackgroundResource(R.drawable.uncheck_);
                                disabled2 = 0;
                            }
                            if (disabled3 == 1) {
                                holder.iv_select_options_3.setBackgroundResource(R.drawable.uncheck_);
                                disabled3 = 0;
                            }
                            if (disabled4 == 1) {
                                holder.iv_select_options_4.setBackgroundResource(R.drawable.uncheck_);
                                disabled4 = 0;
                            }
                            // Reset without a redraw, because this option's own icon was just
                            // drawn with uncheck_ above. The pair tests may set it again.
                            disabled1 = 0;

                        }
                        // After every click these six pair tests rebuild the disabled state.
                        // Whenever two options are checked, the other two are flagged disabled and
                        // drawn with disable_checkbox. For example, checking option 1 and then
                        // option 3 leaves checked1 = checked3 = 1, so disabled2 and disabled4 become 1
                        // and options 2 and 4 are greyed. A third option is then refused, because
                        // a disabled option cannot pass the check test above.
                        if (checked1 == 1 && checked2 == 1) {
                            // Options 1 and 2 form the checked pair, so options 3 and 4 are both
                            // flagged and greyed. Each of the six tests disables exactly the two
                            // options outside its pair.
                            disabled3 = 1;
                            disabled4 = 1;
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_4.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        // Like the other five tests, this one only sets flags, and does nothing
                        // when its pair isn't checked. Disabled marks are lifted only by the else
                        // branch of a handler.
                        if (checked1 == 1 && checked3 == 1) {
                            disabled2 = 1;
                            disabled4 = 1;
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_4.setBackgroundResource(R.drawable.disable_checkbox);

                        }

                        if (checked1 == 1 && checked4 == 1) {
                            disabled2 = 1;
                            disabled3 = 1;
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        if (checked2 == 1 && checked3 == 1) {
                            disabled1 = 1;
                            disabled4 = 1;
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_4.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        if (checked2 == 1 && checked4 == 1) {
                            disabled1 = 1;
                            disabled3 = 1;
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        if (checked3 == 1 && checked4 == 1) {
                            disabled2 = 1;
                            disabled1 = 1;
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        // Keeps the greyed look on option 1 whenever it is still disabled after
                        // the tests. With options 2 and 3 checked, tapping greyed option 1 enters
                        // the else branch. That branch draws uncheck_ and clears disabled1 and
                        // disabled4, then the checked2 and checked3 test sets both again and greys
                        // the icons, so the row ends unchanged.
                        if (disabled1 == 1) {
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.disable_checkbox);
                        }
                    }
                });

                // Same shape as the option 1 handler, for index 1 and the checked2 and disabled2
                // flags.
                holder.iv_select_options_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        useFlagsOf(listdata.get(holder.getAdapterPosition()));
                        Utility.showLog("Click 2", "clicke 2");
                        // Clicking disabled option 2 while options 1 and 3 are checked goes to the
                        // else branch. That branch clears disabled4 and disabled2, then the checked1
                        // and checked3 test below sets both again, so the row ends as it began.
                        if (!listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).isChecked() && (disabled2 == 0)) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).setChecked(true);
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.check_);
                            // From no answers, tapping option 1 then option 2 sets checked1 and
                            // checked2. The first test below then disables and greys options 3 and
                            // 4.
                            checked2 = 1;
                        } else {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(1).setChecked(false);
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.uncheck_);
                            checked2 = 0;

                            if (disabled1 == 1) {
                                holder.iv_select_options_1.setBackgroundResource(R.drawable.uncheck_);
                                disabled1 = 0;
                            }
                            if (disabled3 == 1) {
                                holder.iv_select_options_3.setBackgroundResource(R.drawable.uncheck_);
                                disabled3 = 0;
                            }
                            if (disabled4 == 1) {
                                holder.iv_select_options_4.setBackgroundResource(R.drawable.uncheck_);
                                disabled4 = 0;
                            }
                            // Cleared after the other three flags. Nothing reads it in between, so
                            // the order among these resets has no effect on the outcome.
                            disabled2 = 0;

                        }
                        // The six tests below are identical to those in the option 1 handler. A
                        // change to the pairing rule must be copied into all four handlers.
                        if (checked1 == 1 && checked2 == 1) {
                            disabled3 = 1;
                            disabled4 = 1;
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_4.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        if (checked1 == 1 && checked3 == 1) {
                            disabled2 = 1;
                            disabled4 = 1;
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_4.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        if (checked1 == 1 && checked4 == 1) {
                            disabled2 = 1;
                            disabled3 = 1;
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        if (checked2 == 1 && checked3 == 1) {
                            disabled1 = 1;
                            disabled4 = 1;
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_4.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        if (checked2 == 1 && checked4 == 1) {
                            disabled1 = 1;
                            disabled3 = 1;
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        if (checked3 == 1 && checked4 == 1) {
                            disabled2 = 1;
                            disabled1 = 1;
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.disable_checkbox);
                        }


                        // Draws option 2 grey if the tests left it disabled, which undoes the
                        // uncheck_ drawn in the else branch for a tap on a greyed option.
                        if (disabled2 == 1) {
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.disable_checkbox);
                        }
                    }
                });

                // Same shape again, for index 2 and the checked3 and disabled3 flags.
                holder.iv_select_options_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        useFlagsOf(listdata.get(holder.getAdapterPosition()));
                        Utility.showLog("Click 3", "clicke 3");

                        // With options 1 and 2 checked, disabled3 is 1, so tapping option 3 can't
                        // check it and the else branch runs instead.
                        if (!listdata.get(holder.getAdapterPosition()).getOptionsModel().get(2).isChecked() && (disabled3 == 0)) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(2).setChecked(true);
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.check_);
                            checked3 = 1;
                        } else {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(2).setChecked(false);
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.uncheck_);
                            checked3 = 0;
                            // Cleared before the other three disabled flags, unlike in the other
                            // handlers. No test runs in between, so the result is the same.
                            disabled3 = 0;
                            if (disabled1 == 1) {
                                holder.iv_select_options_1.setBackgroundResource(R.drawable.uncheck_);
                                disabled1 = 0;
                            }
                            if (disabled2 == 1) {
                                holder.iv_select_options_2.setBackgroundResource(R.drawable.uncheck_);
                                disabled2 = 0;
                            }
                            if (disabled4 == 1) {
                                holder.iv_select_options_4.setBackgroundResource(R.drawable.uncheck_);
                                disabled4 = 0;
                            }
                        }
                        // With options 1 and 2 still checked after a tap on greyed option 3, this
                        // test sets disabled3 and disabled4 back and greys both, so the refused
                        // tap leaves the row as it was.
                        if (checked1 == 1 && checked2 == 1) {
                            disabled3 = 1;
                            disabled4 = 1;
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_4.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        if (checked1 == 1 && checked3 == 1) {
                            disabled2 = 1;
                            disabled4 = 1;
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_4.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        if (checked1 == 1 && checked4 == 1) {
                            disabled2 = 1;
                            disabled3 = 1;
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        if (checked2 == 1 && checked3 == 1) {
                            disabled1 = 1;
                            disabled4 = 1;
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_4.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        if (checked2 == 1 && checked4 == 1) {
                            disabled1 = 1;
                            disabled3 = 1;
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        if (checked3 == 1 && checked4 == 1) {
                            disabled2 = 1;
                            disabled1 = 1;
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        // Repaints option 3 grey when it is still disabled after the tests,
                        // keeping a refused tap from leaving an uncheck_ icon on a blocked option.
                        if (disabled3 == 1) {
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.disable_checkbox);
                        }
                    }
                });

                // Same shape, for index 3 and the checked4 and disabled4 flags.
                holder.iv_select_options_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        useFlagsOf(listdata.get(holder.getAdapterPosition()));
                        Utility.showLog("Click 4", "clicke 4");
                        // From (true, false, false, false), tapping option 4 sets checked4. The
                        // checked1 and checked4 test below then disables and greys options 2 and
                        // 3.
                        if (!listdata.get(holder.getAdapterPosition()).getOptionsModel().get(3).isChecked() && (disabled4 == 0)) {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(3).setChecked(true);
                            holder.iv_select_options_4.setBackgroundResource(R.drawable.check_);
                            checked4 = 1;
                        } else {
                            listdata.get(holder.getAdapterPosition()).getOptionsModel().get(3).setChecked(false);
                            holder.iv_select_options_4.setBackgroundResource(R.drawable.uncheck_);
                            checked4 = 0;
                            if (disabled1 == 1) {
                                holder.iv_select_options_1.setBackgroundResource(R.drawable.uncheck_);
                                disabled1 = 0;
                            }
                            if (disabled2 == 1) {
                                holder.iv_select_options_2.setBackgroundResource(R.drawable.uncheck_);
                                disabled2 = 0;
                            }
                            if (disabled3 == 1) {
                                holder.iv_select_options_3.setBackgroundResource(R.drawable.uncheck_);
                                disabled3 = 0;
                            }

                            // Reset last and without a redraw, because this option's icon already
                            // shows uncheck_ from the step above.
                            disabled4 = 0;
                        }
                        // Start of the same six pair tests as in the other three handlers. Keep
                        // all four copies the same when changing the rule.
                        if (checked1 == 1 && checked2 == 1) {
                            disabled3 = 1;
                            disabled4 = 1;
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_4.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        if (checked1 == 1 && checked3 == 1) {
                            disabled2 = 1;
                            disabled4 = 1;
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_4.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        if (checked1 == 1 && checked4 == 1) {
                            disabled2 = 1;
                            disabled3 = 1;
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        if (checked2 == 1 && checked3 == 1) {
                            disabled1 = 1;
                            disabled4 = 1;
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_4.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        if (checked2 == 1 && checked4 == 1) {
                            disabled1 = 1;
                            disabled3 = 1;
                            holder.iv_select_options_3.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        // Sets disabled1 before disabled2, the reverse of the other handlers' copy
                        // of this test. Both flags end at 1 either way.
                        if (checked3 == 1 && checked4 == 1) {
                            disabled1 = 1;
                            disabled2 = 1;
                            holder.iv_select_options_2.setBackgroundResource(R.drawable.disable_checkbox);
                            holder.iv_select_options_1.setBackgroundResource(R.drawable.disable_checkbox);
                        }

                        // Greys option 4 again if it ended disabled, the same last step as the
                        // other three handlers use for their own option.
                        if (disabled4 == 1) {
                            holder.iv_select_options_4.setBackgroundResource(R.drawable.disable_checkbox);
                        }
                    }
                });


            }
        }
    }


    /**
     * Keeps the fields' flags on the question they belong to and takes the flags of the given one.
     */
    private void useFlagsOf(QuestionerModel question) {
        // Compares object identity. Repeated clicks in one question skip the swap and keep working
        // on the live fields. The flags are only stored back to a question when another question
        // takes over.
        if (flagsOf != question) {
            if (flagsOf != null) {
                // The array order is checked1 to checked4, then disabled1 to disabled4, the same
                // order read back below. Changing either side needs the same change on the other.
                flagsOf.setSelectionFlags(new int[]{checked1, checked2, checked3, checked4, disabled1, disabled2, disabled3, disabled4});
            }
            // Index 7 is read, so getSelectionFlags must return at least eight values, or
            // ArrayIndexOutOfBoundsException is thrown.
            int[] flags = question.getSelectionFlags();
            checked1 = flags[0];
            checked2 = flags[1];
            checked3 = flags[2];
            checked4 = flags[3];
            disabled1 = flags[4];
            disabled2 = flags[5];
            disabled3 = flags[6];
            disabled4 = flags[7];
            // Recorded last, after the new flags have been loaded, so the next call stores them
            // back to this question.
            flagsOf = question;
        }
    }

    /**
     * True while more options of the question are checked than its maxAnswers allows.
     */
    private boolean tooMany(QuestionerModel question) {
        // Counts every option of the question, not only those shown. With three options of which
        // two are checked and maxAnswers 1, it returns 2 > 1, true. Two checked with maxAnswers 2
        // gives false, because reaching the limit is allowed. An empty option list counts 0.
        int checked = 0;
        for (OptionsModel option : question.getOptionsModel()) {
            if (option.isChecked()) {
                checked++;
            }
        }
        return checked > question.getAnswerSettingsModel().getMaxAnswers();
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows, so RecyclerView never calls onBindViewHolder, whose calls
        // to listdata.get would otherwise fail.
        if (listdata != null) {
            return listdata.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {

        // The id is the row's index, so it belongs to the position, not to the question shown
        // there.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        // Each position reports its own type. RecyclerView keeps recycled holders per view type,
        // so a holder built for one position is only reused for that same position.
        return position;
    }

    public interface OnItemClickListener {
        /**
         * Receives a question model and its position. It is kept in the final listener field set
         * by the constructor.
         */
        void onClickItem(QuestionerModel item, int pos);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        // holds the views of one question row
        public LinearLayout lly_boolean_options_1, lly_boolean_options_2, lly_boolean, lly_select, lly_select_options_1, lly_select_options_2, lly_select_options_3, lly_select_options_4;
        /**
         * The image views are both tap targets and state display. Handlers switch their
         * backgrounds between the check, uncheck and disabled drawables.
         */
        public ImageView iv_select_options_1, iv_select_options_2, iv_select_options_3, iv_select_options_4, iv_boolean_options_1, iv_boolean_options_2;
        public TextView tv_question, tv_select_options_1, tv_select_options_2, tv_select_options_3, tv_select_options_4, tv_boolean_options_1, tv_boolean_options_2;
        public Button btn_publish;


        /**
         * Looks up every view once per holder in the inflated row. findViewById returns null for
         * an id that the layout does not contain, and a later call on such a view would fail.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Only one of these two blocks is made visible while binding, depending on whether the
            // question is of boolean or select type.
            this.lly_boolean = itemView.findViewById(R.id.lly_boolean);
            this.lly_select = itemView.findViewById(R.id.lly_select);

            // Rows 3 and 4 are hidden for questions with fewer options. Their text and image views
            // are still looked up, since four-option questions use them.
            this.lly_select_options_1 = itemView.findViewById(R.id.lly_select_options_1);
            this.lly_select_options_2 = itemView.findViewById(R.id.lly_select_options_2);
            this.lly_select_options_3 = itemView.findViewById(R.id.lly_select_options_3);
            this.lly_select_options_4 = itemView.findViewById(R.id.lly_select_options_4);

            this.iv_boolean_options_1 = itemView.findViewById(R.id.iv_boolean_options_1);
            this.iv_boolean_options_2 = itemView.findViewById(R.id.iv_boolean_options_2);

            this.iv_select_options_1 = itemView.findViewById(R.id.iv_select_options_1);
            this.iv_select_options_2 = itemView.findViewById(R.id.iv_select_options_2);
            this.iv_select_options_3 = itemView.findViewById(R.id.iv_select_options_3);
            this.iv_select_options_4 = itemView.findViewById(R.id.iv_select_options_4);

            // Receives the numbered question text set at the start of binding.
            this.tv_question = itemView.findViewById(R.id.tv_question);
            this.tv_boolean_options_1 = itemView.findViewById(R.id.tv_boolean_options_1);
            this.tv_boolean_options_2 = itemView.findViewById(R.id.tv_boolean_options_2);

            // Labels for up to four select options, filled by index from the question's option
            // list.
            this.tv_select_options_1 = itemView.findViewById(R.id.tv_select_options_1);
            this.tv_select_options_2 = itemView.findViewById(R.id.tv_select_options_2);
            this.tv_select_options_3 = itemView.findViewById(R.id.tv_select_options_3);
            this.tv_select_options_4 = itemView.findViewById(R.id.tv_select_options_4);
        }
    }
}
