/*
 * Adapts a list of ChatMessage to rows of the chat_message layout. The list belongs to the caller,
 * and add appends to it without notifying, so notifyDataSetChanged is needed before new messages
 * show. Each row aligns to the end for the user's own messages and to the start for the other
 * side's, and shows either the text or an asset image while hiding the other view.
 */
package com.quavonex.livetalk.strangerscall.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavonex.livetalk.strangerscall.R;
import com.quavonex.livetalk.strangerscall.custom.TextViewCustom;
import com.quavonex.livetalk.strangerscall.models.ChatMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Chat bubbles: mine on the right, theirs on the left. A body ending in ".emoji" or ".sticker"
 * names an image under the Emoji or Sticker assets and is drawn as that image.
 */
public class ChatAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ChatMessage> chatMessages;

    public ChatAdapter(Context context, ArrayList<ChatMessage> chatMessages) {
        this.context = context;
        this.chatMessages = chatMessages;
    }

    public void add(ChatMessage message) {
        chatMessages.add(message);
    }

    @Override
    public int getCount() {
        return chatMessages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return chatMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each branch below sets both views' visibility rather than relying
        // on the inflated defaults.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_message, parent, false);
        }
        ChatMessage chatMessage = getItem(position);
        ((LinearLayout) convertView).setGravity(chatMessage.isMine ? Gravity.END : Gravity.START);
        TextViewCustom message = convertView.findViewById(R.id.message);
        ImageView image = convertView.findViewById(R.id.image);

        // Example: "heart.sticker" gives folder Sticker/ and the asset name heart. A body with
        // neither suffix is shown as text.
        String folder = chatMessage.body.endsWith(".emoji") ? "Emoji/" : chatMessage.body.endsWith(".sticker") ? "Sticker/" : null;
        if (folder != null) {
            // Only the final suffix is cut, so the asset name keeps any earlier dots.
            String name = chatMessage.body.substring(0, chatMessage.body.lastIndexOf('.'));
            // try-with-resources closes the asset stream, and a missing asset falls back to
            // profilesquare rather than failing the row.
            try (InputStream in = context.getAssets().open(folder + name)) {
                image.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                image.setImageResource(R.drawable.profilesquare);
            }
            message.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
        } else {
            message.setText(chatMessage.body);
            // The background color depends on the sender and is set on every bind, since a
            // recycled row may hold the other side's color.
            message.setBackgroundColor(chatMessage.isMine ? 0xFF7617B7 : 0xFF343449);
            message.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
        }
        return convertView;
    }
}
