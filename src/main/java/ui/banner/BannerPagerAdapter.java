/*
 * Gives a ViewPager one ImageView page per banner item, with a page count that makes two or more
 * items scroll endlessly. Each position is reduced modulo the item count. The item is stored as
 * the view's tag, and a shared click listener reads it back and passes it to the
 * BannerClickListener. Images load through ImageLoader with memory and disk caching, a
 * placeholder, and a transform that rounds the corners by radiusCorner. instantiateItem creates a
 * new view for each call, and destroyItem removes it.
 */
package ui.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import app.bridge.ResourceLoader;
import app.log.Logger;

import com.cyvalia.gamesdk.imageloader.ImageLoader;
import com.cyvalia.gamesdk.imageloader.ImageOptions;

import imaging.BitmapTransform;
import imaging.ImageSize;
import imaging.ImageViewTarget;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    public List<? extends BannerItem> items = new ArrayList<>();
    public Context context;
    /**
     * The transform reads this field when it runs, so a change affects images transformed
     * afterwards.
     */
    public int radiusCorner;
    public BannerClickListener clickListener;
    /**
     * One listener serves every page and finds the page's item in the view tag. clickListener is
     * read at click time, so a listener set later also applies to pages that already exist.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BannerItem item = (BannerItem) v.getTag();
            if (clickListener != null) {
                Logger.logWarn("banner EmoBannerPagerAdapter onClick");
                clickListener.onBannerClick(item);
            } else {
                Logger.logWarn("banner EmoBannerPagerAdapter  not onClick");
            }
        }
    };

    public BannerPagerAdapter(Context context, List<? extends BannerItem> items, BannerClickListener clickListener) {
        this.items = items;
        this.context = context;
        this.clickListener = clickListener;
        Logger.logWarn("EmoBannerPagerAdapter cons");
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        Logger.logWarn("EmoBannerPagerAdapter getCount");
        // More than one item reports Integer.MAX_VALUE pages for endless scrolling; otherwise one
        // page per item (one or none).
        return items.size() > 1 ? Integer.MAX_VALUE : items.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Maps the virtual position to an item, so position 7 with 3 items gives item 1.
        return items.get(position % items.size()).title;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Logger.logWarn("EmoBannerPagerAdapter instantiateItem");
        Logger.logWarn("数据" + items.size());
        try {
            // Maps the huge virtual position to a real index; with 4 items, position 1073741823
            // gives index 3.
            position = position % items.size();
        } catch (Exception e) {
        }
        ImageView bannerView = new ImageView(context);
        bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 用来传值
        bannerView.setTag(items.get(position));
        bannerView.setOnClickListener(itemClickListener);

        container.addView(bannerView);
        ImageSize imageSize = null;
        // Before the container has been measured, imageSize stays null and the loader gets no
        // target size.
        if (container.getMeasuredWidth() > 0 && container.getMeasuredHeight() > 0) {
            imageSize = new ImageSize(container.getMeasuredWidth(),
                    container.getMeasuredHeight());
        }
        ImageLoader loader = ImageLoader.getInstance();
        String url = items.get(position).imageUrl;
        ImageOptions.ImageOptionsBuilder builder = new ImageOptions.ImageOptionsBuilder();
        // Draws an opaque rounded rectangle onto a transparent ARGB_8888 bitmap of the same size,
        // then draws the source with SRC_IN. Source pixels survive only where the rectangle was
        // painted, so the corners come out transparent. Only the paint colour's alpha matters
        // here.
        builder.preTransform = new BitmapTransform() {
            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap output = Bitmap.createBitmap(source.getWidth(),
                        source.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);

                final int color = 0xff424242;
                final Paint paint = new Paint();
                final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
                final RectF rectF = new RectF(rect);

                paint.setAntiAlias(true);
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(color);
                canvas.drawRoundRect(rectF, radiusCorner, radiusCorner, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                canvas.drawBitmap(source, rect, rect, paint);
                return output;
            }
        };
        builder.diskCache = true;
        builder.memoryCache = true;
        builder.placeholder = ResourceLoader.getDrawableByName("emo_placeholder_banner");
        ImageOptions options = new ImageOptions(builder);
        loader.load(url, new ImageViewTarget(bannerView), options, null,
                null, imageSize);

        return bannerView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        Logger.logWarn("EmoBannerPagerAdapter isViewFromObject");
        // instantiateItem returns the view itself as the key, so identity is the check.
        return view == object;
    }
}
