/*
 * Stand-in for FBNativeAdGridAdapter: the grid form of FBNativeAdAdapter. With no ad rows there is
 * no row to span the grid, so enableSpanRow has nothing to set.
 */
package me.timos.thuanle.fbnativeadadapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("rawtypes")
public class FBNativeAdGridAdapter extends FBNativeAdAdapter {

    FBNativeAdGridAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    public static class Builder extends FBNativeAdAdapter.Builder {
        Builder(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        public static Builder with(String placementId, RecyclerView.Adapter adapter) {
            return new Builder(adapter);
        }

        public Builder enableSpanRow(GridLayoutManager layoutManager) {
            return this;
        }

        @Override
        public FBNativeAdGridAdapter build() {
            return new FBNativeAdGridAdapter(adapter);
        }
    }
}
