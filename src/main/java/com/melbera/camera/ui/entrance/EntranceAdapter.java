/*
 * Builds every home-list row in code. onCreateViewHolder makes a frame for ads, an empty vertical
 * row for dividers, a title-only row for permission prompts, and a title plus a horizontal
 * scroller for GIF and group rows. onBindViewHolder fills the row according to the item's class
 * and wires taps to the EntranceClickListener. It then sets visibility and any slide-in from the
 * scroll state that the owner pushes in through the setters. bindGroup splits group rows into
 * lines of 80 dp cells, with the store children first and the group's ads after them.
 */
package com.melbera.camera.ui.entrance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ox.component.utils.DisplayUtil;
import com.melbera.camera.R;
import com.melbera.camera.ad.reward.RewardAdManager;
import com.melbera.camera.app.RecyclerItemClickHelper;
import com.melbera.camera.gif.bean.TenorResult;
import com.melbera.camera.imageloader.ImageLoader;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.entrance.view.AdItemBean;
import com.melbera.camera.ui.entrance.view.DividerItemBean;
import com.melbera.camera.ui.entrance.view.EntranceClickListener;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.melbera.camera.ui.entrance.view.GifItemBean;
import com.melbera.camera.ui.entrance.view.GroupItemBean;
import com.melbera.camera.ui.entrance.view.PermissionItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the home list: store groups, GIF tags, dividers, permission prompts and ads, built in code.
 * Rows bound outside the visible range in the scroll direction slide in.
 */
public class EntranceAdapter extends RecyclerView.Adapter<EntranceAdapter.Holder> {
    private EntranceClickListener listener;
    private List<EntranceItem> items = new ArrayList<>();
    private RecyclerView listView;
    private RecyclerItemClickHelper clickHelper;
    /**
     * Chooses which edge rows slide in from and which visible bound onBindViewHolder compares
     * against.
     */
    private boolean scrollingDown;
    private int firstVisiblePosition;
    /**
     * Until the owner sets them, first 0 and last -1 mean no row slides while scrolling up and
     * every bound row slides while scrolling down.
     */
    private int lastVisiblePosition = -1;
    /**
     * Bound rows are made INVISIBLE while this is true and shown is false, and VISIBLE otherwise,
     * so the owner can hold rows hidden until its enter animation.
     */
    private boolean enterAnimationEnabled = true;
    private boolean shown;

    public EntranceAdapter(EntranceClickListener listener, int style) {
        this.listener = listener;
    }

    /** Keeps a copy: the list shows its old rows until the next setData. */
    public void setData(List<EntranceItem> items) {
        this.items = new ArrayList<>(items);
    }

    public void attachToRecyclerView(RecyclerView listView) {
        this.listView = listView;
    }

    public void setClickHelper(RecyclerItemClickHelper clickHelper) {
        this.clickHelper = clickHelper;
    }

    public void setScrollingDown(boolean scrollingDown) {
        this.scrollingDown = scrollingDown;
    }

    public void setFirstVisiblePosition(int position) {
        firstVisiblePosition = position;
    }

    public void setLastVisiblePosition(int position) {
        lastVisiblePosition = position;
    }

