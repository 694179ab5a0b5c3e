package com.quavonex.livetalk.strangerscall.fragments;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page once the grid shows its last row, unless a page is loading or the last
 * one is in.
 */
public abstract class PaginationListener extends RecyclerView.OnScrollListener {
    private final GridLayoutManager layoutManager;

    public PaginationListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // findFirstVisibleItemPosition is -1 while nothing is laid out, so an empty grid asks for
        // nothing. Example: 6 children shown from position 14 of 20 items gives 20 >= 20, so the
        // next page is asked for.
        if (!isLoading() && !isLastPage() && firstVisibleItemPosition >= 0
                && visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
            // isLoading must turn true as soon as this starts, or every further scroll event asks
            // again.
            loadMoreItems();
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
