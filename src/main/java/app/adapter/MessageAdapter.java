/*
 * Shows a chat conversation as message bubbles whose layout depends on who sent each message.
 * getItemViewType turns each message's type string into an int, onCreateViewHolder picks a layout
 * for that int, and onBindViewHolder fills in the body and hour in whichever layout was chosen.
 * The message list belongs to the caller and must be non-null.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.MessageBody;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter{

    /**
     * Read on every count, type lookup and bind.
     */
    public List<MessageBody> messages;
    public  int itemLayoutId;
    public Activity activity;

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView bodyText;
        public TextView dateText;

        public MessageViewHolder(View view){
            super(view);
            this.bodyText=(TextView) view.findViewById(R.id.message_body);
            this.dateText=(TextView) view.findViewById(R.id.lbl_date_message);
        }
    }

    public MessageAdapter(List<MessageBody> messages, int itemLayoutId, Activity activity) {
        this.messages = messages;
        this.itemLayoutId = itemLayoutId;
        this.activity = activity;
    }

    @Override
    public int getItemCount(){
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type string is parsed with Integer.valueOf, so "1" gives view type 1; a non-numeric
        // string throws NumberFormatException.
        return Integer.valueOf(messages.get(position).getMessageType());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position){
        final MessageViewHolder holder = (MessageViewHolder) viewHolder;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final MessageBody message = messages.get(position);

        // The sender is already reflected by the layout chosen through getItemViewType, so both
        // branches set the same two fields.
        if(message.getMessageType().equals("1")) {
            holder.bodyText.setText(message.getMessage());
            holder.dateText.setText(message.getHour());
        } else{
            holder.bodyText.setText(message.getMessage());
            holder.dateText.setText(message.getHour());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        MessageViewHolder holder;
        // Type 1 uses card_my_message, type 2 uses card_their_message, and any other number uses
        // the caller's itemLayoutId; the first two are inflated through the activity's inflater
        // without a parent.
        switch (viewType){
            case 1:
                view = inflater.inflate(R.layout.card_my_message, null, false);
                holder = new MessageViewHolder(view);
                return holder;
            case 2:
                view = inflater.inflate(R.layout.card_their_message, null, false);
                holder = new MessageViewHolder(view);
                return holder;
            default:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(itemLayoutId, viewGroup, false);
                holder = new MessageViewHolder(view);
                return holder;
        }

    }

}