    public void setEnterAnimationEnabled(boolean enabled) {
        enterAnimationEnabled = enabled;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /** Fades and lifts the row's children in, one after another. */
    public void playEnterAnimation(ViewGroup row) {
        // Children start transparent and one eighth of the list's height lower, then each fades
        // and rises over 400 ms, 80 ms after the previous child. For example, three children start
        // at 0, 80 and 160 ms. attachToRecyclerView must have run, since listView supplies the
        // distance.
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            child.setAlpha(0);
            child.setTranslationY(listView.getHeight() / 8);
            child.animate().alpha(1).translationY(0).setStartDelay(i * 80L).setDuration(400).start();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        // Ad rows get a bare FrameLayout, and each bind swaps the current ad view into it.
        if (viewType == EntranceItem.TYPE_AD) {
            FrameLayout frame = new FrameLayout(ctx);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height of the
            // content.
            frame.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            return new Holder(frame);
        }
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        Holder holder = new Holder(row);
        // Dividers get neither title nor box, and bind sets their height directly.
        if (viewType == EntranceItem.TYPE_DIVIDER) {
            return holder;
        }
        int pad = dp(ctx, 12);
        holder.title = new TextView(ctx);
        holder.title.setTextSize(16);
        holder.title.setPadding(pad, pad, pad, pad / 2);
        row.addView(holder.title);
        // Permission rows are title only, so holder.box stays null for them; only GIF and group
        // rows touch it.
        if (viewType != EntranceItem.TYPE_PERMISSION) {
            HorizontalScrollView scroll = new HorizontalScrollView(ctx);
            scroll.setHorizontalScrollBarEnabled(false);
            holder.box = new LinearLayout(ctx);
            // GIF rows lay their thumbnails in one horizontal line. Group rows get a vertical box,
            // which bindGroup fills with horizontal lines.
            holder.box.setOrientation(viewType == EntranceItem.TYPE_GIF ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            holder.box.setPadding(pad / 2, 0, pad / 2, 0);
            scroll.addView(holder.box);
            row.addView(scroll);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        EntranceItem item = items.get(position);
        ViewGroup row = (ViewGroup) holder.itemView;
        Context ctx = row.getContext();
        if (item instanceof DividerItemBean) {
            // Edits the holder's existing layout params, so a recycled divider row takes the new
            // item's height.
            row.getLayoutParams().height = ((DividerItemBean) item).getHeight();
        } else if (item instanceof AdItemBean) {
            // The frame may still hold the previous item's ad, so it is emptied before the new
            // view goes in.
            row.removeAllViews();
            row.addView(detach(((AdItemBean) item).getAdView()));
        } else if (item instanceof PermissionItemBean) {
            final PermissionItemBean permission = (PermissionItemBean) item;
            holder.title.setText(permission.getContent());
            // Set on every bind, so a recycled row always reports the current item's permission
            // type.
            row.setOnClickListener(v -> listener.onPermissionClick(permission.getType()));
        } else if (item instanceof GifItemBean) {
            final String tag = ((GifItemBean) item).getTag();
            List<TenorResult> results = ((GifItemBean) item).getResults();
            holder.title.setText(tag);
            // A title tap sends an empty keyword and position -1, while a thumbnail tap sends the
            // tag as the keyword and the thumbnail's index.
            holder.title.setOnClickListener(v -> listener.onGifClick(tag, tag, "", -1));
            holder.box.removeAllViews();
            // Null results, before loading, leave the row with a title and an empty strip.
            for (int i = 0; results != null && i < results.size(); i++) {
                final int index = i;
                ImageView image = thumbnail(ctx, results.get(i).getPreview());
                image.setOnClickListener(v -> listener.onGifClick(tag, tag, tag, index));
                holder.box.addView(image, cellParams(ctx));
            }
        } else if (item instanceof GroupItemBean) {
            bindGroup(holder, (GroupItemBean) item, ctx);
        }
        // INVISIBLE keeps the row's space in the layout, so revealing rows later does not shift
        // the list.
        row.setVisibility(enterAnimationEnabled && !shown ? View.INVISIBLE : View.VISIBLE);
        // A recycled row may still be mid-slide from its last bind. Cancelling and zeroing the
        // offset first keeps a stale animation from moving the new content.
        row.animate().cancel();
        row.setTranslationY(0);
        // Only rows bound beyond the visible range in the scroll direction slide. Going down,
        // positions past lastVisiblePosition start below and rise; going up, positions before
        // firstVisiblePosition start above and drop. Example: in an 800 px list scrolling down
        // with row 5 last visible, binding row 6 starts it 100 px lower and eases it to 0 over 300
        // ms.
        if (scrollingDown ? position > lastVisiblePosition : position < firstVisiblePosition) {
            int distance = listView.getHeight() / 8;
            row.setTranslationY(scrollingDown ? distance : -distance);
            // The start delay is set explicitly, because a view's property animator keeps the
            // delay from earlier animations.
            row.animate().translationY(0).setStartDelay(0).setDuration(300).start();
        }
        // Optional; when present, the helper gets every bound row.
        if (clickHelper != null) {
            clickHelper.bind(row);
        }
    }

    /** The group's children (then its grid ads) in lineCount lines. */
    private void bindGroup(Holder holder, GroupItemBean group, Context ctx) {
        final StoreOnlineBean bean = group.getBean();
        int type = group.getItemType();
        // Turns the row's item type into the fromPage code sent with every tap: 3 gives 3, 7 gives
        // 5, 8 gives 4, and any other type, including the default 1, gives 1.
        final int fromPage = type == 3 ? 3 : type == 7 ? 5 : type == 8 ? 4 : 1;
        holder.title.setText(bean.getName());
        holder.title.setOnClickListener(v -> listener.onCategoryClick(bean, fromPage));
        List<View> cells = new ArrayList<>();
        // Store children come first and the group's ads after them, and that order decides which
        // line each cell lands on.
        for (StoreOnlineBean child : bean.getChildModules()) {
            cells.add(childCell(ctx, child, fromPage));
        }
        for (AdItemBean ad : group.getAdItems()) {
            cells.add(detach(ad.getAdView()));
        }
        // Cell i goes to line i % lines, so the group shows exactly lineCount lines.
        int lines = Math.max(Math.min(group.getLineCount(), cells.size()), 1);
        holder.box.removeAllViews();
        for (int i = 0; i < lines; i++) {
            // A new LinearLayout is horizontal by default, so each line is a row of cells stacked
            // inside the vertical box.
            holder.box.addView(new LinearLayout(ctx));
        }
        for (int i = 0; i < cells.size(); i++) {
            ((ViewGroup) holder.box.getChildAt(i % lines)).addView(cells.get(i), cellParams(ctx));
        }
    }

    /**
     * Every cell is a thumbnail that opens the detail view. For fromPage 3 and 5 it also gets a
     * download label at the bottom end and a lock dot at the top end.
     */
    private View childCell(Context ctx, final StoreOnlineBean child, final int fromPage) {
        FrameLayout cell = new FrameLayout(ctx);
        final ImageView image = thumbnail(ctx, child.getIcon());
        image.setOnClickListener(v -> listener.onDetailClick(child, image, fromPage, false));
        cell.addView(image);
        if (fromPage == 3 || fromPage == 5) {
            final View lockDot = new View(ctx);
            lockDot.setBackgroundResource(R.drawable.shape_tip_dot);
            // The dot's visibility is decided once, when the cell is built. The dot is handed to
            // onDownloadClick so the listener can change it later.
            lockDot.setVisibility(RewardAdManager.isLocked(child, fromPage) ? View.VISIBLE : View.GONE);
            TextView download = new TextView(ctx);
            download.setText(R.string.entrance_download);
            download.setTextSize(12);
            download.setPadding(dp(ctx, 4), 0, dp(ctx, 4), 0);
            download.setOnClickListener(v -> listener.onDownloadClick(child, image, lockDot, fromPage));
            cell.addView(download, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END));
            int size = dp(ctx, 8);
            cell.addView(lockDot, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        }
        return cell;
    }

    private ImageView thumbnail(Context ctx, String url) {
        ImageView image = new ImageView(ctx);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Cells are rebuilt on every bind of a group row, so each rebind requests these images
        // again, with the placeholder shown until each one loads.
        ImageLoader.with(ctx).load(url).placeholder(R.drawable.valentine3).into(image);
        return image;
    }

    private static LinearLayout.LayoutParams cellParams(Context ctx) {
        int size = dp(ctx, 80);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        // Margins are a twentieth of the 80 dp size on every side; at 3x density the size is 240
        // px, so each margin is 12 px.
        lp.setMargins(size / 20, size / 20, size / 20, size / 20);
        return lp;
    }

    /**
     * A view can have only one parent. Pulling the ad view out of whichever row held it lets the
     * same ad move between recycled rows.
     */
    private static View detach(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private static int dp(Context ctx, float dp) {
        return DisplayUtil.dpToPx(ctx, dp);
    }

    /**
     * title is null for divider and ad rows, and box is null for those rows and for permission
     * rows.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView title;
        LinearLayout box;

        Holder(View row) {
            super(row);
        }
    }
}
