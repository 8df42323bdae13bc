/*
 * Feeds a ViewPager with promo banner pages from offers, wrapping around endlessly once there are
 * two or more. instantiateItem maps each pager index onto an offer by modulo, inflates one of two
 * layouts, loads the image through loadBanner and cropRoundBitmap, and records the page in views
 * under the pager index. destroyItem nulls that slot again, and setWinnings rewrites the winnings
 * text on the entries still held. getOffer repeats the modulo mapping when a page is clicked.
 */
package app.promo;

import static app.bridge.ResourceLoader.getDimenByName;
import static app.bridge.ResourceLoader.getDrawableByName;
import static app.bridge.ResourceLoader.getFormattedString;
import static app.bridge.ResourceLoader.getLayout;
import static app.bridge.ResourceLoader.getViewIdByName;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.fennebex.FenneBexManager;
import imaging.BitmapTransform;
import imaging.ImageSize;
import imaging.ImageViewTarget;
import app.util.CommonUtils;
import com.beldetia.emosdk.EmoSdkManager;
import com.cyvalia.gamesdk.imageloader.ImageLoader;
import com.cyvalia.gamesdk.imageloader.ImageOptions;
import ui.banner.BannerItem;
import ui.banner.OfferSource;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter implements OfferSource {
    public float spacing = 6.0f;
    /**
     * Read by instantiateItem to choose the winnings text on offer 0's page.
     */
    public double winnings = 0;
    public double bonus = 0;
    public List<BannerItem> offers = new ArrayList<>();
    /**
     * Indexed by pager index, not offer index, and null after destroyItem; holds the whole page
     * for offer 0 but only the ImageView for other offers.
     */
    public List<View> views = new ArrayList<>();

    /**
     * 按照指定长宽进行mCentre取图，返回圆角的bitmap
     * @param round 圆角
     */
    public static Bitmap cropRoundBitmap(Bitmap bitmap, float newWidth, float newHeight, float round) {
        Bitmap centreBitmap = null;
        float scaledWidth = newWidth;
        float scaledHeight = newHeight;
        float x = 0f, y = 0f;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        //bitmap宽度占屏幕宽度的比≤长宽比
        if ((float) bitmapWidth / bitmapHeight <= scaledWidth / scaledHeight) {
            // E.g. 400x600 into 200x200: 0.667 <= 1, scale 0.5, scaled height 300, trim (300 -
            // 200) / 2 = 50 scaled px, so y = 100 source px.
            float scale = scaledWidth / bitmapWidth;//计算缩放比率
            //原始位图宽度 * 比率 = 缩放后的位图宽度
            //原始位图高度 * 比率 = 缩放后的位图高度
            //缩放后的位图高度 - 剪切框的高度 = 需要剪切的上下区域
            //我们对缩放后的坐标又 / 2 = 对称剪切的每个上下区域
            float toScaleHeight = (bitmapHeight * scale - scaledHeight) / 2f;
            //(toScaleHeight / scale) 还原到原始比率中(因为后面matrix已设置了缩放)
            y = toScaleHeight / scale;
            matrix.postScale(scale / 1.0f, scale / 1.0f);
        } else {
            //bitmap宽度占屏幕宽度的比>长宽比
            float scale = scaledHeight / bitmapHeight;//计算缩放比率
            // E.g. 800x400 into 200x200: ratio 2 > 1, scale 0.5, scaled width 400, trim (400 -
            // 200) / 2 = 100 scaled px, so x = 200 source px.
            float toScaleWidth = (scale * bitmapWidth - scaledWidth) / 2f;
            x = toScaleWidth / scale;
            matrix.postScale(scale / 1.0f, scale / 1.0f);
        }
        try {
			/*
				Bitmap地区缩放
				x、y方向的起始坐标
				要取的宽度和高度
			*/
            if (bitmapWidth - 2 * x > 0 && bitmapHeight - 2 * y > 0) {
                // Cuts the centred source region, its size minus the trim on both sides, and
                // scales it in the same call, so in the examples above a 400x400 region becomes
                // 200x200.
                centreBitmap = Bitmap.createBitmap(bitmap, (int) Math.abs(x), (int) Math.abs(y), (int) Math.abs(bitmapWidth - 2 * x), (int) Math.abs(bitmapHeight - 2 * y), matrix, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed cut returns the input uncropped and with square corners.
            return bitmap;
        }
        Bitmap output = Bitmap.createBitmap(centreBitmap.getWidth(),
                centreBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, centreBitmap.getWidth(),
                centreBitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, round, round, paint);

        // The grey round rect acts as a mask: with SRC_IN the bitmap keeps pixels only where the
        // mask has alpha, so the corners outside the radius stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(centreBitmap, rect, rect, paint);
        return output;
    }

    public View getView(int position) {
        return views.get(position);
    }

    /**
     * Unlike instantiateItem, this always uses the money format and the larger text size, even
     * when winnings is zero.
     */
    public void setWinnings(double bonus,double winnings) {
        this.bonus = bonus;
        this.winnings = winnings;
        for (View bannerItem:views){
            if(bannerItem != null){
                TextView tvMax = bannerItem.findViewById(getViewIdByName("tv_max_winnings"));
                if(tvMax != null) {
                    tvMax.setText(getFormattedString("uhi_prefix_money", CommonUtils.formatTwoDecimals(this.winnings)));
                    tvMax.setTextSize(TypedValue.COMPLEX_UNIT_PX,getDimenByName("sp_48") + getDimenByName("sp_16"));
                }
            }
        }
    }

    /**
     * Both transform stages crop to the same target; a zero width or height falls back to the
     * decoded bitmap's own size on that axis, so with both zero only the corners are rounded.
     */
    public final void loadBanner(String url,ImageView iv,ImageSize size,int radius) {
        int width = size.width;
        int height = size.height;

        ImageLoader imageLoader = ImageLoader.getInstance();
        ImageOptions.ImageOptionsBuilder builder = new ImageOptions.ImageOptionsBuilder();
        builder.preTransform = new BitmapTransform() {
            @Override
            public Bitmap transform(Bitmap input) {
                float tw = width == 0 ? input.getWidth() : width;
                float th = height == 0 ? input.getHeight() : height;
                return cropRoundBitmap(input,tw,th, radius);
            }};
        builder.postTransform = new BitmapTransform() {
            @Override
            public Bitmap transform(Bitmap input) {
                float tw = width == 0 ? input.getWidth() : width;
                float th = height == 0 ? input.getHeight() : height;
                return cropRoundBitmap(input,tw,th, radius);
            }

        };
        builder.diskCache = true;
        builder.memoryCache = true;
        builder.placeholder = getDrawableByName("emo_placeholder_banner");
        ImageOptions options = new ImageOptions(builder);
        imageLoader.load(url, new ImageViewTarget(iv), options,null,null,size);
    }

    // more than one offer pages endlessly
    @Override
    public int getCount() {
        // With more than one offer the pager reports Integer.MAX_VALUE pages, so swiping never
        // reaches an end. Otherwise it reports one page per offer (one or none).
        return offers.size() > 1 ? Integer.MAX_VALUE : offers.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key, so an identity test matches it.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Clearing the slot keeps setWinnings from touching a page that has been removed.
        container.removeView((View) object);
        views.set(position,null);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // PagerAdapter's default reports every page as unchanged, so notifyDataSetChanged keeps
        // existing pages instead of rebuilding them.
        return super.getItemPosition(object);
    }

    public BannerItem getOffer(int position) {
        // E.g. 3 offers and position 7 give offer 1. An empty list, or a negative position (Java's
        // % keeps the sign), fails the range check below and yields null.
        position = offers.size() == 0 ? 0 : position % offers.size();
        BannerItem result = null;
        if (position >= 0 && position < offers.size()){
            result = offers.get(position);
        }
        return result;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int index) {
        int position = 0;
        try {
            // Reduces the pager index to an offer index the same way getOffer does.
            position = offers.size() == 0 ? 0 : index % offers.size();
        } catch (Exception e){
            position = index;
        }
        View result = null;
        // Offer 0 gets the winnings layout with no click action; every other offer gets a plain
        // image page that opens its link.
        if (position == 0){
            result = LayoutInflater.from(container.getContext()).inflate(getLayout("uhi_game_inlet"),container,false);
            ImageView iv = result.findViewById(getViewIdByName("img"));
            ImageSize size = new ImageSize(getDimenByName("dp_273"),getDimenByName("dp_299"));
            loadBanner(offers.get(position).imageUrl,iv,size,getDimenByName("dp_10"));
            TextView tvMax = result.findViewById(getViewIdByName("tv_max_winnings"));
            String strMax = "";
            // A positive amount shows as money at sp_48 + sp_16 px; zero or less shows a fixed
            // prize text at sp_28 px.
            if(winnings > 0) {
                tvMax.setTextSize(TypedValue.COMPLEX_UNIT_PX,getDimenByName("sp_48") + getDimenByName("sp_16"));
                strMax = getFormattedString("uhi_prefix_money", CommonUtils.formatTwoDecimals(winnings));
            } else {
                tvMax.setTextSize(TypedValue.COMPLEX_UNIT_PX,getDimenByName("sp_28"));
                strMax = getFormattedString("uhi_win_big_prize");
            }
            tvMax.setText(strMax);
            if (index < views.size()) {
                views.set(index,result);
            } else {
                views.add(index,result);
            }
            result.setOnClickListener(null);
            View tvTitle = result.findViewById(getViewIdByName("tv_title_max_winnings"));
            // While FenneBexManager.isBlocked() is true, the winnings text and its title are
            // hidden.
            if(FenneBexManager.isBlocked()) {
                CommonUtils.setGone(tvMax,tvTitle);
            } else {
                CommonUtils.setVisible(tvMax,tvTitle);
            }
        } else {
            result = LayoutInflater.from(container.getContext()).inflate(getLayout("emo_banner_share_img"),container,false);
            ImageView iv = result.findViewById(getViewIdByName("img"));
            ImageSize size = new ImageSize(getDimenByName("dp_273"),getDimenByName("dp_299"));
            loadBanner(offers.get(position).imageUrl,iv,size,getDimenByName("dp_10"));
            // Holds the reduced offer index; the offer is looked up again at click time, so it
            // follows later changes to offers and yields nothing once offers is empty.
            int offerIndex = position;
            result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BannerItem offer = getOffer(offerIndex);
                    if(offer == null){
                        return;
                    }
                    // Adds the inviter parameter with source native_banner before opening the
                    // link, then traces the click.
                    CommonUtils.openUrl(CommonUtils.appendInviterParam(offer.linkUrl,"native_banner"));
                	
                    EmoSdkManager.traceEvent("home_offer_click_ve2");
                }
            });

            if (index < views.size()) {
                views.set(index,iv);
            } else {
                views.add(index,iv);
            }
        }

        // Gives the page a dp_273 by dp_299 size when its inflated root carries no layout params.
        if(result.getLayoutParams() == null){
            result.setLayoutParams(new ViewGroup.LayoutParams(getDimenByName("dp_273"),getDimenByName("dp_299")));
        }
        container.addView(result);
        return result;
    }
}
