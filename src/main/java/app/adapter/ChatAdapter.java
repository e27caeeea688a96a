/*
 * Lists chat conversations as cards, one per Chat in a list the caller supplies and keeps.
 * onCreateViewHolder inflates the caller's layout into a ChatViewHolder. onBindViewHolder fills
 * that holder from the chat at its position: a last-message preview, a new-message badge, the
 * message count, and a date that shows only the hour for messages from today. Each bind also
 * attaches new listeners to the card and its button, built with this adapter and the bound chat,
 * so a recycled card never acts on an earlier chat.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.Chat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter{


    /**
     * Looks up the card's widgets once, when the card is created, so binding only sets text and
     * visibility.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView messageText;
        public TextView lastMessageText;
        public TextView newMessageBadge;
        public ImageButton clickButton;

        public ChatViewHolder(View view){
            super(view);
            this.dateText=(TextView) view.findViewById(R.id.title_chat_date_card);
            this.messageText=(TextView) view.findViewById(R.id.title_chat_mesage_card);
            this.lastMessageText=(TextView) view.findViewById(R.id.title_chat_last_message_card);
            this.newMessageBadge=(TextView) view.findViewById(R.id.title_chat_new_message_card);
            this.clickButton=(ImageButton) view.findViewById(R.id.ibtn_chat_click);
        }
    }

    /**
     * Read on every count and bind, so it must be non-null; changes to it show only after the
     * RecyclerView is notified.
     */
    public List<Chat> chats;
    public int itemLayoutId;
    public Activity activity;

    public ChatAdapter(List<Chat> chats, int itemLayoutId, Activity activity) {
        this.chats = chats;
        this.itemLayoutId = itemLayoutId;
        this.activity = activity;
    }

    @Override
    public int getItemCount(){
        return chats.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(itemLayoutId, viewGroup, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position){
        final ChatViewHolder holder = (ChatViewHolder) viewHolder;
        final Chat chat = chats.get(position);
        // Falls back to the empty-message label when the chat has no last message or its type is
        // null; type "1" wraps the text in the lbl_for_last_message format, and any other type
        // shows the text as is.
        String lastMessage =  activity.getString(R.string.lbl_string_last_message_empty);
        if(chat.getLastMessageChat() != null && chat.getLastMessageChat().getLastMessageType() != null){
            lastMessage = (chat.getLastMessageChat().getLastMessageType().equals("1")) ? activity.getString(R.string.lbl_for_last_message, chat.getLastMessageChat().getLastMessageText()) : chat.getLastMessageChat().getLastMessageText();
        }

        // Both branches are needed because holders are reused: without GONE, a card recycled from
        // a chat with new messages would keep its badge.
        if(chat.getNewMessageState()) holder.newMessageBadge.setVisibility(View.VISIBLE);
        else holder.newMessageBadge.setVisibility(View.GONE);

        //FORMATEAR LA FECHA PARA DESPLEGAR SOLO LA HORA SI FUERON CREADOS HOY, Y LA FECHA SI FUERON DIA ANTERIORES
        String date_created =  "";
        // A missing or empty creation date leaves the date text blank.
        if((chat.getLastMessageChat() != null) && (chat.getLastMessageChat().getLastMessageDateCreated() != null) && (!chat.getLastMessageChat().getLastMessageDateCreated().isEmpty())) {
            String date = chat.getLastMessageChat().getLastMessageDateCreated();
            try {
                // Both dates are cut to their day by formatting as dd/MM/yyyy and parsing back,
                // which gives midnight in the default time zone, so compareTo tests only the
                // calendar day.
                Date today = Calendar.getInstance().getTime();
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
                String todayString = sdf1.format(today);

                // The server's "yyyy-MM-dd HH:mm:ss", cut to its day like today.
                Date lastMessageDate = sdf1.parse(sdf1.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date)));
                Date lastMessageFormatted = sdf1.parse(todayString);

                // A message from an earlier day shows its day as dd/MM/yyyy. One from today goes
                // through the else branch and shows only hour and minute, so a server value ending
                // in 14:07:30 becomes "14:07".
                if (lastMessageFormatted.compareTo(lastMessageDate) != 0) {
                    date_created = sdf1.format(lastMessageDate);
                }else{
                    Date dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
                    sdf1 = new SimpleDateFormat("HH:mm");
                    date_created = sdf1.format(dt);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        holder.dateText.setText(date_created);
        }else{
            holder.dateText.setText(date_created);
        }

        holder.lastMessageText.setText(lastMessage);
        holder.messageText.setText(activity.getString(R.string.lbl_for_number_messages,chat.getNumberMessages()));

        holder.itemView.setOnClickListener(new DateTimeClickListener(this, chat, 0));

        holder.clickButton.setOnClickListener(new ChatDetailClickListener(this, chat));
    }

}
