/*
 * Forwards row clicks to one OnItemClickListener. bind installs a click listener on each row, and
 * at click time that listener looks up the row's adapter position and item id from the
 * RecyclerView given to the constructor.
 */
package com.melbera.camera.app;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports clicks on a RecyclerView's rows; the adapter calls bind(row) for each bound row.
 */
public class RecyclerItemClickHelper {
    private RecyclerView view;
    private OnItemClickListener listener;

    /**
     * The adapter argument is not stored; positions and ids are always read from the RecyclerView
     * when the click happens.
     */
    public RecyclerItemClickHelper(RecyclerView view, RecyclerView.Adapter adapter) {
        this.view = view;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Makes a row report its clicks, unless it has a click listener of its own. */
    public void bind(View row) {
        if (!row.hasOnClickListeners()) {
            row.setOnClickListener(v -> {
                // Read at click time, so a listener set after binding still receives clicks, and a
                // null listener makes clicks do nothing.
                if (listener != null) {
                    listener.onItemClick(view, v, view.getChildAdapterPosition(v), view.getChildItemId(v));
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView view, View child, int position, long id);
    }
}
