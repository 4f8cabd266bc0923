/*
 * Binds the fragment's annotated views by resource id and wires two click handlers, then clears
 * the same fields in unbind. Each findRequiredView call passes a description that names the field
 * or method. That description appears in the error raised when the id is missing from the inflated
 * layout.
 */
package com.melbera.camera.ui.entrance;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melbera.camera.R;

public class EntranceFragment$$ViewBinder<T extends com.melbera.camera.ui.entrance.EntranceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    // castView converts the found view to the field's declared type, RecyclerView here, and
    // reports the same description if the view is of another type.
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.mTitleBar = view;
    view = finder.findRequiredView(source, R.id.tv_head_text, "field 'mHeadTextView'");
    target.mHeadTextView = finder.castView(view, R.id.tv_head_text, "field 'mHeadTextView'");
    view = finder.findRequiredView(source, R.id.divider, "field 'mTitleBarDivider'");
    target.mTitleBarDivider = view;
    view = finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
    target.mErrorLayout = view;
    view = finder.findRequiredView(source, R.id.riv_setting, "method 'onDrawerOpenBtnClick'");
    // DebouncingOnClickListener ignores further clicks on any debounced view until the main thread
    // has processed the first one, so a double tap posts a single drawer event.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onDrawerOpenBtnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.retry_btn, "method 'onRetryBtnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onRetryBtnClick(clickedView);
        }
      });
  }

  /**
   * Only the five view fields are nulled; the listeners attached in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.mTitleBar = null;
    target.mHeadTextView = null;
    target.mTitleBarDivider = null;
    target.mErrorLayout = null;
  }
}
