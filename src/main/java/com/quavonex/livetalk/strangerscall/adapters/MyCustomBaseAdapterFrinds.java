package com.quavonex.livetalk.strangerscall.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonex.livetalk.strangerscall.R;
import com.quavonex.livetalk.strangerscall.custom.Adapter_Click_Listener;
import com.quavonex.livetalk.strangerscall.custom.TextViewCustom;
import com.quavonex.livetalk.strangerscall.fragments.UserDetail_F;
import com.quavonex.livetalk.strangerscall.models.FriendsData;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MyCustomBaseAdapterFrinds extends RecyclerView.Adapter<MyCustomBaseAdapterFrinds.CustomViewHolder> {

    ArrayList<Object> datalist;
    Adapter_Click_Listener adapter_click_listener;
    private Context context;

    public MyCustomBaseAdapterFrinds(Context context, ArrayList<Object> datalist, Adapter_Click_Listener adapter_click_listener) {
        this.context = context;
        this.datalist = datalist;
        this.adapter_click_listener = adapter_click_listener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_display, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Rows are never recycled, so each bind starts from a freshly inflated view and stale
        // emoji, sticker or counter state cannot carry over.
        holder.setIsRecyclable(false);

        final FriendsData item = (FriendsData) datalist.get(position);

        // Status "1" means online; any other value, including an empty one, shows the offline
        // icon. status must not be null.
        if (item.status.equals("1")) {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.useronline, 0);
        } else {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.useroffline, 0);
        }

        holder.name.setText(item.username + " ");

        // A message ending in ".emoji" or ".sticker" names an asset file; anything else, including
        // text with dots in it, is shown as plain text.
        if (item.last_message.contains(".")) {
            if (item.last_message.substring(item.last_message.lastIndexOf(".")).equals(".emoji")) {
                // Only the suffix is removed; "a.emoji" becomes "a".
                String path = item.last_message.replaceAll("\\.emoji$", "");
                try {
                    // The file is read from the Emoji asset folder on each bind; an IOException
                    // leaves the row's visibility as the layout set it.
                    InputStream emojistr = context.getAssets().open("Emoji/" + path);
                    Drawable emojidrawable = Drawable.createFromStream(emojistr, null);
                    holder.emoji.setImageDrawable(emojidrawable);
                    // The stream is closed only after a successful decode; if open or
                    // createFromStream throws, it is not closed here.
                    emojistr.close();
                    holder.info.setVisibility(View.GONE);
                    holder.sticker.setVisibility(View.GONE);
                    holder.emoji.setVisibility(View.VISIBLE);
                } catch (IOException ignored) {
                }
            } else if (item.last_message.substring(item.last_message.lastIndexOf(".")).equals(".sticker")) {
                String path = item.last_message.replaceAll("\\.sticker$", "");
                try {
                    InputStream emojistr = context.getAssets().open("Sticker/" + path);
                    Drawable emojidrawable = Drawable.createFromStream(emojistr, null);
                    holder.sticker.setImageDrawable(emojidrawable);
                    emojistr.close();
                    holder.info.setVisibility(View.GONE);
                    holder.emoji.setVisibility(View.GONE);
                    holder.sticker.setVisibility(View.VISIBLE);
                } catch (IOException ignored) {
                }
            } else {
                holder.info.setText(item.last_message);
                holder.emoji.setVisibility(View.GONE);
                holder.sticker.setVisibility(View.GONE);
                holder.info.setVisibility(View.VISIBLE);
            }
        } else {
            holder.info.setText(item.last_message);
            holder.emoji.setVisibility(View.GONE);
            holder.sticker.setVisibility(View.GONE);
            holder.info.setVisibility(View.VISIBLE);
        }

        // The counter is hidden only for exactly "0"; an empty string still shows a visible blank
        // counter.
        if (!item.unread_msg.equals("0")) {
            holder.counter.setVisibility(View.VISIBLE);
            holder.counter.setText(item.unread_msg);
        } else {
            holder.counter.setVisibility(View.GONE);
        }

        // An empty profile skips Picasso and shows the default image; a null profile would throw
        // here.
        if (!item.profile.equals("")) {
            Picasso.get().load(item.profile).error(R.drawable.profile).placeholder(R.drawable.profile).into(holder.imageView);
        } else {
            // A recycled row drops any load still coming for the last friend's picture.
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.profile);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserDetail_F fragment = new UserDetail_F();
                Bundle args = new Bundle();
                args.putString("user_profile", item.profile);
                args.putString("user_id", item.user_id);
                args.putString("user_name", item.username);
                args.putString("user_age", item.age);
                args.putString("user_gender", item.gender);
                args.putString("user_latitude", item.latitude);
                args.putString("user_longitude", item.longitude);
                args.putString("user_info", item.user_info);
                args.putString("user_status", item.status);
                args.putString("user_session", item.session_id);
                fragment.setArguments(args);
                // The cast requires the adapter's context to be an AppCompatActivity, and the
                // layout must contain MainMenuFragment.
                FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left,
                        R.anim.in_from_left, R.anim.out_to_right);
                // Adding to the back stack lets Back return to this list, with the reverse
                // animations.
                transaction.addToBackStack(null);
                transaction.replace(R.id.MainMenuFragment, fragment).commit();

            }
        });

        // The whole row forwards clicks to the listener, while the avatar opens the detail screen
        // on its own.
        holder.bind(position, item, adapter_click_listener);

    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        private TextViewCustom name, info, counter;
        private RelativeLayout main;
        private ImageView imageView, emoji, sticker;

        public CustomViewHolder(final View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            emoji = itemView.findViewById(R.id.emoji);
            sticker = itemView.findViewById(R.id.sticker);
            name = itemView.findViewById(R.id.name);
            info = itemView.findViewById(R.id.info);
            counter = itemView.findViewById(R.id.counter);
            main = itemView.findViewById(R.id.main);
        }

        public void bind(final int pos, final Object item, final Adapter_Click_Listener listener) {

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // pos is the index at bind time; since rows are not recycled, it stays stale
                    // if items are inserted later without a rebind.
                    listener.onItemClick(v, pos, item);
                }

            });


        }
    }

}
