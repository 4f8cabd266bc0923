/*
 * Wraps an inner RecyclerView adapter so that header views come first, then the inner rows, then
 * footer views. Positions are mapped by subtracting the header count, and headers and footers get
 * their own negative view types that encode their index. onCreateViewHolder decodes these types
 * back into the stored views. Headers and footers must be added before the list is laid out,
 * because adding them does not notify the adapter.
 */
package com.melbera.camera.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter's rows between header and footer views.
 */
public class HeaderFooterAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header i gets type -1000 - i and footer i gets -2000 - i, so with fewer than 1000 headers
     * the two ranges stay apart; inner view types must stay above -1000.
     */
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;
    private T inner;
    private List<View> headers = new ArrayList<>();
    private List<View> footers = new ArrayList<>();

    public HeaderFooterAdapter(T inner) {
        this.inner = inner;
        // A full change of the inner data is relayed as a full refresh of the wrapper.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    public void addFooterView(View view) {
        footers.add(view);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = inner.getItemCount();
        if (position < headers.size()) {
            // For example, the second header, at position 1, gets type -1001.
            return TYPE_HEADER - position;
        } else if (position < headers.size() + innerCount) {
            // Inner positions start after the headers: with 1 header, position 3 is inner row 2.
            return inner.getItemViewType(position - headers.size());
        }
        // With 1 header and 5 inner rows, position 6 is footer 0 and gets type -2000.
        return TYPE_FOOTER - (position - headers.size() - innerCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The footer test must come first, because every footer type is also at or below
        // TYPE_HEADER.
        if (viewType <= TYPE_FOOTER) {
            view = footers.get(TYPE_FOOTER - viewType);
        } else if (viewType <= TYPE_HEADER) {
            view = headers.get(TYPE_HEADER - viewType);
        } else {
            return inner.onCreateViewHolder(parent, viewType);
        }
        // A view can have only one holder attached at a time.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Headers and footers use a plain holder around the stored view; the anonymous subclass
        // exists because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer positions fall outside 0..innerCount-1 and are not bound, since their
        // views are used as they are.
        int index = position - headers.size();
        if (index >= 0 && index < inner.getItemCount()) {
            inner.onBindViewHolder(holder, index);
        }
    }
}
