package com.quavonex.livetalk.strangerscall.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonex.livetalk.strangerscall.R;
import com.quavonex.livetalk.strangerscall.custom.TextViewCustom;
import com.quavonex.livetalk.strangerscall.models.CoinsHistoryData;

import java.util.ArrayList;

/**
 * Shows a list of history rows, one row per CoinsHistoryData item, with message, coins and time in
 * three text fields.
 */
public class MyCustomBaseAdapterDiamondHistory extends RecyclerView.Adapter<MyCustomBaseAdapterDiamondHistory.HistoryHolder> {

    private Context context;
    private ArrayList<CoinsHistoryData> historyList;

    public MyCustomBaseAdapterDiamondHistory(Context context, ArrayList<CoinsHistoryData> historyList) {
        this.context = context;
        // The list is kept by reference, so the caller must call a notify method after changing it
        // or the view goes stale.
        this.historyList = historyList;
    }

    @NonNull
    @Override
    public HistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.diamondhistory_display, parent, false);
        return new HistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryHolder holder, int position) {
        // Position comes from the RecyclerView and stays below getItemCount, so get never goes out
        // of range while the list is in step.
        holder.setDetails(historyList.get(position));

    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    class HistoryHolder extends RecyclerView.ViewHolder {
        private TextViewCustom name, info, counter;
        HistoryHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            info = itemView.findViewById(R.id.info);
            counter = itemView.findViewById(R.id.counter);
        }

        void setDetails(CoinsHistoryData historyData) {
            name.setText(historyData.getMessage());
            // getCoins is passed straight to setText; if it returns an int, Android reads it as a
            // string resource id rather than text.
            info.setText(historyData.getCoins());
            counter.setText(historyData.getDttime());
        }

    }

}
