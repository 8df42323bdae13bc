/*
 * Shows a bottom sheet of how-to-play tips, three per pager page. The constructor parses the JSON
 * content into items, createContentView inflates rootView, and hideCloseButton then hides the
 * close button, fixes the sheet height and wires the ViewPager, circle indicator and left and
 * right arrows. hideCloseButton reads both items and rootView, so it depends on both having been
 * filled first. HowToPlayPagerAdapter builds each page on demand from the same items list.
 */
package app.promo;

import static app.bridge.ResourceLoader.getDimenByName;
import static app.bridge.ResourceLoader.getLayoutId;
import static app.bridge.ResourceLoader.getViewIdByName;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.bridge.ResourceLoader;
import imaging.BitmapTransform;
import imaging.ImageViewTarget;
import app.log.Logger;
import app.net.MainThread;
import app.util.CommonUtils;
import com.cyvalia.gamesdk.imageloader.ImageLoader;
import com.cyvalia.gamesdk.imageloader.ImageOptions;
import indicator.IndicatorPageListener;
import indicator.PageIndicator;
import navigator.CircleNavigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HowToPlayDialog extends BaseBottomSheetDialog {
    /**
     * Parsed tips in JSON order; page p shows items 3p to 3p + 2.
     */
    public List<HowToPlayItem> items = new ArrayList<>();
    public View rootView;

    public HowToPlayDialog(@NonNull Context context,String content) {
        super(context);
        loadItems(content);
    }

    @Override
    public View createContentView(ViewGroup vg) {
        rootView = getLayoutInflater().inflate(getLayoutId("uhi_dialog_how_to_play"),null,false);
        return rootView;
    }

    @Override
    public void hideCloseButton() {
        CommonUtils.setInvisible(findViewById(getViewIdByName("close_btn")));
        // Edits the root's existing layout params in place, setting the sheet height to dp_370 +
        // dp_16.
        rootView.getLayoutParams().height = getDimenByName("dp_370") + getDimenByName("dp_16");

        ViewPager viewPager = rootView.findViewById(getViewIdByName("vp_how_to_play"));
        ImageView ivLeft = rootView.findViewById(getViewIdByName("iv_left"));//上一页
        ImageView ivRight = rootView.findViewById(getViewIdByName("iv_right"));//下一页

        FrameLayout flIndicator = rootView.findViewById(getViewIdByName("fl_indicator"));

        // The indicator becomes the first child of fl_indicator, pinned to the bottom and as tall
        // as the frame.
        PageIndicator indicator = new PageIndicator(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        indicator.setLayoutParams(layoutParams);
        flIndicator.addView(indicator,0);

        CircleNavigator navigator = new CircleNavigator(getContext());
        navigator.setFollowTouch(false);
        // three items per page
        int pageCount = items.size() / 3;
        // Rounds up: 7 items give 7 / 3 = 2 plus 1 for the remainder, so 3 pages; 6 items give 2;
        // none give 0.
        if (items.size() % 3 > 0) {
            pageCount++;
        }
        navigator.setCircleCount(pageCount);//设置指示器数量
        navigator.setCircleColor(Color.parseColor("#3DFFFFFF"));
        navigator.setSelectedCircleColor(Color.parseColor("#0094FF"));
        navigator.setCircleClickListener(new CircleNavigator.CircleClickListener() {
            @Override
            public void onClick(int position) {

            }
        });

        HowToPlayPagerAdapter pagerAdapter = new HowToPlayPagerAdapter(pageCount);
        viewPager.setAdapter(pagerAdapter);
        indicator.setNavigator(navigator);
        viewPager.addOnPageChangeListener(new IndicatorPageListener(indicator));

        // The left arrow moves back one page with animation and does nothing on page 0.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logWarn("HowToPlayDialog,ivLeft onClick::"+viewPager.getCurrentItem());
                int currentItem = viewPager.getCurrentItem();
                if(currentItem == 0) {
                    return;
                }
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1,true);
            }
        };
        if(ivLeft != null) {
            ivLeft.setOnClickListener(onClickListener);
        }
        // A final copy of pageCount, because the anonymous listeners below cannot capture the
        // reassigned variable.
        int finalPageCount = pageCount;
        // The right arrow moves forward one page with animation and does nothing on the last page.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logWarn("HowToPlayDialog,ivRight onClick::"+viewPager.getCurrentItem());
                int currentItem = viewPager.getCurrentItem();
                if(currentItem == finalPageCount - 1) {
                    return;
                }
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1,true);
            }
        };
        if(ivRight != null) {
            ivRight.setOnClickListener(onClickListener);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Shows only the arrows that lead somewhere: page 0 hides left, the last page hides
            // right, any page between shows both. The page 0 test comes first, so with a single
            // page it wins.
            @Override
            public void onPageSelected(int position) {
                Logger.logWarn("HowToPlayDialog,onPageSelected::"+position);
               if(position == 0){
                   CommonUtils.setGone(ivLeft);
                   CommonUtils.setVisible(ivRight);
               } else if(position == finalPageCount - 1)
               {
                   CommonUtils.setGone(ivRight);
                   CommonUtils.setVisible(ivLeft);
               } else
               {
                   CommonUtils.setVisible(ivLeft,ivRight);
               }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the arrows for page 0 on opening. The listener above updates them only when a page
        // is selected, so a single page hides the right arrow here.
        CommonUtils.setGone(ivLeft);
        if (finalPageCount <= 1) {
            CommonUtils.setGone(ivRight);
        }
    }

    /**
     * Parses content as a JSON array of objects; a missing icon or desc becomes an empty string
     * through optString.
     */
    public final void loadItems(String content){
        try {
            JSONArray jsonArray = new JSONArray(content);
            for (int i=0;i<jsonArray.length();i++){
                HowToPlayItem item = new HowToPlayItem();
                // A non-object entry throws JSONException; items parsed before it are kept and the
                // dialog is dismissed.
                JSONObject entry = jsonArray.getJSONObject(i);
                item.icon = entry.optString("icon");
                item.desc = entry.optString("desc");
                items.add(item);
            }
        } catch (JSONException e) {
            // Called from the constructor, where dismiss() would do nothing before show().
            MainThread.getMainHandler().post(this::dismiss);
        }
    }

    public static class HowToPlayItem {
        public String icon;
        public String desc;
    }

    /**
     * The page count is fixed at construction and does not follow later changes to items.
     */
    public class HowToPlayPagerAdapter extends PagerAdapter {
        public final int count;

        public HowToPlayPagerAdapter(int count) {
            this.count = count;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Nothing is cached; a page that comes back into range is rebuilt from items by
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is a fresh vertical list of up to three rows, added to the container
            // before it is filled.
            LinearLayout page = new LinearLayout(container.getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            page.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(page);
            page.removeAllViews();
            for (int i=0;i<3;i++){
                // Row index into items, e.g. page 2 covers 6 to 8; with 7 items only index 6
                // exists and the loop stops at 7.
                int idx = position * 3 + i;
                if(idx >= items.size()){
                    break;
                }
                HowToPlayItem item = items.get(idx);
                View result = View.inflate(getContext(),getLayoutId("uhi_item_page_how_to_play"),null);
                ImageView ivIcon = result.findViewById(getViewIdByName("iv_icon"));

                TextView tvContent = result.findViewById(getViewIdByName("tv_content"));
                // desc is rendered as HTML markup, not plain text.
                tvContent.setText(Html.fromHtml(item.desc));

                ImageLoader imageLoader = ImageLoader.getInstance();
                ImageOptions.ImageOptionsBuilder builder = new ImageOptions.ImageOptionsBuilder();
                // Rounds the icon's corners with a dp_8 radius: the grey round rect is a mask, and
                // SRC_IN keeps only icon pixels inside it, leaving the corners transparent.
                builder.postTransform = new BitmapTransform() {
                    @Override
                    public Bitmap transform(Bitmap input) {
                        Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(output);
                        final Paint paint = new Paint();
                        final Rect rect = new Rect(0, 0, input.getWidth(), input.getHeight());
                        final RectF rectF = new RectF(rect);

                        paint.setAntiAlias(true);
                        canvas.drawARGB(0, 0, 0, 0);
                        paint.setColor(0xff424242);
                        final float roundPx = ResourceLoader.getDimenByName("dp_8");
                        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        canvas.drawBitmap(input, rect, rect, paint);
                        return output;
                    }
                };
                ImageOptions options = new ImageOptions(builder);
                imageLoader.load(item.icon,new ImageViewTarget(ivIcon),options,
                        null,null,null);

                // Each row is full width and dp_80 tall, with dp_20 below it and dp_12 on both
                // sides.
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ResourceLoader.getDimenByName("dp_80"));
                ll.bottomMargin = getDimenByName("dp_20");
                ll.leftMargin = ll.rightMargin = getDimenByName("dp_12");
                result.setLayoutParams(ll);
                page.addView(result);
            }

            // The page view is its own key, matching the identity test in isViewFromObject.
            return page;
        }
    }
}
