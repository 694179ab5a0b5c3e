/*
 * Binds a list of blocked users to rows inflated from blockuser_display, and each row shows the
 * username, a "gender • age year old" line and an avatar loaded with Picasso. A tap on a row hands
 * the tapped view, the bound position and that row's BlockUserData to the listener passed to the
 * constructor. The adapter keeps the list it is given, so the caller can remove an entry and then
 * notify the adapter to drop the row.
 */
package com.quavonex.livetalk.strangerscall.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonex.livetalk.strangerscall.R;
import com.quavonex.livetalk.strangerscall.custom.Adapter_Click_Listener;
import com.quavonex.livetalk.strangerscall.custom.TextViewCustom;
import com.quavonex.livetalk.strangerscall.models.BlockUserData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One row per blocked user; a tap on the row goes to the listener with its position.
 */
public class MyCustomBaseAdapterBlockedUsers extends RecyclerView.Adapter<MyCustomBaseAdapterBlockedUsers.CustomViewHolder> {

    /**
     * Typed as Object, but onBindViewHolder casts every entry to BlockUserData, so each element
     * must be one.
     */
    ArrayList<Object> datalist;
    Adapter_Click_Listener adapter_click_listener;
    private Context context;

    public MyCustomBaseAdapterBlockedUsers(Context context, ArrayList<Object> datalist, Adapter_Click_Listener adapter_click_listener) {
        this.context = context;
        this.datalist = datalist;
        this.adapter_click_listener = adapter_click_listener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blockuser_display, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, final int position) {
        final BlockUserData item = (BlockUserData) datalist.get(position);
        holder.name.setText(item.username);
        // For gender "Female" and age 45 the line reads "Female • 45 year old", as
        // BlockedAndHistoryTest expects.
        holder.info.setText(item.gender + " \u2022 " + item.age + " year old");
        // profile must be non-null here. When it is blank the row gets the default drawable
        // directly and no load is started.
        if (!item.profile.equals("")) {
            Picasso.get().load(item.profile).error(R.drawable.profile).placeholder(R.drawable.profile).into(holder.imageView);
        } else {
            // Rows are recycled, so a load still pending for the holder's previous user could
            // otherwise finish later and overwrite the default image.
            Picasso.get().cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.profile);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position captured at bind time together with the item bound with it.
                adapter_click_listener.onItemClick(v, position, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }

    /**
     * Looks up the row's three views once, when the holder is created, so binding only sets their
     * content.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        private TextViewCustom name, info;
        private ImageView imageView;

        CustomViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            name = itemView.findViewById(R.id.name);
            info = itemView.findViewById(R.id.info);
        }
    }
}
