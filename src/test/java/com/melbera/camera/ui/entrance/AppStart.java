/*
 * Starts the home screen against StoreServer and prints what it shows: the chosen banner, the
 * number of header pages and one line per list row. It then renders the whole window into
 * target/home.png. NATIVE graphics mode and the fixed 360x640 dp screen make drawing produce real,
 * repeatable pixels.
 */
package com.melbera.camera.ui.entrance;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.entrance.view.EntranceItem;
import com.melbera.camera.ui.entrance.view.GifItemBean;
import com.melbera.camera.ui.entrance.view.GroupItemBean;
import com.melbera.camera.ui.entrance.view.PermissionItemBean;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/** The app's start: runs the home screen against the stub server and prints what it shows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends HomeTestBase {

    @Test
    public void start() throws Exception {
        launchHome();
        // Glide swaps the placeholder for the banner image from the server.
        ImageView bannerView = (ImageView) field(fragment, "bannerView");
        // The wait ends once the view holds something other than a BitmapDrawable.
        waitFor(() -> !(bannerView.getDrawable() instanceof BitmapDrawable));
        StoreOnlineBean banner = (StoreOnlineBean) field(fragment, "bannerBean");
        System.out.println("banner: " + banner.getId() + " " + banner.getBanner());
        ViewPager pager = activity.findViewById(R.id.vp_btn);
        // The number of pages in the header button pager.
        System.out.println("header pages: " + pager.getAdapter().getCount());
        for (EntranceItem item : rows()) {
            // Group rows print their store name, GIF rows their tag and permission rows their
            // text; other rows print nothing after the class name.
            String name = item instanceof GroupItemBean ? ((GroupItemBean) item).getBean().getName()
                    : item instanceof GifItemBean ? ((GifItemBean) item).getTag()
                    : item instanceof PermissionItemBean ? ((PermissionItemBean) item).getContent() : "";
            System.out.println("row: " + item.getClass().getSimpleName() + " " + name);
        }
        View root = activity.getWindow().getDecorView();
        // The decor view has been laid out by launchHome, so its size is non-zero; ARGB_8888 keeps
        // full colour and alpha.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Glide cross-fades from the placeholder: a second draw, a second later, shows the image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second draw paints over the first in the same bitmap.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
