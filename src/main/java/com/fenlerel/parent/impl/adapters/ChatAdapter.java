/*
 * Binds each ChatModel to the platform two-line list row: the sender goes in the first line and
 * the text in the second. The list is kept by reference, so changes the caller makes to it show
 * once the adapter is notified.
 */
package com.fenlerel.parent.impl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.parent.impl.models.ChatModel;

import java.util.ArrayList;

/**
 * The class-chat list: each row shows the sender and the text; the user's own messages say "Me".
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    private Context context;
    private String userId;
    private ArrayList<ChatModel> messages;

    public ChatAdapter(Context context, String userId, ArrayList<ChatModel> messages) {
        this.context = context;
        this.userId = userId;
        this.messages = messages;
    }

    static class ChatViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFrom;
        private TextView tvText;

        ChatViewHolder(View itemView) {
            super(itemView);
            // text1 and text2 are the two TextViews of android.R.layout.simple_list_item_2,
            // inflated below.
            tvFrom = itemView.findViewById(android.R.id.text1);
            tvText = itemView.findViewById(android.R.id.text2);
        }
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChatViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        ChatModel message = messages.get(position);
        // Only an exact, case-sensitive match of the sender with userId shows "Me"; every other
        // sender is shown by its own value.
        holder.tvFrom.setText(userId.equals(message.getFrom()) ? "Me" : message.getFrom());
        holder.tvText.setText(message.getText());
    }

    @Override
    public int getItemCount() {
        // Counts the shared list at call time, so an empty list shows no rows.
        return messages.size();
    }
}
