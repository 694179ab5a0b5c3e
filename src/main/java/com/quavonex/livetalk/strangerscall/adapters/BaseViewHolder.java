package com.quavonex.livetalk.strangerscall.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Clears what the previous row left before the new row is bound.
     */
    protected abstract void clear();

    /**
     * Subclasses that override this should call super so that clear() runs before binding.
     */
    public void onBind(int position) {
        clear();
    }
}
